package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * 図の上のクラスの中に部品を作るコマンドです。部品はクラスが合成集約で持つ関連端で、型はまだ
 * 決まっていない（型未定義のタグ付き値を持つ）ものとして作ります。親のクラスが無ければ何もしません。
 */
public class CreatePartCommand extends CreateClassifierCommand {

    /** 型が未定義の性質を示すタグ（SimpleProperty と同じ） */
    private static final String TYPE_UNDEFINED_TAG = "jude.type_undefined";

    @Override
    public void execute() {
        if (presentation == null || diagram == null || parent == null
                || !(parent.getModel() instanceof UClassifier)) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        UClassifier owner = (UClassifier) parent.getModel();
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            SimpleUmlUtil.setEntityStore(doc);
            SimpleAssociationEnd simple = new SimpleAssociationEnd(doc);
            UAssociationEnd part = simple.createPart(owner.getNamespace(), owner, owner);
            simple.setTaggedValue(TYPE_UNDEFINED_TAG, "true");
            if (name != null) {
                part.setNameString(name);
            }
            doc.addEntity(presentation);
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, part);
            if (parent instanceof IClassifierPresentation) {
                ((IJomtPresentation) presentation).setContainer((IClassifierPresentation) parent);
                ((IClassifierPresentation) parent).addSubElement((IJomtPresentation) presentation);
            }
            part.ensureWellFormed();
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (UMLSemanticsException e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            setEndState(1);
            MessageDialogs.showErrorMessage("uml", e.getMessage());
        } catch (BadTransactionException e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            setEndState(1);
            MessageDialogs.showException(e);
        }
    }
}
