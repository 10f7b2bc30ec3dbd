/*
 * Creates a boundary class in the given namespace through the factory and applies the command's
 * name when one is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class CreateBoundaryClassCommand extends CreateClassifierCommand {
	
	@Override
	protected UClassifier createClassifier(EntityStore p, UNamespace namespace) {
		UClassifier classifier = 
			factory.createBoundaryClass(p, namespace);
		// With a null name the classifier keeps whatever name the factory gave it.
		if (name != null) {
			classifier.setNameString(name);
		}
		return classifier;		
	}
}
