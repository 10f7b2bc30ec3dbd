/*
 * Moves a set of diagram presentations by one vector, inside a model transaction when
 * useTransaction is set, and then repairs everything that depends on their positions. execute
 * gathers the targets plus attached relations, activations and terminations, then handles each by
 * kind: mind-map topics, combined fragments, other interaction fragments, lifelines,
 * composite-state regions and plain shapes. Afterwards it resizes activations and recomputes
 * fragment coverage, lifelines and the activator message order. For combined fragments, mode and
 * operandIndex decide whether the whole fragment moves, one operand boundary is dragged, or one
 * guard label moves. The helpers share processedPresentations so a presentation already handled is
 * skipped, and they shift messages through MoveMultiMessagesCommand without opening their own
 * transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCombinedFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

public class MoveCommand extends BaseCommand {
    private static final Logger logger = LoggerFactory.getLogger(MoveCommand.class);

    /**
     * Presentations to move. When this is still null at execute time, the current diagram view's
     * selection is used.
     */
    protected IUPresentation[] targets = null;

    /**
     * Vector applied to the presentations. moveCombinedFragment may set it back to
     * initialMovement, and most helpers use it for the actual shift.
     */
    protected Vec2d movement = null;
    /**
     * Index of the operand boundary, guard or composite-state region being dragged. The
     * combined-fragment modes act only when it is above 0, and the composite-state branch only
     * when it is not -1. adjustEnclosingOperand can overwrite it partway through a command.
     */
    protected int operandIndex = -1;

    /**
     * When true, hasMessageCrossing never reports a crossing. A moved combined fragment then drags
     * only its own chained messages and never pushes neighbours or resizes its enclosing operand.
     */
    private boolean keepOperandOrder = false;

    /**
     * These select what dragging a combined fragment means: move it whole, move an operand
     * boundary, or move a guard label. They are instance fields, so callers need an instance to
     * name them.
     */
    public final int MODE_DEFAULT = 0;
    public final int MODE_ADJUST_OPERAND = 1;
    public final int MODE_MOVE_GUARD = 2;
    private int mode = MODE_DEFAULT;
    /**
     * Built in setMovement from the requested vector. The bounds and crossing tests compare
     * against it even where movement is used for the shift.
     */
    private Vec2d initialMovement = null;

    /**
     * Presentations already moved or claimed by a helper, checked throughout to stop repeated
     * moves and endless recursion. It is filled at the start of execute and is never cleared.
     */
    private List processedPresentations = new ArrayList(0);
    /**
     * Lifeline presentations that a lone moved interaction fragment should cover. With the default
     * empty list, updateCoveredRoles leaves that fragment covering no lifeline.
     */
    private List coveringRoles = new ArrayList(0);
    /**
     * Combined fragment the moved fragment is dropped into, or null. It feeds
     * SetEnclosingCombinedFragmentsCommand and the change-of-enclosure test in
     * moveCombinedFragment.
     */
    private ICombinedFragmentPresentation targetFragment = null;
    /**
     * When positive, findOperandAt uses this y instead of a fragment's top edge to pick the
     * operand.
     */
    private double overrideY = 0;

    /**
     * Explicit diagram. When it is null, getDiagram falls back to the current view.
     */
    private UDiagram diagram;

    public void setTargets(IUPresentation[] targets) {
        this.targets = targets;
    }

    public void setMovement(Vec2d movement) {
        this.movement = movement;
        // A separate Vec2d is kept, so the requested vector survives even if movement is later
        // reassigned.
        initialMovement = new Vec2d(movement);
    }

    @Override
    public void execute() {
        try {
            // Nothing moves when the current project has no model store.
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            if (doc == null) {
                return;
            }

            // SimpleUmlUtil is pointed at this store before any helper wraps model elements with
            // it.
            SimpleUmlUtil.setEntityStore(doc);

            if (targets == null) {
                DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
                if (diagramView != null) {
                    targets = diagramView.getSelectedPresentations();
                }
            }

            if (targets == null || targets.length == 0) {
                return;
            }

            if (movement == null) {
                return;
            }

            // Adds to the targets the relations whose two ends both move, activations on
            // horizontal moves, and terminations.
            List allPresentations = collectMovingPresentations(targets);

            allPresentations = PresentationUtil.
                    removeRelationsNotMoveTogether(allPresentations);

            // Everything selected is marked processed up front, so helpers that push neighbouring
            // messages and fragments skip the selected ones.
            processedPresentations.addAll(allPresentations);

            try {
                // Sub-commands below run with useTransaction false, so their changes belong to
                // this transaction.
                if (useTransaction) {
                    doc.beginTransaction();
                }

                // Counts the mind-map topics moved, so the layout starts once after the loop
                // rather than once per topic.
                int layoutCount = 0;
                for (IUPresentation pres : (List<IUPresentation>) allPresentations) {
                    if (pres instanceof IJomtPresentation) {
                        if (pres instanceof IMMEdgePresentation) {
                            continue;
                        }
                        else if (pres instanceof IMMTopicPresentation) {
                            IMMTopicPresentation target = (IMMTopicPresentation) pres;
                            double y = 0;
                            // Only a top topic follows the vertical component; any other topic
                            // moves horizontally only. For example, movement (15, 40) becomes (15,
                            // 0).
                            if (target.isTop()) {
                                y = movement.y;
                            }
                            Vec2d vec = new Vec2d(movement.x, y);
                            ( (UMindMapDiagram) getDiagram()).move(target, vec);
                            layoutCount++;
                        }
                        else {
                            if (pres.getModel() instanceof UInteractionFragment) {
                                // A fragment whose enclosing combined fragment is already
                                // processed is skipped here and is not moved on its own.
                                if (isOperandMoving( (UInteractionFragment) pres.getModel())) {
                                    continue;
                                }

                                if (pres instanceof ICombinedFragmentPresentation) {
                                    ICombinedFragmentPresentation cfp = (ICombinedFragmentPresentation) pres;
                                    // When operandIndex is 0 or -1, the ADJUST_OPERAND and
                                    // MOVE_GUARD modes fall through to the last branch, which
                                    // moves nothing because the mode is not DEFAULT.
                                    if (mode == MODE_ADJUST_OPERAND && operandIndex > 0) {
                                        // Drags boundary operandIndex without forcing, then
                                        // refreshes the guards.
                                        resizeOperands(cfp, false);
                                        cfp.updateGuards();
                                    }
                                    else if (mode == MODE_MOVE_GUARD && operandIndex > 0) {
                                        moveGuard(cfp);
                                    }
                                    else {
                                        if (mode == MODE_DEFAULT) {
                                            moveCombinedFragment(cfp);
                                        }
                                    }
                                }
                                else {
                                    ( (IJomtPresentation) pres).move(movement);
                                    // A moved interaction use is re-parented into the combined
                                    // fragment under it. It then shifts its gates and related
                                    // messages, and pushes down the messages of destroyed
                                    // lifelines it now overlaps.
                                    if (pres.getModel() instanceof UInteractionUse) {
                                        setEnclosingFragments( ( (ILabelPresentation) pres));
                                        moveInteractionUse( (IInteractionUsePresentation) pres);
                                        updateActivationGates( ( (IInteractionUsePresentation) pres));
                                        moveDestroyMessages( (IInteractionUsePresentation) pres);
                                    }
                                    // The count includes relations and activations added by
                                    // collectMovingPresentations. Coverage is therefore replaced
                                    // only when the list holds this one presentation.
                                    int selected = allPresentations.size();
                                    if (selected == 1) {
                                        updateCoveredRoles(pres.getModel());
                                    }
                                }
                            }
                            else if (pres instanceof IClassifierRolePresentation) {
                                ( (IClassifierRolePresentation) pres).move(movement);
                                // Fragments covering the lifeline move with it when this lifeline
                                // is their only covered role or when all their lifelines move.
                                moveCoveringFragments( (IClassifierRolePresentation) pres, allPresentations);
                            }
                            //others.
                            else if (pres instanceof ICompositeStatePresentation && operandIndex != -1) {
                                // A composite state with operandIndex -1 falls to the plain move
                                // below instead.
                                ICompositeStatePresentation presentation =
                                        (ICompositeStatePresentation) pres;
                                // operandIndex names the region divider to shift: horizontal
                                // dividers take the y component, vertical ones the x component.
                                // For example, offsets {0, 80, 160} with operandIndex 1 and
                                // movement.y 15 become {0, 95, 160}. A new array is passed so the
                                // one read from the presentation is not edited.
                                if (presentation.getHorizontalRegionSize() > 1) {
                                    double[] offset = presentation.
                                            getHorizontalRegionOffsets();
                                    double[] newOffset = new double[offset.length];
                                    System.arraycopy(offset, 0, newOffset, 0, offset.length);
                                    newOffset[operandIndex] += movement.y;
                                    presentation.setHorizontalRegionOffsets(newOffset);
                                }
                                else if (presentation.getVerticalRegionSize() > 1) {
                                    double[] offset = presentation.getVerticalRegionOffsets();
                                    double[] newOffset = new double[offset.length];
                                    System.arraycopy(offset, 0, newOffset, 0, offset.length);
                                    newOffset[operandIndex] += movement.x;
                                    presentation.setVerticalRegionOffsets(newOffset);
                                }
                            }
                            else {
                                ( (IJomtPresentation) pres).move(movement);
                            }
                        }
                    }
                }
                // Topics were moved without any layout, so the layout starts once here if at least
                // one topic moved.
                if (layoutCount > 0) {
                    ( (UMindMapDiagram) getDiagram()).startLayout();
                }

                // Activations are resized only after the moving loop has finished with every
                // presentation.
                for (IUPresentation pres : (List<IUPresentation>) allPresentations) {
                    if (pres instanceof IActivationPresentation) {
                        ( (IActivationPresentation) pres).resize();
                    }
                }

                // Coverage is recomputed from the new lifeline positions. Lifelines can gain
                // fragments they now cross, and their messages are reassigned to operands.
                for (IUPresentation pres : (List<IUPresentation>) allPresentations) {
                    if (pres instanceof IClassifierRolePresentation) {
                        updateCoveringFragments( (IClassifierRolePresentation) pres);
                        updateActivationGates( ( (IClassifierRolePresentation) pres));
                    }
                }

                // Refreshes the lifeline of every lifeline covered by a moved fragment.
                updateLifelines(allPresentations);

                // Activator ordering and sequence layout apply only to sequence diagrams.
                if (getDiagram() instanceof USequenceDiagram) {
                    updateActivatorMessage(doc);
                }

                if (useTransaction) {
                    doc.commitTransaction();
                }
            }
            catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            }
            catch (OutOfMemoryError error) {
                int result = MessageDialogs.
                        getMessageStatus("app", "out_of_memory.message");
                logger.error("OutOfMemoryError has occurred.", error);
                logger.info("choose value: {}", result);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            }
            catch (Exception ex) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw ex;
            }
        }
        catch (Exception ex) {
            logger.error("error has occurred.", ex);
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Finds lifelines covered by the interaction use whose destroy activation now starts above the
     * use's bottom edge, and shifts all messages of those activations down by the largest overlap.
     * For example, with the use ending at y 200 and destroy activations at 180 and 190, the
     * overlaps are 20 and 10, and every collected message moves down 20. With no overlap, the
     * sub-command still runs with no targets and a zero vector.
     */
    private void moveDestroyMessages(IInteractionUsePresentation pres) {
        List list = new ArrayList();
        Vec2d vec = new Vec2d(0, 0);
        for (UClassifierRole role : (List<UClassifierRole>) ( (UInteractionUse) pres.getModel()).getCovereds()) {
            for (IClassifierRolePresentation targetPres : (List<IClassifierRolePresentation>) role.getPresentations()) {
                IActivationPresentation activation = targetPres.getDestroyActivation();
                if (activation != null) {
                    double y = pres.getMaxY() - activation.getLocation().getY();
                    if (y > 0) {
                        if (y > vec.getY()) {
                            vec.set(0, y);
                        }
                        list.addAll(targetPres.getDestroyActivation().getAllMessages());
                    }
                }
            }
        }

        IUPresentation[] presentations = (IUPresentation[]) list.toArray(new
                IUPresentation[0]);
        MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();

        command.setUseTransaction(false);
        command.setTargets(presentations);
        command.setSortMessages(false);
        command.setMovement(vec);

        executeCommand(command);
    }

    /**
     * Re-parents the fragment through SetEnclosingCombinedFragmentsCommand. When a target fragment
     * is set, the operand under the presentation, as chosen by findOperandAt, is passed along with
     * it.
     */
    private void setEnclosingFragments(ILabelPresentation pres) {
        SetEnclosingCombinedFragmentsCommand command = new
                SetEnclosingCombinedFragmentsCommand();
        command.setFragment( (UInteractionFragment) pres.getModel());
        if (targetFragment != null) {
            command.setOperand(findOperandAt(targetFragment, pres));
            command.setTargetFragment(targetFragment);
        }
        executeCommand(command);
    }

    /**
     * True when the fragment lies in an operand of a combined fragment whose presentation is
     * already processed in this command. A top-level fragment always gives false.
     */
    private boolean isOperandMoving(UInteractionFragment fragment) {
        UInteractionOperand enclosingOperand = fragment.getEnclosingOperand();
        if (enclosingOperand != null &&
            processedPresentations.contains(getFragmentPresentation(enclosingOperand))) {
            return true;
        }
        return false;
    }

    /**
     * There are two paths. If the fragment changes enclosure (dropped into a target while
     * top-level, into a different operand, or dragged out of its operand with no target), it moves
     * by the initial vector, is re-parented, and takes only its chained child messages along.
     * Otherwise it moves, is re-parented, and moveFragmentWithMessages decides whether neighbours
     * in the travel direction must be pushed.
     */
    private void moveCombinedFragment(ICombinedFragmentPresentation pres) {

        List relatedMessages = pres.getChainChildMessages(null);
        UInteractionOperand targetOperand = ( (UCombinedFragment) pres.getModel()).
                getEnclosingOperand();

        // This early return matters when moveFragments calls in recursively for a neighbour nested
        // inside a processed fragment.
        if (isOperandMoving( (UInteractionFragment) pres.getModel())) {
            return;
        }
        // 別の領域に移動する場合  旧領域から外す
        if ( (targetFragment != null && targetOperand == null) ||
            (targetFragment != null && findOperandAt(targetFragment, pres) !=
             targetOperand) ||
            (targetOperand != null && targetFragment == null)) {
            movement = initialMovement;
            pres.move(movement);
            setEnclosingFragments( (ILabelPresentation) pres);
            moveMessagesWithFragment(relatedMessages, pres);
        }
        else {
            // Neighbour messages and fragments in the travel direction are gathered before the
            // fragment moves.
            List out = getRelatedMessages(pres);
            List aboveFragments = getNonInvariantFragments(pres);
            pres.move(movement);
            setEnclosingFragments( (ILabelPresentation) pres);
            // Arguments are passed in this order: messages in the travel direction, then neighbour
            // fragments, then chained children. They land in the parameters named in, fragments
            // and out.
            moveFragmentWithMessages(pres, out, aboveFragments, relatedMessages);
        }
    }

    /**
     * Assumes the enclosing fragment has at least one presentation, and that its first one is a
     * combined fragment presentation.
     */
    private ICombinedFragmentPresentation getFragmentPresentation(
            UInteractionOperand operand) {
        UInteractionFragment fragment = operand.getEnclosingFragment();
        return (ICombinedFragmentPresentation) fragment.getPresentations().get(0);
    }

    /**
     * Returns neighbour fragments on the side the fragment travels toward: above for negative y,
     * below for zero or positive y. State invariants are left out, so they are never pushed.
     */
    private List getNonInvariantFragments(ICombinedFragmentPresentation pres) {
        List list = null;
        if (movement.y < 0) {
            list = pres.getAboveFragments();
        }
        else {
            list = pres.getBelowFragments();
        }

        List frags = new ArrayList();
        for (Object object : list) {
            if (! (object instanceof IStateInvariantPresentation)) {
                frags.add(object);
            }
        }
        return frags;
    }

    /**
     * Replaces the fragment's covered lifelines with the models of coveringRoles. Because
     * everything is removed first, an empty coveringRoles leaves none.
     */
    private void updateCoveredRoles(UModelElement model) {
        SimpleInteractionFragment fragment =
                (SimpleInteractionFragment) SimpleUmlUtil.getSimpleUml(model);
        fragment.removeAllCovered();
        for (int i = 0; i < coveringRoles.size(); i++) {
            fragment.addCovered( (UClassifierRole) ( (IClassifierRolePresentation) coveringRoles.get(i)).
                                getModel());
        }
    }


    /**
     * Uses only the first presentation of each covered lifeline, and assumes one exists.
     */
    private void updateLifelines(List presentations) {
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation pres = (IUPresentation) presentations.get(i);
            if (pres.getModel() instanceof UInteractionFragment) {
                UInteractionFragment fragment = (UInteractionFragment) pres.getModel();
                for (int j = 0; j < fragment.getCovereds().size(); j++) {
                    IClassifierRolePresentation rp = (IClassifierRolePresentation) ( (
                            UClassifierRole) fragment.getCovereds().
                            get(j)).getPresentations().get(0);
                    rp.updateLifeline();
                }
            }
        }
    }

    /**
     * For each combined fragment and interaction use on the diagram, existing coverage is kept.
     * Otherwise the lifeline counts as covered when its centre x lies within the fragment's width
     * and its span from head top to lifeline end overlaps the fragment's height. For example, a
     * fragment at x 100..300, y 200..400 is covered by a lifeline centred at x 150 whose head
     * starts at y 50 and whose lifeline ends at 250.
     */
    private void updateCoveringFragments(IClassifierRolePresentation pres) {
        for (Object object : pres.getDiagram().getPresentations()) {
            if (object instanceof ICombinedFragmentPresentation ||
                object instanceof IInteractionUsePresentation) {

                ILabelPresentation lp = (ILabelPresentation) object;
                UInteractionFragment fragment = (UInteractionFragment) lp.getModel();
                Pnt2d location = lp.getLocation();
                double width = lp.getWidth();
                boolean isCovered = false;
                if (fragment.getCovereds().contains(pres.getClassifierRole())) {
                    isCovered = true;
                }
                else if (pres.getCenterX() >= location.x &&
                    pres.getCenterX() <= location.x + width &&
                    pres.getLocation().y <= location.y + lp.getHeight() &&
                    pres.getLifelineLocY() + pres.getLifelineLength() >=
                    location.y) {
                    isCovered = true;
                }

                SimpleInteractionFragment simpleFragment =
                        (SimpleInteractionFragment) SimpleUmlUtil.getSimpleUml(fragment);
                // A lifeline already listed in the fragment's covered set never reaches the
                // removal branch, so this loop only adds coverage to listed lifelines.
                if (isCovered) {
                    simpleFragment.addCovered(pres.getClassifierRole());
                }
                else {
                    simpleFragment.removeCovered(pres.getClassifierRole());
                }

                // Only combined fragments have operands whose messages need refreshing.
                if (object instanceof ICombinedFragmentPresentation) {
                    updateOperandMessages(pres, (ICombinedFragmentPresentation) lp);
                }
            }
        }
    }

    /**
     * Each message on the lifeline's activations is put into the operand at its position when it
     * lies inside the fragment. Otherwise its operand link is cleared, whichever fragment held it.
     */
    private void updateOperandMessages(IClassifierRolePresentation pres,
                                       ICombinedFragmentPresentation fragment) {
        List allActivationMessages = getActivationMessages(pres);
        for (int i = 0; i < allActivationMessages.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) allActivationMessages.get(i);
            UMessage message = (UMessage) mp.getModel();

            if (isMessageInside(fragment, mp)) {
                UInteractionOperand operand = findOperandAt(fragment, mp);
                SimpleInteractionOperand simpleOperand =
                        (SimpleInteractionOperand) SimpleUmlUtil.getSimpleUml(operand);
                simpleOperand.addMessage(message);
            }
            else {
                SimpleMessage simpleMessage = (SimpleMessage) SimpleUmlUtil.getSimpleUml(
                        message);
                simpleMessage.removeOperand();
            }
        }
    }
    /**
     * Inside means the first judge point lies within the fragment rectangle, edges included, and
     * the second point lies within the fragment's horizontal span; the second point's y is not
     * checked. For example, for a fragment at (100, 200) sized 200 by 150, points (120, 250) and
     * (280, 900) count as inside.
     */
    private boolean isMessageInside(ICombinedFragmentPresentation frpres, IMessagePresentation message) {
        Pnt2d[] points = message.getPointsForJudge();
        Pnt2d topleft = frpres.getLocation();
        double fragmentWidth = frpres.getWidth();
        double fragmentHeight = frpres.getHeight();
        if (points[0].getX() < topleft.getX() ||
            points[0].getX() > topleft.getX() + fragmentWidth ||
            points[0].getY() < topleft.getY() ||
            points[0].getY() > topleft.getY() + fragmentHeight ||
            points[1].getX() < topleft.getX() ||
            points[1].getX() > topleft.getX() + fragmentWidth) {
            return false;
        }
        return true;
    }

    /**
     * Picks the operand whose vertical band holds the reference y. That y is the first judge point
     * for a message, the top edge (or overrideY when positive) for a fragment, and 0 otherwise.
     * Operand k starts at top + getOperandOffset(k), and an end offset of 0 means the band has no
     * lower bound. Operand 0 is the fallback.
     */
    private UInteractionOperand findOperandAt(ICombinedFragmentPresentation frpres,
                                              IUPresentation pres) {
        Pnt2d topleft = frpres.getLocation();

        int foundIndex = 0;
        double y = 0;
        if (pres instanceof IMessagePresentation) {
            y = ( (IMessagePresentation) pres).getPointsForJudge()[0].y;
        }
        else if (pres.getModel() instanceof UInteractionFragment) {
            y = ( (ILabelPresentation) pres).getLocation().y;
            if (overrideY > 0) {
                y = overrideY;
            }
        }
        // Example with top 100, three offsets, getOperandOffset(1) = 50 and getOperandOffset(2) =
        // 120. A y of 170 lies in 150..220, giving operand 1. A y of 240 passes 220 with end 0,
        // giving operand 2. A y of 130, or one exactly on a boundary such as 220, matches no band
        // and yields operand 0.
        for (int i = 0; i < frpres.getOperandOffsets().size() - 1; i++) {
            double thisDelta = frpres.getOperandOffset(i + 1);
            double endDelta = (i + 2 < frpres.getOperandOffsets().size()) ? frpres.getOperandOffset(i + 2) : 0;
            if (y > topleft.y + thisDelta &&
                (endDelta == 0 || y < topleft.y + endDelta)) {
                foundIndex = i + 1;
                break;
            }
        }
        return (UInteractionOperand) ( (UCombinedFragment) frpres.getModel()).
                getOperands().get(foundIndex);
    }

    /**
     * Collects the messages of every activation attached to the lifeline.
     */
    private List getActivationMessages(IClassifierRolePresentation pres) {
        List allActivationMessages = new ArrayList(0);
        for (Object object : pres.getClients()) {
            if (object instanceof IActivationPresentation) {
                allActivationMessages.addAll( ( (IActivationPresentation) object).
                                             getAllMessages());
            }
        }
        return allActivationMessages;
    }

    /**
     * Returns the first presentation of each fragment covering the lifeline that nothing has
     * claimed yet, and claims it. Later lifelines covering the same fragment in this command do
     * not get it again.
     */
    private List collectCoveringPresentations(UClassifierRole role) {
        List list = new ArrayList(0);
        for (int i = 0; i < role.getConveredBy().size(); i++) {
            ILabelPresentation lp = (ILabelPresentation) ( (UInteractionFragment) role.
                    getConveredBy().get(i)).getPresentations().get(0);
            if (processedPresentations.contains(lp)) {
                continue;
            }
            list.add(lp);
            processedPresentations.add(lp);
        }
        return list;
    }

    /**
     * A covering fragment that is itself moving is skipped. Otherwise it moves with the lifeline
     * only when all of these hold: it covers just this lifeline or all its lifelines move; this
     * call claimed it first; and it has no enclosing combined fragment whose lifelines all move.
     * The width is then adjusted for each covering fragment not skipped, whether or not it moved.
     */
    private void moveCoveringFragments(IClassifierRolePresentation pres,
                                       List movingFragPresentations) {
        UClassifierRole role = (UClassifierRole) pres.getModel();
        List coveringLabelPresentations = collectCoveringPresentations(role);
        // Walks a copy of the covering list, so coverage changes made by adjustFragmentWidth
        // inside the loop do not alter the list being iterated.
        for (UInteractionFragment fragment : new ArrayList<UInteractionFragment> (
                role.getConveredBy())) {
            ILabelPresentation lp = (ILabelPresentation) fragment.getPresentations().get(0);
            if (movingFragPresentations.contains(lp)) {
                continue;
            }

            if (isSingleCovered(fragment) || areCoveredsInList(movingFragPresentations, fragment)) {
                if (coveringLabelPresentations.contains(lp)) {
                    if (fragment.getEnclosingOperand() == null ||
                        !areCoveredsInList(movingFragPresentations,
                                           fragment.getEnclosingOperand().
                                           getEnclosingFragment())) {
                        moveFragmentPresentation(lp);
                    }
                }
            }
            adjustFragmentWidth(pres, lp, movingFragPresentations);
        }
    }

    /**
     * Compares first presentations, so the list must hold presentations rather than models.
     */
    private boolean areCoveredsInList(List list, UInteractionFragment fragment) {
        return list.containsAll(toPresentations(fragment.getCovereds()));
    }

    private void updateActivationGates(ILabelPresentation fragmentPresentation) {
        for (int i = 0; i < fragmentPresentation.getClients().size(); i++) {
            IUPresentation pres = (IUPresentation) fragmentPresentation.getClients().get(i);
            if (pres instanceof IActivationPresentation) {
                ( (IActivationPresentation) pres).updateOppsiteGate();
            }
        }
    }

    /**
     * Moves a covering fragment by the full vector. An interaction use also shifts its gates by
     * the x component.
     */
    private void moveFragmentPresentation(ILabelPresentation fragmentPresentation) {
        fragmentPresentation.move(movement);
        if (fragmentPresentation instanceof IInteractionUsePresentation) {
            IInteractionUsePresentation iu =
                    (IInteractionUsePresentation) fragmentPresentation;
            iu.updateGatesHorizontally(movement.x);
        }
        updateActivationGates(fragmentPresentation);
    }

    private boolean isSingleCovered(UModelElement fragment) {
        if ( ( (UInteractionFragment) fragment).getCovereds().size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Widens the fragment so the lifeline's centre stays at least 30 inside the nearer edge,
     * checking the left side first. Left case: x 100, width 200 and centre 110 give amount -20, so
     * x becomes 80 and width 220, with the right edge fixed at 300. Right case: centre 290 gives
     * amount 20 and width 220, moving the right edge to 320.
     */
    private void adjustFragmentWidth(IClassifierRolePresentation rolePresentation,
                                     ILabelPresentation fragmentPresentation, List allfragmentPresentations) {
        Pnt2d location = fragmentPresentation.getLocation();
        double width = fragmentPresentation.getWidth();
        double keepWidth = 30;
        double amount = 0;

        if (rolePresentation.getCenterX() - location.x <= keepWidth) {
            amount = rolePresentation.getCenterX() - (location.x + keepWidth);
            fragmentPresentation.setLocation(new Pnt2d(location.x + amount, location.y));
            fragmentPresentation.setWidth(width + Math.abs(amount));
        }
        else if ( (location.x + width) - rolePresentation.getCenterX() <= keepWidth) {
            amount = rolePresentation.getCenterX() - (location.x + width - keepWidth);
            fragmentPresentation.setWidth(width + Math.abs(amount));
        }
        // Interaction-use gates shift by the same amount, which is 0 when neither edge was close.
        // Combined fragments redraw their guards instead.
        if (fragmentPresentation instanceof IInteractionUsePresentation) {
            IInteractionUsePresentation iu =
                    (IInteractionUsePresentation) fragmentPresentation;
            iu.updateGatesHorizontally(amount);
        }
        else if (fragmentPresentation instanceof ICombinedFragmentPresentation) {
            ( (CombinedFragmentPresentation) fragmentPresentation).updateGuards();
        }

        // Other lifelines that now lie under the possibly widened fragment can become covered.
        addCoveredRoles(fragmentPresentation, allfragmentPresentations);
    }

    /**
     * Adds each lifeline on the diagram that is not moving, not yet covered, and whose centre x
     * lies within the fragment's width; there is no vertical test here. A state invariant covering
     * one lifeline never gains more.
     */
    private void addCoveredRoles(ILabelPresentation fragmentPresentation,
                                 List allfragmentPresentations) {
        // Requires the diagram to be a sequence diagram; see getAllClassifierRoles.
        List roles = getAllClassifierRoles();
        UInteractionFragment fragment = (UInteractionFragment) fragmentPresentation.
                getModel();
        SimpleInteractionFragment sif = (SimpleInteractionFragment) SimpleUmlUtil.
                getSimpleUml(fragment);
        for (IClassifierRolePresentation rp : (List<IClassifierRolePresentation>) roles) {
            if (allfragmentPresentations.contains(rp)) {
                continue;
            }
            if (fragment.getCovereds().contains(rp.getModel())) {
                continue;
            }

            if (isRoleCoveringFragment(rp, fragmentPresentation)) {
                sif.addCovered(rp.getClassifierRole());
            }
        }
    }

    /**
     * Only interaction uses have related messages here, and those move vertically only.
     */
    private void moveRelatedMessages(ILabelPresentation fragmentPresentation) {
        if (fragmentPresentation instanceof IInteractionUsePresentation) {
            IInteractionUsePresentation iu =
                    (IInteractionUsePresentation) fragmentPresentation;
            moveMessages(iu.getAllRelatedMessages(), movement.y);
        }
    }

    private void moveInteractionUse(IInteractionUsePresentation pres) {
        pres.updateGatesHorizontally(movement.x);
        moveRelatedMessages(pres);
    }

    /**
     * Shifts the messages vertically by y through a sub-command started directly, without its own
     * transaction and without reordering.
     */
    private void moveMessages(List relatedAll, double y) {
        IUPresentation[] presentations = (IUPresentation[]) relatedAll.toArray(new
                IUPresentation[0]);
        MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();

        command.setUseTransaction(false);
        command.setTargets(presentations);
        command.setSortMessages(false);
        command.setMovement(new Vec2d(0, y));
        command.start();
    }

    /**
     * A horizontal test only: the centre x must lie within x to x + width, edges included.
     */
    private boolean isRoleCoveringFragment(IClassifierRolePresentation rolePresentation,
                                           ILabelPresentation fragmentPresentation) {
        if (isNotSingleCoveredInvariant(fragmentPresentation)) {
            Pnt2d location = fragmentPresentation.getLocation();
            double width = fragmentPresentation.getWidth();
            if (rolePresentation.getCenterX() >= location.x &&
                rolePresentation.getCenterX() <= location.x + width) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns messages on the travel side (above for negative y, below otherwise) plus the
     * messages chained inside the fragment.
     */
    private List getRelatedMessages(ICombinedFragmentPresentation pres) {
        List list = new ArrayList(0);
        if (movement.y < 0) {
            list.addAll(pres.getAllAboveMessages());
        }
        else {
            list.addAll(pres.getAllBelowMessages());
        }
        list.addAll(pres.getChainChildMessages(null));
        return list;
    }

    /**
     * When a message in the travel direction would end up overlapped by the moved fragment, the
     * enclosing operand grows if needed, neighbour fragments are pushed, and those messages move
     * as well. Otherwise only the fragment's own chained messages (out) follow. hasMessageCrossing
     * itself checks keepOperandOrder, so downward moves honour it too.
     */
    private void moveFragmentWithMessages(ICombinedFragmentPresentation pres,
                                          List in, List fragments, List out) {
        if (movement.y < 0) {
            if (!keepOperandOrder && hasMessageCrossing(pres, in)) {
                adjustEnclosingOperand(pres);
                moveFragments(fragments);
                moveMessagesWithFragment(in, pres);
            }
            else {
                moveMessagesWithFragment(out, pres);
            }
        }
        else {
            if (hasMessageCrossing(pres, in)) {
                adjustEnclosingOperand(pres);
                moveFragments(fragments);
                moveMessagesWithFragment(in, pres);
            }
            else {
                moveMessagesWithFragment(out, pres);
            }
        }
    }

    /**
     * For a nested fragment, checks whether its operand's content, shifted by the initial vector,
     * would pass the operand's upper or lower boundary. If so, that boundary is force-resized
     * through resizeOperands. The operandIndex field is overwritten, and later presentations in
     * the same execute see the new value.
     */
    private void adjustEnclosingOperand(ICombinedFragmentPresentation pres) {
        UInteractionOperand targetOperand = ( (UCombinedFragment) pres.getModel()).
                getEnclosingOperand();
        if (targetOperand == null) {
            return;
        }
        UCombinedFragment fragment = targetOperand.getEnclosingFragment();
        ICombinedFragmentPresentation fragpres = (ICombinedFragmentPresentation)
                fragment.getPresentations().get(0);
        SimpleCombinedFragment sfragment = (SimpleCombinedFragment) SimpleUmlUtil.
                                           getSimpleUml(fragment);
        // This local is the operand's position in the parent fragment and shadows the field; the
        // field is set through this.operandIndex.
        int operandIndex = sfragment.getOperandIndex(targetOperand);

        double y = 0;
        double height = 0;
        // Upward, the topmost content is compared with the operand's top boundary. For example,
        // with parent top 100, offset 40, topmost item at 150 and initial y -60, 90 is below 140,
        // so the operand's own boundary is pushed up.
        if (movement.y < 0) {
            double thisDelta = fragpres.getOperandOffset(operandIndex);
            IUPresentation topest = fragpres.getTopestPsInOperand(targetOperand);
            if (topest instanceof IMessagePresentation) {
                y = ( (IMessagePresentation) topest).getPointsForJudge()[0].y;
            }
            else {
                y = ( (ILabelPresentation) topest).getLocation().y;
            }
            if (y + initialMovement.y < fragpres.getLocation().y + thisDelta) {
                this.operandIndex = operandIndex;
                resizeOperands(fragpres, true); // force resize
            }
        }
        else {
            // Downward, the lower boundary is the start of the next operand, and labels count with
            // their height. For example, with parent top 100, next offset 200, lowest label at 260
            // with height 30 and initial y 20, 310 exceeds 300, so boundary index + 1 is pushed
            // down.
            double thisDelta = fragpres.getOperandOffset(operandIndex + 1);
            IUPresentation lowest = fragpres.getLowestPsInOperand(targetOperand);
            if (lowest instanceof IMessagePresentation) {
                y = ( (IMessagePresentation) lowest).getPointsForJudge()[0].y;
            }
            else {
                y = ( (ILabelPresentation) lowest).getLocation().y;
                height = ( (ILabelPresentation) lowest).getHeight();
            }

            if (y + height + initialMovement.y >
                fragpres.getLocation().y + thisDelta) {
                this.operandIndex = operandIndex + 1;
                resizeOperands(fragpres, true);
            }
        }
    }

    /**
     * Keeps unclaimed messages not tied to an interaction use, and unclaimed interaction uses,
     * claiming each one. Anything else in the list, such as combined fragments, is dropped.
     */
    private List collectMovableMessages(List messages) {
        List list = new ArrayList(0);
        for (int i = 0; i < messages.size(); i++) {
            Object object = messages.get(i);
            if (object instanceof IMessagePresentation) {
                IMessagePresentation mp =
                        (IMessagePresentation) messages.get(i);
                if (processedPresentations.contains(mp)) {
                    continue;
                }
                if (mp.getRelatedInteractionUse() == null ||
                    mp.getRelatedInteractionUse().isEmpty()) {
                    list.add(mp);
                    processedPresentations.add(mp);
                }
            }
            else if (object instanceof IInteractionUsePresentation) {
                IInteractionUsePresentation iup =
                        (IInteractionUsePresentation) object;
                if (processedPresentations.contains(iup)) {
                    continue;
                }
                list.add(iup);
                processedPresentations.add(iup);
            }
        }
        return list;
    }

    /**
     * Pushes each unclaimed neighbour fragment. A combined fragment is claimed and then recurses
     * through moveCombinedFragment. Any other fragment moves, and the messages on its attached
     * activations shift vertically with it.
     */
    private void moveFragments(List fragments) {
        for (int i = 0; i < fragments.size(); i++) {
            ILabelPresentation pres = (ILabelPresentation) fragments.get(i);
            if (processedPresentations.contains(pres)) {
                continue;
            }
            processedPresentations.add(pres);
            UInteractionFragment fragment = (UInteractionFragment) pres.getModel();
            if (fragment instanceof UCombinedFragment) {
                moveCombinedFragment( (ICombinedFragmentPresentation) pres);
            }
            else {
                pres.move(movement);
                List list = new ArrayList();
                for (Object object : pres.getClients()) {
                    if (object instanceof IActivationPresentation) {
                        IActivationPresentation activation = (IActivationPresentation) object;
                        list.addAll(activation.getAllIncomeMessages());
                        list.addAll(activation.getAllOutMessages());
                    }
                }
                moveMessages(list, movement.y);
            }
        }
    }

    /**
     * Callers move the fragment before this runs, so topleft.y - movement.y is its old top. Child
     * messages and messages inside the old span are ignored. Upward, a crossing is a message below
     * the new top (old top + initialMovement.y); downward, a message above the new bottom. For
     * example, with old top 200 and a move of -50, a message at 170 lies below the new top 150 and
     * crosses. A zero y never crosses.
     */
    private boolean hasMessageCrossing(ICombinedFragmentPresentation pres, List relatedIn) {
        boolean hasCrossing = false;
        Pnt2d topleft = pres.getLocation();
        double height = pres.getHeight();
        List children = pres.getAllChildPresentations();
        for (IMessagePresentation mp : (List<IMessagePresentation>) relatedIn) {
            Pnt2d[] points = mp.getPointsForJudge();
            if (children.contains(mp)) {
                continue;
            }
            if (points[0].y > topleft.y - movement.y &&
                points[0].y < topleft.y + height - movement.y) { // message inside fragment
                continue;
            }
            if (movement.y < 0) { // message above
                if (points[0].y > topleft.y + initialMovement.y - movement.y &&
                    !keepOperandOrder) {
                    hasCrossing = true;
                    break;
                }
            }
            else if (movement.y > 0) { // message below
                if (points[0].y < topleft.y + height + initialMovement.y -
                    movement.y && !keepOperandOrder) {
                    hasCrossing = true;
                    break;
                }
            }
        }
        return hasCrossing;
    }

    /**
     * Moves the claimable items in messages by the current vector, excluding
     * pres.getAllOwnedMessages(). It runs in a sub-command that shares this transaction and
     * diagram.
     */
    private void moveMessagesWithFragment(List messages, ICombinedFragmentPresentation pres) {
        IUPresentation[] target = (IUPresentation[]) collectMovableMessages(
                messages).
                toArray(new
                        IUPresentation[0]);
        MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();

        command.setExcludedPresentations(pres.getAllOwnedMessages());
        command.setUseTransaction(false);
        command.setDiagram(getDiagram());
        command.setTargets(target);
        command.setSortMessages(false);
        command.setMovement(movement);

        executeCommand(command);
    }


    /**
     * Grows the fragment in the travel direction and keeps the other edge fixed. Downward, y is
     * added to the height. Upward, the top moves by y and -y is added to the height, so top 100
     * and height 200 with y -30 become top 70 and height 230. A zero y changes nothing.
     */
    private void resizeFragment(ICombinedFragmentPresentation pres) {
        if (movement.y > 0) {
            double newHeight = pres.getHeight() + movement.y;
            pres.setHeight(newHeight);
        }
        else if (movement.y < 0) {
            Pnt2d newLoc = new Pnt2d();
            newLoc.x = pres.getLocation().x;
            newLoc.y = pres.getLocation().y + movement.y;
            pres.setLocation(newLoc);
            pres.setHeight(pres.getHeight() - movement.y);
        }
    }

    /**
     * Adds the vector to the local offset of the guard for operand operandIndex, at most once per
     * command.
     */
    private void moveGuard(ICombinedFragmentPresentation pres) {
        ILabelPresentation guard = pres.getGuardPresentation(operandIndex);
        if (processedPresentations.contains(guard)) {
            return;
        }
        processedPresentations.add(guard);
        Vec2d local = guard.getLocalMovement();
        local.x += movement.x;
        local.y += movement.y;
        guard.setLocalMovement(local);
    }

    /**
     * Moves boundary operandIndex (the top of that operand, relative to the fragment top) by the
     * initial y. The move is forced when it would come within 10 of the fragment's top or bottom,
     * or hit content of the neighbouring operand. Upward, forcing raises every later offset by -y,
     * so those boundaries stay put while the top moves up. Downward, the first later boundary the
     * drag reaches, and every one after it, moves down by y.
     */
    private void resizeOperands(ICombinedFragmentPresentation pres, boolean force) {
        double thisDelta = pres.getOperandOffset(operandIndex);
        boolean adjacentOperandHit = false;
        double min = 10;
        if (operandIndex > 0 && operandIndex <= pres.getOperandOffsets().size()) {
            adjacentOperandHit = isAdjacentOperandHit(pres);
        }
        if (!force && (initialMovement.y + thisDelta < min ||
                       initialMovement.y + thisDelta > pres.getHeight() - min ||
                       adjacentOperandHit)) {
            force = true;
        }
        // Upward example: top 100, height 200, offsets 20 and 120, dragging boundary 1 by -30.
        // Since 20 - 30 is below 10, the move is forced: boundary 2 becomes 150 and boundary 1
        // stays 20. resizeFragment then gives top 70 and height 230, so boundary 1 lands at 90 (up
        // 30) while boundary 2 stays at 220.
        for (int i = 1; i <= pres.getOperandOffsets().size(); i++) {
            double nextDelta = pres.getOperandOffset(i);
            if (initialMovement.y < 0) {
                if (thisDelta + initialMovement.y < nextDelta + min || force) {
                    if (i < this.operandIndex) {
                        force = true;
                    }
                    else if (i > this.operandIndex && force) {
                        pres.setOperandOffset(i, nextDelta - movement.y);
                    }
                }
            }
            else if (initialMovement.y > 0 &&
                     (thisDelta + initialMovement.y > nextDelta - min || force) && i > this.operandIndex) {
                pres.setOperandOffset(i, movement.y + nextDelta);
                force = true;
            }
        }
        // The dragged boundary is written directly when nothing forced the move, and always on
        // downward drags. For example, with offsets 100 and 150 and height 200, dragging boundary
        // 1 down 60 moves boundary 2 from 150 to 210 and boundary 1 to 160, and the fragment grows
        // to 260.
        if ( (!force && !adjacentOperandHit) ||
            (initialMovement.y > 0 &&
             operandIndex <= pres.getOperandOffsets().size())) {
            pres.setOperandOffset(operandIndex,
                                  initialMovement.y + thisDelta);
        }
        updateFragmentBounds(pres, force);
    }

    /**
     * Gathers the messages and fragments in the part that moves with the drag before any resize.
     * Only when the move is forced does the fragment resize and push them along by the current
     * vector.
     */
    private void updateFragmentBounds(ICombinedFragmentPresentation pres, boolean force) {
        List in = new ArrayList(getMessagesInMovedArea(pres));
        List fragments = getFragmentsAcrossOperands(pres);
        in.addAll(fragments);
        if (force) {
            resizeFragment(pres);
            if (!in.isEmpty()) {
                moveMessagesWithFragment(in, pres);
            }
        }
    }

    /**
     * Upward, returns fragments in operands above the dragged boundary plus those above the
     * fragment. Downward, returns fragments from operand operandIndex onward plus those below it.
     */
    private List getFragmentsAcrossOperands(ICombinedFragmentPresentation pres) {
        List list = new ArrayList(0);
        UCombinedFragment fragment = (UCombinedFragment) pres.getModel();
        if (initialMovement.y < 0) {
            for (int i = 0; i < operandIndex; i++) {
                list.addAll(pres.getFragmentsInOperand( (UInteractionOperand)
                        fragment.getOperands().get(i)));
            }
            list.addAll(pres.getAboveFragments());
        }
        else {
            for (int i = operandIndex; i < fragment.getOperands().size(); i++) {
                list.addAll(pres.getFragmentsInOperand( (UInteractionOperand)
                        fragment.getOperands().get(i)));
            }
            list.addAll(pres.getBelowFragments());
        }
        return list;
    }

    /**
     * Upward, returns messages between the fragment top and the dragged boundary, plus all above.
     * Downward, resizeOperands has already added initialMovement.y to the offset, so subtracting
     * it restores the old boundary; messages from there to the bottom, plus all below, are taken.
     * A zero offset counts as the bottom.
     */
    private List getMessagesInMovedArea(ICombinedFragmentPresentation pres) {
        List list = new ArrayList(0);
        Pnt2d location = pres.getLocation();
        double delta = pres.getOperandOffset(operandIndex);
        if (initialMovement.y < 0) {
            list.addAll(pres.getMessagesInArea(location.y, location.y + delta));
            list.addAll(pres.getAllAboveMessages());
        }
        else {
            if (delta == 0) {
                delta = pres.getHeight();
            }
            list.addAll(pres.getMessagesInArea(location.y + delta -
                    initialMovement.y, location.y + pres.getHeight()));
            list.addAll(pres.getAllBelowMessages());
        }
        return list;
    }

    /**
     * Requires the current diagram to be a sequence diagram because of the cast.
     */
    private List getAllClassifierRoles() {
        return ( (SimpleSequenceDiagram) SimpleUmlUtil.getSimpleUml( (
                USequenceDiagram) getDiagram())).getAllClassifierRolesOnDiagram();
    }

    /**
     * A downward drag tests the operand below the boundary (operandIndex); an upward drag tests
     * the one above it (operandIndex - 1).
     */
    private boolean isAdjacentOperandHit(ICombinedFragmentPresentation pres) {
        int index = 0;
        boolean isHit;
        if (movement.y > 0) {
            isHit = hasChildInOperand(pres, operandIndex);
        }
        else {
            isHit = hasChildInOperand(pres, operandIndex - 1);
        }
        return isHit;
    }

    /**
     * Compares the boundary's new position (top + offset + initial y) with each child. For the
     * operand below, a hit is a child whose first y the boundary reaches. For the operand above, a
     * hit is a child whose second y it reaches, which is a label's bottom or a message's second
     * judge point. Other children use y 0. For example, top 100, offset 80 and a drag of +30 give
     * 210, which hits a message below at 205.
     */
    private boolean hasChildInOperand(ICombinedFragmentPresentation pres, int index) {
        boolean isHit = false;
        double delta = pres.getOperandOffset(operandIndex);
        Pnt2d loc = pres.getLocation();
        List children = pres.getAllChildrenInOperand( (UInteractionOperand)
                ( (UCombinedFragment) pres.getModel()).getOperands().get(index));
        for (int i = 0; i < children.size(); i++) {
            Pnt2d[] juzge = new Pnt2d[] {
                    new Pnt2d(0, 0),
                    new Pnt2d(0, 0)};
            if (children.get(i) instanceof IMessagePresentation) {
                juzge = ( (IMessagePresentation) children.get(i)).getPointsForJudge();
            }
            else if (children.get(i) instanceof ILabelPresentation) {
                ILabelPresentation lp = (ILabelPresentation) children.get(i);
                juzge[0].y = lp.getLocation().y;
                juzge[1].y = lp.getLocation().y + lp.getHeight();
            }

            if (index == operandIndex) {
                if (loc.y + delta + initialMovement.y >= juzge[0].getY()) {
                    isHit = true;
                    break;
                }
            }
            else if (index == operandIndex - 1) {
                if (loc.y + delta + initialMovement.y <= juzge[1].getY()) {
                    isHit = true;
                    break;
                }
            }
        }
        return isHit;
    }

    /**
     * Acts only when the first target is an activation that has an activator message. For an
     * ordinary activator, the source activation's top and bottom out messages at the activator's
     * first point become its predecessor and successor. For a branch message, the first point's y
     * is reset to the target end's y, minus the default self-message height for a self message.
     * The sequence layout is updated even when no activation was targeted.
     */
    protected void updateActivatorMessage(EntityStore local) {
        if (targets[0] instanceof IActivationPresentation) {
            IActivationPresentation pres = (IActivationPresentation) targets[0];
            UMessage activator = pres.getActivator();
            if (activator != null) {
                IMessagePresentation activatorMessagePresentation = (
                        IMessagePresentation) activator.getPresentations().get(0);
                if (!activatorMessagePresentation.isBranchMessage()) {
                    IActivationPresentation targetActivation = (
                            IActivationPresentation)
                            activatorMessagePresentation.getSourcePresentation();
                    double y = activatorMessagePresentation.getAllPoints()[0].y;
                    IMessagePresentation topMsg = targetActivation.
                            getTopOutMessage(y);
                    IMessagePresentation bottomMsg = targetActivation.
                            getBottomOutMessage(y);
                    SimpleMessage simpleActivator = new SimpleMessage(local,
                            activator);
                    UMessage pre = null;
                    UMessage succ = null;
                    if (topMsg != null) {
                        pre = (UMessage) topMsg.getModel();
                    }
                    if (bottomMsg != null) {
                        succ = (UMessage) bottomMsg.getModel();
                    }
                    simpleActivator.setPredecessorAndSuccessor(pre, succ);
                }
                else {
                    Pnt2d[] points = activatorMessagePresentation.getPoints();
                    if (points != null && points.length > 0) {
                        if (activatorMessagePresentation.isSelfMsgPresentation()) {
                            points[0].y = activatorMessagePresentation.
                                          getTargetEndPnt().y -
                                          MessagePresentation.
                                          getSelfMessageDefaultHeight();
                        }
                        else {
                            points[0].y = activatorMessagePresentation.
                                          getTargetEndPnt().y;
                        }
                    }
                }
            }
        }
        SequenceDiagramLayout.update( (USequenceDiagram) getDiagram());
    }

    /**
     * Starts from the targets, and for rectangular targets adds three kinds of attached
     * presentation: non-message relations whose two ends are already in the list, activations when
     * x is non-zero and the target is not an interaction use, and terminations. Only relations are
     * checked against duplicates.
     */
    private List collectMovingPresentations(IUPresentation[] targets) {
        List list = new ArrayList();
        list.addAll(Arrays.asList(targets));
        for (int i = 0; i < targets.length; i++) {
            IUPresentation target = targets[i];
            if (target instanceof IRectPresentation) {
                for (IUPresentation pres : (List<IUPresentation>) target.getClients()) {
                    if (pres instanceof IBinaryRelationPresentation &&
                        !(pres instanceof IMessagePresentation)) {
                        IBinaryRelationPresentation brPres = (
                                IBinaryRelationPresentation) pres;
                        if (list.contains(brPres)) {
                            continue;
                        }
                        if (list.contains(brPres.getSourcePresentation()) &&
                            list.contains(brPres.getTargetPresentation())) {
                            list.add(pres);
                        }
                    }
                    else if (pres instanceof IActivationPresentation) {
                        if (movement.x != 0 &&
                            !(target instanceof IInteractionUsePresentation)) {
                            list.add(pres);
                        }
                    }
                    else if (pres instanceof ITerminationPresentation) {
                        list.add(pres);
                    }
                }
            }
        }
        return list;
    }


    /**
     * Maps each model to its first presentation, so each model needs at least one.
     */
    private List toPresentations(List covereds) {
        List list = new ArrayList(0);
        for (UModelElement me : (List<UModelElement>) covereds) {
            list.add((IUPresentation) me.getPresentations().get(0));
        }
        return list;
    }

    /**
     * The explicit diagram comes first; otherwise the current view's diagram is used, or null when
     * no view is open.
     */
    protected UDiagram getDiagram() {
        if (diagram != null) {
            return diagram;
        }
        DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
        if (diagramView != null) {
            return diagramView.getDiagram();
        }
        return null;
    }

    public void setOperandIndex(int index) {
        operandIndex = index;
    }

    /**
     * Takes one of the MODE_ values. With any other value, combined fragments in execute are not
     * moved.
     */
    public void setMode(int mode) {
        this.mode = mode;

    }

    public void setKeepOperandOrder(boolean check) {
        this.keepOperandOrder = check;
    }

    /**
     * Stores the list itself. updateCoveredRoles reads it as lifeline presentations.
     */
    public void setCoveringRoles(List list) {
        coveringRoles = list;
    }

    public void setTargetFragment(ICombinedFragmentPresentation pres) {
        targetFragment = pres;
    }

    public void setOverrideY(double y) {
        overrideY = y;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Returns false only for a state invariant covering exactly one lifeline; such an invariant
     * never gains lifelines through addCoveredRoles.
     */
    private boolean isNotSingleCoveredInvariant(ILabelPresentation fragmentPresentation) {
        if (fragmentPresentation instanceof IStateInvariantPresentation) {
            IStateInvariantPresentation state = (IStateInvariantPresentation) fragmentPresentation;
            UStateInvariant model = (UStateInvariant) state.getModel();
            List covereds = model.getCovereds();
            if (covereds != null && covereds.size() == 1) {
                return false;
            }
        }
        return true;
    }

}
