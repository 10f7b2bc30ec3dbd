/*
 * Creates and renames constraints whose name text doubles as the constraint body. createConstraint
 * registers a new constraint, makes it this wrapper's element and attaches it to the constrained
 * element, so a later setName acts on that constraint.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * UConstraintをラップするクラス。制約の名前は本体の式でもあります。
 */
public class SimpleConstraint extends SimpleModelElement {

    public SimpleConstraint(final EntityStore store) {
        super(store);
    }

    public SimpleConstraint(final EntityStore store, final UConstraint constraint) {
        super(store, constraint);
    }

    /**
     * elementを制約する制約を作ります。
     */
    public UConstraint createConstraint(final UModelElement element) {
        // The constraint is added to the store and bound to this wrapper before it is attached to
        // element.
        final UConstraint c = new UConstraintImp();
        this.entityStore.addEntity(c);
        setElement(c);
        EntityStore.recordChange(element);
        element.addConstraint(c);
        return c;
    }

    /**
     * 名前と本体を設定します。
     */
    public void setName(final String name) {
        final UConstraint c = (UConstraint) this.modelElement;
        EntityStore.recordChange(c);
        c.setNameString(name);
        // The body is rebuilt from the same string; for example, name "x > 0" gives the body
        // expression "x > 0". Each constrained element is then notified of the change.
        c.setBody(new UExpression(name));
        for (Object e : c.getConstrainedElements()) {
            notify((UModelElement) e);
        }
    }
}
