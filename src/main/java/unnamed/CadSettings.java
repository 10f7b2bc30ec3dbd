package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/** The settings of the content assist of diagram labels. */
public class CadSettings {

    private static final CadSettings INSTANCE = new CadSettings();

    public static CadSettings getInstance() {
        return INSTANCE;
    }

    /** Whether the assist is on (diagram.editor.content_assist). */
    public boolean isEnabled() {
        // The setting is read anew on each call, so a change to it shows on the next check.
        return AppContext.ViewList.getBoolean("diagram.editor.content_assist");
    }
}
