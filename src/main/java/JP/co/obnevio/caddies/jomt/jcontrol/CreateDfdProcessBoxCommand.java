/*
 * Turns a data flow diagram or an action state into a process box: a subactivity state tagged
 * jude.dfd.kind.processbox, placed in the parent state or in the top state of the target diagram's
 * state machine. isValidTarget requires the target and each candidate diagram to be data flow
 * diagrams. It also rejects a candidate that is the target itself, its parent, or already owned by
 * a diagram. Presentations come from newSubmachinePresentation, which subclasses can override, and
 * onProcessBoxCreated is called once the new state is named and well-formed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;

import java.util.Iterator;

/**
 * データフロー図・活動図のプロセスボックスを作成するコマンドクラスです。
  */
public class CreateDfdProcessBoxCommand extends CreateSubmachineStateCommand {

    /**
     * プロセスボックスを作成します。
     *
     * @param model 元となるモデル要素（図またはアクション状態）
     * @return 生成されたプロセスボックス
     */
    @Override
    protected UModelElement createModelElement(UModelElement model) {

        // Only a data flow diagram or a UActionState is accepted; anything else returns null and
        // creates nothing.
        if (model instanceof UDiagram) {
            if (!PresentationUtil.isDataFlowDiagram((UDiagram) model)) {
                return null;
            }
        } else {
            if (!(model instanceof UActionState)) {
                return null;
            }
        }
        // Without a preset parent, the target diagram must be a UStateChartDiagram, and its state
        // machine's top state is used.
        if (parentState == null) {
            parentState =
                (UCompositeState) ((UStateChartDiagram) targetDiagram)
                    .getStateMachine()
                    .getTop();
        }
        Project project = AppContext.projectAccess.getCurrentProject();
        JomtEntityStore doc = project.doc;
        SimpleSubactivityState simpleState =
            new SimpleSubactivityState(doc);
        UActivityGraph g = null;
        // Only an activity diagram supplies a graph; an action state yields a subactivity state
        // with a null graph.
        if (model instanceof UActivityDiagram) {
            g = ((UActivityDiagram) model).getActivityGraph();
        }
        USubactivityState subState =
            simpleState.createSubactivityState(parentState, g);

        simpleState.setTaggedValue(
            "jude.dfd.kind.processbox",
            "true");
        // After this, label always equals the model's name; for example, label "P" and name "Q"
        // give "Q".
        if (label == null || !label.equals(model.getNameString())) {
            label = model.getNameString();
        }
        // An empty name gets the localized default plus the counter; for example, a counter of 2
        // gives the label followed by "2" and leaves 3.
        if (label.equals("")) {
            label =
                AppContext2
                    .getInstance()
                    .getString("dfd.processBox.label")
                    + (project.dfdProcessBoxNum++);
        }

        simpleState.setName(label);
        // The state is made well-formed after naming and before the hook runs.
        subState.ensureWellFormed();
        onProcessBoxCreated(model);

        return subState;
    }

    /**
     * ProcessBoxが生成された時の処理を行います。
     * サブクラスから特殊な処理をする場合には、オーバーライドします。
     *
     * @param model 置き換え元のモデル要素
     */
    protected void onProcessBoxCreated(UModelElement model) {
    }

    /* (非 Javadoc)
     * @see CreateSubmachineStateCommand#createPresentation(UDiagram, UModelElement)
     */
    @Override
    protected IJomtPresentation createPresentation(
        UDiagram diagram,
        UModelElement element) {

        ISubactivityStatePresentation sp = null;
        // A presentation is built only for a USubactivityState; any other element returns null.
        if (element instanceof USubactivityState) {
            sp = newSubmachinePresentation();
        }
        if (sp == null) {
            return null;
        }
        sp.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        sp.setIdVisibility(true);
        return sp;
    }

    /* (非 Javadoc)
     * @see CreateSubmachineStateCommand#isValidTarget()
     */
    @Override
    protected boolean isValidTarget() {
        // A target that is not a data flow diagram is rejected without a message.
        if (!PresentationUtil
            .isDataFlowDiagram(
                targetDiagram)) {
            return false;
        }
        // Only diagram candidates are checked; action states always pass.
        Iterator it = targets.iterator();
        while (it.hasNext()) {
            UModelElement cand = (UModelElement) it.next();
            if (cand instanceof UDiagram) {
                if (cand == targetDiagram) {
                    MessageDialogs.showErrorMessage(
                        "uml",
                        "dfd_process_forbid_to_self.message");
                    return false;
                }
                // A candidate that is not a data flow diagram is rejected without a message.
                if (!PresentationUtil
                    .isDataFlowDiagram(
                        (UDiagram) cand)) {
                    return false;
                }
                // Adding the target's own parent diagram would create a loop, so it is refused.
                if (cand == PresentationUtil.getParentDiagram(
                    (UActivityDiagram) targetDiagram)) {
                    MessageDialogs.showErrorMessage(
                        "uml",
                        "loop_dfd_process_forbid_to_add.message");
                    return false;
                }
                // A candidate already owned by a diagram is always rejected; only the message
                // differs, depending on whether the owner is the target.
                if (PresentationUtil
                    .hasOwnerDiagram(
                        (UActivityDiagram) cand)) {
                    if (PresentationUtil.getOwnerDiagram(
                        (UActivityDiagram) cand) == targetDiagram) {
                        MessageDialogs.showErrorMessage(
                            "uml",
                            "dfd_process_forbid_same_child_dfd.message");
                        return false;
                    } else {
                        MessageDialogs.showErrorMessage(
                            "uml",
                            "dfd_process_forbid_two_parent.message");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * サブマシン状態のプレゼンテーションを作成して返します。
     * 実際に作成するサブマシン状態のプレゼンテーションを変更するには、各図のコマンドクラス
     * でこのメソッドをオーバーライドして、インスタンス化するクラスを変更します。
     * @return サブマシン状態のプレゼンテーション
     */
    protected ISubactivityStatePresentation newSubmachinePresentation() {

        // The default is a plain SubactivityStatePresentation.
        return new SubactivityStatePresentation();
    }
}
