/*
 * Handles drops onto a composite structure diagram: it packs the view, the raw drop event, the
 * dropped elements and the inherited target presentation into a CreateDndPresentationCommand,
 * fires it and then clears the selection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

import unnamed.CommandEvent;

public class CompositeStructureDiagramDnDMode extends DiagramDnDMode {
    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode#
     *      dropModelElements(
     *      java.awt.dnd.DropTargetDropEvent, java.util.Set)
     */
    protected void dropModelElements(DropTargetDropEvent event,
                                     Set modelElements) {
        CreateDndPresentationCommand command =
                new CreateDndPresentationCommand();
        command.setDiagramView(diagramView);
        command.setDropEvent(event);
        command.setSelectedElements(modelElements);
        command.setTargetPresentation(targetPresentation);
        fireCommand(new CommandEvent(diagramView.getCanvas(), 0,
                "CreateDndPresentationCommand", command, 0));
        setSelection(null, true);
    }

}
