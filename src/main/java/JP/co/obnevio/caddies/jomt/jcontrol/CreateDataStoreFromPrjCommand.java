/*
 * Creates a data-store classifier in the given namespace from the project tree.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class CreateDataStoreFromPrjCommand extends
		CreateClassifierFromPrjCommand {
    
    @Override
    protected UClassifier createClassifier(
		EntityStore a_modelEntityRepository, UNamespace a_namespace) {
    	// Data-store mode is switched on before the classifier is built.
    	setDataStoreMode(true);
        return ClassifierFactory.createDatastore(a_modelEntityRepository, a_namespace, null);
    }

}
