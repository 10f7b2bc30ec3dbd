package unnamed;

import org.apache.commons.digester.Rule;

/**
 * Sets a property of the object on top of the stack from the body text of the element, converted
 * to the given type (String by default).
 */
public class SetterRule extends Rule {
    private String propertyName;
    private Class type;
    private String bodyText = null;

    public SetterRule(String propertyName) {
        this(propertyName, String.class);
    }

    public SetterRule(String propertyName, Class type) {
        this.propertyName = propertyName;
        this.type = type;
    }

    @Override
    public void body(String namespace, String name, String text) throws Exception {
        // Trimmed, so " 12 " converts as "12".
        bodyText = text.trim();
    }

    @Override
    public void end(String namespace, String name) throws Exception {
        if (bodyText != null) {
            // Converting first means setProperty gets the target type and calls a matching setter
            // directly.
            SetPropertiesRule.setProperty(digester.peek(), propertyName,
                    SetPropertiesRule.convert(bodyText, type));
        }
        // Cleared because the rule is reused for each matching element, so one element's text
        // never reaches the next end.
        bodyText = null;
    }
}
