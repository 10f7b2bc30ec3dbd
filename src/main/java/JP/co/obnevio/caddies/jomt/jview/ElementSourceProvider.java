package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * What a jump menu item ("ShowInStructTree%id") shows in the structure tree: an element, or a
 * mind-map topic, which the command finds by the id of the item.
 */
public final class ElementSourceProvider {

    private final UElement element;
    private final boolean topic;

    /**
     * Private, so instances are made only through forElement and forTopic, and topic is true only
     * for a forTopic source.
     */
    private ElementSourceProvider(UElement element, boolean topic) {
        this.element = element;
        this.topic = topic;
    }

    /** The source of an item that shows the element. */
    public static ElementSourceProvider forElement(UElement element) {
        return new ElementSourceProvider(element, false);
    }

    /** The source of an item that shows a topic (found by the item's id). */
    public static ElementSourceProvider forTopic() {
        return new ElementSourceProvider(null, true);
    }

    /** The element shown; null for a topic. */
    public UElement getElement() {
        return element;
    }

    public boolean isTopic() {
        return topic;
    }
}
