/*
 * Adds activity-diagram elements through the public editor API by turning each request into an
 * internal model command. A typical create method rejects bad arguments and runs
 * checkTargetDiagram. It then builds a presentation with a location and sometimes a default size,
 * and hands it to a command along with the name, the diagram from getActivityDiagram and usually
 * the top composite state. The command runs with setUseTransaction(false), and the internal
 * presentation is converted back through ElementConverter. createActivityDiagram instead creates a
 * diagram and stores it with setDiagram, and command failures are rethrown as
 * InvalidEditingException keyed "badTransaction" or "hasException".
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActivityDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActivityParameterNodeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFinalStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInitialStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInputPinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMergeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectFlowStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateOutputPinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubactivityStateFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubmachineStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSwimlaneCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityParameterNodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortLocationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.OutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeGeometry;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.ActivityDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IAction;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IObjectNode;
import com.fenralia.jude.api.inf.model.IPartition;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUseCase;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Inherits the target field, setDiagram/getDiagram, the check helpers and the transition and
 * pseudostate builders from AbstractDiagramEditor; the overrides below narrow those checks to
 * activity diagrams.
 */
public class ActivityDiagramEditorImpl extends AbstractDiagramEditor implements ActivityDiagramEditor {

	/**
	 * Creates an activity diagram owned by namedElement and makes it this editor's current
	 * diagram, so later create calls place their elements on it. A null owner or name gives
	 * "parameterError". The name, validity and editability checks run before isValidOwner, so an
	 * owner that fails checkEditable and is also unsuitable reports the editability failure first.
	 */
	public IActivityDiagram createActivityDiagram(INamedElement namedElement, String name) throws InvalidEditingException {
		if (namedElement == null || name == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		checkName(name);
		checkElementValid(namedElement);
		checkEditable(namedElement);

		if (!isValidOwner(namedElement)) {
			throw new InvalidEditingException("invalidOwner", "Owner is invalid.");
		}

		CreateActivityDiagramFromPrjCommand command = new CreateActivityDiagramFromPrjCommand();
		JomtEntityStore entityStore = AppContext.ProjectAccess.getCurrentProject().doc;
		try {
			command.setInteractive(false);

			// namedElement must be an ElementWrapper; any other implementation throws
			// ClassCastException here, which the last catch turns into "hasException" carrying
			// that exception's message.
			command.setOwner(((ElementWrapper) namedElement).getUModelElement());
			command.setDiagramName(name);

			command.createDiagram(entityStore);
		} catch (IllegalModelTypeException ex) {
			throw new InvalidEditingException("illegalModelType", "Please check the model type.");
		} catch (BadTransactionException ex) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException", ex.getMessage());
		}

		// Reached only when createDiagram returned normally, so the command holds the new
		// UDiagram, which is wrapped as the API-level IActivityDiagram.
		UDiagram diagram = command.getDiagram();
		IActivityDiagram adiagram = (IActivityDiagram) ElementConverter.getInstance().toElement(diagram);
		// Stores the new diagram as the editor's current diagram, which getActivityDiagram unwraps
		// for later calls.
		setDiagram(adiagram);

		return adiagram;
	}

