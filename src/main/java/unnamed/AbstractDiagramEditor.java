package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateForkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateJoinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.BehaviorDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IERModel;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IFinalState;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IState;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Behavior diagram editing operations for activity diagrams.
 * 
 */
public class AbstractDiagramEditor extends DiagramEditorBase implements BehaviorDiagramEditor {

  /**
   * Returns true if an object model of the target diagram can contain an 'element'.
   * 
   * @param element
   *          an object model for checking.
   * @return true if a model of the target diagram can contain the 'element'.
   */
  protected boolean isEligibleElement(INamedElement element) {
    // An ER model is a package but can never own this diagram.
    if (element instanceof IPackage) {
      if (element instanceof IERModel) {
        return false;
      }
      return true;
    } else if (element instanceof IClass) {
      return true;
    } else if (element instanceof IOperation) {
      return true;
    }
    return false;

  }

  /**
   * Creates a transition between the source and the target.
   * 
   * @param source
   *          the source of the transition.
   * @param target
   *          the target of the transition.
   * @return the presentation of the created transition.
   */
  protected TransitionPresentation createTransition(INodePresentation source, INodePresentation target)
      throws InvalidEditingException {
    // Null ends are rejected before any precondition or diagram check runs.
    if (source == null || target == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    checkPreconditions();

    // The casts assume the editor's diagram is a DiagramWrapper and that both ends are
    // NodePresentationAdapter instances. Anything else fails with ClassCastException rather than
    // InvalidEditingException.
    UDiagram diagram = ((DiagramWrapper) getDiagram()).getUDiagram();
    checkDiagramType(diagram);
    checkPresentation(source);
    checkPresentation(target);
    validateTargetDiagram();

    IUPresentation us = ((NodePresentationAdapter) source).getPresentation();
    IUPresentation ut = ((NodePresentationAdapter) target).getPresentation();
    checkTransitionEnds(us, ut);

    TransitionPresentation transition = new TransitionPresentation();
    // The new transition gets a depth one below the smallest depth already on the diagram, so it
    // sorts under every existing presentation; with a minimum depth of 5 it gets 4.
    transition.setDepth(PresentationUtil.getMinDepth(diagram) - 1);

    JomtEntityStore entityStore = AppContext.ProjectAccess.getCurrentProject().doc;
    try {
      CreateTransitionCommand command = new CreateTransitionCommand();
      command.setSourcePresentation((IStateVertexPresentation) us);
      command.setTargetPresentation((IStateVertexPresentation) ut);
      command.setDiagram(diagram);
      command.setPresentation(transition);
      command.execute(entityStore);
    } catch (UMLSemanticsException e) {
      // The command reports rule violations only through message keys. Each known key maps to an
      // API error key, and any other message is passed through under "hasException". A join
      // violation becomes the duplicated-outgoing error and a fork violation the
      // duplicated-incoming one.
      if ("invalid_initial_state_transition.message".equals(e.getMessage())) {
        throw new InvalidEditingException("invalidTarget", "Target is invalid");
      } else if ("invalid_final_transition.message".equals(e.getMessage())) {
        throw new InvalidEditingException("invalidSource", "Source is invalid.");
      } else if ("invalid_join_transition.message".equals(e.getMessage())) {
        throw new InvalidEditingException("duplicatedOutGoingError", "OutGoing is duplicated.");
      } else if ("invalid_transition.message".equals(e.getMessage())) {
        throw new InvalidEditingException("invalidRelationKey", "Target/Source of relationship is invalid.");
      } else if ("invalid_fork_transition.message".equals(e.getMessage())) {
        throw new InvalidEditingException("duplicatedInComingError", "InComing is duplicated.");
      } else {
        throw new InvalidEditingException("hasException", e.getMessage());
      }
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }

    return transition;
  }

  protected void checkDiagramType(UDiagram ad) throws InvalidEditingException {
    String type = ad.getDiagramType();
    if (type == null) {
      throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
    }
    // The check uses an exact string match on the type name; subclasses change the accepted type
    // by overriding getTargetDiagramType.
    if (!getTargetDiagramType().equals(type)) {
      throw new InvalidEditingException("illegalDiagramType", "Diagram type is illegal.");
    }
  }

  protected String getTargetDiagramType() {
    return "Activity Diagram";
  }

  /**
   * Validates the current target diagram.
   * 
   * @exception InvalidEditingException
   *              if the diagram is not valid.
   */
  protected void validateTargetDiagram() throws InvalidEditingException {
    validateDiagram(getDiagram());
  }

  /**
   * check whether a transition has valid source and valid target.
   * 
   * @param source
   *          the source of the transition.
   * @param target
   *          the target of the transition.
   * @throws InvalidEditingException
   *           if source or target is invalid.
   */
  protected void checkTransitionEnds(IUPresentation source, IUPresentation target) throws InvalidEditingException {
    // Only StateVertexPresentation ends are accepted. A source that is not one is reported as an
    // invalid source before the target is examined.
    if (!(source instanceof StateVertexPresentation)) {
      throw new InvalidEditingException("invalidSource", "Source is invalid.");
    }
    if (!(target instanceof StateVertexPresentation)) {
      throw new InvalidEditingException("invalidTarget", "Target is invalid");
    }
    // Self-transitions are refused only for junction, choice, fork and join vertices; any other
    // state vertex may have a transition to itself.
    if (source == target
        && (source instanceof JunctionPointPresentation || source instanceof ChoicePresentation
            || source instanceof ForkPresentation || source instanceof JoinPresentation)) {
      throw new InvalidEditingException("selfRelationError", "Cannot create recursive relationship.");
    }

  }

  /**
   * Creates an Fork pseudostate presentation in a specified diagram.
   * 
   * @param parentState
   *          a parent state of the Fork pseudostate.
   * @param insertionPoint
   *          a location of the Fork pseudostate.
   * @return an Fork pseudostate presentation in a specified diagram.
   * @exception InvalidEditingException
   *              if a specified parent state is invalid.
   */
  public INodePresentation createForkPseudostate(INodePresentation parentState, Point2D insertionPoint, double width,
      double height) throws InvalidEditingException {
    return createSizedPseudostate(parentState, insertionPoint, new ForkPresentation(), new CreateForkCommand(), width,
        height);
  }

  /**
   * Creates a Fork pseudostate presentation at a specified location.
   * 
   * @param insertionPoint
   *          an insertion point of a pseudostate presentation.
   * @return a Fork pseudostate presentation at a specified location.
   * @exception InvalidEditingException
   *              if a location is out of the parent state.
   */
  public INodePresentation createForkAt(INodePresentation parentState, Point2D insertionPoint)
      throws InvalidEditingException {
    return createPseudostate(parentState, insertionPoint, new ForkPresentation(), new CreateForkCommand());
  }

  /**
   * Creates an Join pseudostate presentation in a specified diagram.
   * 
   * @param parentState
   *          a parent state of the Join pseudostate.
   * @param insertionPoint
   *          a location of the Join pseudostate.
   * @return an Join pseudostate presentation in a specified diagram.
   * @exception InvalidEditingException
   *              if a specified parent state is invalid.
   */
  public INodePresentation createJoinPseudostate(INodePresentation parentState, Point2D insertionPoint, double width,
      double height) throws InvalidEditingException {
    return createSizedPseudostate(parentState, insertionPoint, new JoinPresentation(), new CreateJoinCommand(), width,
        height);
  }

  /**
   * Creates a Join pseudostate presentation at a specified location.
   * 
   * @param insertionPoint
   *          an insertion point of a pseudostate presentation.
   * @return a Join pseudostate presentation at a specified location.
   * @exception InvalidEditingException
   *              if a location is out of the parent state.
   */
  public INodePresentation createJoinAt(INodePresentation parentState, Point2D insertionPoint)
      throws InvalidEditingException {
    return createPseudostate(parentState, insertionPoint, new JoinPresentation(), new CreateJoinCommand());
  }

  /**
   * Creates a pseudostate presentation in a specified diagram.
   * 
   * @param parentState
   *          a parent state of the pseudostate.
   * @param insertionPoint
   *          an insertion point of the pseudostate.
   * @param pseudostate
   *          an object of the pseudostate presentation.
   * @param command
   *          a command for creating the pseudostate.
   * @return a pseudostate presentation in a specified diagram.
   * @exception InvalidEditingException
   *              if the parameters are invalid.
   */
  protected INodePresentation createPseudostate(INodePresentation parentState, Point2D insertionPoint,
      IPseudoStatePresentation pseudostate, CreatePseudoStateCommand command) throws InvalidEditingException {
    // When no size is given, the presentation's own initial width and height are used.
    return createSizedPseudostate(parentState, insertionPoint, pseudostate, command, pseudostate.getInitialWidth(),
        pseudostate.getInitialHeight());
  }

  protected INodePresentation createSizedPseudostate(INodePresentation parentState, Point2D insertionPoint,
      IPseudoStatePresentation pseudostate, CreatePseudoStateCommand command, double width, double height)
      throws InvalidEditingException {
    if (insertionPoint == null) {
      throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    // All parameter and diagram checks run here, before the pseudostate presentation is changed.
    UDiagram diagram = resolveTargetDiagram(parentState, insertionPoint);

    pseudostate.setAutoResize(false);
    pseudostate.setWidth(width);
    pseudostate.setHeight(height);
    Pnt2d pLocation = new Pnt2d(insertionPoint.getX(), insertionPoint.getY());
    pseudostate.setLocation(pLocation);

    // This cast relies on the diagram that passed checkDiagramType being a UStateChartDiagram.
    UStateChartDiagram stateDiagram = (UStateChartDiagram) diagram;
    // The owning composite state comes from the insertion point, not from parentState; parentState
    // is used only for validation.
    UCompositeState newParent = JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil.getCompositeStateAt(stateDiagram,
        pLocation);
    UCompositeState top = (UCompositeState) stateDiagram.getStateMachine().getTop();
    // These three steps depend on newParent, so they must follow the lookup; the history check
    // also runs before anything is created.
    checkLocation(parentState, newParent, top);
    setPresentationDepth(diagram, pseudostate, newParent, top);
    checkHistory(pseudostate, newParent);

    JomtEntityStore entityStore = AppContext.ProjectAccess.getCurrentProject().doc;
    UPseudostate created = null;
    try {
      // The command is told not to use its own transaction. A missing surrounding transaction
      // surfaces as BadTransactionException and is reported as "badTransaction".
      command.setUseTransaction(false);
      command.setDiagram(diagram);
      command.setPresentation(pseudostate);
      command.setParentState(newParent);
      command.perform(entityStore);
      created = command.getCreatedModel();
    } catch (BadTransactionException e) {
      throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    } catch (Exception e) {
      throw new InvalidEditingException("hasException", e.getMessage());
    }
    // A command that completes without producing a pseudostate is still treated as a parameter
    // error.
    if (created == null) {
      throw new InvalidEditingException("parameterError", "parameterError");
    }
    return (INodePresentation) ElementConverter.getInstance().toPresentation(pseudostate);
  }

  protected UDiagram resolveTargetDiagram(INodePresentation parentState, Point2D insertionPoint)
      throws InvalidEditingException {
    checkPreconditions();
    UDiagram diagram = ((DiagramWrapper) getDiagram()).getUDiagram();
    checkDiagramType(diagram);
    checkParentState(parentState);
    validateTargetDiagram();
    checkWithinContainer(parentState, insertionPoint);
    return diagram;
  }

  protected void checkWithinContainer(INodePresentation container, Point2D insertionPoint)
      throws InvalidEditingException {
    // With no container given, the point is not bounds-checked.
    if (container == null) {
      return;
    }
    Rectangle2D rect = container.getRectangle();
    // Rectangle2D.contains counts the left and top edges as inside and the right and bottom edges
    // as outside. For a rectangle at x=0 with width 100, x=0 passes and x=100 fails.
    if (!rect.contains(insertionPoint)) {
      throw new InvalidEditingException("outOfContainer", "Location is out of container.");
    }
  }

  protected void checkLocation(INodePresentation parentState, UCompositeState newParent, UCompositeState top)
      throws InvalidEditingException {
    // With no parent given, the point must not fall inside any composite state; it has to resolve
    // to the state machine's top state.
    if (parentState == null && !newParent.equals(top)) {
      throw new InvalidEditingException("locationError", "A parent exists in the spcified location");
    }
  }

  protected void setPresentationDepth(UDiagram diagram, IStateVertexPresentation vertex, UCompositeState newParent,
      UCompositeState top) {
    // Vertices at top level go one below the diagram's smallest depth. Nested ones go one below
    // their containing state's presentation, so a parent at depth 10 gives 9.
    if (newParent == null || newParent == top) {
      vertex.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
    } else {
      IUPresentation pres = JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil.getPresentation(newParent);
      vertex.setDepth(pres.getDepth() - 1);
    }
  }

  protected void checkParentState(INodePresentation parentState) throws InvalidEditingException {
    if (parentState == null) {
      return;
    }
    IElement parent = parentState.getModel();
    checkPresentation(parentState);
    // The parent must be a state, and a final state is refused even though it is one.
    if (parent instanceof IState && !(parent instanceof IFinalState)) {
      return;
    }
    throw new InvalidEditingException("invalidParent", "Parent is invalid.");
  }

  protected void checkHistory(IPseudoStatePresentation child, UCompositeState newParent) throws InvalidEditingException {
    // A composite state may hold only one history pseudostate, shallow and deep counted together.
    if (child instanceof ShallowHistoryPresentation || child instanceof DeepHistoryPresentation) {
      SimpleCompositeState simpleState = new SimpleCompositeState();
      if (simpleState.hasHistory(newParent)) {
        throw new InvalidEditingException("duplicatedHistory", "Only one history is allowed.");
      }
    }
  }

}
