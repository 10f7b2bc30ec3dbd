/*
 * Wraps a UParameter. Creating one registers the new parameter with the entity store, makes it the
 * wrapped element, adds it to the operation and then sets its type. Each setter passes the
 * parameter and any other element it alters to EntityStore.recordChange before the change, then
 * notifies the parameter's behavioural feature. getParameters and setParameters add the type and
 * direction keys on top of the base class's keys, and the direction may be given either as a kind
 * constant or as its name.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.java.JUParameterImp;

import java.util.Map;

/**
 * 操作の引数(JUParameter)をラップするクラス。引数は操作と両端でつながり、型のほうからも引かれます。
 * パラメータのキーは"t2"が型、"k0"が方向です。
 */
public class JSimpleParameter extends SimpleModelElement {

    public JSimpleParameter(final EntityStore store) {
        super(store);
    }

    public JSimpleParameter(final EntityStore store, final UParameter parameter) {
        super(store, parameter);
    }

    /**
     * The cast requires the wrapped element to be a UParameter; any other element throws
     * ClassCastException here.
     */
    private UParameter param() {
        return (UParameter) this.modelElement;
    }

    /**
     * operationの、型がtypeの引数を作ります。
     */
    public void createParameter(final UOperation operation, final UClassifier type) {
        // addEntity and setElement must run first, because param(), and with it setType, reads the
        // wrapped element.
        final UParameter p = new JUParameterImp();
        this.entityStore.addEntity(p);
        setElement(p);
        // The operation is recorded before addParameter modifies it.
        EntityStore.recordChange(operation);
        operation.addParameter(p);
        setType(type);
    }

    public UParameter createParameter(final UOperation operation, final UClassifier type, final String name,
        final Object direction) {
        // Name and direction are set one after another on the parameter just created, and each
        // setter sends its own notification.
        createParameter(operation, type);
        setName(name);
        setDirection(direction);
        return param();
    }

    public Object getDirection() {
        return param().getKind();
    }

    public void setDirection(final Object direction) {
        EntityStore.recordChange(param());
        // A string such as "IN" matches a constant whose field name or toString equals it,
        // ignoring case. A value that matches no constant clears the kind to null.
        param().setKind((UParameterDirectionKind) Kinds.of(UParameterDirectionKind.class, direction));
        notify(param().getBehavioralFeature());
    }

    public void setType(final UClassifier type) {
        EntityStore.recordChange(param());
        // The old type and the new type are both recorded, because the parameter is also reached
        // from the type side.
        if (param().getType() != null) {
            EntityStore.recordChange(param().getType());
        }
        if (type != null) {
            EntityStore.recordChange(type);
        }
        param().setType(type);
        notify(param().getBehavioralFeature());
    }

    public Map getParameters() {
        final Map map = super.getParameters();
        map.put("t2", param().getType());
        map.put("k0", param().getKind());
        return map;
    }

    public void setParameters(final Map map) {
        // A type is applied only when t2 is a classifier, so a null t2 cannot clear the type
        // through the map.
        if (map.get("t2") instanceof UClassifier) {
            setType((UClassifier) map.get("t2"));
        }
        if (map.get("k0") != null) {
            setDirection(map.get("k0"));
        }
        // The base class applies its own keys after the type and direction have been set.
        super.setParameters(map);
    }
}
