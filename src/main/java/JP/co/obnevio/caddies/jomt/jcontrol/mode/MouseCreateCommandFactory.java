/*
 * Turns a mouse click on a diagram canvas into a CommandEvent that creates a shape at that spot.
 * dispatchCreateCommand picks a builder from the diagram's type string or class, and in some
 * branches also from the edition code or from whether the click landed inside a container. Each
 * builder converts the click from view to model coordinates through the CoordinateConverter and
 * prepares a new presentation or target. It fills a command with that, the diagram, an owning
 * container where one applies, and the Shift state, then wraps it in a CommandEvent carrying the
 * mouse event's source, id and modifiers. A null result means the click creates nothing. The
 * factory keeps no state of its own.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCompositeStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDfdProcessBoxFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEREntityCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFloatingMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNestedDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentationSetting;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.control.CreateActivityFromTemplateCommand;

import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.CoordinateConverter;

public class MouseCreateCommandFactory {
    private static final Logger logger = LoggerFactory.getLogger(MouseCreateCommandFactory.class);

    /**
     * Branches are tested in order, and type strings must match exactly. A branch whose edition
     * test fails falls through to the later ones. For example, an ER diagram outside edition P is
     * not caught by the ER branch and ends in the special-diagram handler if its type string is
     * non-null. The containingPresentation argument is the container under the click, or null on
     * empty canvas.
     */
    public static CommandEvent dispatchCreateCommand(MouseEvent event, DiagramView diagramView,
                                                     CoordinateConverter converter, IRectPresentation containingPresentation) {
        UDiagram diagram = diagramView.getDiagram();
        if ("Class Diagram".equals(diagram.getDiagramType())) {
            return createClassWithOwnerCommand(event, diagramView, converter, containingPresentation);
        } else if ("UseCase Diagram".equals(diagram.getDiagramType())) {
            return createUseCaseCommand(event, diagramView, converter, containingPresentation);
        } else if ("StateChart Diagram".equals(diagram.getDiagramType())) {
            return createCompositeStateCommand(event, diagramView, converter, containingPresentation);
        } else if (diagram instanceof UActivityDiagram) {
            if (com.fenralia.judebiz.model.BizDiagramChecker.isFlowChartDiagram(diagram)) {
                if (isEditionP()) {
                    return createActivityTemplateCommand(event, diagramView, converter);
                }
                return null;
            } else if (JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil.isDataFlowDiagram(diagram)) {
                if (isEditionP()) {
                    return createDfdProcessBoxCommand(event, diagramView, converter);
                }
                return null;
            }
            return createActionStateCommand(event, diagramView, converter);
        } else if (diagram instanceof USequenceDiagram || diagram instanceof UCollaborationDiagram) {
            return createClassifierRoleCommand(event, diagramView, converter);
        } else if ("Component Diagram".equals(diagram.getDiagramType())) {
            return createComponentCommand(event, diagramView, converter, containingPresentation);
        } else if ("Deployment Diagram".equals(diagram.getDiagramType())) {
            // Nodes are created only on empty canvas; a click inside any container yields null.
            if (containingPresentation == null) {
                return createNodeCommand(event, diagramView, converter);
            }
            return null;
        } else if ("CompositeStructure Diagram".equals(diagram.getDiagramType())) {
            // On empty canvas a class of type 1 is created. Inside a container a part is created
            // instead, and it is parented only when getClassifierContainer accepts that container.
            if (containingPresentation == null) {
                return createClassCommand(event, diagramView, converter);
            }
            return createPartCommand(event, diagramView, converter, containingPresentation);
        } else if (diagram instanceof UERDiagram && isEditionP()) {
            return createEntityCommand(event, diagramView, converter);
        } else if ("Requirement Diagram".equals(diagram.getDiagramType()) && isEditionP()) {
            return createRequirementCommand(event, diagramView, converter, containingPresentation);
        } else if (diagram instanceof UMindMapDiagram && !TaggedValueUtil.isSpecialDiagram(diagram) && !isEditionJ()) {
            return createMindMapTopicCommand(event, diagramView, converter);
        } else {
            // Every remaining diagram with a non-null type string goes to the reflectively loaded
            // handler; a null type string yields null.
            return diagram.getDiagramType() != null
                    ? createSpecialDiagramCommand(event, diagramView, converter, containingPresentation)
                    : null;
        }
    }

    /**
     * The class named by the jude.auto_create_for_special_dgm_util property needs a no-argument
     * constructor and a public method autoCreateComponetForSpecialDgm taking exactly (MouseEvent,
     * DiagramView, CoordinateConverter, IRectPresentation) and returning a CommandEvent. A fresh
     * instance is made on every click. Any exception, including a failed cast of the returned
     * value, is logged and yields null, so the click creates nothing.
     */
    private static CommandEvent createSpecialDiagramCommand(MouseEvent event, DiagramView diagramView,
                                                            CoordinateConverter converter, IRectPresentation containingPresentation) {
        // the handler class for other diagram types is configured by name
        String clazzName = JP.co.obnevio.caddies.jomt.jsystem.AppContext2.getProperties().getString("jude.auto_create_for_special_dgm_util");
        try {
            Class<?> clazz = Class.forName(clazzName);
            Method method = clazz.getMethod("autoCreateComponetForSpecialDgm", new Class[]{
                    MouseEvent.class, DiagramView.class, CoordinateConverter.class, IRectPresentation.class
            });
            return (CommandEvent) method.invoke(clazz.newInstance(), new Object[]{
                    event, diagramView, converter, containingPresentation
            });
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            return null;
        }
    }

    /**
     * The edition code must be non-null, since equals is called on it.
     */
    private static boolean isEditionP() {
        return JP.co.obnevio.caddies.jomt.jsystem.AppContext2.getEditionCode().equals("P");
    }

    /**
     * Same null requirement on the edition code as isEditionP.
     */
    private static boolean isEditionJ() {
        return JP.co.obnevio.caddies.jomt.jsystem.AppContext2.getEditionCode().equals("J");
    }

    /**
     * Class type 2 is set before PresentationInitializer runs, the reverse of the order in
     * createClassCommand. The parent is a package, model or subsystem under the click, or null.
     */
    private static CommandEvent createRequirementCommand(MouseEvent event, DiagramView diagramView,
                                                         CoordinateConverter converter, IRectPresentation containingPresentation) {
        CreateRequirementCommand cmd = new CreateRequirementCommand();
        IRequirementPresentation requirement = new RequirementPresentation();
        requirement.setClassType(2);
        PresentationInitializer.initialize(requirement);
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        initPresentationLocation(diagramView, requirement, new Pnt2d(x, y));
        cmd.setPresentation(requirement);
        cmd.setParent(getContainerForRequirement(containingPresentation));
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateRequirement", cmd, event.getModifiers());
    }

    /**
     * No presentation is built here: the command gets only the model point and the diagram. The
     * cast to UMindMapDiagram holds because dispatch reaches this builder only for mind maps.
     */
    private static CommandEvent createMindMapTopicCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter) {
        CreateFloatingMMTopicCommand cmd = new CreateFloatingMMTopicCommand();
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        cmd.setLocation(new Pnt2d(x, y));
        cmd.setDiagram((UMindMapDiagram) diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateFloatingMMTopic", cmd, event.getModifiers());
    }

    /**
     * Only a package, model or subsystem container owns the new requirement; any other container,
     * or none, gives a null parent.
     */
    private static IJomtPresentation getContainerForRequirement(IRectPresentation containingPresentation) {
        if (containingPresentation instanceof IPackagePresentation
                || containingPresentation instanceof IModelPresentation
                || containingPresentation instanceof ISubsystemPresentation) {
            return containingPresentation;
        }
        return null;
    }

    /**
     * Unlike the other builders, the entity is initialized with the diagram passed to
     * PresentationInitializer.initializeForDiagram. No parent is set.
     */
    private static CommandEvent createEntityCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter) {
        CreateEREntityCommand cmd = new CreateEREntityCommand();
        EREntityPresentation entity = new EREntityPresentation();
        PresentationInitializer.initializeForDiagram(diagramView.getDiagram(), entity);
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        initPresentationLocation(diagramView, entity, new Pnt2d(x, y));
        cmd.setPresentation(entity);
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateEntity", cmd, event.getModifiers());
    }

    /**
     * Reached only for a click on empty canvas in a composite structure diagram. Class type 1 is
     * set after initialization, and that is the value getClassifierContainer requires, so classes
     * made here can later own parts. No parent is set.
     */
    private static CommandEvent createClassCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter) {
        CreateClassCommand cmd = new CreateClassCommand();
        IClassifierPresentation classifier = new ClassifierPresentation();
        PresentationInitializer.initialize(classifier);
        classifier.setClassType(1);
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        initPresentationLocation(diagramView, classifier, new Pnt2d(x, y));
        cmd.setPresentation(classifier);
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateClass", cmd, event.getModifiers());
    }

    /**
     * The part presentation is not run through PresentationInitializer. Its parent stays null
     * unless the container is a class of type 1.
     */
    private static CommandEvent createPartCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter, IRectPresentation containingPresentation) {
        CreatePartCommand cmd = new CreatePartCommand();
        PartPresentation part = new PartPresentation();
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        initPresentationLocation(diagramView, part, new Pnt2d(x, y));
        cmd.setPresentation(part);
        cmd.setParent(getClassifierContainer(containingPresentation));
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreatePart", cmd, event.getModifiers());
    }

    /**
     * The node gets no parent, because dispatch calls this only when the click is outside every
     * container.
     */
    private static CommandEvent createNodeCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter) {
        CreateNodeCommand cmd = new CreateNodeCommand();
        NodePresentation node = new NodePresentation();
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        initPresentationLocation(diagramView, node, new Pnt2d(x, y));
        cmd.setPresentation(node);
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateNode", cmd, event.getModifiers());
    }

    /**
     * A component is nested only when it is dropped inside another component; otherwise the parent
     * is null.
     */
    private static CommandEvent createComponentCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter, IRectPresentation containingPresentation) {
        CreateComponentCommand cmd = new CreateComponentCommand();
        ComponentPresentation component = new ComponentPresentation();
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        initPresentationLocation(diagramView, component, new Pnt2d(x, y));
        cmd.setPresentation(component);
        cmd.setParent(getComponentContainer(containingPresentation));
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateComponent", cmd, event.getModifiers());
    }

    /**
     * Accepts only component presentations as owners; null and every other kind give null.
     */
    private static IJomtPresentation getComponentContainer(IRectPresentation containingPresentation) {
        if (containingPresentation instanceof IComponentPresentation) {
            return containingPresentation;
        }
        return null;
    }

    private static IJomtPresentation getClassifierContainer(IRectPresentation containingPresentation) {
        // Only a classifier presentation can own the part; any other kind leaves it unowned.
        // A part is parented only when the class type is 1, the value
        // createClassCommand assigns.
        if (containingPresentation instanceof IClassifierPresentation
                && ((IClassifierPresentation) containingPresentation).getClassType() == 1) {
            return containingPresentation;
        }
        return null;
    }

    /**
     * Sequence diagrams get a ClassifierRolePresentation. Other diagrams get an
     * ObjectPresentation, and ObjectPresentationSetting is switched on before initialization.
     */
    private static CommandEvent createClassifierRoleCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter) {
        CreateClassifierRoleCommand cmd = new CreateClassifierRoleCommand();
        IObjectPresentation role = null;
        UDiagram diagram = diagramView.getDiagram();
        if (diagram instanceof USequenceDiagram) {
            role = new ClassifierRolePresentation();
        } else {
            role = new ObjectPresentation();
            ObjectPresentationSetting.setEnabled(true);
        }
        PresentationInitializer.initialize(role);
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        Pnt2d loc = new Pnt2d(x, y);
        initPresentationLocation(diagramView, role, loc);
        // initPresentationLocation has already set the click point and depth, and here the
        // location is replaced. The click's x is kept but y is pinned at 30.0: a click mapped to
        // (120, 85) ends at (120, 30). The cast to IClassifierRolePresentation holds because this
        // branch built a ClassifierRolePresentation, and the lifeline length comes from
        // SequenceDiagramLayout for this diagram.
        if (diagram instanceof USequenceDiagram) {
            role.setLocation(new Pnt2d(loc.x,
                    30.0));
            ((IClassifierRolePresentation) role)
                    .setLifelineLength(SequenceDiagramLayout.getLifelineLength(diagram));
        }
        cmd.setPresentation(role);
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateClassifierRole", cmd, event.getModifiers());
    }

    /**
     * No presentation is prepared. A new UActionStateImp wrapped in a one-element set is the
     * command's target, and the command gets its own copy of the click point rather than loc
     * itself.
     */
    private static CommandEvent createDfdProcessBoxCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter) {
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        Pnt2d loc = new Pnt2d(x, y);
        Set set = new HashSet();
        set.add(new UActionStateImp());
        CreateDfdProcessBoxFromDgmCommand cmd = new CreateDfdProcessBoxFromDgmCommand();
        cmd.setTargets(set);
        cmd.setTargetDiagram(diagramView.getDiagram());
        cmd.setLocation(new Pnt2d(loc.getX(), loc.getY()));
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateDfdProcessBoxFromDgm", cmd, event.getModifiers());
    }

    /**
     * Returns null when ActivityDiagramLayout.canPlace rejects the point. The command gets no
     * diagram, its argument string "1,1" is passed through unchanged, and the CommandEvent carries
     * a null command name, unlike every other builder here.
     */
    private static CommandEvent createActivityTemplateCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter) {
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        Pnt2d loc = new Pnt2d(x, y);
        if (!ActivityDiagramLayout.canPlace(loc, (UActivityDiagram) diagramView.getDiagram())) {
            return null;
        }
        CreateActivityFromTemplateCommand cmd = new CreateActivityFromTemplateCommand();
        String temp = "1,1";
        cmd.setLocation(loc);
        cmd.setShiftDown(event.isShiftDown());
        cmd.setArgumentString(temp);
        return new CommandEvent(event.getSource(), event.getID(), null, cmd, event.getModifiers());
    }

    /**
     * The location is set directly instead of through initPresentationLocation. The placement
     * check comes first, so a rejected point returns null before any state lookup.
     */
    private static CommandEvent createActionStateCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter) {
        CreateActionStateCommand cmd = new CreateActionStateCommand();
        IActionStatePresentation actState = new ActionStatePresentation();
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        Pnt2d loc = new Pnt2d(x, y);
        UActivityDiagram ad = (UActivityDiagram) diagramView.getDiagram();
        if (!ActivityDiagramLayout.canPlace(loc, ad)) {
            return null;
        }
        // The state machine's top state is fetched only to tell a real nested composite apart from
        // the diagram's root.
        UCompositeState top = (UCompositeState) ad.getStateMachine().getTop();
        UCompositeState parent = CompositeStateUtil.getCompositeStateAt(ad, loc);
        actState.setLocation(loc);
        // Inside a nested composite, the depth is one less than the depth of that composite's
        // first presentation; for example, a parent drawn at depth 5 gives 4. Otherwise the depth
        // is one less than the diagram's minimum. The parent state passed on can be null or the
        // top state. The nested branch needs the parent to have at least one presentation.
        if (parent != null && parent != top) {
            actState.setDepth(((IStateVertexPresentation) (parent.getPresentations().get(0))).getDepth() - 1);
        } else {
            actState.setDepth(PresentationUtil.getMinDepth(ad) - 1);
        }
        cmd.setPresentation(actState);
        cmd.setDiagram(ad);
        cmd.setShiftDown(event.isShiftDown());
        cmd.setParentState(parent);
        return new CommandEvent(event.getSource(), event.getID(), "CreateActionState", cmd, event.getModifiers());
    }

    /**
     * All-action visibility comes from the uml.state.action_visibility view setting, and the
     * height is fixed at 50.0 before placement. A parent state is found only when the click lies
     * inside a composite-state presentation.
     */
    private static CommandEvent createCompositeStateCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter, IRectPresentation containingPresentation) {
        CreateCompositeStateCommand cmd = new CreateCompositeStateCommand();
        ICompositeStatePresentation compositePresentation = new CompositeStatePresentation();
        boolean allVisible = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ViewList.getBoolean("uml.state.action_visibility");
        compositePresentation.setAllActionVisibility(allVisible);
        compositePresentation.setHeight(50.0);
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        Pnt2d loc = new Pnt2d(x, y);
        initPresentationLocation(diagramView, compositePresentation, loc);
        cmd.setPresentation(compositePresentation);
        cmd.setParentState(getParentCompositeState(containingPresentation, loc));
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateCompositeState", cmd, event.getModifiers());
    }

    /**
     * The composite state is looked up at the click point in the container's own diagram, cast to
     * UStateChartDiagram. It returns null when the container is not a composite-state presentation
     * or when no state is found there.
     */
    private static UCompositeState getParentCompositeState(IRectPresentation containingPresentation, Pnt2d location2d) {
        if (containingPresentation instanceof ICompositeStatePresentation) {
            UStateChartDiagram d = (UStateChartDiagram) containingPresentation.getDiagram();
            return CompositeStateUtil.getCompositeStateAt(d, location2d);
        }
        return null;
    }

    /**
     * The use case is owned by a package, model or subsystem under the click; otherwise its parent
     * is null.
     */
    private static CommandEvent createUseCaseCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter, IRectPresentation containingPresentation) {
        CreateUseCaseCommand cmd = new CreateUseCaseCommand();
        UseCasePresentation useCase = new UseCasePresentation();
        PresentationInitializer.initialize(useCase);
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        initPresentationLocation(diagramView, useCase, new Pnt2d(x, y));
        cmd.setPresentation(useCase);
        cmd.setParent(getContainerForUseCase(containingPresentation));
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateUseCase", cmd, event.getModifiers());
    }

    /**
     * Same owner rule as for requirements and classes: a package, model or subsystem, else null.
     */
    private static IJomtPresentation getContainerForUseCase(IRectPresentation containingPresentation) {
        if (containingPresentation instanceof IPackagePresentation
                || containingPresentation instanceof IModelPresentation
                || containingPresentation instanceof ISubsystemPresentation) {
            return containingPresentation;
        }
        return null;
    }

    /**
     * Used for class diagrams. Unlike createClassCommand it leaves the class type as
     * PresentationInitializer set it, and it can attach the class to a package, model or
     * subsystem.
     */
    private static CommandEvent createClassWithOwnerCommand(MouseEvent event, DiagramView diagramView, CoordinateConverter converter, IRectPresentation containingPresentation) {
        CreateClassCommand cmd = new CreateClassCommand();
        ClassifierPresentation classifier = new ClassifierPresentation();
        PresentationInitializer.initialize(classifier);
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        initPresentationLocation(diagramView, classifier, new Pnt2d(x, y));
        cmd.setPresentation(classifier);
        cmd.setParent(getContainerForClass(containingPresentation));
        cmd.setDiagram(diagramView.getDiagram());
        cmd.setShiftDown(event.isShiftDown());
        return new CommandEvent(event.getSource(), event.getID(), "CreateClass", cmd, event.getModifiers());
    }

    /**
     * Any container other than a package, model or subsystem, including a class, leaves the new
     * class unowned.
     */
    private static IJomtPresentation getContainerForClass(IRectPresentation containingPresentation) {
        if (containingPresentation instanceof IPackagePresentation
                || containingPresentation instanceof IModelPresentation
                || containingPresentation instanceof ISubsystemPresentation) {
            return containingPresentation;
        }
        return null;
    }

    /**
     * The point must already be in model coordinates. The depth is one below the diagram's current
     * minimum, so if the lowest existing depth is 0 the new shape gets -1.
     */
    private static void initPresentationLocation(DiagramView diagramView, ILabelPresentation presentation,
                                                 Pnt2d pnt) {
        presentation.setLocation(pnt);
        presentation.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);
    }

    /**
     * Public entry for opening the diagram nested in a submachine state. It uses the
     * presentation's model and ignores the click position.
     */
    public static CommandEvent createOpenNestedDiagramCommand(MouseEvent e,
                                                              ISubmachineStatePresentation presentation) {
        OpenNestedDiagramCommand openCmd = new OpenNestedDiagramCommand();
        openCmd.setModel(presentation.getModel());
        CommandEvent commandEvent = new CommandEvent(e.getSource(), e.getID(), "OpenNestedDiagram",
                openCmd, e.getModifiers());
        return commandEvent;
    }
}
