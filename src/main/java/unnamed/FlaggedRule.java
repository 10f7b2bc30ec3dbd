package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Reads a value written as XMI.field children (or as the element's own text) and sets it to a
 * property of the object on top of the stack. Points are x,y pairs, one point or, when the flag
 * is set, an array of them; colours are green, blue, red; other types take the first field in
 * their String constructor. The rule is registered on the element and on its XMI.field children.
 */
public class FlaggedRule extends Rule {
    private String fieldName;
    private String targetProperty;
    private Class valueType;
    private boolean multiple;
    private List fields = new ArrayList();

    public FlaggedRule(String fieldName, String targetProperty, Class valueType, boolean multiple) {
        // Null means the standard "XMI.field" children.
        this.fieldName = fieldName == null ? "XMI.field" : fieldName;
        this.targetProperty = targetProperty;
        this.valueType = valueType;
        this.multiple = multiple;
    }

    /** The name of the child elements that hold the fields. */
    public String getFieldName() {
        return fieldName;
    }

    @Override
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        // Only the start of the element itself clears the fields, so an earlier element's values
        // never carry over.
        if (!name.equals(fieldName)) {
            fields.clear();
        }
    }

    @Override
    public void body(String namespace, String name, String text) throws Exception {
        String value = text.trim();
        // A field child's text is always kept. The element's own text is kept only where no field
        // came first and it isn't blank.
        if (name.equals(fieldName) || (fields.isEmpty() && value.length() > 0)) {
            fields.add(value);
        }
    }

    @Override
    public void end(String namespace, String name) throws Exception {
        // A field child's end waits for its element. An element with no fields leaves the property
        // as it was.
        if (name.equals(fieldName) || fields.isEmpty()) {
            return;
        }
        Object value;
        if (valueType == Pnt2d.class) {
            // An odd last field is dropped: five fields give two points.
            Pnt2d[] points = new Pnt2d[fields.size() / 2];
            for (int i = 0; i < points.length; i++) {
                points[i] = new Pnt2d(Double.parseDouble((String) fields.get(2 * i)),
                        Double.parseDouble((String) fields.get(2 * i + 1)));
            }
            value = multiple ? (Object) points : (points.length > 0 ? points[0] : null);
        } else if (valueType == ColorHandler.class && fields.size() >= 3) {
            // Fields are green, blue, red: "10", "20", "30" give red 30, green 10, blue 20.
            value = new BasicColorHandler(new Color(Integer.parseInt((String) fields.get(2)),
                    Integer.parseInt((String) fields.get(0)), Integer.parseInt((String) fields.get(1))));
        } else if (multiple) {
            value = fields.toArray(new String[fields.size()]);
        } else {
            value = SetPropertiesRule.convert((String) fields.get(0), valueType);
        }
        fields.clear();
        // A point value with fewer than two fields is null and sets nothing.
        if (value != null) {
            SetPropertiesRule.setProperty(digester.peek(), targetProperty, value);
        }
    }
}
