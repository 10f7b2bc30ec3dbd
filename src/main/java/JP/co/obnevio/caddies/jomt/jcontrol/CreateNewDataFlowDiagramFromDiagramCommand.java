/*
 * Builds a data flow diagram from one selected subactivity (process) state. The state comes either
 * from the selected row of the current matrix (CRUD) view or from the first selected shape in the
 * current diagram view. createDiagramFor clones the state's whole diagram. It then keeps only the
 * matching process shape, its direct neighbours and the transitions between them, and deletes
 * everything else in one delete command. Any neighbour that is a process box is replaced by a new
 * final state placed at its centre. linkSubmachineFromDiagram makes the new activity diagram's
 * state machine the state's submachine, and onDiagramCreated selects the kept shape. The fields
 * subactivityState and matchedPresentation carry state between these overridden hooks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.CrudView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

/**
 * 選択されたサブアクティビティ状態からデータフロー図を作成するコマンドです。<br>
 *
 */
public class CreateNewDataFlowDiagramFromDiagramCommand
    extends CreateDataFlowDiagramFromPrjCommand {

    /**
     * Set by resolveParentModel or createDiagramFor. getDiagramName dereferences it, so it must be
     * non-null before the name is requested.
     */
    private USubactivityState subactivityState;
    /**
     * Shape in the cloned diagram that matched the selected one; if several match, the last one
     * wins. It stays null when nothing matched, and then onDiagramCreated selects nothing.
     */
    private IUPresentation matchedPresentation; // 作成されたデータフロー図の選択element

    /**
     * When a process shape is selected, records its model and returns the parent of the
     * SimpleDiagram that wraps the shape's diagram. Otherwise the base class's resolution is used
     * and subactivityState is left unchanged.
     */
    @Override
    protected UModelElement resolveParentModel() {
        ISubactivityStatePresentation p = findSelectedSubactivityPresentation();
        if (p != null) {
            subactivityState = (USubactivityState) p.getModel();
            SimpleDiagram simpleUml = (SimpleDiagram) SimpleUmlUtil
                .getSimpleUml(p.getDiagram());
            return simpleUml.getParent();
        } else {
            return super.resolveParentModel();
        }
    }

    /**
     * Matrix view first: the header model of the selected row is scanned and its first
     * SubactivityStatePresentation is returned, without the process check used below. If that
     * finds nothing, control falls through to the current diagram view, where only the first
     * selected shape is considered. That shape must be a subactivity presentation that
     * PresentationUtil treats as a process, or null is returned.
     */
    private ISubactivityStatePresentation findSelectedSubactivityPresentation() {
        if (AppContext.viewManager.getCurrentItem() instanceof CrudView) {

            // マトリックスの選択要素を取得します
            CrudView crudView = (CrudView) AppContext.viewManager
                .getCurrentItem();
            JTable table = ((MatrixView) crudView).getTable();
            int row = table.getSelectedRow();

            // マトリックス選択図のshowRowHeaderモデルに所属する図形を取得します
            JP.co.obnevio.caddies.matrix.UMatrixDiagram um = (UMatrixDiagram) crudView
                .getDiagram();
            // getSelectedRow is negative when no row is selected; the empty list skips the loop
            // and lets the diagram-view path run.
            List pres = (row < 0) ? new ArrayList()
                : um.getShowRowHeader(row).getModel().getPresentations();
            for (Iterator iterator = pres.iterator(); iterator.hasNext();) {
                UPresentation model = (UPresentation) iterator.next();
                if (model instanceof SubactivityStatePresentation) {
                    return (SubactivityStatePresentation) model;
                }
            }
        }

        DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
        if (diagramView == null) {
            return null;
        }

        UPresentation[] selectedPres = diagramView.getSelectedPresentations();
        if (selectedPres == null || selectedPres.length == 0) {
            return null;
        }

        // 先頭の選択要素だけを処理します。
        if (!(selectedPres[0] instanceof ISubactivityStatePresentation)) {
            return null;
        }

        ISubactivityStatePresentation p =
            (ISubactivityStatePresentation) selectedPres[0];
        if (!PresentationUtil.isProcessPresentation(p)) {
            return null;
        }
        return p;
    }

    /**
     * Runs only when a state was recorded and the created diagram is an activity diagram. Setting
     * the submachine here is what makes createDiagramFor refuse the same state on a later run.
     */
    @Override
    protected void linkSubmachineFromDiagram() throws IllegalModelTypeException{
        if ((subactivityState != null) && (getDiagram() instanceof UActivityDiagram)) {
            UActivityDiagram ad = (UActivityDiagram) getDiagram();
            SimpleSubactivityState sss = (SimpleSubactivityState) SimpleUmlUtil
                .getSimpleUml(subactivityState);
            sss.setSubmachine(ad.getStateMachine());
        }
    }

    /**
     * Selection happens only when a shape matched and a diagram view is currently open.
     */
    @Override
    protected void onDiagramCreated(UDiagram diagram) {
        if ((matchedPresentation != null)
            && (AppContext.viewManager.getCurrentDiagramView() != null)) {
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(matchedPresentation);
        }
    }

    /**
     * 図を作成します。<br>
     *
     * @param es EntityStore
     * @param parent UModelElement
     * @return UDiagram
     */
    @Override
    protected UDiagram createDiagramFor(EntityStore es, UModelElement parent) {

        // Covers the case where resolveParentModel took the base-class branch; no selected process
        // shape means no diagram.
        if (subactivityState == null) {
            ISubactivityStatePresentation p = findSelectedSubactivityPresentation();
            if (p == null) {
                return null;
            }
            subactivityState = (USubactivityState) p.getModel();
        }

        // A state that already has a submachine gets an error dialog and no diagram, which allows
        // one data flow diagram per state.
        if (subactivityState.getSubmachine() != null) {
            MessageDialogs.showErrorMessage("app",
                "cannot.create_nested_dataflowdiagram.message");
            return null;
        }

        // The selected shape is looked up again because cloning needs its diagram and matching
        // needs its name and location.
        ISubactivityStatePresentation p = findSelectedSubactivityPresentation();
        if (p != null) {
            UDiagram diagram = cloneDiagram(es, p.getDiagram());
            removeUnmatchedPresentations(diagram, p);
            setAutoOpen(false);
            return diagram;
        }
        return null;
    }

    /**
     * Collects the shapes to keep from a snapshot array, so shapes added to the diagram while
     * collecting do not disturb the loop. Every presentation not in the keep list is then deleted
     * without confirmation. Example: the diagram has A→B, where B is a process box, and A→C.
     * Selecting A keeps A, C, both transition lines and a new final state at B's centre; B itself
     * is deleted.
     */
    private void removeUnmatchedPresentations(UDiagram diagram,
            ISubactivityStatePresentation subact) {
        List presentations = diagram.getPresentations();
        IJomtPresentation[] jps = (IJomtPresentation[]) presentations
            .toArray(new IJomtPresentation[presentations.size()]);
        List matches = new ArrayList();
        for (int i = 0; i < jps.length; i++) {
            IJomtPresentation jp = jps[i];
            // A clone can match more than once; each match adds its neighbours to the keep list.
            if (isSamePresentation(subact, jp)) {
                matchedPresentation = jp;
                collectConnectedPresentations(diagram, jp, matches);
            }
        }

        List unmatched = new ArrayList();
        for (Iterator iterator = presentations.iterator(); iterator.hasNext();) {
            UPresentation p = (UPresentation) iterator.next();
            if (!matches.contains(p)) {
                unmatched.add(p);
            }
        }

        DeleteFromDgmCommand delete = new DeleteFromDgmCommand();
        delete.setConfirm(false);
        delete.setPresentations((IUPresentation[]) unmatched
                .toArray(new IUPresentation[unmatched.size()]));
        delete.setDiagram(diagram);
        executeCommand(delete);
    }

    /**
     * Clone and source are different objects, so a match means a process shape with an equal name
     * and exactly equal x and y. Example: "Order" at (120.0, 80.0) matches only a clone named
     * "Order" at exactly (120.0, 80.0).
     */
    private boolean isSamePresentation(
        ISubactivityStatePresentation subactivity, IJomtPresentation target) {
        return PresentationUtil.isProcessPresentation(target)
            && target.getName().equals(subactivity.getName())
            && subactivity.getLocation().getX() == target.getLocation().getX()
            && subactivity.getLocation().getY() == target.getLocation().getY();
    }

    /**
     * Walks one level only: the shape itself, then each outgoing transition's target and each
     * incoming transition's source, plus the first line of each transition. The neighbours' own
     * transitions are not followed. A neighbour is represented by the first presentation of its
     * model element.
     */
    private void collectConnectedPresentations(UDiagram diagram,
        IUPresentation jp, List matches) {
        matches.add(jp);
        USubactivityState act = (USubactivityState) jp.getModel();

        // 遷移先の子アクティビティ処理
        for (Iterator iter = act.getOutgoings().iterator(); iter.hasNext();) {
            UModelElement obj = (UModelElement) iter.next();
            if (obj == null) {
                continue;
            }
            if (obj instanceof UTransition) {
                UTransition transition = (UTransition) obj;
                UStateVertex targetTransition = transition.getTarget();
                JomtPresentation targetPresentation = (JomtPresentation) targetTransition
                    .getPresentations().get(0);
                // A process-box target is not kept. A final state is created at its centre, and
                // the transition's target end is moved to that state's midpoint (0.5, 0.5), so the
                // line still has something to end on after the box is deleted.
                if (TaggedValueUtil.isProcessBox(targetTransition)) {
                    IFinalStatePresentation finalPresentation =
                        createFinalStatePresentation(diagram,
                            (ISubactivityStatePresentation) targetPresentation);

                    // 線の終点をオフセット (接続相手がfinal presentationの場合)
                    ModRelationPntsCommand cmd = new ModRelationPntsCommand();
                    cmd.setPresentation((ITransitionPresentation) transition
                        .getPresentations().get(0));
                    cmd.setTargetPresentation(finalPresentation); // 接続相手を終点presentationに修正
                    cmd.setTargetEnd(0.5, 0.5); // 真ん中 MidPoint
                    // Runs without its own transaction, like every sub-command in this class.
                    cmd.setUseTransaction(false);
                    executeCommand(cmd);

                    matches.add(finalPresentation);
                } else {
                    matches.add(targetPresentation);
                }

                // A transition with no presentation adds nothing for the line itself; its end
                // shape is still kept.
                if (obj.getPresentations().size() > 0) {
                    matches.add(obj.getPresentations().get(0));
                }
            }
        }

        // 遷移元の子アクティビティ処理
        for (Iterator iter = act.getIncomings().iterator(); iter.hasNext();) {
            UModelElement obj = (UModelElement) iter.next();
            // instanceof is false for null, so null entries are skipped here as well.
            if (obj instanceof UTransition) {
                UTransition transition = (UTransition) obj;
                UStateVertex sourceTransition = transition.getSource();
                JomtPresentation sourcePresentation = (JomtPresentation) sourceTransition
                    .getPresentations().get(0);
                // Mirror of the outgoing case: a process-box source is replaced by a final state,
                // and the transition's source end moves to its midpoint.
                if (TaggedValueUtil.isProcessBox(sourceTransition)) {
                    IFinalStatePresentation finalPresentation =
                        createFinalStatePresentation(diagram,
                            (ISubactivityStatePresentation) sourcePresentation);

                    // 線の始点をオフセット (接続相手がfinal presentationの場合)
                    ModRelationPntsCommand cmd = new ModRelationPntsCommand();
                    cmd.setPresentation((ITransitionPresentation) transition.getPresentations()
                              .get(0));
                    cmd.setSourcePresentation(finalPresentation); // 接続相手を始点presentationに修正
                    cmd.setSourceEnd(0.5, 0.5); // 真ん中 MidPoint
                    cmd.setUseTransaction(false);
                    executeCommand(cmd);

                    matches.add(finalPresentation);
                } else {
                    matches.add(sourcePresentation);
                }

                if (obj.getPresentations().size() > 0) {
                    matches.add(obj.getPresentations().get(0));
                }
            }
        }
    }

    /**
     * Places the new final state at the replaced shape's centre. useSpecifiedLocation makes the
     * create command keep that location, and the same presentation object is returned so callers
     * can attach lines to it.
     */
    private IFinalStatePresentation createFinalStatePresentation(UDiagram diagram,
        ISubactivityStatePresentation target) {
        IFinalStatePresentation finalPresentation = new FinalStatePresentation();
        finalPresentation.setLocation(new Pnt2d(target.getCenterX(), target
            .getCenterY()));

        CreateFinalStateCommand createCmd = new CreateFinalStateCommand();
        createCmd.setUseTransaction(false);
        createCmd.setDiagram(diagram);
        createCmd.setPresentation(finalPresentation);
        createCmd.setUseSpecifiedLocation(true);
        executeCommand(createCmd);

        return finalPresentation;
    }

    /**
     * Clones the source diagram through CloneModelFromPrjCommand without opening it and returns
     * the clone the command produced.
     */
    private UDiagram cloneDiagram(EntityStore es, UDiagram diagram) {
        CloneModelFromPrjCommand clone = new CloneModelFromPrjCommand();
        clone.setUseTransaction(false);
        clone.setSourceModel(diagram);
        clone.setOpenDiagram(false);
        executeCommand(clone);

        return (UDiagram) clone.getClonedModel();
    }

    /**
     * name for diagram<br>
     *
     * @return String
     */
    @Override
    public String getDiagramName() {
        // Newlines in the state's full name become spaces; for example "Receive\nOrder" gives
        // "Receive Order".
        return subactivityState.getFullName().replaceAll("\n", " ");
    }

    /**
     * Exposes the kept shape to callers; it is null if no clone shape matched.
     */
    public IUPresentation getMatchedPresentation() {
        return matchedPresentation;
    }

}
