/*
 * Wraps a UAssociationEnd and keeps the typed field uEnd in step with the wrapped element.
 * createPart builds a two-end association through SimpleAssociation, with the container at end 0
 * and the part at end 1. It moves the association into the given namespace if that differs, then
 * wraps the part's end and sets its aggregation. Setters record the end before the change and then
 * notify the association, the end's type and its owner. getParameters and setParameters exchange
 * the end's properties under short keys: kinds go through Kinds.of, the multiplicity through
 * Kinds.multiplicity, and the derived and undefined-type flags through tagged values.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.Map;

/**
 * UAssociationEndをラップするクラス。パラメータのキーは"t2"が型、"a3"が集約、"n2"が誘導可能性、
 * "i4"が初期値、"v1"が可視性、"t1"がターゲットスコープ、"c0"が変更可能性、"m1"が多重度、
 * "i44"が派生、"i52"が型未定義です。
 */
public class SimpleAssociationEnd extends SimpleProperty {
    /** 派生の関連端を示すタグ */
    static final String DERIVED_TAG = "jude.derived";

    /**
     * Set only through setElement. It stays null after the store-only constructor until a part is
     * created, and the getters need it to be set.
     */
    protected UAssociationEnd uEnd;

    public SimpleAssociationEnd(final EntityStore store) {
        super(store);
    }

    public SimpleAssociationEnd(final EntityStore store, final UAssociationEnd end) {
        // setElement is called here, rather than passing the end to the base constructor, so that
        // uEnd is filled in too.
        super(store);
        setElement(end);
    }

    protected void setElement(final UElement element) {
        // A non-end element still reaches the base class but leaves uEnd unchanged; null clears
        // both.
        if (element instanceof UAssociationEnd || element == null) {
            this.uEnd = (UAssociationEnd) element;
        }
        super.setElement(element);
    }

    /**
     * containerがpartを部品(コンポジション)として持つ関連を名前空間に作り、部品の関連端を返します。
     */
    public UAssociationEnd createPart(final UNamespace namespace, final UClassifier part, final UClassifier container) {
        // Composite aggregation, so the container owns the part.
        return createPart(namespace, part, container, UAggregationKind.COMPOSITE);
    }

    /**
     * containerがpartを外部の部品(集約なし)として持つ関連を作り、部品の関連端を返します。
     */
    public UAssociationEnd createExternalPart(final UNamespace namespace, final UClassifier part,
        final UClassifier container) {
        // No aggregation: the part is linked but not owned.
        return createPart(namespace, part, container, UAggregationKind.NONE);
    }

    /**
     * classifierに、classifier自身を型とする部品を作ります。
     */
    public void createPart(final UClassifier classifier) {
        // Self part: the classifier is both container and part, and the association goes into the
        // classifier's own namespace.
        createPart(classifier.getNamespace(), classifier, classifier);
    }

    private UAssociationEnd createPart(final UNamespace namespace, final UClassifier part, final UClassifier container,
        final UAggregationKind kind) {
        final SimpleAssociation sa = new SimpleAssociation(this.entityStore);
        // The array order puts the container at end 0 and the part at end 1.
        final UAssociation a = sa.createAssociation(new UClassifier[] { container, part });
        // createAssociation has already placed the association in the container's namespace, so it
        // is moved only when a different, non-null namespace is given.
        if (namespace != null && a.getNamespace() != namespace) {
            sa.setNamespace(namespace, a);
        }
        // Index 1 is the part's end, because of the array order above.
        final UAssociationEnd end = a.getConnection(1);
        // The wrapper now points at the part's end, so setAggregation acts on it.
        setElement(end);
        setAggregation(kind);
        return end;
    }

    /**
     * Accepts an association end, or a connector end whose role is an association end; any other
     * input, including null, gives null.
     */
    public static UAssociationEnd getOppositeAssociationEnd(final Object end) {
        if (end instanceof UAssociationEnd) {
            return ((UAssociationEnd) end).getOppositeAssociationEnd();
        }
        if (end instanceof UConnectorEnd) {
            final Object role = ((UConnectorEnd) end).getRole();
            return role instanceof UAssociationEnd ? ((UAssociationEnd) role).getOppositeAssociationEnd() : null;
        }
        return null;
    }

    public void addQualifier(final UAttribute qualifier) {
        // The end and the qualifier are both recorded before they are linked.
        EntityStore.recordChange(this.uEnd);
        EntityStore.recordChange(qualifier);
        this.uEnd.addQualifier(qualifier);
    }

    public String getName() {
        return this.uEnd.getNameString();
    }

    public UClassifier getType() {
        return this.uEnd.getType();
    }

    public UAggregationKind getAggregation() {
        return this.uEnd.getAggregation();
    }

    public void setAggregation(final Object kind) {
        EntityStore.recordChange(this.uEnd);
        // A kind name that matches no constant sets the aggregation to null.
        this.uEnd.setAggregation((UAggregationKind) Kinds.of(UAggregationKind.class, kind));
        notifyEnds();
    }

    public UChangeableKind getChangeable() {
        return this.uEnd.getChangeable();
    }

    public UScopeKind getTargetScope() {
        return this.uEnd.getTargetScope();
    }

