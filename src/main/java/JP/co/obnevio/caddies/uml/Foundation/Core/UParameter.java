/*
 * Declares a parameter's owning behavioral feature, its type, its direction kind and its default
 * value, each with a getter and a setter.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

public interface UParameter extends UModelElement {
	UBehavioralFeature getBehavioralFeature();

	void setBehavioralFeature(UBehavioralFeature feature);

	UClassifier getType();

	void setType(UClassifier type);

	UParameterDirectionKind getKind();

	void setKind(UParameterDirectionKind kind);

	UExpression getDefaultValue();

	void setDefaultValue(UExpression value);
}
