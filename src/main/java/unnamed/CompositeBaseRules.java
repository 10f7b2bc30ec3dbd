package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.IndexCounter;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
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
 * Base of the presentation writers: an element named {@link #elementName} with the id, depth and
 * notation type of the presentation as attributes, then its location, model, servers and style
 * properties, then what the subclass writes ({@link #writeChildren}, {@link #writeSubElements}).
 * Labels and other parts owned by the presentation are written in full inside it
 * ({@link #writePresentation}); presentations it only refers to are written as references. The
 * static methods register the reading rules of the same vocabulary.
 */
public class CompositeBaseRules implements XmiElement {
    /** namespace of the presentation vocabulary. */
    protected static final String NS = "http://xmlns.example/modeler/namespace/";

    public String elementName = "JomtPresentation";
    public XmiWriter writer = new XmiWriter();
    /**
     * Both names refer to the same XmiWriter object.
     */
    public XmiWriter xmiWriter = writer;
    /** writers of owned presentations: this handler. */
    public CompositeBaseRules presentationWriter = this;
    /**
     * Like presentationWriter, these fields refer to this handler itself.
     */
    public CompositeBaseRules truncatedEntities = this;
    public CompositeBaseRules xmiSaver = this;

    /** the presentation written. */
    protected IUPresentation presentation = null;
    /**
     * When false, owned presentations are not written inside this one.
     */
    private boolean recursive = true;

    public CompositeBaseRules() {
    }

    public CompositeBaseRules(Object presentation) {
        this.presentation = (IUPresentation) presentation;
    }

    // ---- reading rules

    private static Digester registeredFor = null;
    private static final Set<String> registered = new HashSet<String>();

    /**
     * Whether the rules under the key are registered for the first time into the current digester:
     * the base classes register the rules of a name once, however many registrations ask for them.
     */
    protected static boolean once(String key) {
        // Registration is tracked per digester: once another digester is current, the key set is
        // cleared so its rules are registered again.
        Digester digester = XmlDigester.getDigester();
        if (registeredFor != digester) {
            registeredFor = digester;
            registered.clear();
        }
        // This is true only the first time a key is added since the digester last changed.
        return registered.add(key);
    }

    /** Registers the rules shared by every presentation written under the name, once. */
    public static void registerBaseRules(String name) {
        // A name that is already registered returns at once, so no rule is added twice.
        if (!once(name)) {
            return;
        }
        Digester digester = XmlDigester.getDigester();
        String pattern = "!*/" + name;
        XmlDigester.addSetProperties(pattern, "depth", "depth");
        XmlDigester.addSetProperties(pattern, "notationType", "notationType");
        // This matches the location element that writeBody writes with its x and y fields.
        XmlDigester.addFieldPropertyRule(pattern + "/JomtPresentation.location", "location", Pnt2d.class, false);
        // This reads back the reference that writeBody writes inside the model element.
        XmlDigester.addSetNext(pattern + "/JomtPresentation.model/?", "setModel", UModelElement.class.getName());
        XmlDigester.addSetNext(pattern + "/JomtPresentation.servers/?", "addServer", IUPresentation.class.getName());
        String style = pattern + "/JomtPresentation.styleProperty";
        // addStyleMap is called with the key and value attributes of each styleProperty element,
        // the pair that writeBody writes.
        digester.addCallMethod(style, "addStyleMap", 2);
        digester.addCallParam(style, 0, "key");
        digester.addCallParam(style, 1, "value");
    }

    /**
     * Each alias below registers the same shared rules behind the once guard.
     */
    public static void addBaseRules(String name) {
        registerBaseRules(name);
    }

    public static void registerPresentation(String name) {
        registerBaseRules(name);
    }

    public static void addPresentationRules(String name) {
        registerBaseRules(name);
    }

    public static void registerComposite(String name) {
        registerBaseRules(name);
    }

    public static void addCompositeRules(String name) {
        registerBaseRules(name);
    }

    public static void addNodeRules(String name) {
        registerBaseRules(name);
    }

    public static void addSimpleStateRules(String name) {
        registerBaseRules(name);
    }

    public static void addStateVertexRules(String name) {
        registerBaseRules(name);
    }

    // ---- writing

    @Override
    public void initialize() throws SAXException {
    }

    @Override
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    /** Writes the start tag with the attributes, then the body. */
    @Override
    public void writeElement() throws SAXException {
        AttributesImpl atts = new AttributesImpl();
        addAttributes(atts);
        writer.startElementWithAttributes(NS, elementName, atts);
        // The end tag is left open here; writeEndElement closes it after writeSubElements, in the
        // order write() uses.
        writeBody();
    }

    @Override
    public void writeSubElements() throws SAXException {
    }

    @Override
    public void writeEndElement() throws SAXException {
        // The name must match the one writeElement opened, or the output isn't well-formed.
        writer.endElement(NS, elementName);
    }

    @Override
    public void flush() throws SAXException {
    }

    /** Adds the id, depth and notation type, then the subclass attributes. */
    protected void addAttributes(AttributesImpl atts) {
        // The presentation must be set, and the no-argument constructor leaves it null.
        writer.addAttribute(atts, "xmi.id", presentation.getId());
        writer.addAttribute(atts, "depth", String.valueOf(presentation.getDepth()));
        writer.addAttribute(atts, "notationType", String.valueOf(presentation.getNotationType()));
        writeAttributes(atts);
    }

    /** Adds the attributes of the subclass. */
    protected void writeAttributes(AttributesImpl atts) {
    }

    /** Writes location, model, servers and style properties, then the subclass children. */
    public void writeBody() throws SAXException {
        // Each part is written only when present, so a missing location, model, server list or
        // style map writes no element.
        Pnt2d location = presentation.getLocation();
        if (location != null) {
            writer.startElement(NS, "JomtPresentation.location");
            // x is written first, then y, each as an XMI.field text element with no namespace.
            writer.writeTextElement("", "XMI.field", String.valueOf(location.x));
            writer.writeTextElement("", "XMI.field", String.valueOf(location.y));
            writer.endElement(NS, "JomtPresentation.location");
        }
        UModelElement model = presentation.getModel();
        if (model != null) {
            writer.startElement(NS, "JomtPresentation.model");
            // The model is written as a reference, not in full.
            ClassNameRules.writeReference(model, "ModelElement");
            writer.endElement(NS, "JomtPresentation.model");
        }
        List servers = presentation.getServers();
        // An empty server list writes no servers element at all.
        if (servers != null && !servers.isEmpty()) {
            writeCollection("JomtPresentation.servers", servers);
        }
        Map styles = presentation.getStyleMap();
        if (styles != null) {
            for (Iterator it = styles.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                AttributesImpl atts = new AttributesImpl();
                // String.valueOf turns a null key or value into the text "null".
                writer.addAttribute(atts, "key", String.valueOf(e.getKey()));
                writer.addAttribute(atts, "value", String.valueOf(e.getValue()));
                XmiWriter.writeEmptyElement(NS, "JomtPresentation.styleProperty", atts);
            }
        }
        // The subclass children come last, after the style properties.
        writeChildren();
    }

    /** Writes the children of the subclass. */
    protected void writeChildren() throws SAXException {
    }

    /** Writes references to the presentations inside the element named tag. */
    public void writeCollection(String tag, List list) {
        writer.startElement(NS, tag);
        for (Object o : list) {
            // Entries that aren't presentations are skipped, but the wrapper element is still
            // written even when none remain.
            if (o instanceof IUPresentation) {
                writeReference((IUPresentation) o);
            }
        }
        writer.endElement(NS, tag);
    }

    /** Writes a reference to a presentation, named as its own handler names it. */
    protected void writeReference(IUPresentation other) {
        XmiElement handler = ActivationXmiWrapper.getPresentationHandler(other);
        // The reference uses the element name of the other presentation's handler, so reading
        // matches the same pattern; other kinds of handler fall back to JomtPresentation.
        String name = handler instanceof CompositeBaseRules
                ? ((CompositeBaseRules) handler).elementName : "JomtPresentation";
        AttributesImpl atts = new AttributesImpl();
        writer.addAttribute(atts, "xmi.idref", other.getId());
        XmiWriter.writeEmptyElement(NS, name, atts);
    }

    /** Writes the presentation of this handler in full. */
    public void write() throws SAXException {
        // Same order as writePresentation uses for owned presentations.
        initialize();
        writeElement();
        writeSubElements();
        writeEndElement();
    }

    /** Adds the label attributes (the ones {@link PresentationHandler} writes and reads). */
    protected void addLabelAttributes(AttributesImpl atts) {
        // Nothing is added for a presentation that isn't a label.
        if (!(presentation instanceof ILabelPresentation)) {
            return;
        }
        ILabelPresentation label = (ILabelPresentation) presentation;
        writer.addAttribute(atts, "doAutoResize", String.valueOf(label.getAutoResize()));
        writer.addAttribute(atts, "visibility", String.valueOf(label.getVisibility()));
        String value = label.getLabel();
        // A null or empty label writes no label attribute.
        if (value != null && value.length() > 0) {
            if (isForced()) {
                // This takes the counter's current value, then increments it: with count at 3 the
                // label is element3 and count becomes 4.
                value = "element" + IndexCounter.count++;
            }
            // The text goes through toXmiText whether or not it was replaced.
            writer.addAttribute(atts, "label", GolfUtilities.toXmiText(value));
        }
    }

    /** Writes an owned presentation (a label, say) in full. */
    public void writePresentation(IUPresentation owned) throws SAXException {
        // A null presentation, or a handler that isn't recursive, writes nothing.
        if (owned == null || !recursive) {
            return;
        }
        XmiElement handler = ActivationXmiWrapper.getPresentationHandler(owned);
        // A presentation without a handler is skipped without notice.
        if (handler != null) {
            handler.initialize();
            handler.writeElement();
            handler.writeSubElements();
            handler.writeEndElement();
        }
    }

    /** Same as {@link #writePresentation}. */
    public void write(IUPresentation owned) throws SAXException {
        writePresentation(owned);
    }

    /** Whether texts and images are replaced in the output (obfuscated export). */
    public boolean isForced() {
        // Both flags must be set.
        return XmiExporter.active && XmiExporter.obfuscatedData;
    }

    /** Whether this is the community edition, whose export shows no images of the user. */
    public boolean isCommunityEdition() {
        return "J".equals(AppContext2.getEditionCode());
    }

    /** Whether the presentation is part of another one and written inside it. */
    static boolean isOwned(IUPresentation p) {
        // A presentation that isn't an IJomtPresentation never counts as owned.
        return p instanceof IJomtPresentation && ((IJomtPresentation) p).getCompositeParent() != null;
    }
}
