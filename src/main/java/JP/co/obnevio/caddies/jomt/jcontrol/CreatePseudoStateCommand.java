/*
 * Creates a pseudostate of a kind chosen by the subclass, either from a diagram's popup or with
 * its diagram and presentation set up front. execute() fills in missing inputs, checks
 * canCreate(), then passes perform(doc) to ModelTransaction. perform() makes the model, adds it to
 * the parent composite state, names it, puts its presentation on the diagram and checks
 * well-formedness. perform() can also be called directly inside a caller's own transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 状態図やアクティビティ図に擬似状態（開始、分岐、フォーク、ジョイン、マージ、履歴…）を作るコマンドの
 * 基底クラスです。<br>
 * 作れるかを確かめ（{@link #canCreate()}）、トランザクションの中で {@link #createPseudostate(EntityStore)}
 * で擬似状態を作って入れ物の複合状態（指定が無ければ図の状態機械のトップ）に加え、
 * プレゼンテーションを図に加えます。失敗すればトランザクションを中止します。
 */
public class CreatePseudoStateCommand extends BaseCommand {

    /** 置く図 */
    protected UDiagram diagram;

    /** 入れ物の複合状態（null なら図の状態機械のトップ） */
    protected UCompositeState parentState;

    /** 擬似状態のプレゼンテーション */
    protected IJomtPresentation presentation;

    /** 作った擬似状態 */
    protected UPseudostate createdModel;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setParentState(UCompositeState state) {
        this.parentState = state;
    }

    public void setPresentation(IJomtPresentation presentation) {
        this.presentation = presentation;
    }

    public UPseudostate getCreatedModel() {
        return createdModel;
    }

    /**
     * The state set by the setters is read here. The popup branch fills in only a diagram and
     * presentation that were not already given.
     */
    @Override
    public void execute() {
        // The store is fetched before any defaults are worked out, because it is passed as-is to
        // the transaction and to perform.
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // run from a diagram's popup: on the open diagram, where the popup was opened
        if (diagram == null && presentation == null && getClickedPoint() != null
                && AppContext.viewManager != null && AppContext.viewManager.getCurrentDiagramView() != null) {
            // Taken only when neither diagram nor presentation was set, a point was clicked, and a
            // diagram view is open. The presentation comes from the overridable
            // createPresentation() and is placed at the clicked point.
            diagram = AppContext.viewManager.getCurrentDiagram();
            presentation = createPresentation();
            presentation.setLocation(new Pnt2d(getClickedPoint().getX(), getClickedPoint().getY()));
        }
        // Defaulting here, before canCreate(), lets a subclass check see the composite state that
        // will receive the pseudostate. It stays null for a diagram that is not a state chart.
        if (parentState == null) {
            parentState = topStateOf(diagram);
        }
        // A refused creation ends with state 1 and never opens a transaction, so the store is left
        // untouched.
        if (!canCreate()) {
            setEndState(1);
            return;
        }
        // The first lambda clears createdModel and the second does the work, so the result is set
        // only by perform.
        ModelTransaction.run(this, doc, true, () -> createdModel = null, () -> perform(doc));
    }

    /**
     * Creates the pseudostate in the caller's transaction; the rule violations (message keys) and
     * a missing transaction reach the caller, and no dialog is shown.
     */
    public void perform(EntityStore doc) throws UMLSemanticsException {
        // Repeated from execute() because callers may skip execute() and call perform directly.
        if (parentState == null) {
            parentState = topStateOf(diagram);
        }
        // Registers the store with SimpleUmlUtil before any model is built, so the getSimpleUml
        // call made later in addToDiagram has this store set.
        SimpleUmlUtil.setEntityStore(doc);
        createdModel = createPseudostate(doc);
        // With no parent state (not a state chart, or a machine without one) the pseudostate is
        // made but not attached to any state.
        if (parentState != null) {
            parentState.addSubvertex(createdModel);
        }
        // A null or empty name leaves the pseudostate unnamed rather than giving it an empty name.
        if (name != null && name.length() > 0) {
            createdModel.setNameString(name);
        }
        // Done after the model is complete, so the presentation is bound to the final element.
        // ensureWellFormed runs last and sees both model and presentation.
        addToDiagram(doc, diagram, presentation, createdModel);
        createdModel.ensureWellFormed();
    }

    /** @return 図の状態機械のトップの複合状態（無ければ null） */
    static UCompositeState topStateOf(UDiagram diagram) {
        // The top of the diagram's state machine is cast to a composite state. If there is no
        // machine, or the diagram is not a state chart, the result is null.
        if (diagram instanceof UStateChartDiagram && ((UStateChartDiagram) diagram).getStateMachine() != null) {
            return (UCompositeState) ((UStateChartDiagram) diagram).getStateMachine().getTop();
        }
        return null;
    }

    /** プレゼンテーションをストアに加え、モデルの表示として図に加えます。 */
    static void addToDiagram(EntityStore doc, UDiagram diagram, IUPresentation presentation, UModelElement model) {
        // If either the presentation or the diagram is missing, only the model exists and nothing
        // is drawn. Otherwise the presentation is stored before the diagram links it to the model.
        if (presentation != null && diagram != null) {
            doc.addEntity(presentation);
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, model);
        }
    }

    /** @return 図に置く擬似状態のプレゼンテーション（基底では開始状態のもの） */
    protected IJomtPresentation createPresentation() {
        return new InitialStatePresentation();
    }

    /** @return 作ってよいなら true（基底では常に作れる） */
    protected boolean canCreate() {
        return true;
    }

    /**
     * 擬似状態を作ります。サブクラスが種類を決めます。基底では開始状態を作ります。
     *
     * @param doc ストア
     * @return 擬似状態
     */
    protected UPseudostate createPseudostate(EntityStore doc) {
        return createPseudostate(doc, UPseudostateKind.INITIAL);
    }

    /** @return 種類を指定して作った擬似状態（ストアに加えたもの） */
    protected static UPseudostate createPseudostate(EntityStore doc, UPseudostateKind kind) {
        // The new pseudostate is added to the store before its kind is set, so the kind is set on
        // an entity the store already holds.
        UPseudostate pseudostate = new UPseudostateImp();
        doc.addEntity(pseudostate);
        pseudostate.setKind(kind);
        return pseudostate;
    }
}
