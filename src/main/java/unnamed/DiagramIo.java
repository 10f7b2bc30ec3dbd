package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writer of a diagram: its id, version, name and type as attributes, then a reference to its
 * namespace, its presentations in full (those owned by another presentation are written inside
 * it) and its style properties. A presentation is written in full once; later lists refer to it.
 * {@link #registerRules} registers the reading rules of the same vocabulary. For Rose, the diagram
 * is written as a diagram interchange element whose elements give the geometry of the presentations.
 */
public class DiagramIo implements PresentationEventWriter {
    /** namespace of the diagram vocabulary. */
    protected static final String NS = "http://objectclub.esm.co.jp/Jude/namespace/";

    public String elementName = "Diagram";
    public XmiWriter xmiWriter = new XmiWriter();

    private final UDiagram diagram;
    /**
     * A skipped diagram writes nothing at all: no start, content, tail or end.
     */
    private boolean skipped = false;
    /** whether the diagram is written as diagram interchange elements for Rose. */
    boolean forRose = false;
    /**
     * The presentations written in full for the current diagram, so a repeat is written as a
     * reference.
     */
    private final Set written = new HashSet();

    public DiagramIo(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Registers the rules that read diagrams back; the namespace and the presentations of every
     * kind of diagram (matrices, mind maps) are read by the same rules.
     */
    public static void registerRules() {
        registerRules("Diagram", UDiagramImp.class);
        XmlDigester.addSetInverse("!*/Diagram.namespace/?", "addOwnedElement",
                UModelElement.class.getName());
        XmlDigester.addSetInverse("!*/Diagram.presentations/?", "setDiagram",
                UDiagram.class.getName());
    }

    /** Registers the rules that read the diagrams written under the name back as the class. */
    static void registerRules(String name, Class clazz) {
        Digester digester = XmlDigester.getDigester();
        // The object and attribute rules are added under the diagram namespace; it is reset to
        // null before the style property rules are added.
        XmlDigester.setRuleNamespaceURI(NS);
        XmlDigester.addObjectCreate("!*/" + name, clazz);
        ClassNameRules.registerName(name);
        // The name attribute fills nameString and typeInfo fills diagramType, matching what
        // writeStart writes.
        XmlDigester.addSetProperties("!*/" + name, "name", "nameString");
        XmlDigester.addSetProperties("!*/" + name, "typeInfo", "diagramType");
        XmlDigester.setRuleNamespaceURI(null);
        // Each styleProperty inside the diagram element calls addStyleMap(key, value) with its two
        // attributes, as writeTail writes them.
        digester.addCallMethod("!*/" + name + "/" + name + ".styleProperty", "addStyleMap", 2);
        digester.addCallParam("!*/" + name + "/" + name + ".styleProperty", 0, "key");
        digester.addCallParam("!*/" + name + "/" + name + ".styleProperty", 1, "value");
    }

    @Override
    public void setSkipped(boolean skip) {
        this.skipped = skip;
    }

    @Override
    public void writeStart() throws SAXException {
        if (skipped) {
            return;
        }
        // Cleared for each diagram, so a presentation written in full in an earlier diagram is
        // written in full again here.
        written.clear();
        AttributesImpl atts = new AttributesImpl();
        if (forRose) {
            xmiWriter.addAttribute(atts, "xmi.id", diagram.getId());
            xmiWriter.addAttribute(atts, "name", diagram.getNameString());
            xmiWriter.addAttribute(atts, "toolName", XmiExporter.EXPORTER_FOR_ROSE);
            // Spaces are removed from the type; e.g. "Class Diagram" becomes "ClassDiagram". A
            // null type is written as the text "null".
            xmiWriter.addAttribute(atts, "diagramType", String.valueOf(diagram.getDiagramType()).replace(" ", ""));
            xmiWriter.addAttribute(atts, "style", "");
            if (diagram.getNamespace() != null) {
                xmiWriter.addAttribute(atts, "owner", diagram.getNamespace().getId());
            }
            xmiWriter.startElement(XmiWriter.UML, "Diagram", atts);
            // Rose output has no version or typeInfo attributes and is opened under the UML
            // namespace.
            return;
        }
        xmiWriter.addAttribute(atts, "xmi.id", diagram.getId());
        xmiWriter.addAttribute(atts, "version", String.valueOf(diagram.getVersion()));
        // A null name or type is left out rather than written as empty.
        if (diagram.getNameString() != null) {
            xmiWriter.addAttribute(atts, "name", diagram.getNameString());
        }
        if (diagram.getDiagramType() != null) {
            xmiWriter.addAttribute(atts, "typeInfo", diagram.getDiagramType());
        }
        xmiWriter.startElement(NS, elementName, atts);
    }

    @Override
    public void writeContent() throws SAXException {
        if (skipped) {
            return;
        }
        if (!forRose) {
            writeSubElements();
            return;
        }
        // Each presentation that has a handler is flushed, then a DiagramElement end tag is
        // written for it; presentations without a handler are left out.
        xmiWriter.startElement(XmiWriter.UML, "Diagram.element");
        for (Object o : diagram.getPresentations()) {
            XmiElement element = ActivationXmiWrapper.getPresentationHandler((IUPresentation) o);
            if (element != null) {
                element.flush();
                xmiWriter.endElement(XmiWriter.UML, "DiagramElement");
            }
        }
        xmiWriter.endElement(XmiWriter.UML, "Diagram.element");
    }

    /** Writes the style properties of the diagram. */
    @Override
    public void writeTail() throws SAXException {
        Map styles = diagram.getStyleMap();
        // Rose output and a diagram without a style map write no style properties.
        if (skipped || forRose || styles == null) {
            return;
        }
        for (Iterator it = styles.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            AttributesImpl atts = new AttributesImpl();
            xmiWriter.addAttribute(atts, "key", String.valueOf(e.getKey()));
            xmiWriter.addAttribute(atts, "value", String.valueOf(e.getValue()));
            // Written as empty elements; writeTail must run before writeEnd, so they lie inside
            // the diagram element, where registerRules looks for them.
            XmiWriter.writeEmptyElement(NS, elementName + ".styleProperty", atts);
        }
    }

    @Override
    public void writeEnd() throws SAXException {
        if (!skipped) {
            // Closes whichever element writeStart opened, in the same namespace.
            xmiWriter.endElement(forRose ? XmiWriter.UML : NS, forRose ? "Diagram" : elementName);
        }
    }

    /** Writes the namespace reference and the presentations of the diagram. */
    public void writeSubElements() throws SAXException {
        if (diagram.getNamespace() != null) {
            xmiWriter.startElement(NS, "Diagram.namespace");
            // Written only as a reference, which the Diagram.namespace rule of registerRules reads
            // back.
            ClassNameRules.writeReference(diagram.getNamespace(), "Namespace");
            xmiWriter.endElement(NS, "Diagram.namespace");
        }
        List presentations = diagram.getPresentations();
        // With no presentations, the Diagram.presentations element is left out entirely.
        if (presentations != null && !presentations.isEmpty()) {
            xmiWriter.startElement(NS, "Diagram.presentations");
            for (Object o : presentations) {
                // Entries that are not presentations are skipped, and so are presentations owned
                // by another presentation.
                if (o instanceof IUPresentation && !CompositeBaseRules.isOwned((IUPresentation) o)) {
                    write((IUPresentation) o);
                }
            }
            xmiWriter.endElement(NS, "Diagram.presentations");
        }
    }

    /** Writes the presentations inside the element "type.name": in full, or as references. */
    public void writeElements(List list, String namespace, String type, String name) throws SAXException {
        xmiWriter.startElement(namespace, type + "." + name);
        for (Object o : list) {
            if (o instanceof IUPresentation) {
                write((IUPresentation) o);
            }
        }
        xmiWriter.endElement(namespace, type + "." + name);
    }

    /** As {@link #writeElements}; the entries are presentations of the kind named by role. */
    public void writeList(List list, String namespace, String type, String name, String role) throws SAXException {
        writeElements(list, namespace, type, name);
    }

    private void write(IUPresentation p) throws SAXException {
        CompositeBaseRules handler = ActivationXmiWrapper.wrap(p);
        // Set.add returns false on a repeat, so only the first occurrence is written in full; a
        // repeat is recognised through the presentations' equals and hashCode.
        if (written.add(p)) {
            handler.write();
        } else {
            handler.writeReference(p);
        }
    }
}
