/*
 * Renames a link end through the inherited setName, then notifies the link that owns the end, so
 * the link is told of the rename too.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;

/**
 * ULinkEnd(リンクの端)をラップするクラス。
 */
public class SimpleLinkEnd extends SimpleModelElement {

    public SimpleLinkEnd(final EntityStore store, final ULinkEnd end) {
        super(store, end);
    }

    public void setName(final String name) {
        super.setName(name);
        notify(((ULinkEnd) this.modelElement).getLink());
    }
}
