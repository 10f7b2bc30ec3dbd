/*
 * Drives the main window to make a class with one click in class-creation mode and name it by
 * typing. It then adds an attribute from the class's popup, names it by typing and renames it by
 * typing again, checking the model after each step. type() sends every key to whatever component
 * owns the keyboard focus at that moment. So the test follows focus as editors open and close,
 * rather than naming a target component.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 77: what is typed after a class's popup Add Attribute names the new attribute, and typing
 * again, while it stays selected, renames it and not its class; in the main window as Jude.main
 * opens it.
 */
class InPlaceEditJobsTest {

    @TempDir
    Path home;

    @BeforeEach
    void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
    }

    @Test
    void job77TypingAfterAddAttributeNamesTheAttribute() throws Exception {
        WindowDriver.click("CreateClassDiagramFromPrj");
        DiagramView view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        // In class-creation mode, the press and release below place a class. The text typed next
        // is expected to become its name, as the last assertion checks.
        WindowDriver.click("SetMode%CreateClassMode");
        Component canvas = view.getComponent();
        WindowDriver.onScreen(() -> {
            long now = System.currentTimeMillis();
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 300, 300, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, now, 0, 300, 300, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        type("Customer\n");
        // The right-click at (310, 310) lands on the new class. Its popup's attribute entry adds
        // an attribute, and the name editor that opens receives amount.
        WindowDriver.click(WindowDriver.rightClick(canvas, 310, 310), "CreateAttribute");
        type("amount\n");
        UClassifier cls = WindowDriver.onScreen(() -> {
            for (Object p : view.getDiagram().getPresentations()) {
                if (((IUPresentation) p).getModel() instanceof UClassifier) {
                    return (UClassifier) ((IUPresentation) p).getModel();
                }
            }
            return null;
        });
        // At this point the class has a single structural feature, the attribute just added.
        UAttribute attribute = WindowDriver.onScreen(() -> (UAttribute) cls.getStructuralFeatures().get(0));
        assertEquals("amount", WindowDriver.onScreen(attribute::getNameString));
        // The attribute stays selected after its edit, so this typing renames it while the class
        // keeps Customer.
        type("total\n");
        assertEquals("total", WindowDriver.onScreen(attribute::getNameString));
        assertEquals("Customer", WindowDriver.onScreen(cls::getNameString));
    }

    /** Types the text as a user does: each key's press, character and release go to the component that has the keyboard focus then. */
    private static void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            // A newline is sent as VK_ENTER; every other character gets its extended key code.
            // Typed events below get VK_UNDEFINED instead, as AWT expects.
            int code = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c);
            for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED}) {
                // The focus owner is looked up anew for every event, and settle() runs after each
                // one. So when a key press opens or closes an editor, the following events go to
                // the new focus owner.
                WindowDriver.onScreen(() -> {
                    Component to = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                    to.dispatchEvent(new KeyEvent(to, id, System.currentTimeMillis(), 0, id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : code, c));
                    return null;
                });
                WindowDriver.settle();
            }
        }
    }
}
