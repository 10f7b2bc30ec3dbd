/*
 * Maps ER entities onto UML classifiers by overriding the hooks of ConversionTask. Each entry
 * point sets the toDataStore mode and passes a one-element list to convertElements. The inherited
 * conversion then calls back into createClassifier, collectMembers, checkAttribute, getClassifier,
 * createGeneralization and copyAssociation. The two final flags set at construction decide whether
 * diagrams are converted and whether subtype generalizations are made. toDataStore is mutable
 * state that is read while a conversion run is in progress.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import unnamed.NameUtil;

/**
 * ER エンティティを UML のクラス（またはデータストア）に写す変換です。<br>
 * 主キーと非キーの属性は属性に、外部キーの代わりに ER リレーションシップは関連（親側 1、
 * 子側はその多重度）に、サブタイプは汎化に写します。写しの名前は、論理名を使う時は論理名、
 * そうでなければ物理名（第一の別名、無ければ名前）です。ER 図は、作ると決めた時だけクラス図に写します。
 */
public class EntityConverter extends ConversionTask {

    /**
     * When false, convertDiagrams skips the inherited diagram conversion, so no class diagram is
     * produced.
     */
    private final boolean createDiagram;

    /**
     * When false, createGeneralization answers null instead of building a generalization.
     */
    private final boolean includeSubtypes;

    /** データストアに写す時 true */
    private boolean toDataStore;

    /**
     * Shorthand that converts without diagrams and with subtype generalizations.
     */
    public EntityConverter(EntityStore store, UNamespace namespace, boolean useLogicalName) {
        this(store, namespace, useLogicalName, false, true);
    }

    public EntityConverter(EntityStore store, UNamespace namespace, boolean useLogicalName,
            boolean createDiagram, boolean includeSubtypes) {
        super(store, namespace, useLogicalName);
        this.createDiagram = createDiagram;
        this.includeSubtypes = includeSubtypes;
    }

    /** エンティティをクラスに写します。 */
    public UModelElement convert(EREntity entity) {
        // The cast picks the inherited convert(UClassifier) overload. Without it, the call would
        // resolve to this same method and recurse without end.
        return convert((UClassifier) entity);
    }

    /** @return エンティティから写したクラスへの表 */
    public Map convertToClass(EREntity entity) {
        // Cleared explicitly so this run creates classes, since the flag is shared with
        // convertToDataStore.
        toDataStore = false;
        return convertElements(Collections.singletonList(entity));
    }

    /** @return エンティティから写したデータストアへの表 */
    public Map convertToDataStore(EREntity entity) {
        // createClassifier reads this flag during convertElements. The finally block resets it to
        // false even when the conversion throws, so later conversions create classes again.
        toDataStore = true;
        try {
            return convertElements(Collections.singletonList(entity));
        } finally {
            toDataStore = false;
        }
    }

    @Override
    public void convertDiagrams(Collection diagrams, Map map) {
        if (createDiagram) {
            super.convertDiagrams(diagrams, map);
        }
    }

    @Override
    protected String getConvertedName(UModelElement element) {
        // Uses the logical name when mofAvailable is set, otherwise the physical name. An empty
        // result falls back to the element's own name, so an entity with no logical name keeps its
        // plain name.
        String name = mofAvailable ? NameUtil.getLogicalName(element) : NameUtil.getPhysicalName(element);
        return name.length() > 0 ? name : element.getNameString();
    }

    @Override
    protected UClassifier createClassifier(String name) {
        return toDataStore ? ClassifierFactory.createDatastore(entityRoot, namespace, name) : super.createClassifier(name);
    }

    @Override
    protected Collection collectMembers(UClassifier classifier) {
        if (!(classifier instanceof EREntity)) {
            return super.collectMembers(classifier);
        }
        // Primary keys come first and non-key attributes after them, so the copied attributes keep
        // that order.
        Collection attributes = new ArrayList(((EREntity) classifier).getPrimaryKeys());
        attributes.addAll(((EREntity) classifier).getNonPrimaryKeys());
        return attributes;
    }

    /** 外部キーは関連で表すので写しません。 */
    @Override
    protected boolean checkAttribute(UAttribute attribute) {
        // Attributes that are not ER attributes always pass; an ER attribute is dropped only when
        // it is a foreign key.
        return !(attribute instanceof ERAttribute && ((ERAttribute) attribute).isForeignKey());
    }

    /** ER のデータ型は、写す先の名前空間にある同じ名前の分類子にします（無ければ型無し）。 */
    @Override
    protected UClassifier getClassifier(UAttribute attribute) {
        if (!(attribute instanceof ERAttribute)) {
            return super.getClassifier(attribute);
        }
        Object type = attribute.getType();
        // Only the name of the ER type is passed on; a type that is not a model element yields
        // null.
        return type instanceof UModelElement ? getClassifier(((UModelElement) type).getNameString()) : null;
    }

    @Override
    protected URelationship createGeneralization(UClassifier child, UClassifier parent) {
        return includeSubtypes ? super.createGeneralization(child, parent) : null;
    }

    /** 関連端の名前と多重度を写します。 */
    @Override
    protected void copyAssociation(UAssociation association, UAssociation copy) {
        super.copyAssociation(association, copy);
        // Both ends are read by index 0 and 1 on the source and on the copy, pairing the ends by
        // position. A null or blank range on a source end leaves the copy's end as
        // super.copyAssociation set it.
        for (int i = 0; i < 2; i++) {
            String multiplicity = new SimpleAssociationEnd(entityRoot,
                    (UAssociationEnd) association.getConnections().get(i)).getMultiplicityRangeString();
            if (multiplicity != null && multiplicity.length() > 0) {
                new SimpleAssociationEnd(entityRoot, (UAssociationEnd) copy.getConnections().get(i))
                        .setMultiplicity(multiplicity);
            }
        }
    }
}
