/*
 * Wraps a classifier-in-state, the type of an object flow state. Callers can create one, change
 * its classifier and add states, and each time every object involved is passed to
 * EntityStore.recordChange before the edit.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * UClassifierInState(オブジェクトフロー状態の型: 状態にあるクラス)をラップするクラス。
 */
public class SimpleClassifierInState extends SimpleClassifier {

    public SimpleClassifierInState(final EntityStore store) {
        super(store);
    }

    public SimpleClassifierInState(final EntityStore store, final UClassifierInState state) {
        super(store, state);
    }

    /**
     * Casts the wrapped element on each call, which throws ClassCastException when the wrapper
     * holds some other kind of element.
     */
    private UClassifierInState cis() {
        return (UClassifierInState) this.modelElement;
    }

    /**
     * 名前空間(nullでもよい)に、名前nameの状態にあるクラスを作ります。
     */
    public UClassifierInState createClassifierInState(final Object namespace, final String name) {
        final UClassifierInState c = new UClassifierInStateImp();
        addNew(c, (UNamespace) namespace);
        if (name != null) {
            setName(name);
        }
        return c;
    }

    public void setType(final UClassifier type) {
        EntityStore.recordChange(cis());
        // The old type when there is one, and the new type when not null, are recorded as well as
        // this element, so setting null records only the old side.
        if (cis().getType() != null) {
            EntityStore.recordChange(cis().getType());
        }
        if (type != null) {
            EntityStore.recordChange(type);
        }
        cis().setType(type);
    }

    public void addInState(final UState state) {
        EntityStore.recordChange(cis());
        EntityStore.recordChange(state);
        cis().addInState(state);
    }
}
