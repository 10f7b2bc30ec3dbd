/*
 * Resizes composite state boxes in the current statechart. It starts at the state of the set
 * presentation and climbs through the containing states until it reaches the state machine's top
 * state. For each box it applies the size from getResizeWidth and getResizeHeight, puts back the
 * default location and turns auto-resize off. A union of the selected state vertex rectangles is
 * computed first, and nothing happens if the selection has none. All changes run in one
 * transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

public class ResizeContainerCommand extends BaseCommand {
    /**
     * While null, execute returns without doing anything.
     */
    protected IStateVertexPresentation presentation = null;
    protected double offsetX = 0;
    protected double offsetY = 0;
    protected Pnt2d location = null;
    private List selectedObjects = null;
    
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (presentation == null) {
            return;
        }

        UStateChartDiagram sd = (UStateChartDiagram) AppContext.viewManager.getCurrentDiagramView().getDiagram();
        UCompositeState ucs = (UCompositeState) presentation.getModel();
        final UCompositeState top = (UCompositeState) sd.getStateMachine().getTop();
        // The state machine's top state is never resized, and neither is a presentation without a
        // model.
        if (ucs == null || ucs == top) {
            return;
        }

        // Snapshots the current selection; computeBounds reads only this list.
        selectedObjects = Arrays.asList(AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations());
        Rectangle2d prect = computeBounds();
        // Nothing is resized unless at least one selected presentation is a state vertex.
        if (prect == null) {
            return;
        }
        
        try {
            doc.beginTransaction();
            fitContainerStates(prect, ucs);            
            doc.commitTransaction();
        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            doc.abortTransaction();
        } catch (Exception ex) {
            doc.abortTransaction();
            MessageDialogs.showException(ex);
        } finally {
        }   
    }
    
    
    /**
     * Returns the union of the rectangles of the selected IStateVertexPresentation items, or null
     * when there are none. Other selected items, such as edges, are skipped.
     */
    private Rectangle2d computeBounds() {
        Rectangle2d rect = null;
        
        List objects = selectedObjects;
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            final Object obj = i.next();
            if (obj instanceof IStateVertexPresentation) {
                IStateVertexPresentation ppres = (IStateVertexPresentation) obj;
                Rectangle2d r = ppres.getRect();
                if (rect == null) {
                    rect = r;
                } else {
                    rect.setRect(r.createUnion(rect));
                }
            }
        }
        
        return rect;
    }


    /**
     * Walks outward from ucs1 with getContainer, fitting each state, and stops at null or the top
     * state. For state A inside B inside top, A is fitted first, then B. The rect argument is not
     * read in this body.
     */
    protected void fitContainerStates(Rectangle2d rect, UCompositeState ucs1) {
        UCompositeState ucs = ucs1;
        final UStateChartDiagram sd = (UStateChartDiagram) AppContext.viewManager.getCurrentDiagramView().getDiagram();
        final UCompositeState top = (UCompositeState) sd.getStateMachine().getTop();
        if (ucs == null || ucs == top) {
            return;
        }
    
        do {
            List ps = ucs.getPresentations();
            // Uses the state's first presentation only and expects at least one. An empty list
            // throws here; execute catches it and aborts the transaction.
            ICompositeStatePresentation pres = (ICompositeStatePresentation) ps.get(0);
            // The default location is read before setSize and applied after it, so the box keeps
            // that origin.
            final Pnt2d dl = pres.getDefaultLocation();
            pres.setSize(pres.getResizeWidth(), pres.getResizeHeight());
            pres.setLocation(dl);
            pres.setAutoResize(false);
            
            
            
            ucs = ucs.getContainer();
        } while (ucs != null && ucs != top);
    }
}
