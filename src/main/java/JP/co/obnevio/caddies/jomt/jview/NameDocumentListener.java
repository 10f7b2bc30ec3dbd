package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks the item name of a use case description template item dialog as it is typed: the OK
 * button and the message follow each change.
 */
public class NameDocumentListener implements DocumentListener {
    private final UCDescriptionTemplateItemDialog dialog;

    /**
     * Each of the three callbacks rechecks the dialog, so typing, deleting and replacing text all
     * keep the OK button current.
     */
    public NameDocumentListener(UCDescriptionTemplateItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        dialog.updateOkState();
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        dialog.updateOkState();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        dialog.updateOkState();
    }
}
