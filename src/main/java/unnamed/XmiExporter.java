package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.IndexCounter;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a project as XMI: a header that names this writer (the pre-reader tells the files of this
 * writer by it), the model tree from the project model through the element writers, then every
 * diagram through the diagram and presentation handlers. In the editions that hide the user's
 * data, texts and images are replaced ({@link #obfuscatedData}, in force while {@link #active}).
 */
public class XmiExporter {
    /** the exporter name of this tool's own XMI. */
    public static final String EXPORTER = "Jomt XMI writer";
    /** the exporter name of the XMI for Rose. */
    public static final String EXPORTER_FOR_ROSE = "Jomt XMI writer for Rose";
    /** the exporter version written; readers refuse versions below 1.2. */
    public static final String EXPORTER_VERSION = "1.2";

    /** whether an export is running with the data replaced. */
    public static boolean active = false;
    /** whether this edition replaces the data in its exports. */
    public static boolean obfuscatedData = false;

    /** Prepares an export: whether the data is replaced, and the counters and writers used. */
    public static void reset() {
        active = false;
        String edition = AppContext2.getEditionCode();
        obfuscatedData = "J".equals(edition)
                || ("U".equals(edition) && AppContext.ViewList.getBoolean("file.export_obfuscated_xmi"));
        // The counter and the alternate writers go back to the own format, so nothing from an
        // earlier export carries over.
        IndexCounter.count = 0;
        ElementHandlerFactory.setUseAlternate(false);
        ActivationXmiWrapper.setUseAlternate(false);
    }

    /** Prepares an export of the public API. */
    public static void begin() {
        reset();
    }

    /** Ends an export of the public API. */
    public static void end() {
        active = false;
        IndexCounter.count = 0;
    }

    /**
     * Writes the project (or its store) as this tool's own XMI.
     */
    public static void export(Object project, OutputStreamWriter writer) throws IOException, SAXException {
        write(storeOf(project), writer, EXPORTER);
    }

    /**
     * Writes the project as XMI for Rose, through the alternate element and presentation writers.
     */
    public static void exportForRose(Project project, OutputStreamWriter writer) throws IOException, SAXException {
        String exporter = EXPORTER_FOR_ROSE;
        // Under a Japanese user language the header names the exporter with " Japanese" appended;
        // that name still differs from EXPORTER, so dependencies are filtered.
        if ("ja".equals(System.getProperty("user.language").toLowerCase())) {
            exporter = EXPORTER_FOR_ROSE + " Japanese";
        }
        // Switched back in finally, so a failed export leaves the own-format writers in place.
        ElementHandlerFactory.setUseAlternate(true);
        ActivationXmiWrapper.setUseAlternate(true);
        try {
            write(project.doc, writer, exporter);
        } finally {
            ElementHandlerFactory.setUseAlternate(false);
            ActivationXmiWrapper.setUseAlternate(false);
        }
    }

    private static EntityStore storeOf(Object project) {
        if (project instanceof Project) {
            return ((Project) project).doc;
        }
        // Anything else must be an EntityStore; other types fail here with ClassCastException.
        return (EntityStore) project;
    }

    private static void write(EntityStore store, OutputStreamWriter writer, String exporter)
            throws IOException, SAXException {
        Object model = store.lookup("ProjectModel");
        // Checked before any output, so a store without a model leaves the stream untouched.
        if (!(model instanceof UElement)) {
            throw new IOException("the project has no model");
        }
        // Data is replaced only for the span of this write; finally clears it.
        active = obfuscatedData;
        ClassNameRules.setXmiWriter(new XmiWriter2());
        // Dependencies are filtered for every exporter name but EXPORTER, the plain and Japanese
        // variants alike.
        ClassNameRules.setXmiSaver(new XmiElementSaver(!EXPORTER.equals(exporter)));
        try {
            // getEncoding may give a historical name such as UTF8; Charset.name turns it into the
            // canonical UTF-8 for the XML declaration.
            XmiWriter.setOutput(writer, Charset.forName(writer.getEncoding()).name());
            AttributesImpl atts = new AttributesImpl();
            XmiWriter.addAttribute(atts, "xmi.version", "1.1");
            XmiWriter.startElement("", "XMI", atts);
            writeHeader(store, exporter);
            XmiWriter.startElement("", "XMI.content");
            BaseWriter modelWriter = ElementHandlerFactory.resolve((UElement) model);
            if (modelWriter != null) {
                modelWriter.writeContent();
            }
            // Diagrams come after the whole model tree, each through start, content, tail and end
            // in that order.
            List diagrams = new ArrayList();
            for (Object entity : store.getAllEntities()) {
                if (entity instanceof UDiagram) {
                    diagrams.add(entity);
                }
            }
            for (Object diagram : diagrams) {
                PresentationEventWriter handler = ActivationXmiWrapper.getDiagramHandler((UDiagram) diagram);
                // A diagram without a handler is left out.
                if (handler != null) {
                    handler.writeStart();
                    handler.writeContent();
                    handler.writeTail();
                    handler.writeEnd();
                }
            }
            XmiWriter.endElement("", "XMI.content");
            XmiWriter.endElement("", "XMI");
        } catch (UncheckedIOException ex) {
            throw ex.getCause();
        } finally {
            // Runs on failure too: close ends the elements still open and detaches the stream
            // before the flush.
            active = false;
            XmiWriter.close();
            writer.flush();
        }
    }

    /** The header, one element a line, in the order the pre-reader reads it. */
    private static void writeHeader(EntityStore store, String exporter) {
        XmiWriter.startElement("", "XMI.header");
        XmiWriter.startElement("", "XMI.documentation");
        XmiWriter.writeTextElement("", "XMI.exporter", exporter);
        XmiWriter.writeTextElement("", "XMI.exporterVersion", EXPORTER_VERSION);
        ModelManageInfo info = store instanceof JomtEntityStore
                ? ((JomtEntityStore) store).getModelManageInfo() : null;
        // The model version elements appear only for stores that carry model management info, the
        // producer only when it is set.
        if (info != null) {
            XmiWriter.writeTextElement("", "XMI.currentModelVersion",
                    String.valueOf(info.getCurrentModelVersion()));
            XmiWriter.writeTextElement("", "XMI.maxModelVersion", String.valueOf(info.getMaxModelVersion()));
            if (info.getCurrentModelProducer() != null) {
                XmiWriter.writeTextElement("", "XMI.currentModelProducer", info.getCurrentModelProducer());
            }
        }
        XmiWriter.endElement("", "XMI.documentation");
        AttributesImpl atts = new AttributesImpl();
        XmiWriter.addAttribute(atts, "xmi.name", "UML");
        XmiWriter.addAttribute(atts, "xmi.version", "1.4");
        // The metamodel declared is UML 1.4, while the root element carries XMI version 1.1.
        XmiWriter.writeEmptyElement("", "XMI.metamodel", atts);
        XmiWriter.endElement("", "XMI.header");
    }
}
