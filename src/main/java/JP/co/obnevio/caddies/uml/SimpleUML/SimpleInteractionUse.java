/*
 * Wraps a reference to another interaction and exposes the referenced interaction under parameter
 * key "r2", in addition to the fragment's inherited parameters.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;

import java.util.Map;

/**
 * UInteractionUse(相互作用の参照)をラップするクラス。パラメータの"r2"は参照する相互作用です。
 */
public class SimpleInteractionUse extends SimpleInteractionFragment {

    public SimpleInteractionUse(final EntityStore store, final UInteractionUse use) {
        super(store, use);
    }

    public Map getParameters() {
        final Map map = super.getParameters();
        map.put("r2", ((UInteractionUse) fragment()).getRefersTo());
        return map;
    }

    public void setParameters(final Map map) {
        // Only a UInteraction value changes the reference, so null or any other type leaves it as
        // it is. The use, the previously referenced interaction and the new one are all recorded
        // before the switch.
        if (map.get("r2") instanceof UInteraction) {
            final UInteractionUse use = (UInteractionUse) fragment();
            EntityStore.recordChange(use);
            if (use.getRefersTo() != null) {
                EntityStore.recordChange(use.getRefersTo());
            }
            EntityStore.recordChange(map.get("r2"));
            use.setRefersTo((UInteraction) map.get("r2"));
        }
        super.setParameters(map);
    }
}
