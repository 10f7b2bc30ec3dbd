/*
 * Finds the diagram nested under an element and opens it with OpenDiagramEditorCommand. The
 * element is the one set by setModel, or else the model of the single presentation selected in the
 * current diagram view. If no element or nested diagram is found, execute returns without opening
 * anything or setting an end state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.BaseCommand;

/**
 * 入れ子の図を開くコマンド。サブマシン状態はそのサブマシンの図を、相互作用の利用は参照先の相互作用の
 * 図を開きます。モデルが設定されていなければ、現在の図で選ばれている要素のモデルを使います。
 */
public class OpenNestedDiagramCommand extends BaseCommand {

    private UModelElement model;

    public void setModel(UModelElement model) {
        this.model = model;
    }

    @Override
    public void execute() {
        // A model set through setModel takes precedence over the selection.
        UModelElement target = model != null ? model : getSelectedModel();
        UDiagram diagram = getNestedDiagram(target);
        if (diagram == null) {
            return;
        }
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setDiagram(diagram);
        executeCommand(open);
    }

    /**
     * @return 入れ子の図（無ければ null）
     */
    static UDiagram getNestedDiagram(UModelElement element) {
        // A submachine state without a submachine yields null.
        if (element instanceof USubmachineState) {
            USubmachineState state = (USubmachineState) element;
            return state.getSubmachine() == null ? null : state.getSubmachine().getDiagram();
        }
        // For an interaction use, the diagram comes from the referred interaction's context. A
        // missing interaction or context falls through to null.
        if (element instanceof UInteractionUse) {
            UInteraction interaction = ((UInteractionUse) element).getRefersTo();
            if (interaction != null && interaction.getContext() != null) {
                return interaction.getContext().getDiagram();
            }
        }
        // Any other element, including null (instanceof is false for it), yields null.
        return null;
    }

    private UModelElement getSelectedModel() {
        if (AppContext.viewManager == null) {
            return null;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return null;
        }
        UPresentation[] selected = view.getSelectedPresentations();
        // Exactly one presentation must be selected; zero or several yield null, so nothing is
        // opened.
        if (selected == null || selected.length != 1) {
            return null;
        }
        return selected[0].getModel();
    }
}
