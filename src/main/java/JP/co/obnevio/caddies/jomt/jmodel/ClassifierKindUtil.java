package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * The classifiers that stand only behind object flows: a classifier in state (the type of an
 * object node), and the data stores and external entities of data flow diagrams.
 */
public class ClassifierKindUtil {

    /**
     * True only for a classifier in state; null gives false.
     */
    public static boolean isObjectFlowStateType(UClassifier classifier) {
        return classifier instanceof UClassifierInState;
    }

    /**
     * Decided by tagged values alone; either one is enough.
     */
    public static boolean isObjectFlowType(UClassifier classifier) {
        return TaggedValueUtil.isDatastore(classifier) || TaggedValueUtil.isExternalEntity(classifier);
    }
}
