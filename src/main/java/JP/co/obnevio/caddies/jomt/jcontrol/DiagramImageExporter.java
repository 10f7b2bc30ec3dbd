/*
 * Renders a set of presentations from the current diagram view into EMF bytes and returns them as
 * an in-memory stream. createImageStream first widens the selection with collectExportTargets. It
 * then measures a bounding rectangle, including hyperlink and mini icons according to two view
 * settings. Next it hides icons and unrelated elements, draws that canvas region into an
 * EmfGraphics and puts visibility back. prepareForExport fills savedVisibility and
 * restoreSavedVisibility reads it, so the two must bracket the draw. selectedItems carries anchor
 * figures highlighted during target collection to the point after drawing where they are turned
 * off again.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewCanvas;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DiagramElement;
import unnamed.EmfGraphics;
import unnamed.ImageGraphicsAdapter;

public class DiagramImageExporter {
    /**
     * Figures of association-class anchors that collectExportTargets highlighted and made
     * selectable; createImageStream clears both flags on each of them after drawing.
     */
    private List<DiagramElement> selectedItems = new ArrayList();
    /**
     * Each element hidden for the export, mapped to its visibility just before hiding, so
     * restoreSavedVisibility can put every one back as it was.
     */
    private Map<DiagramElement, Boolean> savedVisibility = new HashMap();

    /**
     * Needs a current diagram view. After drawing, the view is reset and only the given
     * presentations are re-added, so extra targets such as topic children are not kept. The view
     * is then marked as exporting and refreshed.
     */
    protected InputStream createImageStream(IUPresentation[] presentations) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        double scale = 1.0d;
        // The image-visibility settings decide what goes into the picture; the plain
        // diagram_icon_visibility settings read after drawing decide what the view shows
        // afterwards.
        boolean vHyperlinkIconVisivility = AppContext.ViewList.getBoolean("hyperlink.diagram_icon_image_visibility");
        boolean vMiniIconVisivility = AppContext.ViewList.getBoolean("mini_icon.diagram_icon_image_visibility");
        Rectangle2D bounds = null;
        // One bounds helper per on/off pair of settings; for example, hyperlink on and mini icon
        // off measures with getBoundsRectWithHyperIcon.
        if (vHyperlinkIconVisivility && vMiniIconVisivility) {
            bounds = PresentationUtil.getBoundsRectWithHyperIconAndMiniIcon(collectExportTargets(presentations, view));
        } else if (vHyperlinkIconVisivility && !vMiniIconVisivility) {
            bounds = PresentationUtil.getBoundsRectWithHyperIcon(collectExportTargets(presentations, view));
        } else if (!vHyperlinkIconVisivility && vMiniIconVisivility) {
            bounds = PresentationUtil.getBoundsRectWithMiniIcon(collectExportTargets(presentations, view));
        } else {
            bounds = PresentationUtil.getBoundsRect(collectExportTargets(presentations, view), true);
        }
        // Only width and height are scaled, not the origin; with scale fixed at 1.0 the rectangle
        // stays as measured.
        bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth() * scale, bounds.getHeight() * scale);
        // blank border around the exported area
        double margin = 10.0d;
        // Example: bounds (100, 50, 200, 80) give origin (90, 40) and size 220 by 100, a 10-unit
        // border on every side.
        double x = bounds.getX() - margin;
        double y = bounds.getY() - margin;
        double width = bounds.getWidth() + (margin * scale * 2.0d);
        double height = bounds.getHeight() + (margin * scale * 2.0d);
        String font = AppContext.ViewList.getString("emf.font.sequence");
        // The EMF frame takes integer coordinates, so each value is rounded; 89.6 becomes 90.
        EmfGraphics eg = new EmfGraphics(new Rectangle((int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height)), font);
        eg.setColor(Color.WHITE);
        // Icons excluded from the image are hidden on the view before drawing, so the canvas does
        // not paint them.
        if (!vHyperlinkIconVisivility) {
            setHyperlinkIconVisible(view, false);
        }
        if (!vMiniIconVisivility) {
            setMiniIconVisible(view, false);
        }
        ViewCanvas viewCanvas = view.getContext().getCanvas();
        // Must run before draw so that elements unrelated to the bound presentations are already
        // hidden.
        prepareForExport(viewCanvas);
        Rectangle2d resRect = new Rectangle2d(x, y, width, height);
        viewCanvas.draw(new ImageGraphicsAdapter(eg), ViewCanvas.createViewRect(x, y, width, height, scale), resRect);
        // Visibility is restored before the icon settings are reapplied, so the view's icon
        // settings win for icon elements.
        restoreSavedVisibility();
        vHyperlinkIconVisivility = AppContext.ViewList.getBoolean("hyperlink.diagram_icon_visibility");
        setHyperlinkIconVisible(view, vHyperlinkIconVisivility);
        vMiniIconVisivility = AppContext.ViewList.getBoolean("mini_icon.diagram_icon_visibility");
        setMiniIconVisible(view, vMiniIconVisivility);
        // The bytes are taken only after the whole region has been drawn into the EMF graphics.
        byte[] bytes = eg.getOutputStream().toByteArray();
        for (DiagramElement de : this.selectedItems) {
            de.setSelectable(false);
            de.setHighlighted(false);
        }
        view.reset();
        for (int i = 0; i < presentations.length; i++) {
            view.addPresentation(presentations[i]);
        }
        view.setExporting(true);
        view.refresh();
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Records only PresentationViewBase elements whose model object is a ModelRef sharing no
     * presentation with any model-bound element; other elements are never recorded or hidden. The
     * map is cleared first so states from an earlier export are not restored again.
     */
    private void saveHiddenState(ViewCanvas canvas) {
        this.savedVisibility.clear();
        List<DiagramElement> elements = canvas.getElements();
        Set<ModelRef> selectedModels = collectSelectedModels(elements);
        for (DiagramElement element : elements) {
            if (element instanceof PresentationViewBase) {
                Object modelObject = element.getModelObject();
                if (modelObject instanceof ModelRef) {
                    ModelRef modelRef = ModelRef.class.cast(modelObject);
                    if (!containsSamePresentation(selectedModels, modelRef)) {
                        this.savedVisibility.put(element, Boolean.valueOf(element.isVisible()));
                    }
                }
            }
        }
    }

    /**
     * Gathers the ModelRefs of model-bound elements. If none are bound, the set is empty and every
     * recorded PresentationViewBase with a ModelRef is hidden.
     */
    private Set<ModelRef> collectSelectedModels(List<DiagramElement> elements) {
        Set<ModelRef> selectedModels = new HashSet<>();
        for (DiagramElement element : elements) {
            if (element.isModelBound()) {
                Object modelObject = element.getModelObject();
                if (modelObject instanceof ModelRef) {
                    selectedModels.add(ModelRef.class.cast(modelObject));
                }
            }
        }
        return selectedModels;
    }

    /**
     * Matches by presentation equals rather than ModelRef identity, so two ModelRefs wrapping the
     * same presentation match. A null presentation on modelRef gives false, so that element gets
     * recorded and hidden.
     */
    private boolean containsSamePresentation(Set<ModelRef> selectedModels, ModelRef modelRef) {
        IUPresentation presentation = modelRef.getPresentation();
        if (selectedModels == null || presentation == null) {
            return false;
        }
        for (ModelRef selected : selectedModels) {
            IUPresentation selectedPresentation = selected.getPresentation();
            if (selectedPresentation != null && selectedPresentation.equals(presentation)) {
                return true;
            }
        }
        return false;
    }

    // Temporarily hides the elements not linked to a bound presentation of the canvas
    private void prepareForExport(ViewCanvas canvas) {
        // Saving must come first so the map holds each state before setVisible(false) overwrites
        // it.
        saveHiddenState(canvas);
        for (DiagramElement element : this.savedVisibility.keySet()) {
            element.setVisible(false);
        }
    }

    private void restoreSavedVisibility() {
        for (DiagramElement element : this.savedVisibility.keySet()) {
            // Keys and values come from the same map, so each lookup finds the Boolean stored in
            // saveHiddenState.
            element.setVisible(this.savedVisibility.get(element).booleanValue());
        }
    }

    /**
     * Changes every element of type 512 in a DiagramView's context; any other ViewItem is left
     * alone.
     */
    protected void setHyperlinkIconVisible(ViewItem viewItem, boolean visible) {
        if (viewItem instanceof DiagramView) {
            DiagramView dgView = (DiagramView) viewItem;
            List<DiagramElement> elements = dgView.getContext().getElements();
            for (DiagramElement element : elements) {
                // 512: hyperlink icon element
                if (element.getType() == 512) {
                    element.setVisible(visible);
                }
            }
        }
    }

    /**
     * Same walk as setHyperlinkIconVisible, for elements of type 4096.
     */
    protected void setMiniIconVisible(ViewItem viewItem, boolean visible) {
        if (viewItem instanceof DiagramView) {
            DiagramView dgView = (DiagramView) viewItem;
            List<DiagramElement> elements = dgView.getContext().getElements();
            for (DiagramElement element : elements) {
                // 4096: mini icon element
                if (element.getType() == 4096) {
                    element.setVisible(visible);
                }
            }
        }
    }

    /**
     * Starts from the given presentations and adds related ones. For mind-map topics it adds all
     * descendants and their edges. For an association class whose path is selected it adds the
     * first anchor. For messages it adds their time-constraint clients. The HashSet drops
     * duplicates, so the returned array has no repeats and no fixed order.
     */
    private IUPresentation[] collectExportTargets(IUPresentation[] presentations, DiagramView view) {
        Set<IUPresentation> exportTargets = new HashSet<>();
        exportTargets.addAll(Arrays.asList(presentations));
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation) {
                List<IMMTopicPresentation> allChildren = ((IMMTopicPresentation) presentations[i]).getAllChildren();
                exportTargets.addAll(allChildren);
                for (IMMTopicPresentation child : allChildren) {
                    exportTargets.add(child.getEdge());
                }
                // Children and edges absent from the input are added to the view so the canvas has
                // them to draw.
                addMissingTopicsAndEdges(presentations, allChildren, view);
            } else if (presentations[i] instanceof IAssociationClassPresentation) {
                IAssociationClassPresentation assoc = (IAssociationClassPresentation) presentations[i];
                // The anchor is included only when the association path itself is among the
                // inputs; both calls read index 0, so the anchor list must be non-empty.
                if (isPathIncluded(assoc, presentations)) {
                    IUPresentation anchor = (IUPresentation) assoc.getAssociationClassAnchorPresentations().get(0);
                    exportTargets.add(anchor);
                    Rectangle2D bounds = PresentationUtil.getBoundsRect(new IUPresentation[]{anchor}, true);
                    // Finds figures inside the anchor's bounding rectangle and keeps only those
                    // whose ModelRef presentation is the anchor itself, compared by identity.
                    List<DiagramElement> figures = view.getContext().findElements(bounds.getBounds(), 1, false);
                    for (int f = 0; f < figures.size(); f++) {
                        DiagramElement de = figures.get(f);
                        if ((de.getModelObject() instanceof ModelRef) && de.getModelObject().getPresentation() == anchor) {
                            this.selectedItems.add(de);
                            de.setHighlighted(true);
                            de.setSelectable(true);
                        }
                    }
                }
            } else if (presentations[i] instanceof IMessagePresentation) {
                // Clients can be of other types; only time constraints are exported with the
                // message.
                for (Object o1 : presentations[i].getClients()) {
                    if (o1 instanceof ITimeConstraintPresentation) {
                        exportTargets.add((ITimeConstraintPresentation) o1);
                    }
                }
            }
        }
        IUPresentation[] iUPresentationArr = exportTargets.toArray(new IUPresentation[0]);
        return iUPresentationArr;
    }

    /**
     * Uses List.contains, which compares with equals, to add each child and each child's edge that
     * the original input lacks.
     */
    private void addMissingTopicsAndEdges(IUPresentation[] presentations, List<IMMTopicPresentation> children, DiagramView view) {
        List<IUPresentation> list = Arrays.asList(presentations);
        for (IMMTopicPresentation child : children) {
            if (!list.contains(child)) {
                view.addPresentation(child);
            }
            IMMEdgePresentation edge = child.getEdge();
            if (!list.contains(edge)) {
                view.addPresentation(edge);
            }
        }
    }

    /**
     * Casts the first anchor to AssociationClassAnchorPresentation; true when its association path
     * presentation is one of the inputs.
     */
    private boolean isPathIncluded(IAssociationClassPresentation assoc, IUPresentation[] presentations) {
        Object path = ((AssociationClassAnchorPresentation) assoc.getAssociationClassAnchorPresentations().get(0)).getAssociationPathPresentation();
        List<IUPresentation> list = Arrays.asList(presentations);
        return list.contains(path);
    }
}
