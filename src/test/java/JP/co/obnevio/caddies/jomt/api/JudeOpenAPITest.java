/*
 * Tests the embedding API that drives the engine without its window. Before run, every call must
 * throw JudeNotActiveException. Inside run and quit, the tests check three things: a saved project
 * opens again with its read-only reference path, model elements and diagram presentations made
 * within explicit EntityStoreAccessor transactions, and a requirement keeping its notation when
 * drawn. withEngine brackets each engine test: it clears the AppContext active flag, runs the job
 * between run and quit, and restores the flag.
 */
package JP.co.obnevio.caddies.jomt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class JudeOpenAPITest {

    @Test
    void refusesEveryCallBeforeRun() {
        JudeOpenAPI api = JudeOpenAPI.getInstance();
        // The active flag is global; it is saved and restored in finally so the test leaves it as
        // it found it.
        boolean wasActive = AppContext.isActive();
        AppContext.setActive(false);
        try {
            assertThrows(JudeNotActiveException.class, api::quit);
            assertThrows(JudeNotActiveException.class, api::isOpenProject);
            // The missing file still yields JudeNotActiveException, so the activity check comes
            // before any file lookup.
            assertThrows(JudeNotActiveException.class, () -> api.openProject("missing.asta"));
            assertThrows(JudeNotActiveException.class, api::saveProject);
        } finally {
            AppContext.setActive(wasActive);
        }
    }

    @Test
    void projectSavedThroughTheApiOpensAgainReadOnly(@TempDir Path dir) throws Throwable {
        // no file yet: the new project's file comes into being with its first save
        String path = dir.resolve("api.asta").toString();
        // This file is never created; its path is only recorded in the project.
        String reference = dir.resolve("reference.asta").toString();
        JudeOpenAPI api = JudeOpenAPI.getInstance();
        withEngine(api, () -> {
            api.openNewProject(path, false, true);
            api.setReadOnlyPath(List.of(reference), false);
            api.saveProject();
            api.closeProject();
            assertFalse(api.isOpenProject());

            api.openProject(path);
            // After reopening, the first read-only path is read back from the root model's tagged
            // value with index 0.
            assertEquals(reference, api.getRootModel().getTaggedValue("jude.ref_prj.path.0").getValue().getBody());
            // The reopened project must refuse to save, by throwing FailedToSaveException.
            assertThrows(FailedToSaveException.class, api::saveProject);
            api.closeProject();
        });
    }

    @Test
    void umlModelEditorDrawsAClassDiagramInTheCallersTransaction(@TempDir Path dir) throws Throwable {
        // Unlike the previous test, the file exists but is empty before openNewProject.
        String path = Files.createFile(dir.resolve("uml.asta")).toString();
        JudeOpenAPI api = JudeOpenAPI.getInstance();
        withEngine(api, () -> {
            api.openNewProject(path, false, true);
            // The diagram, classes, attribute, association and presentations are all made inside
            // one transaction on EntityStoreAccessor.doc and committed together.
            EntityStoreAccessor.beginTransaction();
            UDiagram diagram = new CreateClassDiagramFromPrjCommand().createDiagram(EntityStoreAccessor.doc, api.getRootModel());
            UClassifier order = UmlModelEditor.createClass(null, null, "Order", null, false, false, null, null, null);
            UClassifier item = UmlModelEditor.createClass(null, null, "Item", null, false, false, null, null, null);
            UmlModelEditor.createAttribute(item, null, "quantity", UVisibilityKind.PRIVATE, null, null, "1", false, false, null);
            UAssociation contains = UmlModelEditor.createAssociation(order, item, null, "items", "1", "*", null, null,
                    false, true, true, "contains", null);
            IClassifierPresentation from = UmlModelEditor.createClassPresentation(diagram, order, 100, 60, new Pnt2d(10, 10), Color.white);
            IClassifierPresentation to = UmlModelEditor.createClassPresentation(diagram, item, 100, 60, new Pnt2d(300, 10), Color.yellow);
            IAssociationPresentation line = UmlModelEditor.createAssociationPresentation(diagram, contains, from, to, new Pnt2d[0], false);
            EntityStoreAccessor.commitTransaction();

            assertTrue(diagram.getPresentations().containsAll(List.of(from, to, line)));
            assertSame(item, line.getTargetPresentation().getModel());
            // Creating the association presentation once must add exactly one line to the
            // association's presentations.
            assertEquals(List.of(line), contains.getPresentations(), "one call, one association line");
            assertEquals("quantity", ((UAttribute) item.getStructuralFeatures().get(0)).getNameString());

            // A class made inside an aborted transaction must not remain under the root model,
            // while the committed class does.
            EntityStoreAccessor.beginTransaction();
            UClassifier dropped = UmlModelEditor.createClass(null, null, "Dropped", null, false, false, null, null, null);
            EntityStoreAccessor.abortTransaction();
            assertFalse(api.getRootModel().getOwnedElements().contains(dropped));
            assertTrue(api.getRootModel().getOwnedElements().contains(order));
            api.closeProject();
        });
    }

    @Test
    void aRequirementDrawnOnAClassDiagramKeepsItsNotation(@TempDir Path dir) throws Throwable {
        String path = Files.createFile(dir.resolve("requirement.asta")).toString();
        JudeOpenAPI api = JudeOpenAPI.getInstance();
        withEngine(api, () -> {
            api.openNewProject(path, false, true);
            EntityStoreAccessor.beginTransaction();
            UDiagram diagram = new CreateClassDiagramFromPrjCommand().createDiagram(EntityStoreAccessor.doc, api.getRootModel());
            UClassifier requirement = ClassifierFactory.createRequirement(EntityStoreAccessor.doc, api.getRootModel(), "Fast");
            IClassifierPresentation drawn = UmlModelEditor.createClassPresentation(diagram, requirement, 100, 60, new Pnt2d(10, 10), Color.white);
            EntityStoreAccessor.commitTransaction();

            // The presentation made by the general class call must report class type 2 for the
            // requirement.
            assertEquals(2, drawn.getClassType());
            api.closeProject();
        });
    }

    /** Runs the job between run and quit of the engine without its GUI, as an embedding program does. */
    private static void withEngine(JudeOpenAPI api, Executable job) throws Throwable {
        // The engine is started from an inactive state; quit runs in finally so a failing job
        // still ends the engine. Whether quit cleared the flag is read before the flag is
        // restored. The assertion after the finally runs only when the job succeeded, so a job
        // failure is reported first.
        boolean wasActive = AppContext.isActive();
        AppContext.setActive(false);
        api.run(true, true);
        boolean ended;
        try {
            job.execute();
        } finally {
            api.quit();
            ended = !AppContext.isActive();
            AppContext.setActive(wasActive);
        }
        assertTrue(ended, "quit ends the engine");
    }
}
