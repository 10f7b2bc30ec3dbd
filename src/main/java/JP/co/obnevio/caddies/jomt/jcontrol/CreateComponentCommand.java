/*
 * Overrides only CreateClassifierCommand's createClassifier so that the inherited flow makes a
 * component through the shared factory with the inherited name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 図の上にコンポーネントを作るコマンドです。親がコンポーネントなら、その中に作ります。
 */
public class CreateComponentCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return factory.createComponent(doc, namespace, name);
    }
}
