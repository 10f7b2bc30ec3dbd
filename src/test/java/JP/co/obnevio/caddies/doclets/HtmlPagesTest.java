/*
 * Builds a small UML model in memory, turns it into a doclet root through ModelDocBuilder, and
 * checks the HTML pages that the doclet writers put in a temporary directory. Before each test the
 * model gets a project "proj" holding a package "shapes" and a diagram "Packages". The package
 * holds Shape, Circle (a subtype of Shape with an operation area) and a diagram "Overview". Each
 * test runs one writer (class pages, a diagram page, the all-diagrams pages) and reads the written
 * file back as UTF-8 to look for fragments of markup. Pages land under a path built from the
 * package names, so proj.shapes.Circle is read from proj/shapes/Circle.html.
 */
package JP.co.obnevio.caddies.doclets;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.tools.judedoc.DiagramDoc;
import JP.co.obnevio.caddies.tools.judedoc.JudeIndexBuilder;
import JP.co.obnevio.caddies.tools.judedoc.ModelDocBuilder;
import JP.co.obnevio.caddies.tools.judedoc.PackageDocImpl;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.sun.tools.doclets.formats.html.ConfigurationImpl;
import com.sun.tools.doclets.internal.toolkit.util.ClassTree;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the class pages, the diagram pages and the list of all diagrams of a project hold.
 */
class HtmlPagesTest {

    /**
     * JUnit gives each test a fresh directory; it is passed as the "-d" output directory, so every
     * read resolves inside it.
     */
    @TempDir
    Path out;

    private ConfigurationImpl configuration;

    @BeforeEach
    void buildDocumentation() {
        UModelImp project = new UModelImp();
        project.setNameString("proj");
        UPackageImp shapes = new UPackageImp();
        shapes.setNameString("shapes");
        project.addOwnedElement(shapes);
        UClassifierImp shape = new UClassifierImp();
        shape.setNameString("Shape");
        shapes.addOwnedElement(shape);
        UClassifierImp circle = new UClassifierImp();
        circle.setNameString("Circle");
        shapes.addOwnedElement(circle);
        // The generalization is tied to its ends only through these two setters and is added to no
        // namespace, yet the class page test expects Circle to extend Shape and Shape to list a
        // known subclass.
        UGeneralizationImp generalization = new UGeneralizationImp();
        generalization.setSubtype(circle);
        generalization.setSupertype(shape);
        UOperationImp area = new UOperationImp();
        area.setNameString("area");
        area.setVisibility(UVisibilityKind.PUBLIC);
        // The definition acts as the doc comment: its first line becomes the description and the
        // @param tag documents scale, which appear on the page as "The area." and "scale - the
        // scale".
        area.setDefinition("The area.\n@param scale the scale");
        // The RETURN parameter has no name and only carries the result type double, so the
        // signature on the page shows just the IN parameter, as "area(int scale)".
        UParameterImp ret = new UParameterImp();
        ret.setType(JUPrimitive.DOUBLE);
        ret.setKind(UParameterDirectionKind.RETURN);
        area.addParameter(ret);
        UParameterImp scale = new UParameterImp();
        scale.setNameString("scale");
        scale.setType(JUPrimitive.INT);
        scale.setKind(UParameterDirectionKind.IN);
        area.addParameter(scale);
        circle.addBehavioralFeature(area);
        UDiagramImp diagram = new UDiagramImp();
        diagram.setNameString("Overview");
        diagram.setDefinition("The classes at a glance.");
        shapes.addOwnedElement(diagram);
        UDiagramImp packages = new UDiagramImp();
        packages.setNameString("Packages");
        project.addOwnedElement(packages);
        // The box puts package shapes on the Packages diagram at (20, 20), which gives that
        // diagram's page a link to the package. Overview gets no presentation, which is why its
        // page has neither picture nor image map.
        PackagePresentation box = new PackagePresentation();
        box.setDiagram(packages);
        box.setModel(shapes);
        box.setLocation(new Pnt2d(20, 20));

        configuration = new ConfigurationStandardUML().configuration;
        // Each inner array is one doclet option with its arguments, here the output directory.
        configuration.root = ModelDocBuilder.build(project, new String[][] {{"-d", out.toString()}});
        configuration.setOptions();
    }

    /**
     * Files.readAllBytes throws if a writer did not create the file, so a missing page fails the
     * test rather than yielding an empty string.
     */
    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(out.resolve(path)), StandardCharsets.UTF_8);
    }

    @Test
    void classPageHoldsHierarchyAndMembersInThePackageDirectory() throws Exception {
        // An anonymous subclass of StandardAdaptor calls generateClassFiles with the root and a
        // ClassTree built from the configuration, writing a page for each class.
        new StandardAdaptor() {
            void writeClassPages() {
                generateClassFiles(configuration.root, new ClassTree(configuration, false));
            }
        }.writeClassPages();
        String page = read("proj/shapes/Circle.html");
        assertTrue(page.contains("proj.shapes"));
        // The link is relative to the page: two ".." steps climb out of proj/shapes before going
        // down to Shape.html again.
        assertTrue(page.contains("extends <A HREF=\"../../proj/shapes/Shape.html\">Shape</A>"));
        assertTrue(page.contains("<B>area</B>(int scale)"));
        assertTrue(page.contains("The area."));
        assertTrue(page.contains("<CODE>scale</CODE> - the scale"));
        assertTrue(read("proj/shapes/Shape.html").contains("Direct Known Subclasses:"));
    }

    @Test
    void diagramPageHoldsPackageNameAndDefinition() throws Exception {
        // packageNamed takes the dotted name; Overview is the only diagram in shapes, so it sits
        // at index 0.
        DiagramDoc diagram = ((PackageDocImpl) configuration.root.packageNamed("proj.shapes")).diagrams()[0];
        DiagramWriter.generate(configuration, diagram);
        String page = read("proj/shapes/Overview.html");
        assertTrue(page.contains("proj.shapes"));
        assertTrue(page.contains("Overview</H2>"));
        assertTrue(page.contains("The classes at a glance."));
        // A diagram without presentations gets neither a picture nor an image map.
        assertFalse(page.contains("<IMG"));
        assertFalse(page.contains("<MAP"));
    }

    @Test
    void diagramPageOfATopLevelPackageLinksAPackageInsideIt() throws Exception {
        // Packages is the only diagram owned directly by proj.
        DiagramDoc diagram = ((PackageDocImpl) configuration.root.packageNamed("proj")).diagrams()[0];
        DiagramWriter.generate(configuration, diagram);
        // The expected link is relative to the proj directory, where the page lies, and has a
        // backslash between the package directory and the file name.
        assertTrue(read("proj/Packages.html").contains("href=\"shapes\\package-summary.html\""));
    }

    @Test
    void allDiagramsPagesLinkEachDiagramPage() throws Exception {
        // Both pages list every diagram; only the frame version sets a target, so its links open
        // in the class frame.
        AllDiagramsFrameWriter.generate(configuration, new JudeIndexBuilder(configuration, false, true));
        String frame = read("alldiagrams-frame.html");
        assertTrue(frame.contains("HREF=\"proj/shapes/Overview.html\""));
        assertTrue(frame.contains("target=\"classFrame\""));
        String noframe = read("alldiagrams-noframe.html");
        assertTrue(noframe.contains("HREF=\"proj/shapes/Overview.html\""));
        assertFalse(noframe.contains("target="));
    }
}
