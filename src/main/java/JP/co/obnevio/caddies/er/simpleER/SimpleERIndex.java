/*
 * Wraps an ER index and keeps its links to a parent entity, to attributes and to relationships
 * consistent on both sides. Each change records the affected elements in EntityStore before
 * changing them. Attribute links go through SimpleERAttribute wrappers, and relationships are
 * unlinked through SimpleERRelationship.setERIndex(null). Clearing the unique flag detaches all
 * relationships, and every change to the flag rechecks the attributes' keys. remove unlinks
 * everything before the base removal, and validate reports any link that is not matched on the
 * other side.
 */
package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERIndexImp;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;

public class SimpleERIndex extends SimpleModelElement {
    /**
     * Set only through setModelElement; a non-null element that is not an ERIndex fails the cast.
     */
    protected ERIndex erIndex;

    public SimpleERIndex(){
        super();
    }

    public SimpleERIndex(EntityStore es){
        super(es);
    }

    public SimpleERIndex(EntityStore es, ERIndex erIndex){
        super(es);
        setElement(erIndex);
    }

    protected void setElement(ERIndex erIndex){
        setModelElement(erIndex);
    }

    protected void setModelElement(UElement element){
        erIndex = (ERIndex)element;
        super.setModelElement(element);
    }

    /**
     * Steps run in this order: the index is added to the store, wrapped, named and given its
     * parent, its flags are set, and then the attributes are attached.
     */
    public ERIndex createERIndex(String name, EREntity parent, boolean unique, boolean key
                                    ,List attributes){
        ERIndex idx = new ERIndexImp();
        entityStore.addEntity(idx);
        setElement(idx);
        setName(name);
        setParentEntity(parent);
        setUnique(unique);
        setKey(key);
        this.addAttributes(attributes);
        return idx;
    }

    public void setUnique(boolean unique){
        EntityStore.recordChange(erIndex);
        erIndex.setUnique(unique);
        // A non-unique index loses all its relationships, and its attributes' keys are rechecked
        // whether the flag is set or cleared.
        if(!unique){
            checkERRelationships();
        }
        checkFKs();
        notifyObserverModels();
    }

    public void setKey(boolean key){
        EntityStore.recordChange(erIndex);
        erIndex.setKey(key);
        notifyObserverModels();
    }
    /* Detaches every relationship from this index */
    private void checkERRelationships(){
        Object[] array = erIndex.getERRelationships().toArray();
        for(int i = 0; i < array.length; i++){
            ERRelationship r = (ERRelationship)array[i];
            // A new wrapper is made for each relationship so that the unlinking happens through
            // that relationship's own setERIndex.
            SimpleERRelationship simpls = new SimpleERRelationship(entityStore, r);
            simpls.setERIndex(null);
        }
    }

    /**
     * For each attribute, the flag is true if any index it belongs to is unique. For example, an
     * attribute in two indexes, one of them unique, gets checkKeysForAK(true, false); with no
     * unique index it gets (false, true).
     */
    private void checkFKs(){
        for(Iterator ite = erIndex.getERAttributes().iterator(); ite.hasNext(); ){
            ERAttribute attribute = (ERAttribute)ite.next();
            boolean flag = false;
            for(Iterator it = attribute.getERIndexes().iterator(); it.hasNext(); ){
                ERIndex ind = (ERIndex)it.next();
                if(ind.isUnique()){
                    flag = true;
                    break;
                }
            }
            SimpleERAttribute simple = new SimpleERAttribute(entityStore, attribute);
            simple.checkKeysForAK(flag, !flag);
        }
    }

    /**
     * Notifies the parent entity, if any, and each linked relationship; a null relationship list
     * is skipped.
     */
    protected void notifyObserverModels(){
        if(erIndex.getParentEntity() != null){
            notify(erIndex.getParentEntity());
        }
        List rs = erIndex.getERRelationships();
        if(rs != null){
            for(Iterator ite = rs.iterator(); ite.hasNext(); ){
                ERRelationship r = (ERRelationship)ite.next();
                notify(r);
            }
        }
    }

    /**
     * Left empty, so indexes are never placed in a namespace by this call.
     */
    public void setNamespace(UNamespace u, UModelElement e){
    }

    /**
     * A null parent only clears the index's parent field; the previous parent's list is not
     * changed here.
     */
    public void setParentEntity(EREntity parent){
        if(parent != null){
            EntityStore.recordChange(parent);
            parent.addERIndex(erIndex);
        }
        EntityStore.recordChange(erIndex);
        erIndex.setParentEntity(parent);
    }

    /**
     * The relationship is detached from its current index before it is linked here;
     * rship.getERIndex() is called first, so rship must not be null.
     */
    public void addERRelationship(ERRelationship rship){
        ERIndex idx = rship.getERIndex();
        if(idx != null){
            EntityStore.recordChange(idx);
            idx.removeERRelationship(rship);
        }
        if(rship != null){
            EntityStore.recordChange(rship);
            rship.setERIndex(erIndex);
        }
        EntityStore.recordChange(erIndex);
        erIndex.addERRelationship(rship);
    }

    /**
     * Unlinking is delegated to the relationship wrapper, which sets the relationship's index to
     * null.
     */
    public void removeERRelationship(ERRelationship rship){
        SimpleERRelationship simpelr = new SimpleERRelationship(entityStore, rship);
        simpelr.setERIndex(null);
    }

