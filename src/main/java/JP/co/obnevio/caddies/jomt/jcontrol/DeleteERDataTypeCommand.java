/*
 * Removes one ER data type classifier from the current project's entity store through
 * SimpleClassifier, inside a transaction only when useTransaction is set; setDataType must be
 * called before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import unnamed.BaseCommand;

/**
 * ER データ型をモデルから消すコマンドです。
 */
public class DeleteERDataTypeCommand extends BaseCommand {

    private UClassifier dataType;

    public void setDataType(UClassifier dataType) {
        this.dataType = dataType;
    }

    @Override
    public void execute() {
        // Without a data type the command ends with state 1 and the store is not touched.
        if (dataType == null) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) doc.beginTransaction();
            new SimpleClassifier(doc, dataType).remove();
            if (useTransaction) doc.commitTransaction();
        } catch (RuntimeException e) {
            setEndState(-1);
            if (useTransaction && doc.isInTransaction()) doc.abortTransaction();
            throw e;
        }
    }
}
