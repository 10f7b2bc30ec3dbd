/*
 * Specializes action state creation for an accept time event: the command is renamed after it and
 * given kind 1 and trigger "time", and the new presentation takes the default size of the matching
 * stereotype geometry.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeGeometry;

public class CreateAcceptTimeEventMode extends CreateActionStateMode {
    protected void configureCommand(CreateActionStateCommand command) {
        command.setName("accept_time_event");
        command.setKind(1);
        command.setTrigger("time");
    }

    protected void configurePresentation(IJomtPresentation presentation) {
        ILabelPresentation actionState = (ILabelPresentation) presentation;
        StereotypeGeometry sg = StereotypeGeometry.forName("accept_time_event");
        // Without a known geometry the presentation keeps the size it was created with.
        if (sg != null) {
            actionState.setWidth(sg.getDefaultSize().x);
            actionState.setHeight(sg.getDefaultSize().y);
        }
    }
}
