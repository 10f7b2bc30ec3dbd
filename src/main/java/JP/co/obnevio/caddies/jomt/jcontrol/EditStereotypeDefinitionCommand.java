package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import unnamed.BaseCommand;

/**
 * Edits the definition (the description) of the stereotype selected in the stereotype tab: asks
 * for the new text, prefilled with the present one, and sets it in a transaction of the current
 * project's store. Without a selected stereotype, without a screen, or when the user cancels or
 * changes nothing, the command ends with state 1 and no change.
 */
public class EditStereotypeDefinitionCommand extends BaseCommand {

    private String definition;

    /** The new definition; when set, no dialog is shown. */
    public void setDefinition(String definition) {
        this.definition = definition;
    }

    @Override
    public void execute() {
        UModelElement selected = AppContext.SelectionAccess.getSelectedModel();
        if (!(selected instanceof UStereotype) || AppContext.ProjectAccess.getCurrentProject() == null) {
            setEndState(1);
            return;
        }
        String old = selected.getDefinitionString();
        String text = definition;
        if (text == null) {
            if (GraphicsEnvironment.isHeadless() || AppContext.isBatchMode()) {
                setEndState(1);
                return;
            }
            text = (String) JOptionPane.showInputDialog(null, selected.getNameString(), "Definition",
                    JOptionPane.PLAIN_MESSAGE, null, null, old == null ? "" : old);
        }
        if (text == null || text.equals(old)) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        boolean own = useTransaction && !doc.isInTransaction();
        try {
            if (own) {
                doc.beginTransaction();
            }
            new SimpleModelElement(doc, selected).setDefinition(text);
            if (own) {
                doc.commitTransaction();
            }
        } catch (RuntimeException e) {
            if (own && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            throw e;
        }
    }
}
