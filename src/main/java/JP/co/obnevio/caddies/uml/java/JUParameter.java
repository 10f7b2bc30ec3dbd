package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * A parameter with a multiplicity, whose dimensions make an array type.
 */
public interface JUParameter extends UParameter {
	UMultiplicity getMultiplicity();

	/**
	 * The dimensions of the multiplicity give the array part of the type strings.
	 */
	void setMultiplicity(UMultiplicity multiplicity);

	String getTypeString();

	String getQualifiedTypeString();

	String getTypeString(boolean qualified);
}
