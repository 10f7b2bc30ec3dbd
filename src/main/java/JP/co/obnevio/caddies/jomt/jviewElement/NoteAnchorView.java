/*
 * Draws the connector from a note to the element it annotates and keeps its depth at or below the
 * target's. For attributes or operations that have no presentations of their own, it can show a
 * small square at the target end point. The constructor builds the figures through initComponents
 * and then runs updateLayout. Later model changes rerun updateLayout through update, which
 * recomputes depth, handle depths, line visibility and styles.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.Observable;

import unnamed.RectFigure;

/**
 * Handles noteanchor.
 */
public class NoteAnchorView extends ElementView {
    INoteAnchorPresentation anchorPresentation;

    private RectFigure anchorHandle;

    public NoteAnchorView(INoteAnchorPresentation presentation) {
        anchorPresentation = presentation;
        ModelRef my_ref = new ModelRef(presentation.getModel(),
                presentation);
        setModelRef(my_ref);
        // Initial depth only; updateLayout recomputes it right after initComponents.
        setBaseDepth(anchorPresentation.getDepth());
        initComponents();
        updateLayout();
    }

    @Override
    public void updateLayout() {
        IJomtPresentation targetPresentation =
                anchorPresentation.getTargetPresentation();

        // If the target is deeper than the anchor, the anchor keeps its own depth; otherwise it
        // goes 3 below the target. For example, target 5 and anchor 10 give base 2, while target
        // 12 and anchor 10 give base 10.
        if (targetPresentation.getDepth() > anchorPresentation.getDepth()) {
            setBaseDepth(anchorPresentation.getDepth());
        } else {
            setBaseDepth(targetPresentation.getDepth() - 3);
        }
        layoutHandle();
        updateVisibility();
        reset();
    }

    public void layoutHandle() {
        int depthDelta = getBaseDepth();
        // The handles go at base-1 and the end-point square at base-2.
        setHandleDepth(depthDelta - 1);
        anchorHandle.setDepth(depthDelta - 2);
    }

    @Override
    public void update(Observable observe, Object arg) {
        if (!anchorPresentation.isValid()) {
            return;
        }
        this.updateLayout();
    }

    @Override
    public void updateVisibility() {
        super.updateVisibility();
        // Which of the two lines follows the presentation's visibility depends on
        // hasValidStereotypeIcon; the other keeps whatever the superclass set.
        if (hasValidStereotypeIcon()) {
            plainLine.setVisible(anchorPresentation.isVisibility());
            plainLine.setSelectable(anchorPresentation.isVisibility());
        } else {
            altLine.setVisible(anchorPresentation.isVisibility());
            altLine.setSelectable(anchorPresentation.isVisibility());
        }
    }

    public void initComponents() {
        createLines();
        createHandle();
        layoutEndpoint();
        reset();
        updateLabels();
    }

    private void createHandle() {
        if (anchorHandle == null) {
            // A 4x4 square that starts hidden, not selectable and not movable; layoutEndpoint
            // decides whether it shows.
            anchorHandle = new RectFigure(0.0, 0.0, 4.0, 4.0);
            anchorHandle.setFillColor(palette[2]);
            anchorHandle.setDrawMode((byte) 2);
            anchorHandle.setFilled(true);
            anchorHandle.setLineWidth(1);
            anchorHandle.setSelectable(false);
            anchorHandle.setMovable(false);
            anchorHandle.setVisible(false);
            addFigure(anchorHandle);
        }
    }

    private boolean isAnnotationVisible() {
        // True only when the annotated element is an attribute or operation with no presentations
        // and the anchor itself is visible.
        return ((anchorPresentation.getAnnotatedElement() instanceof UAttribute)
                || (anchorPresentation.getAnnotatedElement() instanceof UOperation)
        ) && anchorPresentation.getAnnotatedElement().getPresentations().isEmpty()
                && anchorPresentation.isVisibility();
    }

    @Override
    protected void layoutEndpoint() {
        setArrowStyle((byte) 1);
        setArrowSize(5);
        anchorHandle.setVisible(isAnnotationVisible());
        Pnt2d ep2 = anchorPresentation.getTargetEndPnt();
        // Subtracting half of the 4-unit size centres the square on the end point, so (50,30)
        // gives (48,28).
        anchorHandle.setLocation(ep2.x - 2, ep2.y - 2);
    }

}
