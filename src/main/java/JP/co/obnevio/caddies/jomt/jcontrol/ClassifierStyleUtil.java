package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;

/**
 * The style a classifier presentation placed by a command takes from the user's settings: where
 * a default size is set for its kind ("default_size.class..."), it gets that size and is no
 * longer resized to its content; otherwise it keeps fitting its content.
 */
public class ClassifierStyleUtil {

    private ClassifierStyleUtil() {
    }

    public static void applyStyle(IClassifierPresentation presentation) {
        PresentationDefaultSize size = new PresentationDefaultSize(presentation);
        // With no default size set for this kind, auto-resize and the current size are left
        // untouched, so the presentation keeps fitting its content.
        if (size.isDefaultUse()) {
            presentation.setAutoResize(false);
            presentation.setWidth(size.getDefaultWidth());
            presentation.setHeight(size.getDefaultHeight());
        }
    }
}
