/*
 * These tests run JudeCommandRunner end to end in a child JVM through runExpecting, checking its
 * exit code and combined output. Projects are built directly in a JomtEntityStore inside
 * transactions and saved to a temporary directory. shop builds a fixed model, or, given a base
 * file, a copy with Order renamed to Purchase and a class named Added. The image test counts dark
 * pixels in the written PNGs to check what each diagram drew, and the struct and diff tests match
 * the printed text.
 */
package com.fenralia.jude.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jutil.DefaultModelBuilder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMindMapDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JudeCommandRunnerTest {

    @Test
    void oneArgumentPrintsTheUsageAndExitsWithBadOptions(@TempDir Path dir) throws Exception {
        // With -image alone, the runner prints its usage text and exits with
        // INVALID_COMMAND_OPTIONS.
        String output = runExpecting(JudeCommandRunner.INVALID_COMMAND_OPTIONS, dir, "-image");
        assertTrue(output.contains("Usage: com.fenralia.jude.cmdline.JudeCommandRunner"), output);
    }

    @Test
    void imageWritesOnePictureOfEachDiagramOfTheProject(@TempDir Path dir) throws Exception {
        JomtEntityStore store = new JomtEntityStore();
        // The default model is built before the transaction; getProjectModel then gives the root
        // that both diagrams and their classes are added to.
        DefaultModelBuilder.createDefaultModel(store, false);
        store.beginTransaction();
        UModel root = ERModelManager.getProjectModel(store);
        for (String name : new String[] { "First", "Second" }) {
            SimpleDiagram diagram = new SimpleDiagram(store);
            diagram.createDiagram(root).setNameString(name);
            diagram.setDiagramType("Class Diagram");
            ClassifierPresentation box = new ClassifierPresentation();
            // the box of Second is unnamed: it shows what a box draws without its name
            diagram.addPresentation(box, ClassifierFactory.createClass(store, root, name.equals("First") ? "FirstClass" : ""));
            box.setLocation(new Pnt2d(20, 30));
        }
        store.commitTransaction();
        String project = dir.resolve("p.asta").toString();
        store.saveAs(project);

        Path out = dir.resolve("out");
        String output = runExpecting(JudeCommandRunner.SUCCESS, dir, "-image", "-f", project, "-o", out.toString(), "-t", "png");
        // The TreeMap sorts by file name, so the key list can be compared with a fixed list
        // whatever order walk returns the files in.
        Map<String, BufferedImage> images = new TreeMap<>();
        try (Stream<Path> files = Files.walk(out)) {
            // Only regular files are read, so the out directory itself is left out; files in
            // subdirectories would still be keyed by their bare name.
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                images.put(f.getFileName().toString(), ImageIO.read(f.toFile()));
            }
        }
        assertEquals(List.of("First.png", "Second.png"), List.copyOf(images.keySet()), output);
        // Second's count is the baseline: a class box drawn without any name text.
        int unnamed = darkPixels(images.get("Second.png"));
        assertTrue(unnamed > 0, "the class box is drawn on the white background");
        // First has to exceed that baseline by more than 30 dark pixels, which the test attributes
        // to the drawn name FirstClass.
        assertTrue(darkPixels(images.get("First.png")) > unnamed + 30, "the class name is drawn in its box");
    }

    @Test
    void aMissingProjectFileEndsWithFileNotFound(@TempDir Path dir) throws Exception {
        String output = runExpecting(JudeCommandRunner.FILE_NOT_FOUND, dir,
                "-image", "-f", dir.resolve("missing.asta").toString(), "-o", dir.toString());
        // The missing file makes the runner exit with FILE_NOT_FOUND and name
        // ProjectNotFoundException in its output.
        assertTrue(output.contains("ProjectNotFoundException"), output);
    }

    @Test
    void structWritesTheTagTreeOfTheProject(@TempDir Path dir) throws Exception {
        String project = shop(dir, "a.asta", null);
        String output = runExpecting(JudeCommandRunner.SUCCESS, dir, "-struct", "-f", project);
        // Takes the text from "<Project" up to, but not including, "</Project>".
        String tree = output.substring(output.indexOf("<Project"), output.indexOf("</Project>"));
        // skip(1) drops the Project tag itself and the filter drops closing tags. The substring
        // then removes two spaces of indent and cuts after the second quote: "  <Package
        // name=\"shop\" ..." becomes "<Package name=\"shop\"". The expected list fixes the order,
        // for example the diagrams Ideas and Shop before the classes Customer and Order inside
        // shop.
        assertEquals(List.of("<Package name=\"billing\"", "  <Interface name=\"Invoice\"", "<Package name=\"shop\"",
                "  <MindMap name=\"Ideas\"", "  <ClassDiagram name=\"Shop\"", "  <Class name=\"Customer\"", "  <Class name=\"Order\"",
                "    <Attribute name=\"total\"", "<UsecaseDiagram name=\"Overview\""),
                tree.lines().skip(1).filter(l -> !l.trim().startsWith("</")).map(l -> l.substring(2, l.indexOf('"', l.indexOf('"') + 1) + 1))
                        .collect(Collectors.toList()), output);
        // The Shop diagram's path runs from the root through the shop package, with "::" between
        // the levels.
        assertTrue(tree.contains("path=\"no_title::shop::Shop\""), tree);
    }

    @Test
    void diffListsARenameOnceAndAnAddedClassByItsKindNothingForTheSameFileAndFailsOnAMissingOne(@TempDir Path dir) throws Exception {
        String base = shop(dir, "base.asta", null);
        String same = Files.copy(Path.of(base), dir.resolve("same.asta")).toString();
        String renamed = shop(dir, "renamed.asta", base);
        // A byte copy of the base is reported with a count of 0 differences.
        assertTrue(runExpecting(JudeCommandRunner.SUCCESS, dir, "-diff", base, same).contains("same.asta: 0\n"));
        String output = runExpecting(JudeCommandRunner.SUCCESS, dir, "-diff", base, renamed);
        // The renamed file counts 2: the rename as one name line, and Added as present only in the
        // second file, shown with its kind.
        assertTrue(output.contains("renamed.asta: 2\nname: Order / Purchase\nonly in: - / Added (Class)\n"), output);
        // A second file that does not exist makes the runner exit with COMMAND_EXEC_FAILED.
        output = runExpecting(JudeCommandRunner.COMMAND_EXEC_FAILED, dir, "-diff", base, dir.resolve("gone.asta").toString());
        assertTrue(output.contains("could not be compared"), output);
    }

    /** Saves a project with two packages, classes and diagrams; from a base file, with Order renamed and a class added. */
    private static String shop(Path dir, String name, String base) throws Exception {
        JomtEntityStore store = new JomtEntityStore();
        String path = dir.resolve(name).toString();
        // With a base file, the copy is edited and saved under the new name, and the method
        // returns before the fresh build below.
        if (base != null) {
            store.load(base);
            store.beginTransaction();
            // Takes the first classifier named Order; next() throws if the base has none.
            UModelElement order = (UModelElement) store.findClassifiersByName("Order").next();
            order.setNameString("Purchase");
            // the box follows the name, as a rename in the window makes it
            ((ClassifierPresentation) order.getPresentations().get(0)).resize();
            ClassifierFactory.createClass(store, ERModelManager.getProjectModel(store), "Added");
            store.commitTransaction();
            store.saveAs(path);
            return path;
        }
        // Without a base: packages shop and billing at the root, the interface Invoice in billing,
        // the classes Order (with total) and Customer in shop, the mind map Ideas and the class
        // diagram Shop in shop, and the use case diagram Overview at the root.
        DefaultModelBuilder.createDefaultModel(store, false);
        store.beginTransaction();
        UModel root = ERModelManager.getProjectModel(store);
        UPackage shop = new SimplePackage(store).createPackage(root, "shop");
        ClassifierFactory.createInterface(store, new SimplePackage(store).createPackage(root, "billing"), "Invoice");
        UClassifier order = ClassifierFactory.createClass(store, shop, "Order");
        new SimpleAttribute(store).createAttribute(order, null, "total");
        ClassifierFactory.createClass(store, shop, "Customer");
        SimpleDiagram diagram = new SimpleMindMapDiagram(store);
        diagram.createDiagram(shop).setNameString("Ideas");
        diagram.setDiagramType("MindMap");
        diagram = new SimpleDiagram(store);
        diagram.createDiagram(shop).setNameString("Shop");
        diagram.setDiagramType("Class Diagram");
        ClassifierPresentation box = new ClassifierPresentation();
        diagram.addPresentation(box, order);
        box.setLocation(new Pnt2d(20, 30));
        // Sizes Order's box to its content at creation, matching the resize done after the rename.
        box.resize();
        diagram = new SimpleDiagram(store);
        diagram.createDiagram(root).setNameString("Overview");
        diagram.setDiagramType("UseCase Diagram");
        store.commitTransaction();
        store.saveAs(path);
        return path;
    }

    private static int darkPixels(BufferedImage image) {
        int dark = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // getRGB gives ARGB, so the low byte is blue. White 0xFFFFFFFF gives 255 and is
                // not counted; black 0xFF000000 gives 0 and is.
                if ((image.getRGB(x, y) & 0xff) < 128) {
                    dark++;
                }
            }
        }
        return dark;
    }

    /** Runs the runner in its own JVM (it ends with System.exit) with its own user home. */
    private static String runExpecting(int exitCode, Path home, String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<>(List.of(java, "-Duser.home=" + home, "-cp",
                System.getProperty("java.class.path"), JudeCommandRunner.class.getName()));
        // Runs the runner's main in a fresh JVM with the same class path and the given home.
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Both codes are masked to one byte because process exit statuses are commonly reported in
        // 0 to 255; an exit code of -1 reads back as 255.
        assertEquals(exitCode & 0xff, process.waitFor() & 0xff, output);
        return output;
    }
}
