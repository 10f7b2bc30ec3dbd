/*
 * Wraps a template binding and can strip all its parameter substitutions; it exposes no
 * parameters, returning a new empty map and ignoring any map it is given.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * UTemplateBinding(テンプレートの束縛)をラップするクラス。
 */
public class SimpleTemplateBinding extends SimpleUml {

    public SimpleTemplateBinding(final EntityStore store, final UTemplateBinding binding) {
        super(store);
        setElement(binding);
    }

    /**
     * 束縛のパラメータ置換をすべて外し、EntityStoreから消します。
     */
    public void removeAllParameterSubstition() {
        final UTemplateBinding b = (UTemplateBinding) this.element;
        EntityStore.recordChange(b);
        // The loop runs over an ArrayList copy, so removing substitutions from the binding does
        // not disturb it; each substitution is recorded, unlinked, and dropped from the entity
        // store only if the store holds it.
        for (Iterator it = new ArrayList(b.getParameterSubstitutions()).iterator(); it.hasNext();) {
            final UTemplateParameterSubstition s = (UTemplateParameterSubstition) it.next();
            EntityStore.recordChange(s);
            b.removeParameterSubstitution(s);
            if (this.entityStore.contains(s)) {
                this.entityStore.removeEntity(s);
            }
        }
    }

    public Map getParameters() {
        return new HashMap();
    }

    public void setParameters(final Map map) {
    }
}
