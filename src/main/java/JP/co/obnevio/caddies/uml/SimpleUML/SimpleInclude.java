/*
 * Creates an include relationship between two use cases. The new UIncludeImp goes through addNew
 * with the base's namespace, then base and addition are recorded in the EntityStore before the
 * base and addition ends are set.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UIncludeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

/**
 * UIncludeをラップするクラス。インクルードは基底のユースケースの名前空間に置かれ、
 * 基底(base)と追加(addition)の両端が設定されます。
 */
public class SimpleInclude extends SimpleModelElement {

    public SimpleInclude(final EntityStore store) {
        super(store);
    }

    public SimpleInclude(final EntityStore store, final UInclude include) {
        super(store, include);
    }

    /**
     * baseがadditionをインクルードする関係を作ります。
     */
    public UInclude createInclude(final UUseCase base, final UUseCase addition) {
        final UInclude i = new UIncludeImp();
        // base must not be null, because its namespace is read before anything else changes.
        addNew(i, base.getNamespace());
        EntityStore.recordChange(base);
        EntityStore.recordChange(addition);
        i.setBase(base);
        i.setAddition(addition);
        return i;
    }
}
