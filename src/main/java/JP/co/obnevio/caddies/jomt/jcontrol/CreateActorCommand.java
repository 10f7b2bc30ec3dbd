/*
 * Keeps the base command's transaction and presentation steps, replacing only the classifier
 * creation with the factory's actor method, which gets the command's name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 図の上にアクターを作るコマンドです。
 */
public class CreateActorCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return factory.createActor(doc, namespace, name);
    }
}
