/*
 * Wraps a tagged value: it creates one on an owner, changes its tag and value, maps them to and
 * from a parameter map, and detaches it from its owner on removal. Each tag or value change
 * records the tagged value, then calls notify with its owner.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;

import java.util.HashMap;
import java.util.Map;

/**
 * UTaggedValueをラップするクラス。パラメータのキーは"t3"がタグ、"v0"が値です。
 */
public class SimpleTaggedValue extends SimpleUml {

    public SimpleTaggedValue(final EntityStore store) {
        super(store);
    }

    public SimpleTaggedValue(final EntityStore store, final UTaggedValue value) {
        super(store);
        setElement(value);
    }

    private UTaggedValue tv() {
        return (UTaggedValue) this.element;
    }

    /**
     * elementにタグ付き値を作ります。
     */
    public void createTaggedValue(final UModelElement element) {
        final UTaggedValue tv = new UTaggedValueImp();
        this.entityStore.addEntity(tv);
        // The new tagged value becomes this wrapper's element before it is attached, so later
        // calls act on it.
        setElement(tv);
        EntityStore.recordChange(element);
        element.addTaggedValue(tv);
    }

    public void setTag(final String tag) {
        EntityStore.recordChange(tv());
        tv().setTag(new UName(tag));
        notify(tv().getInvTaggedValue());
    }

    public void setValue(final String value) {
        EntityStore.recordChange(tv());
        tv().setValue(value);
        notify(tv().getInvTaggedValue());
    }

    public void setName(final String name) {
        setTag(name);
    }

    public String getName() {
        // Returns null when no tag is set; setName is only another route to setTag.
        return tv().getTag() == null ? null : tv().getTag().getName();
    }

    public Map getParameters() {
        final Map map = new HashMap();
        map.put("t3", getName());
        // A missing value is reported as the empty string, while a missing tag gives null.
        map.put("v0", tv().getValue() == null ? "" : tv().getValue().getBody());
        return map;
    }

    public void setParameters(final Map map) {
        // Absent or null keys leave that field unchanged; any other value is stored as its
        // toString text.
        if (map.get("t3") != null) {
            setTag(map.get("t3").toString());
        }
        if (map.get("v0") != null) {
            setValue(map.get("v0").toString());
        }
    }

    /**
     * 持ち主から外し、EntityStoreから消します。
     */
    public void remove() {
        final UModelElement owner = tv().getInvTaggedValue();
        // The tagged value is detached from its owner before the base removal; one without an
        // owner goes straight to that removal.
        if (owner != null) {
            EntityStore.recordChange(owner);
            owner.removeTaggedValue(tv());
        }
        super.remove();
    }
}
