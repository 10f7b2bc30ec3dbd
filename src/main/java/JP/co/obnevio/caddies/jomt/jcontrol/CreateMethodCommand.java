/*
 * Supplies the operation-building steps that CreateFeatureCommand calls, both for a fresh feature
 * and for one copied from a template.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

/**
 * 分類子に操作を加えるコマンドです。
 */
public class CreateMethodCommand extends CreateFeatureCommand {

    @Override
    public UFeature createNewFeature(EntityStore doc, UClassifier classifier) {
        // When no name was set, defaultName derives one from a label key, a fallback word and the
        // classifier's current behavioral features.
        String operationName = name != null ? name : defaultName("uml.operation.label", "operation",
                classifier.getBehavioralFeatures());
        return new SimpleOperation(doc).createOperation(classifier, operationName);
    }

    @Override
    public UFeature createFeatureFromTemplate(EntityStore doc, UClassifier classifier, UFeature source) {
        // Only the template's name is carried over. This code copies nothing else from the source
        // feature.
        return new SimpleOperation(doc).createOperation(classifier, source.getNameString());
    }
}
