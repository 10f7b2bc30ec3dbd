/*
 * Wraps an ER entity model element and manages its kind, the order of its attributes and its links
 * to indexes. The kind is kept as the tagged value "jude.erentity.kind". Attributes move up or
 * down only past attributes in the other primary-key group, swapping with the nearest one that has
 * the same primary-key flag. Index links are two-sided: the entity's index list and each index's
 * parent are changed together, and validate reports either side that is out of step. Merging
 * copies over indexes that the other entity has and this one lacks.
 */
package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleEREntity extends SimpleClassifier {
    /**
     * Values stored in the kind tag; TYPE_NOTHING is the empty value given to every new entity.
     */
    public static final String TYPE_EVENT = "Event";
    public static final String TYPE_RESOURCE = "Resource";
    public static final String TYPE_SUMMARY = "Summary";
    public static final String TYPE_NOTHING = "";
    private EREntity uEntity;

    public SimpleEREntity(){
        super();
    }

    public SimpleEREntity(EntityStore es){
        super(es);
    }

    public SimpleEREntity(EntityStore es, EREntity entity){
        super(es);
        setElement(entity);
    }

    protected void setElement(UElement e){
        // A null element is accepted, so the wrapper can be cleared; a non-EREntity element leaves
        // uEntity unchanged but is still passed to the base class.
        if(e instanceof EREntity || e == null){
            uEntity = (EREntity)e;
        }
        super.setElement(e);
    }

    public EREntity createEntity(UNamespace n){
        EREntity er = new EREntityImp();
        entityStore.addEntity(er);
        setElement(er);
        setNamespace(n, er);
        // New entities start with the kind tag present but empty, so getType returns "" rather
        // than null.
        setTaggedValue("jude.erentity.kind", TYPE_NOTHING);
        return er;
    }

    public EREntity createEntity(UNamespace n, String name){
        // uEntity is the entity that the single-argument createEntity just assigned through
        // setElement.
        createEntity(n);
        setName(name);
        return uEntity;
    }

    public void setType(String newType){
        EntityStore.recordChange(uEntity);
        setTaggedValue("jude.erentity.kind", newType);
    }

    /**
     * Returns null only when the kind tag is absent.
     */
    public String getType(){
        String type = null;
        UTaggedValue tv = getTaggedValue("jude.erentity.kind");
        if(tv != null){
            type = tv.getValue().getBody();
        }
        return type;
    }

    public void setParameters(Map map){
        String type = (String)map.get("t2");
        if(type != null){
            setType(type);
        }
        super.setParameters(map);
    }

    public Map getParameters(){
        Map map = super.getParameters();
        map.put("t2", getType());
        return map;
    }

    /**
     * Swaps the attribute with the nearest earlier attribute that has the same primary-key flag,
     * skipping the others. For example, in [A pk, B, C pk], moving C up checks B (flag differs),
     * then A (match), and the list becomes [C pk, B, A pk].
     */
    public void upAttribute(ERAttribute at){
        notifyObserverModels();
        List attrs = uEntity.getStructuralFeatures();
        int index = attrs.indexOf(at);
        // indexOf matches by equals, so this identity check stops the move when an equal but
        // different object sits at that position.
        if(attrs.get(index) != at){
            return;
        }

        int i = 1;
        // find back same type
        while(index-i >= 0){
            ERAttribute prev = (ERAttribute)attrs.get(index - i);
            if(at.isPrimaryKey() == prev.isPrimaryKey()){
                break;
            }
            i++;
        }

        // The search ends below zero when no earlier attribute matches; the list is then left
        // unchanged.
        if((index-i) >= 0){
            EntityStore.recordChange(uEntity);
            attrs.set(index, attrs.get(index - i));
            attrs.set(index - i, at);
            uEntity.setChanged();
        }
    }

    /**
     * Mirror of upAttribute. For example, in [A pk, B, C pk], moving A down skips B and swaps with
     * C, giving [C pk, B, A pk].
     */
    public void downAttribute(ERAttribute at){
        notifyObserverModels();
        List attrs = uEntity.getStructuralFeatures();
        int index = attrs.indexOf(at);
        if(attrs.get(index) != at){
            return;
        }

        int i = 1;
        // find forward same type
        while(index+i < attrs.size()){
            ERAttribute prev = (ERAttribute)attrs.get(index + i);
            if(at.isPrimaryKey() == prev.isPrimaryKey()){
                break;
            }
            i++;
        }

        if((index+i) < attrs.size()){
            EntityStore.recordChange(uEntity);
            attrs.set(index, attrs.get(index + i));
            attrs.set(index + i, at);
            uEntity.setChanged();
        }

    }

    public void setAlias3(String value){
        super.setAlias3(value);
        notify(uEntity);
    }


    /**
     * Adds the index to this entity's list only if it is not already there, then detaches it from
     * its previous parent's list and makes this entity its parent.
     */
    public void addIndex(ERIndex erIndex){
        if(uEntity.getERIndexes() != null
                && !(uEntity.getERIndexes().contains(erIndex))){
            EntityStore.recordChange(uEntity);
            uEntity.addERIndex(erIndex);
        }
        if(erIndex != null){
            EREntity parent = erIndex.getParentEntity();
            if(parent != null){
                EntityStore.recordChange(parent);
                parent.removeERIndex(erIndex);
            }
            EntityStore.recordChange(erIndex);
            erIndex.setParentEntity(uEntity);
        }
    }

    /**
     * Clears both sides of the link: the entity's list entry, when present, and the index's
     * parent.
     */
    public void removeIndex(ERIndex erIndex){
        if(uEntity.getERIndexes() != null
                && uEntity.getERIndexes().contains(erIndex)){
            EntityStore.recordChange(uEntity);
            uEntity.removeERIndex(erIndex);
        }
        if(erIndex != null){
            EntityStore.recordChange(erIndex);
            erIndex.setParentEntity(null);
        }
    }

    public void removeAllIndex(){
        // Works on an array copy because removeIndex removes entries from the list being walked.
        Object[] indexes = uEntity.getERIndexes().toArray();
        for(int i = 0; i < indexes.length; i++){
            removeIndex((ERIndex)indexes[i]);
        }
    }

    public void remove(){
        // Indexes are detached before the base removal so none keeps this entity as its parent.
        removeAllIndex();
        super.remove();
    }

    public void validate(){
        validIndexes();
        super.validate();
    }

    /**
     * Reports an inverse error for each index whose parent is not this entity, and a store error
     * for each index missing from the entity store.
     */
    private void validIndexes(){
        List indexes = uEntity.getERIndexes();
        for(Iterator ite = indexes.iterator(); ite.hasNext(); ){
            ERIndex index = (ERIndex)ite.next();
            EREntity parent = index.getParentEntity();
            if(parent == null || parent != uEntity){
                inverseErrorMsg(uEntity, "ERIndex");
            }
            if(!entityStore.contains(index)){
                entityStoreErrorMsg(index, "ERIndex");
            }
        }
    }

    /**
     * After the base merge, adds every index of the other entity that this entity lacks;
     * sameExchanged is passed on to the containment test.
     */
    public void resetMergeRelation(UElement another, boolean sameExchanged, boolean isAll){
        super.resetMergeRelation(another, sameExchanged, isAll);
        if(another instanceof EREntity){
            EREntity erEntity = (EREntity)another;
            Object[] indexes = erEntity.getERIndexes().toArray();
            for(int i = 0; i < indexes.length; i++){
                Object index = indexes[i];
                if(!JomtUtilities.contains(uEntity.getERIndexes(), index, sameExchanged)){
                    addIndex((ERIndex)index);
                }
            }
        }
    }

    /**
     * Returns false.
     */
    protected boolean isReplaceWithUnknowType(){
        return false;
    }

    /**
     * The end counts as a dependency for many-to-many relationships, or when it is the
     * relationship's parent end.
     */
    protected boolean isDependToEnd(UAssociationEnd fromEnd, UAssociationEnd end){
        ERRelationship relationship = (ERRelationship)fromEnd.getAssociation();
        if(relationship.isMultiToMulti() || end == relationship.getParentRelationshipEnd()){
            return true;
        }
        return false;
    }

    /**
     * Like isDependToEnd, but checks the relationship's child end instead of its parent end.
     */
    protected boolean isDependedByEnd(UAssociationEnd fromEnd, UAssociationEnd end){
        ERRelationship relationship = (ERRelationship)fromEnd.getAssociation();
        return relationship.isMultiToMulti() || end == relationship.getChildRelationshipEnd();
    }
}
