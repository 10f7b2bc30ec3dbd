/*
 * Applies a new size and optional location to a swimlane in the current activity diagram. The
 * target is the set swimlane, or the single selected swimlane when none is set. The other
 * swimlanes are then rearranged and the swimlane is resized, all in one transaction. Zero width or
 * height means no change.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

public class ResizeSwimlaneCommand extends BaseCommand {

    private static final Logger log =
            LoggerFactory.getLogger(ResizeSwimlaneCommand.class);
    private ISwimlanePresentation swimlane = null;
    protected double width = 0;
    protected double height = 0;
    protected Pnt2d location = null;
    protected Vec2d offset = null;
    public void setSwimlane(ISwimlanePresentation sw) {
        swimlane = sw;
    }

    public void setSize(double vwidth, double vheight) {
        width = vwidth;
        height = vheight;
    }

    public void setLocation(Pnt2d loc) {
        location = loc;
    }

    public void setOffset(Vec2d off) {
        offset = off;
    }

    @Override
    public void execute() {
        DiagramView view;
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
            try {
                view = AppContext.viewManager.getCurrentDiagramView();
                // Selection is used only when no swimlane was set; exactly one selected swimlane
                // is required.
                if (swimlane == null && view != null) {
                    UPresentation[] presentation = view.getSelectedPresentations();
                    if (presentation.length != 1 ||
                    	!(presentation[0] instanceof ISwimlanePresentation)) {
                        return;
                    } else {
                        swimlane = (ISwimlanePresentation) presentation[0];
                    }
                }
                // Returns even when a swimlane was set, since the diagram comes from the view.
                if (view == null) {
                    return;
                }
                UActivityDiagram diagram = (UActivityDiagram) view.getDiagram();
                // Unlike the lifeline resize, a zero width or height is not replaced by the
                // current size; the command simply stops.
                if (swimlane == null || width == 0 || height == 0) {
                    return;
                }
                try {
                    // A transaction is always opened here, whatever useTransaction holds.
                    doc.beginTransaction();
                    swimlane.setSize(width, height);
                    if (location != null) {
                        swimlane.setLocation(location);
                    }
                    // Runs after the new size and location are set, so the other lanes are laid
                    // out around the updated swimlane before resize is called.
                    ActivityDiagramLayout.arrangeSwimlanes(diagram,
                                                                 swimlane);
                    swimlane.resize();
                    doc.commitTransaction();
                } catch (BadTransactionException ex) {
                    log.error("error has occurred", ex);
                    MessageDialogs.showException(ex);
                    doc.abortTransaction();
                } catch (Exception ex) {
                    doc.abortTransaction();
                    // Rethrown after the abort so the outer handler logs it and shows the dialog
                    // once.
                    throw ex;
                } finally {
                }
            } catch (Exception ex) {
               log.error("error has occurred", ex);
               MessageDialogs.showException(ex);
            }            
    }
}
