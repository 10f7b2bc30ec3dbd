/*
 * Wraps an instance and links classifiers to it, recording both ends before the link is made.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * インスタンス(オブジェクト)をラップするクラス。インスタンスとそのクラスは両端でつながります。
 */
public class SimpleObject extends SimpleModelElement {

    public SimpleObject(final EntityStore store, final UInstance object) {
        super(store, object);
    }

    /**
     * Both the instance and the classifier are recorded because the link changes both of them.
     */
    public void addClassifier(final UClassifier classifier) {
        EntityStore.recordChange(this.modelElement);
        EntityStore.recordChange(classifier);
        ((UInstance) this.modelElement).addClassifier(classifier);
    }
}
