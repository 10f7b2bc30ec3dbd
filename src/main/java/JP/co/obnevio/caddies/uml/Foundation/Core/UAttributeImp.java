/*
 * Implements an attribute that joins its owner's structural features and holds an initial value,
 * an association end and attribute links. The end and the links are set on this side alone.
 * Equality, copying, cloning, clearing and the state methods each extend the property versions
 * with these fields.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An attribute of a classifier.
 */
public class UAttributeImp extends UPropertyImp implements UAttribute {
	private static final long serialVersionUID = 6196418262722938520L;

	private UExpression initialValue;

	private UAssociationEnd associationEnd;

	private List attributeLinks = new ArrayList();

	/**
	 * Takes the attribute out of the old classifier's structural features; attachTo adds it to the
	 * new owner's.
	 */
	protected void detachFrom(UClassifier old) {
		old.removeStructuralFeature(this);
	}

	protected void attachTo(UClassifier owner) {
		owner.addStructuralFeature(this);
	}

	public UExpression getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(UExpression value) {
		setChanged();
		this.initialValue = value;
	}

	public UAssociationEnd getAssociationEnd() {
		return associationEnd;
	}

	/**
	 * No check or callback here. UAssociationEndImp.addQualifier and removeQualifier call this
	 * after editing their own list.
	 */
	public void setAssociationEnd(UAssociationEnd end) {
		setChanged();
		this.associationEnd = end;
	}

	public List getAttributeLinks() {
		return attributeLinks;
	}

	/**
	 * The link is recorded only here and is not told. A duplicate is ignored.
	 */
	public void addAttributeLink(UAttributeLink link) {
		if (!attributeLinks.contains(link)) {
			setChanged();
			attributeLinks.add(link);
		}
	}

	public void removeAttributeLink(UAttributeLink link) {
		if (attributeLinks.contains(link)) {
			setChanged();
			attributeLinks.remove(link);
		}
	}

	public boolean attributesEqual(UElement element) {
		// Only the initial value is added to the superclass comparison; the end and the links are
		// not compared.
		return super.attributesEqual(element)
			&& equal(initialValue, ((UAttribute) element).getInitialValue());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		// The initial value object is shared by reference.
		initialValue = ((UAttribute) element).getInitialValue();
	}

	public Object clone() {
		UAttributeImp cloned = (UAttributeImp) super.clone();
		cloned.attributeLinks = copy(attributeLinks);
		return cloned;
	}

	/**
	 * The end and links are dropped without telling them.
	 */
	protected void clearRelations() {
		super.clearRelations();
		associationEnd = null;
		attributeLinks = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.initialValue", initialValue);
		put(table, "uml.associationEnd", associationEnd);
		put(table, "uml.attributeLinks", attributeLinks);
	}

	/**
	 * initialValue and associationEnd stay as they are when their keys are missing.
	 */
	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.initialValue")) {
			initialValue = (UExpression) get(table, "uml.initialValue");
		}
		if (table.containsKey("uml.associationEnd")) {
			associationEnd = (UAssociationEnd) get(table, "uml.associationEnd");
		}
		attributeLinks = getList(table, "uml.attributeLinks", attributeLinks);
	}
}
