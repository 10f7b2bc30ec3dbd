package unnamed;

import org.apache.commons.digester.Rule;

/**
 * Sets the body text of an element to a property of the object on top of the stack: the given
 * property, or, when none is given, the one the element names after its last dot
 * ("ModelElement.name" sets name). Elements with blank text change nothing.
 */
public class DefaultRule extends Rule {
    private String propertyName;
    private String bodyText = null;

    public DefaultRule(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public void body(String namespace, String name, String text) throws Exception {
        // Kept until end, when the property is known; blank text trims to empty and sets nothing.
        bodyText = text.trim();
    }

    @Override
    public void end(String namespace, String name) throws Exception {
        String property = propertyName;
        if (property == null) {
            // Without a dot, lastIndexOf gives -1 and the whole name is used.
            property = name.substring(name.lastIndexOf('.') + 1);
        }
        if (bodyText != null && bodyText.length() > 0) {
            SetPropertiesRule.setProperty(digester.peek(), property, bodyText);
        }
        // Cleared, so an element without body text does not reuse the previous element's text.
        bodyText = null;
    }
}
