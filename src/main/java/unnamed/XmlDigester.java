package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * The rule vocabulary of the XMI reader: the element and presentation classes register their
 * rules through these static methods into the digester being set up by {@link #setDigester}.
 */
public class XmlDigester {
    /** the digester the rules go to. */
    private static ProjectDigester digester = null;

    /**
     * Sets the digester that the following registrations fill (also for {@link ClassNameRules}).
     */
    public static void setDigester(ProjectDigester newDigester) {
        // Set before any registration: until then the field is null and every method below throws
        // a NullPointerException.
        digester = newDigester;
        // ClassNameRules is handed the same digester, so its rules and the ones added here go to
        // one place.
        ClassNameRules.setDigester(newDigester);
    }

    public static ProjectDigester getDigester() {
        return digester;
    }

    /** Rules registered from now on match only elements of this namespace (null: any). */
    public static void setRuleNamespaceURI(String uri) {
        // This applies only to rules added after the call. Rules added earlier keep the namespace
        // they were added with.
        digester.setRuleNamespaceURI(uri);
    }

    /** Creates (or finds by id) an object of the class for each matching element. */
    public static void addObjectCreate(String pattern, Class clazz) {
        digester.addObjectCreate(pattern, clazz);
    }

    /** Sets an attribute of the element to a property of its object. */
    public static void addSetProperties(String pattern, String attributeName, String propertyName) {
        digester.addSetProperties(pattern, attributeName, propertyName);
    }

    /** Hands the object of the element to a method of its parent's object. */
    public static void addSetNext(String pattern, String methodName, String paramType) {
        digester.addSetNext(pattern, methodName, paramType);
    }

    /** Hands the parent's object to a method of the element's object (the inverse link). */
    public static void addSetInverse(String pattern, String methodName, String paramType) {
        // This runs the opposite way to addSetNext: the child's object receives its parent's
        // object.
        digester.addSetNextInvoke(pattern, methodName, paramType);
    }

    /** Sets an attribute of the element, converted to the type, to a property of its object. */
    public static void addBeanRule(String pattern, String attributeName, String propertyName, Class type) {
        digester.addRule(pattern, new TypedRule(attributeName, propertyName, type));
    }

    /** Reads the XMI.field value of the element (an array when multiple) into a property. */
    public static void addBeanRule(String pattern, String propertyName, Class type, boolean multiple) {
        // One rule object serves both patterns, so its state is shared by the element and its
        // XMI.field children.
        FlaggedRule rule = new FlaggedRule(null, propertyName, type, multiple);
        digester.addRule(pattern, rule);
        // For pattern "a/b" this also matches "a/b/" followed by the rule's field name, so that
        // each field child reaches the rule.
        digester.addRule(pattern + "/" + rule.getFieldName(), rule);
    }

    /** Same as {@link #addBeanRule(String, String, String, Class)}, for child value objects. */
    public static void addChildPropertyRule(String pattern, String attributeName, String propertyName, Class type) {
        addBeanRule(pattern, attributeName, propertyName, type);
    }

    /** Reads points written as XMI.field pairs into a property. */
    public static void addFieldPropertyRule(String pattern, String propertyName, Class<Pnt2d> type, boolean multiple) {
        addBeanRule(pattern, propertyName, type, multiple);
    }

    /** Reads points written as XMI.field pairs into a property. */
    public static void addFieldRule(String pattern, String propertyName, Class<Pnt2d> type, boolean multiple) {
        addBeanRule(pattern, propertyName, type, multiple);
    }

    /** Reads a value object (such as a colour) written as XMI.field children into a property. */
    public static void addObjectPropertyRule(String pattern, String propertyName, Class type, boolean multiple) {
        addBeanRule(pattern, propertyName, type, multiple);
    }

    /** Sets the text of the element to a property of the object on top. */
    public static void addTextPropertyRule(String pattern, String propertyName, Class<String> type) {
        // The element's text is used here, not an attribute, which is why this goes to the setter
        // rule and not to TypedRule.
        digester.addSetterRuleTyped(pattern, propertyName, type);
    }
}
