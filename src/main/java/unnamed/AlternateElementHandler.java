package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;

/**
 * The element writers of the XMI for Rose: classes, data types, usages (as realizations) and
 * residences in the forms a Rose reader knows, every other element as in this tool's own XMI.
 */
public class AlternateElementHandler extends ViewFactory {
    private final UmlViewFactory defaults = new UmlViewFactory();

    @Override
    public BaseWriter resolve(UElement element) {
        // The checks run in order, so an element of several of these types gets the first matching
        // writer.
        if (element instanceof UElementResidence) {
            return new ElementResidenceWriter((UElementResidence) element);
        } else if (element instanceof UUsage) {
            return new RealizeStereotypeWriter((UUsage) element);
        } else if (element instanceof UDataType) {
            return new DataTypeWriter((UDataType) element);
        } else if (element instanceof UClassifier && !(element instanceof UUseCase)
                && defaults.resolve(element) instanceof ClassifierElement) {
            return new ClassWriter((UClassifier) element);
        }
        // Everything else is written as in the tool's own XMI.
        return defaults.resolve(element);
    }
}
