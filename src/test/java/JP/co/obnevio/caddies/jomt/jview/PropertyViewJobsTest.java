/*
 * Checks that editing the property tabs shown for a selected diagram element writes through to the
 * model. The edits cover name, id, alias, attribute type and multiplicity, an association end's
 * type, a state's entry, an ER attribute's primary key and tagged values. place puts elements on
 * the canvas with synthetic mouse and key events. The tests find a field by the label just before
 * it, using after, and commit text with Enter or by moving focus away. Inputs run on the event
 * thread through WindowDriver.onScreen, and most are followed by settle or await before the model
 * is read. Tear-down clears the project's modified flag before it stops the window.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.NameUtil;

/**
 * Jobs 79 and 80: what is typed in the property tabs of the element selected in a diagram
 * changes the model.
 */
class PropertyViewJobsTest {

    /**
     * The view of the diagram that place opened; click and type use its canvas.
     */
    private DiagramView view;

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        // The flag is cleared so that stopping does not meet a modified project.
        WindowDriver.onScreen(() -> { AppContext.ProjectAccess.getCurrentProject().doc.setModified(false); return null; });
        WindowDriver.stop();
    }

    @Test
    void job79BaseTabRenamesKeepsIdAndAliasAndTypesAnAttribute() throws Exception {
        // Places a class at 100,100, names it Customer and selects it, so the Base tab shows its
        // fields.
        UModelElement customer = place("CreateClassDiagramFromPrj", "SetMode%CreateClassMode", "Customer");
        enter("Name", "Client");
        assertEquals("Client", customer.getNameString());
        enter("Id", "C-01");
        enter("Alias", "Kunde");
        // The text typed into Id is read back as the tagged value "alias", and the Alias field is
        // read back through NameUtil.getAlias1.
        assertEquals("C-01", customer.getTaggedValue("alias").getValue().getBody());
        assertEquals("Kunde", NameUtil.getAlias1(customer));
        // Right-clicks inside the class and chooses CreateAttribute, then types the attribute's
        // name into the in-place editor.
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 120, 110), "CreateAttribute");
        type("amount");
        // Clicks empty space, then the class, then the attribute row below its name at y 130, so
        // the tabs show the attribute.
        click(400, 400);
        click(120, 110);
        click(120, 130);
        // The class's first structural feature is the attribute just created.
        UAttribute amount = (UAttribute) ((UClassifier) customer).getStructuralFeatures().get(0);
        // Typing Client, the class's new name, must make the class itself the attribute's type.
        enter("Type", "Client");
        enter("Multiplicity", "0..*");
        assertEquals(customer, amount.getType());
        assertEquals("0..*", amount.getMultiplicity().toString());
    }

    @Test
    void job79AssociationEndTypedWithoutAMultiplicity() throws Exception {
        UClassifier customer = (UClassifier) place("CreateClassDiagramFromPrj", "SetMode%CreateClassMode", "Customer");
        // Builds the model directly in the store inside one transaction, not on the canvas: Order
        // and Invoice classes beside Customer and an association between Customer and Order, which
        // is then shown in the property pane.
        UAssociationEnd end = WindowDriver.onScreen(() -> {
            JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
            store.beginTransaction();
            UClassifier order = ClassifierFactory.createClass(store, customer.getNamespace(), "Order");
            ClassifierFactory.createClass(store, customer.getNamespace(), "Invoice");
            UAssociation association = new SimpleAssociation(store).createAssociation(new UClassifier[] {customer, order});
            store.commitTransaction();
            AppContext.viewManager.getActiveDiagramPane().showModelElement(association);
            // Tab index 5 is chosen so that the pane shows a Type field for the association end.
            AppContext.viewManager.getActiveDiagramPane().getSelectedPane().setSelectedIndex(5);
            // The second connection is the end whose type is retyped.
            return (UAssociationEnd) association.getConnections().get(1);
        });
        enter("Type", "Invoice");
        assertEquals("Invoice", end.getType().getNameString());
    }

    @Test
    void job79StateEntryFromItsArea() throws Exception {
        UState state = (UState) place("CreateStateChartDiagramFromPrj", "SetMode%CreateSimpleStateMode", "Idle");
        // Finds the text component that follows the Name label in the state's tab.
        JTextComponent area = WindowDriver.onScreen(() -> (JTextComponent) after(tabs(), "Name"));
        // The text is committed when the area loses focus, so focus is given to it, the text is
        // set and focus moves to the canvas; each focus change is awaited because AWT moves focus
        // asynchronously.
        WindowDriver.onScreen(area::requestFocusInWindow);
        WindowDriver.await(area::isFocusOwner, "the area has the focus");
        WindowDriver.onScreen(() -> { area.setText("beep"); return view.getCanvas().requestFocusInWindow(); });
        WindowDriver.await(() -> !area.isFocusOwner(), "the area is left");
        assertEquals("beep", state.getEntry().getNameString());
    }

    @Test
    void job79ErAttributePrimaryKeyFromItsCheckBox() throws Exception {
        // An ER model has to exist before an entity can be made in it.
        WindowDriver.click("CreateERModel");
        ERAttribute id = WindowDriver.onScreen(() -> {
            JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
            store.beginTransaction();
            EREntity order = (EREntity) ClassifierFactory.createEREntity(store, ERModelManager.getERModel(store), "Order");
            store.commitTransaction();
            AppContext.SelectionAccess.select(Collections.singletonList(order), true);
            // The attribute is added through the command manager, as a menu command would add it,
            // with the entity selected just before.
            CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager, 0, "CreateERAttributeFromPrj", 0, 1));
            // (the tree shows no ER model: the attribute is shown as a selected element is)
            AppContext.viewManager.getActiveDiagramPane().showModelElement((ERAttribute) order.getStructuralFeatures().get(0));
            return (ERAttribute) order.getStructuralFeatures().get(0);
        });
        AbstractButton primaryKey = WindowDriver.onScreen(() -> (AbstractButton) after(tabs(), "Primary key"));
        // doClick(0) presses the check box with no visible delay.
        WindowDriver.onScreen(() -> { primaryKey.doClick(0); return null; });
        assertTrue(id.isPrimaryKey());
    }

    @Test
    void job80TaggedValueAddedAndChangedInItsTab() throws Exception {
        UModelElement order = place("CreateClassDiagramFromPrj", "SetMode%CreateClassMode", "Order");
        // Tab index 1 holds the tagged value table.
        WindowDriver.onScreen(() -> { AppContext.viewManager.getActiveDiagramPane().getSelectedPane().setSelectedIndex(1); return null; });
        JTable table = WindowDriver.onScreen(() -> find(tabs(), JTable.class));
        // Editing the first column of the last row to status adds a tag whose value is empty.
        edit(table, table.getRowCount() - 1, 0, "status");
        assertEquals("", order.getTaggedValue("status").getValue().getBody());
        // The new tag is now in row 0, and its second column sets its value.
        edit(table, 0, 1, "open");
        assertEquals("open", order.getTaggedValue("status").getValue().getBody());
    }

    /** Types a text in a cell of a table, as a double click and Enter do. */
    private static void edit(JTable table, int row, int column, String text) throws Exception {
        // editCellAt starts editing as a double click would; the editor is taken to be a text
        // field, and stopCellEditing commits the text as Enter does.
        WindowDriver.onScreen(() -> {
            table.editCellAt(row, column);
            ((JTextField) table.getEditorComponent()).setText(text);
            return table.getCellEditor().stopCellEditing();
        });
        WindowDriver.settle();
    }

    /** Opens a diagram, places an element with the palette, names it and selects it. */
    private UModelElement place(String diagram, String mode, String name) throws Exception {
        WindowDriver.click(diagram);
        view = AppContext.viewManager.getCurrentDiagramView();
        WindowDriver.click(mode);
        // The raw lists before and after the click differ by the new element, so removeAll leaves
        // only what was added.
        List before = new ArrayList(view.getDiagram().getPresentations());
        // A click at 100,100 places the element and opens its name editor, which type then fills.
        click(100, 100);
        type(name);
        List after = new ArrayList(view.getDiagram().getPresentations());
        after.removeAll(before);
        // Switches back to selection mode, clicks empty space to clear the selection, then clicks
        // inside the new element to select it so that its tabs show.
        WindowDriver.click("SetMode%DefaultSelectionMode");
        click(400, 400);
        click(120, 110);
        return ((IRectPresentation) after.get(0)).getModel();
    }

    private static Container tabs() {
        // The model tab now shown in the selected property pane.
        return AppContext.viewManager.getActiveDiagramPane().getSelectedPane().getCurrentModelTab();
    }

    /** Types a text in the field of a label of the tab shown and presses Enter. */
    private static void enter(String label, String text) throws Exception {
        JTextField field = WindowDriver.onScreen(() -> (JTextField) after(tabs(), label));
        // A null here means no field follows that label in the shown tab.
        assertNotNull(field, label);
        WindowDriver.onScreen(() -> { field.setText(text); return field.requestFocusInWindow(); });
        // Focus is awaited before Enter is pressed, because the field acts on Enter only once it
        // has focus.
        WindowDriver.await(field::isFocusOwner, label + " has the focus");
        key(field, KeyEvent.VK_ENTER);
    }

    /** The component after the label of a text. */
    private static Component after(Container c, String label) {
        // Depth-first search for a label with exactly this text; returns the component that
        // follows it, or null.
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            // A label that is a direct child yields its next sibling as is; the bound stops a
            // label in the last position from reading past the end.
            if (children[i] instanceof JLabel && label.equals(((JLabel) children[i]).getText()) && i + 1 < children.length) {
                return children[i + 1];
            }
            Component found = children[i] instanceof Container ? after((Container) children[i], label) : null;
            if (found != null) {
                // A match found deeper down is unwrapped: if it is a container that holds a text
                // component, such as a panel wrapping a field, the first text component inside it
                // is returned instead.
                return found instanceof Container && find((Container) found, JTextComponent.class) != null
                        ? find((Container) found, JTextComponent.class) : found;
            }
        }
        return null;
    }

    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            // Unlike the search in the other tests, this one descends into a child only when the
            // child itself is not of the type.
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void type(String text) throws Exception {
        // The editing label's text field is read only after a fixed 600 ms pause.
        Thread.sleep(600);
        JTextField field = WindowDriver.onScreen(() -> view.getEditingLabel().getTextField());
        WindowDriver.onScreen(() -> { field.setText(text); return null; });
        key(field, KeyEvent.VK_ENTER);
    }

    private static void key(Component target, int code) throws Exception {
        WindowDriver.onScreen(() -> {
            // Sends only a KEY_PRESSED, with no modifiers and no character; dispatchEvent delivers
            // it straight to target, whatever holds the focus.
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        WindowDriver.settle();
    }

    private void click(int x, int y) throws Exception {
        // Dispatches press, release and click to the canvas in that order, each with button 1 and
        // a click count of one, and lets events settle after each; only the press carries
        // BUTTON1_DOWN_MASK, as in a real click.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
            WindowDriver.onScreen(() -> {
                view.getCanvas().dispatchEvent(new MouseEvent(view.getCanvas(), id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
                return null;
            });
            WindowDriver.settle();
        }
    }
}
