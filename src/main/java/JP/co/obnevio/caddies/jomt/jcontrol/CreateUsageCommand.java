/*
 * Supplies the model step for creating a usage dependency from the source classifier to the
 * target, and returns an existing usage unchanged when one is given.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

/**
 * 使用依存を作るコマンドです。始点が使う側、終点が使われる側（インタフェースなど）です。
 * 同じ要素の間に使用が既にあれば、それを使います。
 */
public class CreateUsageCommand extends CreateRelationCommand {

    @Override
    protected UModelElement createModelElement(EntityStore doc) {
        if (existing != null) {
            return existing;
        }
        // The presentation's ends are linked before the usage is created.
        relationPresentation.setSourcePresentation(sourcePresentation);
        relationPresentation.setTargetPresentation(targetPresentation);
        SimpleUsage simple = new SimpleUsage(doc);
        // Both ends are cast to classifiers, so any other model element fails here.
        UModelElement usage = simple.createUsage((UClassifier) getSourceModel(), (UClassifier) getTargetModel());
        if (name != null) {
            simple.setName(name);
        }
        return usage;
    }
}
