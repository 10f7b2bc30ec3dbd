/*
 * Creates a data-flow diagram from the project tree, only under a package, as an activity diagram
 * tagged as a DFD. A view setting picks its notation, and project counters name both its state
 * machine and the diagram. Enter on a label being edited runs the editor's Enter command for
 * tagged values and otherwise goes to the superclass.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

public class CreateDataFlowDiagramFromPrjCommand extends
        CreateDiagramFromPrjCommand {

    /**
     * <en>Returns true if the superclass accepts the selected node and it is a package.</en>
     *
     * @param selectedNode
     * @return boolean
     */
    @Override
    protected boolean isCreatable(Object selectedNode) {
        boolean result = false;

        if (super.isCreatable(selectedNode)) {
            if (selectedNode instanceof UPackage) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected UModelElement createModelElement() {
        // The owner is the existing project model; no new element is created.
        return ERModelManager.getProjectModel();
    }

    @Override
    protected UDiagram createDiagramFor(
        EntityStore modelEntityRepository,
        UModelElement owner) {

        SimpleActivityDiagram sDiagram = new SimpleActivityDiagram(modelEntityRepository);
        UDiagram diagram = sDiagram.createDiagram(owner);

        // diagram type
        sDiagram.setDiagramType("Activity Diagram");

        // DFD Tagged Value
        sDiagram.setTaggedValue("jude.dfd.diagram", "true");

        // A true setting selects "DeMarco" and false selects "Gane/Sarson".
        if (AppContext.ViewList.getBoolean(
                            "ui.sysprop.group.dfd.notation.selected")) {
            // dfd-notation
            sDiagram.setTaggedValue("jude.dfd.notation", "DeMarco");
        } else {
            // dfd-notation
            sDiagram.setTaggedValue("jude.dfd.notation", "Gane/Sarson");
        }

        // Post-increment: a count of 3 yields the label plus "3" and leaves 4 for the next
        // activity graph.
        String defaultName =
            AppContext2.getResources().getString("uml.activity_graph.label")
                + AppContext.ProjectAccess.getCurrentProject().activityGraphNum++;

        ((UActivityDiagram) diagram).getStateMachine().setNameString(defaultName);

        return diagram;
    }

    /**
     * DataFlowDiagramのデフォルト名称を生成する。<BR>
     *
     *
     * @return DataFlowDiagramのデフォルト名称
     */
    @Override
    protected String getDefaultName() {
        // Each call uses up one number from the data-flow counter, so calling this twice skips a
        // number.
        String name = AppContext2.getResources().getString("data_flow_diagram.label")
            + AppContext.ProjectAccess.getCurrentProject().dataFlowDiagramNum++;
        return name;
    }

    @Override
    protected void applyDiagramName(EntityStore modelEntityRepository, UDiagram diagram) {

        // The diagram, separate from its state machine, gets the data-flow default name.
        SimpleDiagram spDgm = new SimpleDiagram(modelEntityRepository, diagram);
        spDgm.setName(getDefaultName());
    }

    @Override
    protected void handleEnterKey() {
        // With no current view or no label being edited, Enter does nothing.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();

        if (view == null) {
            return;
        }

        LabelFigure labelFigure = view.getEditingLabel();

        if (labelFigure == null) {
            return;
        }

        Object hm = labelFigure.getLabelTarget();
        // Targets that are not ModelRef are ignored entirely, without reaching the superclass
        // handler.
        if (hm instanceof ModelRef) {
            // tagged value label
            if (((ModelRef) hm).getElement() instanceof UTaggedValue) {
                executeCommand("DgmEditorPressedEnter");
            } else {
                super.handleEnterKey();
            }
        }
    }
}
