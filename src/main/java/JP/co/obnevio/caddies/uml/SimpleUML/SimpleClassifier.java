/*
 * Wraps a UClassifier and edits it, recording each touched object with EntityStore.recordChange
 * before the change. setElement keeps the uClassifier field in step with the superclass element,
 * and most methods read that field, so it must be set first. ER data types and domains live in
 * tagged values, plus a constraint that holds the default value. The dependency maps add
 * generalizations, association ends and typed elements to the superclass maps. remove first
 * collects everything that goes with the classifier, then clears the type of what stays, then lets
 * the superclass remove it.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UClassifierをラップするクラス。
 * <p>
 * ERのデータ型とドメインの性質はタグ付き値で持ちます: 種類(er_datatype / er_Domain)、
 * 長さと精度(デフォルト長)、ドメインのデータ型、データ型の長さ・精度の要否です。
 * ドメインのデフォルト値は"DEFAULT:値"という制約です。
 */
public class SimpleClassifier extends SimpleNamespace {
    /**
     * The value of this tag decides the kind: isERDataType wants "er_datatype" and isDomain wants
     * "er_Domain", so any other value, or no tag, makes both false.
     */
    static final String TYPE_TAG = "jude.type";
    /**
     * The default-length accessors and the domain length-and-precision accessors both read and
     * write this one tag, so setting either changes what the other returns.
     */
    static final String MODIFIER_TAG = "jude.domain.modifier";
    static final String DOMAIN_TYPE_TAG = "jude.domain.type";
    static final String LENGTH_TAG = "jude.datatype.length";
    static final String PRECISION_TAG = "jude.datatype.precision";

    /** 元のUClassifier */
    protected UClassifier uClassifier;

    public SimpleClassifier() {
        super();
    }

    public SimpleClassifier(final EntityStore store) {
        super(store);
    }

    public SimpleClassifier(final EntityStore store, final UClassifier classifier) {
        super(store);
        setElement(classifier);
    }

    /**
     * Only a classifier or null replaces uClassifier; any other element still reaches
     * super.setElement but leaves this field as it was, so the two can then differ.
     */
    protected void setElement(final UElement element) {
        if (element instanceof UClassifier || element == null) {
            this.uClassifier = (UClassifier) element;
        }
        super.setElement(element);
    }

    /**
     * パッケージにクラスを作ります。
     */
    public UClassifier createClassifier(final UPackage pkg, final String name) {
        final UClassifier c = new UClassifierImp();
        addNew(c, pkg);
        // A null name skips setName, so the classifier keeps whatever name it has after addNew.
        if (name != null) {
            setName(name);
        }
        return c;
    }

    public void setAbstract(final boolean flag) {
        EntityStore.recordChange(this.uClassifier);
        this.uClassifier.setAbstract(flag);
    }

    public void setFinal(final boolean flag) {
        // The UML leaf flag is what stands for final here.
        EntityStore.recordChange(this.uClassifier);
        this.uClassifier.setLeaf(flag);
    }

    public void setTaggedValue(final String tag, final Object value) {
        // Null becomes the empty string and any other object becomes its toString, for example
        // Integer 10 becomes "10", before the String overload stores it.
        setTaggedValue(tag, value == null ? "" : value.toString());
    }

    public void setTaggedValue(final String tag, final String value) {
        super.setTaggedValue(tag, value);
    }

    /**
     * 属性または操作の並びを変えます。featuresを、位置にある特徴featureの前に
     * (featureがnullなら最後に)、featuresの順で置きます。
     */
    public void changeFeatureOrder(final UFeature feature, final List features) {
        if (features == null || features.isEmpty()) {
            return;
        }
        // Only the first element picks the list: an operation selects the behavioral features and
        // anything else selects the structural ones; later elements that are not in that list are
        // skipped by the indexOf check below.
        final List list = features.get(0) instanceof UBehavioralFeature
            ? this.uClassifier.getBehavioralFeatures() : this.uClassifier.getStructuralFeatures();
        EntityStore.recordChange(this.uClassifier);
        // The target is the position of feature, or the end of the list when feature is null or
        // not in it.
        int index = feature == null ? list.size() : list.indexOf(feature);
        if (index < 0) {
            index = list.size();
        }
        final List moved = new ArrayList();
        for (Iterator it = features.iterator(); it.hasNext();) {
            final Object f = it.next();
            final int at = list.indexOf(f);
            if (at < 0) {
                continue;
            }
            // Removing an element that sits before the target shifts the target left by one.
            // Example: list [a,b,c,d], feature d, features [a,c]. Removing a from 0 makes index 2;
            // c is then at 1, which makes index 1; the list is now [b,d], and inserting gives
            // [b,a,c,d].
            if (at < index && f != feature) {
                index--;
            }
            list.remove(at);
            moved.add(f);
        }
        // Clamping keeps the insert position within the shortened list.
        list.addAll(Math.min(index, list.size()), moved);
        // The moves are made in place on the list the getter returned, so the classifier is
        // flagged as changed once afterwards.
        this.uClassifier.setChanged();
    }

