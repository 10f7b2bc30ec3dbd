/*
 * Turns the selected element into an ER entity of the same name in the default package of the ER
 * model, creating that model first when none exists, all in one transaction. After creation the
 * entity is renamed with a numeric suffix while its namespace rejects it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;

public class ConvertDataflowToEREntityCommand extends BaseCommand {

    public ConvertDataflowToEREntityCommand() {

    }

    @Override
    public void execute() {
        EntityStore entityStore = AppContext.ProjectAccess.getCurrentProject().doc;
        // The name comes from the first selected presentation; an empty name stops the command
        // before any transaction begins.
        String name = AppContext.viewManager.getCurrentDiagramView().getSelectedModels()[0]
                .getPresentation().getName();
        if ("".equals(name)) {
            MessageDialogs.showErrorDialog("app", "cannot_convert_dataflow_without_name.message");
            return;
        }
        try {
            entityStore.beginTransaction();
            // Resolving the package happens inside the transaction because it may create the ER
            // model.
            UPackage pkg = getErPackage();
            renameOnConflict(new SimpleEREntity(entityStore).createEntity(pkg, name));
            entityStore.commitTransaction();
        }
        catch (UMLSemanticsException ex) {
            MessageDialogs.showErrorDialog("uml", ex.getMessage());
            entityStore.abortTransaction();
        }
        catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            entityStore.abortTransaction();
        }
        catch (Exception ex) {
            entityStore.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }

    private UPackage getErPackage() {
        if (ERModelManager.getERModel(ERModelManager.getEntityStore()) == null) {
            // The nested command runs with its own transaction turned off, so the model it creates
            // belongs to the transaction execute already opened.
            BaseCommand command = new CreateERModelCommand();
            command.setUseTransaction(false);
            executeCommand(command);
        }
        return getErModelPackage();
    }

    private UPackage getErModelPackage() {
        // Looks the ER model up again after any creation above and returns its default package.
        return ERModelManager.getDefaultPackage(ERModelManager.getERModel(ERModelManager.getEntityStore()));
    }

    private void renameOnConflict(UModelElement entity) {
        String originalName = entity.getNameString();
        SimpleModelElement simpleElement = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(entity);
        int index = 0;
        // append a numeric suffix until the namespace accepts the name, at most 100 tries
        while (index < 100) {
            try {
                // ensureWellFormed throws ERException while the name conflicts; a null namespace
                // or a check that passes ends the loop at once.
                UNamespace namespace = entity.getNamespace();
                if (namespace != null) {
                    namespace.ensureWellFormed();
                }
                break;
            }
            catch(ERException e) {
                // Each retry builds on the original name, not the last attempt: for Order the
                // tries are Order_0, Order_1 and so on, and alias3 is kept equal to the name. If
                // every attempt fails, the last suffix stays.
                entity.setNameString(originalName + "_" + index);
                simpleElement.setAlias3(originalName + "_" + index);
                ++index;
            }
        }
    }
}
