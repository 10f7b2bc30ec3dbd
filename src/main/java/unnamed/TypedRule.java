package unnamed;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Sets a property of the object on top of the stack from one attribute of its element, converted
 * to the property type (a class taking the text in its constructor, such as a name value).
 */
public class TypedRule extends Rule {
    private String attributeName;
    private String propertyName;
    private Class propertyType;

    public TypedRule(String attributeName, String propertyName, Class propertyType) {
        this.attributeName = attributeName;
        this.propertyName = propertyName;
        this.propertyType = propertyType;
    }

    @Override
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        // A missing attribute leaves the property as it was.
        String value = attributes.getValue(attributeName);
        if (value != null) {
            // Sets the property on the object at the top of the digester stack, so a rule must
            // have pushed it first.
            SetPropertiesRule.setProperty(digester.peek(), propertyName,
                    SetPropertiesRule.convert(value, propertyType));
        }
    }
}
