/*
 * Overrides only CreateClassifierCommand's createClassifier so the inherited flow makes an ER
 * entity through the shared factory with the inherited name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * ER 図の上にエンティティを作るコマンドです。
 */
public class CreateEREntityCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return factory.createEREntity(doc, namespace, name);
    }
}
