/*
 * Wraps a UStereotype. Creating one registers the new stereotype, makes it the wrapped element,
 * records the target element and attaches the stereotype to it. Renaming the stereotype also
 * notifies every element it extends, so observers of those elements hear of the new name.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;

/**
 * UStereotypeをラップするクラス。ステレオタイプは拡張する要素と両端でつながります。
 */
public class JSimpleStereotype extends SimpleModelElement {

    public JSimpleStereotype(final EntityStore store) {
        super(store);
    }

    public JSimpleStereotype(final EntityStore store, final UStereotype stereotype) {
        super(store, stereotype);
    }

    /**
     * elementを拡張するステレオタイプを作ります。
     */
    public UStereotype createStereotype(final UModelElement element) {
        final UStereotype s = new UStereotypeImp();
        this.entityStore.addEntity(s);
        setElement(s);
        // The extended element is recorded before addStereotype modifies it.
        EntityStore.recordChange(element);
        element.addStereotype(s);
        return s;
    }

    public void setName(final String name) {
        super.setName(name);
        // The notifications run after super.setName, so observers see the new name.
        for (Object e : ((UStereotype) this.modelElement).getExtendedElements()) {
            notify((UModelElement) e);
        }
    }
}
