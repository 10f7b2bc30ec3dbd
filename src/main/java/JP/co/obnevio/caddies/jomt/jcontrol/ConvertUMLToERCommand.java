package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Converts UML classes to ER entities in the namespace (an ER schema); their attributes become
 * ER attributes.
 */
public class ConvertUMLToERCommand extends ConvertCommand {

    @Override
    protected ConversionTask createConverter(
            EntityStore entityStore, UNamespace namespace, boolean includeSubtypes) {
        return new entities(entityStore, namespace);
    }

    @Override
    protected boolean isConvertible(Object obj) {
        // Classifiers that are already ER entities are left out.
        return obj instanceof UClassifier && !(obj instanceof EREntity);
    }
}
