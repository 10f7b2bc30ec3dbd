package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;

import java.util.Map;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Creates the object of an XMI element, or takes the one already read under the same xmi.id or
 * xmi.idref, so that a reference and its definition give one object. New objects are collected
 * by id in the {@link ProjectDigester}; objects without id that are ownerships are collected
 * apart.
 */
public class ObjectCreateRule extends Rule {
    /** class name of the object. */
    protected String className = null;
    /** attribute that names another class, or null. */
    protected String attributeName = null;

    public ObjectCreateRule(String className) {
        this(className, (String) null);
    }

    public ObjectCreateRule(Class clazz) {
        this(clazz.getName(), (String) null);
    }

    public ObjectCreateRule(String className, String attributeName) {
        this.className = className;
        this.attributeName = attributeName;
    }

    public ObjectCreateRule(ProjectDigester digester, String attributeName, Class clazz) {
        this(clazz.getName(), attributeName);
        setDigester(digester);
    }

    @Override
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        // When an element carries both attributes, xmi.id wins, so the object is keyed by its own
        // id rather than by what it refers to.
        String id = attributes.getValue("xmi.id");
        if (id == null) {
            id = attributes.getValue("xmi.idref");
        }
        // Without a ProjectDigester there is no id table, so every element gets a new object and
        // nothing is collected.
        Map byId = (digester instanceof ProjectDigester) ? ((ProjectDigester) digester).objectsById : null;
        // Whichever comes first, a reference or its definition, creates the object, and the other
        // reuses it, so both resolve to one instance.
        Object instance = (id != null && byId != null) ? byId.get(id) : null;
        if (instance == null) {
            String realClassName = className;
            // The attribute replaces the class only when the element actually carries it;
            // otherwise the fixed class name is used.
            if (attributeName != null) {
                String value = attributes.getValue(attributeName);
                if (value != null) {
                    realClassName = value;
                }
            }
            Class clazz = digester.getClassLoader().loadClass(realClassName);
            instance = clazz.newInstance();
            if (byId != null) {
                if (id != null) {
                    // An object with an id goes only into the id table, never into the ownership
                    // list.
                    byId.put(id, instance);
                } else if (instance instanceof UElementOwnership) {
                    ((ProjectDigester) digester).ownerships.add(instance);
                }
            }
        }
        // Pushed whether new or reused, so the pop in end always balances it.
        digester.push(instance);
    }

    @Override
    public void end(String namespace, String name) throws Exception {
        digester.pop();
    }

    @Override
    public String toString() {
        return "ObjectCreateRule[className=" + className + ", attributeName=" + attributeName + "]";
    }
}
