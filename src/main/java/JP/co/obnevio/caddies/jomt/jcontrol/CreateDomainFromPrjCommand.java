/*
 * Command that creates an ER domain classifier through the inherited class-creation flow by
 * overriding makeClass. The domain gets the given name or a generated one, and a generated name is
 * copied to alias3 when the structure view shows the physical model. Directly under a model, type,
 * length/precision and definition are copied from a template; nested in another domain, the
 * parent's properties are applied instead.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

public class CreateDomainFromPrjCommand extends CreateClassFromPrjCommand {
    private String domainName = null;
    private UClassifier domainTemplate = null;
    @Override
    protected UClassifier makeClass(EntityStore store, UNamespace namespace) {
        setDomainCreation(true);
        UClassifier c = ERElementFactory.createDomain(store, namespace, domainName);
        SimpleClassifier sc = new SimpleClassifier(store, c);
        // Only a generated name is copied to alias3, and only when a structure view exists and
        // shows the physical model; an explicit domainName leaves alias3 untouched.
        if(domainName == null) {
            StructureViewTree st = JomtUtilities.getStructureViewTree();
            if( st != null && st.isPhysicalModel() ) {
                sc.setAlias3( c.getNameString() );
            }
        }

        if( namespace instanceof UModel ){

            // An explicit template wins; otherwise a missing ER model is first created without its
            // own transaction, so it joins the caller's, and the model's default template is then
            // used and kept in the field for later calls.
            if(domainTemplate == null){
                // 個別に指定されてない場合はそのモデルのドメインテンプレートを使う
                if (ERModelManager.getERModel(ERModelManager.getEntityStore()) == null) {
                    CreateERModelCommand erModelCommand = new CreateERModelCommand();
                    erModelCommand.setUseTransaction(false);
                    executeCommand(erModelCommand);
                }
                domainTemplate = ERModelManager.getDomainTemplate();
            }

            //テンプレートのプロパティをコピー
            SimpleClassifier ds = (SimpleClassifier) SimpleUmlUtil.
                                  getSimpleUml(domainTemplate);
            sc.setERDomainType(ds.getName());
            // Length and precision both come from the template's default length.
            sc.setERDomainLengthAndPrecision(ds.getERDefaultLength());
            sc.setDefinition(ds.getDefinition());
        }else if(namespace instanceof UClassifier && TaggedValueUtil.isErDomain(((UClassifier)namespace))){
        	ERUtilities.changeToParentProperties(c, ((UClassifier)namespace));
        }
        return c;
    }
    /**
     * @param domainTemplate
     */
    public void setDomainTemplate(UClassifier domainTemplate) {
        this.domainTemplate = domainTemplate;
    }
    /**
     * @param domainName
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
