/*
 * Builds an ER relationship between the source and target entities of CreateRelationCommand.
 * createModelElement returns an existing relation if there is one. Otherwise createRelationship
 * adds the relationship and its two ends to the store, and initRelationship runs unless an
 * override already called it. The store field carries the EntityStore from creation to
 * configureMultiplicity and migrateKeys.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEndImp;
import JP.co.obnevio.caddies.er.ERRelationshipImp;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ER 図の二つのエンティティの間にリレーションシップを作るコマンドです。始点が親（関連端 0）、終点が子
 * （関連端 1）です。作ったリレーションシップは {@link #initRelationship(SimpleERRelationship, ERRelationship)}
 * で多重度を決め（{@link #configureMultiplicity(ERRelationship)}、基底では親 1・子 0..*）、多対多でなければ
 * 親の主キーを外部キーとして子に移します（依存型なら子の主キーにもなります）。
 */
public class CreateERRelationshipCommand extends CreateRelationCommand {

    /**
     * Set from the doc given to creation. configureMultiplicity and migrateKeys read this field
     * instead of taking a store argument, so they need it set first.
     */
    private EntityStore store;

    /**
     * Reset before each creation and set by initRelationship, so createModelElement can tell
     * whether an override already initialized the relationship.
     */
    private boolean initialized;

    @Override
    protected UModelElement createModelElement(EntityStore doc) {
        // An existing relation is returned as it is, with no new ends, multiplicities or keys.
        if (existing != null) {
            return existing;
        }
        store = doc;
        initialized = false;
        UModelElement relation = createRelationship(doc);
        // Skipping when already initialized keeps migrateKeys from adding a second set of foreign
        // keys to the child.
        if (!initialized) {
            initRelationship(new SimpleERRelationship(doc, (ERRelationship) relation), (ERRelationship) relation);
        }
        return relation;
    }

    /** 親（始点）と子（終点）の間のリレーションシップを作ります（親の名前空間に置きます）。 */
    protected UModelElement createRelationship(EntityStore doc) {
        store = doc;
        EREntity parent = (EREntity) getSourceModel();
        EREntity child = (EREntity) getTargetModel();
        // The presentation ends are linked only when a relation figure exists.
        if (relationPresentation != null) {
            relationPresentation.setSourcePresentation(sourcePresentation);
            relationPresentation.setTargetPresentation(targetPresentation);
        }
        ERRelationshipImp relationship = new ERRelationshipImp();
        // The relationship is added to the store before the wrapper edits it.
        doc.addEntity(relationship);
        SimpleERRelationship simple = new SimpleERRelationship(doc, relationship);
        // Without a parent namespace, no namespace is set here.
        if (parent.getNamespace() != null) {
            simple.setNamespace(parent.getNamespace(), relationship);
        }
        // Order matters: the parent end is added first and the child end second.
        addEnd(doc, relationship, parent);
        addEnd(doc, relationship, child);
        // A null name leaves the relationship unnamed.
        if (name != null) {
            simple.setName(name);
        }
        return relationship;
    }

    private static void addEnd(EntityStore doc, ERRelationshipImp relationship, EREntity type) {
        UAssociationEnd end = new ERRelationshipEndImp();
        doc.addEntity(end);
        // Both the new end and the entity it will point at are recorded before the connection and
        // type are set.
        EntityStore.recordChange(end);
        EntityStore.recordChange(type);
        relationship.addConnection(end);
        end.setType(type);
    }

    /** 多重度を決め、多対多でなければ親の主キーを子へ外部キーとして移します。 */
    public void initRelationship(SimpleERRelationship simple, ERRelationship relationship) {
        initialized = true;
        configureMultiplicity(relationship);
        // The check comes after configureMultiplicity, so it sees the multiplicities that method
        // just set.
        if (!relationship.isMultiToMulti()) {
            migrateKeys(relationship);
        }
    }

    /** 多重度を決めます。基底では親側 1、子側 0..* です。 */
    protected void configureMultiplicity(ERRelationship relationship) {
        // Wraps the relationship with the store field, which must already be set.
        SimpleERRelationship simple = new SimpleERRelationship(store, relationship);
        simple.setParentEndMultiplicity(SimpleERRelationship.ONE_MULTIPLICITY);
        simple.setChildEndMultiplicity("0..*");
    }

    private void migrateKeys(ERRelationship relationship) {
        EREntity parent = relationship.getParent();
        EREntity child = relationship.getChild();
        // Without both a parent and a child, no keys move.
        if (parent == null || child == null) {
            return;
        }
        // The copy fixes the set of keys walked. In a self-relationship the parent and child are
        // one entity, and an identifying relationship makes each new key primary, which could
        // otherwise extend the list during the loop.
        for (Iterator it = new ArrayList(parent.getPrimaryKeys()).iterator(); it.hasNext();) {
            ERAttribute pk = (ERAttribute) it.next();
            SimpleERAttribute fk = new SimpleERAttribute(store);
            // Each parent key becomes a child attribute with the same name and type; parent keys
            // id and code give child attributes id and code.
            fk.createERAttribute(child, pk.getNameString(), pk.getType());
            // Each new attribute is linked to its source key and to this relationship, then marked
            // as a foreign key.
            fk.setReferencedPrimaryKey(pk);
            fk.setReferencedRelationship(relationship);
            fk.setForeignKey(true);
            // In an identifying relationship, the foreign key also becomes a primary key of the
            // child.
            if (relationship.isIdentifying()) {
                fk.setPrimaryKey(true);
            }
        }
    }
}
