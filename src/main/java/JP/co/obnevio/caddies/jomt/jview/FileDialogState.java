package JP.co.obnevio.caddies.jomt.jview;

/** Whether a project file dialog is active; SwingFileDialogPeer clears it when its dialog is cancelled. */
public class FileDialogState {

    /**
     * False until setActive(true); nothing in this class clears it by itself.
     */
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