    public UVisibilityKind getVisibility() {
        return this.uEnd.getVisibility();
    }

    public String getInitialValue() {
        final UExpression e = this.uEnd.getInitialValue();
        // An end with no initial value gives an empty string, so the map value is never null.
        return e == null ? "" : e.getBodyString();
    }

    /**
     * Returns the boolean from isNavigable; the map key n2 instead carries the end's
     * navigable-type value.
     */
    public boolean getNavigableType() {
        return this.uEnd.isNavigable();
    }

    public void setNavigableType(final String type) {
        EntityStore.recordChange(this.uEnd);
        this.uEnd.setNavigableType(type);
        notifyEnds();
    }

    public String getMultiplicityRangeString() {
        final UMultiplicity m = this.uEnd.getMultiplicity();
        // An end with no multiplicity gives an empty string, which Kinds.multiplicity reads back
        // as no multiplicity.
        return m == null ? "" : m.toString();
    }

    public void setMultiplicity(final String multiplicity) {
        // For example, "0..1" becomes a single range from 0 to 1, and "" clears the multiplicity.
        setMultiplicity(Kinds.multiplicity(multiplicity));
    }

    public void setMultiplicity(final UMultiplicity multiplicity) {
        EntityStore.recordChange(this.uEnd);
        this.uEnd.setMultiplicity(multiplicity);
        notifyEnds();
    }

    public boolean isDerivedElement() {
        // Only the exact string "true" counts, so a missing tag gives false.
        return "true".equals(getTaggedValueString(DERIVED_TAG));
    }

    public void setName(final String name) {
        // Observers of the association and of both type and owner are notified after the rename.
        super.setName(name);
        notifyEnds();
    }

    /** 関連と両端の型に変更を知らせます。 */
    private void notifyEnds() {
        // Notifies the association, the end's type and the end's owner, in that order.
        notify(this.uEnd.getAssociation());
        notify(this.uEnd.getType());
        notify(this.uEnd.getOwner());
    }

    public Map getParameters() {
        final Map map = super.getParameters();
        map.put("t2", getType());
        map.put("a3", getAggregation());
        // Carries the end's raw navigable-type value, which setParameters passes on as a string.
        map.put("n2", this.uEnd.getNavigableType());
        map.put("i4", getInitialValue());
        map.put("v1", getVisibility());
        map.put("t1", getTargetScope());
        map.put("c0", getChangeable());
        // The multiplicity goes into the map as a string, unlike in SimpleAttribute, which puts
        // the object itself.
        map.put("m1", getMultiplicityRangeString());
        map.put("i44", Boolean.valueOf(isDerivedElement()));
        map.put("i52", Boolean.valueOf(isTypeUndefined()));
        return map;
    }

    public void setParameters(final Map map) {
        // The type is changed directly instead of through a setter. The end, the old type and the
        // new type are recorded, and this branch sends no notification of its own.
        if (map.get("t2") instanceof UClassifier) {
            EntityStore.recordChange(this.uEnd);
            if (this.uEnd.getType() != null) {
                EntityStore.recordChange(this.uEnd.getType());
            }
            EntityStore.recordChange(map.get("t2"));
            this.uEnd.setType((UClassifier) map.get("t2"));
        }
        if (map.get("a3") != null) {
            setAggregation(map.get("a3"));
        }
        if (map.get("n2") != null) {
            setNavigableType(map.get("n2").toString());
        }
        // This one record covers the direct changes to initial value, visibility, scope and
        // changeability below, none of which records or notifies on its own.
        EntityStore.recordChange(this.uEnd);
        if (map.get("i4") != null) {
            // Any non-null value, including an empty string, becomes an initial-value expression.
            this.uEnd.setInitialValue(new UExpression(map.get("i4").toString()));
        }
        if (map.get("v1") != null) {
            // Kind names that match no constant set the property to null.
            this.uEnd.setVisibility((UVisibilityKind) Kinds.of(UVisibilityKind.class, map.get("v1")));
        }
        if (map.get("t1") != null) {
            this.uEnd.setTargetScope((UScopeKind) Kinds.of(UScopeKind.class, map.get("t1")));
        }
        if (map.get("c0") != null) {
            this.uEnd.setChangeable((UChangeableKind) Kinds.of(UChangeableKind.class, map.get("c0")));
        }
        if (map.get("m1") != null) {
            // Any object is converted with toString and then parsed, so a UMultiplicity given here
            // is parsed again from its text.
            setMultiplicity(map.get("m1").toString());
        }
        if (map.get("i44") != null) {
            // The tag becomes "true" only for Boolean.TRUE or the exact string "true"; for
            // example, "TRUE" or "yes" store "false".
            setTaggedValue(DERIVED_TAG, String.valueOf(Boolean.TRUE.equals(map.get("i44"))
                || "true".equals(map.get("i44").toString())));
        }
        // Unlike i44, this key is applied only when it holds a Boolean, so a string value is
        // ignored.
        if (map.get("i52") instanceof Boolean) {
            setTaggedValue(TYPE_UNDEFINED_TAG, map.get("i52").toString());
        }
        // The base class applies its own keys last.
        super.setParameters(map);
    }
}
