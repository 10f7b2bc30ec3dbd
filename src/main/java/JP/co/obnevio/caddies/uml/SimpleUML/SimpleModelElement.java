/*
 * Base wrapper that turns edits on a UModelElement into tracked changes. Every mutator calls
 * EntityStore.recordChange on each object it changes, before changing it. New sub-objects (tagged
 * values, stereotypes, constraints) are added to the wrapper's EntityStore before they are
 * attached. Removal runs in two stages: collectRemoved, which subclasses extend, gathers
 * everything that goes with the element, and then remove records, detaches and unregisters them.
 * The parameter map with keys "n0" and "d0" gives a generic get/set view of the element.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UModelElementをラップするクラス。
 * <p>
 * 名前、定義、タグ付き値、ステレオタイプ、制約、名前空間を扱い、すべての変更を記録します。
 * パラメータのキーは "n0" が名前、"d0" が定義です。
 */
public class SimpleModelElement extends SimpleUml {
    /** タグ付き値で持つ別名のタグ(別名1,2,3) */
    protected static final String ALIAS_TAG = "jude.alias";

    /** 元のUModelElement */
    protected UModelElement modelElement;

    public SimpleModelElement() {
        super();
    }

    public SimpleModelElement(final EntityStore store) {
        super(store);
    }

    public SimpleModelElement(final EntityStore store, final Object element) {
        super(store);
        setElement((UElement) element);
    }

    /**
     * Only a UModelElement or null replaces modelElement. Any other UElement leaves modelElement
     * as it was, although the superclass still receives it.
     */
    protected void setElement(final UElement element) {
        if (element instanceof UModelElement || element == null) {
            this.modelElement = (UModelElement) element;
        }
        super.setElement(element);
    }

    protected void setModelElement(final UElement element) {
        setElement(element);
    }

    /**
     * 新しいエレメントをEntityStoreに加え、ラップし、名前空間に入れます。
     */
    protected UModelElement addNew(final UModelElement element, final UNamespace namespace) {
        this.entityStore.addEntity(element);
        setElement(element);
        if (namespace != null) {
            setNamespace(namespace, element);
        }
        return element;
    }

    /**
     * A null name is stored as the empty string. The Object overload below does the same.
     */
    public void setName(final String name) {
        EntityStore.recordChange(this.modelElement);
        this.modelElement.setNameString(name == null ? "" : name);
    }

    public void setName(final Object name) {
        setName(name == null ? "" : name.toString());
    }

    public String getName() {
        return this.modelElement.getNameString();
    }

    public void setDefinition(final String definition) {
        EntityStore.recordChange(this.modelElement);
        this.modelElement.setDefinition(definition);
    }

    public String getDefinition() {
        return this.modelElement.getDefinitionString();
    }

    /**
     * 名前空間を設定します。古い名前空間からは外れます。nullなら名前空間から外すだけです。
     */
    public void setNamespace(final UNamespace namespace, final UModelElement element) {
        final UNamespace old = element.getNamespace();
        if (old == namespace) {
            return;
        }
        if (old != null) {
            EntityStore.recordChange(old);
        }
        EntityStore.recordChange(element);
        if (namespace == null) {
            old.removeOwnedElement(element);
        } else {
            EntityStore.recordChange(namespace);
            namespace.addOwnedElement(element);
        }
    }

    /**
     * 新しい状態頂点をEntityStoreに加えてラップし、コンテナ(nullでもよい)の下に置きます。
     */
    protected UStateVertex addVertex(final UStateVertex vertex, final UCompositeState container) {
        addNew(vertex, null);
        if (container != null) {
            EntityStore.recordChange(container);
            container.addSubvertex(vertex);
        }
        return vertex;
    }

    // ---- tagged values ----

    public UTaggedValue getTaggedValue(final String tag) {
        return getTaggedValue(this.modelElement, tag);
    }

    public static UTaggedValue getTaggedValue(final UModelElement element, final String tag) {
        return element == null ? null : element.getTaggedValue(tag);
    }

    /**
     * タグ付き値を設定します。同じタグがなければ作ります。
     */
    public void setTaggedValue(final String tag, final String value) {
        final UTaggedValue tv = getTaggedValue(tag);
        if (tv == null) {
            addTaggedValue(tag, value);
        } else {
            EntityStore.recordChange(tv);
            tv.setValue(value);
            notify(this.modelElement);
        }
    }

