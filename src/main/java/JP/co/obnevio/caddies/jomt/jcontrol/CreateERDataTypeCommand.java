/*
 * Command that creates an ER data type in the current project's store within its own transaction.
 * The namespace is the ER model found in a given model, or else the project's data type package.
 * The new type receives length, precision, default length and definition, and both the namespace
 * and the type are checked for well-formedness. Semantic errors abort silently; transaction, ER
 * and other errors are shown before or after the abort.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;

public class CreateERDataTypeCommand extends BaseCommand {

    protected String dataTypeName = null;
    private UClassifier dataType = null;
    /**
     * Length and precision default to ERUtilities.OPTIONAL; default length and definition default
     * to empty strings.
     */
    private String dataTypeLength = ERUtilities.OPTIONAL;
    private String dataTypePrecision = ERUtilities.OPTIONAL;
    private String defaultLength = "";
    private String definition = "";
    private UModel model;

    @Override
    public void execute() {
        Project pj = AppContext.projectAccess.getCurrentProject();
        EntityStore store = pj.doc;
        // A project without a store is left untouched and no transaction is opened.
        if( store == null ) return;

        try{
            store.beginTransaction();

            // Registered before applyProperties asks SimpleUmlUtil for the type's wrapper.
            SimpleUmlUtil.setEntityStore(store);

            createDataType(store);

            store.commitTransaction();

        }catch(UMLSemanticsException e){
            // Semantic failures abort the transaction without a message.
            store.abortTransaction();
        }catch(BadTransactionException e){
            MessageDialogs.showException(e);
            store.abortTransaction();
        }catch (ERException e) {
            MessageDialogs.showErrorMessage("er", e.getMessage());
            store.abortTransaction();
        } catch(Exception e) {
            store.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
    /**
     * Can be called outside execute, within a caller's transaction; SimpleUmlUtil must already
     * have the store registered for applyProperties.
     */
    public void createDataType(EntityStore store){

        UNamespace context = getNamespace();
        dataType = createClassifier(store, context);
        applyProperties();
        // Both the namespace and the new type are checked after the properties are applied, so the
        // properties count toward the check.
        context.ensureWellFormed();
        dataType.ensureWellFormed();
    }
    private UClassifier createClassifier(EntityStore store, UNamespace context) {
    	return ERElementFactory.createDataType(store, context, dataTypeName);
    }
    /**
     * context を取得します。
     * @return context を戻します。
     */
    protected  UNamespace getNamespace() {
        // With a model set, the type goes into the ER model that TaggedValueUtil finds in it;
        // otherwise into the project's data type package.
        if(model != null){
            return TaggedValueUtil.findErModel(model);
        }else{
            return ERModelManager.getDataTypePackage();
        }
    }

    /**
     * @param name
     */
    public void setDataTypeName(String name) {
        this.dataTypeName = name;
    }
    public UClassifier getDataType() {
        return dataType;
    }
    /**
     * 定義・デフォルト長を設定します。
     */
    private void applyProperties(){
        SimpleClassifier sc = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(dataType);
        sc.setName(dataType.getNameString());
        sc.setERDataTypeLength(dataTypeLength);
        sc.setERDataTypePrcision(dataTypePrecision);
        sc.setERDefaultLength(defaultLength);
        sc.setDefinition(definition);
    }
    /**
     * @param defaultLength
     */
    public void setDefaultLength(String defaultLength) {
        this.defaultLength = defaultLength;
    }
    /**
     * @param definition
     */
    public void setDefinition(String definition) {
        this.definition = definition;
    }
    /**
     * @param string
     */
    public void setDataTypeLength(String string) {
        this.dataTypeLength = string;
    }
    /**
     * @param string
     */
    public void setDataTypePrecision(String string) {
        this.dataTypePrecision = string;
    }
    /**
     * @param model
     */
    public void setModel(UModel model) {
        this.model = model;
    }
}
