/*
 * Builds a state machine diagram for the submachine state shown in the property view and links
 * that state to the new diagram's state machine. createModelElement runs first and stores the
 * submachine state, which createDiagram and applyDiagramName read later. When the current tab
 * shows anything else, the field stays null and each override falls back to the inherited
 * behaviour.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.AbstractModelTab;

/**
 * サブマシン状態に対応するステートマシン図を作成するコマンド
 *
 */
public class OpenNewStateMachineDgmPropertyViewCommand extends
        CreateStateChartDiagramFromPrjCommand {

    /**
     * Set only by createModelElement; while it is null the inherited creation and naming are used.
     */
    private USubmachineState submachineState;

    @Override
    protected boolean isCreatable(Object element) {
        if (!super.isCreatable(element)) {
            return false;
        }
        // The parent check runs first, so an element it rejects is refused even if it is a
        // submachine state.
        return (element instanceof USubmachineState);
    }

    @Override
    protected UModelElement createModelElement() {
        AbstractModelTab tab = getCurrentModelTab2();
        if (tab != null && tab.getModel() instanceof USubmachineState) {
            submachineState = (USubmachineState) tab.getModel();
            // Takes the first presentation, so the state must be drawn on at least one diagram.
            // The new diagram is owned by the parent of that diagram's simple wrapper.
            IUPresentation p =
                (IUPresentation) submachineState.getPresentations().get(0);
            UDiagram diagram = (p).getDiagram();
            return ((SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram)).getParent();
        }
        return super.createModelElement();
    }

    protected AbstractModelTab getCurrentModelTab2(){
        return AppContext.viewManager.getPropertyView().getCurrentModelTab();
    }

    @Override
    public void createDiagram(EntityStore doc) throws IllegalModelTypeException {
        super.createDiagram(doc);
        // Runs after the inherited creation so getDiagram returns the new diagram, whose state
        // machine becomes the state's submachine.
        if (submachineState != null && getDiagram() instanceof UStateChartDiagram) {
            UStateChartDiagram diagram = (UStateChartDiagram) getDiagram();
            ((SimpleSubmachineState)SimpleUmlUtil.getSimpleUml(submachineState))
                    .setSubmachine(diagram.getStateMachine());
        }
    }

    @Override
    protected void applyDiagramName(EntityStore entityStore, UDiagram diagram) {
        // Both the diagram and its state machine take the submachine state's name.
        if (submachineState != null) {
        	String name = submachineState.getNameString();
            diagram.setNameString(name);
            ((UStateChartDiagram) diagram).getStateMachine().setNameString(name);
        } else {
            super.applyDiagramName(entityStore, diagram);
        }
    }
}
