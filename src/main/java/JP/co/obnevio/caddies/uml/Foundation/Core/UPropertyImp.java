/*
 * Holds what every property kind shares: type, multiplicity, changeability, aggregation and the
 * connector ends that use the property as their role. setType hands the old and new type to
 * changeTypeInv and returns early when nothing changes. Connector ends are kept in step through
 * each end's role link, which is set on add and cleared on remove only while it still points here.
 * remove leaves the type and every connector end before the inherited removal. Subclasses inherit
 * the comparison, copying, cloning and state table handling of these fields.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A property with its type, multiplicity and aggregation. Setting the type moves the property
 * from the old type's inverse list to the new one's.
 */
public abstract class UPropertyImp extends UFeatureImp implements UProperty {
	private static final long serialVersionUID = -2016540233574542510L;

	protected UClassifier type;

	protected UMultiplicity multiplicity = new UMultiplicity();

	/**
	 * Both kinds start as NONE.
	 */
	protected UChangeableKind changeable = UChangeableKind.NONE;

	protected UAggregationKind aggregation = UAggregationKind.NONE;

	protected List connectorEnds = new ArrayList();

	protected boolean typeModifier = false;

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
		changeTypeInv(old, type);
	}

	public UMultiplicity getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(UMultiplicity multiplicity) {
		setChanged();
		this.multiplicity = multiplicity;
	}

	public UChangeableKind getChangeable() {
		return changeable;
	}

	public void setChangeable(UChangeableKind changeable) {
		setChanged();
		this.changeable = changeable;
	}

	public UAggregationKind getAggregation() {
		return aggregation;
	}

	public void setAggregation(UAggregationKind aggregation) {
		setChanged();
		this.aggregation = aggregation;
	}

	/**
	 * Calling equals on the constant gives false for a null aggregation instead of throwing.
	 */
	public boolean isComposite() {
		return UAggregationKind.COMPOSITE.equals(aggregation);
	}

	/**
	 * The association of this property, null unless it is an association end.
	 */
	public UAssociation getAssociation() {
		return null;
	}

	public String getNameAndType() {
		// A property named x whose type is named int gives "x:int"; with no type it gives just
		// "x".
		return type == null ? getNameString() : getNameString() + ":" + type.getNameString();
	}

	public boolean getTypeModifier() {
		return typeModifier;
	}

	public List getConnectorEnds() {
		return connectorEnds;
	}

	public void addConnectorEnd(UConnectorEnd end) {
		if (!connectorEnds.contains(end)) {
			setChanged();
			connectorEnds.add(end);
			// Makes this property the end's role, which keeps both sides consistent.
			end.setRole(this);
		}
	}

	public void removeConnectorEnd(UConnectorEnd end) {
		if (connectorEnds.contains(end)) {
			setChanged();
			connectorEnds.remove(end);
			// An end whose role has since moved to another property keeps that role.
			if (end.getRole() == this) {
				end.setRole(null);
			}
		}
	}

	public void remove() {
		// removeConnectorEnd removes from connectorEnds, so the loop walks copy(...) and not the
		// live list.
		setType(null);
		for (Object end : copy(connectorEnds)) {
			removeConnectorEnd((UConnectorEnd) end);
		}
		super.remove();
	}

	public Object clone() {
		UPropertyImp cloned = (UPropertyImp) super.clone();
		cloned.connectorEnds = copy(connectorEnds);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		type = null;
		connectorEnds = new ArrayList();
	}

	public boolean attributesEqual(UElement element) {
		if (!super.attributesEqual(element)) {
			return false;
		}
		UProperty other = (UProperty) element;
		// Multiplicity, changeability and aggregation are compared with equal; the type and
		// connector ends are relations and take no part.
		return equal(multiplicity, other.getMultiplicity())
			&& equal(changeable, other.getChangeable())
			&& equal(aggregation, other.getAggregation());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UProperty other = (UProperty) element;
		multiplicity = other.getMultiplicity();
		changeable = other.getChangeable();
		aggregation = other.getAggregation();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.type", type);
		put(table, "uml.multiplicity", multiplicity);
		put(table, "uml.changeable", changeable);
		put(table, "uml.aggregation", aggregation);
		put(table, "uml.connectorEnds", connectorEnds);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Each key is read only when present, so an absent key keeps the current value.
		// connectorEnds goes through getList with the current list as its last argument.
		if (table.containsKey("uml.type")) {
			type = (UClassifier) get(table, "uml.type");
		}
		if (table.containsKey("uml.multiplicity")) {
			multiplicity = (UMultiplicity) get(table, "uml.multiplicity");
		}
		if (table.containsKey("uml.changeable")) {
			changeable = (UChangeableKind) get(table, "uml.changeable");
		}
		if (table.containsKey("uml.aggregation")) {
			aggregation = (UAggregationKind) get(table, "uml.aggregation");
		}
		connectorEnds = getList(table, "uml.connectorEnds", connectorEnds);
	}
}
