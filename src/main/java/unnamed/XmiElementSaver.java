package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Saves the elements of an export: writes them in full or as references, keeps the ids of the
 * objects that have none of their own, and records the objects written as references.
 */
public class XmiElementSaver {
    /** the objects written as references. */
    public List savedObjects = new ArrayList();

    private final boolean filterDependencies;
    /**
     * Keyed by identity: two equal but distinct objects get separate ids.
     */
    private final Map<Object, String> ids = new IdentityHashMap<Object, String>();
    private int nextId = 0;

    /**
     * @param filterDependencies whether dependencies a reader of the other tool cannot hold are
     *            left out (the XMI for Rose)
     */
    public XmiElementSaver(boolean filterDependencies) {
        this.filterDependencies = filterDependencies;
    }

    public boolean shouldFilterDependencies() {
        return filterDependencies;
    }

    /** The id of the object: its own one, or one made for it during this export. */
    public String makeId(Object object) {
        // An element's own id wins and is never recorded in the map.
        if (object instanceof UElement && ((UElement) object).getId() != null) {
            return ((UElement) object).getId();
        }
        String id = ids.get(object);
        if (id == null) {
            // Made ids run X.0, X.1 and so on; the counter never goes back, so a released id is
            // not made again by this saver.
            id = "X." + (nextId++);
            ids.put(object, id);
        }
        return id;
    }

    /** Forgets an id made for an object. */
    public void releaseId(String id) {
        // Made ids are unique, so at most one mapping is removed; the object gets a new id if
        // asked again.
        ids.values().remove(id);
    }

    public String idOf(IExObservable observable) {
        return makeId(observable);
    }

    /** Whether the element can be written: it has a writer and is not a diagram. */
    public boolean isExportable(UModelElement element) {
        // null and diagrams are never exportable; diagrams are written by the diagram handlers
        // instead.
        return element != null && !(element instanceof UDiagram)
                && ElementHandlerFactory.resolve(element) != null;
    }

    /** Writes references to the elements, named role, inside the element "type.name". */
    public void saveList(List list, String namespace, String type, String name, String role) throws SAXException {
        // A null or empty list writes nothing, not even the wrapping element.
        if (list == null || list.isEmpty()) {
            return;
        }
        XmiWriter.startElement(namespace, type + "." + name);
        for (Object o : list) {
            AttributesImpl atts = new AttributesImpl();
            XmiWriter.addAttribute(atts, "xmi.idref", makeId(o));
            XmiWriter.writeEmptyElement(namespace, role, atts);
            // Every referenced object is recorded, duplicates included.
            savedObjects.add(o);
        }
        XmiWriter.endElement(namespace, type + "." + name);
    }

    /** Writes a hyperlink: its type, name, path and comment. */
    public void writeHyperlink(Hyperlink hyperlink) {
        AttributesImpl atts = new AttributesImpl();
        // Null fields are written as empty attributes.
        XmiWriter.addAttribute(atts, "type", hyperlink.getType());
        XmiWriter.addAttribute(atts, "name", hyperlink.getName());
        XmiWriter.addAttribute(atts, "path", hyperlink.getPath());
        XmiWriter.addAttribute(atts, "comment", hyperlink.getComment());
        XmiWriter.writeEmptyElement("http://objectclub.esm.co.jp/Jude/namespace/", "Hyperlink", atts);
    }

    /** Writes an element in full through its writer. */
    public void writeObservable(IExObservable observable) throws SAXException {
        // Objects that are not elements, or have no writer, write nothing.
        if (observable instanceof UElement) {
            BaseWriter writer = ElementHandlerFactory.resolve((UElement) observable);
            if (writer != null) {
                writer.writeContent();
            }
        }
    }
}
