/*
 * Creates a business use case in place of a plain use case. Only the factory call is overridden,
 * and the rest of the flow comes from CreateUseCaseCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * ビジネスユースケースクラスを作成するコマンド。
 * 
 */
public class CreateBusinessUseCaseCommand extends CreateUseCaseCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc,
                                           UNamespace namespace) {
        UClassifier classifier = factory.createBusinessUseCase(doc, namespace,
                                     null);
        return classifier;
    }

}
