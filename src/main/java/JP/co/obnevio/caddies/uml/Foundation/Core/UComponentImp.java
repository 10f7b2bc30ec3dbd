/*
 * Extends the classifier with two lists: element residences in which this component is the
 * container, linked both ways through setContainer, and the nodes it is deployed on, recorded only
 * on this side. getAllDeploymentLocations merges those nodes with the node classifiers of node
 * instances that hold this component's instances, found through the inherited classifierInv.
 * remove detaches every residence before the classifier removal, and clone, clearRelations,
 * storeState and restoreState cover both lists.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A component: the elements that reside in it and the nodes it is deployed on.
 */
public class UComponentImp extends UClassifierImp implements UComponent {
	private static final long serialVersionUID = -4096104735203262406L;

	private List residentElementResidences = new ArrayList();

	private List deploymentLocations = new ArrayList();

	public List getResidentElementResidences() {
		return residentElementResidences;
	}

	public void addResidentElementResidence(UElementResidence residence) {
		if (!residentElementResidences.contains(residence)) {
			setChanged();
			residentElementResidences.add(residence);
			residence.setContainer(this);
		}
	}

	public void removeResidentElementResidence(UElementResidence residence) {
		if (residentElementResidences.contains(residence)) {
			setChanged();
			residentElementResidences.remove(residence);
			if (residence.getContainer() == this) {
				residence.setContainer(null);
			}
		}
	}

	public List getDeploymentLocations() {
		return deploymentLocations;
	}

	/**
	 * The node is not told about the component, so only this list records the deployment.
	 */
	public void addDeploymentLocation(UNode node) {
		if (!deploymentLocations.contains(node)) {
			setChanged();
			deploymentLocations.add(node);
		}
	}

	public void removeDeploymentLocation(UNode node) {
		if (deploymentLocations.contains(node)) {
			setChanged();
			deploymentLocations.remove(node);
		}
	}

	/**
	 * The nodes of this component, and those whose instances hold instances of it.
	 */
	public List getAllDeploymentLocations() {
		// Starts from a new list of the component's own nodes, then adds each UNode classifier of
		// the node instance holding an instance of this component, skipping repeats; example:
		// deployed on N1, with an instance on a node instance classified by N1 and N2, the result
		// is N1 then N2. Instances that are not component instances, or have no node instance, are
		// skipped.
		List list = new ArrayList(deploymentLocations);
		for (Iterator it = classifierInv.iterator(); it.hasNext();) {
			Object instance = it.next();
			if (!(instance instanceof UComponentInstance)) {
				continue;
			}
			UNodeInstance node = ((UComponentInstance) instance).getNodeInstance();
			if (node == null) {
				continue;
			}
			for (Iterator j = node.getAllClassifiers().iterator(); j.hasNext();) {
				Object classifier = j.next();
				if (classifier instanceof UNode && !list.contains(classifier)) {
					list.add(classifier);
				}
			}
		}
		return list;
	}

	/**
	 * Removes the residences of elements in this component, then the component.
	 */
	public void remove() {
		// The resident is cleared first, then the residence is dropped, which also clears its
		// container while it still points at this component.
		for (Iterator it = copy(residentElementResidences).iterator(); it.hasNext();) {
			UElementResidence residence = (UElementResidence) it.next();
			residence.setResident(null);
			removeResidentElementResidence(residence);
		}
		super.remove();
	}

	public Object clone() {
		UComponentImp cloned = (UComponentImp) super.clone();
		cloned.residentElementResidences = copy(residentElementResidences);
		cloned.deploymentLocations = copy(deploymentLocations);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		residentElementResidences = new ArrayList();
		deploymentLocations = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.residentElementResidences", residentElementResidences);
		put(table, "uml.deploymentLocations", deploymentLocations);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		residentElementResidences =
			getList(table, "uml.residentElementResidences", residentElementResidences);
		deploymentLocations = getList(table, "uml.deploymentLocations", deploymentLocations);
	}
}
