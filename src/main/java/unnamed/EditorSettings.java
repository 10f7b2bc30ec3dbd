package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/** The settings of in-place editing on diagrams: whether the content assist completes names. */
public class EditorSettings {

    private static final EditorSettings INSTANCE = new EditorSettings();

    public static EditorSettings getInstance() {
        return INSTANCE;
    }

    /** Whether names are completed while typing (diagram.editor.content_assist). */
    public boolean getCompletionSettings() {
        return AppContext.ViewList.getBoolean("diagram.editor.content_assist");
    }

    public boolean getValue() {
        // Same as getCompletionSettings. It is read from the preferences on each call, so changes
        // apply at once.
        return getCompletionSettings();
    }
}
