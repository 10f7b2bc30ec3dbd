package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a property tab has taken for one model element: the element, the kind of change,
 * the type it is handled as, and the values under their keys.
 */
public class ModelParameters {

    private final Object target;

    private final int operation;

    private final Class type;

    /**
     * A later put under the same key replaces the earlier value.
     */
    private final Map values = new HashMap();

    public ModelParameters(Object target, int operation, Class type) {
        this.target = target;
        this.operation = operation;
        this.type = type;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * Stores into the same map as the String version; a String argument picks that overload.
     */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** The element changed or deleted; null where one is created. */
    public Object getTarget() {
        return target;
    }

    /** 0 creates, 1 modifies, 2 deletes. */
    public int getOperation() {
        return operation;
    }

    public Class getType() {
        return type;
    }

    /** The values under their keys, as the facades' setParameters take them. */
    public Map getValues() {
        // Returns the live map, so values put after this call also appear in it.
        return values;
    }
}
