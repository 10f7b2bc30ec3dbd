/*
 * Creates a new dependency stereotyped "deriveReqt" from a source to a target. Each end is taken
 * from a preset model element, or else from getSourceModel or getTargetModel, in which case the
 * matching presentation is also attached to relationPresentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * 派生（deriveReqt）の依存関係を作成するコマンドクラス。
 */
public class CreateDeriveDependencyCommand extends CreateRelationCommand {

    /**
     * 空のコンストラクタ。
     */
    public CreateDeriveDependencyCommand() {
    }

    /**
     * 派生の依存関係要素を生成します。
     *
     * @param doc EntityStore
     * @return UModelElement
     */
    @Override
    protected UModelElement createModelElement(EntityStore doc) {
        UModelElement fromElement;
        if (sourceElement != null) {
            fromElement = sourceElement;
        } else {
            fromElement = getSourceModel();
            relationPresentation.setSourcePresentation(sourcePresentation);
        }
        UModelElement toElement;
        if (targetElement != null) {
            toElement = targetElement;
        } else {
            toElement = getTargetModel();
            relationPresentation.setTargetPresentation(targetPresentation);
        }
        SimpleDependency simple = new SimpleDependency(doc);
        // The target is passed first and the source second. No existing dependency is looked up,
        // so a new one is created each time.
        UDependency dependency = simple.createDependency(toElement, fromElement);
        if (name != null) {
            simple.setName(name);
        }
        // The stereotype is added unconditionally, after the optional name.
        simple.addStereotype("deriveReqt");

        return dependency;
    }
}