	/**
	 * Creates a swimlane under parent, with target as its same-level neighbour; both are optional.
	 * Each one given must be a swimlane with the requested orientation, and when both are given,
	 * target's partition must be in the sub-group list of parent's partition. With only target,
	 * the parent is found from target's super partition. With no target, the neighbour defaults to
	 * the last sub-swimlane of parent, or of the root partition for that orientation. Neighbour
	 * and parent decide the drop point.
	 */
	public INodePresentation createPartition(INodePresentation parent, INodePresentation target, String name, boolean isHorizontal) throws InvalidEditingException, InvalidUsingException {
		ISwimlanePresentation parentPresentation = null;
		ISwimlanePresentation sameLevelPresentation = null;
		if (parent != null) {
			// parent must be a NodePresentationAdapter; this cast and the one below for target run
			// outside the try, so a wrong implementation surfaces as an unwrapped
			// ClassCastException.
			IUPresentation preentation = ((NodePresentationAdapter) parent).getPresentation();
			if (!(preentation instanceof ISwimlanePresentation)) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
			parentPresentation = (ISwimlanePresentation) preentation;
			// A vertical lane cannot be nested in a horizontal one or the reverse; mismatched
			// orientation is a "parameterError".
			if (parentPresentation.isHorizontal() != isHorizontal) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");

			}
		}
		if (target != null) {
			IUPresentation preentation = ((NodePresentationAdapter) target).getPresentation();
			if (!(preentation instanceof ISwimlanePresentation)) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
			sameLevelPresentation = (ISwimlanePresentation) preentation;
			if (sameLevelPresentation.isHorizontal() != isHorizontal) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");

			}
			// contains compares the model partitions, not presentations, so target's partition
			// must be listed in getSubGroup of parent's partition.
			if (parentPresentation != null) {
				List<UPartition> list = ((UPartition) parentPresentation.getModel()).getSubGroup();
				if (!list.contains(((UPartition) sameLevelPresentation.getModel()))) {
					throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
				}
			} else {
				// With no parent given, the parent swimlane becomes the presentation of target's
				// super partition that lies on target's diagram. If several match, the last one
				// wins; if none match, parentPresentation stays null and the command gets no
				// parent.
				IPartition superPartition = ((IPartition) target.getModel()).getSuperPartition();
				for (IPresentation ipre : superPartition.getPresentations()) {
					if (ipre.getDiagram().equals(target.getDiagram())) {
						parentPresentation = (ISwimlanePresentation) ((NodePresentationAdapter) ipre).getPresentation();
					}
				}
			}
		}
		UActivityDiagram activityDiagram = getActivityDiagram();
		// TARGET入力しない場合
		if (sameLevelPresentation == null) {
			if (parentPresentation != null) {

				sameLevelPresentation = JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout.getLastSubSwimlane(parentPresentation);

			} else {
				// Without a parent, the root partition for this orientation stands in; if the
				// diagram has none, both stay null and calculatePartitionLocation returns (0, 0).
				UPartition p = JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout.getRootPartition(activityDiagram, isHorizontal);
				if (p != null) {
					// Only the root partition's first presentation is used, and it must be a
					// swimlane; an empty presentation list throws IndexOutOfBoundsException.
					ISwimlanePresentation pPre = (ISwimlanePresentation) p.getPresentations().get(0);
					if (pPre != null) {
						sameLevelPresentation = JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout.getLastSubSwimlane(pPre);
					}
				}
			}
		}
		CreateSwimlaneCommand command = new CreateSwimlaneCommand();
		Pnt2d location = calculatePartitionLocation(parentPresentation, sameLevelPresentation);
		// Width 0 and height 600 are given in vertical terms; createSwimlanePresentation swaps
		// them for a horizontal lane, giving width 600 and height 0.
		SwimlanePresentation presentation = createSwimlanePresentation(location, 0, 600, isHorizontal);
		try {
			command.setPresentation(presentation);
			command.setDiagram(activityDiagram);
			command.setParentPresentation(parentPresentation);
			command.setName(name);
			command.setInteractive(false);
			command.setUseTransaction(false);
			command.execute();
		} catch (BadTransactionException ex) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception ex) {
			// Unlike createActivityDiagram, this path reports a fixed message instead of the
			// original exception's.
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}

		// The result is built from the command's created presentation rather than from the object
		// passed to setPresentation.
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(command.getCreatedPresentation());
		return p;
	}

	/**
	 * Picks a drop point for a new swimlane inside an existing lane; the same-level target wins
	 * over the parent, and with neither the point is the origin. For a vertical target with maxX
	 * 300, width 90, minY 0 and name-block height 30, x = 300 - 90/3 = 270 and y = 0 + 30/3 = 10.
	 * That point lies in the right third of the target's name block; a horizontal target mirrors
	 * this along the other axis.
	 */
	private Pnt2d calculatePartitionLocation(ISwimlanePresentation parent, ISwimlanePresentation target) {
		Double x = 0.0d;
		Double y = 0.0d;
		if (target != null) {
			if (!target.isHorizontal()) {

				x = target.getMaxX() - target.getWidth() / 3.0d;
				y = target.getMinY() + target.getMyNameBlockHeight() / 3.0d;
			} else {
				x = target.getMinX() + target.getMyNameBlockHeight() / 3.0d;
				y = target.getMaxY() - target.getHeight() / 3.0d;
			}
		} else if (parent != null) {
			// For a parent, the point lies a third of the way into the parent past its name block;
			// for a vertical parent with minX 0, width 90, minY 0, name block 30 and height 600,
			// that gives (30, 230).
			if (!parent.isHorizontal()) {
				x = parent.getMinX() + parent.getWidth() / 3.0d;
				y = parent.getMinY() + parent.getMyNameBlockHeight() + parent.getHeight() / 3.0d;
			} else {
				x = parent.getMinX() + parent.getMyNameBlockHeight() + parent.getWidth() / 3.0d;
				y = parent.getMinY() + parent.getHeight() / 3.0d;
			}
		}
		return new Pnt2d(x, y);
	}

	/**
	 * width and height describe a vertical lane; for a horizontal one the two are swapped, so
	 * (location, 0, 600, true) gives width 600 and height 0.
	 */
	private SwimlanePresentation createSwimlanePresentation(Pnt2d location, double width, double height, boolean horizontal) {
		SwimlanePresentation swimlanePresentation = new SwimlanePresentation();
		swimlanePresentation.setLocation(location);
		if (horizontal) {
			swimlanePresentation.setWidth(height);
			swimlanePresentation.setHeight(width);
		} else {
			swimlanePresentation.setWidth(width);
			swimlanePresentation.setHeight(height);
		}
		swimlanePresentation.setHorizontal(horizontal);

		return swimlanePresentation;
	}

	/**
	 * Creates an initial node under the top composite state of the current diagram's state
	 * machine. A null name or location gives "parameterError" and an empty name gives
	 * "noNameError". Both checks run before checkTargetDiagram, so argument errors are reported
	 * even when no diagram is set.
	 */
	public INodePresentation createInitialNode(String name, Point2D location) throws InvalidEditingException {
		if (name == null || location == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();

		// New nodes become children of the state machine's top state; the cast requires that top
		// state to be a UCompositeState.
		UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
		IPseudoStatePresentation presentation = new InitialStatePresentation();
		presentation.setLocation(new Pnt2d(location.getX(), location.getY()));
		// The size comes from the presentation's own initial width and height.
		presentation.setWidth(presentation.getInitialWidth());
		presentation.setHeight(presentation.getInitialHeight());
		try {
			CreateInitialStateCommand command = new CreateInitialStateCommand();
			command.setUseTransaction(false);
			command.setPresentation(presentation);
			command.setName(name);
			command.setParentState(top);
			command.setDiagram(diagram);

			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
		// The same presentation object given to the command is converted, so the result carries
		// whatever the command set on it.
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
		return p;
	}

	/**
	 * Builds a flow final node as an action state with action type "flow_final_node" and notation
	 * type 1, not as a final state. Its size is the default registered for that stereotype name;
	 * when StereotypeGeometry has no entry, the presentation's size is left unchanged.
	 */
	public INodePresentation createFlowFinalNode(String name, Point2D point) throws InvalidEditingException {
		if (name == null || point == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();
		UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
		IActionStatePresentation presentation = new ActionStatePresentation();
		presentation.setLocation(new Pnt2d(point.getX(), point.getY()));
		StereotypeGeometry observer = StereotypeGeometry.forName("flow_final_node");
		if (observer != null) {
			presentation.setWidth(observer.getDefaultSize().x);
			presentation.setHeight(observer.getDefaultSize().y);
		}
		try {
			CreateActionStateCommand command = new CreateActionStateCommand();
			command.setUseTransaction(false);
			command.setPresentation(presentation);
			command.setActionType("flow_final_node");
			command.setNotationType(1);
			command.setParentState(top);
			command.setDiagram(diagram);
			command.setName(name);
			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
		return p;
	}

	/**
	 * Creates a final state with FinalStatePresentation and CreateFinalStateCommand; the argument
	 * checks and the top-state parent follow createInitialNode.
	 */
	public INodePresentation createFinalNode(String name, Point2D location) throws InvalidEditingException {
		if (name == null || location == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();
		UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
		IFinalStatePresentation presentation = new FinalStatePresentation();
		presentation.setLocation(new Pnt2d(location.getX(), location.getY()));
		presentation.setWidth(presentation.getWidth());
		presentation.setHeight(presentation.getHeight());
		try {
			CreateFinalStateCommand command = new CreateFinalStateCommand();
			command.setUseTransaction(false);
			command.setPresentation(presentation);
			command.setName(name);
			command.setParentState(top);
			command.setDiagram(diagram);

			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
		return p;
	}

	/**
	 * Creates a plain action: no action type, notation type or size is set, so those come from the
	 * presentation and command defaults.
	 */
	public INodePresentation createAction(String name, Point2D location) throws InvalidEditingException {
		if (name == null || location == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();
		UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
		IActionStatePresentation presentation = new ActionStatePresentation();
		presentation.setLocation(new Pnt2d(location.getX(), location.getY()));
		try {
			CreateActionStateCommand command = new CreateActionStateCommand();
			command.setUseTransaction(false);
			command.setPresentation(presentation);
			command.setName(name);
			command.setParentState(top);
			command.setDiagram(diagram);

			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
		return p;
	}

	/**
	 * Creates a call-behaviour action as a subactivity state whose submachine is diagramBehavior's
	 * activity; a null diagramBehavior is allowed and leaves the submachine unset. Passing the
	 * editor's own current diagram gives "sameDiagramError"; that check compares references and
	 * runs before checkTargetDiagram. The command builds presentations from a one-element set, and
	 * the first one produced is both updated and returned.
	 */
	public INodePresentation createCallBehaviorAction(String name, IActivityDiagram diagramBehavior, Point2D point) throws InvalidEditingException {
		if (name == null || point == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
		if (diagramBehavior == this.getDiagram()) {
			throw new InvalidEditingException("sameDiagramError", "A SubmachineState cannot be created on the same diagram.");
		}

		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();

		ISubmachineStatePresentation presentation = new SubactivityStatePresentation();
		Pnt2d p2d = new Pnt2d(point.getX(), point.getY());
		presentation.setLocation(p2d);

		CreateSubmachineStateCommand command = new CreateSubactivityStateFromDgmCommand();
		// The set holds a fresh action state that is only given the name before it goes to
		// setTargets and createPresentations.
		Set<UActionStateImp> selectedStates = new HashSet<UActionStateImp>();
		UActionStateImp actionStateImp = new UActionStateImp();
		actionStateImp.setNameString(name);
		selectedStates.add(actionStateImp);

		// The parent state is whatever composite state CompositeStateUtil finds at the drop point,
		// not necessarily the top state.
		UCompositeState parentChild = CompositeStateUtil.getCompositeStateAt(diagram, p2d);
		UCompositeState parent = (UCompositeState) diagram.getActivityGraph().getTop();
		List results = new ArrayList();
		JomtEntityStore entityStore = AppContext.ProjectAccess.getCurrentProject().doc;
		try {
			command.setTargetDiagram(diagram);
			command.setTargets(selectedStates);
			command.setLocation(p2d);
			command.setContainer((IRectPresentation) null);
			command.setParentState(parentChild);
			// createPresentations receives the current project's entity store and the same set
			// passed to setTargets.
			command.createPresentations(entityStore, selectedStates);
			results = command.getPresentations();
			// The first created presentation must be an ISubactivityStatePresentation; its
			// submachine state's simple-UML wrapper receives the submachine link below.
			SimpleSubactivityState simpleSubmachineState = (SimpleSubactivityState) SimpleUmlUtil.getSimpleUml(((ISubactivityStatePresentation) results.get(0)).getSubmachineState());
			if (diagramBehavior != null) {
				// diagramBehavior.getActivity() must be an ActivityWrapper so its model element
				// can be unwrapped; otherwise the ClassCastException becomes "hasException".
				simpleSubmachineState.setSubmachine(((ActivityWrapper) diagramBehavior.getActivity()).getUModelElement());
			}
		} catch (BadTransactionException ex) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
		// If createPresentations returned an empty list, the earlier get(0) already threw inside
		// the try, so this is only reached with at least one element.
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation((UPresentation) results.get(0));
		return p;
	}

	/**
	 * Extends the inherited checks: target must be set, its UDiagram must report the type
	 * "Activity Diagram", and it must be editable. A missing target and a null type both give
	 * "noTargetDiagram", any other type gives "illegalDiagramType", and editability is checked
	 * last.
	 */
	@Override
	protected void checkTargetDiagram() throws InvalidEditingException {
		super.checkTargetDiagram();
		if (target == null) {
			throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
		}
		// target must be a DiagramAdapter for this cast.
		String type = (((DiagramAdapter) target).getUDiagram()).getDiagramType();
		if (type == null) {
			throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
		}
		// Same string that getSupportedDiagramType returns.
		if (!"Activity Diagram".equals(type)) {
			throw new InvalidEditingException("illegalDiagramType", "Diagram type is illegal.");
		}
		checkEditable(target);
	}

	/**
	 * Creates an input or output pin on an action's presentation and otherwise follows
	 * createObjectFlowNode. A null location defaults to the parent's location. In either case
	 * getNearestPinLocation moves the point relative to the parent's label presentation before the
	 * command sees it.
	 */
	public INodePresentation createPin(String name, IClass classifier, boolean isInput, INodePresentation parent, Point2D location) throws InvalidEditingException {
		checkPresentation(parent);
		// parent must present an action; other model types or null give "parameterError".
		if (parent == null || !(parent.getModel() instanceof IAction)) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (location == null) {
			location = parent.getLocation();
		}
		// The action's internal presentation must be an ILabelPresentation; it is used both to
		// place the pin and as the command's owner.
		ILabelPresentation basePre = (ILabelPresentation) ((NodePresentationAdapter) parent).getUPresentation();
		IPinPresentation presentation = isInput ? new InputPinPresentation() : new OutputPinPresentation();
		Pnt2d pnt = presentation.getNearestPinLocation(new Pnt2d(location.getX(), location.getY()), basePre);

		// CreatePinCommand is assignable to createObjectFlowNode's CreateObjectFlowStateCommand
		// parameter, so pins reuse the object-node path, with the owner set here first.
		CreatePinCommand command = isInput ? new CreateInputPinCommand() : new CreateOutputPinCommand();
		command.setOwnerPresentation(basePre);
		return createObjectFlowNode(presentation, command, name, classifier, pnt);
	}

	/**
	 * Creates a standalone object node with a fresh presentation and command; all checks happen in
	 * createObjectFlowNode.
	 */
	public INodePresentation createObjectNode(String name, IClass type, Point2D point) throws InvalidEditingException {
		return createObjectFlowNode(new ObjectFlowStatePresentation(), new CreateObjectFlowStateCommand(), name, type, point);
	}

	/**
	 * Shared by object nodes and pins. It checks the target diagram, then the arguments, places
	 * the presentation, runs the command under the activity graph's top composite state, and
	 * finally sets the new node's base type. Unlike the action creators, an empty name is not
	 * rejected here, and a null type passes the instanceof tests and goes to setBase unchanged.
	 */
	private INodePresentation createObjectFlowNode(IObjectFlowStatePresentation presentation, CreateObjectFlowStateCommand command, String name, IClass type, Point2D point) throws InvalidEditingException {
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();
		// Requirement, test case and use case classifiers are not accepted as the node's type.
		if (name == null || point == null || type instanceof IRequirement || type instanceof ITestCase || type instanceof IUseCase) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		presentation.setLocation(new Pnt2d(point.getX(), point.getY()));
		try {
			command.setName(name);
			command.setDiagram(diagram);
			command.setPresentation(presentation);
			// This takes the top state from getActivityGraph(), whereas the action creators take
			// it from getStateMachine().
			UCompositeState top = (UCompositeState) diagram.getActivityGraph().getTop();
			command.setCompositeState(top);
			command.setUseTransaction(false);
			command.execute();
			// setBase runs after execute but still inside the try, so its failure is reported as
			// "hasException" with its own message even though the command has already run.
			INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
			IObjectNode node = (IObjectNode) p.getModel();
			node.setBase(type);
			return p;
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}

	/**
	 * Creates an activity parameter node attached to the diagram frame. point may be null and then
	 * defaults to the frame's location. PortLocationUtil.adjustLocation then moves the point
	 * relative to the frame, using the presentation's width and height. Type rules match
	 * createObjectFlowNode, and the base type is set after the command runs.
	 */
	public INodePresentation createActivityParameterNode(String name, IClass type, Point2D point) throws InvalidEditingException {
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();
		if (name == null || type instanceof IRequirement || type instanceof ITestCase || type instanceof IUseCase) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		// The frame from SimpleDiagram.getFramePresentation serves as the location default, the
		// adjustment reference and the command's frame.
		ILabelPresentation parent = SimpleDiagram.getFramePresentation(diagram);
		if (point == null) {
			point = parent.getLocation();
		}
		IActivityParameterNodePresentaion presentation = new ActivityParameterNodePresentation();
		Pnt2d p = new Pnt2d(point.getX(), point.getY());
		presentation.setLocation(PortLocationUtil.adjustLocation(p, parent, presentation.getWidth(), presentation.getHeight()));
		CreateActivityParameterNodeCommand command = new CreateActivityParameterNodeCommand();
		try {
			command.setName(name);
			command.setDiagram(diagram);
			command.setPresentation(presentation);
			command.setFramePresentation(parent);
			command.setUseTransaction(false);
			command.execute();
			INodePresentation p2 = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
			IObjectNode node = (IObjectNode) p2.getModel();
			node.setBase(type);
			return p2;
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}

	/**
	 * Creates a send-signal action: an action state with action type "signal sending" and notation
	 * type 1 set on the presentation, with the usual checks and top-state parent.
	 */
	public INodePresentation createSendSignalAction(String name, Point2D point) throws InvalidEditingException {
		if (name == null || point == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();
		UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
		IActionStatePresentation presentation = new ActionStatePresentation();
		presentation.setLocation(new Pnt2d(point.getX(), point.getY()));
		presentation.setNotationType(1);
		try {
			CreateActionStateCommand command = new CreateActionStateCommand();
			command.setUseTransaction(false);
			command.setPresentation(presentation);
			command.setName(name);
			command.setParentState(top);
			command.setDiagram(diagram);
			command.setActionType("signal sending");

			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
		return p;
	}

	/**
	 * Same as createSendSignalAction except that the action type is "signal receipt".
	 */
	public INodePresentation createAcceptEventAction(String name, Point2D point) throws InvalidEditingException {
		if (name == null || point == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();
		UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
		IActionStatePresentation presentation = new ActionStatePresentation();
		presentation.setLocation(new Pnt2d(point.getX(), point.getY()));
		presentation.setNotationType(1);
		try {
			CreateActionStateCommand command = new CreateActionStateCommand();
			command.setUseTransaction(false);
			command.setPresentation(presentation);
			command.setName(name);
			command.setParentState(top);
			command.setDiagram(diagram);
			command.setActionType("signal receipt");

			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
		return p;
	}

	/**
	 * Creates an accept-time-event action with action type "accept_time_event". Notation type 1 is
	 * set on both presentation and command, and the size comes from that stereotype's default
	 * geometry when StereotypeGeometry has one.
	 */
	public INodePresentation createAcceptTimeEventAction(String name, Point2D point) throws InvalidEditingException {
		if (name == null || point == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();
		UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
		IActionStatePresentation presentation = new ActionStatePresentation();
		presentation.setLocation(new Pnt2d(point.getX(), point.getY()));
		presentation.setNotationType(1);
		StereotypeGeometry observer = StereotypeGeometry.forName("accept_time_event");
		if (observer != null) {
			presentation.setWidth(observer.getDefaultSize().x);
			presentation.setHeight(observer.getDefaultSize().y);
		}
		try {
			CreateActionStateCommand command = new CreateActionStateCommand();
			command.setUseTransaction(false);
			command.setPresentation(presentation);
			command.setName(name);
			command.setParentState(top);
			command.setDiagram(diagram);
			command.setActionType("accept_time_event");
			command.setNotationType(1);
			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
		return p;
	}

	/**
	 * Creates a control flow by delegating to the inherited createTransition and converting the
	 * resulting TransitionPresentation; no checks run here.
	 */
	public ILinkPresentation createFlow(INodePresentation source, INodePresentation target) throws InvalidEditingException {
		TransitionPresentation presentation = createTransition(source, target);
		ILinkPresentation p = (ILinkPresentation) ElementConverter.getInstance().toPresentation(presentation);
		return p;
	}

	/**
	 * Reports the same diagram type string that checkTargetDiagram compares against.
	 */
	@Override
	protected String getSupportedDiagramType() {
		return "Activity Diagram";
	}

	/**
	 * Creates a decision/merge node through the inherited createPseudostate, supplying a
	 * MergePresentation and a CreateMergeCommand.
	 */
	public INodePresentation createDecisionMergeNode(INodePresentation upperNode, Point2D location) throws InvalidEditingException {
		return createPseudostate(upperNode, location, new MergePresentation(), new CreateMergeCommand());
	}

	/**
	 * Limits parents to partitions: null means no parent and passes, a partition passes after
	 * checkPresentation, and anything else gives "invalidParent".
	 */
	@Override
	protected void checkParentPresentation(INodePresentation presentation) throws InvalidEditingException {
		if (presentation == null) {
			return;
		}
		IElement model = presentation.getModel();
		checkPresentation(presentation);
		if (model instanceof IPartition) {
			return;
		}
		throw new InvalidEditingException("invalidParent", "Parent is invalid.");
	}

	/** The parent of a decision, fork or join on an activity diagram is a partition, as above. */
	@Override
	protected void checkParentState(INodePresentation parentState) throws InvalidEditingException {
		checkParentPresentation(parentState);
	}

	/**
	 * Creates a process action with action type "process" and notation type 1 on the presentation;
	 * no size is set.
	 */
	public INodePresentation createProcess(String name, Point2D location) throws InvalidEditingException {
		if (name == null || location == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();

		UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
		IActionStatePresentation presentation = new ActionStatePresentation();
		presentation.setLocation(new Pnt2d(location.getX(), location.getY()));
		presentation.setNotationType(1);
		try {
			CreateActionStateCommand command = new CreateActionStateCommand();
			command.setUseTransaction(false);
			command.setPresentation(presentation);
			command.setName(name);
			command.setParentState(top);
			command.setDiagram(diagram);
			command.setActionType("process");
			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
		return p;
	}

	/**
	 * Passes the explicit x and y unchanged to the inherited createForkPseudostate; the
	 * two-argument overload below uses createForkAt instead.
	 */
	public INodePresentation createForkNode(INodePresentation upperNode, Point2D location, double x, double y) throws InvalidEditingException {
		return super.createForkPseudostate(upperNode, location, x, y);
	}

	/**
	 * Join counterpart of the overload above, delegating to createJoinPseudostate.
	 */
	public INodePresentation createJoinNode(INodePresentation upperNode, Point2D location, double x, double y) throws InvalidEditingException {
		return super.createJoinPseudostate(upperNode, location, x, y);
	}

	/**
	 * Without extra coordinates, creation goes through the inherited createForkAt.
	 */
	public INodePresentation createForkNode(INodePresentation upperNode, Point2D location) throws InvalidEditingException {
		return super.createForkAt(upperNode, location);
	}

	/**
	 * Join counterpart, going through createJoinAt.
	 */
	public INodePresentation createJoinNode(INodePresentation upperNode, Point2D location) throws InvalidEditingException {
		return super.createJoinAt(upperNode, location);
	}

	/**
	 * Creates a connector as an action state of type "internal_connector" with notation type 1.
	 * Its size uses the "flow_final_node" geometry, the same default createFlowFinalNode applies.
	 */
	public INodePresentation createConnector(String name, Point2D location) throws InvalidEditingException {
		if (name == null || location == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		if (name.equals("")) {
			throw new InvalidEditingException("noNameError", "Name of the element should be input.");
		}
		checkTargetDiagram();
		UActivityDiagram diagram = getActivityDiagram();
		UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
		IActionStatePresentation presentation = new ActionStatePresentation();
		presentation.setLocation(new Pnt2d(location.getX(), location.getY()));

		StereotypeGeometry observer = StereotypeGeometry.forName("flow_final_node");
		if (observer != null) {
			presentation.setWidth(observer.getDefaultSize().x);
			presentation.setHeight(observer.getDefaultSize().y);
		}
		try {
			CreateActionStateCommand command = new CreateActionStateCommand();
			command.setUseTransaction(false);
			command.setPresentation(presentation);
			command.setActionType("internal_connector");
			command.setNotationType(1);
			command.setName(name);
			command.setParentState(top);
			command.setDiagram(diagram);
			command.execute();
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", "An exception has occurred.");
		}
		INodePresentation p = (INodePresentation) ElementConverter.getInstance().toPresentation(presentation);
		return p;
	}

	/**
	 * Creates a dependency between two connectable node presentations, checking both ends with
	 * isConnectableNode and checkPresentation. The name is passed through
	 * NameFormatter.format(name, 0) and applied only when the result is non-null. Name, stereotype
	 * and constraint visibility are read from the application view settings before the command
	 * runs. UMLSemanticsException and general exceptions keep their message when rewrapped.
	 */
	public ILinkPresentation createDependency(String name, INodePresentation source, INodePresentation target) throws InvalidEditingException {
		if (!(isConnectableNode(source) && isConnectableNode(target))) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
		checkPresentation(source);
		checkPresentation(target);

		String dependencyName = NameFormatter.format(name, 0);

		JomtEntityStore es = AppContext.ProjectAccess.getCurrentProject().doc;
		IDependencyPresentation presen = new DependencyPresentation();

		// getNamePresentation may return null, so name visibility is applied only when a name
		// label exists.
		ILabelPresentation ilpn = presen.getNamePresentation();
		if (ilpn != null) {
			ilpn.setVisibility(AppContext.ViewList.getBoolean("uml.dependency.name_visibility"));
		}
		presen.setStereotypeVisibility(AppContext.ViewList.getBoolean("uml.dependency.stereotype_visibility"));
		presen.setConstraintVisibility(AppContext.ViewList.getBoolean("uml.dependency.constraint_visibility"));

		try {
			CreateDependencyCommand command = new CreateDependencyCommand();
			if (dependencyName != null) {
				command.setName(dependencyName);
			}
			command.setPresentation(presen);
			// this.target is needed because the parameter named target shadows the inherited
			// field; the field is the editor's diagram, and the parameter is the dependency's end.
			command.setDiagram((UDiagram) ((DiagramWrapper) this.target).getUModelElement());
			// Both ends must be NodePresentationAdapter instances whose internal presentations are
			// IJomtPresentation; otherwise the ClassCastException becomes "hasException".
			command.setSourcePresentation((IJomtPresentation) ((NodePresentationAdapter) source).getUPresentation());
			command.setTargetPresentation((IJomtPresentation) ((NodePresentationAdapter) target).getUPresentation());
			command.setInteractive(false);
			command.setUseTransaction(false);
			command.execute();
			return (ILinkPresentation) ElementConverter.getInstance().toPresentation(command.getCreatedPresentation());
		} catch (UMLSemanticsException e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
	}

	/**
	 * Rejects null and the four type strings below; for example "Note" gives false, and every
	 * other type string gives true.
	 */
	private boolean isConnectableNode(INodePresentation p) {
		if (p == null) {
			return false;
		}
		String type = p.getType();
		if (type.equals("Frame")
				|| type.equals("Note")
				|| type.equals("Text")
				|| type.equals("Image")) { return false; }
		return true;
	}

	/**
	 * Unwraps getDiagram() to its internal UActivityDiagram; the casts throw ClassCastException if
	 * the current diagram is not a DiagramWrapper around an activity diagram.
	 */
	private UActivityDiagram getActivityDiagram() {
		return (UActivityDiagram) ((DiagramWrapper) getDiagram()).getUDiagram();
	}
}
