/*
 * Declares the sequence-diagram activation contract on top of IRectPresentation: links to incoming
 * and outgoing message presentations, to activations on its left and right, to servers, its
 * activator message and related termination, plus queries and moves over chains of those. Its one
 * method with a body, updateLifeline, forwards to the father presentation when that father is a
 * classifier role and otherwise does nothing.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import java.util.List;

public interface IActivationPresentation extends IRectPresentation {
    void addIncomeMessage(IMessagePresentation presentation);
    void addLeftActivation(IActivationPresentation presentation);
    void addOutMessage(IMessagePresentation presentation);
    void addRightActivation(IActivationPresentation presentation);
    void addServer(IUPresentation presentation);
    boolean exclude(IMessagePresentation[] presentations);
    UMessage getActivator();
    IMessagePresentation getActivatorMp();
    List getAllIncomeMessages();
    /**
     * The plain form and the Recursively form of the left-activation query are separate members
     * with no shared default, so each implementation decides how far each one reaches.
     */
    List getAllLeftActivation();
    List getAllLeftActivationRecursively();
    List getAllMessages();
    List getAllOutMessages();
    List getAllRightActivations();
    IMessagePresentation getBottomOutMessage(double d);
    List getChainCRpsOfRelatedActivator(List list);
    /**
     * getChainSourceAps comes with and without a boolean flag; the interface does not say which
     * flag value the no-argument form stands for.
     */
    List getChainSourceAps();
    List getChainSourceAps(boolean flag);
    List getChainTargetAps();
    ILabelPresentation getFather();
    IActivationPresentation getMostLeftActivation();
    IActivationPresentation getOppositeAp();
    ITerminationPresentation getRelatedTp();
    double getResizeMaxY();
    double getResizeMinY();
    List getSelfMessageAps();
    List getTargetAsynchronousAps();
    IMessagePresentation getTopOutMessage(double d);
    IMessagePresentation getTopestInMessage();
    IMessagePresentation getTopestOutMessage();
    boolean hasChainRelatedAsynActivator(IActivationPresentation presentation);
    boolean isNormalActivationPresentation();
    boolean isOnClassifierRole();
    boolean isSourceApOfCreateMsg();
    boolean isTargetApOfCreateMsg();
    boolean isTargetApOfDestroyMsg();
    void moveAll(Vec2d vec2d, List list);
    /**
     * As with getChainSourceAps, the one-argument and flagged forms of moveRightActivationPs are
     * unrelated at this level and must be kept consistent by implementations.
     */
    void moveRightActivationPs(Vec2d vec2d);
    void moveRightActivationPs(Vec2d vec2d, boolean flag);
    void moveTargetPsOfCreateMsg(IActivationPresentation presentation);
    void moveTargetPsOfDestroyMsg(IActivationPresentation presentation);
    void removeAllLeftActivations();
    void removeIncomeMessage(IMessagePresentation presentation);
    void removeLeftActivation(IActivationPresentation presentation);
    void removeOutMessage(IMessagePresentation presentation);
    void removeRightActivation(IActivationPresentation presentation);
    void removeServer(IUPresentation presentation);
    void resetLocationX();
    /**
     * This resize is declared here separately from ILabelPresentation.resize, because this
     * interface extends IRectPresentation, not ILabelPresentation.
     */
    void resize();
    void resizeByMovingReturnMsg(double d);
    void setActivator(UMessage message);
    void setAutoResize(boolean flag);
    void setRelatedTp(ITerminationPresentation presentation);
    void updateOppsiteGate();

    /** The lifeline that the activation stands on is brought up to date. */
    default void updateLifeline() {
        // getFather is declared to return any ILabelPresentation, so the instanceof test below is
        // what picks out the classifier-role case.
        ILabelPresentation father = getFather();
        // For a null father, or any label presentation that is not an IClassifierRolePresentation,
        // the test is false and the method returns with no effect; otherwise the whole call is
        // handed to that role's updateLifeline.
        if (father instanceof IClassifierRolePresentation) {
            ((IClassifierRolePresentation) father).updateLifeline();
        }
    }
}