    public void removeAllERRelationships(){
        // Iterates over a snapshot, so removals that change the list do not disturb the loop.
        Object[] array = erIndex.getERRelationships().toArray();
        for(int i = 0; i < array.length; i++){
            ERRelationship rs = (ERRelationship)array[i];
            removeERRelationship(rs);
        }
    }

    public void addAttribute(ERAttribute attr){
        if(attr != null){
            SimpleERAttribute simple = new SimpleERAttribute(entityStore, attr);
            simple.addERIndex(erIndex);
        }
    }

    /**
     * Unlinks relationships, then attributes, then the parent, and only then runs the base
     * removal.
     */
    public void remove(){
        removeAllERRelationships();
        removeAllAttributes();
        removeParent();
        super.remove();
    }

    private void removeParent(){
        EREntity e = erIndex.getParentEntity();
        if(e != null){
            EntityStore.recordChange(e);
            e.removeERIndex(erIndex);

            EntityStore.recordChange(erIndex);
            erIndex.setParentEntity(null);
        }
        // Detaches, through their wrappers, any relationships still linked after the parent is
        // cleared.
        Object[] array = erIndex.getERRelationships().toArray();
        for(int i = 0; i < array.length; i++){
            ERRelationship r = (ERRelationship)array[i];
            SimpleERRelationship simpler = new SimpleERRelationship(entityStore, r);
            simpler.setERIndex(null);
        }
    }

    public void removeAttribute(ERAttribute attr){
        if(attr != null){
            SimpleERAttribute simple = new SimpleERAttribute(entityStore, attr);
            simple.removeERIndex(erIndex);
        }
    }

    /**
     * A null list is ignored; each element must be an ERAttribute.
     */
    public void addAttributes(List list){
        if(list == null){
            return;
        }
        for(Iterator ite = list.iterator(); ite.hasNext(); ){
            ERAttribute a = (ERAttribute)ite.next();
            addAttribute(a);
        }
    }

    public void removeAllAttributes(){
        Object[] array = erIndex.getERAttributes().toArray();
        for(int i = 0; i < array.length; i++){
            ERAttribute a = (ERAttribute)array[i];
            removeAttribute(a);
        }
    }

    /**
     * Reports attributes missing from the store or not listing this index, a parent that does not
     * list this index, and relationships missing from the store.
     */
    public void validate(){
        List attributes = erIndex.getERAttributes();
        for(Iterator ite = attributes.iterator(); ite.hasNext(); ){
            ERAttribute attribute = (ERAttribute)ite.next();
            if(!entityStore.contains(attribute)){
                entityStoreErrorMsg(attribute, "ERAttribute");
            }
            if(attribute.getERIndexes() == null
                    || !attribute.getERIndexes().contains(erIndex)){
                inverseErrorMsg(attribute, "ERAttribute");
            }
        }
        EREntity entity = erIndex.getParentEntity();
        if(entity != null && entity.getERIndexes() != null
                && !entity.getERIndexes().contains(erIndex)){
            inverseErrorMsg(entity, "EREntity");
        }

        List relationships = erIndex.getERRelationships();
        for(Iterator ite = relationships.iterator(); ite.hasNext(); ){
            ERRelationship relationship = (ERRelationship)ite.next();
            if(!entityStore.contains(relationship)){
                entityStoreErrorMsg(relationship, "ERRelationship");
            }
            // Checks only that the relationship has some index, not that it is this one.
            if(relationship.getERIndex() == null){
                inverseErrorMsg(relationship, "ERRelationship");
            }
        }
        super.validate();
    }

    /**
     * After the base merge, moves onto this index each attribute and relationship of the other
     * index that this one lacks.
     */
    public void resetMergeRelation(UElement another, boolean sameExchanged, boolean isAll){
        super.resetMergeRelation(another, sameExchanged, isAll);
        if(another instanceof ERIndex){
            ERIndex anotherIndex = (ERIndex)another;
            Object[] atrs = anotherIndex.getERAttributes().toArray();
            for(int i = 0; i < atrs.length; i++){
                Object attribute = atrs[i];
                if(!JomtUtilities.contains(erIndex.getERAttributes(), attribute, sameExchanged)){
                    SimpleERAttribute simpleAttribute = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml((ERAttribute)attribute);
                    // An ERException from either call is swallowed, so the add is still tried when
                    // the remove fails.
                    try{
                        simpleAttribute.removeERIndex(anotherIndex);
                    }catch(ERException ex){}
                    try{
                        simpleAttribute.addERIndex(erIndex);
                    }catch(ERException ex){}
                }
            }
            Object[] rshps = anotherIndex.getERRelationships().toArray();
            for(int j = 0; j < rshps.length; j++){
                Object relationship = rshps[j];
                if(!JomtUtilities.contains(erIndex.getERRelationships(), relationship, sameExchanged)){
                    // Relationships are relinked by calling the model objects directly rather than
                    // through wrappers.
                    ERRelationship simpelRelationship = (ERRelationship)relationship;
                    ERIndex simpelAnoIndex = simpelRelationship.getERIndex();
                    if(simpelAnoIndex != null){
                        simpelAnoIndex.removeERRelationship(simpelRelationship);
                    }
                    erIndex.addERRelationship(simpelRelationship);
                    simpelRelationship.setERIndex(erIndex);
                }
            }
        }
    }
}
