package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MouseCreateCommandFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil3;
import JP.co.obnevio.caddies.jomt.jmodel.PseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jview.AbstractSelectionDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.judebiz.model.BizDiagramChecker;
import com.fenralia.judebiz.model.TransitionLineStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.CoordinateConverter;
import unnamed.IMode;

/**
 * Section H, diagram-type specific editing (jobs 84-96): each job's commands run as the menus,
 * tool bar and modes run them, on a project built with the program's own model code.
 */
class DiagramTypeJobsTest {

    private Project project;

    private JomtEntityStore store;

    private UPackageImp pkg;

    @BeforeEach
    void openProject() {
        SystemInitializer.getInstance().initialize();
        AppContext.suppressDialogs = true;
        project = new Project();
        AppContext.ProjectAccess.setCurrentProject(project);
        store = project.doc;
        store.beginTransaction();
        pkg = new UPackageImp();
        store.addEntity(pkg);
        pkg.setNameString("p");
        store.commitTransaction();
        AppContext.viewManager = new ViewManager();
    }

    @AfterEach
    void closeProject() {
        AppContext.viewManager = null;
        AppContext.suppressDialogs = false;
        AppContext.SelectionAccess.select(null, false);
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void job84AttributeFromTheTreeAndPortOnAClass() {
        UDiagram d = diagram("Class Diagram");
        IJomtPresentation box = click(open(d), 100, 100);
        UClassifier order = (UClassifier) box.getModel();
        AppContext.SelectionAccess.select(Collections.singletonList(order), true);
        menu("CreateAttributeFromPrj");
        assertEquals(1, order.getStructuralFeatures().size());

        CreatePortCommand port = new CreatePortCommand();
        PortPresentation portView = new PortPresentation();
        port.setPortPresentation(portView);
        port.setLabelPresentation((ILabelPresentation) box);
        port.setDiagram(d);
        run(port);
        assertTrue(portView.getModel() instanceof UPort);
        assertSame(order, ((UPort) portView.getModel()).getOwner());
    }

    @Test
    void job85ObjectsOfAClassAndTheirLink() throws Exception {
        UDiagram d = diagram("Class Diagram");
        EntityStoreAccessor.beginTransaction();
        UClassifier order = ClassifierFactory.createClass(store, pkg, "Order");
        UObject first = UmlModelEditor.createObjectInClassDgm(d, order, null, "o1", null, false, 80, 40,
            new Pnt2d(10, 10), Color.white, null, null);
        UObject second = UmlModelEditor.createObjectInClassDgm(d, order, null, "o2", null, false, 80, 40,
            new Pnt2d(200, 10), Color.white, null, null);
        IObjectClassPresentation[] boxes = new IObjectClassPresentation[2];
        for (Object p : d.getPresentations()) {
            IUPresentation box = (IUPresentation) p;
            boxes[box.getModel() == first ? 0 : 1] = (IObjectClassPresentation) box;
        }
        ULink link = UmlModelEditor.createObjectLink(d, boxes[0], boxes[1], "a", "b", "l", null, new Pnt2d[0], false);
        EntityStoreAccessor.commitTransaction();
        assertFalse(boxes[0].getAutoResize(), "the object's default size was applied");
        assertEquals("o1", first.getNameString());
        assertTrue(pkg.getOwnedElements().contains(first));
        assertTrue(first.getClassifiers().contains(order));
        assertSame(first, link.getConnection(0).getInstance());
        assertSame(second, link.getConnection(1).getInstance());
        assertEquals("b", link.getConnection(1).getNameString());
    }

    @Test
    void job86IncludeAndNameInTheOval() {
        UDiagram d = diagram("UseCase Diagram");
        DiagramView view = open(d);
        UseCasePresentation baseView = (UseCasePresentation) click(view, 100, 100);
        UseCasePresentation additionView = (UseCasePresentation) click(view, 400, 100);
        CreateIncludeCommand include = new CreateIncludeCommand();
        include.setSourcePresentation(baseView);
        include.setTargetPresentation(additionView);
        IncludePresentation line = new IncludePresentation();
        line.setPoints(new Pnt2d[] {new Pnt2d(baseView.getCenterX(), 120), new Pnt2d(additionView.getCenterX(), 120)});
        include.setPresentation(line);
        include.setDiagram(d);
        run(include);
        UInclude model = (UInclude) line.getModel();
        assertTrue(((UUseCase) baseView.getModel()).getInclude().contains(model));
        assertSame(additionView.getModel(), model.getAddition());

        boolean inOval = baseView.isWithinOvalName();
        view.refresh();
        view.selectPresentation(baseView);
        menu("SetUseCaseNameInOval");
        assertFalse(inOval == baseView.isWithinOvalName());
    }

    @Test
    void job87LifelinesAndACallMessageBetweenThem() {
        USequenceDiagram d = (USequenceDiagram) behaviour(new SimpleSequenceDiagram(store));
        IClassifierRolePresentation[] lifelines = lifelinesWithMessage(d);
        assertTrue(lifelines[0].getModel() instanceof UClassifierRole);
        UMessage model = (UMessage) message.getModel();
        assertSame(lifelines[0].getModel(), model.getSender());
        assertSame(lifelines[1].getModel(), model.getReceiver());
        assertTrue(((UInteraction) d.getCollaboration().getInteractions().get(0)).getMessages().contains(model));
    }

    @Test
    void job88LifelinesAreShortenedToTheirActivations() {
        USequenceDiagram d = (USequenceDiagram) behaviour(new SimpleSequenceDiagram(store));
        IClassifierRolePresentation[] lifelines = lifelinesWithMessage(d);
        IActivationPresentation activation = (IActivationPresentation) message.getServer(1);
        store.beginTransaction();
        lifelines[1].setLifelineLength(2000);
        store.commitTransaction();
        menu("AdjustLifelineLength%all");
        double end = lifelines[1].getLifelineLocY() + lifelines[1].getLifelineLength();
        assertTrue(end < 1000, String.valueOf(end));
        assertTrue(end >= activation.getMaxY());
    }

    private MessagePresentation message;

    /** Two lifelines made by clicks, and a call message from the first to the second. */
    private IClassifierRolePresentation[] lifelinesWithMessage(USequenceDiagram d) {
        DiagramView view = open(d);
        IClassifierRolePresentation caller = (IClassifierRolePresentation) click(view, 50, 40);
        IClassifierRolePresentation callee = (IClassifierRolePresentation) click(view, 300, 40);
        CreateMessageCommand command = new CreateMessageCommand();
        message = new MessagePresentation();
        Pnt2d[] points = {new Pnt2d(caller.getCenterX(), 120), new Pnt2d(callee.getCenterX(), 120)};
        message.setPoints(points);
        command.setMessagePresentation(message);
        command.setFromPresentation(caller);
        command.setToPresentation(callee);
        command.setDiagram(d);
        command.setPoints(Arrays.asList(points));
        run(command);
        view.refresh();
        return new IClassifierRolePresentation[] {caller, callee};
    }

    @Test
    void job89StatesPseudostatesAndARegion() {
        UStateChartDiagram d = (UStateChartDiagram) behaviour(new SimpleStateChartDiagram(store));
        DiagramView view = open(d);
        IJomtPresentation state = click(view, 100, 100);
        UCompositeState top = (UCompositeState) d.getStateMachine().getTop();
        assertTrue(top.getSubvertexes().contains(state.getModel()));

        CreateInitialStateCommand initial = new CreateInitialStateCommand();
        initial.setPresentation(new InitialStatePresentation());
        initial.setDiagram(d);
        run(initial);
        CreateDecisionCommand decision = new CreateDecisionCommand();
        decision.setPresentation(new PseudoStatePresentation());
        decision.setDiagram(d);
        run(decision);
        assertEquals(3, top.getSubvertexes().size());

        ICompositeStatePresentation box = (ICompositeStatePresentation) state;
        int regions = box.getHorizontalRegionSize();
        view.refresh();
        view.selectPresentation(box);
        menu("AddHorizontalRegion");
        assertEquals(regions + 1, box.getHorizontalRegionSize());
    }

    @Test
    void job90ActionsAndAnObjectFlowState() {
        UActivityDiagram d = (UActivityDiagram) behaviour(new SimpleActivityDiagram(store));
        DiagramView view = open(d);
        IJomtPresentation action = click(view, 100, 100);
        assertTrue(action.getModel() instanceof UActionState);
        UCompositeState top = (UCompositeState) d.getStateMachine().getTop();
        assertTrue(top.getSubvertexes().contains(action.getModel()));

        CreateObjectFlowStateCommand object = new CreateObjectFlowStateCommand();
        ObjectFlowStatePresentation box = new ObjectFlowStatePresentation();
        box.setLocation(new Pnt2d(300, 100));
        object.setPresentation(box);
        object.setDiagram(d);
        run(object);
        assertTrue(box.getModel() instanceof UObjectFlowState);
        assertTrue(top.getSubvertexes().contains(box.getModel()));

        store.beginTransaction();
        new SimpleModelElement(store, action.getModel()).addStereotype("signal sending");
        store.commitTransaction();
        IActionStatePresentation signal = (IActionStatePresentation) action;
        boolean reversed = signal.isSignalReverse();
        view.refresh();
        assertNotNull(view.getElement(box), "the object node is drawn");
        view.selectPresentation(signal);
        menu("SignalReverse");
        assertFalse(reversed == signal.isSignalReverse());
    }

    @Test
    void job91DataFlowDiagramWithProcessAndDataStore() {
        CreateDataFlowDiagramFromPrjCommand create = new CreateDataFlowDiagramFromPrjCommand();
        create.setModelElement(pkg);
        create.setAutoOpen(false);
        run(create);
        UDiagram d = create.getDiagram();
        assertTrue(PresentationUtil3.isDataFlowDiagram(d));
        DiagramView view = open(d);
        IJomtPresentation process = click(view, 100, 100);
        assertTrue(process.getModel() instanceof USubactivityState);

        CreateDataStoreCommand dataStore = new CreateDataStoreCommand();
        ObjectFlowStatePresentation box = new ObjectFlowStatePresentation();
        box.setLocation(new Pnt2d(300, 100));
        dataStore.setPresentation(box);
        dataStore.setDiagram(d);
        run(dataStore);
        assertTrue(TaggedValueUtil.isDatastoreElement((UModelElement) box.getModel()));
    }

    @Test
    void job92FlowchartFlowInTheModesLineStyle() {
        UActivityDiagram d = (UActivityDiagram) behaviour(new SimpleActivityDiagram(store));
        DiagramView view = open(d);
        IJomtPresentation from = click(view, 100, 100);
        IJomtPresentation to = click(view, 100, 300);
        store.beginTransaction();
        new SimpleDiagram(store, d).setTaggedValue(BizDiagramChecker.FLOWCHART_TAG, "true");
        store.commitTransaction();
        view.refresh();
        DiagramModeController.getInstance().applyModeDirect(view,
            "com.fenralia.judebiz.control.mode.CreateFlowTransitionDash1ArrowMode", true);
        IMode mode = view.getModeManager().getCurrentMode();
        Component canvas = view.getComponent();
        mode.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0,
            (int) ((IRectPresentation) from).getCenterX(), (int) ((IRectPresentation) from).getCenterY(), 1, false));
        mode.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0,
            (int) ((IRectPresentation) to).getCenterX(), (int) ((IRectPresentation) to).getCenterY(), 1, false));
        UTransition flow = (UTransition) d.getStateMachine().getTransitions().get(0);
        IUPresentation line = (IUPresentation) flow.getPresentations().get(0);
        assertSame(from.getModel(), flow.getSource());
        assertEquals("dash1", TransitionLineStyle.getLineStyle(line));
    }

    @Test
    void job93ProcessBoxBecomesAUseCaseChosenInThePicker() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the picker dialog needs a display");
        CreateDataFlowDiagramFromPrjCommand create = new CreateDataFlowDiagramFromPrjCommand();
        create.setModelElement(pkg);
        create.setAutoOpen(false);
        run(create);
        DiagramView view = open(create.getDiagram());
        IJomtPresentation process = click(view, 100, 100);
        view.refresh();
        view.selectPresentation(process);
        Thread ok = new Thread(DiagramTypeJobsTest::pressOk);
        ok.start();
        menu("ConvertProcessBoxToUseCase");
        ok.join(10000);
        String name = process.getModel().getNameString();
        UModelElement useCase = null;
        for (Object o : ERModelManager.getDefaultPackage(create.getDiagram()).getOwnedElements()) {
            if (o instanceof UUseCase && name.equals(((UUseCase) o).getNameString())) {
                useCase = (UModelElement) o;
            }
        }
        assertNotNull(useCase, name);
    }

    /** Confirms the modal picker dialog once it shows, as its Ok button does (else closes it). */
    private static void pressOk() {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof AbstractSelectionDialog && w.isShowing()) {
                    for (JButton b : buttons((Container) w)) {
                        if ("Ok".equals(b.getText())) {
                            SwingUtilities.invokeLater(b::doClick);
                            return;
                        }
                    }
                    SwingUtilities.invokeLater(w::dispose);
                    return;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static List<JButton> buttons(Container c) {
        List<JButton> found = new ArrayList<JButton>();
        for (Component child : c.getComponents()) {
            if (child instanceof JButton) {
                found.add((JButton) child);
            } else if (child instanceof Container) {
                found.addAll(buttons((Container) child));
            }
        }
        return found;
    }

    @Test
    void job94EntitiesAttributesAndAManyToManyRelationship() {
        newProjectWithERModel();
        store = AppContext.ProjectAccess.getCurrentProject().doc;
        UPackage er = ERModelManager.getERModel(store);
        store.beginTransaction();
        EREntity order = (EREntity) ClassifierFactory.createEREntity(store, er, "Order");
        EREntity item = (EREntity) ClassifierFactory.createEREntity(store, er, "Item");
        store.commitTransaction();
        AppContext.SelectionAccess.select(Collections.singletonList(order), true);
        menu("CreateERAttributeFromPrj");
        assertEquals(1, order.getStructuralFeatures().size());
        assertTrue(order.getStructuralFeatures().get(0) instanceof ERAttribute);

        CreateMultiToMultiERRelationshipCommand relation = new CreateMultiToMultiERRelationshipCommand();
        relation.setSourceElement(order);
        relation.setTargetElement(item);
        run(relation);
        ERRelationship created = (ERRelationship) order.getChildrenRelationships().get(0);
        assertTrue(created.isMultiToMulti());
        assertTrue(item.getParentRelationships().contains(created));
    }

    @Test
    void job95DataTypesAreAddedAndRestoredToTheDefaults() {
        newProjectWithERModel();
        UPackage types = ERModelManager.getDataTypePackage();
        int builtIn = types.getOwnedElements().size();
        assertTrue(builtIn > 0);
        CreateERDataTypeCommand create = new CreateERDataTypeCommand();
        create.setDataTypeName("MONEY");
        run(create);
        assertEquals(builtIn + 1, types.getOwnedElements().size());
        menu("RestoreDefaultERDataType");
        assertEquals(builtIn, types.getOwnedElements().size());
    }

    @Test
    void job96EntitiesBecomeClassesWithTheirAttributes() {
        newProjectWithERModel();
        store = AppContext.ProjectAccess.getCurrentProject().doc;
        UPackage er = ERModelManager.getERModel(store);
        UModel root = ERModelManager.getProjectModel(store);
        store.beginTransaction();
        EREntity order = (EREntity) ClassifierFactory.createEREntity(store, er, "Order");
        store.commitTransaction();
        AppContext.SelectionAccess.select(Collections.singletonList(order), true);
        CreateERAttributeCommand attribute = new CreateERAttributeCommand();
        attribute.setAttributeLabel("id");
        run(attribute);
        assertEquals(1, order.getStructuralFeatures().size());

        ConvertERToUMLCommand convert = new ConvertERToUMLCommand();
        convert.setElements(Collections.singletonList(order));
        convert.setNamespace(root);
        run(convert);
        UClassifier copy = (UClassifier) convert.getResultMap().get(order);
        assertFalse(copy instanceof EREntity);
        assertSame(root, copy.getNamespace());
        assertEquals("Order", copy.getNameString());
        assertEquals("id", ((UAttribute) copy.getStructuralFeatures().get(0)).getNameString());
    }

    /** A new project, given its ER model as the ER commands make it when it has none. */
    private void newProjectWithERModel() {
        menu("CreateNewPrj");
        run(new CreateERModelCommand());
    }

    private UDiagram behaviour(SimpleDiagram simple) {
        store.beginTransaction();
        UDiagram d = simple.createDiagram(pkg);
        store.commitTransaction();
        return d;
    }

    private static DiagramView open(UDiagram d) {
        return AppContext.viewManager.openDiagramView(new DiagramViewInfo(d, new CoordinateConverter()));
    }

    /** A click of the diagram's create tool: the presentation the mode creates there. */
    private static IJomtPresentation click(DiagramView view, int x, int y) {
        List before = new ArrayList(view.getDiagram().getPresentations());
        MouseEvent event = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false);
        CommandManager.getInstance().execute(
            MouseCreateCommandFactory.dispatchCreateCommand(event, view, new CoordinateConverter(), null));
        List after = new ArrayList(view.getDiagram().getPresentations());
        after.removeAll(before);
        assertEquals(1, after.size());
        return (IJomtPresentation) after.get(0);
    }

    private UDiagram diagram(String type) {
        store.beginTransaction();
        UDiagramImp d = new UDiagramImp();
        store.addEntity(d);
        SimpleDiagram simple = new SimpleDiagram(store, d);
        simple.setNamespace(pkg, d);
        simple.setDiagramType(type);
        store.commitTransaction();
        return d;
    }

    private static void run(BaseCommand command) {
        CommandManager.getInstance().run(command);
    }

    /** As a menu item runs its command: by name, through the command manager. */
    private static void menu(String command) {
        CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager, 0, command, 0, 1));
    }
}
