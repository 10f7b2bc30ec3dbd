/*
 * Sets the XMI element name for a model presentation and registers its read rules. Output comes
 * entirely from the package presentation handler. registerRules applies the generic creation, id,
 * composite, size and label property rules and then the package-specific rules, all keyed on
 * ModelPresentation, so a model is read with the same rules as a package.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;

public class ModelPresentationIo extends PackagePresentationHandler {
    private IModelPresentation presentation;

    /**
     * Constructor ModelPresentationIo
     *
     *
     */
    public ModelPresentationIo() {
    }

    /**
     * Constructor ModelPresentationIo
     *
     *
     * @param content
     *
     */
    public ModelPresentationIo(IModelPresentation content) {
        super(content);
        elementName = "ModelPresentation";
        presentation = content;
    }

    /**
     * Method registerRules
     *
     */
    public static void registerRules() {
        // add FileRule
        XmlDigester.addObjectCreate("!*/" + "ModelPresentation",
                ModelPresentation.class);
        // add Id
        ReferenceWriter.addIdProperties("ModelPresentation");
        // add PresentationRule
        CompositeBaseRules.registerBaseRules("ModelPresentation");
        // add RectPresentationRule
        RectPresentationHandler.addSizeRules("ModelPresentation");
        // add PresentationRule
        PresentationHandler.registerPropertyRules("ModelPresentation");
        // Package rules are added last, on top of the label property rules above.
        PackagePresentationHandler.addPropertyRules("ModelPresentation");
    }
}
