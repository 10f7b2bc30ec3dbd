/*
 * Creates a dependency stereotyped "copy" between two model elements. An explicitly set source or
 * target element takes precedence. For a missing one, the model of the matching presentation is
 * used, and that presentation is attached to the relation presentation as its source or target.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * {@link SimpleDependency}の生成コントロールクラスです。
 *
 */
public class CreateCopyDependencyCommand extends CreateRelationCommand {

    /**
     * ModelElementのインスタンスを生成して返します。 <br>
     *
     * @param store
     *            EntityStore
     * @return UModelElement
     */
    @Override
    protected UModelElement createModelElement(EntityStore store) {
        UModelElement endTarget;
        UModelElement endSource;

        if (this.sourceElement != null) {
            endSource = this.sourceElement;
        } else {
            endSource = getSourceModel();
            // The source presentation is linked only on this path, so an explicit sourceElement
            // leaves the relation's source presentation unset here.
            this.relationPresentation.setSourcePresentation(this.sourcePresentation);
        }

        if (this.targetElement != null) {
            endTarget = this.targetElement;
        } else {
            endTarget = getTargetModel();
            this.relationPresentation.setTargetPresentation(this.targetPresentation);
        }

        SimpleDependency dep = new SimpleDependency(store);
        // createDependency takes the target first and the source second.
        UDependency created = dep.createDependency(endTarget, endSource);

        if (this.name != null) {
            dep.setName(this.name);
        }
        // The "copy" stereotype is added on every creation, after the optional name.
        dep.addStereotype("copy");

        return created;
    }
}
