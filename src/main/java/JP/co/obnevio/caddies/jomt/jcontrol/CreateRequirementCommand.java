/*
 * Makes a requirement, not a plain class, wherever the inherited classifier-creation flow places
 * it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 要求図の上に要求を作るコマンドです。
 */
public class CreateRequirementCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        // The shared factory builds the requirement in the given namespace with the command's
        // name.
        return factory.createRequirement(doc, namespace, name);
    }
}
