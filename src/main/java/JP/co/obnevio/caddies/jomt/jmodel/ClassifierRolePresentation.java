/*
 * Lays out the head box of a lifeline in a sequence diagram and keeps the items attached to it in
 * step when it changes: activations, a termination mark, state invariants and fragments that cover
 * it. resize() sizes the head and then runs three follow-on steps: it realigns this head's
 * activations, re-spaces create and destroy activations on every head in the diagram, and realigns
 * covering fragments. The only state added to the superclass is lifelineLength. It drives
 * getLifelineMaxY and getBoundsRect, and it is saved and restored through storeState and
 * restoreState. Most lookups scan getClients() for activations, picking one by its y position or
 * by its create or destroy role.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;


public class ClassifierRolePresentation extends ObjectPresentation
        implements IClassifierRolePresentation {
    static final long serialVersionUID = 2251032349573330057L;
    /**
     * Length of the lifeline, measured downward from getLifelineLocY(). getBoundsRect only extends
     * the bounds when it is above zero. It changes through setLifelineLength, which marks the
     * observable as changed, or directly in restoreState.
     */
    private double lifelineLength = 0.0d;

    /**
     * Fixed y that alignToTop gives the head, keeping the x it already has.
     */
    public static final double INITIAL_Y_COORDINATE = 30d;

    /**
     * Padding added below the lowest activation or covering fragment when getLifelineMinLength
     * computes how long the lifeline must be.
     */
    public static final double LIFELINE_OFFSET = 15d;

    /**
     * Horizontal margin resizeFragment leaves between the lifeline and the edge of a combined
     * fragment.
     */
    public static final double FRAGMENT_OFFSET = 20d;

    /**
     * Horizontal margin resizeFragment leaves for covering fragments that are not combined
     * fragments.
     */
    public static final double INTERACTION_OFFSET = 10d;

    public static final double DEFAULT_WIDTH = 90d;

    public static final double DEFAULT_HEIGHT = 30d;

    /**
     * Icon size used by getDefaultWidth and getDefaultHeight when notationType is 2 and the custom
     * icon is valid.
     */
    public static final double ICON_DEFAULT_HEIGHT = 60d;

    public static final double ICON_DEFAULT_WIDHT = 60d;

    /**
     * The initial width depends on isIconNotation() at construction time. The height always starts
     * at DEFAULT_HEIGHT.
     */
    public ClassifierRolePresentation() {
        super();
        setWidth(getInitialWidth());
        setHeight(getInitialHeight());

    }

    public double getMinWidth() {
        return DEFAULT_WIDTH;
    }

    public double getMinHeight() {
        return DEFAULT_HEIGHT;
    }

    public double getInitialWidth() {
        return isIconNotation() ? getObjectIconWidth() : DEFAULT_WIDTH;
    }

    public double getInitialHeight() {
        return getMinHeight();
    }

    /**
     * With notationType 2 and a valid custom icon, the width is fixed at ICON_DEFAULT_WIDHT.
     * Otherwise it is the superclass default, widened when stereotypes are shown so they fit with
     * 20 of padding. For example, a default of 90 and stereotypes 100 wide give 120.
     */
    public double getDefaultWidth() {
        double dw = super.getDefaultWidth();
        if (notationType == 2 && isValidCustomIcon()) {
            return ICON_DEFAULT_WIDHT;
        } else {
            if (stereotypeVisibility)
                return Math.max(dw, getStereotypesWidth() + 20.0);
            else
                return dw;
        }
    }

    public double getDefaultHeight() {
        // The wrapped label height plus the fixed icon height. For example, a one-line label 15
        // high gives 75.
        if (notationType == 2 && isValidCustomIcon()) {
            return getNameHeight() + ICON_DEFAULT_HEIGHT;
        } else {
            return super.getDefaultHeight();
        }
    }




    public double getNameHeight() {
        return getMultiLineStringHeight(getLabel());
    }

    /**
     * In normal notation the text wraps at the width minus 20 of padding, and otherwise at the
     * full width. For example, a head 90 wide wraps normal text at 70.
     */
    public double getMultiLineStringHeight(String str) {
        double width = getWidth() - 20.0;
        if (!isNormalNotation()) {
            width = getWidth();
        }
        return TextMeasure.getWrappedHeight(getFont(), str, width, 0d);
    };

    /**
     * Estimates lines by dividing the unwrapped string width by the available width, truncating,
     * and adding one. For example, text 150 wide in a normal head 90 wide gives 150 / 70 = 2.14,
     * so 3 lines. Null or empty text gives 0.
     */
    public int getLineCount(String str) {
        if (str == null || str.equals(""))
            return 0;
        double sh = TextMeasure.getStringWidth(getFont(), str);
        return (int) (sh / (isIconNotation() ? getWidth() : getWidth()
                - 20.0)) + 1;
    }


    /**
     * Returns the first client that is a termination, or null. The order of the client list
     * decides which one when several exist.
     */
    public ITerminationPresentation getTermination(){
        ITerminationPresentation tp = null;
        List clients = getClients();
        for(Iterator i = clients.iterator(); i.hasNext();){
            Object client = i.next();
            if(client instanceof ITerminationPresentation){
                tp = (ITerminationPresentation)client;
                break;
            }
        }
        return tp;
    }


    /**
     * When suppressResize is set, nothing runs, including the follow-on moves. With auto-resize
     * the superclass sizes the head. Otherwise only the height is reset to the default, and the
     * width is raised to at least the width of "mm". The three follow-on steps run in this order
     * because each reads positions the previous one may have moved.
     */
    public void resize() {
        if (suppressResize)
            return;

        if (doAutoResize) {
            super.resize();
        } else {
            setHeight(getDefaultHeight());
            double width = TextMeasure.getStringWidth(getFont(), "mm");
            if (getWidth() < width)
                setWidth(width);
        }

        movePresentationsOnClassifierRole();
        moveAllClassifier();
        moveCoveredBy();
    }


    /**
     * Centers the termination on the lifeline's end point. For example, a lifeline at x 100 ending
     * at y 400 with a 20 by 20 termination gives location (90, 390). Nothing happens when there is
     * no termination.
     */
    public void updateTermination() {
        ITerminationPresentation termination = getTermination();
        if(termination != null){
            double x = getLifelineLocX() - termination.getWidth() / 2;
            double y = getLifelineMaxY() - termination.getHeight() / 2;
            termination.setLocation(new Pnt2d(x, y));
        }
    }

    /**
     * One vertical shift, taken from the topmost state invariant, is applied to every state
     * invariant so that none starts above the lifeline. Each one is also recentred on the
     * lifeline. Other covering fragments are widened or moved so they reach the lifeline. Each
     * fragment's first presentation is used, so every covering fragment needs at least one.
     */
    public void moveCoveredBy() {
        UClassifierRole me = (UClassifierRole) getModel();
        if (me == null) {
            return;
        }
        List converedBy = me.getConveredBy();
        if (converedBy.isEmpty()) {
            return;
        } else {
            ILabelPresentation stateInvPresentation = getTopestStateInvariant(converedBy);
            double myLifelineY = getLifelineLocY();
            double moveY = getMoveY(stateInvPresentation, myLifelineY);
            double myLifelineX = getLifelineLocX();
            for (int i = 0; i < converedBy.size(); i++) {
                UInteractionFragment fragment = (UInteractionFragment) converedBy
                        .get(i);
                if (fragment instanceof UStateInvariant) {
                    moveStateInvariant(moveY, myLifelineX, fragment);
                } else {
                    resizeFragment(myLifelineY, myLifelineX, fragment);
                }
            }
        }
    }

    /**
     * Returns how far the topmost invariant sits above the lifeline start. For example, a lifeline
     * start at 60 and an invariant at 45 give 15. It returns 0 when the invariant is at or below
     * the start, or when there is none.
     */
    private double getMoveY(ILabelPresentation topestPresentation,
            double myLifelineY) {
        if (topestPresentation != null) {
            double topestY = topestPresentation.getLocation().y;
            if (topestY < myLifelineY) {
                return myLifelineY - topestY;
            }
        }
        return 0.0;
    }

    /**
     * Keeps the invariant's y plus the shared shift, and sets x so the invariant is centered on
     * the lifeline.
     */
    private void moveStateInvariant(double moveY, double myLifelineX,
            UInteractionFragment fragment) {
        ILabelPresentation presentation = (ILabelPresentation) fragment
                .getPresentations().get(0);
        Pnt2d loc = presentation.getLocation();
        double x = myLifelineX - presentation.getWidth() / 2;
        double y = loc.y + moveY;
        presentation.setLocation(new Pnt2d(x, y));
    }

    /**
     * Smallest y among state invariant presentations. Because the comparison is strict, the first
     * one found wins a tie. Returns null when no covering fragment is a state invariant.
     */
    private ILabelPresentation getTopestStateInvariant(List converedBy) {
        ILabelPresentation topestPresentation = null;
        double finalTopY = Double.MAX_VALUE;
        for (Iterator iter = converedBy.iterator(); iter.hasNext();) {
            UInteractionFragment fragment = (UInteractionFragment) iter.next();
            if (fragment instanceof UStateInvariant) {
                ILabelPresentation presentation = (ILabelPresentation) fragment
                        .getPresentations().get(0);
                double presentationTopY = presentation.getLocation().y;
                if (finalTopY > presentationTopY) {
                    finalTopY = presentationTopY;
                    topestPresentation = presentation;
                }
            }
        }
        return topestPresentation;
    }

    /**
     * A fragment ending left of the lifeline is widened past it by the offset. For example, x 10
     * and width 50 (right edge 60) with the lifeline at 100, for a combined fragment, give width
     * 50 + 40 + 20 = 110. A fragment starting right of the lifeline is moved so its left edge sits
     * the offset left of it, with width unchanged: x 130 becomes 80. A fragment that already spans
     * the lifeline is left alone.
     */
    private void resizeFragment(double myLifelineY, double myLifelineX,
            UInteractionFragment fragment) {
        ILabelPresentation presentation = (ILabelPresentation) fragment
                .getPresentations().get(0);
        Pnt2d loc = presentation.getLocation();
        double x = loc.x;
        double fragmentRight = x + presentation.getWidth();

        if (fragmentRight <= myLifelineX) {
            presentation
                    .setWidth(presentation.getWidth()
                            + (myLifelineX - fragmentRight) + getOffsetForFragment(fragment));
        }
        else if (x >= myLifelineX) {
            double xYOffset = getOffsetForFragment(fragment);
            presentation.setLocation(new Pnt2d(myLifelineX - xYOffset, loc.y));

        }
    }

    /**
     * Returns FRAGMENT_OFFSET for combined fragments and INTERACTION_OFFSET for every other
     * fragment type.
     */
    private double getOffsetForFragment(UInteractionFragment fragment) {
        double offset = 0.0;
        if (fragment instanceof UCombinedFragment) {
            offset = FRAGMENT_OFFSET;
        }
        else {
            offset = INTERACTION_OFFSET;
        }
        return offset;
    }

    /**
     * Uses the topmost activation that is on the lifeline as the anchor. The x part of the move
     * centers the anchor on the lifeline. The y part is non-zero only when the anchor starts above
     * the lifeline start. For example, a lifeline start at (100, 60) and an anchor at (85, 40)
     * that is 10 wide give the move (10, 20). With no anchor, nothing moves. Every client is cast
     * to IJomtPresentation.
     */
    public void movePresentationsOnClassifierRole() {
        double myX = getLifelineLocX();
        double myY = getLifelineLocY();
        List clients = getClients();

        IActivationPresentation activationPresentation = getMinActivationP(clients);

        if (activationPresentation != null) {
            double activationTopY = activationPresentation.getLocation().y;
            double yOffset = 0.0;
            if (myY > activationTopY) {
                yOffset = myY - activationPresentation.getLocation().y;
            }

            double xOffset = myX - activationPresentation.getLocation().x
                    - activationPresentation.getWidth() / 2;
            Vec2d vec = new Vec2d(xOffset, yOffset);
            for (Iterator i = clients.iterator(); i.hasNext();) {
                IJomtPresentation uPresentation = (IJomtPresentation) i.next();
                if (uPresentation instanceof IActivationPresentation) {
                    IActivationPresentation ap = (IActivationPresentation) uPresentation;
                    // Activations on the lifeline, or belonging to another head, get the vertical
                    // shift. Activations of this head that are off the lifeline only shift
                    // sideways. The one vec is reused, so a later non-activation client moves by
                    // whatever y the last activation set.
                    if(ap.isOnClassifierRole() || ap.getFather() != this){
                        vec.y = yOffset;
                    }else{
                        vec.y = 0.0;
                    }
                    // The activation created by a create message is placed relative to the head
                    // instead of receiving the common move.
                    if (ap.isTargetApOfCreateMsg()) {


                        {
                            IActivationPresentation stPresentation = (IActivationPresentation) getIncomingCreateMsg()
                                    .getSourcePresentation();
                            // When the creating activation's head ends below this head's center,
                            // this head is lowered so its center lands on that bottom. For
                            // example, a father maxY of 120, a height of 30 and a center of 90
                            // give a new y of 105.
                            if (stPresentation.getFather() != null && stPresentation.getFather() instanceof IClassifierRolePresentation
                                    ) {
                                ILabelPresentation fatherPre = stPresentation.getFather();
                                double maxy = fatherPre.getMaxY();
                                double cry = this.getCenterY();
                                if (maxy > cry) {
                                    setLocation(new Pnt2d(location.x, maxy
                                                                            - this.getHeight() / 2));

                                }
                            }
                        }

                        // Target position: centered on the lifeline, with its top at this head's
                        // bottom. Subtracting the current location turns it into the move vector.
                        Pnt2d bottomLoc = new Pnt2d(myX - ap.getWidth()
                            / 2, getMaxY());
                        bottomLoc.sub(ap.getLocation());
                        Vec2d createApVec = new Vec2d(bottomLoc.x, bottomLoc.y);
                        ap.move(createApVec);
                        // the created activation has been placed below the head; skip the common move
                        continue;

                    }
                }
                uPresentation.move(vec);

            }
        }
    }

    /**
     * Returns the target activation of this head's outgoing create message. It does so only when
     * the first client is an activation marked as a create source and such a message exists.
     * Otherwise it returns null.
     */
    private IActivationPresentation getSourceActivation() {
        List clients = getClients();
        if (clients.isEmpty()) {
            return null;
        }
        if (!(clients.get(0) instanceof IActivationPresentation)) {
            return null;
        }
        if (!((IActivationPresentation) clients.get(0))
                .isSourceApOfCreateMsg()) {
            return null;
        }
        IMessagePresentation msgp = getOutgoingCreateMsg();
        if (msgp == null) {
            return null;
        }
        IActivationPresentation targetAp = (IActivationPresentation) msgp
                .getTargetPresentation();
        return targetAp;
    }

    /**
     * When the activator message comes from an activation that is not a normal activation, only
     * that source moves. Otherwise this activation moves together with its chain of source
     * activations. The source is cast to the concrete ActivationPresentation class.
     */
    private void moveActivationPs(IActivationPresentation ap, Vec2d vec) {
        if (ap.getActivatorMp() != null) {
            IActivationPresentation sourceAp = (ActivationPresentation) ap
                    .getActivatorMp().getSourcePresentation();
            if (sourceAp != null && !sourceAp
                    .isNormalActivationPresentation()) {
                sourceAp.move(vec);
            }
            else {
                ap.moveAll(vec, ap.getChainSourceAps());
            }
        }
        else {
            ap.moveAll(vec, ap.getChainSourceAps());
        }
    }

    /**
     * Returns the first create message among the incoming messages of this head's create-target
     * activation, or null if there is none.
     */
    private IMessagePresentation getIncomingCreateMsg() {
        IActivationPresentation ap = getCreateActivation();
        if (ap != null) {
            List messages = ap.getAllIncomeMessages();
            for (Iterator i = messages.iterator(); i.hasNext();) {
                IMessagePresentation msgp = (IMessagePresentation) i.next();
                if (msgp.isCreateMsgPresentation()) {
                    return msgp;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first create message among the outgoing messages of this head's create-source
     * activation, or null if there is none.
     */
    private IMessagePresentation getOutgoingCreateMsg() {
        IActivationPresentation ap = getSourceofCreateActivation();
        if (ap != null) {
            List messages = ap.getAllOutMessages();
            for (Iterator i = messages.iterator(); i.hasNext();) {
                IMessagePresentation msgP = (IMessagePresentation) i.next();
                if (msgP.isCreateMsgPresentation()) {
                    return msgP;
                }
            }
        }
        return null;
    }

    /**
     * Topmost activation that is on the lifeline. Because the comparison is strict, the first one
     * found wins a tie. Returns null when none qualifies.
     */
    private IActivationPresentation getMinActivationP(List clients) {
        IActivationPresentation minActivationP = null;
        double minActivationPY = Double.MAX_VALUE;
        for (Iterator i = clients.iterator(); i.hasNext();) {
            IUPresentation uPresentation = (IUPresentation) i.next();
            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;

                if (ap.isOnClassifierRole()) {
                    if (ap.getLocation().y < minActivationPY) {
                        minActivationP = ap;
                        minActivationPY = ap.getLocation().y;
                    }
                }

            }
        }
        return minActivationP;
    }

    /**
     * Returns the first client activation marked as the target of a create message, or null. The
     * order of the client list decides which one.
     */
    public IActivationPresentation getCreateActivation() {
        IActivationPresentation create = null;
        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();
            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (ap.isTargetApOfCreateMsg()) {
                    create = ap;
                    break;
                }
            }
        }
        return create;
    }

    private IActivationPresentation getSourceofCreateActivation(){
        IActivationPresentation activationp = null;
        List clients = getClients();
        for(Iterator i = clients.iterator(); i.hasNext();){
            Object presentaton = i.next();
            if(presentaton instanceof IActivationPresentation){
                IActivationPresentation ap = (IActivationPresentation)presentaton;
                if(ap.isSourceApOfCreateMsg()){
                    activationp = ap;
                    break;
                }
            }
        }
        return activationp;
    }

    /**
     * Returns the first client activation marked as the target of a destroy message, or null.
     */
    public IActivationPresentation getDestroyActivation() {
        IActivationPresentation destroy = null;
        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();
            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (ap.isTargetApOfDestroyMsg()) {
                    destroy = ap;
                    break;
                }
            }
        }
        return destroy;
    }


    /**
     * Topmost activation that is on the lifeline and is not a create target. This is the
     * activation that moveActivationBlowCreateAct keeps below the create activation.
     */
    public IActivationPresentation getTopestNonCreateActivation() {
        IActivationPresentation top = null;
        double y = Double.MAX_VALUE;
        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();
            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (!ap.isTargetApOfCreateMsg() && ap.isOnClassifierRole()) {
                    if (ap.getLocation().y < y) {
                        top = ap;
                        y = ap.getLocation().y;
                    }
                }
            }
        }
        return top;
    }

    /**
     * The same search as the overload without arguments, but activations for which
     * exclude(messages) is true are skipped.
     */
    public IActivationPresentation getTopestNonCreateActivation(IMessagePresentation[] messages) {
        IActivationPresentation top = null;
        double y = Double.MAX_VALUE;
        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();
            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (!ap.exclude(messages)) {
                    if (!ap.isTargetApOfCreateMsg() && ap.isOnClassifierRole()) {
                        if (ap.getLocation().y < y) {
                            top = ap;
                            y = ap.getLocation().y;
                        }
                    }
                }
            }
        }
        return top;
    }

    /**
     * A create-target activation ends the scan at once and is returned, even if a higher
     * activation was found before it. Otherwise it returns the smallest y over all activations,
     * including those off the lifeline.
     */
    public IActivationPresentation getTopestActivation() {
        IActivationPresentation top = null;
        double y = Double.MAX_VALUE;
        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();
            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;

                if (ap.isTargetApOfCreateMsg()) {
                    top = ap;
                    break;
                }

                if (ap.getLocation().y < y) {
                    top = ap;
                    y = ap.getLocation().y;
                }
            }
        }
        return top;
    }

    /**
     * Same as getTopestActivation(), but activations for which exclude(excludeMsgs) is true are
     * skipped, including excluded create targets.
     */
    public IActivationPresentation getTopestActivation(IMessagePresentation[] excludeMsgs) {
        IActivationPresentation top = null;
        double y = Double.MAX_VALUE;
        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();
            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (!ap.exclude(excludeMsgs)) {
                    if (ap.isTargetApOfCreateMsg()) {
                        top = ap;
                        break;
                    }

                    if (ap.getLocation().y < y) {
                        top = ap;
                        y = ap.getLocation().y;
                    }
                }
            }

        }
        return top;
    }

    /**
     * Returns a new list, in client order, of activations whose top lies above y and which are not
     * already in aps. The aps list itself is only read.
     */
    public List getActivationTopOfY(double y, List aps) {
        List activators = new ArrayList();
        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();
            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if ((ap.getLocation().y < y) && !aps.contains(ap)) {
                    activators.add(ap);
                }

            }
        }
        return activators;
    }

    /**
     * On-lifeline activation with the largest top. The threshold starts at 0, so activations with
     * a top at or above 0 are never chosen. Returns null when none qualifies.
     */
    public IActivationPresentation getLowestMinYActivation() {
        IActivationPresentation bottom = null;
        double y = 0.0;

        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();

            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (ap.isOnClassifierRole()) {
                    if (ap.getMinY() > y) {
                        bottom = ap;
                        y = ap.getMinY();
                    }
                }
            }

        }
        return bottom;
    }

    public IActivationPresentation getLowestMinYActivation(IMessagePresentation[] excludeMsgs) {
        IActivationPresentation bottom = null;
        double y = 0.0;

        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();

            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (!ap.exclude(excludeMsgs)) {
                    if (ap.isOnClassifierRole()) {
                        if (ap.getMinY() > y) {
                            bottom = ap;
                            y = ap.getMinY();
                        }
                    }
                }
            }

        }
        return bottom;
    }

    /**
     * A destroy-target activation ends the scan and is returned. Otherwise it returns the
     * activation with the largest bottom above 0, including activations off the lifeline. The
     * order of the client list decides which one when a destroy target follows an activation that
     * is lower.
     */
    public IActivationPresentation getLowestMaxYActivation() {
        IActivationPresentation bottom = null;
        double y = 0.0;

        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();

            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (ap.isTargetApOfDestroyMsg()) {
                    bottom = ap;
                    break;
                }

                if (ap.getMaxY() > y) {
                    bottom = ap;
                    y = ap.getMaxY();
                }
            }
        }
        return bottom;
    }

    public IActivationPresentation getLowestMaxYActivation(IMessagePresentation[] excludeMsgs) {
        IActivationPresentation bottom = null;
        double y = 0.0;

        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();

            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (!ap.exclude(excludeMsgs)) {
                    if (ap.isTargetApOfDestroyMsg()) {
                        bottom = ap;
                        break;
                    }

                    if (ap.getMaxY() > y) {
                        bottom = ap;
                        y = ap.getMaxY();
                    }
                }
            }
        }
        return bottom;
    }

    /**
     * Lowest-ending activation that is on the lifeline and is not a destroy target. This is the
     * activation that moveActivationAboveDestroyAct keeps above the destroy activation.
     */
    public IActivationPresentation getLowestMaxYNonDestroyActivation() {
        IActivationPresentation bottom = null;
        double y = 0.0;

        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();

            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (!ap.isTargetApOfDestroyMsg() && ap.isOnClassifierRole()) {
                    if (ap.getMaxY() > y) {
                        bottom = ap;
                        y = ap.getMaxY();
                    }
                }
            }

        }
        return bottom;
    }

    public IActivationPresentation getLowestMaxYNonDestroyActivation(IMessagePresentation[] excludeMsgs) {
        IActivationPresentation bottom = null;
        double y = 0.0;

        List clients = getClients();
        for (Iterator i = clients.iterator(); i.hasNext();) {
            Object uPresentation = i.next();

            if (uPresentation instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) uPresentation;
                if (!ap.exclude(excludeMsgs)) {
                    if (!ap.isTargetApOfDestroyMsg() && ap.isOnClassifierRole()) {
                        if (ap.getMaxY() > y) {
                            bottom = ap;
                            y = ap.getMaxY();

                        }
                    }
                }
            }

        }
        return bottom;
    }

    /**
     * The create activation is handled first, then the destroy activation. Both steps read current
     * activation positions.
     */
    public void moveNormalMsgBlowCreateAboveDestroy() {
        moveActivationBlowCreateAct();
        moveActivationAboveDestroyAct();
    }

    /**
     * Passes the topmost regular activation to the create activation. Nothing happens when either
     * one is missing.
     */
    public void moveActivationBlowCreateAct() {
        IActivationPresentation createAp = getCreateActivation();
        if (createAp != null) {
            IActivationPresentation descendantAp = getTopestNonCreateActivation();
            if (descendantAp != null) {
                createAp.moveTargetPsOfCreateMsg(descendantAp);
            }
        }
    }

    /**
     * Finds the destroy activation through the termination's related activation, not through
     * getDestroyActivation. With no termination, nothing happens.
     */
    public void moveActivationAboveDestroyAct() {
        ITerminationPresentation tp = getTermination();
        if (tp == null) {
            return;
        }
        IActivationPresentation destroyAp2 = tp.getRelatedAp();
        if (destroyAp2 != null) {
            IActivationPresentation ascendantAp = getLowestMaxYNonDestroyActivation();
            if (ascendantAp != null) {
                destroyAp2.moveTargetPsOfDestroyMsg(ascendantAp);
            }
        }
    }

    /**
     * Runs create and destroy spacing and covered-fragment realignment on every head in the same
     * sequence diagram, including this one. It does nothing on any other kind of diagram.
     */
    public void moveAllClassifier() {

        UDiagram diagram = getDiagram();
        if (!(diagram instanceof USequenceDiagram)) {
            return;
        }
        USequenceDiagram sdiagram = (USequenceDiagram) diagram;
        for (Iterator i = sdiagram.getPresentations().iterator(); i.hasNext();) {
            Object uPresentation = i.next();
            if (uPresentation instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation crP = (IClassifierRolePresentation) uPresentation;
                crP.moveNormalMsgBlowCreateAboveDestroy();
                crP.moveCoveredBy();
            }
        }
    }

    public double getLifelineLength() {
        return lifelineLength;
    }

    /**
     * Marks the observable as changed but does not notify observers. Callers notify when they are
     * ready.
     */
    public void setLifelineLength(double length) {
        setChanged();
        lifelineLength = length;
    }

    /**
     * Parses the text with Double.parseDouble, so text that is not a number throws
     * NumberFormatException, and null throws NullPointerException.
     */
    public void setLifeLength(String len) {
        double val = Double.parseDouble(len);
        setLifelineLength(val);
    }

    /**
     * The lifeline hangs from the horizontal center of the head. Its y start, in getLifelineLocY,
     * is the head's bottom edge.
     */
    public double getLifelineLocX() {
        return getLocation().x + getWidth() / 2;
    }

    public double getLifelineLocY() {
        return getLocation().y + getHeight();
    }

    public Pnt2d getLifelineLocation() {
        return new Pnt2d(getLifelineLocX(), getLifelineLocY());
    }

    /**
     * Invalid presentations ignore updates. Valid ones pass null to the superclass but forward the
     * original argument to their own observers.
     */
    public void update(Observable o, Object obj) {
        if (isValid()) {
            super.update(o, null);
            notifyObservers(obj);
        }
    }

    /**
     * The result is a length below the lifeline start. The first source that exists, in order,
     * gives the base: the destroy activation's bottom (no padding), the lowest activation's bottom
     * plus 15, or the create activation's height plus 15. With none of these the base is 15. For
     * example, a lifeline start at 60 and a lowest activation ending at 200 give 155. Covering
     * fragments can then lengthen it.
     */
    public double getLifelineMinLength() {
        double destroyY = LIFELINE_OFFSET;

        if (getDestroyActivation() != null) {
            destroyY = getDestroyActivation().getMaxY() - getLifelineLocY();
        }
        else if (getLowestMaxYActivation() != null) {
            destroyY = getLowestMaxYActivation().getMaxY()
                    - getLifelineLocY() + LIFELINE_OFFSET;

        }

        else if (getCreateActivation() != null) {
            destroyY = getCreateActivation().getHeight() + LIFELINE_OFFSET;
        }

        // getLowestCoveredByY returns Double.MIN_VALUE when a termination exists or nothing covers
        // the head. Subtracting a positive lifeline start then makes this test false for any
        // non-negative length.
        if (destroyY < getLowestCoveredByY() - getLifelineLocY()) {
            destroyY = getLowestCoveredByY() - getLifelineLocY()
                    + LIFELINE_OFFSET;
        }

        // With a termination, the first covering presentation in MaxYComparator order whose
        // fragment covers only this lifeline decides the length outright. Other covering fragments
        // let the length computed so far stand.
        if (hasTermination()) {
            List covered = sortByMaxY(getConveredByPresentations());
            for (Iterator i = covered.iterator(); i.hasNext();) {
                ILabelPresentation p = (ILabelPresentation) i.next();
                UInteractionFragment fragment = (UInteractionFragment) p
                        .getModel();
                if (fragment.getCovereds().size() == 1) {
                    return p.getMaxY() - getLifelineLocY() + LIFELINE_OFFSET;
                }
            }
            if (!covered.isEmpty()) {
                return destroyY;
            }
        }

        UDiagram diagram = getDiagram();
        if (diagram == null) {
            return destroyY;
        }
        for (Iterator i = diagram.getPresentations().iterator(); i.hasNext();) {
            Object up = i.next();
            if (up instanceof ICombinedFragmentPresentation
                    || up instanceof IInteractionUsePresentation
) {
                ILabelPresentation fp = (ILabelPresentation) up;
                UInteractionFragment f = (UInteractionFragment) fp.getModel();
                if (f.getCovereds().contains(getClassifierRole())) {
                    // The comparison uses the fragment's bottom without padding, and the padding
                    // is added only when it wins. For example, a fragment bottom at 300 and a
                    // lifeline start at 60 give 240; a current 200 becomes 255.
                    double otherY = fp.getLocation().y + fp.getHeight()
                            - getLifelineLocY();
                    if (destroyY < otherY) {
                        destroyY = fp.getLocation().y + fp.getHeight()
                                - getLifelineLocY() + LIFELINE_OFFSET;
                    }
                }
            }
        }
        return destroyY;
    }

    /**
     * Sorts the given list in place and returns that same list. The list from
     * getConveredByPresentations is built fresh, so the model's own list keeps its order.
     */
    private List sortByMaxY(List converedBy) {
        MaxYComparator comparator = new MaxYComparator(this);
        Collections.sort(converedBy, comparator);
        return converedBy;
    }


    /**
     * Collects every LabelPresentation of every fragment covering this role, not only the first
     * presentation of each.
     */
    private List getConveredByPresentations() {
        List converedBy = ((UClassifierRole) model).getConveredBy();
        List filtered = new ArrayList();
        for (Iterator i = converedBy.iterator(); i.hasNext();) {
            UInteractionFragment fragment = (UInteractionFragment) i.next();
            List presentations = fragment.getPresentations();
            for (Iterator j = presentations.iterator(); j.hasNext();) {
                Object o = j.next();
                if (o instanceof LabelPresentation) {
                    filtered.add((LabelPresentation) o);
                }
            }
        }
        return filtered;
    }


    /**
     * Lowest bottom edge among the first presentations of the covering fragments, skipping
     * fragments with no presentation. It returns Double.MIN_VALUE, the smallest positive double,
     * when a termination exists or no fragment has a presentation.
     */
    private double getLowestCoveredByY() {
        double y = Double.MIN_VALUE;
        if(getTermination() != null){
            return y;
        }
        List converedBy =((UClassifierRole) getModel()).getConveredBy();
        for (Iterator i = converedBy.iterator(); i.hasNext();) {
            UInteractionFragment fragment = (UInteractionFragment) i.next();
            List presentations = fragment.getPresentations();
            if (presentations.isEmpty()) {
                continue;
            }
            ILabelPresentation fp = (ILabelPresentation) presentations.get(0);
            y = Math.max(y, fp.getLocation().y + fp.getHeight());
        }
        return y;
    }


    /**
     * Clients and the first presentation of each covering fragment get a depth one less than this
     * head and are notified at once. The head itself is set last. For example, depth 5 puts
     * attached items at 4.
     */
    public void setDepth(int depth) {

        List clients = getClients();
        for (Iterator it = clients.iterator(); it.hasNext();) {
            Object client = it.next();
            if (client instanceof IJomtPresentation) {

                IJomtPresentation jp = (IJomtPresentation) client;
                jp.setDepth(depth - 1);
                jp.notifyObservers(null);
            }
        }
        if (getClassifierRole() != null
                && getClassifierRole().getConveredBy() != null) {
            for (int i = 0; i < getClassifierRole().getConveredBy().size(); i++) {
                IJomtPresentation jp = (IJomtPresentation) ((UInteractionFragment) getClassifierRole()
                        .getConveredBy().get(i))
                        .getPresentations().get(0);
                jp.setDepth(depth - 1);
                jp.notifyObservers(null);
            }
        }
        super.setDepth(depth);

    }


    public void alignToTop() {
        setLocation(new Pnt2d(getLocation().x, INITIAL_Y_COORDINATE));
    }


    /**
     * Extends the bounds down to the lifeline's end point, so hit tests and redraws include the
     * lifeline.
     */
    public Rectangle2d getBoundsRect() {
        Rectangle2d baseRect = super.getBoundsRect();
        if (lifelineLength > 0) {
            Pnt2d llLoc = getLifelineLocation();
            baseRect.add(llLoc.x, llLoc.y + lifelineLength);
        }
        return baseRect;
    }


    /**
     * Scans every client and returns true if any is a termination, whatever its position in the
     * list.
     */
    public boolean hasTermination() {
        boolean hasTermination = false;
        List clients = getClients();
        for (Iterator i =clients.iterator(); i.hasNext();) {
           Object client = i.next();
           if(client instanceof ITerminationPresentation){
               hasTermination = true;
           }
        }
        return hasTermination;
    }

    public static double getSpaceBetweenCpAndLifeline() {
        return 5.0;
    }

    /**
     * Absolute y where the lifeline ends. getMinLifelineMaxY instead adds the minimum length to
     * getMaxY().
     */
    public double getLifelineMaxY() {
        return getLifelineLocY() + getLifelineLength();
    }
    public double getMinLifelineMaxY(){
        return getMaxY() + getLifelineMinLength();
    }

    /**
     * The lifeline ends exactly at the lowest activation's bottom when that activation is a
     * destroy target. The same happens when a termination exists and that activation reaches past
     * the current end; this can shorten or lengthen the lifeline. Otherwise the length is only
     * raised to the minimum, never lowered. The termination is then recentred on the new end.
     */
    public void updateLifeline() {
        IActivationPresentation lowestMaxYActivation = getLowestMaxYActivation();
        ITerminationPresentation tP = getTermination();
        if ( ( lowestMaxYActivation != null && lowestMaxYActivation.isTargetApOfDestroyMsg())
                || (tP != null) && (lowestMaxYActivation != null) &&
                (getLifelineMaxY() < lowestMaxYActivation.getMaxY())) {
            setLifelineLength(lowestMaxYActivation.getMaxY() - getLifelineLocY());
        }
        else if(getLifelineLength() < getLifelineMinLength()){
            setLifelineLength(getLifelineMinLength());
        }
        updateTermination();
    }

    /**
     * Saves the length under the key "lifelinelength", which restoreState reads back as a Double.
     */
    public void storeState(Hashtable state) {
        state.put("lifelinelength", new Double(this.lifelineLength));
        super.storeState(state);
    }

    /**
     * A state without the key keeps the current length. The field is set directly, so setChanged
     * is called first to keep observers aware.
     */
    public void restoreState(Hashtable pre) {
        setChanged();
        Object obj = null;
        obj = pre.get("lifelinelength");
        if (obj != null) {
            this.lifelineLength = ((Double) obj).doubleValue();
        }
        super.restoreState(pre);
    }

    public Object clone() {
        return super.clone();
    }

    /**
     * For each activation whose activator message starts at another activation, adds that
     * activation's head to cRPs once. It then recurses through that activation. The shared list
     * collects the result and is also returned, and the contains check keeps each head listed
     * once.
     */
    public List getChainCRpsOfRelatedActivator(List cRPs) {


        List clients = getClients();
        for(Iterator i = clients.iterator(); i.hasNext();){
            IUPresentation uPresentation = (IUPresentation)i.next();
            if(uPresentation instanceof IActivationPresentation){
                IActivationPresentation ap = (IActivationPresentation)uPresentation;
                IMessagePresentation activatorMp = ap.getActivatorMp();
                if(activatorMp != null && activatorMp.getSourcePresentation() instanceof IActivationPresentation){
                    IActivationPresentation sourceActivator = (IActivationPresentation)activatorMp.getSourcePresentation();
                    ILabelPresentation cRP = sourceActivator.getFather();
                    if(!cRPs.contains(cRP)){
                        cRPs.add(cRP);
                    }
                    sourceActivator.getChainCRpsOfRelatedActivator(cRPs);
                }
            }
        }


        return cRPs;
    }

    /**
     * When both icon flags hold, the icon height is subtracted so only the label area counts.
     * getMinResizeUpHeight computes the same value.
     */
    public double getMaxResizeUpHeight() {
        return isIconNotationType() && isIconNotation() ? getHeight()
                - getObjectIconHeight() : getHeight();
    }

    /**
     * Neither the minimum width nor the stereotype width may be cut when resizing from the left.
     * getMinResizeRightWidth applies the same rule on the right.
     */
    public double getMinResizeLeftWidth() {
        return Math.max(getMinWidth(), getStereotypesWidth());
    }


    public double getMinResizeRightWidth() {
        return Math.max(getMinWidth(), getStereotypesWidth()
);
    }

    public double getMinResizeUpHeight() {
        return isIconNotationType() && isIconNotation() ? getHeight()
                - getObjectIconHeight() : getHeight();
    }

    public double getMaxResizeDownHeight() {
        return isIconNotationType() && isIconNotation() ? getDefaultHeight()
                - getObjectIconHeight() : getDefaultHeight();
    }

    /**
     * With auto-resize, the head cannot shrink below its computed default height (less the icon
     * when icon notation applies). Otherwise the floor is DEFAULT_HEIGHT.
     */
    public double getMinResizeDownHeight() {

        if (getAutoResize()) {

            return isIconNotationType() && isIconNotation() ? getDefaultHeight()
                    - getObjectIconHeight() : getDefaultHeight();
        }

        return getMinHeight();
    }

    /**
     * Applies only to short, auto-resizing, icon-notation heads. A label wider than the head
     * widens it to the label width plus 1 and shifts it left by half the growth. For example,
     * width 60 and a label 100 wide give width 101 and x moved left by 20.
     */
    public void adjustToOneLine() {
        if (getHeight() < 44.0d && doAutoResize && isIconNotation()
) {

            double boundWidth = getWidth();
            double labelWidth = TextMeasure.getStringWidth(getFont(),
                    getLabel());
            if (labelWidth > boundWidth) {
                setWidth(labelWidth + 1);
                location.x = location.x
                        - (labelWidth - boundWidth) / 2;

            }
        }

    }


    /**
     * Only the lifeline length is compared here, by exact double equality. Every other attribute
     * is left to the superclass.
     */
    public boolean attributesEqual(UPresentation n) {
        if (!(n instanceof ClassifierRolePresentation)) {
            return false;
        }
        ClassifierRolePresentation test = (ClassifierRolePresentation) n;

        if (test.lifelineLength != this.lifelineLength) {
            return false;
        }

        return super.attributesEqual(test);

    }

    /**
     * A rectangle as wide as the label on one line, centered on the head, starting at its top and
     * one label height tall.
     */
    public Rectangle2d getTextScrollRect() {
        double labelWidth = TextMeasure.getStringWidth(getFont(), getLabel());
        double x1 = getCenterX() - labelWidth / 2;
        double x2 = x1 + labelWidth;
        double h = getLabelHeight();
        double y1 = getMinY();
        double y2 = y1 + h;
        return new Rectangle2d(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Collects every head in the diagram, including this one. fitSomeLifelineLengthOfMine skips
     * this head.
     */
    public void fitAllLifelineLengthOfMine() {
        List presentations = new ArrayList();
        UDiagram d = getDiagram();
        if(d == null){
            return;
        }
        for(Iterator i = d.getPresentations().iterator(); i.hasNext();){
            Object p = i.next();
            if(p instanceof IClassifierRolePresentation){
                presentations.add(IClassifierRolePresentation.class.cast(p));
            }
        }
        fitSomeLifelineLengthOfMine(presentations);
    }

    /**
     * When this head has a termination, nothing changes. Every other head without one is given a
     * length that ends its lifeline at the same y as this one, but not below its own minimum. For
     * example, this start at 60 with length 300 ends at 360, so another head starting at 90 gets
     * 270.
     */
    public void fitSomeLifelineLengthOfMine(List presentations) {

        if(hasTermination()){
            return;
        }

        for(Iterator i = presentations.iterator(); i.hasNext();){
            IClassifierRolePresentation crP1 = (IClassifierRolePresentation)i.next();
            if(crP1.equals(this)){
                continue;
            }
            IClassifierRolePresentation crP = IClassifierRolePresentation.class.cast(crP1);
            if(crP.hasTermination()){
                continue;
            }
            double newLifelineLength = getLifelineLength() - (crP.getLifelineLocY() - getLifelineLocY());
            if(newLifelineLength < crP.getLifelineMinLength()){
                newLifelineLength = crP.getLifelineMinLength();
            }
            crP.setLifelineLength(newLifelineLength);
            crP.updateTermination();
            // After the termination is placed, updateLifeline may lengthen the lifeline again to
            // fit that head's activations and then recentre the termination.
            crP.updateLifeline();
        }
    }

}
