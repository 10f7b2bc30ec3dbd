/*
 * Replaces only the classifier step: factory.createNode builds the node in the given namespace
 * under the command's name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 配置図の上にノードを作るコマンドです。
 */
public class CreateNodeCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return factory.createNode(doc, namespace, name);
    }
}
