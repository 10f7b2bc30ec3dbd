/*
 * Resizes a lifeline presentation in a sequence diagram and updates what depends on its geometry.
 * The target is the set presentation or, failing that, the single selected lifeline. Zero width
 * and height, or a zero lifeline length, fall back to the presentation's current values. After the
 * size, location and length are applied, it moves attached presentations. It then adds or removes
 * the lifeline from the covered set of each combined fragment and interaction use that it crosses.
 * Transactions are opened only when useTransaction is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionFragment;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

public class ResizeObjectCommand extends BaseCommand {

    private static final Logger log =
            LoggerFactory.getLogger(ResizeObjectCommand.class);
    protected IClassifierRolePresentation classifierRolePresentation = null;
    /**
     * Width and height of zero together mean keep the current size.
     */
    protected double width = 0;
    protected double height = 0;
    /**
     * Applied only when non-null.
     */
    protected Pnt2d location = null;
    /**
     * Zero means keep the current lifeline length.
     */
    protected double lifelineLength = 0;

    public void setClassifierRolePresentation(
            IClassifierRolePresentation presentation) {
        classifierRolePresentation = presentation;
    }

    public void setSize(double vwidth, double vheight) {
        width = vwidth;
        height = vheight;
    }

    public void setLifelineLength(double d) {
        lifelineLength = d;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
            try {
                if (classifierRolePresentation == null) {
                    DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                    if (view != null) {
                        UPresentation[] presentation = view.getSelectedPresentations();
                        // Proceeds only when exactly one presentation is selected and it is a
                        // lifeline.
                        if (presentation == null ||presentation.length != 1 ||
                        	!(presentation[0] instanceof IClassifierRolePresentation)) {
                           return;
                        } else {
                            classifierRolePresentation =
                                    (IClassifierRolePresentation)presentation[0];
                        }
                    }
                }
                // Still null when there was no current diagram view.
                if (classifierRolePresentation == null) {
                    return;
                }
                // Both must be zero to copy the current size. With width 120 and height 0, height
                // stays 0 and setHeight below raises it to the default height.
                if (width == 0 && height == 0) {
                    width = classifierRolePresentation.getWidth();
                    height = classifierRolePresentation.getHeight();
                }
                if (lifelineLength == 0) {
                    lifelineLength = classifierRolePresentation.getLifelineLength();
                }
                // Widths under 20 are ignored with no change, e.g. a drag to width 15 leaves the
                // lifeline as it was.
                if (width < 20) {
                    return;
                }
                try {
                    // useTransaction comes from BaseCommand. When a caller turns it off, this
                    // command runs inside the caller's transaction.
                    if (useTransaction) {
                        doc.beginTransaction();
                    }
                    classifierRolePresentation.setWidth(width);
                    // Height never goes below the presentation's default height.
                    classifierRolePresentation.setHeight(Math.max(height, classifierRolePresentation.getDefaultHeight()));
                    if (location != null) {
                        classifierRolePresentation.setLocation(location);
                    }
                    classifierRolePresentation.setLifelineLength(lifelineLength);

                    // Runs after the new size and lifeline length are set, so the termination and
                    // the attached presentations use the new geometry.
                    classifierRolePresentation.updateTermination();
                    classifierRolePresentation.movePresentationsOnClassifierRole();
                    Iterator it = classifierRolePresentation.getDiagram().getPresentations().iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof ICombinedFragmentPresentation ||
                            obj instanceof IInteractionUsePresentation) {
                            ILabelPresentation pre = ILabelPresentation.class.cast(obj);
                                UInteractionFragment frag =
                                UInteractionFragment.class.cast(pre.getModel());
                            UClassifierRole ucr =
                                    classifierRolePresentation.getClassifierRole();
                            Pnt2d loc = pre.getLocation();
                            double crossX = classifierRolePresentation.getCenterX();
                            // Fragments are skipped, and their coverage left as is, unless the
                            // lifeline's center x lies within the fragment's width. For a fragment
                            // at x 100 with width 200, center 250 is tested and center 350 is
                            // skipped.
                            if (crossX < loc.x ||
                                crossX > loc.x + pre.getWidth()) {
                                continue;
                            }
                            SimpleInteractionFragment simpleFrag =
                                    new SimpleInteractionFragment(doc, frag);
                            double crossY = classifierRolePresentation.
                                    getLocation().y;
                            // The lifeline is removed when its head starts below the fragment's
                            // bottom edge or its line ends above the top edge. Otherwise it is
                            // added. For a fragment at y 300, a line starting at 90 with length
                            // 150 ends at 240, which is less than 300, so it is removed.
                            if (crossY > loc.y + pre.getHeight() ||
                                classifierRolePresentation.getLifelineLocY() +
                                classifierRolePresentation.getLifelineLength() <
                                loc.y) {
                                simpleFrag.removeCovered(ucr);
                            } else {
                                simpleFrag.addCovered(ucr);
                            }
                        }
                    }
                    classifierRolePresentation.moveAllClassifier();
                    IClassifierRolePresentation pres = classifierRolePresentation;

                    // Turned off after the explicit size is applied, so this size is the one the
                    // presentation keeps.
                    pres.setAutoResize(false);

                    // Lengths of this presentation's lifelines are fitted only when the
                    // lifeline.self_adjustment view setting is on.
                    boolean isSelfAdjust = AppContext.ViewList.getBoolean("lifeline.self_adjustment");
                    if(isSelfAdjust) {
                        pres.fitAllLifelineLengthOfMine();
                    }

                    if (useTransaction) {
                        doc.commitTransaction();
                    }
                } catch (BadTransactionException ex) {
                    log.error("error has occurred",ex);
                    MessageDialogs.showException(ex);
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                } catch (Exception ex) {
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    // Rethrown after the abort, so the outer catch logs it and shows the dialog.
                    throw ex;
                } finally {

                }
            } catch (Exception ex) {
               log.error("error has occurred",ex);
               MessageDialogs.showException(ex);
            }
    }
}
