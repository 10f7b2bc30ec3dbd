/*
 * Wraps an operation owned by a classifier. Each change to visibility, scope, abstract or leaf
 * records the operation and then notifies the owner. Raised exceptions are client dependencies
 * from the operation to the exception class, stereotyped "throws" and placed in the owner's
 * namespace. The parameter map adds the "v1", "t1", "a1" and "l0" keys to the inherited name and
 * definition.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UOperationをラップするクラス。操作は持ち主のクラスの振る舞い特徴です。
 * 送出する例外は、操作から例外のクラスへのステレオタイプ"throws"の依存で表します。
 * パラメータのキーは"v1"が可視性、"t1"がスコープ、"a1"が抽象、"l0"がリーフです。
 */
public class SimpleOperation extends SimpleModelElement {

    public SimpleOperation(final EntityStore store) {
        super(store);
    }

    public SimpleOperation(final EntityStore store, final UOperation operation) {
        super(store, operation);
    }

    /**
     * Casts the wrapped element. This is valid only once an operation has been set.
     */
    private UOperation op() {
        return (UOperation) this.modelElement;
    }

    /**
     * ownerに操作を作ります。
     */
    public UOperation createOperation(final UClassifier owner, final String name) {
        final UOperation o = new UOperationImp();
        this.entityStore.addEntity(o);
        setElement(o);
        EntityStore.recordChange(owner);
        o.setOwner(owner);
        setName(name);
        return o;
    }

    public void setVisibility(final UVisibilityKind kind) {
        EntityStore.recordChange(op());
        op().setVisibility(kind);
        notifyOwner();
    }

    public void setOwnerScope(final UScopeKind kind) {
        EntityStore.recordChange(op());
        op().setOwnerScope(kind);
        notifyOwner();
    }

    public void setAbstract(final boolean flag) {
        EntityStore.recordChange(op());
        op().setAbstract(flag);
        notifyOwner();
    }

    public void setLeaf(final boolean flag) {
        EntityStore.recordChange(op());
        op().setLeaf(flag);
        notifyOwner();
    }

    /**
     * Passes the owner to notify, which may be null for an operation with no owner.
     */
    private void notifyOwner() {
        notify(op().getOwner());
    }

    /**
     * 例外のクラスを送出する例外に加えます。既にあれば何もしません。
     */
    public void addRaisedSignal(final UClassifier exception) {
        for (Iterator it = op().getClientDependencys().iterator(); it.hasNext();) {
            final UDependency d = (UDependency) it.next();
            if (d.getSupplier().contains(exception) && "throws".equals(d.getStereotypeString())) {
                return;
            }
        }
        final SimpleDependency sd = new SimpleDependency(this.entityStore);
        final UDependency d = sd.createDependency(op(), exception);
        if (op().getOwner() != null) {
            sd.setNamespace(op().getOwner().getNamespace(), d);
        }
        sd.addStereotype("throws");
    }

    /** 戻り値の引数 */
    public List getReturnParameters() {
        return parameters(true);
    }

    /** 戻り値でない引数 */
    public List getParametersWithoutReturnKind() {
        return parameters(false);
    }

    /**
     * Splits the parameters by whether their kind equals RETURN. Parameters with any other kind,
     * including null, go to the non-return list.
     */
    private List parameters(final boolean returns) {
        final List list = new ArrayList();
        for (Iterator it = op().getParameters().iterator(); it.hasNext();) {
            final UParameter p = (UParameter) it.next();
            if (UParameterDirectionKind.RETURN.equals(p.getKind()) == returns) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * Each parameter, with its tagged values, is removed together with the operation.
     */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        for (Iterator it = op().getParameters().iterator(); it.hasNext();) {
            addRemoved(gone, (UParameter) it.next());
        }
    }

    public Map getParameters() {
        final Map map = super.getParameters();
        map.put("v1", op().getVisibility());
        map.put("t1", op().getOwnerScope());
        map.put("a1", Boolean.valueOf(op().isAbstract()));
        map.put("l0", Boolean.valueOf(op().isLeaf()));
        return map;
    }

    /**
     * The operation's own keys are applied first and the name and definition last. Null visibility
     * or scope values are skipped, and "a1" or "l0" values that are not Boolean are ignored. Each
     * of the four setters that runs notifies the owner separately.
     */
    public void setParameters(final Map map) {
        if (map.get("v1") != null) {
            setVisibility((UVisibilityKind) Kinds.of(UVisibilityKind.class, map.get("v1")));
        }
        if (map.get("t1") != null) {
            setOwnerScope((UScopeKind) Kinds.of(UScopeKind.class, map.get("t1")));
        }
        if (map.get("a1") instanceof Boolean) {
            setAbstract(((Boolean) map.get("a1")).booleanValue());
        }
        if (map.get("l0") instanceof Boolean) {
            setLeaf(((Boolean) map.get("l0")).booleanValue());
        }
        super.setParameters(map);
    }
}
