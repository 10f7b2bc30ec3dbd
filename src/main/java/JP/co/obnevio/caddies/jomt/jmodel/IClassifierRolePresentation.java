/*
 * Declares the sequence-diagram classifier-role contract over IObjectPresentation: clients, the
 * lifeline's location and length, termination, the create and destroy activations, and lookups of
 * the topmost and lowest activations, some of them restricted by a given array of message
 * presentations. It also declares several moves that shift presentations standing on the role or
 * covered by it.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import java.util.ArrayList;
import java.util.List;

public interface IClassifierRolePresentation extends IObjectPresentation {
    void addClient(IUPresentation presentation);
    void adjustToOneLine();
    void alignToTop();
    void fitAllLifelineLengthOfMine();
    /**
     * Unlike the other list parameters here, this one is typed as a list of
     * IClassifierRolePresentation, so only roles can be passed in.
     */
    void fitSomeLifelineLengthOfMine(List<IClassifierRolePresentation> list);
    List getActivationTopOfY(double d, List list);
    /**
     * The same method is declared on IActivationPresentation, with the same raw list parameter and
     * result.
     */
    List getChainCRpsOfRelatedActivator(List list);
    IActivationPresentation getCreateActivation();
    double getDefaultHeight();
    IActivationPresentation getDestroyActivation();
    double getLifelineLength();
    double getLifelineLocX();
    double getLifelineLocY();
    Pnt2d getLifelineLocation();
    double getLifelineMaxY();
    double getLifelineMinLength();
    IActivationPresentation getLowestMaxYActivation();
    /**
     * Each lowest or topmost activation lookup has a form taking an array of message presentations
     * next to its no-argument form; the interface does not say how the array changes the result.
     */
    IActivationPresentation getLowestMaxYActivation(IMessagePresentation[] presentations);
    IActivationPresentation getLowestMaxYNonDestroyActivation();
    IActivationPresentation getLowestMaxYNonDestroyActivation(IMessagePresentation[] presentations);
    IActivationPresentation getLowestMinYActivation();
    ITerminationPresentation getTermination();
    IActivationPresentation getTopestActivation();
    IActivationPresentation getTopestNonCreateActivation();
    IActivationPresentation getTopestNonCreateActivation(IMessagePresentation[] presentations);
    boolean hasTermination();
    void moveAllClassifier();
    void moveCoveredBy();
    void moveNormalMsgBlowCreateAboveDestroy();
    void movePresentationsOnClassifierRole();
    void setLifelineLength(double d);
    /**
     * IActivationPresentation.updateLifeline calls this on an activation's father, so any
     * activation standing on this role can trigger it.
     */
    void updateLifeline();
    void updateTermination();
}
