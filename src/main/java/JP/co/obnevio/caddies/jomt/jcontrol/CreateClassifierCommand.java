/*
 * Base for commands that place a classifier on a diagram. The caller sets the presentation and
 * diagram, which are required, plus an optional parent presentation or existing classifier, then
 * calls execute. Inside a transaction, used when useTransaction is set, it resolves the namespace,
 * creates or reuses the classifier, registers the presentation, applies the default style and
 * checks well-formedness. Either caught failure aborts the transaction and shows a message.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 図の上に分類子（クラス、ユースケース、アクター…）を作るコマンドの基底クラスです。<br>
 * トランザクションの中で、親のプレゼンテーションのモデル（無ければ図の名前空間）を名前空間として
 * {@link #createClassifier(EntityStore, UNamespace)} で分類子を作り（既存の分類子が指定されていればそれを使い）、
 * プレゼンテーションをストアと図に加えます。UML の規則に反したときはトランザクションを中止します。
 */
public class CreateClassifierCommand extends BaseCommand {

    /** 分類子を作るファクトリ */
    protected ClassifierFactory factory = new ClassifierFactory();

    /** 分類子のプレゼンテーション */
    protected IUPresentation presentation;

    /** 置く図 */
    protected UDiagram diagram;

    /** 親（入れ物）のプレゼンテーション */
    protected IJomtPresentation parent;

    /** 既存の分類子（指定されていれば新しく作らない） */
    protected UClassifier classifier;

    /** 既存の分類子をその名前空間のまま表示するかどうか */
    protected boolean compound;

    /** 作った後に名前の編集を始めるかどうか */
    protected boolean startNameEdit = true;


    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setParent(IJomtPresentation parent) {
        this.parent = parent;
    }

    public void setClassifier(UClassifier classifier) {
        this.classifier = classifier;
    }

    public void setCompound(boolean flag) {
        compound = flag;
    }

    public void setStartNameEdit(boolean flag) {
        startNameEdit = flag;
    }


    /** @return 作った（または使った）分類子 */
    public UClassifier getClassifier() {
        return classifier;
    }

    @Override
    public void execute() {
        // The store is fetched before the null checks, so a current project is needed even when
        // execute returns early.
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (presentation == null || diagram == null) {
            return;
        }
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            SimpleUmlUtil.setEntityStore(doc);
            UNamespace namespace = resolveNamespace(doc);
            // A new classifier is made only when none was given. A given classifier is moved into
            // the resolved namespace unless compound is set, the namespace is null, or the
            // classifier is already there.
            if (classifier == null) {
                classifier = createClassifier(doc, namespace);
            } else if (!compound && namespace != null && classifier.getNamespace() != namespace) {
                namespace.addOwnedElement(classifier);
            }
            // The presentation enters the store first, then joins the diagram with the classifier
            // as its model.
            doc.addEntity(presentation);
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, classifier);
            if (presentation instanceof IClassifierPresentation) {
                // the default size set for its kind (an actor's figure with its name below)
                ClassifierStyleUtil.applyStyle((IClassifierPresentation) presentation);
            }
            classifier.ensureWellFormed();
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (UMLSemanticsException e) {
            // On a UML rule violation, the transaction is aborted only if this command began it.
            // The end state becomes 1 and the exception's message is shown.
            if (useTransaction) {
                doc.abortTransaction();
            }
            setEndState(1);
            MessageDialogs.showErrorMessage("uml", e.getMessage());
            return;
        } catch (BadTransactionException e) {
            // A transaction failure is handled the same way, except the exception itself is
            // reported.
            if (useTransaction) {
                doc.abortTransaction();
            }
            setEndState(1);
            MessageDialogs.showException(e);
            return;
        }
        // Reached only after success. Requires startNameEdit, interactive and a current view, and
        // selects the presentation before editing starts.
        if (startNameEdit && interactive && AppContext.viewManager != null) {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            if (view != null && presentation instanceof UPresentation) {
                view.selectPresentation((UPresentation) presentation);
                view.startNameEdit(presentation);
            }
        }
    }

    /**
     * 分類子を作ります。基底ではクラスを作ります。
     *
     * @param doc ストア
     * @param namespace 置く名前空間
     * @return 分類子
     */
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return factory.createClass(doc, namespace, name);
    }

    /** @return 親のモデル、図の名前空間、ルートモデルのうち最初に見つかる名前空間 */
    protected UNamespace resolveNamespace(EntityStore doc) {
        // The order of fallbacks is a namespace model of the parent presentation, then the
        // diagram's namespace, then the parent of the diagram's simple wrapper, then the store's
        // project model. For example, a class dropped inside a package's box goes into that
        // package.
        if (parent != null && parent.getModel() instanceof UNamespace) {
            return (UNamespace) parent.getModel();
        }
        UModelElement owner = diagram.getNamespace();
        if (owner == null) {
            Object simpleParent = ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).getParent();
            owner = simpleParent instanceof UModelElement ? (UModelElement) simpleParent : null;
        }
        // An owner that is not a namespace is skipped in favour of the project model.
        if (owner instanceof UNamespace) {
            return (UNamespace) owner;
        }
        return (UNamespace) ERModelManager.getProjectModel(doc);
    }
}
