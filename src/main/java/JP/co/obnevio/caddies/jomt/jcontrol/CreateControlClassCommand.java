/*
 * Creates a control-class classifier in the given namespace through the inherited factory, then
 * applies the command's name when one is set; with a null name the factory's default name is kept.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Controlクラス・モデル要素を生成するコマンドです。
 */
public class CreateControlClassCommand extends CreateClassifierCommand {

    /**
     * Controlクラスを生成します。
     */
    @Override
    protected UClassifier createClassifier(final EntityStore store, final UNamespace namespace) {

        UClassifier classifier = factory.createControlClass(store, namespace);
        if (this.name != null) {
            classifier.setNameString(this.name);
        }

        return classifier;
    }
}
