/*
 * Creates and removes the residence link that places a classifier in a component. Creation
 * registers the link in the EntityStore, binds it to this wrapper and sets both ends, and remove
 * clears both ends before the inherited removal. The link carries no parameters: getParameters
 * returns an empty map and setParameters ignores its input.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidenceImp;

import java.util.HashMap;
import java.util.Map;

/**
 * UElementResidence(クラスがコンポーネントに置かれていること)を作るクラス。
 */
public class SimpleElementResidence extends SimpleUml {

    public SimpleElementResidence(final EntityStore store) {
        super(store);
    }

    /**
     * residentをcomponentに置きます。両者とも居住関係を持ちます。
     */
    public void createElementResidence(final UClassifier resident, final UComponent component) {
        final UElementResidence r = new UElementResidenceImp();
        this.entityStore.addEntity(r);
        setElement(r);
        // Both ends are recorded before the link is set, so the change on each side is captured.
        EntityStore.recordChange(resident);
        EntityStore.recordChange(component);
        r.setResident(resident);
        r.setContainer(component);
    }

    public Map getParameters() {
        return new HashMap();
    }

    public void setParameters(final Map map) {
    }

    public void remove() {
        // Each end that is still set is recorded, then both ends are nulled, so resident and
        // container drop the link before super.remove runs.
        final UElementResidence r = (UElementResidence) this.element;
        if (r.getResident() != null) {
            EntityStore.recordChange(r.getResident());
        }
        if (r.getContainer() != null) {
            EntityStore.recordChange(r.getContainer());
        }
        r.setResident(null);
        r.setContainer(null);
        super.remove();
    }
}
