package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveDiagramPane;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;

import unnamed.BaseCommand;
import unnamed.ModelTabbedPane;

/**
 * A command class to set the model element ID as the tag[alias] value.<br>
 *
 *         * モデル要素別名登録・変更コマンド
 */
public class SetModelElementIDCommand extends BaseCommand {

    /**
     * Model element alias for tag.
     */
    private String aliasValue = null;

    /**
     * Set the model element alias.
     * @see unnamed.BaseCommand#setArgumentString(java.lang.String)
     *
     * @param tagValue model element alias for tag
     */
    @Override
    public void setArgumentString(final String tagValue) {
        this.aliasValue = tagValue;
    }

    /**
     * Sets the alias tag of the model element of the current model tab.
     * @see unnamed.BaseCommand#execute()
     */
    @Override
    public void execute() {
        EntityStore doc = ProjectAccess.getCurrentProject().doc;
        ActiveDiagramPane activePane = AppContext.viewManager.getActiveDiagramPane();
        // get alias value (for tag)
        if (aliasValue == null || doc == null) { return; }
        // get active diagram tabbed pane
        ModelTabbedPane activeTabbed =
            activePane.getDiagramEditor().getModelTabbedPane();
        if (activeTabbed == null) { return; }
        // get model element of the current active model tab
        UModelElement currentModel = activeTabbed.getModelElement();
        // check model element from the document
        if (currentModel != null && !doc.contains(currentModel)) { return; }
        // check if the model element has tags
        SimpleModelElement simpleTaggedValue = new SimpleModelElement(doc, currentModel);
        UTaggedValue tag = simpleTaggedValue.getTaggedValue("alias");
        // check if the tag has already set by the alias value
        if (tag != null) {
            // When the alias is unchanged, no transaction is opened and the document stays
            // unmodified.
            if (tag.getValue().getBody().equals(aliasValue)) { return; }
        }
        try {
            doc.beginTransaction();
            if (tag != null) {
                // update the existing tagged value
                EntityStore.recordChange(currentModel);
                SimpleTaggedValue taggedValue =
                    new SimpleTaggedValue(doc, tag);
                taggedValue.setValue(aliasValue);
            } else {
                // create new tagged value
                SimpleTaggedValue simple = new SimpleTaggedValue(doc);
                // The tagged value has to be attached to the element before its tag and value are
                // set.
                simple.createTaggedValue(currentModel);
                simple.setTag("alias");
                simple.setValue(aliasValue);
            }
            doc.commitTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            // The transaction is rolled back after the dialog.
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
}
