/*
 * Declares the combined-fragment contract over ILabelPresentation: sub-elements, owned fragments
 * and messages, fragments above and below, and the contents of each interaction operand, with
 * operand dividers held as offsets read and set by index.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface ICombinedFragmentPresentation extends ILabelPresentation {
    void addSubElement(IJomtPresentation presentation);
    List getAboveFragments();
    /**
     * The message and fragment collections use Collection<? extends Object> while most other
     * results are raw List, so callers cast each element themselves.
     */
    Collection<? extends Object> getAllAboveMessages();
    Collection<? extends Object> getAllBelowMessages();
    List getAllChildPresentations();
    List getAllChildrenInOperand(UInteractionOperand operand);
    List getAllOwnedFragments();
    List getAllOwnedFragmentsRecursively();
    List getAllOwnedMessages();
    List getBelowFragments();
    List getChainChildMessages(IMessagePresentation presentation);
    Collection<? extends Object> getFragmentsInOperand(UInteractionOperand operand);
    /**
     * Guards and operand offsets are addressed by an int index; the interface sets no range, and
     * getOperandOffsets returns the offsets as one raw list.
     */
    ILabelPresentation getGuardPresentation(int i);
    IUPresentation getLowestPsInOperand(UInteractionOperand operand);
    Collection<? extends Object> getMessagesInArea(double d1, double d2);
    IMessagePresentation getMsgClosest2TopOfLifeline();
    double getOffset2ClosestAboveMessage();
    double getOperandOffset(int i);
    List getOperandOffsets();
    /**
     * The same lookup is declared on IInteractionUsePresentation, so fragments and interaction
     * uses can both report an enclosing combined fragment.
     */
    ICombinedFragmentPresentation getParentCombinedFragment();
    IUPresentation getTopestPsInOperand(UInteractionOperand operand);
    void removeAllSubElements();
    void removeSubElement(IMessagePresentation presentation);
    void setOperandOffset(int i, double d);
    void updateGuards();
    void updateOperands();
}
