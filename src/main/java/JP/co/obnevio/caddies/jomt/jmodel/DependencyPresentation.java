/*
 * Presents a UML dependency as a binary relation whose source end is the supplier and whose target
 * end is the client. On update it refreshes through the superclass, hides itself when the
 * dependency is tagged as hidden, and then notifies observers. Before it is removed, it adjusts
 * the supplier's classifier presentation if that classifier is partnered only through this
 * relation. In that case it resets the notation, or, when other partners exist, strips hidden
 * dependencies along the partner chain and removes the classifier.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Hashtable;
import java.util.Observable;

public class DependencyPresentation
    extends BinaryRelationPresentation
    implements IDependencyPresentation {

    /**
     * serialVersionUID.
     */
    static final long serialVersionUID = -4855614669122982292L;

    public DependencyPresentation() {
	super();
    }

    public void setSupplierPresentation(IUPresentation supplierPresentation) {
	// The supplier is stored as the source end, and getSupplierPresentation reads that same slot.
	setSourcePresentation(supplierPresentation);
    }

    public IUPresentation getSupplierPresentation() {
	return getSourcePresentation();
    }

    public void setClientPresentation(IUPresentation clientPresentation) {
	// The client is stored as the target end, and getClientPresentation reads it back.
	setTargetPresentation(clientPresentation);
    }

    public IUPresentation getClientPresentation() {
	return getTargetPresentation();
    }

    public boolean isValidModel(UModelElement model) {
	// Rejects models that are not dependencies before the superclass check runs.
	if (model instanceof UDependency) {
	    if (super.isValidModel(model)) {
		return true;
	    }
	}
	return false;
    }

    public void update(Observable observable, Object arg) {
	if (isValid()) {
	    // The observer argument is not passed on; the superclass receives null.
	    super.update(observable, null);
	    // Runs after the superclass refresh and only ever sets visibility to false.
	    updateHide();
	    notifyObservers(null);
	}
    }

    public void storeState(Hashtable table) {
	super.storeState(table);
    }

    public void restoreState(Hashtable table) {
	// Sets the changed flag before the superclass restores state, so observers notified afterwards
	// see the restored values.
	setChanged();
	super.restoreState(table);
    }

    public Object clone() {
	// The cast throws ClassCastException if the superclass clone is not an
	// IDependencyPresentation.
	return (IDependencyPresentation)super.clone();
    }

    public String toString() {
	StringBuilder builder = new StringBuilder();
	builder.append("[").append("Dependency").append(",")
	    .append(super.toString()).append("]");
	return builder.toString();
    }

    private void updateHide() {
	UDependency dependency = (UDependency)getModel();
	if (isHideDependency(dependency)) {
	    setVisibility(false);
	}
    }

    public void remove() {
        // adjustInterface reads the supplier end through getSourcePresentation, so it is called
        // before super.remove.
        adjustInterface();
        super.remove();
    }

    // 削除時、この関係だけで結合している供給側クラシファイアの表記を戻すか、結合を解いて削除する。
    private void adjustInterface() {
        IUPresentation presentation = getSourcePresentation();
        if (!(presentation instanceof IClassifierPresentation)) {
            return;
        }
        IClassifierPresentation cp = (IClassifierPresentation)presentation;
        // Nothing changes unless this relation is the classifier's only link to its partner.
        if (cp.isPartnerWithRelationOnly(this)) {
            if (cp.getPartner().isEmpty()) {
                // Notation type 3 is reset to 1; every other type is kept.
                if (cp.getNotationType() == 3) {
                    cp.setNotationType(1);
                }
            } else {
                // Hidden dependencies are stripped along the partner chain before the classifier
                // itself is removed.
                unCombined(cp);
                cp.remove();
            }
        }
    }

    private void removeHideDependency(IClassifierPresentation presentation) {
        // toArray takes a snapshot, so removing a dependency inside the loop does not disturb the
        // iteration over the client collection.
        Object [] objs = presentation.getClients().toArray();
        for (int i = 0; i < objs.length; i++) {
            IUPresentation client = (IUPresentation)objs[i];
            if (client instanceof IDependencyPresentation) {
                UDependency dep = (UDependency)client.getModel();
    	    if (isHideDependency(dep)) {
                    SimpleUmlUtil.getSimpleUml(dep).remove();
                }
            }
        }
    }

    private void unCombined(IClassifierPresentation presentation) {
        if (presentation != null) {
            Object[] objs = presentation.getPartner().toArray();
            for (int i = 0; i < objs.length; i++) {
                IClassifierPresentation cp = (IClassifierPresentation)objs[i];
                // Strips hidden dependencies from the classifier passed in, once for each partner,
                // then recurses into that partner so its own partners are handled the same way; a
                // classifier without partners strips nothing.
                removeHideDependency(presentation);
                unCombined(cp);
            }
        }
    }

    private boolean isHideDependency(UDependency dep) {
        return TaggedValueUtil.isHiddenDependency(dep);
    }

}
