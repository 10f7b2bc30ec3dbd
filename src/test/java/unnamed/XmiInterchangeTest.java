/*
 * Round-trips a project through the XMI writer and reader, then checks the failure paths. export
 * builds two classes, an attribute, a generalization, an association, a dependency and a class
 * diagram with three presentations. It registers all of them in an EntityStore and writes them as
 * UTF-8 XMI. The tests pre-read that file, load the text into a fresh store through a reader, and
 * find each rebuilt object by id with byId. Further tests cover a control character in a name, tag
 * normalization, and the refusals of foreign, old, empty, broken or unbound input.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.StateEditable;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class XmiInterchangeTest {

    /**
     * JUnit puts a new temporary folder here for each test; the nested ReaderErrors tests reach
     * the same field through the enclosing instance.
     */
    @TempDir
    Path dir;

    /** Writes a class model with its relations and a class diagram, as ExportXMICommand does. */
    private File export() throws Exception {
        EntityStore store = new EntityStore();
        UModelImp model = new UModelImp();
        // Fixed ids let the tests find each object again after reading, through byId.
        model.setId("m");
        model.setNameString("Project");
        UClassifierImp a = classifier("a", "A");
        UClassifierImp b = classifier("b", "B");
        model.addOwnedElement(a);
        model.addOwnedElement(b);
        UAttributeImp attribute = new UAttributeImp();
        attribute.setId("x");
        attribute.setNameString("x");
        // The attribute's type is class B, a cross-reference the reader must turn back into the
        // object read for id b.
        attribute.setType(b);
        a.addStructuralFeature(attribute);
        UGeneralizationImp generalization = new UGeneralizationImp();
        generalization.setId("g");
        // B is the subtype and A the supertype, so after reading the test can tell the two ends
        // apart.
        generalization.setSubtype(b);
        generalization.setSupertype(a);
        model.addOwnedElement(generalization);
        UAssociationImp association = new UAssociationImp();
        association.setId("as");
        model.addOwnedElement(association);
        UAssociationEndImp end0 = new UAssociationEndImp();
        end0.setId("e0");
        end0.setType(a);
        association.addConnection(end0);
        UAssociationEndImp end1 = new UAssociationEndImp();
        end1.setId("e1");
        end1.setType(b);
        // Only the second end gets 0..unlimited; the read-back compares it with assertEquals.
        end1.setMultiplicity(new UMultiplicity(0, UMultiplicityRange.UNLIMITED));
        association.addConnection(end1);
        UDependencyImp dependency = new UDependencyImp();
        dependency.setId("d");
        dependency.addClient(a);
        dependency.addSupplier(b);
        model.addOwnedElement(dependency);
        UDiagramImp diagram = new UDiagramImp();
        diagram.setId("cd");
        diagram.setNameString("Classes");
        diagram.setDiagramType("Class Diagram");
        model.addOwnedElement(diagram);
        ClassifierPresentation pa = new ClassifierPresentation();
        pa.setId("pa");
        pa.setModel(a);
        // Only pa gets a location, (10, 20); the test checks it after reading, so presentation
        // geometry is covered too.
        pa.setLocation(new Pnt2d(10, 20));
        pa.setDiagram(diagram);
        ClassifierPresentation pb = new ClassifierPresentation();
        pb.setId("pb");
        pb.setModel(b);
        pb.setDiagram(diagram);
        GeneralizationPresentation pg = new GeneralizationPresentation();
        pg.setId("pg");
        pg.setModel(generalization);
        // pb is added as server before pa; the read-back checks getServer(0) and getServer(1) in
        // this order.
        pg.addServer(pb);
        pg.addServer(pa);
        pg.setDiagram(diagram);
        // Adds all thirteen objects to the store's entity root; the cast throws ClassCastException
        // for any that is not a StateEditable.
        for (Object o : new Object[] {model, a, b, attribute, generalization, association, end0, end1,
                dependency, diagram, pa, pb, pg}) {
            store.getEntityRoot().addEntity((StateEditable) o);
        }
        // The model is registered under the entry ProjectModel, the same entry the read-back test
        // fetches it from.
        store.getEntityRoot().setEntry("ProjectModel", model);

        File file = dir.resolve("project.xml").toFile();
        // export is static; reset() is called before each export so that nothing kept from an
        // earlier run goes into this file.
        XmiExporter.reset();
        // The writer is UTF-8 and is closed by try-with-resources before the file is returned, so
        // the pre-reader sees the complete output.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            XmiExporter.export(store, writer);
        }
        return file;
    }

    private static UClassifierImp classifier(String id, String name) {
        UClassifierImp c = new UClassifierImp();
        c.setId(id);
        c.setNameString(name);
        return c;
    }

    /**
     * Indexes the store's entities by id, handling model elements and presentations separately
     * because each type has its own getId; other entities are skipped. With a duplicate id, the
     * object put last wins.
     */
    private static Map<String, Object> byId(EntityStore store) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Object o : store.getAllEntities()) {
            if (o instanceof UElement) {
                map.put(((UElement) o).getId(), o);
            } else if (o instanceof IUPresentation) {
                map.put(((IUPresentation) o).getId(), o);
            }
        }
        return map;
    }

    @Test
    void projectWrittenAndReadBackKeepsElementsRelationsAndDiagrams() throws Exception {
        File file = export();
        // preReadFile returns the text to load; the test expects read mode 1 for a file this
        // exporter wrote.
        String text = XmiPreReader.preReadFile(file);
        assertEquals(1, XmiPreReader.getReadMode());

        // as the store's importFromString hands the text to the reader
        EntityStore store = new EntityStore();
        XmiReader reader = XmiReaderFactory.create(true);
        // A load target has to be set before load; without one, load throws IOException, as the
        // reader error test shows.
        reader.setLoadTarget(store.getLoadTarget());
        reader.reset();
        reader.load(new InputSource(new StringReader(text)));
        Map<String, Object> read = byId(store);

        UModel model = (UModel) store.getEntityRoot().getEntry("ProjectModel");
        assertEquals("Project", model.getNameString());
        assertEquals("A", ((UElement) read.get("a")).getNameString());
        // assertSame, not assertEquals: the attribute's type must be the very object read for id
        // b.
        assertSame(read.get("b"), ((UAttribute) read.get("x")).getType());
        UGeneralization generalization = (UGeneralization) read.get("g");
        assertSame(read.get("b"), generalization.getSubtype());
        assertSame(read.get("a"), generalization.getSupertype());
        UAssociation association = (UAssociation) read.get("as");
        assertEquals(2, association.getConnections().size());
        // The connections keep the order they were added in, so index 1 is e1 with type B and the
        // 0..unlimited multiplicity.
        UAssociationEnd end1 = association.getConnection(1);
        assertSame(read.get("b"), end1.getType());
        assertEquals(new UMultiplicity(0, UMultiplicityRange.UNLIMITED), end1.getMultiplicity());
        UDependency dependency = (UDependency) read.get("d");
        assertSame(read.get("a"), dependency.getClient().get(0));
        assertSame(read.get("b"), dependency.getSupplier().get(0));

        UDiagram diagram = (UDiagram) read.get("cd");
        // The diagram's namespace must be the same model object held under the ProjectModel entry.
        assertSame(model, diagram.getNamespace());
        // Three, because pa, pb and pg were each set on this diagram.
        assertEquals(3, diagram.getPresentations().size());
        IUPresentation pg = (IUPresentation) read.get("pg");
        assertSame(generalization, pg.getModel());
        // Server order as written: pb first, then pa.
        assertSame(read.get("pb"), pg.getServer(0));
        assertSame(read.get("pa"), pg.getServer(1));
        assertEquals(new Pnt2d(10, 20), ((IUPresentation) read.get("pa")).getLocation());
    }

    @Test
    void aNameWithAFormFeedIsWrittenAsXmlThatReadsBack() throws Exception {
        EntityStore store = new EntityStore();
        UModelImp model = new UModelImp();
        model.setId("m");
        model.setNameString("Project");
        // A form feed is not allowed in an XML 1.0 document; the test expects the name to read
        // back with U+FFFD in its place.
        UClassifierImp a = classifier("a", "Page\fBreak");
        model.addOwnedElement(a);
        store.getEntityRoot().addEntity(model);
        store.getEntityRoot().addEntity(a);
        store.getEntityRoot().setEntry("ProjectModel", model);
        File file = dir.resolve("project.xml").toFile();
        XmiExporter.reset();
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            XmiExporter.export(store, writer);
        }

        EntityStore read = new EntityStore();
        XmiReader reader = XmiReaderFactory.create(true);
        reader.setLoadTarget(read.getLoadTarget());
        reader.reset();
        reader.load(new InputSource(new StringReader(XmiPreReader.preReadFile(file))));
        assertEquals("Page\uFFFDBreak", ((UElement) byId(read).get("a")).getNameString());
    }

    @Test
    void aTagFollowedByItsTextAndEndTagIsNormalized() {
        String line = "<Foundation.Core.ModelElement.name>Order</Foundation.Core.ModelElement.name>";
        // assertTimeoutPreemptively stops the call after 10 seconds, so a normalizeTag that never
        // returns fails the test instead of blocking it. The expected result replaces the
        // Foundation.Core prefix with UML: in both tags and leaves the text between them alone.
        assertEquals("<UML:ModelElement.name>Order</UML:ModelElement.name>", assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> XmiUmlFilter.normalizeTag(line, "Foundation.Core.ModelElement.name")));
    }

    @Nested
    class ReaderErrors {

        /**
         * Each call overwrites in.xml in the test's temporary folder.
         */
        private File write(String text) throws IOException {
            Path file = dir.resolve("in.xml");
            Files.write(file, text.getBytes(StandardCharsets.UTF_8));
            return file.toFile();
        }

        /**
         * Builds an XMI 1.1 prolog and header naming the exporter and its version, with no
         * content; callers close the document with </XMI>.
         */
        private String header(String exporter, String version) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<XMI xmi.version=\"1.1\">\n<XMI.header>\n"
                    + "<XMI.documentation>\n<XMI.exporter>" + exporter + "</XMI.exporter>\n"
                    + "<XMI.exporterVersion>" + version + "</XMI.exporterVersion>\n</XMI.documentation>\n"
                    + "</XMI.header>\n";
        }

        @Test
        void preReaderRefusesUnknownWritersAndOldVersions() throws Exception {
            // A file from another exporter gives null and read mode 0.
            assertNull(XmiPreReader.preReadFile(write(header("Some tool", "2.0") + "</XMI>\n")));
            assertEquals(0, XmiPreReader.getReadMode());
            // This exporter's own name with version 1.0 gives judeProVersionMarker instead of file
            // text.
            assertEquals(XmiPreReader.judeProVersionMarker,
                    XmiPreReader.preReadFile(write(header(XmiExporter.EXPORTER, "1.0") + "</XMI>\n")));
        }

        /**
         * own picks the reader kind from XmiReaderFactory.create: true as in the round trip, false
         * for the Rose diagram case below.
         */
        private void load(String text, boolean own) throws Exception {
            XmiReader reader = XmiReaderFactory.create(own);
            reader.setLoadTarget(new EntityStore().getLoadTarget());
            reader.reset();
            reader.load(new InputSource(new StringReader(text)));
        }

        @Test
        void loadFailsOnEmptyMalformedOrUnownedInput() {
            // SHORTEST with a load target bound still throws IOException, so an empty document
            // fails during loading.
            assertThrows(IOException.class, () -> load(XmiReader.SHORTEST, true));
            // Unclosed elements end the input early, and this surfaces as a SAXException rather
            // than an IOException.
            assertThrows(SAXException.class, () -> load("<XMI><XMI.content>", true));
            // The same input without setLoadTarget and reset fails with IOException.
            assertThrows(IOException.class, () -> XmiReaderFactory.create(true)
                    .load(new InputSource(new StringReader(XmiReader.SHORTEST))));
            // a Rose diagram whose owner is not in the file cannot be built
            assertThrows(IOException.class, () -> load("<XMI xmlns:UML=\"org.omg.xmi.namespace.UML\">"
                    + "<XMI.content><UML:Class xmi.id=\"c\" name=\"C\"/>"
                    + "<UML:Diagram xmi.id=\"d\" name=\"D\" diagramType=\"ClassDiagram\" owner=\"none\"/>"
                    + "</XMI.content></XMI>", false));
        }
    }
}
