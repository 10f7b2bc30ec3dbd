package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;

/**
 * Base of the writers of link presentations (dependencies, generalizations, transitions, ...):
 * a path whose ends are its servers; other presentations it links to are written as references.
 */
public class LinkPresentationXmiBase extends PathPresentationHandler {

    /**
     * Leaves elementName unset, so this form has no tag name of its own.
     */
    public LinkPresentationXmiBase() {
    }

    public LinkPresentationXmiBase(IPathPresentation presentation) {
        super(presentation);
        // Tag used for this presentation when it is written.
        elementName = "LinkPresentation";
    }

    /** Registers the rules of a link presentation written under the name. */
    public static void registerLinkRules(String name) {
        registerBaseRules(name);
    }

    /**
     * Registers the same base rules as registerLinkRules.
     */
    public static void addLinkRules(String name) {
        registerBaseRules(name);
    }
}
