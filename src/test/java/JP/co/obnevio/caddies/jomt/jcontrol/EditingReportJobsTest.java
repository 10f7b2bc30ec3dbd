/*
 * Fires the main window's menu entries, keys and popups and sends made-up mouse events to the
 * current diagram canvas, then checks the model, the view and written files. One window serves the
 * whole class; before each test a new project is made, with a timer answering No to any save
 * prompt. Swing Timers, started before the click that opens a dialog, find option panes, file
 * choosers or given dialogs among the showing windows and fill them in on the event thread. Model
 * and view are read inside onScreen, and edits made straight on the store are wrapped in begin and
 * commit transaction calls.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static JP.co.obnevio.caddies.jomt.WindowDriver.click;
import static JP.co.obnevio.caddies.jomt.WindowDriver.item;
import static JP.co.obnevio.caddies.jomt.WindowDriver.onScreen;
import static JP.co.obnevio.caddies.jomt.WindowDriver.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.golf.view.swing.FontPanel;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ExportEntityReportDialog;
import JP.co.obnevio.caddies.jomt.jview.IconDialog;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.CoordinateConverter;
import unnamed.LineShape;

/**
 * Editing and report jobs that ran but gave the wrong result, fired from the main
 * window's menus and keys on input made in the window.
 */
class EditingReportJobsTest {

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        // Each run gets a fresh temporary home for the window.
        WindowDriver.start(Files.createTempDirectory("home"));
    }

    @AfterAll
    static void stop() throws Exception {
        WindowDriver.stop();
    }

    /** File > New, not saving the project before. */
    @BeforeEach
    void newProject() throws Exception {
        // The texts of the answered prompts are not needed, so they go to a list that is dropped;
        // the timer is stopped right after so it cannot answer dialogs of the test itself.
        Timer no = answer(JOptionPane.NO_OPTION, new ArrayList<>());
        click("CreateNewPrjSeq");
        no.stop();
    }

    /**
     * Reads the store of whatever project is current, so after a new project it returns the new
     * store.
     */
    private static EntityStore doc() {
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }

    /**
     * Press, drag and click report button 1 as held down; release reports no button held, since
     * the button is already up by then. The event goes straight to the canvas through
     * dispatchEvent.
     */
    private static void mouse(int id, int x, int y, int clicks) throws Exception {
        onScreen(() -> {
            Component c = AppContext.viewManager.getCurrentDiagramView().getCanvas();
            int mask = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
            c.dispatchEvent(new MouseEvent(c, id, 0, mask, x, y, clicks, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * A press, release and click at one point; with clicks 2 the same sequence is a double click.
     */
    private static void clickAt(int x, int y, int clicks) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, clicks);
    }

    /** A class diagram from the Diagram menu with a class made by a double click at (120, 120). */
    private static UClassifier classOnNewDiagram() throws Exception {
        // A single click then a double click at the same point make the class; the first
        // presentation whose model is a classifier is returned, or null if none was made.
        click("CreateClassDiagramFromPrj");
        clickAt(120, 120, 1);
        clickAt(120, 120, 2);
        return onScreen(() -> {
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (((IUPresentation) p).getModel() instanceof UClassifier) {
                    return (UClassifier) ((IUPresentation) p).getModel();
                }
            }
            return null;
        });
    }

    /**
     * Walks the tree depth first and compares the node's element by identity, not by name.
     */
    private static boolean inTree(Object element) throws Exception {
        return onScreen(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) AppContext.viewManager.getProjectView().getTree().getModel().getRoot();
            for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                Object node = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
                if (node instanceof ModelRef && ((ModelRef) node).getElement() == element) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Job 72: the Delete key on a class chosen on the diagram removes it from the model and the tree. */
    @Test
    void deleteKeyRemovesTheClassFromTheModel() throws Exception {
        UClassifier c = classOnNewDiagram();
        assertNotNull(c);
        assertTrue(inTree(c));
        // A click inside the class box at (120, 120) selects it before Delete is pressed.
        clickAt(125, 125, 1);
        press("DELETE");
        assertFalse(doc().contains(c));
        assertFalse(inTree(c));
    }

    /** Right-clicks (x, y) on the diagram and clicks the popup's entry. */
    private static void popup(int x, int y, String entry) throws Exception {
        // The popup comes from a right click at the point, and the entry is picked by its command
        // name.
        WindowDriver.click(WindowDriver.rightClick(AppContext.viewManager.getCurrentDiagramView().getCanvas(), x, y), entry);
    }

    /** Jobs 85, 84: Create Instance and Add Constraint of a class's popup make an object of the class and a constraint on it. */
    @Test
    void anInstanceAndAConstraintOfAClassFromItsPopup() throws Exception {
        UClassifier c = classOnNewDiagram();
        // The class is chosen first, so the popup's commands act on it.
        clickAt(125, 125, 1);
        popup(125, 125, "CreateObject");
        IUPresentation box = onScreen(() -> {
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (((IUPresentation) p).getModel() instanceof UObject) {
                    return (IUPresentation) p;
                }
            }
            return null;
        });
        assertNotNull(box);
        // The view must hold an element for the new object, not only the model.
        assertNotNull(onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getElement(box)), "the object is drawn");
        UObject object = (UObject) box.getModel();
        // The object's classifiers must be exactly this one class.
        assertEquals(Arrays.asList(c), object.getClassifiers());
        clickAt(125, 125, 1);
        popup(125, 125, "CreateConstraintFromDgm");
        assertEquals(1, c.getConstraints().size());
    }

    /** Job 87: Asynchronous of a message's popup makes the message drawn between two lifelines asynchronous. */
    @Test
    void aMessageChosenOnTheDiagramBecomesAsynchronous() throws Exception {
        click("CreateSequenceDiagramFromPrj");
        // Each lifeline is made by a click and a double click, 250 pixels apart.
        clickAt(100, 150, 1);
        clickAt(100, 150, 2);
        clickAt(350, 150, 1);
        clickAt(350, 150, 2);
        List<IClassifierRolePresentation> lifelines = onScreen(() -> {
            List<IClassifierRolePresentation> found = new ArrayList<>();
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (p instanceof IClassifierRolePresentation) {
                    found.add((IClassifierRolePresentation) p);
                }
            }
            return found;
        });
        assertEquals(2, lifelines.size());
        // Mouse events are in canvas pixels, so model centres go through the view's converter
        // first.
        CoordinateConverter cc = onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getCoordinateConverter());
        int y = cc.toDeviceY(lifelines.get(0).getCenterY());
        int x0 = cc.toDeviceX(lifelines.get(0).getCenterX());
        int x1 = cc.toDeviceX(lifelines.get(1).getCenterX());
        click("SetMode%CreateMessageMode");
        mouse(MouseEvent.MOUSE_PRESSED, x0, y, 1);
        // Two drags, through the midpoint and onto the second lifeline, come between press and
        // release.
        mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, y, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, x1, y, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y, 1);
        // Back in selection mode, the later click selects the message instead of starting another.
        click("SetMode%DefaultSelectionMode");
        IMessagePresentation message = onScreen(() -> {
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (p instanceof IMessagePresentation) {
                    return (IMessagePresentation) p;
                }
            }
            return null;
        });
        assertNotNull(message);
        assertFalse(message.getMessage().getAction().isAsynchronous());
        Pnt2d[] points = message.getAllPoints();
        // The click point is the middle of the line in x and the first point's height in y, which
        // lies on a level message.
        int mx = cc.toDeviceX((points[0].x + points[points.length - 1].x) / 2);
        int my = cc.toDeviceY(points[0].y);
        clickAt(mx, my, 1);
        popup(mx, my, "SetMessageAsynchronous");
        assertTrue(message.getMessage().getAction().isAsynchronous());
    }

    /** Job 87: the Message palette drag along two lifelines below their heads draws the message level at the drag's height. */
    @Test
    void aMessageDrawnBelowTheHeadsStaysAtTheDragsHeight() throws Exception {
        click("CreateSequenceDiagramFromPrj");
        clickAt(100, 150, 2);
        clickAt(350, 150, 2);
        List<IClassifierRolePresentation> heads = onScreen(() -> {
            List<IClassifierRolePresentation> found = new ArrayList<>();
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (p instanceof IClassifierRolePresentation) {
                    found.add((IClassifierRolePresentation) p);
                }
            }
            return found;
        });
        CoordinateConverter cc = onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getCoordinateConverter());
        // 100 model units below the top of the first lifeline, so the drag runs below both heads.
        double y = heads.get(0).getLifelineLocY() + 100;
        click("SetMode%CreateMessageMode");
        mouse(MouseEvent.MOUSE_PRESSED, cc.toDeviceX(heads.get(0).getLifelineLocX()), cc.toDeviceY(y), 1);
        mouse(MouseEvent.MOUSE_DRAGGED, cc.toDeviceX(heads.get(1).getLifelineLocX()), cc.toDeviceY(y), 0);
        mouse(MouseEvent.MOUSE_RELEASED, cc.toDeviceX(heads.get(1).getLifelineLocX()), cc.toDeviceY(y), 1);
        IMessagePresentation message = onScreen(() -> {
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (p instanceof IMessagePresentation) {
                    return (IMessagePresentation) p;
                }
            }
            return null;
        });
        assertNotNull(message);
        // Both ends must stay within 1.0 of the drag's height.
        assertEquals(y, message.getSourceEndPnt().y, 1.0);
        assertEquals(y, message.getTargetEndPnt().y, 1.0);
        // A call is plain at the sender and has a filled head at the receiver.
        assertTrue(onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getElement(message).figures.stream()
                .anyMatch(f -> f instanceof LineShape && ((LineShape) f).getStartArrow() == LineShape.ARROW_NONE
                        && ((LineShape) f).getEndArrow() == LineShape.ARROW_FILLED)));
    }

    /** Job 87: with the sequence palette's Return Message switch on, a drawn call gets its return message back to the sender, dashed. */
    @Test
    void theReturnSwitchMakesTheCallsReturnMessage() throws Exception {
        click("CreateSequenceDiagramFromPrj");
        clickAt(100, 150, 2);
        clickAt(350, 150, 2);
        List<IClassifierRolePresentation> heads = onScreen(() -> {
            List<IClassifierRolePresentation> found = new ArrayList<>();
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (p instanceof IClassifierRolePresentation) {
                    found.add((IClassifierRolePresentation) p);
                }
            }
            return found;
        });
        CoordinateConverter cc = onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getCoordinateConverter());
        double y = heads.get(0).getLifelineLocY() + 100;
        // The Return Message switch is set before the message tool is chosen.
        click("ReturnMessage");
        click("SetMode%CreateMessageMode");
        mouse(MouseEvent.MOUSE_PRESSED, cc.toDeviceX(heads.get(0).getLifelineLocX()), cc.toDeviceY(y), 1);
        mouse(MouseEvent.MOUSE_DRAGGED, cc.toDeviceX(heads.get(1).getLifelineLocX()), cc.toDeviceY(y), 0);
        mouse(MouseEvent.MOUSE_RELEASED, cc.toDeviceX(heads.get(1).getLifelineLocX()), cc.toDeviceY(y), 1);
        IMessagePresentation back = onScreen(() -> {
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                // Only the message marked as a return is taken; the call itself is skipped.
                if (p instanceof IMessagePresentation && ((IMessagePresentation) p).isReturnMsgPresentation()) {
                    return (IMessagePresentation) p;
                }
            }
            return null;
        });
        assertNotNull(back);
        // back to the sender, on the left
        assertTrue(back.getTargetEndPnt().x < back.getSourceEndPnt().x);
        assertTrue(onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getElement(back).figures.stream()
                .anyMatch(f -> f instanceof LineShape && ((LineShape) f).getDashType() != 0)));
        // the switch goes off with the tool
        assertFalse(item("ReturnMessage").isSelected());
        // the caller's activation is drawn by its own view, which a click selects
        assertTrue(onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getElement(back.getTargetPresentation())
                instanceof JP.co.obnevio.caddies.jomt.jviewElement.ActivationHandle
                && AppContext.viewManager.getCurrentDiagramView().getElement(back.getTargetPresentation()).isSelectable()));
    }

    /** Job 89: Diagram > Statemachine Diagram makes a statechart diagram with its state machine. */
    @Test
    void statemachineDiagramHasItsMachine() throws Exception {
        click("CreateStateChartDiagramFromPrj");
        UDiagram d = onScreen(() -> AppContext.viewManager.getCurrentDiagram());
        assertTrue(d instanceof UStateChartDiagram);
        // The new statechart diagram must already hold a state machine with a top state.
        assertNotNull(((UStateChartDiagram) d).getStateMachine().getTop());
    }

    /** Jobs 110, 94: Tool > Project Font... and Tool > ER Model > Domain on a new project make its ER model. */
    @Test
    void projectFontAndDomainOnANewProject() throws Exception {
        Timer timer = new Timer(100, null);
        // Every 100 ms the timer looks for an option pane whose message is a FontPanel; it stops
        // itself first so it answers only once, picks Serif bold 17 and presses OK.
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() && w instanceof JDialog ? find(((JDialog) w).getContentPane(), JOptionPane.class) : null;
                if (pane != null && pane.getMessage() instanceof FontPanel) {
                    timer.stop();
                    ((FontPanel) pane.getMessage()).setSelectedFont(new Font("Serif", Font.BOLD, 17));
                    pane.setValue(JOptionPane.OK_OPTION);
                }
            }
        });
        timer.start();
        click("SetFont%true");
        timer.stop();
        // The project font size is kept as text in the ER model's style map.
        assertEquals("17", ((UModel) ERModelManager.getERModel(doc())).getStyleMapFromKey("font.size"));
        // A second new project, so the domain is made on a project nothing else has touched.
        newProject();
        onScreen(() -> {
            // The project model is selected before the domain command, which works on the
            // selection.
            AppContext.viewManager.select(ERModelManager.getProjectModel(doc()));
            return null;
        });
        click("CreateDomainFromPrj");
        assertNotNull(ERModelManager.getERModel(doc()));
        // Exactly one owned classifier of the project model must be marked as an ER domain.
        assertEquals(1, ERModelManager.getProjectModel(doc()).getOwnedElements().stream().filter(o -> o instanceof UClassifier && TaggedValueUtil.isErDomain((UClassifier) o)).count());
    }

    /** Picks the file in the file chooser that the next dialog shows. */
    private static Timer choose(File file) {
        Timer timer = new Timer(200, null);
        // Every 200 ms it looks for a showing dialog holding a file chooser; it stops itself
        // before choosing, so it answers once.
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                JFileChooser chooser = w.isShowing() && w instanceof JDialog ? find(((JDialog) w).getContentPane(), JFileChooser.class) : null;
                if (chooser != null) {
                    timer.stop();
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            }
        });
        timer.start();
        return timer;
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            // A matching component is returned without searching inside it; otherwise containers
            // are searched depth first and the first match wins.
            T found = type.isInstance(k) ? type.cast(k) : k instanceof Container ? find((Container) k, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Job 98: File > Import > Requirement Table... reads the two rows below the header of the chosen sheet, and names the table from the cell right of its label. */
    @Test
    void importsTheRequirementsBelowTheHeaderRow() throws Exception {
        File xls = Files.createTempFile("requirements", ".xls").toFile();
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFSheet sheet = book.createSheet("sheet");
        // Row 0 holds the label with the table name in the next cell, row 1 the header, rows 2 and
        // 3 the two requirements.
        String[][] rows = {{"Requirement Table", "Goals", ""}, {"ID", "Name", "Text"}, {"R1", "Login", "Users log in"}, {"R2", "Logout", "Users log out"}};
        for (int r = 0; r < rows.length; r++) {
            HSSFRow row = sheet.createRow(r);
            for (int c = 0; c < 3; c++) {
                // Each of the three cells of a row gets a rich text value; the column index is
                // cast to short.
                row.createCell((short) c).setCellValue(new HSSFRichTextString(rows[r][c]));
            }
        }
        try (FileOutputStream out = new FileOutputStream(xls)) {
            book.write(out);
        }
        // The chooser timer is started before the command, so it is already polling when the
        // chooser shows.
        choose(xls);
        click("ImportRequirementTable");
        List<String> names = new ArrayList<>();
        for (Object o : ((UModel) ERModelManager.getERModel(doc())).getOwnedElements()) {
            if (o instanceof UClassifier && TaggedValueUtil.isRequirement((UClassifier) o)) {
                names.add(((UClassifier) o).getNameString());
            }
        }
        // Only the rows below the header become requirements, in sheet order.
        assertEquals(Arrays.asList("Login", "Logout"), names);
        assertTrue(ERModelManager.getERModel(doc()).getAllOwnedElements().stream().anyMatch(o -> o instanceof UModelElementTable && "Goals".equals(((UModelElementTable) o).getNameString())));
    }

    /** Job 52: File > Export > ER Entity Definition Report... writes the shipped template with a sheet per chosen entity. */
    @Test
    void entityReportHasASheetPerChosenEntity() throws Exception {
        onScreen(() -> {
            doc().beginTransaction();
            // Both entities are made inside one transaction on the event thread, with null as the
            // second argument.
            ClassifierFactory.createEREntity(doc(), null, "Customer");
            ClassifierFactory.createEREntity(doc(), null, "Order");
            doc().commitTransaction();
            return null;
        });
        File out = new File(Files.createTempDirectory("report").toFile(), "report.xls");
        Timer timer = new Timer(200, null);
        // When the export dialog shows, the timer selects the last entity in its list, writes the
        // output path into the text field of the dialog's first panel and presses the default
        // button.
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ExportEntityReportDialog && w.isShowing()) {
                    timer.stop();
                    JList list = find(((ExportEntityReportDialog) w).getContentPane(), JList.class);
                    // The last entry is chosen, which the checks below expect to be Order.
                    list.setSelectedIndex(list.getModel().getSize() - 1);
                    ((JTextField) ((JPanel) find(((ExportEntityReportDialog) w).getContentPane(), JPanel.class).getComponent(1)).getComponent(1)).setText(out.getPath());
                    ((ExportEntityReportDialog) w).getRootPane().getDefaultButton().doClick();
                }
            }
        });
        timer.start();
        click("ExportEntityReport");
        HSSFWorkbook report = new HSSFWorkbook(new FileInputStream(out));
        // Three sheets are expected, with Order's sheet third.
        assertEquals(3, report.getNumberOfSheets());
        assertEquals("Order", report.getSheetName(2));
        // The regex keeps only the word between the last pair of quotes just before the formula's
        // closing parenthesis, so a formula ending in "Order") gives Order.
        assertEquals("Order", report.getSheetAt(0).getRow(3).getCell(0).getCellFormula().replaceAll(".*\"(\\w+)\"\\)$", "$1"));
        // the empty lists (domains, the entity's attributes) leave no template row
        for (int i = 0; i < report.getNumberOfSheets(); i++) {
            // No cell text may still start with "$".
            for (org.apache.poi.ss.usermodel.Row row : report.getSheetAt(i)) {
                row.forEach(cell -> assertFalse(cell.toString().startsWith("$"), cell.toString()));
            }
        }
    }

    /** Answers each message box with the option given and keeps its text in the list. */
    private static Timer answer(int option, List<String> shown) {
        // The timer never stops itself, so the caller must stop it; each showing option pane gets
        // its message recorded and the option set as its value.
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() && w instanceof JDialog ? find(((JDialog) w).getContentPane(), JOptionPane.class) : null;
                if (pane != null) {
                    shown.add(String.valueOf(pane.getMessage()));
                    pane.setValue(option);
                }
            }
        });
        timer.start();
        return timer;
    }

    /** Job 36: Tool > Check Model reports a class whose dependency lost it and drops the link after Yes. */
    @Test
    void checkModelReportsAndRepairsABrokenDependency() throws Exception {
        UClassifier c = classOnNewDiagram();
        // The dependency is added to the class and then its client list is emptied, so the class
        // points to a dependency that no longer names it.
        UDependencyImp dependency = new UDependencyImp();
        onScreen(() -> {
            c.addClientDependency(dependency);
            dependency.getClient().clear();
            return null;
        });
        List<String> shown = new ArrayList<>();
        Timer yes = answer(JOptionPane.YES_OPTION, shown);
        // Every prompt on the way, including the repair question, is answered Yes.
        click("CheckAllInvalidModel");
        yes.stop();
        // asked to check, the invalid element reported, asked to repair, the repair told
        assertEquals(4, shown.size(), shown.toString());
        // The repair drops the class's link to the dependency but keeps the class in the model.
        assertTrue(c.getClientDependencys().isEmpty());
        assertTrue(doc().contains(c));
    }

    /** Job 109: Layout Selection of a class's popup lays it out with the class it depends on. */
    @Test
    void layoutSelectedMovesTheChosenClass() throws Exception {
        classOnNewDiagram();
        // A second class at (400, 300) for the first to depend on.
        clickAt(400, 300, 2);
        click("SetMode%CreateDependencyMode");
        // The drag starts inside the first class and ends inside the second, so the first becomes
        // the client.
        mouse(MouseEvent.MOUSE_PRESSED, 130, 130, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, 300, 200, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 410, 310, 0);
        mouse(MouseEvent.MOUSE_RELEASED, 410, 310, 1);
        click("SetMode%DefaultSelectionMode");
        clickAt(125, 125, 1);
        // The class clicked at (125, 125) is the first selected presentation.
        IUPresentation chosen = onScreen(() -> (IUPresentation) AppContext.SelectionAccess.getSelection().get(0));
        WindowDriver.click(WindowDriver.rightClick(AppContext.viewManager.getCurrentDiagramView().getCanvas(), 125, 125), "PartialLayout");
        // The chosen class keeps x 120 and must move below its old y of 120.
        assertEquals(120.0, chosen.getLocation().getX());
        assertTrue(chosen.getLocation().getY() > 120, chosen.getLocation().toString());
    }

    /** Classes at (120, 120) and (400, 120) and a line drawn between them with the mouse in the palette's mode. */
    private static IBinaryRelationPresentation lineOnNewDiagram(String mode) throws Exception {
        classOnNewDiagram();
        // The second class is at the same height, so the line drawn between them is level at y
        // 130.
        clickAt(400, 120, 2);
        click(mode);
        mouse(MouseEvent.MOUSE_PRESSED, 130, 130, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, 300, 130, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 410, 130, 0);
        mouse(MouseEvent.MOUSE_RELEASED, 410, 130, 1);
        // Back to selection mode so later clicks choose and drag instead of drawing.
        click("SetMode%DefaultSelectionMode");
        return onScreen(() -> {
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (p instanceof IBinaryRelationPresentation) {
                    return (IBinaryRelationPresentation) p;
                }
            }
            return null;
        });
    }

    /** Chooses the line at (x, y) and drags it from there to (x, y2). */
    private static void dragLine(int x, int y, int y2) throws Exception {
        // The line is chosen first, then pressed at the same point and dragged through the
        // midpoint to the new height.
        clickAt(x, y, 1);
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, x, (y + y2) / 2, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, x, y2, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x, y2, 1);
    }

    /** Job 84: Add Constraint to Association of an association's popup, clicked at its middle, constrains the association. */
    @Test
    void aConstraintOnTheAssociationClickedAtItsMiddle() throws Exception {
        IBinaryRelationPresentation line = lineOnNewDiagram("SetMode%CreateAssociationMode");
        Pnt2d[] points = line.getAllPoints();
        CoordinateConverter cc = onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getCoordinateConverter());
        // The middle is taken between the first and last points, so bend points between them do
        // not move it.
        int x = cc.toDeviceX((points[0].x + points[points.length - 1].x) / 2);
        int y = cc.toDeviceY((points[0].y + points[points.length - 1].y) / 2);
        clickAt(x, y, 1);
        popup(x, y, "CreateAssociationConstraintFromPrj");
        assertEquals(1, line.getModel().getConstraints().size());
    }

    /** The Dependency palette drag from a class to another makes the first the client and draws the arrow (end 0) at the second. */
    @Test
    void aDependencyDrawnFromTheClientPointsAtTheSupplier() throws Exception {
        IBinaryRelationPresentation line = lineOnNewDiagram("SetMode%CreateDependencyMode");
        UDependency dependency = (UDependency) line.getModel();
        // The class at x 400 is where the drag ended, so the source end is the supplier and the
        // target end the client.
        assertEquals(400.0, line.getSourcePresentation().getLocation().getX());
        assertSame(line.getSourcePresentation().getModel(), dependency.getSupplier().get(0));
        assertSame(line.getTargetPresentation().getModel(), dependency.getClient().get(0));
    }

    /** Job 108: a line dragged at its middle bends there; a right-angled one gets a level segment there. */
    @Test
    void aDraggedLineBendsAtTheDraggedPoint() throws Exception {
        IBinaryRelationPresentation line = lineOnNewDiagram("SetMode%CreateDependencyMode");
        // The model y of the line is used as a pixel position, and the bend is expected at model
        // (300, 250).
        int y = (int) line.getAllPoints()[0].y;
        dragLine(300, y, 250);
        // Two ends and one bend point.
        assertEquals(3, line.getAllPoints().length);
        assertEquals(new Pnt2d(300, 250), line.getAllPoints()[1]);

        line = lineOnNewDiagram("SetMode%CreateDependencyMode");
        // The lambda needs a variable that is not reassigned, so the second line is copied into
        // one.
        IBinaryRelationPresentation rightAngled = line;
        onScreen(() -> {
            doc().beginTransaction();
            rightAngled.setRightAngleConstraint(true);
            doc().commitTransaction();
            return null;
        });
        dragLine(300, y, 250);
        Pnt2d[] points = line.getAllPoints();
        // Two ends and two corners; both corners lie at y 250, forming the level segment.
        assertEquals(4, points.length);
        assertEquals(250.0, points[1].y);
        assertEquals(250.0, points[2].y);
    }

    /** Job 111: two generalizations to one parent share a trunk (SharedStyle) and are separated again (SharedStyle%none). */
    @Test
    void generalizationsShareATrunkAndSeparate() throws Exception {
        classOnNewDiagram();
        // Two more classes below the first, as the two children.
        clickAt(150, 350, 2);
        clickAt(450, 350, 2);
        List<IGeneralizationPresentation> lines = onScreen(() -> {
            List<IGeneralizationPresentation> made = new ArrayList<>();
            List<IClassifierPresentation> boxes = new ArrayList<>();
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (p instanceof IClassifierPresentation) {
                    boxes.add((IClassifierPresentation) p);
                }
            }
            // The current store is set on EntityStoreAccessor before UmlModelEditor is used.
            EntityStoreAccessor.doc = doc();
            doc().beginTransaction();
            // Relies on the presentations coming in creation order: the first box is the parent,
            // the next two the children.
            for (IClassifierPresentation child : boxes.subList(1, 3)) {
                UGeneralization g = UmlModelEditor.createGeneralization((UClassifier) boxes.get(0).getModel(), (UClassifier) child.getModel(), "", "");
                // No bend points are given, so each generalization starts as a straight line.
                made.add(UmlModelEditor.createGeneralizationPresentation(AppContext.viewManager.getCurrentDiagram(), g, child, boxes.get(0), new Pnt2d[0], false));
            }
            doc().commitTransaction();
            // A band 4 pixels high at y 260, 800 wide, crosses both lines between parent and
            // children and selects them.
            AppContext.viewManager.getCurrentDiagramView().selectInRect(new Rectangle(0, 260, 800, 4), 0);
            return made;
        });
        // The triangle is drawn at the source end, the parent's.
        assertSame(((UGeneralization) lines.get(0).getModel()).getSupertype(), lines.get(0).getSourcePresentation().getModel());
        assertTrue(onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getElement(lines.get(0)).figures.stream()
                .anyMatch(f -> f instanceof LineShape && ((LineShape) f).getStartArrow() == LineShape.ARROW_HOLLOW)));
        Pnt2d[] before = lines.get(0).getAllPoints();
        CoordinateConverter cc = onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getCoordinateConverter());
        // The popup is opened at the middle of the first segment, on the line.
        int x = cc.toDeviceX((before[0].x + before[1].x) / 2);
        int y = cc.toDeviceY((before[0].y + before[1].y) / 2);
        WindowDriver.click(WindowDriver.rightClick(AppContext.viewManager.getCurrentDiagramView().getCanvas(), x, y), "SharedStyle");
        Pnt2d[] a = lines.get(0).getAllPoints();
        Pnt2d[] b = lines.get(1).getAllPoints();
        // Four points each: the shared point a[1] is the same in both lines, and a[1] to a[2] is
        // level.
        assertEquals(4, a.length);
        assertEquals(a[1], b[1]);
        assertEquals(a[1].y, a[2].y);
        assertNotNull(lines.get(0).getSharedGroup());

        Pnt2d[] trunk = lines.get(0).getAllPoints();
        int tx = cc.toDeviceX((trunk[0].x + trunk[1].x) / 2);
        int ty = cc.toDeviceY((trunk[0].y + trunk[1].y) / 2);
        onScreen(() -> {
            // The lines are selected again with a band at the trunk's level before the popup is
            // opened.
            AppContext.viewManager.getCurrentDiagramView().selectInRect(new Rectangle(0, (int) trunk[2].y - 2, 800, 4), 0);
            return null;
        });
        WindowDriver.click(WindowDriver.rightClick(AppContext.viewManager.getCurrentDiagramView().getCanvas(), tx, ty), "SharedStyle%none");
        // Separated, the line is straight again with only its two ends.
        assertEquals(2, lines.get(0).getAllPoints().length);
        assertEquals(null, lines.get(1).getSharedGroup());
    }

    /** Job 102: the Float entry of a topic's popup takes it from its parent. */
    @Test
    void aTopicChosenOnTheMapFloats() throws Exception {
        click("CreateMindMapDiagramFromPrj");
        clickAt(400, 100, 1);
        clickAt(400, 100, 2);
        // The topic is the first child of the map's root.
        IMMTopicPresentation topic = onScreen(() -> (IMMTopicPresentation)
                ((UMindMapDiagram) AppContext.viewManager.getCurrentDiagram()).getRoot().getChildren().get(0));
        CoordinateConverter cc = onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getCoordinateConverter());
        // The topic's centre, in pixels.
        int x = cc.toDeviceX(topic.getLocation().x + topic.getWidth() / 2);
        int y = cc.toDeviceY(topic.getLocation().y + topic.getHeight() / 2);
        clickAt(x, y, 1);
        JPopupMenu popup = WindowDriver.rightClick(AppContext.viewManager.getCurrentDiagramView().getCanvas(), x, y);
        WindowDriver.click(popup, "ChangeToFloatingTopic");
        assertEquals(null, topic.getParent());
        assertTrue(topic.isFloatingTopic());
        // The centre is taken again because floating can move the topic.
        int fx = cc.toDeviceX(topic.getLocation().x + topic.getWidth() / 2);
        int fy = cc.toDeviceY(topic.getLocation().y + topic.getHeight() / 2);

        // Job 103: Icons... of the topic's popup opens the icon dialog.
        boolean[] shown = new boolean[1];
        // The timer marks the icon dialog as shown and hides it, so the modal dialog does not hold
        // up the test.
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof IconDialog && w.isShowing()) {
                    shown[0] = true;
                    w.setVisible(false);
                }
            }
        });
        timer.start();
        clickAt(fx, fy, 1);
        popup(fx, fy, "OpenMMIconDialog%moreicon");
        // The timer keeps running until the flag is seen, then is stopped.
        WindowDriver.await(() -> shown[0], "the icon dialog shows");
        timer.stop();
    }
}
