/*
 * Connects two elements by a relation model that the subclass builds (the base returns the preset
 * existing element) and draws it with a two-ended presentation. Ends can be given as presentations
 * or directly as model elements; a direct element takes precedence. execute() wraps execute(doc)
 * in its own transaction when useTransaction is set. On failure it aborts, clears createdModel and
 * ends with state 1. Callers with their own transaction call execute(doc) and handle the
 * exceptions themselves.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 二つの要素を結ぶ関係（依存、関連、インクルード、コネクタ…）を作るコマンドの基底クラスです。<br>
 * トランザクションの中で {@link #createModelElement(EntityStore)} で関係のモデルを作り（既にあればそれを使い）、
 * 関係のプレゼンテーションをストアと図に加えます。UML の規則に反したときはトランザクションを中止して、
 * モデルを実行前の状態に戻します。
 */
public class CreateRelationCommand extends BaseCommand {

    /** 関係の始点のプレゼンテーション */
    protected IJomtPresentation sourcePresentation;

    /** 関係の終点のプレゼンテーション */
    protected IJomtPresentation targetPresentation;

    /** 始点の要素（プレゼンテーションによらずに指定する場合） */
    protected UModelElement sourceElement;

    /** 終点の要素（プレゼンテーションによらずに指定する場合） */
    protected UModelElement targetElement;

    /** 作る関係のプレゼンテーション */
    protected IBinaryRelationPresentation relationPresentation;

    /** 関係を置く図（null なら編集中の図） */
    protected UDiagram diagram;

    /** 既にある関係のモデル（あればそれを使う） */
    protected UModelElement existing;

    /** 作った関係のモデル */
    protected UModelElement createdModel;

    /** 図のプレゼンテーション（図が指定されていなければ、ここから図を求める） */
    protected java.util.List diagramPresentations;


    public void setSourcePresentation(IJomtPresentation presentation) {
        sourcePresentation = presentation;
    }

    public void setTargetPresentation(IJomtPresentation presentation) {
        targetPresentation = presentation;
    }

    public void setSourceElement(UModelElement element) {
        sourceElement = element;
    }

    public void setTargetElement(UModelElement element) {
        targetElement = element;
    }

    public void setPresentation(IBinaryRelationPresentation presentation) {
        relationPresentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setExisting(UModelElement element) {
        existing = element;
    }

    public UModelElement getExisting() {
        return existing;
    }

    public void setPresentations(java.util.List presentations) {
        this.diagramPresentations = presentations;
    }


    /** @return 作った関係のプレゼンテーション */
    public IBinaryRelationPresentation getCreatedPresentation() {
        return relationPresentation;
    }

    /** @return 作った関係のモデル */
    public UModelElement getCreatedModel() {
        return createdModel;
    }

    /** @return 始点のモデル */
    public UModelElement getSourceModel() {
        // If an element was set directly it wins; otherwise the model comes from the presentation.
        return sourceElement != null ? sourceElement : sourcePresentation.getModel();
    }

    /** @return 終点のモデル */
    public UModelElement getTargetModel() {
        return targetElement != null ? targetElement : targetPresentation.getModel();
    }

    @Override
    public void execute() {
        // With useTransaction false the caller owns the transaction, and failures here neither
        // begin nor abort one.
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            execute(doc);
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (UMLSemanticsException e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            createdModel = null;
            setEndState(1);
            if (interactive) {
                MessageDialogs.showErrorMessage("uml", e.getMessage());
            }
        } catch (BadTransactionException e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            createdModel = null;
            setEndState(1);
            MessageDialogs.showException(e);
        }
    }

    /**
     * Creates the relation in the caller's transaction; the rule violations (message keys) and a
     * missing transaction reach the caller, and no dialog is shown.
     */
    public void execute(EntityStore doc) throws UMLSemanticsException {
        // The store must be registered before createModelElement and getSimpleUml, which both
        // build on it.
        SimpleUmlUtil.setEntityStore(doc);
        createdModel = createModelElement(doc);
        // If the presentation or the model is missing, nothing is drawn. A null model also skips
        // the well-formedness check, so a subclass that decides to create nothing simply leaves no
        // result.
        if (relationPresentation != null && createdModel != null) {
            // An explicit diagram wins; otherwise diagramOfEnds() picks the source shape's
            // diagram, then the first given presentation's diagram, then the open one.
            UDiagram target = diagram != null ? diagram : diagramOfEnds();
            doc.addEntity(relationPresentation);
            SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(target);
            simpleDiagram.addPresentation(relationPresentation, createdModel);
        }
        if (createdModel != null) {
            createdModel.ensureWellFormed();
        }
    }

    /**
     * 関係のモデルを作ります。サブクラスが実装します。基底では既にある関係を返します。
     *
     * @param doc ストア
     * @return 関係のモデル（作らない場合は null）
     */
    protected UModelElement createModelElement(EntityStore doc) throws UMLSemanticsException {
        return existing;
    }

    /**
     * Sets up a line just put on its diagram: its ends at the centres of its shapes, drawn in front
     * of everything on the diagram, straight from shape to shape.
     */
    public static void initRelationPresentation(IBinaryRelationPresentation relation) {
        // Both ends are set to (0.5, 0.5), the relative centre of each shape.
        relation.setSourceEnd(0.5, 0.5);
        relation.setTargetEnd(0.5, 0.5);
        // Depth is one below the smallest on the diagram. If the lowest depth is 3, the line gets
        // 2, which puts it in front. A line not yet on a diagram keeps its depth.
        if (relation.getDiagram() != null) {
            relation.setDepth(PresentationUtil.getMinDepth(relation.getDiagram()) - 1);
        }
        PresentationUtil.adjustBinaryRelation(relation);
    }

    private UDiagram diagramOfEnds() {
        // The source shape's diagram is tried first. Next comes the first given presentation, but
        // only if it is an IJomtPresentation; a list starting with anything else falls through to
        // the open diagram.
        if (sourcePresentation != null && sourcePresentation.getDiagram() != null) {
            return sourcePresentation.getDiagram();
        }
        if (diagramPresentations != null && !diagramPresentations.isEmpty()
                && diagramPresentations.get(0) instanceof IJomtPresentation) {
            return ((IJomtPresentation) diagramPresentations.get(0)).getDiagram();
        }
        return currentDiagram();
    }

    private static UDiagram currentDiagram() {
        // With no open diagram view this returns null.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        return view == null ? null : view.getDiagram();
    }
}
