package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Which presentations take mini icons: the labelled ones, except mind-map topics, which take
 * icons of their own.
 */
public class IconCapabilityChecker {

    private IconCapabilityChecker() {
    }

    public static boolean canAddMiniIcon(IUPresentation presentation) {
        // Mind-map topics are labelled too, but they are excluded here.
        return presentation instanceof ILabelPresentation && !(presentation instanceof IMMTopicPresentation);
    }
}
