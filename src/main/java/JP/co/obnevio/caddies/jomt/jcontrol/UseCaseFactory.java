/*
 * Plugs actor creation into ConversionTask. The constructor passes false as the base's third
 * argument, createClassifier makes an actor in the namespace, and the two other overrides make the
 * copy skip stereotypes and members.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ユースケース図に置かれた外部エンティティ（DFD）をアクターに写す変換です。
 * 名前、定義、タグ付き値を写し、ステレオタイプ（外部エンティティの印）と属性は写しません。
 */
public class UseCaseFactory extends ConversionTask {

    public UseCaseFactory(EntityStore store, UNamespace namespace) {
        super(store, namespace, false);
    }

    @Override
    protected UClassifier createClassifier(String name) {
        return ClassifierFactory.createActor(entityRoot, namespace, name);
    }

    @Override
    protected void copyStereotypes(UModelElement element, UModelElement copy) {
    }

    @Override
    protected Collection collectMembers(UClassifier classifier) {
        // A fresh empty list means no member is carried over to the actor.
        return new ArrayList();
    }
}
