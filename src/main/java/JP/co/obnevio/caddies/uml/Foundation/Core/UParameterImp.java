/*
 * Holds a parameter's owning feature, type, direction and default value. setBehavioralFeature
 * updates this field first, then asks the old feature to drop the parameter and the new one to add
 * it. setType hands the old and new type to changeTypeInv. Both setters return early when the
 * value is unchanged, so a callback from the feature with the same value ends at once. remove
 * unlinks both relations before the inherited removal.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

import java.util.Hashtable;

/**
 * A parameter of a behavioral feature. Its type keeps it among the elements that it types.
 */
public class UParameterImp extends UModelElementImp implements UParameter {
	private static final long serialVersionUID = 3016406453766563286L;

	private UBehavioralFeature behavioralFeature;

	private UClassifier type;

	/**
	 * A new parameter starts with direction IN.
	 */
	private UParameterDirectionKind kind = UParameterDirectionKind.IN;

	private UExpression defaultValue;

	public UBehavioralFeature getBehavioralFeature() {
		return behavioralFeature;
	}

	public void setBehavioralFeature(UBehavioralFeature feature) {
		if (behavioralFeature == feature) {
			return;
		}
		UBehavioralFeature old = behavioralFeature;
		setChanged();
		// The field is set before the features are called, so if a feature's add or remove calls
		// back here with this same feature, the check at the top returns.
		behavioralFeature = feature;
		if (old != null) {
			old.removeParameter(this);
		}
		if (feature != null) {
			feature.addParameter(this);
		}
	}

	/**
	 * The XMI namespace of a parameter is its owning feature, null when it has none.
	 */
	public UElement getXMINamespace() {
		return behavioralFeature;
	}

	public UClassifier getType() {
		return type;
	}

	public void setType(UClassifier type) {
		if (this.type == type) {
			return;
		}
		UClassifier old = this.type;
		setChanged();
		this.type = type;
		// Moving the type from A to B passes (A, B); either may be null, as when the first type is
		// set or the type is cleared.
		changeTypeInv(old, type);
	}

	public UParameterDirectionKind getKind() {
		return kind;
	}

	public void setKind(UParameterDirectionKind kind) {
		setChanged();
		this.kind = kind;
	}

	public UExpression getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(UExpression value) {
		setChanged();
		this.defaultValue = value;
	}

	/**
	 * Leaves the feature and the type, then detaches the parameter.
	 */
	public void remove() {
		// The feature goes before the type, and both setters do nothing when the value is already
		// null.
		setBehavioralFeature(null);
		setType(null);
		super.remove();
	}

	public boolean attributesEqual(UElement element) {
		if (!super.attributesEqual(element)) {
			return false;
		}
		UParameter other = (UParameter) element;
		// Only direction and default value are compared; the feature and type are relations.
		return equal(kind, other.getKind()) && equal(defaultValue, other.getDefaultValue());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UParameter other = (UParameter) element;
		kind = other.getKind();
		defaultValue = other.getDefaultValue();
	}

	protected void clearRelations() {
		super.clearRelations();
		// Sets the fields straight to null, without going through the setters, so no feature or
		// type is told.
		behavioralFeature = null;
		type = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.behavioralFeature", behavioralFeature);
		put(table, "uml.type", type);
		put(table, "uml.kind", kind);
		put(table, "uml.defaultValue", defaultValue);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Each key is read only when present, so an absent key keeps the current value.
		if (table.containsKey("uml.behavioralFeature")) {
			behavioralFeature = (UBehavioralFeature) get(table, "uml.behavioralFeature");
		}
		if (table.containsKey("uml.type")) {
			type = (UClassifier) get(table, "uml.type");
		}
		if (table.containsKey("uml.kind")) {
			kind = (UParameterDirectionKind) get(table, "uml.kind");
		}
		if (table.containsKey("uml.defaultValue")) {
			defaultValue = (UExpression) get(table, "uml.defaultValue");
		}
	}
}
