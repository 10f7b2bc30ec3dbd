/*
 * Supplies the classifier step for the shared classifier creation command: the factory creates a
 * use case with the command's name in the given namespace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 図の上にユースケースを作るコマンドです。
 */
public class CreateUseCaseCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return factory.createUseCase(doc, namespace, name);
    }
}
