/*
 * Wraps a UAttribute, and setElement keeps the typed field uStructuralFeature in step with the
 * wrapped element. createAttribute registers a new attribute, sets its owner when one is given and
 * its type through setType; its overloads also set a name, or leave the attribute with no owner
 * for uses such as qualifiers. Each setter records the attribute before changing it and then calls
 * notifyObserverModels, which notifies the attribute and its owner. swapIndex reorders attributes
 * within their shared owner, changeMergeParent moves the attribute to a new owner, and
 * getParameters and setParameters exchange properties under short keys.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;
import java.util.Map;

/**
 * UAttributeをラップするクラス。属性は持ち主のクラスの構造特徴で、持ち主と型の両端が設定されます。
 * パラメータのキーは"t2"が型、"v1"が可視性、"t1"がスコープ、"c0"が変更可能性、
 * "m1"が多重度、"i4"が初期値です。
 */
public class SimpleAttribute extends SimpleProperty {
    /** 元の属性 */
    protected UAttribute uStructuralFeature;

    public SimpleAttribute() {
        super();
    }

    public SimpleAttribute(final EntityStore store) {
        super(store);
    }

    public SimpleAttribute(final EntityStore store, final UAttribute attribute) {
        // setElement is called after the base constructor, so uStructuralFeature is filled in too.
        super(store);
        setElement(attribute);
    }

    protected void setElement(final UElement element) {
        // A non-attribute element still reaches the base class but leaves uStructuralFeature
        // unchanged; null clears both.
        if (element instanceof UAttribute || element == null) {
            this.uStructuralFeature = (UAttribute) element;
        }
        super.setElement(element);
    }

    /**
     * ownerの属性を作ります。
     */
    public UAttribute createAttribute(final UClassifier owner, final UClassifier type) {
        final UAttribute a = new UAttributeImp();
        // The attribute is registered and wrapped before any setter runs, since the setters read
        // uStructuralFeature.
        this.entityStore.addEntity(a);
        setElement(a);
        // With a null owner, no owner is set; the qualifier overload relies on this.
        if (owner != null) {
            EntityStore.recordChange(owner);
            a.setOwner(owner);
        }
        // A null type skips setType, and with it the recording and the notifications.
        if (type != null) {
            setType(type);
        }
        return a;
    }

    public UAttribute createAttribute(final UClassifier owner, final UClassifier type, final String name) {
        final UAttribute a = createAttribute(owner, type);
        // The name is set only after the attribute is registered, owned and typed.
        setName(name);
        return a;
    }

    /**
     * 持ち主のない属性(関連端の限定子など)を作ります。
     */
    public UAttribute createAttribute(final UClassifier type, final String name) {
        return createAttribute(null, type, name);
    }

    public String getName() {
        return this.uStructuralFeature.getNameString();
    }

    public UClassifier getOwner() {
        return this.uStructuralFeature.getOwner();
    }

    public UClassifier getType() {
        return this.uStructuralFeature.getType();
    }

    public void setType(final UClassifier type) {
        // The new type, the old type and the attribute are all recorded, since both the owner and
        // type sides are linked.
        if (type != null) {
            EntityStore.recordChange(type);
        }
        final UClassifier old = this.uStructuralFeature.getType();
        if (old != null) {
            EntityStore.recordChange(old);
        }
        EntityStore.recordChange(this.uStructuralFeature);
        this.uStructuralFeature.setType(type);
        notifyObserverModels();
    }

    public void setVisibility(final UVisibilityKind kind) {
        EntityStore.recordChange(this.uStructuralFeature);
        this.uStructuralFeature.setVisibility(kind);
        notifyObserverModels();
    }

    public void setOwnerScope(final UScopeKind kind) {
        EntityStore.recordChange(this.uStructuralFeature);
        this.uStructuralFeature.setOwnerScope(kind);
        notifyObserverModels();
    }

    public void setChangeable(final Object kind) {
        EntityStore.recordChange(this.uStructuralFeature);
        // Accepts either a changeability constant or its name; a name that matches no constant
        // sets null.
        this.uStructuralFeature.setChangeable((UChangeableKind) Kinds.of(UChangeableKind.class, kind));
        notifyObserverModels();
    }

