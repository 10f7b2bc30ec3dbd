/*
 * Wraps one ER attribute of the model and keeps the key structure around it consistent whenever it
 * is edited: PRIMARY KEY, FOREIGN KEY, NOT NULL and DEFAULT constraints, the length tagged value,
 * names and aliases. Edits to a key are pushed down to every foreign key that references it, and
 * foreign keys are created or deleted along relationships and subtype relationships as key status
 * changes. Among keys in one entity that share a root primary key, an identified-attribute link
 * makes one key stand for the others, and the static helpers keep that link one level deep as keys
 * come and go. The wrapper holds the current attribute in a single field, and many methods rebind
 * it to another attribute, recurse, then restore it. Every model mutation is preceded by
 * EntityStore.recordChange on the objects it touches, and validate reports broken two-way links.
 */
package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERAttributeImp;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleERAttribute extends SimpleAttribute {

    /**
     * ER-typed view of the wrapped element, kept in step with the superclass element by
     * setElement. Methods that walk foreign keys save it in a local, rebind it with setElement,
     * call themselves on the other attribute and then restore it, so any code between those calls
     * sees a different attribute.
     */
    protected ERAttribute erAttri;

    /**
     * Mode for resetIdentifiedAttribute; the reset code compares the mode against the literal 0,
     * which equals this value, and shares one exclusion list across the whole cascade in this
     * mode.
     */
    public static final int REMOVE = 0;

    /**
     * Mode used when an attribute stops being a primary key; the reset code compares against the
     * literal 1, which equals this value, and still cascades into referencing foreign keys.
     */
    public static final int PK_TO_FK = 1;

    /**
     * Mode for other changes; it is neither 0 nor 1, so the reset code skips the foreign key
     * cascade and keeps the attribute itself in its key group.
     */
    public static final int OTHER_CHANGES = 2;

    public SimpleERAttribute() {
        super();
    }

    public SimpleERAttribute(EntityStore store) {
        super(store);
    }

    public SimpleERAttribute(EntityStore store, ERAttribute umlERAttribute) {
        this(store);
        setElement(umlERAttribute);
    }

    /**
     * Only an ERAttribute or null replaces the ER view; any other element is still handed to the
     * superclass while the ER view keeps its previous value.
     */
    protected void setElement(UElement model) {
        if ((model instanceof ERAttribute) || (model == null)) {
            this.erAttri = (ERAttribute) model;
        }
        super.setElement(model);
    }

    /**
     * Builds a new attribute and binds this wrapper to it. The order matters: the element is bound
     * before setNamespace, which reads the ER view; the owner is set before setName, which casts
     * the owner to an entity; and setType runs last so domain defaults reach the new attribute.
     */
    public ERAttribute createERAttribute(EREntity space, String name, UClassifier type) {
        ERAttributeImp attr = new ERAttributeImp();
        entityStore.addEntity(attr);
        setElement(attr);
        setNamespace(space, attr);
        setName(name);

        setType(type);

        // For an ER data type the default length is written into the modifier tag again after
        // setType, so the new attribute carries it even when setType returned early for an
        // unchanged type.
        SimpleClassifier sc = new SimpleClassifier(entityStore, type);
        if (sc.isERDataType()) {
            setTaggedValue("jude.modifier", sc
                    .getERDefaultLength());
        }

        return attr;
    }

    /**
     * The sibling is created in the same owning entity as the given attribute, then its index
     * position is swapped with that attribute, with isUpper passed through.
     */
    public ERAttribute createBrotherERAttribute(ERAttribute brother, UClassifier newType, String newName, boolean isUpper) {
        ERAttribute newBrother = createERAttribute(brother.getOwner(),
                newName,
                newType);
        swapIndex(brother, newBrother, isUpper);
        return newBrother;
    }

    /**
     * Copies name, type, constraints and tagged values from the source onto a new attribute in the
     * owner. PRIMARY KEY and FOREIGN KEY are skipped, so the copy starts with no key role and the
     * caller assigns one. Example: a source with NOT NULL, PRIMARY KEY and DEFAULT:0 gives a copy
     * with NOT NULL and DEFAULT:0 only.
     */
    private ERAttribute createERAttributeByCopy(EREntity owner, ERAttribute source) {
        ERAttribute newAttr = createERAttribute(owner, source.getNameString(),
                source.getType());
        Iterator it = source.getConstraints().iterator();
        while (it.hasNext()) {
            UConstraint constraint = (UConstraint) it.next();
            // The constraint's name text sits three body levels deep, for example the literal
            // PRIMARY KEY.
            String constName = constraint.getBody().getBody().getBody();
            if ("PRIMARY KEY".equals(constName) || "FOREIGN KEY".equals(constName)) {
                continue;
            }
            SimpleConstraint newConstraint = new SimpleConstraint(entityStore);
            newConstraint.createConstraint(newAttr);
            newConstraint.setName(constraint.getBody().getBody().getBody());
        }
        it = source.getTaggedValue().iterator();
        while (it.hasNext()) {
            UTaggedValue tv = (UTaggedValue) it.next();
            String tag = tv.getTag().getName();
            String value = tv.getValue().getBody();
            // This wrapper is bound to the new attribute at this point, so a tag that
            // createERAttribute has already written, such as the modifier, is overwritten rather
            // than duplicated.
            if (this.getTaggedValue(tag) != null) {
                setTaggedValue(tag, value);
            } else {
                SimpleTaggedValue tag2 = new SimpleTaggedValue(entityStore);
                tag2.createTaggedValue(newAttr);
                tag2.setTag(tag);
                tag2.setValue(value);
            }
        }
        return newAttr;
    }

    /**
     * A move to a different namespace first detaches this attribute from every subtype
     * relationship that uses it as discriminator. An ER attribute moving to an entity or to null
     * is handled here: the old owner, the attribute and the new owner are recorded before
     * setOwner. Any other combination goes to the superclass.
     */
    public void setNamespace(UNamespace space, UModelElement elem) {
        if (space != erAttri.getNamespace()) {
            removeAllReferencedSubtypeRelationships();
        }
        // an attribute's namespace is the entity that owns it, among its features
        if (elem instanceof ERAttribute && (space == null || space instanceof EREntity)) {
            ERAttribute attribute = (ERAttribute) elem;
            if (attribute.getOwner() != null) {
                EntityStore.recordChange(attribute.getOwner());
            }
            EntityStore.recordChange(attribute);
            if (space != null) {
                EntityStore.recordChange(space);
            }
            attribute.setOwner((EREntity) space);
            return;
        }
        super.setNamespace(space, elem);
    }

    /**
     * An ER domain type resolves to the ER data type behind the domain. Any other type, including
     * null, is returned as it is.
     */
    public UClassifier getERDatatype() {
        UClassifier type = getType();
        if (TaggedValueUtil.isErDomain(type)) {
            return ERUtilities.getERDataType(((SimpleClassifier) SimpleUmlUtil.getSimpleUml(type))
                    .getERDomainType());
        } else {
            return type;
        }
    }

    /**
     * Length and precision live as text in the modifier tagged value. Without that tag the result
     * is an empty string.
     */
    public String getLengthAndPrecision() {
        UTaggedValue tag = getTaggedValue("jude.modifier");
        if (tag == null) {
            return "";
        }
        return tag.getValue().getBody();
    }

    /**
     * Returns early when the stored text already equals the new one. That check is what ends the
     * recursion below, which repeats the change on each referencing foreign key and on that key's
     * identified attribute while the ER view is rebound.
     */
    public void setLengthAndPrecision(String modifier) {
        UTaggedValue tag = getTaggedValue("jude.modifier");
        if (tag != null && tag.getValue() != null && tag.getValue().getBody().equals(modifier)) {
            return;
        }
        setTaggedValue("jude.modifier", modifier);
        List fks = this.erAttri.getReferencedForeignKeys();
        for (int i = 0; i < fks.size(); i++) {
            ERAttribute fk = (ERAttribute) fks.get(i);
            ERAttribute oldAttr = this.erAttri;
            setElement(fk);
            setLengthAndPrecision(modifier);

            ERAttribute identifiedAttr = fk.getIdentifiedAttribute();
            if (identifiedAttr != null) {
                setElement(identifiedAttr);
                setLengthAndPrecision(modifier);
            }
            setElement(oldAttr);
        }
    }

    /**
     * Returns at once when the new type is the same object as the current one, which also ends the
     * recursion through foreign keys and their identified attributes below.
     */
    public void setType(UClassifier type) {
        if (type == getType()) {
            return;
        }

        super.setType(type);

        // A domain brings along its defaults: NOT NULL is only ever switched on here, never off,
        // and the default value and the length are copied from the domain. A plain ER data type
        // only resets the length to that type's default.
        if (TaggedValueUtil.isErDomain(type)) {
            boolean notnull = (type.getConstraint("Not Null") != null);
            if (notnull) {
                setNotNull(notnull);
            }

            SimpleClassifier simpleCls = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(type);
            setDefault(simpleCls.getERDomainDefaultValue());
            setLengthAndPrecision(simpleCls.getERDomainLengthAndPrecision());

        } else if (TaggedValueUtil.isErDatatype(type)) {
            SimpleClassifier simpleCls = new SimpleClassifier(entityStore, type);
            setLengthAndPrecision(simpleCls.getERDefaultLength());
        }
        List fks = this.erAttri.getReferencedForeignKeys();
        for (int i = 0; i < fks.size(); i++) {
            ERAttribute fk = (ERAttribute) fks.get(i);
            ERAttribute oldAttr = this.erAttri;
            setElement(fk);
            setType(type);

            ERAttribute identifiedAttr = fk.getIdentifiedAttribute();
            if (identifiedAttr != null) {
                setElement(identifiedAttr);
                setType(type);
            }
            setElement(oldAttr);
        }
    }

    /**
     * After the rename, a sibling that is identified by this attribute and already uses the new
     * name takes the old name, so the two names swap instead of clashing. Foreign keys are renamed
     * only while they still carry the old name, and getNewAttrName suffixes the name if it clashes
     * in the foreign key's entity. Example: renaming id to code makes an FK named id into code, or
     * code_0 if code is taken there.
     */
    public void setName(String name) {
        String oldName = getName();
        super.setName(name);

        // The owner is cast to an entity, so the attribute must already have an entity owner when
        // it is renamed.
        List attrs = ((EREntity) getOwner()).getStructuralFeatures();
        for (int i = 0; i < attrs.size(); i++) {
            ERAttribute attr = (ERAttribute) attrs.get(i);
            if (attr.getName().getName().equals(name)
                    && attr.getIdentifiedAttribute() == this.erAttri) {
                ERAttribute oldAttr = this.erAttri;
                setElement(attr);
                setName(oldName);
                setElement(oldAttr);
            }
        }

        List fks = this.erAttri.getReferencedForeignKeys();
        for (int i = 0; i < fks.size(); i++) {
            ERAttribute fk = (ERAttribute) fks.get(i);
            ERAttribute oldAttr = this.erAttri;
            setElement(fk);
            if (getName().equals(oldName)) {
                setName(getNewAttrName(name, fk));
            }
            setElement(oldAttr);
        }

    }

    /**
     * The alias is copied to a referencing foreign key only when that key still has the old alias,
     * so keys given their own alias keep it. notifyObserverModels runs before the propagation.
     */
    public void setAlias1(String alias) {
        String oldAlias1 = getAlias1();
        super.setAlias1(alias);
        notifyObserverModels();

        List fks = this.erAttri.getReferencedForeignKeys();
        for (int i = 0; i < fks.size(); i++) {
            ERAttribute fk = (ERAttribute) fks.get(i);
            ERAttribute oldAttr = this.erAttri;
            setElement(fk);
            if (getAlias1().equals(oldAlias1)) {
                setAlias1(alias);
            }
            setElement(oldAttr);
        }
    }

    /**
     * Same rule as the first alias: foreign keys that still match the old second alias follow the
     * new one.
     */
    public void setAlias2(String alias) {
        String oldAlias2 = getAlias2();
        super.setAlias2(alias);
        notifyObserverModels();

        List fks = this.erAttri.getReferencedForeignKeys();
        for (int i = 0; i < fks.size(); i++) {
            ERAttribute fk = (ERAttribute) fks.get(i);
            ERAttribute oldAttr = this.erAttri;
            setElement(fk);
            if (getAlias2().equals(oldAlias2)) {
                setAlias2(alias);
            }
            setElement(oldAttr);
        }
    }

    /**
     * Unlike the other aliases, a matching foreign key gets a physical name derived from this
     * attribute's third alias and made unique inside the key's own entity. Example: alias ID where
     * the FK's entity already has ID gives ID_0. The key's own alias is ignored in that check
     * because the ER view is bound to the key at that moment.
     */
    public void setAlias3(String alias) {
        String oldAlias3 = getAlias3();
        super.setAlias3(alias);

        notifyObserverModels();

        List fks = this.erAttri.getReferencedForeignKeys();
        for (int i = 0; i < fks.size(); i++) {
            ERAttribute fk = (ERAttribute) fks.get(i);
            ERAttribute oldAttr = this.erAttri;
            setElement(fk);
            if (getAlias3().equals(oldAlias3)) {
                setAlias3(getNewAttrPhysicalName(oldAttr, fk.getOwner()));
            }
            setElement(oldAttr);
        }
    }

    /**
     * Links both sides of the attribute–index association, each side only when it is missing, and
     * records each side before changing it. Adding the attribute to a unique index runs the
     * alternate key check, which can create foreign keys in child relationships tied to that
     * index.
     */
    public void addERIndex(ERIndex index) {

        if ((index != null) && (index.getERAttributes() != null)
                && !index.getERAttributes().contains(erAttri)) {
            EntityStore.recordChange(index);
            index.addERAttribute(erAttri);
        }
        if ((erAttri.getERIndexes() != null) && !erAttri.getERIndexes().contains(index)) {
            EntityStore.recordChange(erAttri);
            erAttri.addERIndex(index);
        }

        notifyObserverModels();
        if (index.isUnique()) {
            checkKeysForAK(true, false);
        }
    }

    /**
     * Unlinks both sides when present. Leaving a unique index runs the alternate key check in
     * remove mode, which deletes foreign keys this attribute no longer justifies.
     */
    public void removeERIndex(ERIndex index) {
        if ((index != null) && (index.getERAttributes() != null)
                && index.getERAttributes().contains(erAttri)) {
            EntityStore.recordChange(index);
            index.removeERAttribute(erAttri);
        }
        if ((erAttri.getERIndexes() != null) && erAttri.getERIndexes().contains(index)) {
            EntityStore.recordChange(erAttri);
            erAttri.removeERIndex(index);
        }
        notifyObserverModels();
        if (index.isUnique()) {
            checkKeysForAK(false, true);
        }
    }

    /**
     * The owning entity is made well formed first, then child relationship foreign keys are
     * created or removed as the flags say. Type, default and length are then pushed down to the
     * referencing foreign keys.
     */
    public void checkKeysForAK(boolean isAdd, boolean isRemove) {
        EREntity owner = erAttri.getOwner();
        owner.ensureWellFormed();
        checkRelationShip(owner, isAdd, isRemove);
        checkRelatedAttributes();
    }

    public void setPrimaryKey(boolean pk) {
        setToPrimaryKey(pk);
    }

    /**
     * Attributes identified by this one take the same primary key setting first. The transition is
     * then computed from the current state, so setting an unchanged value touches no constraint.
     * When the attribute loses its key, identified attributes are reset in PK_TO_FK mode before
     * the PRIMARY KEY constraint goes, because that reset still needs to see the attribute as a
     * key.
     */
    public void setToPrimaryKey(boolean pk) {
        setIdentifiedInvPrimaryKey(pk);

        boolean becomesPk = pk && !erAttri.isPrimaryKey();
        boolean becomesNotPk = !pk && erAttri.isPrimaryKey();

        if (becomesPk) {
            // A primary key always carries NOT NULL; that call also sets the parent end of a
            // referenced relationship to one.
            addConstraint("PRIMARY KEY");
            setNotNull(true);
        } else if (becomesNotPk) {
            resetIdentifiedAttribute(erAttri, PK_TO_FK);
            removeConstraint("PRIMARY KEY");
        }

        // Runs even when nothing changed; both flags are then false, so only the relationship kind
        // and the type, default and length propagation take effect.
        checkKeys(becomesPk, becomesNotPk);
    }

    /**
     * Turning the flag on also re-balances identified attributes among keys that share a root
     * primary key with this one. Turning it off removes only the constraint and leaves the
     * reference links in place.
     */
    public void setForeignKey(boolean fk) {
        if (fk && !erAttri.isForeignKey()) {
            addConstraint("FOREIGN KEY");
            checkKeysWithSameSourcePk(erAttri);
        } else if (!fk && erAttri.isForeignKey()) {
            removeConstraint("FOREIGN KEY");
        }
    }


    /**
     * The parent end of the referenced relationship follows NOT NULL on its foreign keys. Setting
     * NOT NULL makes it one. Clearing it makes it one only if some foreign key of that
     * relationship is still NOT NULL, otherwise zero or one. Example: FKs a NOT NULL and b;
     * clearing b keeps the end at one.
     */
    public void setNotNull(boolean notnull) {
        if (notnull && !erAttri.isNotNull()) {
            addConstraint("NOT NULL");
            setRelatedRelationshipParentMultiplicity(
                    SimpleERRelationship.ONE_MULTIPLICITY);

        } else if (!notnull && erAttri.isNotNull()) {
            removeConstraint("NOT NULL");
            ERRelationship r = erAttri.getReferencedRelationship();
            if (r == null) {
                return;
            }
            if (hasNotNullFK(r)) {
                setRelatedRelationshipParentMultiplicity(
                        SimpleERRelationship.ONE_MULTIPLICITY);
            } else {
                setRelatedRelationshipParentMultiplicity(
                        SimpleERRelationship.ZERO_OR_ONE_MULTIPLICITY);
            }
        }
    }

    /**
     * Does nothing when this attribute does not reference a relationship.
     */
    private void setRelatedRelationshipParentMultiplicity(String m) {
        if (erAttri.getReferencedRelationship() != null) {
            SimpleERRelationship rel = new SimpleERRelationship(entityStore,
                    erAttri.getReferencedRelationship());
            rel.setParentEndMultiplicity(m);
        }
    }

    /**
     * The default is stored as a constraint named DEFAULT: followed by the value, and the prefix
     * is cut off. Example: DEFAULT:0 gives 0. Without such a constraint the result is an empty
     * string.
     */
    public String getDefault() {
        UConstraint c = erAttri.getDefault();
        if (c == null) {
            return "";
        }
        String body = c.getBody().getBody().getBody();
        return body.substring("DEFAULT:".length());
    }

    /**
     * Null or an empty string removes an existing default, a value renames the existing constraint
     * or adds one, and empty input with no existing default does nothing. There is no unchanged
     * check, so the value is always pushed to every referencing foreign key and to its identified
     * attribute, except when that attribute is this one.
     */
    public void setDefault(String def) {
        if (erAttri.getDefault() != null) {
            if ((def == null) || (def.equals(""))) {
                removeConstraint("DEFAULT:" + getDefault());
            } else {
                SimpleConstraint sc = (SimpleConstraint) SimpleUmlUtil.getSimpleUml(
                        this.erAttri.getDefault());
                sc.setName("DEFAULT:" + def);
            }
        } else {
            if ((def != null) && (!def.equals(""))) {
                addConstraint("DEFAULT:" + def);
            }
        }


        List fks = this.erAttri.getReferencedForeignKeys();
        for (int i = 0; i < fks.size(); i++) {
            ERAttribute fk = (ERAttribute) fks.get(i);
            ERAttribute oldAttr = this.erAttri;
            setElement(fk);
            setDefault(def);

            ERAttribute identifiedAttr = fk.getIdentifiedAttribute();
            if (identifiedAttr != null && (identifiedAttr != oldAttr)) {
                setElement(identifiedAttr);
                setDefault(def);
            }
            setElement(oldAttr);
        }
    }

    /**
     * Keeps the two-way link: the old primary key drops this attribute from its referencing list,
     * this attribute points at the new key, and the new key adds it. Null just detaches.
     */
    public void setReferencedPrimaryKey(ERAttribute pk) {
        ERAttribute before = erAttri.getReferencedPrimaryKey();
        if (before != null) {
            EntityStore.recordChange(before);
            before.removeReferencedForeignKey(erAttri);
        }
        EntityStore.recordChange(erAttri);
        erAttri.setReferencedPrimaryKey(pk);
        if ((pk != null)) {
            EntityStore.recordChange(pk);
            pk.addReferencedForeignKey(erAttri);
        }
    }

    /**
     * Same two-way update for the referenced relationship; the attribute is added to the new
     * relationship's foreign key list only if it is not there already.
     */
    public void setReferencedRelationship(ERRelationship rel) {
        ERRelationship before = erAttri.getReferencedRelationship();
        if (before != null) {
            EntityStore.recordChange(before);
            before.removeFK(erAttri);
        }
        EntityStore.recordChange(erAttri);
        erAttri.setReferencedRelationship(rel);
        if (rel != null) {
            if (!rel.getFKs().contains(erAttri)) {
                EntityStore.recordChange(rel);
                rel.addFK(erAttri);
            }
        }
    }

    /**
     * Same two-way update for the subtype relationship this attribute serves as a foreign key for.
     */
    public void setSubTypeForeignKeyInv(ERSubtypeRelationship rs) {
        ERSubtypeRelationship before = erAttri.getSubTypeForeignKeyInv();
        if (before != null) {
            EntityStore.recordChange(before);
            before.removeSubTypeFK(erAttri);
        }
        EntityStore.recordChange(erAttri);
        erAttri.setSubTypeForeignKeyInv(rs);
        if (rs != null) {
            if (!rs.getSubTypeFKs().contains(erAttri)) {
                EntityStore.recordChange(rs);
                rs.addSubTypeFK(erAttri);
            }
        }
    }

    /**
     * Exports the ER settings into the superclass map under the keys shown. Both getters return an
     * empty string rather than null when nothing is set, so the default and length entries are
     * present whenever those values exist. e41 is true when there is no identified attribute, and
     * e40 is only written when there is one.
     */
    public Map getParameters() {
        Map params = super.getParameters();
        params.put("e24", Boolean.valueOf(this.erAttri.isPrimaryKey()));
        params.put("e25", Boolean.valueOf(this.erAttri.isNotNull()));
        String def = getDefault();
        if (def != null) {
            params.put("e23", def);
        }
        String lp = getLengthAndPrecision();
        if (lp != null) {
            params.put("e22", lp);
        }
        params.put("e41", this.erAttri.getIdentifiedAttribute() == null);

        ERAttribute identifiedAttr = erAttri.getIdentifiedAttribute();
        if (identifiedAttr != null) {
            params.put("e40", identifiedAttr);
        }
        return params;
    }


    /**
     * Order matters. The primary key is applied before NOT NULL, so e24 true with e25 false ends
     * without NOT NULL. e41 clears the identified attribute before e40 sets it, so e40 wins when
     * both are given. The superclass settings are applied last.
     */
    public void setParameters(Map params) {
        Boolean tmp = (Boolean) params.get("e24");
        if (tmp != null) {
            setPrimaryKey(tmp.booleanValue());
        }

        tmp = (Boolean) params.get("e25");
        if (tmp != null) {
            setNotNull(tmp.booleanValue());
        }

        String def = (String) params.get("e23");
        if (def != null) {
            setDefault(def);
        }
        String lp = (String) params.get("e22");
        if (lp != null) {
            setLengthAndPrecision(lp);
        }
        tmp = (Boolean) params.get("e41");
        if ((tmp != null) && tmp.booleanValue()) {
            setIdentifiedAttribute(null);
        }

        ERAttribute attr = (ERAttribute) params.get("e40");
        if (attr != null) {
            setIdentifiedAttribute(attr);
        }

        super.setParameters(params);
    }

    /**
     * Looks only at the first attribute identified by this one; false when none is.
     */
    private boolean isHaveIdentifiedAttributeFK() {
        List inv = getIdentifiedInv(erAttri);
        if (inv.size() > 0) {
            return ((ERAttribute) inv.get(0)).isForeignKey();
        }
        return false;
    }


    /**
     * Indexes and every reference link are removed before the superclass deletes the element, and
     * deleting the links also deletes the referencing foreign keys.
     */
    public void remove() {
        removeIndex();
        removeRelations();
        super.remove();
    }

    private void removeIndex() {
        // Works on a snapshot because removeIndex shrinks the live list. An index left with no
        // attributes is deleted as a whole.
        Object indexes[] = erAttri.getERIndexes().toArray();
        for (int i = 0; i < indexes.length; i++) {
            ERIndex index = (ERIndex) indexes[i];
            this.removeIndex(index);
            if (index.getERAttributes().isEmpty()) {
                SimpleERIndex simpleERIndex = new SimpleERIndex(entityStore, index);
                simpleERIndex.remove();
            }
        }
    }

    private void removeAllReferencedSubtypeRelationships() {
        // Works on a snapshot so clearing each discriminator can change the live list without
        // disturbing the loop.
        Object[] sst = erAttri.getReferencedSubtypeRelationships().toArray();
        for (int i = 0; i < sst.length; i++) {
            SimpleERSubtypeRelationship r = (SimpleERSubtypeRelationship) SimpleUmlUtil.getSimpleUml(
                    ((ERSubtypeRelationship) sst[i]));
            r.setDiscriminatorAttribute(null);
        }
    }

    /**
     * With all true every referencing foreign key is deleted. Otherwise subtype foreign keys of a
     * primary key are kept, and a relationship foreign key survives only when its relationship has
     * no index and this is a primary key, or when this is an alternate key in that relationship's
     * index. Each deletion rebinds the ER view and calls remove, which cascades down that key's
     * own foreign keys.
     */
    private void removeAllReferencedForeignKeys(boolean all) {
        Object[] fks = erAttri.getReferencedForeignKeys().toArray();
        for (int i = 0; i < fks.length; i++) {
            ERAttribute fk = (ERAttribute) fks[i];
            if (!all && erAttri.isPrimaryKey() && fk.getSubTypeForeignKeyInv() != null) {
                continue;
            }
            ERRelationship relation = fk.getReferencedRelationship();
            if (all || relation == null
                    || (relation.getERIndex() != null || !this.erAttri.isPrimaryKey())
                    && (!this.erAttri.getERIndexes().contains(relation.getERIndex()) || !this.erAttri.isAK())) {
                ERAttribute oldAttr = this.erAttri;
                setElement(fk);
                remove();
                setElement(oldAttr);
            }
        }
    }


    /**
     * Derives the key flags from the links: a relationship makes this a foreign key that is a
     * primary key exactly when the relationship is identifying, and a subtype link makes it both.
     * A key then gets any missing foreign keys created and the ones it no longer justifies
     * removed.
     */
    public void adjustFKs() {
        ERRelationship relation = erAttri.getReferencedRelationship();
        if (relation != null) {
            this.setForeignKey(true);
            this.setPrimaryKey(relation.isIdentifying());
        } else if (erAttri.getSubTypeForeignKeyInv() != null) {
            this.setForeignKey(true);
            this.setPrimaryKey(true);
        }
        if (erAttri.isPrimaryKey() || erAttri.isAK()) {
            createFKIfNeed();
        }
        removeAllReferencedForeignKeys(false);
    }

    /**
     * For each association of the owner, the entity at connection index 1 gets a foreign key
     * unless it is the owner itself, already has one for this key, or the relationship fails the
     * same index and key test used when removing. Every specialization whose child differs from
     * the owner gets a subtype foreign key if it lacks one, with no key test.
     */
    private void createFKIfNeed() {
        EREntity owner = erAttri.getOwner();

        Iterator aeit = owner.getAssociationEnds().iterator();
        while (aeit.hasNext()) {
            ERRelationshipEnd aend = (ERRelationshipEnd) aeit.next();
            ERRelationship relation = (ERRelationship) aend.getAssociation();

            EREntity other = (EREntity) ((ERRelationshipEnd) relation.getConnections().get(1)).getType();

            if (owner == other) {
                continue;
            }
            if (getFK(relation, erAttri) != null) {
                continue;
            }
            if (relation == null ||
                    (relation.getERIndex() != null
                            || !this.erAttri.isPrimaryKey())
                            && (!this.erAttri.getERIndexes().contains(relation.getERIndex())
                                    || !this.erAttri.isAK())) {
                continue;
            }

            createForeignKeyForRelationship(relation, other, erAttri);
        }

        Iterator sit = owner.getSpecializations().iterator();
        while (sit.hasNext()) {
            ERSubtypeRelationship st = (ERSubtypeRelationship) sit.next();
            SimpleERSubtypeRelationship st_s = (SimpleERSubtypeRelationship) SimpleUmlUtil.getSimpleUml(st);
            EREntity other = st_s.getChild();
            if (owner == other) {
                continue;
            }
            if (getFK(st, erAttri) != null) {
                continue;
            }
            createForeignKeyForSubtype(st, other, erAttri);
        }
    }

    /**
     * Returns the first referencing foreign key tied to the given relationship, or null.
     */
    private ERAttribute getFK(ERRelationship relation, ERAttribute pk) {

        Iterator it = pk.getReferencedForeignKeys().iterator();
        while (it.hasNext()) {
            ERAttribute fk = (ERAttribute) it.next();
            if (fk.getReferencedRelationship() == relation) {
                return fk;
            }
        }
        return null;
    }
    /**
     * Returns the first referencing foreign key that serves the given subtype relationship, or
     * null.
     */
    private ERAttribute getFK(ERSubtypeRelationship st, ERAttribute pk) {

        Iterator it = pk.getReferencedForeignKeys().iterator();
        while (it.hasNext()) {
            ERAttribute fk = (ERAttribute) it.next();
            if (fk.getSubTypeForeignKeyInv() == st) {
                return fk;
            }
        }
        return null;
    }

    /**
     * The entity is made well formed before foreign keys are created or removed for relationships
     * and subtypes. The relationship kind is synced next, and type, default and length are pushed
     * down last.
     */
    private void checkKeys(boolean pk, boolean not_pk) {
        EREntity owner = erAttri.getOwner();
        owner.ensureWellFormed();
        this.checkRelationShip(owner, pk, not_pk);
        this.checkSubType(owner, pk, not_pk);
        this.checkRelationShipType();
        this.checkRelatedAttributes();
    }

    /**
     * Each referencing foreign key, walked from the last to the first, gets this attribute's type,
     * default and length where they differ, then repeats the check for its own foreign keys.
     */
    private void checkRelatedAttributes() {
        List fks = erAttri.getReferencedForeignKeys();
        for (int i = fks.size() - 1; i >= 0; i--) {
            ERAttribute fk = (ERAttribute) fks.get(i);
            SimpleERAttribute sfk = new SimpleERAttribute(entityStore, fk);
            UClassifier type = getType();
            UClassifier fkType = fk.getType();
            if (type != null && type != fkType) {
                sfk.setType(getType());
            }
            String thisDefault = getDefault();
            String fkDefault = sfk.getDefault();
            if (thisDefault != null && thisDefault != fkDefault) {
                sfk.setDefault(getDefault());
            }

            String thisLAP = getLengthAndPrecision();
            String fkLAP = sfk.getLengthAndPrecision();
            if ((thisLAP != null) && !thisLAP.equals(fkLAP)) {
                sfk.setLengthAndPrecision(thisLAP);
            }

            sfk.checkRelatedAttributes();
        }
        // Mirrors the parent's identification one level down. Example: parent key P is identified
        // by Q, and this child FK to P has no identified attribute; an unidentified FK in the same
        // entity that references Q becomes this attribute's identified attribute.
        ERAttribute pk = erAttri.getReferencedPrimaryKey();
        if (pk != null) {
            ERAttribute pkIdAttr = pk.getIdentifiedAttribute();
            if (pkIdAttr != null && erAttri.getIdentifiedAttribute() == null) {
                List fkList = this.erAttri.getOwner().getForeignKeys();
                Iterator it = fkList.iterator();
                while (it.hasNext()) {
                    ERAttribute fk = (ERAttribute) it.next();
                    if (fk.getIdentifiedAttribute() == null
                            && fk.getReferencedPrimaryKey() == pkIdAttr) {
                        setIdentifiedAttributeFor(erAttri, fk, false);
                    }
                }
            }
        }
    }

    /**
     * An identifying relationship goes with a primary key foreign key and a non-identifying one
     * with a plain one. Without a referenced relationship nothing changes.
     */
    private void checkRelationShipType() {
        ERRelationship r = erAttri.getReferencedRelationship();
        if (r == null) {
            return;
        }
        SimpleERRelationship rs = new SimpleERRelationship(entityStore, r);
        if (erAttri.isPrimaryKey() && r.isNonIdentifying()) {
            rs.setIdentifying();
        } else if (!erAttri.isPrimaryKey() && r.isIdentifying()) {
            rs.setNonIdentifying();
        }
    }

    private boolean hasNotNullFK(ERRelationship r) {
        java.util.List fks = r.getFKs();
        Iterator iterator = fks.iterator();
        while (iterator.hasNext()) {
            ERAttribute fk = (ERAttribute) iterator.next();
            if (fk.isNotNull()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Acts only when the attribute has just become a primary key. Each subtype child other than
     * the owner gets a foreign key unless one referencing this attribute already exists; the
     * not_pk flag is not used here.
     */
    private void checkSubType(EREntity owner, boolean pk, boolean not_pk) {
        if (pk) {
            Iterator it = owner.getSpecializations().iterator();
            while (it.hasNext()) {
                ERSubtypeRelationship rel = (ERSubtypeRelationship) it.next();
                SimpleERSubtypeRelationship sm = (SimpleERSubtypeRelationship) SimpleUmlUtil.getSimpleUml(
                        rel);
                EREntity e = sm.getChild();
                if (owner == e) {
                    continue;
                }
                if (!isReferenceFKExsited(erAttri, rel)) {

                    createForeignKeyForSubtype(rel, e, erAttri);
                }
            }
        }
    }

    /**
     * True when some foreign key of the subtype relationship references the given primary key.
     */
    private boolean isReferenceFKExsited(ERAttribute pk, ERSubtypeRelationship rel) {
        Iterator it = rel.getSubTypeFKs().iterator();
        while (it.hasNext()) {
            ERAttribute fk = (ERAttribute) it.next();
            if (fk.getReferencedPrimaryKey() == pk) {
                return true;
            }
        }
        return false;
    }

    /**
     * On gaining key status, each child relationship without a foreign key to this attribute gets
     * one when the relationship has no index and this is a primary key, or when this is an
     * alternate key in the relationship's index. Entries that are not relationships are skipped.
     * On losing it, foreign keys no longer justified are removed.
     */
    private void checkRelationShip(EREntity owner, boolean pk, boolean not_pk) {
        if (pk) {
            for (Object obj : owner.getChildrenRelationships()) {
                if (!(obj instanceof ERRelationship) || isReferenceFKExsited(erAttri, (ERRelationship) obj)) {
                    continue;
                }
                ERRelationship relation = (ERRelationship) obj;
                if (relation.getERIndex() == null && erAttri.isPrimaryKey()
                        || erAttri.getERIndexes().contains(relation.getERIndex()) && erAttri.isAK()) {
                    createForeignKeyForRelationship(relation, relation.getChild(), erAttri);
                }
            }
        } else if (not_pk) {
            removeAllReferencedForeignKeys(false);
        }
    }

    /**
     * True when some foreign key of the relationship references the given primary key.
     */
    private boolean isReferenceFKExsited(ERAttribute pk, ERRelationship relation) {
        Iterator it = relation.getFKs().iterator();
        while (it.hasNext()) {
            ERAttribute fk = (ERAttribute) it.next();
            if (fk.getReferencedPrimaryKey() == pk) {
                return true;
            }
        }
        return false;
    }

    /**
     * Many-to-many relationships get no foreign key and return null. The physical name is worked
     * out before the copy exists, so it does not clash with the copy's own alias. The references
     * are set before NOT NULL and FOREIGN KEY because those steps read them, and NOT NULL is
     * cleared because the copy may have taken it from the key. An identifying relationship then
     * makes the key a primary key, which brings NOT NULL back.
     */
    public ERAttribute createForeignKeyForRelationship(ERRelationship relation,
            EREntity owner, ERAttribute pk) {
        if (relation.isMultiToMulti()) {
            return null;
        }
        String newAttrPhysicalName = getNewAttrPhysicalName(pk, owner);
        SimpleERAttribute sfk = new SimpleERAttribute(this.entityStore);
        ERAttribute fk = sfk.createERAttributeByCopy(owner, pk);


        sfk.setName(getNewAttrName(pk.getNameString(), fk));

        if (!(newAttrPhysicalName.equals(""))) {
            sfk.setAlias3(newAttrPhysicalName);
        }
        sfk.setReferencedPrimaryKey(pk);
        sfk.setReferencedRelationship(relation);
        sfk.setNotNull(false);
        sfk.setForeignKey(true);

        if (relation.isIdentifying()) {
            sfk.setPrimaryKey(true);
        }

        return fk;
    }

    /**
     * The second parameter is an attribute: its entity's other attributes are compared by name and
     * the attribute itself is skipped.
     */
    private boolean hasSameNameAttr(String newAttrName, ERAttribute owner) {

        Iterator it = owner.getOwner().getStructuralFeatures().iterator();
        while (it.hasNext()) {
            ERAttribute attr = (ERAttribute) it.next();
            if (attr == owner) {
                continue;
            }
            if (newAttrName.equals(attr.getNameString())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Null or empty physical names never count as a clash, and the attribute this wrapper is
     * currently bound to is skipped.
     */
    private boolean hasSamePhysicalNameAttr(String newName, EREntity owner) {
        Iterator it = owner.getStructuralFeatures().iterator();
        while (it.hasNext()) {
            ERAttribute attr = (ERAttribute) it.next();
            if (attr == this.erAttri) {
                continue;
            }
            SimpleERAttribute sattr = new SimpleERAttribute(entityStore, attr);
            if (sattr.getAlias3() != null && !sattr.getAlias3().equals("") && newName.equals(sattr.getAlias3())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds _0, _1 and so on until no other attribute in the entity has the name. Example: id with
     * siblings id and id_0 gives id_1.
     */
    private String getNewAttrName(String oldName, ERAttribute fk) {
        int i = 0;
        String newName = oldName;

        while (hasSameNameAttr(newName, fk)) {
            newName = oldName + "_" + String.valueOf(i).toString();
            i++;
        }
        return newName;
    }
    /**
     * Starts from the third alias of the given attribute and adds _0, _1 and so on until it is
     * unique in the target entity. An empty alias never clashes, so it comes back empty and
     * callers skip setting it.
     */
    private String getNewAttrPhysicalName(ERAttribute oldAttr, EREntity owner) {
        SimpleERAttribute soldAttr = new SimpleERAttribute(entityStore, oldAttr);
        int i = 0;
        String newName = soldAttr.getAlias3();
        while (hasSamePhysicalNameAttr(newName, owner)) {
            newName = soldAttr.getAlias3() + "_" + i;
            i++;
        }
        return newName;
    }

    /**
     * After the superclass moves the attribute, a name clash in the new entity is removed by
     * renaming with a numeric suffix.
     */
    public void changeMergeParent(UElement newOwner) {
        super.changeMergeParent(newOwner);

        if (newOwner instanceof EREntity) {
            String newAttrName = getNewAttrName(erAttri.getNameString(), erAttri);
            if (!newAttrName.equals(getName())) {
                this.setName(newAttrName);
            }
        }
    }

    /**
     * Works like the relationship variant, but there is no many-to-many check and the key is
     * always a primary key, so NOT NULL is not cleared. Links are set before FOREIGN KEY and
     * PRIMARY KEY, because those steps read them.
     */
    public ERAttribute createForeignKeyForSubtype(ERSubtypeRelationship rel, EREntity owner, ERAttribute pk) {
        String newAttrPhysicalName = getNewAttrPhysicalName(pk, owner);
        SimpleERAttribute sfk = new SimpleERAttribute(entityStore);
        ERAttribute fk = sfk.createERAttributeByCopy(owner, pk);


        sfk.setName(getNewAttrName(pk.getNameString(), fk));

        if (!(newAttrPhysicalName.equals(""))) {
            sfk.setAlias3(newAttrPhysicalName);
        }

        sfk.setReferencedPrimaryKey(pk);
        sfk.setSubTypeForeignKeyInv(rel);
        sfk.setForeignKey(true);
        sfk.setPrimaryKey(true);

        return fk;
    }

    /**
     * Looks the constraint up by its name text; nothing happens when it is missing.
     */
    private void removeConstraint(String constName) {
        UConstraint c = erAttri.getERConstraint(constName);
        if (c != null) {
            SimpleUmlUtil.getSimpleUml(c).remove();
        }
    }

    /**
     * During a merge, every link the incoming attribute has that this one lacks (by the
     * equivalence test with the pu flag) moves over. The incoming attribute is detached through a
     * rebind, and then this one is attached. Referencing foreign keys are repointed here,
     * discriminator uses are reassigned, and index memberships move. An ERException from removing
     * or adding an index member is ignored, each step on its own.
     */
    public void resetMergeRelation(UElement elem, boolean pu, boolean copy) {
        super.resetMergeRelation(elem, pu, copy);

        if (elem instanceof ERAttribute) {
            ERAttribute attr = (ERAttribute) elem;

            ERRelationship r = attr.getReferencedRelationship();
            if (r != null && !JomtUtilities.equivalent(
                    this.erAttri.getReferencedRelationship(), r, pu)) {
                ERAttribute oldAttr = this.erAttri;
                setElement(attr);
                this.setReferencedRelationship(null);
                setElement(oldAttr);
                this.setReferencedRelationship(r);
            }

            ERAttribute pk = attr.getReferencedPrimaryKey();
            if (pk != null && !JomtUtilities.equivalent(
                    this.erAttri.getReferencedPrimaryKey(), pk, pu)) {
                ERAttribute oldAttr = this.erAttri;
                setElement(attr);
                this.setReferencedPrimaryKey(null);
                setElement(oldAttr);
                this.setReferencedPrimaryKey(pk);
            }

            Object[] fks = attr.getReferencedForeignKeys().toArray();
            for (int i = 0; i < fks.length; i++) {
                ERAttribute fk = (ERAttribute) fks[i];
                if (!JomtUtilities.contains(
                        this.erAttri.getReferencedForeignKeys(),
                        fk, pu)) {
                    ERAttribute oldAttr = this.erAttri;
                    setElement(fk);
                    this.setReferencedPrimaryKey(oldAttr);
                    setElement(oldAttr);
                }
            }

            ERSubtypeRelationship subrel = attr.getSubTypeForeignKeyInv();
            if (subrel != null && !JomtUtilities.equivalent(
                    this.erAttri.getSubTypeForeignKeyInv(), subrel, pu)) {
                ERAttribute oldAttr = this.erAttri;
                setElement(attr);
                setSubTypeForeignKeyInv(null);
                setElement(oldAttr);
                setSubTypeForeignKeyInv(subrel);
            }

            Object[] subtypes = attr.getReferencedSubtypeRelationships().toArray();
            for (int j = 0; j < subtypes.length; j++) {
                ERSubtypeRelationship type = (ERSubtypeRelationship) subtypes[j];
                if (!JomtUtilities.contains(
                        this.erAttri.getReferencedSubtypeRelationships(),
                        type, pu)) {
                    SimpleERSubtypeRelationship st =
                            (SimpleERSubtypeRelationship) SimpleUmlUtil.getSimpleUml(type);
                    st.setDiscriminatorAttribute(erAttri);
                }
            }

            Object[] indexs = attr.getERIndexes().toArray();
            for (int i = 0; i < indexs.length; i++) {
                ERIndex index = (ERIndex) indexs[i];
                if (!JomtUtilities.contains(
                        this.erAttri.getERIndexes(),
                    index, pu)) {
                    SimpleERIndex simpleERIndex = (SimpleERIndex) SimpleUmlUtil.getSimpleUml(index);
                    try {
                        simpleERIndex.removeAttribute(attr);
                    } catch (ERException ex) {
                    }
                    try {
                        simpleERIndex.addAttribute(erAttri);
                    } catch (ERException ex) {
                    }
                }
            }
        }
    }

    /**
     * Key, foreign key and index checks run before the superclass checks.
     */
    public void validate() {
        validateIsPrimary();
        validateIsForeign();
        validIndexes();
        super.validate();
    }

    /**
     * Each index must list this attribute back and must be held in the entity store.
     */
    private void validIndexes() {
        Iterator indexIt = erAttri.getERIndexes().iterator();
        while (indexIt.hasNext()) {
            ERIndex erIndex = (ERIndex) indexIt.next();
            if (erIndex.getERAttributes() == null
                    || !erIndex.getERAttributes().contains(erAttri)) {
                inverseErrorMsg(erAttri, "ERIndex");
            }
            if (!entityStore.contains(erIndex)) {
                entityStoreErrorMsg(erIndex, "ERIndex");
            }
        }
    }

    /**
     * Alternate keys are validated like primary keys, since both may have referencing foreign
     * keys.
     */
    private void validateIsPrimary() {
        if (erAttri.isPrimaryKey() || erAttri.isAK()) {
            validatePK();
        } else {
            validateNotPK();
        }
    }

    /**
     * Only a true primary key must be NOT NULL. Every referencing foreign key must be stored and
     * point back here, and every subtype relationship using this as discriminator must be stored
     * and name this attribute back.
     */
    private void validatePK() {
        if (erAttri.isPrimaryKey() && !erAttri.isNotNull()) {
            errorMsg(erAttri.getId() + "PK should be NotNull");
        }
        Iterator it = erAttri.getReferencedForeignKeys().iterator();
        while (it.hasNext()) {
            ERAttribute fk = (ERAttribute) it.next();
            if (!entityStore.contains(fk)) {
                entityStoreErrorMsg(fk, "referencedForeignKey");
            }
            if (erAttri != fk.getReferencedPrimaryKey()) {
                inverseErrorMsg(fk, "erAttribute");
            }
        }
        Iterator itSetS = erAttri.getReferencedSubtypeRelationships().iterator();
        while (itSetS.hasNext()) {
            ERSubtypeRelationship st = (ERSubtypeRelationship) itSetS.next();
            if (!entityStore.contains(st)) {
                entityStoreErrorMsg(st, "erSubtypeRelationship");
            }
            if (erAttri != st.getDiscriminatorAttribute()) {
                inverseErrorMsg(erAttri, "subtypeRelationship");
            }
        }
    }

    /**
     * A non-key must have no referencing foreign keys and no subtype foreign key link.
     */
    private void validateNotPK() {
        if (!erAttri.getReferencedForeignKeys().isEmpty()) {
            sizeErrorMsg(erAttri.getReferencedForeignKeys(), "NOT PK, but has FK");
        }
        if (erAttri.getSubTypeForeignKeyInv() != null) {
            invalidReferenceErrorMsg(erAttri, "NOT PK, but has subtypeForeignKeyInv");
        }
    }

    private void validateIsForeign() {
        if (erAttri.isForeignKey()) {
            validateFK();
        } else {
            validateNotFK();
        }
    }

    /**
     * A foreign key needs a stored referenced primary key and exactly one source link: a
     * relationship that lists it, or a subtype relationship that lists it. None and both are both
     * reported.
     */
    private void validateFK() {
        ERAttribute pk = erAttri.getReferencedPrimaryKey();
        if (pk == null) {
            nullErrorMsg(pk, "referencedPrimaryKey");
        } else {
            if (!entityStore.contains(pk)) {
                entityStoreErrorMsg(pk, "referencedPrimaryKey");
            }
        }
        ERRelationship rel = erAttri.getReferencedRelationship();
        ERSubtypeRelationship strel = erAttri.getSubTypeForeignKeyInv();
        if (rel == null && strel == null) {
            nullErrorMsg(rel, "erRelationship");
            nullErrorMsg(rel, "erSubTypeRelationship");

        } else if (rel == null && strel != null) {
            if (!entityStore.contains(strel)) {
                entityStoreErrorMsg(strel, "erSubTypeRelationship");
            }
            if (!strel.getSubTypeFKs().contains(erAttri)) {
                inverseErrorMsg(erAttri, "SubtypeRelationship's subtypeForeignKeys");
            }
        } else if (rel != null && strel == null) {
            if (!entityStore.contains(rel)) {
                entityStoreErrorMsg(rel, "erRelationship");
            }
            if (!rel.getFKs().contains(erAttri)) {
                inverseErrorMsg(erAttri, "ERRelationship's foreignKeys");
            }
        } else {
            invalidReferenceErrorMsg(erAttri, "referenceRelation and subTypeForeignKeyInv both exist?");
        }
    }

    /**
     * An attribute without the FOREIGN KEY constraint must have no primary key, relationship or
     * subtype link.
     */
    private void validateNotFK() {
        if (erAttri.getReferencedPrimaryKey() != null) {
            invalidReferenceErrorMsg(erAttri, "Not FK but has PK");
        }
        if (erAttri.getReferencedRelationship() != null) {
            invalidReferenceErrorMsg(erAttri, "Not FK but has relationship");
        }
        if (erAttri.getSubTypeForeignKeyInv() != null) {
            invalidReferenceErrorMsg(erAttri, "Not FK but has subTypeForeignKeyInv");
        }
    }

    /**
     * Clears every outgoing link, deletes all referencing foreign keys and clears discriminator
     * uses.
     */
    private void removeRelations() {
        setReferencedRelationship(null);
        setReferencedPrimaryKey(null);
        setSubTypeForeignKeyInv(null);
        removeAllReferencedForeignKeys(true);
        removeAllReferencedSubtypeRelationships();
    }

    /**
     * Before a move, referencing foreign keys are always deleted. An attribute that is not a
     * foreign key also loses its primary key, subtype and discriminator links, and its
     * relationship link as well when it is a primary key.
     */
    public void removeMoveFeatureRelations() {
        removeAllReferencedForeignKeys(true);
        if (erAttri.isPrimaryKey() && !erAttri.isForeignKey()) {
            setReferencedRelationship(null);
        }
        if (!erAttri.isForeignKey()) {
            setReferencedPrimaryKey(null);
            setSubTypeForeignKeyInv(null);
            removeAllReferencedSubtypeRelationships();
        }
    }

    /**
     * A non-key given a primary key that has no referenced relationship as its identified
     * attribute is first made a primary key itself. The link is then set, other keys sharing the
     * root primary key are re-pointed, and relationships tied to hidden indexes of this attribute
     * are detached from them.
     */
    public void setIdentifiedAttribute(ERAttribute idAttr) {
        if ((!erAttri.isPrimaryKey()) && (idAttr != null) &&
                (idAttr.isPrimaryKey()) && (idAttr.getReferencedRelationship() == null)) {
            setPrimaryKey(true);
        }

        setIdentifiedAttributeFor(this.erAttri, idAttr, false);
        checkIdentifiedAttribute(erAttri, idAttr);

        checkRelatedRelationshipKind();

    }

    /**
     * For every index of this attribute that is not shown, every relationship is detached from it.
     * A snapshot of the relationship list is used because detaching changes it.
     */
    private void checkRelatedRelationshipKind() {

        List indexs = erAttri.getERIndexes();
        Iterator it = indexs.iterator();
        while (it.hasNext()) {
            ERIndex index = (ERIndex) it.next();
            if (index.isShown()) {
                continue;
            }
            Object[] rels = index.getERRelationships().toArray();
            for (int i = 0; i < rels.length; i++) {
                ERRelationship rel = (ERRelationship) rels[i];
                SimpleERRelationship srel = new SimpleERRelationship(entityStore, rel);
                srel.setERIndex(null);
            }
        }

    }



    /**
     * When every other key with the same root already has an identified attribute, that group is
     * re-pointed. With no new id they all point at attr. Otherwise keys that pointed at attr point
     * at idAttr, and idAttr itself is cleared. For a key, each referencing FK then takes the FK of
     * idAttr that lives in the same entity, or null, and the step repeats down the chain.
     */
    private void checkIdentifiedAttribute(ERAttribute attr, ERAttribute idAttr) {

        List keyList = getKeysWithSameSourcePk(attr, false);
        ERAttribute nullAttr = getFirstKeyWithoutIdentifiedAttribute(keyList);
        if (nullAttr == null) {
            Iterator it = keyList.iterator();
            while (it.hasNext()) {
                ERAttribute key = (ERAttribute) it.next();
                if (idAttr == null) {
                    setIdentifiedAttributeFor(key, attr, false);
                    continue;
                }
                if (key.getIdentifiedAttribute() == attr) {
                    if (key == idAttr) {
                        setIdentifiedAttributeFor(key, null, false);
                    } else {
                        setIdentifiedAttributeFor(key, idAttr, false);
                    }
                }
            }
        }
        List fks;
        ERAttribute fk;
        Iterator it;
        if (attr.isPrimaryKey() || attr.isAK()){
            fks = attr.getReferencedForeignKeys();
            it = fks.iterator();
            while (it.hasNext()) {
                fk = (ERAttribute) it.next();
                if (idAttr == null) {
                    setIdentifiedAttributeFor(fk, null, false);
                    checkIdentifiedAttribute(fk, null);
                } else {
                    Iterator i2 = idAttr.getReferencedForeignKeys().iterator();
                    while (i2.hasNext()) {
                        ERAttribute idfk = (ERAttribute) i2.next();
                        if (idfk.getOwner() == fk.getOwner()) {
                            setIdentifiedAttributeFor(fk, idfk, false);
                            checkIdentifiedAttribute(fk, idfk);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Excludes the given attribute from the result.
     */
    public static List getKeysWithSameSourcePk(ERAttribute attr, boolean forId) {
        return getKeysWithSameSourcePk(attr, forId, false);
    }

    /**
     * Collects the owner's keys whose root primary key is the same object as that of attr. forId
     * limits the candidates to primary keys, otherwise non-primary keys are added too. containSelf
     * decides whether attr itself may appear.
     */
    private static List getKeysWithSameSourcePk(ERAttribute attr, boolean forId, boolean containSelf) {
        List sameKeys = new ArrayList();
        List keys = new ArrayList();
        EREntity owner = attr.getOwner();
        if (forId) {
            keys = owner.getPrimaryKeys();
        } else {
            keys = owner.getPrimaryKeys();
            keys.addAll(owner.getNonPrimaryKeys());

        }
        ERAttribute sourcePk = attr.getSourcePk();
        keys = getLegalKeys(keys, sourcePk);
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            ERAttribute key = (ERAttribute) it.next();
            if (key == attr && !containSelf) {
                continue;
            }
            if (key.getSourcePk() == sourcePk) {
                sameKeys.add(key);
            }
        }
        return sameKeys;
    }

    // Returns a copy of the given keys; the source key does not filter them.
    public static List getLegalKeys(List keys, ERAttribute sourcePk) {
        List legalKeys = new ArrayList();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            ERAttribute key = (ERAttribute) it.next();
            legalKeys.add(key);
        }
        return legalKeys;
    }

    /**
     * Runs the same-source check on each attribute of the list.
     */
    public static void checkKeysWithSameSourcePk(List pkList) {
        Iterator pit = pkList.iterator();
        while (pit.hasNext()) {
            ERAttribute pk = (ERAttribute) pit.next();
            checkKeysWithSameSourcePk(pk);
        }
    }


    /**
     * Depth first: a primary key first processes its referencing foreign keys, and only foreign
     * keys go on. A primary key foreign key with no other primary key of the same root drops an
     * identified attribute that is not a key, then takes over as the attribute identifying the
     * unidentified keys of its group. Finally it is identified by the first unidentified key among
     * the others, if there is one.
     */
    private static void checkKeysWithSameSourcePk(ERAttribute pk) {
        if (pk.isPrimaryKey()) {
            checkKeysWithSameSourcePk(pk.getReferencedForeignKeys());
        }
        if (!pk.isForeignKey()) {
            return;
        }
        List keys = getKeysWithSameSourcePk(pk, pk.isPrimaryKey());
        if (keys.isEmpty() && pk.isPrimaryKey()) {
            if (pk.getIdentifiedAttribute() != null && !pk.getIdentifiedAttribute().isPrimaryKey()) {
                setIdentifiedAttributeFor(pk, null, false);
            }
            Iterator it = getKeysWithSameSourcePk(pk, false).iterator();
            while (it.hasNext()) {
                ERAttribute key = (ERAttribute) it.next();
                if (pk.getIdentifiedAttribute() == null
                        && (key.getIdentifiedAttribute() == null
                        || getKeysWithSameSourcePk(pk, false).contains(key.getIdentifiedAttribute()))) {
                    setIdentifiedAttributeFor(key, pk, false);
                }
            }
        }
        ERAttribute nullAttr = getFirstKeyWithoutIdentifiedAttribute(keys);
        if (nullAttr != null) {
            setIdentifiedAttributeByJudgeNameModification(pk, nullAttr, false);
        }
    }

    /**
     * Refuses to let a non-key identify a primary key. The link is made when there is no id, on
     * force, or when the id's referenced key has no identified attribute. The id's own link is
     * cleared first, which keeps identification one level deep. When attr still has the root name
     * and the id has another name, names are adjusted, and they are swapped for an identifying
     * relationship with a plain, unidentified id. The final link goes through
     * setIdentifiedAttribute.
     */
    private static void setIdentifiedAttributeByJudgeNameModification(
        ERAttribute attr, ERAttribute idAttr, boolean force) {
        if (idAttr != null && !idAttr.isPrimaryKey() && attr.isPrimaryKey()) {
            return;
        }
        if (idAttr == null || (force || idAttr.getReferencedPrimaryKey() == null
|| idAttr.getReferencedPrimaryKey().getIdentifiedAttribute() == null)) {
            if (idAttr != null) {
                EntityStore.recordChange(idAttr);
                idAttr.setIdentifiedAttribute(null);
                List attrs = getKeysWithSameSourcePk(attr, attr.isPrimaryKey());
                if (attrs.contains(idAttr)
                        && !idAttr.getNameString().equals(attr.getSourcePk().getNameString())) {
                    if (attr.getNameString().equals(attr.getSourcePk().getNameString())) {
                        SimpleERAttribute scaff = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(attr);
                        if (attr.getReferencedRelationship() != null
                            && attr.getReferencedRelationship().isIdentifying()
                            && !idAttr.isPrimaryKey()
                            && idAttr.getIdentifiedAttribute() == null) {
                            scaff.adjustNameByIdentifiedAttr(idAttr, attr);
                            scaff.exchangeName(attr, idAttr);
                        } else {
                            scaff.adjustNameByIdentifiedAttr(idAttr, attr);
                        }
                    }
                }
            }
            EntityStore.recordChange(attr);

            setIdentifiedAttribute(attr, idAttr);
        }
    }


    /**
     * Renames attr with a numeric suffix only when its name equals the name of idAttr.
     */
    private void adjustNameByIdentifiedAttr(ERAttribute idAttr, ERAttribute attr) {
        String srcName = idAttr.getNameString();
        if (srcName.equals(attr.getNameString())) {
            String newName = getNewAttrName(srcName, attr);
            SimpleERAttribute sattr = new SimpleERAttribute(entityStore, attr);
            sattr.setName(newName);
        }
    }

    /**
     * Starts a reset with an empty exclusion list.
     */
    public static void resetIdentifiedAttribute(ERAttribute attr, int mode) {
        resetIdentifiedAttribute(attr, mode, new ArrayList(0));
    }

    /**
     * In REMOVE mode all listed foreign keys go into one shared exclusion list before any is
     * processed, so none of them is picked as a replacement representative. Other modes give each
     * key a fresh list.
     */
    private static void resetIdentifiedAttribute(List fks, int mode, List resetIds) {
        if (0 == mode) {
            resetIds.addAll(fks);
        }
        Iterator it = fks.iterator();
        while (it.hasNext()) {
            ERAttribute fk = (ERAttribute) it.next();
            if (0 == mode) {
                resetIdentifiedAttribute(fk, mode, resetIds);
            } else {
                resetIdentifiedAttribute(fk, mode, new ArrayList(0));
            }
        }
    }

    /**
     * Updates attr without a primary key filter, then every foreign key of the same entity
     * identified by attr in OTHER_CHANGES mode, filtered by that key's own primary key flag.
     */
    private static void resetIdentifiedAttribute(ERAttribute attr, int mode, List resetIds) {
        updateIdentifiedAttribute(attr, false, mode, resetIds);
        Iterator it = attr.getOwner().getForeignKeys().iterator();
        while (it.hasNext()) {
            ERAttribute fk = (ERAttribute) it.next();
            if (fk.getIdentifiedAttribute() == attr) {
                updateIdentifiedAttribute(fk, fk.isPrimaryKey(), OTHER_CHANGES, resetIds);
            }
        }
    }


    /**
     * A primary key in REMOVE or PK_TO_FK mode first resets its referencing foreign keys in REMOVE
     * mode. For a foreign key, the representative of its group is the first unidentified key.
     * Failing that, or when in REMOVE mode it is excluded, the next key identified by attr is
     * promoted by clearing its link. Keys identified by attr move to the representative. Example
     * in REMOVE: b and c identified by a; b is freed and c then points at b.
     */
    private static void updateIdentifiedAttribute(ERAttribute attr, boolean hasPk, int mode, List resetIds) {
        if (attr.isPrimaryKey() && (0 == mode || 1 == mode)) {
            resetIdentifiedAttribute(attr.getReferencedForeignKeys(), 0, resetIds);
        }
        if (!attr.isForeignKey()) {
            return;
        }

        boolean isDeleteAll = 0 == mode;

        List keyList = getKeysWithSameSourcePk(attr, hasPk, !isDeleteAll);
        ERAttribute nullAttr = null;
        if (!keyList.isEmpty()) {
            nullAttr = getFirstKeyWithoutIdentifiedAttribute(keyList);
            if (nullAttr == null || (isDeleteAll && resetIds.contains(nullAttr))) {
                nullAttr = getNextIdentifiedAttribute(keyList, attr, resetIds);
                if (nullAttr != null) {
                    setIdentifiedAttributeFor(nullAttr, null, isDeleteAll);
                }
            }
            if (nullAttr != null) {
                if (nullAttr != attr && !isDeleteAll) {
                    setIdentifiedAttributeFor(attr, nullAttr, isDeleteAll);
                }

                Iterator it = keyList.iterator();
                while (it.hasNext()) {
                    ERAttribute key = (ERAttribute) it.next();
                    if (key == nullAttr) {
                        continue;
                    }
                    if (key.getIdentifiedAttribute() != null
                        && key.getIdentifiedAttribute() == attr) {
                        setIdentifiedAttributeFor(key, nullAttr, isDeleteAll);
                    }
                }
            }
        }
        // Afterwards a link to an attribute that is itself identified is dropped, both in the
        // group and among attributes identified by attr.
        removeIllegalIdentifiedAttribute(keyList);

        List inv = getIdentifiedInv(attr);
        removeIllegalIdentifiedAttribute(inv);

        // In REMOVE mode, attributes identified by attr but outside its group are forced onto the
        // representative, possibly null, and those inside the group are cleared.
        if (isDeleteAll) {
            Iterator it = inv.iterator();
            while (it.hasNext()) {
                ERAttribute key = (ERAttribute) it.next();
                if (!getKeysWithSameSourcePk(attr, false, true).contains(key))
                {
                    setIdentifiedAttributeFor(key, nullAttr, true);
                } else {
                    setIdentifiedAttributeFor(key, null, true);
                }
            }
        }
    }

    /**
     * Forces every listed attribute to have no identified attribute.
     */
    public static void releaseIdentifiedInv(List inv) {
        Iterator it = inv.iterator();
        while (it.hasNext()) {
            ERAttribute key = (ERAttribute) it.next();
            setIdentifiedAttributeFor(key, null, true);
        }
    }

    /**
     * Attributes of the same entity whose identified attribute is attr, each listed once.
     */
    public static List getIdentifiedInv(ERAttribute attr) {
        List list = new ArrayList();
        Iterator it = attr.getOwner().getStructuralFeatures().iterator();
        while (it.hasNext()) {
            ERAttribute target = (ERAttribute) it.next();
            if (target.getIdentifiedAttribute() == attr && !list.contains(target)) {
                list.add(target);
            }
        }
        return list;
    }

    /**
     * Swaps two names through a unique temporary name, so neither setName call meets a clash.
     * Example: attr a, idAttr b: attr becomes a_0, idAttr becomes a, attr becomes b.
     */
    private void exchangeName(ERAttribute attr, ERAttribute idAttr) {
        String name1 = attr.getNameString();
        String name2 = idAttr.getNameString();

        String tmp = getNewAttrName(name1, idAttr);
        SimpleERAttribute sIdRemoveAttr = new SimpleERAttribute(this.entityStore, attr);
        sIdRemoveAttr.setName(tmp);
        SimpleERAttribute sERAttr = new SimpleERAttribute(this.entityStore, idAttr);
        sERAttr.setName(name1);
        sIdRemoveAttr.setName(name2);
    }

    private static void removeIllegalIdentifiedAttribute(List ids) {
        Iterator it = ids.iterator();
        while (it.hasNext()) {
            ERAttribute attr = (ERAttribute) it.next();
            removeIllegalIdentifiedAttribute(attr);
        }
    }

    /**
     * When the identified attribute is itself identified, the link is cleared.
     */
    public static void removeIllegalIdentifiedAttribute(ERAttribute attr) {
        ERAttribute id = attr.getIdentifiedAttribute();
        if (id != null) {
            ERAttribute idId = id.getIdentifiedAttribute();
            if (idId != null) {
                setIdentifiedAttributeFor(attr, null, false);
            }
        }
    }

    /**
     * First key identified by oldId that is not in the exclusion list, or null.
     */
    private static ERAttribute getNextIdentifiedAttribute(List keys, ERAttribute oldId, List exclude) {
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            ERAttribute attr = (ERAttribute) it.next();
            if (attr.getIdentifiedAttribute() == oldId && !exclude.contains(attr)) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Null when the list is empty or every key already has an identified attribute.
     */
    public static ERAttribute getFirstKeyWithoutIdentifiedAttribute(List keys) {
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            ERAttribute key = (ERAttribute) it.next();
            if (key.getIdentifiedAttribute() == null) {
                return key;
            }
        }
        return null;
    }

    /**
     * A primary key is never identified by a non-key. Otherwise the link applies when resetting to
     * null, when forced, or when the new id's referenced key has no identified attribute. The id's
     * own link is cleared first. If pfk still carries the root key's name and the id, in the same
     * group, does not, the two names are swapped. The stored value is decided by
     * setIdentifiedAttribute.
     */
    private static void setIdentifiedAttributeFor(ERAttribute pfk, ERAttribute resetAttr, boolean isDeleteAll) {
        if (resetAttr != null && !resetAttr.isPrimaryKey() && pfk.isPrimaryKey()) {
            return;
        }
        if (resetAttr == null || isDeleteAll || resetAttr.getReferencedPrimaryKey() == null
                || resetAttr.getReferencedPrimaryKey().getIdentifiedAttribute() == null) {
            if (resetAttr != null) {
                EntityStore.recordChange(resetAttr);
                resetAttr.setIdentifiedAttribute(null);
                List attrs = getKeysWithSameSourcePk(pfk, pfk.isPrimaryKey());
                if (attrs.contains(resetAttr)
                        && !resetAttr.getNameString().equals(pfk.getSourcePk().getNameString())) {
                    if (pfk.getNameString().equals(pfk.getSourcePk().getNameString())) {
                        SimpleERAttribute scaff = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(pfk);
                        scaff.exchangeName(pfk, resetAttr);
                    }
                }
            }
            EntityStore.recordChange(pfk);

            setIdentifiedAttribute(pfk, resetAttr);
        }
    }

    /**
     * Without a type there is no expression; the multiplicity is passed along as it is, possibly
     * null.
     */
    protected TypeExpression getTypeExpression() {
        UClassifier type = getType();
        if (type == null) {
            return null;
        }
        UMultiplicity multi = this.uStructuralFeature.getMultiplicity();
        return (multi != null)
        ? new TypeExpression(type, multi)
        : new TypeExpression(type, null);
    }

    /**
     * Subtype foreign keys identified by this attribute just lose the link when key status is
     * dropped. Others follow the new key status when they are already keys, have no relationship,
     * or their relationship is not non-identifying.
     */
    public void setIdentifiedInvPrimaryKey(boolean primaryKey) {
        List inv = getIdentifiedInv(erAttri);
        Iterator it = inv.iterator();
        while (it.hasNext()) {
            ERAttribute attr = (ERAttribute) it.next();
            SimpleERAttribute sattr = new SimpleERAttribute(entityStore, attr);

            if (attr.getSubTypeForeignKeyInv() != null && !primaryKey) {
                EntityStore.recordChange(attr);
                attr.setIdentifiedAttribute(null);
                continue;
            }
            if (attr.isPrimaryKey() || (attr.getReferencedRelationship() == null
                     || (!attr.getReferencedRelationship().isNonIdentifying()))) {
                sattr.setToPrimaryKey(primaryKey);
            }
        }
    }

    /**
     * Unlinks both sides of the association through the structural feature, each side only when
     * the link exists.
     */
    public void removeIndex(ERIndex idx) {
        ERAttribute attr = (ERAttribute) uStructuralFeature;
        if ((idx != null) && (idx.getERAttributes() != null)
                && idx.getERAttributes().contains(attr)) {
            EntityStore.recordChange(idx);
            idx.removeERAttribute(attr);
        }
        if ((attr.getERIndexes() != null) && attr.getERIndexes().contains(idx)) {
            EntityStore.recordChange(attr);
            attr.removeERIndex(idx);
        }
    }

    public void removeAllIndexes() {
        // Works on a snapshot because each removal shrinks the live list.
        Object[] indexs = ((ERAttribute) uStructuralFeature).getERIndexes().toArray();
        for (int i = 0; i < indexs.length; i++) {
            ERIndex index = (ERIndex) indexs[i];
            removeIndex(index);
        }
    }

    /**
     * True when attr1 comes in through a relationship and attr2 reaches the same parent entity,
     * the one at connection 0, either by another relationship or by a subtype relationship with
     * that entity as supertype.
     */
    private static boolean isSameSourceByRelationship(ERAttribute attr1, ERAttribute attr2) {
        if (attr1 == null || attr2 == null) {
            return false;
        }
        ERRelationship relation1 = attr1.getReferencedRelationship();
        if (relation1 == null) {
            return false;
        }
        ERRelationship relation2 = attr2.getReferencedRelationship();
        if (relation2 != null && relation1 != relation2
                && EREntity.class.cast(relation1.getConnection(0).getType())
                .equals(EREntity.class.cast(relation2.getConnection(0).getType()))) {
            return true;
        }

        ERSubtypeRelationship strel = attr2.getSubTypeForeignKeyInv();
        if (strel != null && relation1 != strel
                && EREntity.class.cast(relation1.getConnection(0).getType())
                .equals(EREntity.class.cast(strel.getSupertype()))) {
            return true;
        }

        return false;
    }

    /**
     * True when any other attribute of the owner, apart from attr and idAttr, reaches the same
     * parent as attr by a different path.
     */
    private static boolean hasSameSourceFromOtherERAttribute(ERAttribute attr, ERAttribute idAttr) {
        Iterator it = getAllOtherERAttribute(
                attr.getOwner(), attr, idAttr).iterator();

        while (it.hasNext()) {
            ERAttribute otherAttr = (ERAttribute) it.next();
            if (isSameSourceByRelationship(attr, otherAttr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the owner's ER attributes other than the two given ones.
     */
    private static List getAllOtherERAttribute(EREntity owner, ERAttribute attr, ERAttribute idAttr) {

        List list = new ArrayList();
        Iterator it = owner.getStructuralFeatures().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (!(obj instanceof ERAttribute)) {
                continue;
            }
            if (obj == attr || obj == idAttr) {
                continue;
            }
            list.add(obj);
        }
        return list;
    }

    /**
     * True when attr is among the owner's unidentified attributes rooted at idAttr and their count
     * is at most the largest such count of primary keys in any parent. Example: one in the parent
     * and only attr in the child gives 1 ≤ 1, so attr stays unlinked.
     */
    private static boolean isNeedDisplayByParentEREntity(ERAttribute attr, ERAttribute idAttr) {
        EREntity owner = attr.getOwner();
        if (owner == null) {
            return false;
        }
        List displayed = getAllDisplaiedERAttribute(owner, idAttr);
        int maxLogicalSize = getMaxDisplaiedERAttributeSize(owner, idAttr);
        if (displayed.contains(attr) && displayed.size() <= maxLogicalSize) {
            return true;
        }
        return false;
    }

    /**
     * Zero when the entity has no parents, which makes the display test above fail.
     */
    private static int getMaxDisplaiedERAttributeSize(EREntity owner, ERAttribute idAttr) {
        Iterator it = getAllSourceEREntity(owner).iterator();
        int maxLogicalSize = 0;
        while (it.hasNext()) {
            EREntity entity = (EREntity) it.next();
            List notDisplayed = getAllDisplaiedERAttributeFromSource(entity, idAttr);
            maxLogicalSize = Math.max(
                    maxLogicalSize, notDisplayed.size());
        }
        return maxLogicalSize;
    }

    /**
     * Unidentified primary keys of the entity whose root primary key is idAttr.
     */
    private static List getAllDisplaiedERAttributeFromSource(EREntity srcEntity, ERAttribute idAttr) {

        List list = new ArrayList();
        Iterator it = srcEntity.getStructuralFeatures().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (!(obj instanceof ERAttribute)) {
                continue;
            }
            ERAttribute attr = (ERAttribute) obj;
            ERAttribute pk = getRootPrimaryKey(attr);
            if (attr.getIdentifiedAttribute() == null && attr.isPrimaryKey() && pk == idAttr) {
                list.add(attr);
            }
        }
        return list;
    }


    /**
     * Parents through relationships are the type at connection 0; through subtype relationships,
     * the supertype.
     */
    private static List getAllSourceEREntity(EREntity owner) {

        List list = new ArrayList();
        Iterator it = owner.getParentRelationships().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof ERRelationship) {
                list.add(
                        (EREntity) ((ERRelationship) obj).getConnection(0).getType());
            } else if (obj instanceof ERSubtypeRelationship) {
                list.add(
                        ((ERSubtypeRelationship) obj).getSupertype());
            }
        }
        return list;
    }

    /**
     * Unidentified attributes of the owner whose root primary key is idAttr, keys or not.
     */
    private static List getAllDisplaiedERAttribute(EREntity owner, ERAttribute idAttr) {

        List list = new ArrayList();
        Iterator it = owner.getStructuralFeatures().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (!(obj instanceof ERAttribute)) {
                continue;
            }
            ERAttribute attr = (ERAttribute) obj;
            ERAttribute pk = getRootPrimaryKey(attr);
            if (attr.getIdentifiedAttribute() == null && pk == idAttr) {
                list.add(attr);
            }
        }
        return list;
    }


    /**
     * The link is stored only when attr and idAttr do not reach one parent by separate paths, no
     * other attribute does so either, and attr is not needed as shown by its parent. The last test
     * uses attr's own root key, not idAttr.
     */
    private static void setIdentifiedAttribute(ERAttribute attr, ERAttribute idAttr) {
        if (isSameSourceByRelationship(attr, idAttr) || isSameSourceBySubtypeRelationship(attr, idAttr)) {
            attr.setIdentifiedAttribute(null);
        } else if (hasSameSourceFromOtherERAttribute(attr, idAttr)) {
            attr.setIdentifiedAttribute(null);
        } else if (isNeedDisplayByParentEREntity(attr, getRootPrimaryKey(attr))) {
            attr.setIdentifiedAttribute(null);
        } else {
            attr.setIdentifiedAttribute(idAttr);
        }
    }

    /**
     * True when attr comes in through a subtype relationship, and idAttr comes from that supertype
     * through a relationship or through a different subtype relationship with the same supertype.
     */
    private static boolean isSameSourceBySubtypeRelationship(ERAttribute attr, ERAttribute idAttr) {
        if (attr == null || idAttr == null) {
            return false;
        }
        ERSubtypeRelationship attrStrel = attr.getSubTypeForeignKeyInv();
        if (attrStrel == null) {
            return false;
        }
        ERRelationship idRelation = idAttr.getReferencedRelationship();
        if (idRelation != null && attrStrel != idRelation && attrStrel.getSupertype() == EREntity.class.cast(idRelation.getConnection(0).getType())) {
            return true;
        }
        ERSubtypeRelationship idStrel = idAttr.getSubTypeForeignKeyInv();
        if (idStrel != null && attrStrel != idStrel && attrStrel.getSupertype() == idStrel.getSupertype()) {
            return true;
        }
        return false;
    }

    /**
     * Follows referenced primary keys up to the top; an attribute that references none is its own
     * root.
     */
    private static ERAttribute getRootPrimaryKey(ERAttribute attr) {
        ERAttribute tmp = attr;
        while (tmp.getReferencedPrimaryKey() != null) {
            tmp = tmp.getReferencedPrimaryKey();
        }

        return tmp;
    }

}
