package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/** Gives the names the project tree shows for its nodes. */
public interface ModelTreeHelper {

    /**
     * The label of a classifier's node in the project tree.
     */
    String getClassifierName(UClassifier classifier);
}
