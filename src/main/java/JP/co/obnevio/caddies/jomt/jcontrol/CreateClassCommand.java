/*
 * Creates a plain UML class by handing the document, target namespace and the command's name
 * straight to the factory.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * クラスを作成するコマンド。<BR>
 * 
 */
public class CreateClassCommand
    extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc,
                                           UNamespace namespace) {
        return factory.createClass(doc, namespace, name);
    }

}
