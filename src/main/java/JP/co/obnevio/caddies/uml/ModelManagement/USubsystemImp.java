/*
 * Subsystem that keeps its behavioural features in an ordered list of its own, with no duplicates.
 * Adding a feature that is already present, or removing one that is absent, does nothing and does
 * not mark the subsystem changed. clone, clearRelations, storeState and restoreState handle the
 * list along with the rest of the package state.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A subsystem; its operations are kept in order and are not owned through the namespace.
 */
public class USubsystemImp extends UPackageImp implements USubsystem {
	private static final long serialVersionUID = 7383207286919693455L;

	private List behavioralFeatures = new ArrayList();

	public List getBehavioralFeatures() {
		// Returns the live list, so edits made through it skip setChanged and the duplicate check.
		return behavioralFeatures;
	}

	public void addBehavioralFeature(UBehavioralFeature feature) {
		// contains uses equals, so a feature equal to one already in the list is not added a
		// second time.
		if (!behavioralFeatures.contains(feature)) {
			setChanged();
			behavioralFeatures.add(feature);
		}
	}

	public void removeBehavioralFeature(UBehavioralFeature feature) {
		if (behavioralFeatures.contains(feature)) {
			setChanged();
			behavioralFeatures.remove(feature);
		}
	}

	public Object clone() {
		USubsystemImp cloned = (USubsystemImp) super.clone();
		cloned.behavioralFeatures = copy(behavioralFeatures);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// Assigns a new empty list instead of clearing the old one, so a list handed out earlier
		// keeps its old contents.
		behavioralFeatures = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.subsystemFeatures", behavioralFeatures);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		behavioralFeatures = getList(table, "uml.subsystemFeatures", behavioralFeatures);
	}
}
