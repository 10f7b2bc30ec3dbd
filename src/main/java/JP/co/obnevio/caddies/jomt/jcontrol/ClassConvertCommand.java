/*
 * Base for commands that convert class-related elements; execute does nothing. The current
 * project's document and the current diagram are captured when an instance is created, so a
 * project and an open diagram view must exist at construction. Subclasses use getTargetNamespace
 * to decide where new elements go, isNameAvailable to avoid a name clash there, and rebindTemplate
 * to move a template signature from the old classifier to the new one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateSignature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.BaseCommand;

import java.util.Iterator;
import java.util.List;

/**
 * クラス関係の要素の変換Commandのスーパークラス。
 *
 */
public abstract class ClassConvertCommand extends BaseCommand {

    /**
     * ドキュメント
     */
    private EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;

    /**
     * ダイアグラム<br>
     */
    private UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();

    /**
     * 何もしない。
     */
    public void execute() {
    }

    /**
     * 作成場所のネームスペースを取得
     *
     * @return UNamespace
     */
    protected UNamespace getTargetNamespace() {
        // Starts from the captured diagram's namespace. For an interaction diagram that namespace
        // is returned as is. For any other diagram it walks outward to the nearest enclosing
        // UPackage, so a diagram inside class C inside package P yields P, and it yields null if
        // no package encloses it.
        UNamespace ns = null;
        SimpleDiagram simpleDgm =
                (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        ns = simpleDgm.getNamespace();
        if (!(diagram instanceof UInteractionDiagram)) {
            while (ns != null) {
                if (ns instanceof UPackage) {
                    break;
                }
                ns = ns.getNamespace();
            }
        }
        return ns;
    }

    /**
     * 同名のクラスが存在しないかどうかをチェックする。
     *
     * @param name 判定する名前
     * @return 結果
     */
    protected boolean isNameAvailable(String name) {
        // Scans every entity in the document, comparing only classifiers, subsystems and models
        // placed directly in the target namespace. Names must match exactly, case included. With a
        // null target namespace no element matches, so the result is true.
        UNamespace ns = getTargetNamespace();
        Iterator itr = doc.entityIterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (!(obj instanceof UModelElement)) {
                continue;
            }
            UModelElement me = (UModelElement) obj;
            if (me instanceof UClassifier || me instanceof USubsystem
                    || me instanceof UModel) {

                if (me.getNamespace() != null && me.getNamespace().equals(ns)) {
                    if (name.equals(me.getNameString())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 要素をテンプレートとするテンプレートの再結合
     *
     * @param from
     *            元のクラス
     * @param to
     *            先のクラス
     */
    protected void rebindTemplate(final UClassifier from, final UClassifier to) {
        // A classifier with no owned template signature needs no rebinding.
        UTemplateSignature signature = from.getOwnedTemplateSignature();
        if (signature == null) {
            return;
        }
        ((SimpleTemplateSignature) SimpleUmlUtil.getSimpleUml(signature))
                .setTemplate(to);

        // After the signature points to the new classifier, each parameter's owned element is
        // moved into that classifier's namespace as well.
        for (UTemplateParameter param : (List<UTemplateParameter>) signature.getOwnedParameters()) {
            ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(param
                    .getOwnedParameteredElement())).setNamespace(to,
                    param.getOwnedParameteredElement());
        }
    }

}
