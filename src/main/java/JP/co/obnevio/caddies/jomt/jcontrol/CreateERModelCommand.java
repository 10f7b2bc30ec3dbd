/*
 * Ensures the current project has an ER model. execute returns at once if one exists; otherwise it
 * builds three tagged models under the root package and fills the data-type model from
 * ERDataTypeProperty. It opens its own transaction only when none is already running.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import unnamed.BaseCommand;

/**
 * プロジェクトに ER モデルが無ければ作るコマンドです。<br>
 * ルートモデルの下に ER モデル（タグ付き値 "jude.er.model"）を作り、その下にデータ型のモデル
 * （"jude.er.datatype.model"、今のデータ型テンプレートの組み込みデータ型を入れて）とドメインのモデル
 * （"jude.er.domain.model"）を作ります。失敗すればトランザクションを取り消します。
 */
public class CreateERModelCommand extends BaseCommand {

    /** 作った ER モデル */
    private UModel erModel;

    public UModel getERModel() {
        return erModel;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // If the project already has an ER model, nothing is built and getERModel returns null for
        // this command.
        if (ERModelManager.getERModel(doc) != null) {
            return;
        }
        // own is true only when useTransaction is set and no transaction is open. Inside a
        // caller's transaction, commit and abort are left to that caller.
        boolean own = useTransaction && !doc.isInTransaction();
        try {
            if (own) doc.beginTransaction();
            // The root is cast to UPackage because createModel needs a package parent.
            UPackage root = (UPackage) ERModelManager.getProjectModel(doc);
            erModel = createModel(doc, root, "ER Model", "jude.er.model");
            UModel dataTypes = createModel(doc, erModel, "Data Types", "jude.er.datatype.model");
            createModel(doc, erModel, "Domains", "jude.er.domain.model");
            createBuiltInDataTypes(doc, dataTypes);
            if (own) doc.commitTransaction();
        } catch (RuntimeException e) {
            // The exception is rethrown after cleanup. The abort happens only if this command
            // opened the transaction and it is still open.
            erModel = null;
            setEndState(-1);
            if (own && doc.isInTransaction()) doc.abortTransaction();
            throw e;
        }
    }

    /**
     * Each call makes a new model under parent, names it, and sets the given tag to the string
     * "true".
     */
    private UModel createModel(EntityStore doc, UPackage parent, String name, String tag) {
        SimpleModel simple = new SimpleModel(doc);
        UModel model = simple.createModel(parent);
        simple.setName(name);
        simple.setTaggedValue(tag, "true");
        return model;
    }

    private void createBuiltInDataTypes(EntityStore doc, UModel dataTypes) {
        ERDataTypeProperty property = ERDataTypeProperty.getInstance();
        String[] items = property.getDataTypeItems(property.getTemplateName());
        // A null item array means no data types are made. Otherwise one data type is made per item
        // in template order, so three items give three data types.
        for (int i = 0; items != null && i < items.length; i++) {
            // The new type is named by the item's label. A SimpleClassifier wrapper then copies
            // the item's length, precision and default length onto it.
            UClassifier type = ERElementFactory.createDataType(doc, dataTypes, property.getLabel(items[i]));
            SimpleClassifier simple = new SimpleClassifier(doc, type);
            simple.setERDataTypeLength(property.getLength(items[i]));
            simple.setERDataTypePrcision(property.getPrecision(items[i]));
            simple.setERDefaultLength(property.getDefaultLength(items[i]));
        }
    }
}
