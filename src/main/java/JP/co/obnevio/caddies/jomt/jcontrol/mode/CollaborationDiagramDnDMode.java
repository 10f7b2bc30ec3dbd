/*
 * Decides which classifiers may be dropped onto a collaboration diagram and turns a drop into a
 * command that creates classifier roles at the drop point. isAcceptable filters each dragged
 * element by type, tagged values and one view setting; dropModelElements builds the creation
 * command from the dropped set and fires it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleDnDCommand;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

import unnamed.CommandEvent;

public class CollaborationDiagramDnDMode extends DiagramDnDMode {
    protected boolean isAcceptable(Object modelElement) {
        // Only classifiers qualify.
        if (!(modelElement instanceof UClassifier)) {
            return false;
        }
        // Components, nodes, artifacts, ER entities and classifiers tagged as ER domain, external
        // entity, datastore, requirement or test case are refused; any other classifier is
        // accepted.
        if (!(modelElement instanceof UComponent ||
                modelElement instanceof UNode ||
                modelElement instanceof UArtifact ||
                modelElement instanceof EREntity ||
                TaggedValueUtil.isErDomain( (UClassifier) modelElement) ||
                TaggedValueUtil.isExternalEntity( (UClassifier)
                                                 modelElement) ||
                TaggedValueUtil.isDatastore( (UClassifier) modelElement) ||
                TaggedValueUtil.isRequirement( (UClassifier)
                                              modelElement) ||
                TaggedValueUtil.isTestCase( (UClassifier)
                                           modelElement))
           ) {
            // Use cases pass only when the view setting for use case base classes is on.
            if (modelElement instanceof UUseCase) {
                return AppContext.ViewList.getBoolean(
                        "basic.seq_col.allow_usecase_base_class");
            }
            return true;
        }
        return false;
    }

    protected void dropModelElements(DropTargetDropEvent event,
                                     Set modelElements) {
        // The command gets the dropped elements, the current diagram and the drop point in diagram
        // coordinates, and it is fired with the canvas as source and zero id and modifiers.
        CreateClassifierRoleDnDCommand command = new
                CreateClassifierRoleDnDCommand();
        command.setModelElements(modelElements);
        command.setDiagram(diagramView.getDiagram());
        command.setLocation(toDiagramPoint(event));

        fireCommand(new CommandEvent(
                diagramView.getCanvas(), 0,
                "CreateClassifierRoleDnD", command, 0));
    }
}
