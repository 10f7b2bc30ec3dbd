/*
 * Adds a part to the classifier shown by the parent presentation inside a ModelTransaction. It
 * creates an association end through SimpleAssociationEnd, marks it with the type-undefined tag,
 * and adds the given presentation to the diagram for it. If the parent is a classifier
 * presentation, the part's presentation is also nested in it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * 図の上のクラスの中に部品を作るコマンドです。部品はクラスが合成集約で持つ関連端で、型はまだ
 * 決まっていない（型未定義のタグ付き値を持つ）ものとして作ります。親のクラスが無ければ何もしません。
 */
public class CreatePartCommand extends CreateClassifierCommand {

    /** 型が未定義の性質を示すタグ（SimpleProperty と同じ） */
    private static final String TYPE_UNDEFINED_TAG = "jude.type_undefined";

    @Override
    public void execute() {
        // If any input is missing, or the parent's model is not a classifier, the command sets end
        // state 1 and opens nothing.
        if (presentation == null || diagram == null || parent == null
                || !(parent.getModel() instanceof UClassifier)) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        UClassifier owner = (UClassifier) parent.getModel();
        // This passes true where the other commands pass their interactive flag, and it gives no
        // reset action.
        ModelTransaction.run(this, doc, true, null, () -> {
            SimpleUmlUtil.setEntityStore(doc);
            SimpleAssociationEnd simple = new SimpleAssociationEnd(doc);
            // The part goes into the owner's namespace. The owner is passed both as the second
            // argument and as the third.
            UAssociationEnd part = simple.createPart(owner.getNamespace(), owner, owner);
            // The tag is set on the same SimpleAssociationEnd helper that createPart just used.
            simple.setTaggedValue(TYPE_UNDEFINED_TAG, "true");
            // Without a name, the part keeps whatever name createPart gave it.
            if (name != null) {
                part.setNameString(name);
            }
            doc.addEntity(presentation);
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, part);
            // The container link is set on both sides: the child records its container and the
            // parent lists the child.
            if (parent instanceof IClassifierPresentation) {
                ((IJomtPresentation) presentation).setContainer((IClassifierPresentation) parent);
                ((IClassifierPresentation) parent).addSubElement((IJomtPresentation) presentation);
            }
            // The well-formedness check runs after the part is fully linked to the diagram.
            part.ensureWellFormed();
        });
    }
}
