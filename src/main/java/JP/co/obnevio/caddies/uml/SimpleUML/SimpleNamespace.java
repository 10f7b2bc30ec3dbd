/*
 * Wraps a namespace to read what it contains, at any depth. Both queries cast the wrapped element
 * to UNamespace, so they expect one to be set.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * UNamespaceをラップするクラス。持っているエレメントをたどります。
 */
public class SimpleNamespace extends SimpleModelElement {

    public SimpleNamespace() {
        super();
    }

    public SimpleNamespace(final EntityStore store) {
        super(store);
    }

    public SimpleNamespace(final EntityStore store, final UNamespace namespace) {
        super(store, namespace);
    }

    /**
     * 持っているエレメントを子孫まですべてlistに加えて返します。
     */
    public Collection<? extends Object> getAllSubOwnedElements(final ArrayList list) {
        list.addAll(((UNamespace) this.modelElement).getAllOwnedElements());
        return list;
    }

    /**
     * 子孫のうち要求(要求を示すタグを持つクラス)をすべて返します。
     */
    public List getAllRequirments() {
        final List list = new ArrayList();
        for (Iterator it = ((UNamespace) this.modelElement).getAllOwnedElements().iterator(); it.hasNext();) {
            final UModelElement e = (UModelElement) it.next();
            if (!(e instanceof UClassifier)) {
                continue;
            }
            for (Iterator tags = e.getTaggedValue().iterator(); tags.hasNext();) {
                final UTaggedValue tv = (UTaggedValue) tags.next();
                if (tv.getTag() != null && tv.getTag().getName().startsWith("jude.require")) {
                    list.add(e);
                    break;
                }
            }
        }
        return list;
    }
}
