/*
 * Tests the project-file commands without a window, with the engine started through JudeOpenAPI
 * while command-line mode is on. Commands run either as menu text, "Name%argument" passed to an
 * empty BaseCommand's executeCommand, or as prepared command objects. run then drains the event
 * queue so work the command queued finishes before any assertion. Projects are built with
 * UmlModelEditor inside transactions and saved into a per-test temp directory; names() and find()
 * read classes back from the current project's model. Static flags and
 * JomtEntityStore.modelVersion are restored after each test.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.JudeOpenAPI;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.BaseCommand;

/**
 * Section D, jobs 22-38: the project-file commands run as the menus fire them ("Name%argument"
 * through CommandLoader), in the engine started without GUI in command-line (batch) mode as the
 * command-line runner starts it (no GUI, no dialogs), on projects built by the program's own
 * model code.
 */
class ProjectFileJobsTest {

    /**
     * JUnit gives each test its own empty directory here.
     */
    @TempDir
    Path dir;

    /**
     * Exists only to reach executeCommand; its own execute does nothing.
     */
    private final BaseCommand menu = new BaseCommand() {
        @Override
        public void execute() {
        }
    };

    /**
     * Saved so quit can put the active flag back as it found it.
     */
    private boolean wasActive;

    @BeforeEach
    void start() throws Exception {
        wasActive = AppContext.isActive();
        // The program is marked inactive and put in command-line mode before the engine starts, so
        // it starts without a window.
        AppContext.setActive(false);
        AppContext.commandLineMode = true;
        JudeOpenAPI.getInstance().run(true, false);
    }

    @AfterEach
    void quit() throws Exception {
        // Closes any open project before quitting, then puts the GUI, dialog and mode flags back
        // for later test classes.
        if (current() != null) {
            run("ClosePrjSeq");
        }
        JudeOpenAPI.getInstance().quit();
        MessageDialogs.setDisabled(false);
        AppContext.setGuiEnabled(true);
        AppContext.commandLineMode = false;
        AppContext.setActive(wasActive);
    }

    private static Project current() {
        return AppContext.ProjectAccess.getCurrentProject();
    }

    /** Fires the command text and lets the tasks it queued on the event thread (OpenPrj) run. */
    private void run(Object command) throws Exception {
        // A string goes through the text path, as a menu would fire it; anything else must be a
        // BaseCommand.
        if (command instanceof String) {
            menu.executeCommand((String) command);
        } else {
            menu.executeCommand((BaseCommand) command);
        }
        // An empty task queued with invokeAndWait returns only after every task queued before it
        // has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The names of the classes in the project's model. */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // Only classifiers are listed, in model order, which the list equality checks depend on.
        for (Object e : ERModelManager.getProjectModel(current().doc).getOwnedElements()) {
            if (e instanceof UClassifier) {
                names.add(((UModelElement) e).getNameString());
            }
        }
        return names;
    }

    /**
     * Returns the first classifier with that name, or null if there is none.
     */
    private static UClassifier find(String name) {
        for (Object e : ERModelManager.getProjectModel(current().doc).getOwnedElements()) {
            if (e instanceof UClassifier && name.equals(((UClassifier) e).getNameString())) {
                return (UClassifier) e;
            }
        }
        return null;
    }

    private static UClassifier addClass(String name) {
        // The editor works on EntityStoreAccessor.doc, so it has to point at the current store
        // before the class is made in the transaction.
        EntityStoreAccessor.doc = current().doc;
        current().doc.beginTransaction();
        UClassifier c = UmlModelEditor.createClass(null, null, name, null, false, false, null, null, null);
        current().doc.commitTransaction();
        return c;
    }

    /** A new project holding the classes, written by the store to dir/name. */
    private String project(String name, String... classes) throws Exception {
        // Replaces the current project with a new one; that project stays open after the save, so
        // callers keep working on it.
        run("CreateNewPrjSeq");
        for (String c : classes) {
            addClass(c);
        }
        String path = dir.resolve(name).toString();
        current().doc.save(path);
        return path;
    }

    @Test
    void job22CreatesANewProjectWithTheDefaultModel() throws Exception {
        run("CreateNewPrjSeq");
        assertNotNull(ERModelManager.getProjectModel(current().doc));
        // A new project has no file yet, so its path is "no_title".
        assertEquals("no_title", current().doc.getFilePath());
    }

    @Test
    void job23CreatesANewProjectFromATemplate() throws Exception {
        String template = project("template.asta", "Shop");
        // The template's classes are copied in, but the path stays "no_title", so a save cannot
        // overwrite the template.
        run("CreateNewPrjByTemplateSeq%" + template);
        assertEquals(List.of("Shop"), names());
        assertEquals("no_title", current().doc.getFilePath());
    }

    @Test
    void job24OpensAProjectFile() throws Exception {
        String path = project("shop.asta", "Shop");
        run("ClosePrjSeq");
        run("OpenPrjSeq%" + path);
        assertEquals(path, current().doc.getFilePath());
        assertEquals(List.of("Shop"), names());
    }

