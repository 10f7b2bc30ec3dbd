package unnamed;

import JP.co.obnevio.caddies.uml.SimpleUML.Kinds;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Sets properties of the object on top of the stack from the attributes of its element: each
 * mapped attribute to its property, or, without a mapping, every attribute to the property of the
 * same name. Attributes whose property the object lacks are skipped.
 */
public class SetPropertiesRule extends Rule {
    private String[] attributeNames;
    private String[] propertyNames;

    public SetPropertiesRule() {
        // With no mapping, every attribute is set to the property of the same name.
        this(new String[0], new String[0]);
    }

    public SetPropertiesRule(String[] attributeNames, String[] propertyNames) {
        this.attributeNames = attributeNames;
        this.propertyNames = propertyNames;
    }

    public SetPropertiesRule(ProjectDigester digester, String attributeName, String propertyName) {
        this(new String[] {attributeName}, new String[] {propertyName});
        // The rule gets its digester here, so begin can peek at its stack.
        setDigester(digester);
    }

    @Override
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        // Properties go to the object on top of the stack, normally the one an earlier rule
        // created for this element.
        Object top = digester.peek();
        for (int i = 0; i < attributes.getLength(); i++) {
            String attribute = attributes.getLocalName(i);
            // A parser that does not process namespaces gives an empty local name, so the
            // qualified name, e.g. "xmi.id", is used instead.
            if (attribute == null || attribute.length() == 0) {
                attribute = attributes.getQName(i);
            }
            // With a mapping, attributes that are not mapped are skipped.
            String property = attributeNames.length == 0 ? attribute : null;
            // No break, so an attribute listed twice in the mapping gets the last property named
            // for it.
            for (int j = 0; j < attributeNames.length; j++) {
                if (attributeNames[j].equals(attribute)) {
                    property = propertyNames[j];
                }
            }
            if (property != null) {
                setProperty(top, property, attributes.getValue(i));
            }
        }
    }

    /**
     * Calls the one-argument setter of the property, converting a String value to its parameter
     * type (primitives and wrappers, a kind constant by its name, or a class with a String
     * constructor).
     *
     * @return whether a setter took the value
     */
    static boolean setProperty(Object bean, String property, Object value) throws Exception {
        // A null bean, or a null or empty property name, sets nothing and reports false.
        if (bean == null || property == null || property.length() == 0) {
            return false;
        }
        // Only the first letter is raised: "abstract" becomes "setAbstract".
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        Method fallback = null;
        for (Method method : bean.getClass().getMethods()) {
            if (!method.getName().equals(setter) || method.getParameterTypes().length != 1) {
                continue;
            }
            Class type = method.getParameterTypes()[0];
            // A setter is called at once when its parameter takes the value as it is: null for any
            // non-primitive, or an instance after wrapping, so an Integer goes to setX(int).
            if (value == null ? !type.isPrimitive() : wrap(type).isInstance(value)) {
                method.invoke(bean, value);
                return true;
            }
            if (fallback == null || type == String.class) {
                fallback = method;
            }
        }
        // Conversion is tried only for Strings. A null for a primitive setter, or another type
        // that no setter accepts, reports false.
        if (fallback == null || !(value instanceof String)) {
            return false;
        }
        // A failed conversion throws instead of reporting false.
        fallback.invoke(bean, convert((String) value, fallback.getParameterTypes()[0]));
        return true;
    }

    /** Converts text to the given type. */
    static Object convert(String text, Class type) throws Exception {
        Class wrapped = wrap(type);
        // A parameter of type Object takes the text unchanged.
        if (wrapped == String.class || wrapped == Object.class) {
            return text;
        }
        if (Number.class.isAssignableFrom(wrapped) || wrapped == Boolean.class
                || wrapped == Character.class) {
            // Numbers, booleans and chars are trimmed before conversion.
            return ConvertUtils.convert(text.trim(), wrapped);
        }
        // A non-null answer is used as the value; null falls through to a String constructor.
        Object kind = Kinds.of(wrapped, text);
        if (kind != null) {
            return kind;
        }
        // A type with no public String constructor throws NoSuchMethodException out of begin.
        Constructor constructor = wrapped.getConstructor(String.class);
        return constructor.newInstance(text);
    }

    private static Class wrap(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        // Covers the primitives; char is the one left for the final return.
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == long.class) return Long.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    @Override
    public String toString() {
        // The catch-all rule has no names and prints as "SetPropertiesRule[]".
        return "SetPropertiesRule[" + String.join(",", attributeNames) + "]";
    }
}
