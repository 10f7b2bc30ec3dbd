/*
 * Maps a merge presentation to and from XMI, reusing the pseudo-state writer for output. Its
 * registerRules stacks the same generic layers used by label-style presentations (object creation,
 * id, composite, size and property rules), all keyed on the MergePresentation element name, with
 * no merge-specific attributes.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MergePresentation;

public class MergePresentationIo extends PseudoStatePresentationHandler {
    private IMergePresentation presentation;

    /**
     * Constructor MergePresentationIo
     *
     *
     */
    public MergePresentationIo() {
    }

    /**
     * Constructor MergePresentationIo
     *
     *
     * @param content
     *
     */
    public MergePresentationIo(IMergePresentation content) {
        super(content);
        // The element name set after super replaces the one the parent constructor chose, so
        // output is tagged MergePresentation.
        elementName = "MergePresentation";
        presentation = content;
    }

    /**
     * Method registerRules
     *
     */
    public static void registerRules() {
        // add FileRule
        XmlDigester.addObjectCreate("!*/" + "MergePresentation",
                MergePresentation.class);
        // add Id
        ReferenceWriter.addIdProperties("MergePresentation");
        // add PresentationRule
        CompositeBaseRules.registerBaseRules("MergePresentation");
        // add RectPresentationRule
        RectPresentationHandler.addSizeRules("MergePresentation");
        // add PresentationRule
        PresentationHandler.registerPropertyRules("MergePresentation");
    }
}