    /**
     * このクラスを表示している表などに変更を知らせます。
     */
    public void notifyObserverModels() {
        notify(this.uClassifier);
    }

    // ---- ER data types and domains ----

    public boolean isERDataType() {
        return "er_datatype".equals(getTagBody(TYPE_TAG));
    }

    public boolean isDomain() {
        return "er_Domain".equals(getTagBody(TYPE_TAG));
    }

    private String getTagBody(final String tag) {
        final UTaggedValue tv = getTaggedValue(tag);
        // Gives null when the tag is missing or has no value, which makes the kind checks false
        // and getERDomainType return null.
        return tv == null || tv.getValue() == null ? null : tv.getValue().getBody();
    }

    public String getERDefaultLength() {
        return getTaggedValueString(MODIFIER_TAG);
    }

    public void setERDefaultLength(final String value) {
        setTaggedValue(MODIFIER_TAG, value);
    }

    public String getERDomainLengthAndPrecision() {
        return getTaggedValueString(MODIFIER_TAG);
    }

    public void setERDomainLengthAndPrecision(final String value) {
        setTaggedValue(MODIFIER_TAG, value);
    }

    /** ドメインのもとになるERデータ型の名前 */
    public String getERDomainType() {
        return getTagBody(DOMAIN_TYPE_TAG);
    }

    public void setERDomainType(final String value) {
        setTaggedValue(DOMAIN_TYPE_TAG, value);
    }

    public void setERDataTypeLength(final String value) {
        setTaggedValue(LENGTH_TAG, value);
    }

    public void setERDataTypePrcision(final String value) {
        setTaggedValue(PRECISION_TAG, value);
    }

    /** ドメインのデフォルト値("DEFAULT:"の制約の値)、なければ"" */
    public String getERDomainDefaultValue() {
        for (Iterator it = this.uClassifier.getConstraints().iterator(); it.hasNext();) {
            final UConstraint c = (UConstraint) it.next();
            // The text comes from the constraint's body expression, falling back to the
            // constraint's name when the body or its inner body is null.
            final String body = c.getBody() == null || c.getBody().getBody() == null
                ? c.getNameString() : c.getBody().getBody().getBody();
            // The first matching constraint in order wins: "DEFAULT:0" gives "0", and a bare
            // "DEFAULT:" gives the empty string, the same result as having no such constraint.
            if (body != null && body.startsWith("DEFAULT:")) {
                return body.substring("DEFAULT:".length());
            }
        }
        return "";
    }

    // ---- dependencies ----

    /**
     * 自分が依存している要素: 依存先に加え、汎化の親と、isDependToEndが認める関連の相手。
     * キーは関係(汎化、相手の関連端)です。
     */
    public Map getAllDependTo() {
        final Map map = super.getAllDependTo();
        for (Iterator it = this.uClassifier.getGeneralizations().iterator(); it.hasNext();) {
            final UGeneralization g = (UGeneralization) it.next();
            // Each generalization is the key and the parent it points to is the value.
            putValue(map, g, g.getSupertype());
        }
        for (Iterator it = this.uClassifier.getAssociationEnds().iterator(); it.hasNext();) {
            final UAssociationEnd from = (UAssociationEnd) it.next();
            final UAssociationEnd end = from.getOppositeAssociationEnd();
            if (end != null && isDependToEnd(from, end)) {
                // The key is the opposite end and the value is the classifier at that end.
                putValue(map, end, end.getType());
            }
        }
        return map;
    }

    /**
     * 自分に依存している要素: 依存元に加え、汎化の子、isDependedByEndが認める関連の相手、
     * 自分を型とする要素(の持ち主)。
     */
    public Map getAllDependedBy() {
        final Map map = super.getAllDependedBy();
        for (Iterator it = this.uClassifier.getSpecializations().iterator(); it.hasNext();) {
            final UGeneralization g = (UGeneralization) it.next();
            putValue(map, g, g.getSubtype());
        }
        for (Iterator it = this.uClassifier.getAssociationEnds().iterator(); it.hasNext();) {
            final UAssociationEnd from = (UAssociationEnd) it.next();
            final UAssociationEnd end = from.getOppositeAssociationEnd();
            if (end != null && isDependedByEnd(from, end)) {
                // Here the key is this classifier's own end, unlike getAllDependTo, which keys on
                // the opposite end.
                putValue(map, from, end.getType());
            }
        }
        // With the default true answer this block is skipped; it runs only where a subclass makes
        // isReplaceWithUnknowType return false.
        if (!isReplaceWithUnknowType()) {
            for (Iterator it = this.uClassifier.getTypeInv().iterator(); it.hasNext();) {
                final Object typed = it.next();
                // Association ends are left out here, since the loop above already weighs them by
                // navigability.
                if (!(typed instanceof UAssociationEnd)) {
                    // A feature with an owner maps to that owner, so an attribute of class B typed
                    // by this classifier gives B; anything else maps to itself.
                    putValue(map, typed, typed instanceof UFeature && ((UFeature) typed).getOwner() != null
                        ? ((UFeature) typed).getOwner() : typed);
                }
            }
        }
        return map;
    }

