/*
 * Factory for four kinds of action: uninterpreted, call, create and destroy. Each method builds
 * the implementation object and hands it, with the namespace, to addNew. The call and create
 * variants then record their optional target and link it to the action. The call, create and
 * destroy methods take Object arguments and cast them, so an argument of the wrong type throws
 * ClassCastException.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCallActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCreateActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDestroyActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UUninterpretedActionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * UActionをラップするクラス。状態のアクションとメッセージのアクションを作ります。
 */
public class SimpleAction extends SimpleModelElement {

    public SimpleAction(final EntityStore store) {
        super(store);
    }

    public SimpleAction(final EntityStore store, final UAction action) {
        super(store, action);
    }

    /** 名前空間(nullでもよい)に解釈されないアクションを作ります。 */
    public UAction createAction(final UNamespace namespace) {
        final UAction a = new UUninterpretedActionImp();
        // The namespace may be null; SimpleActionState uses this to create an entry action with no
        // namespace.
        addNew(a, namespace);
        return a;
    }

    /**
     * 操作(nullでもよい)を呼ぶ呼び出しアクションを名前空間(nullでもよい)に作ります。
     */
    public UAction createCallAction(final Object operation, final Object namespace) {
        final UAction a = new UCallActionImp();
        addNew(a, (UNamespace) namespace);
        if (operation != null) {
            // The operation is recorded as well as the action, before setOperation links the two.
            EntityStore.recordChange(operation);
            a.setOperation((UOperation) operation);
        }
        return a;
    }

    /**
     * クラス(nullでもよい)のインスタンスを作る生成アクションを作ります。
     */
    public UAction createCreateAction(final Object instantiation, final Object namespace) {
        final UAction a = new UCreateActionImp();
        addNew(a, (UNamespace) namespace);
        if (instantiation != null) {
            EntityStore.recordChange(instantiation);
            // The classifier is recorded before the action points at it, just as the operation is
            // in createCallAction; a null classifier leaves the action with no instantiation.
            a.setInstantiation((UClassifier) instantiation);
        }
        return a;
    }

    public UAction createDestroyAction(final Object namespace) {
        // A destroy action takes no target here and only needs the namespace.
        final UAction a = new UDestroyActionImp();
        addNew(a, (UNamespace) namespace);
        return a;
    }
}
