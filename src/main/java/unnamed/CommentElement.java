package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UCommentImp;

/**
 * Writer of Comment elements: the model element vocabulary of {@link BaseElement} under the name
 * "Comment".
 */
public class CommentElement extends BaseElement {

    public CommentElement(UComment value) {
        super(value);
        // Set after super so it replaces the base name. It must equal the name registered below,
        // or the element is not read back.
        elementName = "Comment";
    }

    /**
     * Registers the rules that read Comment elements back.
     */
    public static void registerRules() {
        // Makes a UCommentImp for each Comment element before the base rules fill it in.
        XmlDigester.addObjectCreate("!*/Comment", UCommentImp.class);
        BaseElement.registerBaseRules("Comment");
    }
}
