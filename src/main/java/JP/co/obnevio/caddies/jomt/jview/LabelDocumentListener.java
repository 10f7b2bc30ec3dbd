package JP.co.obnevio.caddies.jomt.jview;

/**
 * Checks the label of a use case description template item dialog as it is typed: the OK
 * button and the message follow each change, as for the item name.
 */
public class LabelDocumentListener extends NameDocumentListener {

    public LabelDocumentListener(UCDescriptionTemplateItemDialog dialog) {
        // All checking comes from NameDocumentListener; this type adds nothing of its own.
        super(dialog);
    }
}