    /**
     * 同じタグがあっても新しいタグ付き値を加えます。
     */
    public void addTaggedValue(final String tag, final String value) {
        addTaggedValue(this.entityStore, this.modelElement, tag, value);
    }

    /**
     * The new tagged value is put in the store and given its tag and value before the owner is
     * recorded and the value is attached. This method is static and package-visible, so it does
     * not depend on this wrapper's element.
     */
    static UTaggedValue addTaggedValue(final EntityStore store, final UModelElement owner, final String tag,
        final String value) {
        final UTaggedValue tv = new UTaggedValueImp();
        store.addEntity(tv);
        tv.setTag(new UName(tag));
        tv.setValue(value);
        EntityStore.recordChange(owner);
        owner.addTaggedValue(tv);
        return tv;
    }

    public void removeTaggedValue(final String tag) {
        final UTaggedValue tv = getTaggedValue(tag);
        if (tv != null) {
            removeTaggedValue(tv);
        }
    }

    /**
     * The tagged value is detached first. It is then removed from the store only if the store
     * contains it, so a value that was never registered is simply dropped.
     */
    protected void removeTaggedValue(final UTaggedValue tv) {
        EntityStore.recordChange(this.modelElement);
        this.modelElement.removeTaggedValue(tv);
        if (this.entityStore.contains(tv)) {
            this.entityStore.removeEntity(tv);
        }
    }

    public void removeAllTaggedValues() {
        // The method iterates over a copy because each removal changes the element's own
        // tagged-value list.
        for (Iterator it = new ArrayList(this.modelElement.getTaggedValue()).iterator(); it.hasNext();) {
            removeTaggedValue((UTaggedValue) it.next());
        }
    }

    /**
     * ツール自身が使うタグを除いたタグ付き値を返します。
     */
    public List getUserDefinedTaggedValues() {
        final List list = new ArrayList();
        for (Iterator it = this.modelElement.getTaggedValue().iterator(); it.hasNext();) {
            final UTaggedValue tv = (UTaggedValue) it.next();
            final String tag = tv.getTag() == null ? null : tv.getTag().getName();
            if (tag != null && !tag.startsWith("jude.")) {
                list.add(tv);
            }
        }
        return list;
    }

    public String getAlias1() {
        // The tag name is ALIAS_TAG followed by the digit, so alias 1 and alias 2 are separate
        // tagged values.
        return getTaggedValueString(ALIAS_TAG + "1");
    }

    public void setAlias1(final String alias) {
        // The tag is created on first use. Later calls overwrite the value of the first tag with
        // that name.
        setTaggedValue(ALIAS_TAG + "1", alias);
    }

    public String getAlias2() {
        return getTaggedValueString(ALIAS_TAG + "2");
    }

    public void setAlias2(final String alias) {
        setTaggedValue(ALIAS_TAG + "2", alias);
    }

    public String getAlias3() {
        return getTaggedValueString(ALIAS_TAG + "3");
    }

    public void setAlias3(final String alias) {
        setTaggedValue(ALIAS_TAG + "3", alias);
    }

    /** タグの値、なければ"" */
    protected String getTaggedValueString(final String tag) {
        // Returns "" both when the tag is missing and when the tag has no value, so callers cannot
        // tell those two cases apart.
        final UTaggedValue tv = getTaggedValue(tag);
        return tv == null || tv.getValue() == null ? "" : tv.getValue().getBody();
    }

    // ---- stereotypes, constraints, comments ----

    /**
     * 名前のステレオタイプを付けます。既に付いていれば何もしません。
     */
    public void addStereotype(final String name) {
        for (Iterator it = this.modelElement.getStereotypes().iterator(); it.hasNext();) {
            if (name.equals(((UStereotype) it.next()).getNameString())) {
                return;
            }
        }
        final UStereotype st = new UStereotypeImp();
        this.entityStore.addEntity(st);
        st.setName(new UName(name));
        EntityStore.recordChange(this.modelElement);
        this.modelElement.addStereotype(st);
    }

