/*
 * Wraps a component; addDeploymentLocation records both the component and the node with
 * EntityStore.recordChange before adding the node as a deployment location.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

/**
 * UComponentをラップするクラス。
 */
public class SimpleComponent extends SimpleClassifier {

    public SimpleComponent(final EntityStore store, final UComponent component) {
        super(store, component);
    }

    /** コンポーネントをノードに配置します(両端)。 */
    public void addDeploymentLocation(final UNode node) {
        EntityStore.recordChange(this.modelElement);
        EntityStore.recordChange(node);
        ((UComponent) this.modelElement).addDeploymentLocation(node);
    }
}