    @Test
    void job25OpensAProjectFromAStream() throws Exception {
        String path = project("shop.asta", "Shop");
        OpenPrjSeqFromStreamCommand open = new OpenPrjSeqFromStreamCommand();
        // The stream closes only after run has drained the queue, so any queued reading is done
        // first.
        try (InputStream in = new FileInputStream(path)) {
            open.setInputStream(in);
            run(open);
        }
        assertEquals(List.of("Shop"), names());
    }

    @Test
    void job26SavesTheProject() throws Exception {
        String path = project("shop.asta", "Shop");
        // The class added after the first save makes the store modified, which SavePrjSeq must
        // then clear.
        addClass("Order");
        run("SavePrjSeq");
        assertFalse(current().doc.isModified());
        // Reopening reads the file back, so "Order" shows the save reached the disk after "Shop".
        run("OpenPrjSeq%" + path);
        assertEquals(List.of("Shop", "Order"), names());
    }

    @Test
    void job27SavesUnderANewNameButTheApiRefusesUnlicensed() throws Exception {
        project("shop.asta", "Shop");
        String copy = dir.resolve("copy.asta").toString();
        run("SaveAsPrj%" + copy);
        assertEquals(copy, current().doc.getFilePath());
        assertTrue(Files.exists(dir.resolve("copy.asta")));
        // The command route saves, while the API saveAs throws LicenseNotFoundException instead.
        assertThrows(LicenseNotFoundException.class,
                () -> ProjectAccessorFactory.getProjectAccessor().saveAs(dir.resolve("api.asta").toString()));
    }

    @Test
    void job28ClosesTheProject() throws Exception {
        project("shop.asta", "Shop");
        run("ClosePrjSeq");
        assertNull(current());
    }

    @Test
    void job29ImportsARosePetalModel() throws Exception {
        // Petal text with classes Order, which has an int attribute, and Item, which inherits from
        // Order through Order's quid.
        Path ptl = Files.writeString(dir.resolve("shop.ptl"), String.join("\n",
                "(object Petal version 42)",
                "(object Design \"Logical View\" root_category (object Class_Category \"Logical View\"",
                "  logical_models (list unit_reference_list",
                "    (object Class \"Order\" quid \"A1\"",
                "      class_attributes (list class_attribute_list (object ClassAttribute \"total\" type \"int\")))",
                "    (object Class \"Item\" quid \"B1\"",
                "      superclasses (list inheritance_relationship_list",
                "        (object Inheritance_Relationship supplier \"Logical View::Order\" quidu \"A1\"))))))"));
        run("CreateNewPrjSeq");
        run("OpenPtl%" + ptl);
        assertTrue(names().containsAll(List.of("Order", "Item")), names().toString());
        // The project takes the .ptl file's path with the extension changed to .asta.
        assertEquals(dir.resolve("shop.asta").toString(), current().doc.getFilePath());
    }

    @Test
    void job29KeepsTheTextBeforeARemovedObjectOnItsLine() throws Exception {
        // The use case shares a line with the list opening, and only the two classes must come
        // through, in order.
        Path ptl = Files.writeString(dir.resolve("shop.ptl"), String.join("\n",
                "(object Petal version 42)",
                "(object Design \"Logical View\" root_category (object Class_Category \"Logical View\"",
                "  logical_models (list unit_reference_list (object UseCase \"Buy\" quid \"C1\")",
                "    (object Class \"Order\" quid \"A1\")",
                "    (object Class \"Item\" quid \"B1\"))))"));
        run("CreateNewPrjSeq");
        run("OpenPtl%" + ptl);
        assertEquals(List.of("Order", "Item"), names());
    }

    @Test
    void job30LoadsADiagramFromAProjectFileWithoutOpeningIt() throws Exception {
        run("CreateNewPrjSeq");
        current().doc.beginTransaction();
        UDiagram diagram = new CreateClassDiagramFromPrjCommand().createDiagram(current().doc,
                ERModelManager.getProjectModel(current().doc));
        current().doc.commitTransaction();
        String path = dir.resolve("diagram.asta").toString();
        current().doc.save(path);
        // The diagram is read straight from the saved file: it has the same id but is a distinct
        // object from the open diagram.
        UDiagram loaded = new ModelFileOpener(diagram.getDiagramType()).loadDiagram(new java.io.File(path));
        assertEquals(((UElement) diagram).getId(), ((UElement) loaded).getId());
        assertNotEquals(diagram, loaded);
    }

    @Test
    void job31AddsAReferenceProjectAndRecordsItsModels() throws Exception {
        // base.asta holds only Shop; after Added is made, the same project is saved as
        // reference.asta.
        String base = project("base.asta", "Shop");
        addClass("Added");
        String reference = dir.resolve("reference.asta").toString();
        current().doc.save(reference);
        // Reopening base leaves the project without Added, so it can only come from the reference
        // file.
        run("OpenPrjSeq%" + base);
        AddReferedModelsCommand add = new AddReferedModelsCommand();
        add.setReferencePaths(new String[] {reference});
        run(add);
        assertTrue(add.isSucceeded(), String.valueOf(add.getError()));
        // Shop is not duplicated, and Added arrives from the reference project.
        assertEquals(List.of("Shop", "Added"), names());
        assertEquals(reference, ReferModelUtil.getAllReferedFilePaths()[0]);
        // The model's tagged value for reference 0 records Added's id in its body.
        assertTrue(ERModelManager.getProjectModel(current().doc).getTaggedValue("jude.ref_prj.models.0")
                .getValue().getBody().contains(((UElement) find("Added")).getId()));
    }

