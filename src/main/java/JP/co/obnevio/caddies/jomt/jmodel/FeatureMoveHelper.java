/*
 * Moves an attribute or an operation between classifiers by taking it out of its owner's
 * structural or behavioral features and adding it to the target's. It does nothing when the
 * feature already belongs to the target, and it leaves alone a feature that is neither kind.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

/**
 * Moves an attribute or an operation from its classifier to another one.
 */
public class FeatureMoveHelper {

    public static void moveFeature(UFeature feature, UClassifier target) {
        UClassifier owner = feature.getOwner();
        // Returning here leaves the owner's feature list exactly as it was instead of removing and
        // re-adding the same feature.
        if (owner == target) {
            return;
        }
        if (feature instanceof UStructuralFeature) {
            // A feature with no owner is only added to the target.
            if (owner != null) {
                owner.removeStructuralFeature((UStructuralFeature) feature);
            }
            target.addStructuralFeature((UStructuralFeature) feature);
        } else if (feature instanceof UBehavioralFeature) {
            if (owner != null) {
                owner.removeBehavioralFeature((UBehavioralFeature) feature);
            }
            target.addBehavioralFeature((UBehavioralFeature) feature);
        }
    }
}
