package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * The editor side of a diagram view that the mode controller drives: the command of the mode
 * chosen (the pressed button of the view's tool palette), the index of the selection manager,
 * and the options of the mode tool bar, which are user settings (diagramview.modetoolbar.lock).
 */
public class DiagramEditorPeer {

    private final DiagramView view;
    private int commandIndex;

    public DiagramEditorPeer(DiagramView view) {
        this.view = view;
    }

    public boolean isOptionEnabled(String key) {
        // The setting is read from ViewList on every call and is not kept here.
        return AppContext.ViewList.getBoolean(key);
    }

    /** The mode command now in force; the palette shows its button pressed. */
    public void setCommand(String command) {
        // Only the palette's pressed button changes here.
        view.getToolPalette().selectButton(command);
    }

    /** The index of the selection manager in force. */
    public void setCommandIndex(int index) {
        // The index is stored as given, with no range check.
        this.commandIndex = index;
    }
}
