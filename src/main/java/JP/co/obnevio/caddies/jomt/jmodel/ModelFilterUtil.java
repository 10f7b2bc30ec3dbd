package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Which elements the project's lists leave out: those that stand behind hidden classifiers.
 */
public class ModelFilterUtil {

    /** A classifier in state whose classifier is hidden (see TaggedValueUtil.isHiddenClassifier). */
    public static boolean isHiddenClassifierInState(UClassifierInState state) {
        // A null type fails the instanceof check, so a state with no type is not hidden.
        return state.getType() instanceof UClassifier && TaggedValueUtil.isHiddenClassifier(state.getType());
    }
}
