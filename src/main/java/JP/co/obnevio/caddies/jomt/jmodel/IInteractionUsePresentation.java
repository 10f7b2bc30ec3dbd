/*
 * Declares the interaction-use contract over ILabelPresentation: incoming, outgoing and all
 * related messages, name and head-name sizes, the interaction use model, the enclosing combined
 * fragment and updates of the body and gates.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import java.util.List;

public interface IInteractionUsePresentation extends ILabelPresentation {
    List getAllIncomingMessages();
    List getAllOutgoingMessages();
    List getAllRelatedMessages();
    double getHeadNameHeight();
    double getHeadNameWidth();
    UInteractionUse getInteractionUse();
    double getNameHeight();
    double getNameWidth();
    ICombinedFragmentPresentation getParentCombinedFragment();
    /** The gate (an activation whose father is this use) that stands highest on it. */
    IActivationPresentation getTopGatePs();
    void notifyObservers();
    void updateBody();
    /**
     * The double argument shifts or places gates horizontally; only the gates' horizontal update
     * is declared here.
     */
    void updateGatesHorizontally(double d);
}
