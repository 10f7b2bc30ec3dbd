/*
 * Replaces only the classifier step: factory.createInterface builds the element in the given
 * namespace under the command's name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * インタフェースを作るコマンドです（ステレオタイプ "interface" の付いたクラス）。
 */
public class CreateInterfaceCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return factory.createInterface(doc, namespace, name);
    }
}
