package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * What an export does before it reads the model: the text being typed in the current diagram
 * view is taken as it stands, so that the file holds what the user sees.
 */
public class ExportSupport {

    private ExportSupport() {
    }

    public static void prepare() {
        // Without a view manager there is no typed text to take, so nothing is done.
        if (AppContext.viewManager != null) {
            AppContext.viewManager.stopEditing();
        }
    }
}
