/*
 * Wraps a UArtifact and can make it an implementation of a component, recording both sides before
 * the link is made.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;

/**
 * UArtifactをラップするクラス。
 */
public class SimpleArtifact extends SimpleClassifier {

    public SimpleArtifact(final EntityStore store, final UArtifact artifact) {
        super(store, artifact);
    }

    /** 成果物をコンポーネントの実装にします(両端)。 */
    public void addImplementationLocation(final UComponent component) {
        // The artifact and the component are both recorded, since the link is set up on both ends.
        EntityStore.recordChange(this.modelElement);
        EntityStore.recordChange(component);
        ((UArtifact) this.modelElement).addImplementationLocation(component);
    }
}
