/*
 * Applies up to five property changes to an ER data type through SimpleClassifier, inside a
 * transaction only when useTransaction is set. setDataType and setParameters must be called before
 * execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import unnamed.BaseCommand;

/**
 * ER データ型の性質を変えるコマンドです。<br>
 * パラメータの並びは 名前、長さの要否、精度の要否、デフォルト長、説明 です（null の所は変えません）。
 */
public class EditERDataTypeCommand extends BaseCommand {

    private UClassifier dataType;

    private String[] parameters;

    public void setDataType(UClassifier dataType) {
        this.dataType = dataType;
    }

    public void setParameters(String[] parameters) {
        this.parameters = parameters;
    }

    @Override
    public void execute() {
        // A missing data type, missing parameters or fewer than five entries end with state 1;
        // entries past index 4 are ignored.
        if (dataType == null || parameters == null || parameters.length < 5) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) doc.beginTransaction();
            SimpleClassifier simple = new SimpleClassifier(doc, dataType);
            // Each property is set only when its entry is non-null, so {"VARCHAR", null, null,
            // null, null} renames the type and changes nothing else.
            if (parameters[0] != null) simple.setName(parameters[0]);
            if (parameters[1] != null) simple.setERDataTypeLength(parameters[1]);
            if (parameters[2] != null) simple.setERDataTypePrcision(parameters[2]);
            if (parameters[3] != null) simple.setERDefaultLength(parameters[3]);
            if (parameters[4] != null) simple.setDefinition(parameters[4]);
            if (useTransaction) doc.commitTransaction();
        } catch (RuntimeException e) {
            setEndState(-1);
            if (useTransaction && doc.isInTransaction()) doc.abortTransaction();
            throw e;
        }
    }
}