    @Test
    void job32MergesAnotherProjectByUuid() throws Exception {
        String base = project("base.asta", "Shop");
        addClass("Added");
        String other = dir.resolve("other.asta").toString();
        current().doc.save(other);
        run("OpenPrjSeq%" + base);
        ImportModelByUUIDCommand merge = new ImportModelByUUIDCommand();
        merge.setFile(new java.io.File(other));
        merge.setMergeMode(1);
        run(merge);
        assertFalse(merge.isFailed());
        assertEquals(List.of("Shop", "Added"), names());
        // The merge must not leave a transaction open on the store.
        assertFalse(current().doc.isInTransaction());
    }

    @Test
    void job32RewritesTheLinksToAClassThatTakesTheMergedId() throws Exception {
        // Each call makes a new project, so the two Shop classes get separate ids.
        String other = project("other.asta", "Shop");
        String base = project("base.asta", "Shop", "Order");
        Hyperlink link = new Hyperlink();
        link.setOwner(find("Order"));
        link.setType("model");
        // The model link names Shop by id, so it points at base's Shop.
        link.setName(((UElement) find("Shop")).getId());
        AddHyperlinkCommand add = new AddHyperlinkCommand();
        add.setHyperlink(link);
        run(add);
        ImportModelByUUIDCommand merge = new ImportModelByUUIDCommand();
        merge.setFile(new java.io.File(other));
        merge.setMergeMode(1);
        run(merge);
        // After the merge the link's name matches whatever id Shop now has.
        assertEquals(((UElement) find("Shop")).getId(), ((Hyperlink) HyperlinkUtil.getHyperlinks(find("Order")).get(0)).getName());
    }

    @Test
    void job33ComparesTwoProjects() throws Exception {
        String base = project("base.asta", "Shop");
        addClass("Added");
        String other = dir.resolve("other.asta").toString();
        current().doc.save(other);
        run("OpenPrjSeq%" + base);
        // Compared with its own file, the project shows no differences; compared with other.asta,
        // it shows the single Added class.
        CompareProjectCommand same = new CompareProjectCommand();
        same.setInteractive(false);
        same.setArgumentString(base);
        run(same);
        CompareProjectCommand compare = new CompareProjectCommand();
        compare.setInteractive(false);
        compare.setArgumentString(other);
        run(compare);
        assertFalse(compare.isFailed());
        assertEquals(0, same.getDifferences().size());
        assertEquals(1, compare.getDifferences().size());
    }

    @Test
    void job36ModelValidationReportsADependencyThatLostItsClient() throws Exception {
        project("shop.asta", "Shop");
        UClassifier shop = find("Shop");
        JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp dependency =
                new JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp();
        current().doc.beginTransaction();
        shop.addClientDependency(dependency);
        // Clearing the client list leaves Shop owning a dependency with no client.
        dependency.getClient().clear();
        current().doc.commitTransaction();
        ModelValidationCommand validation = new ModelValidationCommand();
        run(validation);
        // Validation finishes with end state 1, and the dangling dependency is still there.
        assertEquals(1, validation.getEndState());
        assertEquals(1, shop.getClientDependencys().size());
    }

    @Test
    void job37ResetsAllModelIds() throws Exception {
        project("shop.asta", "Shop");
        UElement shop = (UElement) find("Shop");
        String before = shop.getId();
        // The ids change while the classes and their names stay the same.
        run("ResetAllModelID%false");
        assertNotEquals(before, shop.getId());
        assertEquals(List.of("Shop"), names());
    }

    @Test
    void job38KeepsTheVersionHistoryAndRefusesANewerModel() throws Exception {
        String path = project("shop.asta", "Shop");
        // A second save of shop.asta, after the one in project(), gives the two history entries
        // checked below.
        current().doc.save(path);
        int version = JomtEntityStore.modelVersion;
        // Only newer.asta is written with a version above the program's own; the finally block
        // restores the version.
        JomtEntityStore.modelVersion = version + 1;
        try {
            project("newer.asta", "Later");
        } finally {
            JomtEntityStore.modelVersion = version;
        }
        run("OpenPrjSeq%" + path);
        assertEquals(2, current().doc.getModelManageInfo().getSortedVersionHistory().size());
        run("OpenPrjSeq%" + dir.resolve("newer.asta"));
        // The newer file must not become the open project; whether it leaves none or the previous
        // one open, both satisfy the check.
        assertNotEquals(dir.resolve("newer.asta").toString(), current() == null ? null : current().doc.getFilePath());
    }
}
