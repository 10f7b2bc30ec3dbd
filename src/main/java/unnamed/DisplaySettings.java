package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/** How diagram labels are shown while edited: in UML 1.4 notation or not. */
public class DisplaySettings {

    private static final DisplaySettings INSTANCE = new DisplaySettings();

    public static DisplaySettings getInstance() {
        return INSTANCE;
    }

    public boolean getValue() {
        // Read from the preferences on each call, so a change takes effect at once.
        return AppContext.ViewList.getBoolean("basic.show_with_uml14_notation");
    }
}