    /**
     * A null classifier gives false. Names are compared exactly, using each stereotype's name
     * string.
     */
    public static boolean containsSpecifiedStereotype(final UClassifier classifier, final String name) {
        if (classifier == null) {
            return false;
        }
        for (Iterator it = classifier.getStereotypes().iterator(); it.hasNext();) {
            if (((UStereotype) it.next()).getNameString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 本体がbodyの制約を作り、このエレメントを制約します。
     */
    public void addConstraint(final String body) {
        final UConstraint c = new UConstraintImp();
        this.entityStore.addEntity(c);
        c.setName(new UName(body));
        c.setBody(new UExpression(body));
        EntityStore.recordChange(this.modelElement);
        this.modelElement.addConstraint(c);
    }

    /**
     * Both ends of the annotation link are recorded because removing it changes the comment and
     * the element.
     */
    public void removeAnnotatedElementInv(final UComment comment) {
        EntityStore.recordChange(comment);
        EntityStore.recordChange(this.modelElement);
        this.modelElement.removeAnnotatedElementInv(comment);
    }

    /** パッケージを名前空間とするまで上にたどります。 */
    public static UNamespace getParentPackage(final UClassifier classifier) {
        UNamespace ns = classifier.getNamespace();
        while (ns != null && !(ns instanceof UPackage)) {
            ns = ns.getNamespace();
        }
        return ns;
    }

    // ---- parameters ----

    public Map getParameters() {
        final Map map = new HashMap();
        map.put("n0", getName());
        map.put("d0", getDefinition());
        return map;
    }

    /**
     * A missing key or a null value leaves that property unchanged. Other values are stored
     * through toString.
     */
    public void setParameters(final Map map) {
        final Object name = map.get("n0");
        if (name != null) {
            setName(name.toString());
        }
        final Object def = map.get("d0");
        if (def != null) {
            setDefinition(def.toString());
        }
    }

    // ---- diagrams and dependencies ----

    /**
     * 名前空間が持つ図を返します。isIncludeChildなら子孫の持つ図も返します。
     */
    public List getDiagrams(final boolean isIncludeChild) {
        final List list = new ArrayList();
        if (this.modelElement instanceof UNamespace) {
            final UNamespace ns = (UNamespace) this.modelElement;
            for (Iterator it = (isIncludeChild ? ns.getAllOwnedElements() : ns.getOwnedElements()).iterator(); it
                .hasNext();) {
                final Object e = it.next();
                if (e instanceof UDiagram) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    /**
     * 自分が依存している要素を、関係(依存)ごとに返します。
     */
    public Map getAllDependTo() {
        final Map map = super.getAllDependTo();
        for (Iterator it = this.modelElement.getClientDependencys().iterator(); it.hasNext();) {
            final UDependency d = (UDependency) it.next();
            for (Iterator s = d.getSupplier().iterator(); s.hasNext();) {
                putValue(map, d, s.next());
            }
        }
        return map;
    }

    /**
     * 自分に依存している要素を、関係(依存)ごとに返します。自分を表示している図も、図をキーに返します。
     */
    public Map getAllDependedBy() {
        final Map map = super.getAllDependedBy();
        for (Iterator it = this.modelElement.getSupplierDependencys().iterator(); it.hasNext();) {
            final UDependency d = (UDependency) it.next();
            for (Iterator c = d.getClient().iterator(); c.hasNext();) {
                putValue(map, d, c.next());
            }
        }
        for (Iterator it = this.modelElement.getPresentations().iterator(); it.hasNext();) {
            final UDiagram d = ((IUPresentation) it.next()).getDiagram();
            if (d != null && !map.containsKey(d)) {
                putValue(map, d, d);
            }
        }
        return map;
    }

    // ---- removal ----

    /**
     * エレメントをすべての関係から外し、持っているエレメント、タグ付き値とともに
     * EntityStoreから消します。
     */
    public void remove() {
        // Everything is gathered before anything changes, because the relations that
        // collectRemoved reads are cut by me.remove().
        final UModelElement me = this.modelElement;
        final List gone = new ArrayList();
        collectRemoved(gone);
        // The element itself is taken out of the list. It is handled separately by me.remove() and
        // by super.remove().
        gone.remove(me);
        // All affected objects are recorded before the first mutation.
        EntityStore.recordChange(me);
        for (Iterator it = gone.iterator(); it.hasNext();) {
            EntityStore.recordChange(it.next());
        }
        me.remove();
        for (Iterator it = gone.iterator(); it.hasNext();) {
            final Object o = it.next();
            if (o instanceof UDependency) {
                // a dependency left without client or supplier is detached from its other end too
                ((UDependency) o).remove();
            }
            // Only objects the store actually holds are unregistered, so collected items that were
            // never added to the store are skipped.
            if (this.entityStore.contains(o)) {
                this.entityStore.removeEntity(o);
            }
        }
        super.remove();
    }

    /**
     * このエレメントとともにEntityStoreから消えるものを集めます: タグ付き値、このエレメントだけの
     * ステレオタイプ、制約と依存、持っているエレメント(とそのタグ付き値)。サブクラスが足します。
     */
    protected void collectRemoved(final List gone) {
        gone.addAll(this.modelElement.getTaggedValue());
        for (Iterator it = this.modelElement.getStereotypes().iterator(); it.hasNext();) {
            final UStereotype st = (UStereotype) it.next();
            if (st.getExtendedElements().size() <= 1) {
                addRemoved(gone, st);
            }
        }
        for (Iterator it = this.modelElement.getConstraints().iterator(); it.hasNext();) {
            final UConstraint c = (UConstraint) it.next();
            if (c.getConstrainedElements().size() <= 1) {
                addRemoved(gone, c);
            }
        }
        for (Iterator it = this.modelElement.getClientDependencys().iterator(); it.hasNext();) {
            final UDependency d = (UDependency) it.next();
            if (d.getClient().size() <= 1) {
                addRemoved(gone, d);
            }
        }
        for (Iterator it = this.modelElement.getSupplierDependencys().iterator(); it.hasNext();) {
            final UDependency d = (UDependency) it.next();
            if (d.getSupplier().size() <= 1) {
                addRemoved(gone, d);
            }
        }
        if (this.modelElement instanceof UNamespace) {
            for (Iterator it = ((UNamespace) this.modelElement).getAllOwnedElements().iterator(); it.hasNext();) {
                final UModelElement owned = (UModelElement) it.next();
                addRemoved(gone, owned);
                if (owned instanceof UDiagram) {
                    gone.addAll(owned.getPresentations());
                }
            }
        }
    }

    /** エレメントとそのタグ付き値を加えます。 */
    protected static void addRemoved(final List gone, final UModelElement element) {
        if (element != null && !gone.contains(element)) {
            gone.add(element);
            gone.addAll(element.getTaggedValue());
        }
    }

    // ---- validation and merge ----

    public void validate() {
        final UNamespace ns = this.modelElement.getNamespace();
        if (ns != null && !this.entityStore.contains(ns)) {
            entityStoreErrorMsg(ns, "Namespace");
        }
        if (ns != null && !ns.getOwnedElements().contains(this.modelElement)) {
            inverseErrorMsg(ns, "Namespace");
        }
        for (Iterator it = this.modelElement.getTaggedValue().iterator(); it.hasNext();) {
            final UTaggedValue tv = (UTaggedValue) it.next();
            if (!this.entityStore.contains(tv)) {
                entityStoreErrorMsg(tv, "TaggedValue");
            }
        }
    }

    public void entityStoreErrorMsg(final UElement elem, final String title) {
        super.entityStoreErrorMsg(elem, title);
    }

    public void inverseErrorMsg(final UModelElement elem, final String title) {
        super.inverseErrorMsg(elem, title);
    }

    /**
     * マージ元のタグ付き値のうち、このエレメントにないタグのものを移します。
     */
    public void resetMergeRelation(final UElement another, final boolean sameExchanged, final boolean isAll) {
        super.resetMergeRelation(another, sameExchanged, isAll);
        if (!(another instanceof UModelElement)) {
            return;
        }
        final UModelElement other = (UModelElement) another;
        for (Iterator it = new ArrayList(other.getTaggedValue()).iterator(); it.hasNext();) {
            final UTaggedValue tv = (UTaggedValue) it.next();
            if (tv.getTag() != null && getTaggedValue(tv.getTag().getName()) == null) {
                EntityStore.recordChange(other);
                other.removeTaggedValue(tv);
                EntityStore.recordChange(this.modelElement);
                this.modelElement.addTaggedValue(tv);
            }
        }
    }
}
