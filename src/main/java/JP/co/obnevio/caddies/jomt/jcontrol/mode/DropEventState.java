/*
 * Wraps a drop event by copying its context, location, drop and source actions and local-transfer
 * flag into a new event, and records completion and acceptance so that acceptDrop reaches the
 * underlying event only on its first call.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.dnd.DropTargetDropEvent;

public class DropEventState extends DropTargetDropEvent {
    private boolean dropCompleted = false;

    private boolean dropAccepted = false;

    public DropEventState(DropTargetDropEvent prev) {
        super(prev.getDropTargetContext(), prev.getLocation(), prev
                .getDropAction(), prev.getSourceActions(), prev
                .isLocalTransfer());
    }

    public void dropComplete(boolean success) {
        super.dropComplete(success);
        dropCompleted = true;
    }

    public boolean isDropCompleted() {
        return dropCompleted;
    }

    /**
     * Later calls skip super.acceptDrop, but the flag is still set, so canAcceptDrop stays false
     * after the first call.
     */
    public void acceptDrop(int dropAction) {
        if (canAcceptDrop()) {
            super.acceptDrop(dropAction);
        }
        dropAccepted = true;
    }

    public boolean canAcceptDrop() {
        return !dropAccepted;
    }

}