    public void setComposite(final UAggregationKind kind) {
        EntityStore.recordChange(this.uStructuralFeature);
        // setComposite sets the attribute's aggregation kind.
        this.uStructuralFeature.setAggregation(kind);
        notifyObserverModels();
    }

    public void setInitialValue(final String value) {
        EntityStore.recordChange(this.uStructuralFeature);
        this.uStructuralFeature.setInitialValue(new UExpression(value));
        notifyObserverModels();
    }

    public void setMultiplicity(final UMultiplicity multiplicity) {
        EntityStore.recordChange(this.uStructuralFeature);
        this.uStructuralFeature.setMultiplicity(multiplicity);
        notifyObserverModels();
    }

    /**
     * 属性と持ち主の変更を知らせます。
     */
    public void notifyObserverModels() {
        // The attribute and its owner are notified; the owner may be null for an attribute with no
        // owner.
        notify(this.uStructuralFeature);
        notify(this.uStructuralFeature.getOwner());
    }

    /**
     * 持ち主の属性の並びで、attribute2をattribute1の上(isUpper)または下に置きます。
     */
    public void swapIndex(final UAttribute attribute1, final UAttribute attribute2, final boolean isUpper) {
        final UClassifier owner = attribute1.getOwner();
        // Both attributes must share the same non-null owner; otherwise nothing changes.
        if (owner == null || owner != attribute2.getOwner()) {
            return;
        }
        EntityStore.recordChange(owner);
        final List list = owner.getStructuralFeatures();
        // Removing attribute2 first keeps the index right. For example, with [a, b, c], a as
        // attribute1 and c as attribute2: removal leaves [a, b], a is at 0, and the result is [a,
        // c, b] when placing below, or [c, a, b] when placing above.
        list.remove(attribute2);
        final int index = list.indexOf(attribute1);
        list.add(isUpper ? index : index + 1, attribute2);
        // The list is edited directly rather than through an owner method, so the owner is marked
        // changed here.
        owner.setChanged();
    }

    /**
     * 属性を新しい持ち主に移します。
     */
    public void changeMergeParent(final UElement newOwner) {
        // The base class handles the move first. The owner is set only when the new parent is a
        // classifier, and the old owner is recorded before it loses the attribute.
        super.changeMergeParent(newOwner);
        if (newOwner instanceof UClassifier) {
            if (this.uStructuralFeature.getOwner() != null) {
                EntityStore.recordChange(this.uStructuralFeature.getOwner());
            }
            this.uStructuralFeature.setOwner((UClassifier) newOwner);
        }
    }

    public Map getParameters() {
        final Map map = super.getParameters();
        map.put("t2", getType());
        map.put("v1", this.uStructuralFeature.getVisibility());
        map.put("t1", this.uStructuralFeature.getOwnerScope());
        map.put("c0", this.uStructuralFeature.getChangeable());
        // The multiplicity goes in as an object here, and Kinds.multiplicity accepts either this
        // object or a string.
        map.put("m1", this.uStructuralFeature.getMultiplicity());
        final UExpression init = this.uStructuralFeature.getInitialValue();
        // An attribute with no initial value gives an empty string, so the map value is never
        // null.
        map.put("i4", init == null ? "" : init.getBodyString());
        return map;
    }

    public void setParameters(final Map map) {
        // Only a classifier replaces the type, so a null t2 cannot clear it.
        if (map.get("t2") instanceof UClassifier) {
            setType((UClassifier) map.get("t2"));
        }
        if (map.get("v1") != null) {
            setVisibility((UVisibilityKind) Kinds.of(UVisibilityKind.class, map.get("v1")));
        }
        if (map.get("t1") != null) {
            setOwnerScope((UScopeKind) Kinds.of(UScopeKind.class, map.get("t1")));
        }
        if (map.get("c0") != null) {
            setChangeable(map.get("c0"));
        }
        if (map.get("m1") != null) {
            // A blank string clears the multiplicity, and a bound that is not a number throws
            // NumberFormatException.
            setMultiplicity(Kinds.multiplicity(map.get("m1")));
        }
        if (map.get("i4") != null) {
            // Any non-null value, including an empty string, becomes an initial-value expression.
            setInitialValue(map.get("i4").toString());
        }
        // The base class applies its own keys after the attribute's.
        super.setParameters(map);
    }
}
