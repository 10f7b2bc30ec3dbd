/*
 * Extends the core parameter with a multiplicity that takes part in state storage, attribute
 * comparison, attribute copying and the rendered type string. getTypeString builds the text from
 * three parts: the simple or "::"-qualified type name (replaced by bound-class text for anonymous
 * templates), the body of a "jude.type_modifier" tagged value, and a dimension part derived from
 * the multiplicity. For return parameters, the tagged value is looked up on the owning behavioural
 * feature rather than on the parameter.
 */
package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Hashtable;

public class JUParameterImp extends UParameterImp implements JUParameter {
	static final long serialVersionUID = -6548250354090213753L;
	/**
	 * Starts as a fresh UMultiplicity, so a new parameter has a non-null multiplicity unless one
	 * is set later.
	 */
	protected UMultiplicity multiplicity = new UMultiplicity();

	/**
	 * @return Returns the multiplicity.
	 */
	public UMultiplicity getMultiplicity() {
		return multiplicity;
	}

	/**
	 * @param multiplicity The multiplicity to set.
	 */
	public void setMultiplicity(UMultiplicity multiplicity) {
		this.multiplicity = multiplicity;
		// Marks the parameter changed so that the change reaches its observers.
		setChanged();
	}

	public void storeState(Hashtable table) {
		if (multiplicity != null) {
			// The multiplicity is stored under "m1" only when it is non-null; the superclass then
			// adds its own entries to the same table.
			table.put("m1", multiplicity);
		}
		super.storeState(table);
	}

	public void restoreState(Hashtable table) {
		// The element is marked changed before any value is read, and a table without an "m1"
		// entry leaves the current multiplicity in place.
		setChanged();
		UMultiplicity retMul = (UMultiplicity) table.get("m1");
		if (retMul != null) {
			this.multiplicity = retMul;
		}
		super.restoreState(table);
	}

	/**
	 * 単純名の型名を返します。
	 */
	public String getTypeString() {
		return getTypeString(false);
	}
	
	/**
	 * パッケージ修飾した型名+型修飾子+次元表記の文字列を返します。
	 * @return パラメータの型名
	 */
	public String getQualifiedTypeString() {
		return getTypeString(true);
	}
	
	/**
	 * パラメータの型名+型修飾子+次元表記の文字列を返します。<br>
	 * パラメータのKindが戻り値（RETURN）の場合は、操作の型修飾子を使います。
	 * @param qualified trueを指定するとパッケージ修飾名、falseを指定すると単純名
	 * @return パラメータの型名
	 */
	public String getTypeString(boolean qualified) {
		// The qualified form joins the owner names with "::" and leaves out the root, for example
		// "pkg::Foo" against "Foo" for the simple form.
		String str = qualified ?
			getType().getFullNameWithoutRoot("::") : getType().getNameString();
		if (ClassifierUtil.isAnonymousTemplate(getType())) {
			str = JomtUtilities.getAnonymousBoundClassInfo(getType(), false, qualified);
		}
		UModelElement element = this;
		// A RETURN parameter takes its modifier from the operation, because the operation's tagged
		// values describe the return type.
		if (getKind().equals(UParameterDirectionKind.RETURN)) {
			element = getBehavioralFeature();
		}
		UTaggedValue t = TaggedValueUtil.findTaggedValue(element, "jude.type_modifier");
		// With no modifier tag the middle part is empty, so a type Foo gives "Foo" followed only
		// by the dimension text for the multiplicity.
		return str
			+ (t == null ? "" : t.getValue().getBody())
			+ TypeExpression.getDimention(multiplicity);
	}

	/**
	 * JUParameterの属性が等しいか否かを判断します。
	 * 多重度は JomtUtilities.specialMultiplicityEquals で比較します。
	 */
	public boolean attributesEqual(UElement element) {
		// The multiplicity is compared only after the superclass attributes match, and element is
		// then cast to JUParameter.
		if (super.attributesEqual(element)) {
			JUParameter param = (JUParameter) element;
			return JomtUtilities.specialMultiplicityEquals(multiplicity, param.getMultiplicity());
		}
		return false;
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		// The superclass attributes are copied first, then the multiplicity is taken from the
		// source parameter.
		multiplicity = ((JUParameter)element).getMultiplicity();
	}
}
