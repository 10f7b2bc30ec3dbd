/*
 * Drives the running window to place classifiers from the class and use case palettes, checking
 * each one's stereotypes and the figure it is drawn with. Each test makes a new project and calls
 * place with a table whose rows hold a palette mode, the expected stereotype names in order, and
 * the expected drawing. For each row the mode is first set and cancelled with Escape, then set
 * again and used with a click. The presentation count taken before the row gives the index at
 * which the placed presentation is expected.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierIconFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.LineShape;

/** Job 68: control, entity and the business classifiers placed from the palettes. */
class StereotypedClassifierPaletteJobsTest {

    /**
     * Set by place when the diagram opens, and read by count and the event-thread lambdas.
     */
    private DiagramView view;

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
        // The current project is cleared after the window stops, so each test begins from the
        // project its own start creates.
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void classPaletteControlEntityBusinessWorkerAndEntity() throws Exception {
        // The third column is the icon figure's simple class name and its isBusiness flag; the
        // business worker, for example, must be a ControlFigure with true and carry the
        // stereotypes [control, business].
        place("CreateClassDiagramFromPrj", new String[][] {{"CreateControlClass", "[control]", "ControlFigure false"},
            {"CreateEntityClass", "[entity]", "EntityFigure false"},
            {"CreateBusinessWorkerClass", "[control, business]", "ControlFigure true"},
            {"CreateBusinessEntityClass", "[entity, business]", "EntityFigure true"}});
    }

    @Test
    void useCasePaletteBusinessActorAndUseCase() throws Exception {
        // The business use case has no ClassifierIconFigure, so its expected drawing is the
        // element's class name and whether a visible LineShape is among its figures.
        place("CreateUseCaseDiagramFromPrj", new String[][] {{"CreateBusinessActor", "[actor, business]", "ActorFigure true"},
            {"CreateBusinessUseCase", "[business]", "UseCaseElement true"}});
    }

    /** Each button then a click places its classifier, drawn as its icon; the button then Escape places none. */
    private void place(String diagram, String[][] kinds) throws Exception {
        WindowDriver.click(diagram);
        view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        // x moves right by 150 for each placed classifier: the first row cancels at 100,300 and
        // places at 250,100, and the next cancels at 250,300 and places at 400,100.
        int x = 100;
        for (String[] kind : kinds) {
            // Taken first in the row; the placed presentation is expected to be appended at
            // exactly this index.
            int count = count();
            WindowDriver.click("SetMode%" + kind[0] + "Mode");
            WindowDriver.onScreen(() -> {
                Component c = view.getCanvas();
                // Escape is dispatched as pressed then released straight to the canvas on the
                // event thread, so it reaches the canvas whatever holds focus.
                for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
                    c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
                }
                return null;
            });
            // The click comes after settle, so it tests the state the Escape left behind.
            WindowDriver.settle();
            WindowDriver.clickAt(view.getCanvas(), x, 300, 0, 1);
            // An unchanged count means the cancelled mode placed nothing at the click.
            assertEquals(count, count(), kind[0] + " then Escape places nothing");
            WindowDriver.click("SetMode%" + kind[0] + "Mode");
            WindowDriver.clickAt(view.getCanvas(), x += 150, 100, 0, 1);
            IUPresentation p = WindowDriver.onScreen(() -> (IUPresentation) view.getDiagram().getPresentations().get(count));
            List<String> stereotypes = new ArrayList<>();
            // Names are gathered in the model's stereotype order, and the list's toString gives
            // the bracketed, comma-separated form the table holds.
            p.getModel().getStereotypes().forEach(s -> stereotypes.add(((UStereotype) s).getNameString()));
            assertEquals(kind[1], stereotypes.toString(), kind[0]);
            String drawn = WindowDriver.onScreen(() -> {
                PresentationViewBase element = (PresentationViewBase) view.getElement(p);
                // The first ClassifierIconFigure among the element's figures decides the result.
                for (Object f : element.getFigures()) {
                    if (f instanceof ClassifierIconFigure) {
                        return f.getClass().getSimpleName() + " " + ((ClassifierIconFigure) f).isBusiness();
                    }
                }
                // the business use case's oval carries the business stroke, a line shown without extension points
                boolean stroke = element.getFigures().stream().anyMatch(f -> f instanceof LineShape && ((LineShape) f).isVisible());
                // A non-use-case element without an icon figure yields null, which fails against
                // the expected string.
                return p instanceof IUseCasePresentation ? element.getClass().getSimpleName() + " " + stroke : null;
            });
            assertEquals(kind[2], drawn, kind[0]);
        }
    }

    private int count() throws Exception {
        return WindowDriver.onScreen(() -> view.getDiagram().getPresentations().size());
    }
}
