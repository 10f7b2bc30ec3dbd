package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

/**
 * Writer of Package elements, and of the project Model under the name "Model": the model element
 * vocabulary of {@link BaseElement}.
 */
public class PackageElement extends BaseElement {

    public PackageElement(UPackage value) {
        super(value);
        // A model is also a package, so this test alone decides between the two names.
        elementName = value instanceof UModel ? "Model" : "Package";
    }

    /**
     * Registers the rules that read Package and Model elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Package", UPackageImp.class);
        BaseElement.registerBaseRules("Package");
        // Model gets its own creating rule so that it is read back as UModelImp, not as a plain
        // UPackageImp.
        XmlDigester.addObjectCreate("!*/Model", UModelImp.class);
        BaseElement.registerBaseRules("Model");
    }
}
