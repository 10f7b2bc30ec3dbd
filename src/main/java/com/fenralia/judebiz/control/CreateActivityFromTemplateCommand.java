package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateActivityDiagramFromTemplateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubactivityStateCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.HashSet;
import java.util.Set;

/**
 * Places an activity built from a template on the current activity diagram: the activity diagram
 * of a template file (chosen in a dialog) is copied beside the current diagram, and a subactivity
 * state that stands for the copy is put at the location. The argument "current,new" gives the
 * editor's tab of the current diagram and the tab the copy would take: where they differ, the
 * copy is opened in its new tab; where they are the same, the current diagram stays in front.
 */
public class CreateActivityFromTemplateCommand extends CreateSubactivityStateCommand {

    private boolean openCopy;

    @Override
    public void setArgumentString(String arg) {
        super.setArgumentString(arg);
        // Reset first, so that a null argument, or one without two indices, leaves the copy
        // unopened.
        openCopy = false;
        if (arg != null) {
            String[] indices = arg.split(",");
            // For example, "0, 1" opens the copy, while "2,2" or "2" does not; spaces around an
            // index are ignored.
            openCopy = indices.length == 2 && !indices[0].trim().equals(indices[1].trim());
        }
    }

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        // Works only on an activity diagram; on any other diagram, or with no diagram view, the
        // command does nothing.
        if (view == null || !(view.getDiagram() instanceof UActivityDiagram)) {
            return;
        }
        UDiagram current = view.getDiagram();
        CreateActivityDiagramFromTemplateCommand template = new CreateActivityDiagramFromTemplateCommand();
        template.setOwner(current.getNamespace());
        // The copy is opened only where it takes a tab of its own.
        template.setAutoOpen(openCopy);
        executeCommand(template);
        UDiagram copy = template.getDiagram();
        // Where no copy was made, the command ends with state 1 and places nothing.
        if (copy == null) {
            setEndState(1);
            return;
        }
        Set elements = new HashSet();
        elements.add(copy);
        // The subactivity state is made for the copy and put on the current diagram.
        setTargets(elements);
        setTargetDiagram(current);
        super.execute();
    }
}
