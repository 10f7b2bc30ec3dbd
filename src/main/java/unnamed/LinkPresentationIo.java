/*
 * Gives a plain link presentation its XMI element name and registers its read rules. Writing is
 * inherited entirely from LinkPresentationXmiBase; reading creates a LinkPresentation, then layers
 * the id, composite and shared link rules, all keyed on the same element name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;

public class LinkPresentationIo extends LinkPresentationXmiBase {
    private ILinkPresentation presentation;

    /**
     * Constructor LinkPresentationIo
     *
     *
     */
    public LinkPresentationIo() {
    }

    /**
     * Constructor LinkPresentationIo
     *
     *
     * @param content
     *
     */
    public LinkPresentationIo(ILinkPresentation content) {
        super(content);
        elementName = "LinkPresentation";
        presentation = content;
    }

    /**
     * Method registerRules
     *
     */
    public static void registerRules() {
        // add FileRule
        XmlDigester.addObjectCreate("!*/" + "LinkPresentation",
                LinkPresentation.class);
        // add Id
        ReferenceWriter.addIdProperties("LinkPresentation");
        // add PresentationRule
        CompositeBaseRules.registerBaseRules("LinkPresentation");

        // Link rules come from the shared base, so message and note-anchor links register the same
        // link rules.
        LinkPresentationXmiBase.addLinkRules("LinkPresentation");
    }
}