    /** 消されるときに、このクラスを型とする要素の型を不明な型に替えるか(替えるなら依存元に数えません) */
    protected boolean isReplaceWithUnknowType() {
        return true;
    }

    /**
     * By default this classifier depends on the other end only when that end can be navigated to.
     */
    protected boolean isDependToEnd(final UAssociationEnd fromEnd, final UAssociationEnd end) {
        return end.isNavigable();
    }

    /**
     * By default the other side depends on this classifier only when this classifier's own end is
     * navigable.
     */
    protected boolean isDependedByEnd(final UAssociationEnd fromEnd, final UAssociationEnd end) {
        return fromEnd.isNavigable();
    }

    // ---- removal ----

    /**
     * 特徴、汎化、つながる関連(と両端)もEntityStoreから消します。
     */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        // A new list joins attributes and operations without adding anything to the classifier's
        // own attribute list.
        final List features = new ArrayList(this.uClassifier.getStructuralFeatures());
        features.addAll(this.uClassifier.getBehavioralFeatures());
        for (Iterator it = features.iterator(); it.hasNext();) {
            final UFeature f = (UFeature) it.next();
            addRemoved(gone, f);
            if (f instanceof UBehavioralFeature) {
                for (Iterator ps = ((UBehavioralFeature) f).getParameters().iterator(); ps.hasNext();) {
                    addRemoved(gone, (UModelElement) ps.next());
                }
            }
        }
        for (Iterator it = this.uClassifier.getGeneralizations().iterator(); it.hasNext();) {
            addRemoved(gone, (UModelElement) it.next());
        }
        for (Iterator it = this.uClassifier.getSpecializations().iterator(); it.hasNext();) {
            addRemoved(gone, (UModelElement) it.next());
        }
        for (Iterator it = this.uClassifier.getAssociationEnds().iterator(); it.hasNext();) {
            // For each association this classifier takes part in, the association and every
            // connection end are collected, this classifier's own end included; an end with no
            // association adds nothing.
            final UAssociation a = ((UAssociationEnd) it.next()).getAssociation();
            if (a != null) {
                addRemoved(gone, a);
                for (Iterator ends = a.getConnections().iterator(); ends.hasNext();) {
                    addRemoved(gone, (UModelElement) ends.next());
                }
            }
        }
    }

    /**
     * このクラスを型とする、ともに消えない属性と引数は、型のない(不明な型の)ものになります。
     */
    public void remove() {
        // Removed elements are gathered first so that elements leaving together with this
        // classifier, such as its own attributes typed by itself, keep their type.
        if (isReplaceWithUnknowType()) {
            final List gone = new ArrayList();
            collectRemoved(gone);
            // The loop walks a copy of the inverse list, since clearing types inside the loop may
            // change that list.
            for (Iterator it = new ArrayList(this.uClassifier.getTypeInv()).iterator(); it.hasNext();) {
                final Object typed = it.next();
                if (gone.contains(typed)) {
                    continue;
                }
                EntityStore.recordChange(typed);
                // Only attributes that are not association ends, and parameters, lose their type;
                // other typed elements are recorded but left unchanged.
                if (typed instanceof UStructuralFeature && !(typed instanceof UAssociationEnd)) {
                    ((UStructuralFeature) typed).setType(null);
                } else if (typed instanceof UParameter) {
                    ((UParameter) typed).setType(null);
                }
            }
        }
        super.remove();
    }

    public void validate() {
        // Only attributes are checked. Each must name this classifier as its owner and be held in
        // the entity store, and each failure is reported before the superclass checks run.
        for (Iterator it = this.uClassifier.getStructuralFeatures().iterator(); it.hasNext();) {
            final UStructuralFeature f = (UStructuralFeature) it.next();
            if (f.getOwner() != this.uClassifier) {
                inverseErrorMsg(f, "StructuralFeature");
            }
            if (!this.entityStore.contains(f)) {
                entityStoreErrorMsg(f, "StructuralFeature");
            }
        }
        super.validate();
    }

    public void resetMergeRelation(final UElement another, final boolean sameExchanged, final boolean isAll) {
        super.resetMergeRelation(another, sameExchanged, isAll);
    }
}
