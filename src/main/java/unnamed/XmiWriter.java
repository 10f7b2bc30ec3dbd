package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The XML output of the XMI export: elements named by namespace URI and local name are written to
 * the stream set by {@link #setOutput}, one tag per line (the pre-reader reads the header line by
 * line). The namespaces are declared on the root element. A failing stream surfaces as an
 * {@link UncheckedIOException}.
 */
public class XmiWriter {
    /** UML namespace. */
    public static final String UML = "org.omg.xmi.namespace.UML";

    /**
     * Static state, so only one export at a time; setOutput and close bracket it.
     */
    private static Writer out = null;
    private static final Deque<String> open = new ArrayDeque<String>();
    /**
     * Insertion order is the order of the xmlns declarations on the root; a namespace not listed
     * here gets the prefix ns.
     */
    private static final Map<String, String> prefixes = new LinkedHashMap<String, String>();

    static {
        prefixes.put(UML, "UML");
        prefixes.put("http://objectclub.esm.co.jp/Jude/namespace/", "tool");
        prefixes.put("http://xmi.example/namespace/", "tool1");
        prefixes.put("http://xmlns.example/namespace/", "tool2");
        prefixes.put("http://xmlns.example/modeler/namespace/", "tool3");
        prefixes.put("http://modeler.example/namespace/", "tool4");
    }

    /** Directs the output to the stream and writes the XML declaration. */
    public static void setOutput(Writer writer, String encoding) {
        out = writer;
        // A stack left over from a failed export is dropped.
        open.clear();
        write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
    }

    /** Closes the elements still open, flushes the output and detaches it. */
    public static void close() {
        try {
            // Every element still open is closed, innermost first; out is detached even when
            // flushing fails.
            while (!open.isEmpty() && out != null) {
                write("</" + open.pop() + ">\n");
            }
            if (out != null) {
                out.flush();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        } finally {
            out = null;
        }
    }

    public static void addAttribute(AttributesImpl atts, String name, String value) {
        // A null value is written as an empty attribute.
        atts.addAttribute("", name, name, "CDATA", value == null ? "" : value);
    }

    public static void startElement(String namespace, String name) {
        startElement(namespace, name, new AttributesImpl());
    }

    public static void startElementWithAttributes(String namespace, String name, AttributesImpl atts) {
        startElement(namespace, name, atts);
    }

    /**
     * Opens the element. An element of the same name left open right above it (a reference or an
     * entry its writer starts and does not end) is closed first: one name is never nested directly
     * in itself, so such elements come out as siblings.
     */
    public static void startElement(String namespace, String name, AttributesImpl atts) {
        // Example: with UML:Foo on top, a second startElement for UML:Foo writes </UML:Foo> first.
        if (qualify(namespace, name).equals(open.peek())) {
            write("</" + open.pop() + ">\n");
        }
        write("<" + qualify(namespace, name) + attributes(namespace, atts) + ">\n");
        open.push(qualify(namespace, name));
    }

    /** Closes the element, and before it any element opened inside it and left open. */
    public static void endElement(String namespace, String name) {
        String qName = qualify(namespace, name);
        // An element that is not open is ignored and nothing is written.
        if (!open.contains(qName)) {
            return;
        }
        String closed;
        // Example: with XMI, XMI.content and UML:Model open, ending XMI.content writes
        // </UML:Model> then </XMI.content>.
        do {
            closed = open.pop();
            write("</" + closed + ">\n");
        } while (!closed.equals(qName));
    }

    /** Writes an element that holds only text. */
    public static void writeElement(String namespace, String name, String text) {
        // Text elements are never pushed, so they can never be left open.
        write("<" + qualify(namespace, name) + attributes(namespace, new AttributesImpl()) + ">"
                + escape(text) + "</" + qualify(namespace, name) + ">\n");
    }

    public static void writeTextElement(String namespace, String name, String text) {
        writeElement(namespace, name, text);
    }

    /** Writes an element with attributes and no content. */
    public static void writeEmptyElement(String namespace, String name, AttributesImpl atts) {
        write("<" + qualify(namespace, name) + attributes(namespace, atts) + "/>\n");
    }

    static String qualify(String namespace, String name) {
        if (namespace == null || namespace.length() == 0) {
            return name;
        }
        // Example: (UML, "Class") gives UML:Class, ("", "XMI") gives XMI, an unlisted URI gives
        // ns:name.
        String prefix = prefixes.get(namespace);
        return (prefix == null ? "ns" : prefix) + ":" + name;
    }

    private static String attributes(String namespace, Attributes atts) {
        StringBuilder sb = new StringBuilder();
        // Only the root element, written while the stack is empty, declares every known prefix.
        if (open.isEmpty()) {
            for (Map.Entry<String, String> e : prefixes.entrySet()) {
                sb.append(" xmlns:").append(e.getValue()).append("=\"").append(e.getKey()).append('"');
            }
        } else if (namespace != null && namespace.length() > 0 && !prefixes.containsKey(namespace)) {
            sb.append(" xmlns:ns=\"").append(escape(namespace)).append('"');
        }
        for (int i = 0; i < atts.getLength(); i++) {
            sb.append(' ').append(atts.getQName(i)).append("=\"").append(escape(atts.getValue(i))).append('"');
        }
        return sb.toString();
    }

    static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            // Line breaks and tabs become character references, so attribute values keep them and
            // each tag stays on one line.
            case '\n': sb.append("&#10;"); break;
            case '\r': sb.append("&#13;"); break;
            case '\t': sb.append("&#9;"); break;
            default:
                // Other control characters are not allowed in XML 1.0 and become U+FFFD.
                if (c < 0x20) {
                    sb.append('\uFFFD');
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private static void write(String text) {
        // Writing before setOutput or after close fails with IllegalStateException.
        if (out == null) {
            throw new IllegalStateException("XmiWriter has no output");
        }
        try {
            out.write(text);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
