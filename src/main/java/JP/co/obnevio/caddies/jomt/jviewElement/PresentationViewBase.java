/*
 * Keeps three lists beside the inherited figure list: tools (handles, buttons and mini icons), the
 * mini icons among them, and registered diagram elements. Adding to a list also puts a figure into
 * the figure list, and removing takes it out again. Selection runs through setSelected or
 * dispatchEvent into showHandles, which works out each tool's visibility from its enabled flag,
 * the selection and the icon setting. A change notice from the observed presentation runs update,
 * refresh, refreshPresentation and then the refreshLayout hook, where subclasses redo their
 * layout. Hit tests and the fallback bounds come from the figures with tools left out, so handles
 * neither catch hits nor widen the union of figures.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jview.ToolTipCanvas;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.BoxFigure;
import unnamed.ColorHandler;
import unnamed.ColorScheme;
import unnamed.DiagramElement;
import unnamed.DropDownButton;
import unnamed.Figure;
import unnamed.FigureListener;
import unnamed.IconFigure;
import unnamed.RectFigure;
import unnamed.StateEvent;
import unnamed.Tool;

/**
 * The view element of one presentation: it owns the figures that draw the presentation, the
 * tools (mode handles, buttons, mini icons) shown while it is selected, and its stereotype and
 * constraint labels. It observes its presentation and refreshes when that changes. Subclasses
 * make their figures and lay them out; the layout and update steps here are the hooks they
 * fill in, empty where an element has no such part.
 */
public class PresentationViewBase extends Figure implements Observer, ObserverHost {

    /** The colours by palette index. */
    public static final ColorHandler[] COLORS = palette();

    /** The default colours of the styles, by palette index. */
    public static final ColorHandler[] DEFAULT_COLORS = palette();

    /**
     * One instance shared by every view and returned as is by getDefaultColorScheme.
     */
    private static final ColorScheme DEFAULT_SCHEME = new ColorScheme(Color.WHITE, Color.BLACK, Color.WHITE);

    /**
     * Builds a new array of twelve handlers, one for each palette index from 0 to 11; each call
     * makes its own array, so the static tables and the per-instance presets below are separate
     * array objects.
     */
    private static ColorHandler[] palette() {
        ColorHandler[] colors = new ColorHandler[12];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ColorHandler.forIndex(i);
        }
        return colors;
    }

    // ---- style presets the subclasses draw with
    protected ColorHandler[] fillColors = palette();
    protected ColorHandler[] presetColors = palette();
    protected ColorHandler[] styleColors = palette();
    /**
     * Replaced by setColorIndices with the handler for the line index it is given.
     */
    protected ColorHandler lineColor = ColorHandler.forIndex(2);
    /**
     * Five strokes by style index: a thin one, two of normal width, a dashed one (6 units drawn, 4
     * skipped) and a thick one.
     */
    protected Stroke[] strokes = {
        new BasicStroke(0.5f), new BasicStroke(1.0f), new BasicStroke(1.0f),
        new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6f, 4f }, 0f),
        new BasicStroke(2.0f)
    };
    protected Map styleMap = new HashMap();

    // ---- parts some subclasses have
    protected boolean figureVisible = true;
    /** The figure that shows the element's selection. */
    protected Figure mainFigure;
    protected boolean componentNotation;
    protected TextLabel label;
    protected LabelFigure nameLabel;
    protected LabelFigure labelView;
    protected LabelFigure labelFigure;
    protected LabelFigure nameFigure;
    protected TextLabel nameView;
    protected TextLabel stereotypeLabel;
    protected List stereotypeLabels = new ArrayList();
    /** The labels laid out from label presentations. */
    protected List labelList = new ArrayList();
    /**
     * Read by layoutLabel: while false, every label it lays out is hidden, whatever its
     * presentation's visibility says.
     */
    protected boolean labelsVisible = true;
    protected BoxFigure boundsView;
    protected BoxFigure editFrame;
    protected BoxFigure selectionFrame;
    protected IconFigure cornerIcon;
    protected BoxFigure cornerIconFrame;
    protected Object editingElement;

    /**
     * Each tool in this list is also in the figure list; adding a tool a second time keeps a
     * single entry.
     */
    private final List<Tool> tools = new ArrayList<Tool>();
    /**
     * The tools whose visibility follows iconsVisible instead of the selection; showHandles checks
     * this list before it applies the selection rule.
     */
    private final List<Tool> miniIcons = new ArrayList<Tool>();
    /**
     * Diagram elements registered as drawing this presentation, without duplicates;
     * getObserverList returns a copy, so callers cannot change this list through it.
     */
    private final List<DiagramElement> registered = new ArrayList<DiagramElement>();
    private final Map<String, Object> properties = new HashMap<String, Object>();
    /**
     * Returned directly by getRowHeightList, so callers fill and read this same list.
     */
    private final List rowHeights = new ArrayList();
    /**
     * Set by setIconsVisible and read by addMiniIcon, showMiniIcon and showHandles for mini icons.
     */
    private boolean iconsVisible = true;
    private boolean stereotypesVisible = true;
    private boolean compartmentsVisible = true;
    private boolean bodyVisible = true;
    private int depthOffset;
    private int baseDepth;
    /**
     * isIconInset is true only for a positive value: 3 gives true, 0 or -1 gives false.
     */
    private int inset;

    public PresentationViewBase() {
    }

    // ---- model reference

    /** The presentation this element shows; kept with the model reference. */
    protected IUPresentation labelPresentation;
    /** Further labels of the element, kept in step with its selection. */
    protected List extraLabels = new ArrayList();

    @Override
    public void setModelObject(ModelRef ref) {
        super.setModelObject(ref);
        // Updated on every change of reference, so it is null for a null reference and otherwise
        // the reference's presentation.
        labelPresentation = ref == null ? null : ref.getPresentation();
    }

    public ModelRef getRef() {
        return getModelObject();
    }

    public void setRef(ModelRef ref) {
        setModelObject(ref);
    }

    /**
     * getRef, setRef and setModel all go through setModelObject, so labelPresentation stays in
     * step whichever entry point is used.
     */
    @Override
    public void setModel(ModelRef ref) {
        setModelObject(ref);
    }

    public LabelPresentation getLabelPresentation() {
        ModelRef ref = getModelObject();
        // A null reference gives null; a presentation of another type makes the cast throw
        // ClassCastException.
        return ref == null ? null : (LabelPresentation) ref.getPresentation();
    }

    public JP.co.obnevio.caddies.jomt.jmodel.PresentationElement getPresentationElement() {
        ModelRef ref = getModelObject();
        return ref == null ? null : (JP.co.obnevio.caddies.jomt.jmodel.PresentationElement) ref.getPresentation();
    }

    public int getLayer() {
        return getLayerValue();
    }

    /** The depth the element's topmost figures take. */
    public int getTopLayer() {
        return getDepth();
    }

    public void applyDepth(int depth) {
        // setBaseDepth calls setDepth again, so the base depth and the depth both end up equal to
        // the argument.
        setDepth(depth);
        setBaseDepth(depth);
    }

    // ---- observing the presentation

    /** The presentation changed: the view is brought in line with it. */
    public void update(Observable o, Object arg) {
        // Neither the observable nor the argument is read: any notice runs the whole chain, down
        // to the refreshLayout hook.
        refresh();
    }

    /** Brings the figures in line with the presentation. */
    public void refresh() {
        refreshPresentation();
    }

    /** Hook: reads the presentation into the figures. */
    public void refreshPresentation() {
        refreshLayout();
    }

    /**
     * Empty here and last in every refresh; subclasses place their figures in it.
     */
    protected void refreshLayout() {
    }

    // ---- figures

    public void addChild(Figure figure) {
        addFigure(figure);
    }

    public void addChildFigure(RectFigure figure, boolean front) {
        addFigure(figure, front);
    }

    public void addLabelFigure(DiagramElement element) {
        registerElement(element);
    }

    public void addPrimaryFigure(Figure figure, boolean front) {
        addFigure(figure, front);
        // Also linked with addDependent, the same link addSelectionTarget makes.
        addDependent(figure);
    }

    public void addSelectableFigure(Figure figure) {
        // The figure is marked selectable and given this element's current model reference before
        // it joins the figure list.
        figure.setSelectable(true);
        figure.setModelRef(getModelObject());
        addFigure(figure);
    }

    /** A figure that takes this element's selection state. */
    public void addSelectionTarget(Figure figure) {
        addDependent(figure);
    }

    public void setFigureSelectable(Figure figure, boolean selectable) {
        figure.setSelectable(selectable);
        // Only a figure made selectable gets the reference; turning selection off leaves its
        // earlier reference in place.
        if (selectable) {
            figure.setModelRef(getModelObject());
        }
    }

    public void registerElement(Object element) {
        // Entries that are not diagram elements, and elements already registered, are ignored.
        // Diagram elements that are also figures join the figure list; the rest are only tracked.
        if (element instanceof DiagramElement && !registered.contains(element)) {
            registered.add((DiagramElement) element);
            if (element instanceof Figure) {
                addFigure((Figure) element);
            }
        }
    }

    public void registerElements(List list) {
        for (Object o : list) {
            registerElement(o);
        }
    }

    public void unregisterElement(Object element) {
        // Works on an element that was never registered too: a figure is taken out of the figure
        // list either way.
        registered.remove(element);
        if (element instanceof Figure) {
            removeFigure((Figure) element);
        }
    }

    public void removeElement(Object element) {
        unregisterElement(element);
    }

    /** The stereotype labels belong to the element. */
    public void registerStereotypeLabels() {
        // Each stereotype label goes through registerElement, so labels already registered or not
        // diagram elements are skipped.
        registerElements(stereotypeLabels);
    }

    public void registerTaggedValueLabels() {
    }

    public List getFigures() {
        return figures;
    }

    /** The canvas elements registered as drawing this presentation. */
    public List<Object> getObserverList() {
        return new ArrayList<Object>(registered);
    }

    /** The figure that edits this element's name in place; null where it has none. */
    public TextEditHandle getTextEditHandle() {
        // Scans in figure order and returns the first TextEditHandle found.
        for (Object o : figures) {
            if (o instanceof TextEditHandle) {
                return (TextEditHandle) o;
            }
        }
        return null;
    }

    public void addElement(DiagramElement element) {
        registerElement(element);
    }

    public void appendFigure(Figure figure) {
        addFigure(figure);
    }

    /** Puts a label where its label presentation is, with its text and visibility. */
    public void layoutLabel(DiagramElement element, ILabelPresentation presentation) {
        // A missing element or presentation leaves everything as it is. Bounds change only when
        // the presentation has a rectangle, and text and font are copied only into text labels,
        // but visibility is set on every element: it needs labelsVisible and the presentation's
        // own visibility to both hold.
        if (element == null || presentation == null) {
            return;
        }
        if (element instanceof TextLabel) {
            TextLabel label = (TextLabel) element;
            Rectangle2d r = presentation.getRect();
            if (r != null) {
                label.setBounds(r.x, r.y, r.width, r.height);
            }
            label.setText(presentation.getLabel());
            label.setFont(presentation.getFont());
        }
        element.setVisible(labelsVisible && presentation.getVisibility());
    }

    public void layoutNameLabel(TextLabel label, IUPresentation presentation) {
        if (presentation instanceof ILabelPresentation) {
            layoutLabel(label, (ILabelPresentation) presentation);
        }
    }

    public void prepareLabel(TextLabel label, ILabelPresentation presentation) {
        // A null label skips straight to layoutLabel, which returns at once. Otherwise the label
        // gets a new reference to the presentation's model on every call, and the labelList check
        // keeps it from entering the figure list twice.
        if (label != null) {
            label.setModelRef(new ModelRef(presentation.getModel(), presentation));
            if (!labelList.contains(label)) {
                labelList.add(label);
                addFigure(label);
            }
        }
        layoutLabel(label, presentation);
    }

    protected void updateLabel(TextLabel label, ILabelPresentation presentation) {
        layoutLabel(label, presentation);
    }

    public void setLabelDepth(int depth) {
        // Only the name label is moved; the other label fields keep their depth.
        if (nameLabel != null) {
            nameLabel.setDepth(depth);
        }
    }

    public void setDecorationDepth(int depth) {
    }

    // ---- tools

    private void addToolFigure(Tool tool) {
        // A tool already in the list is not added again, but its reference and visibility are
        // reset on every call. It shows only while the element is selected and the tool is
        // enabled, so a tool added to an unselected element starts hidden.
        if (!tools.contains(tool)) {
            tools.add(tool);
            addFigure(tool);
        }
        tool.setModelRef(getModelObject());
        tool.setVisible(isSelected() && tool.isEnabled());
    }

    private void removeToolFigure(Tool tool) {
        tools.remove(tool);
        miniIcons.remove(tool);
        removeFigure(tool);
    }

    /** Shows a tool while the element is selected (always, for an always-visible button). */
    private void showToolFigure(Tool tool) {
        // An always-visible drop-down button shows even without a selection, but a disabled tool
        // stays hidden in every case.
        boolean always = tool instanceof DropDownButton && ((DropDownButton) tool).isAlwaysVisible();
        tool.setVisible(tool.isEnabled() && (always || isSelected()));
    }

    public List<Tool> getTools() {
        return tools;
    }

    public void addTool(Tool tool) {
        addToolFigure(tool);
    }

    public void addButton(Tool tool) {
        addToolFigure(tool);
    }

    public void addHandle(Tool tool) {
        addToolFigure(tool);
    }

    public void addMiniIcon(Tool tool) {
        // addToolFigure first sets visibility from the selection, and the line after the list
        // check overrides it with iconsVisible, so a mini icon can show while the element is not
        // selected.
        addToolFigure(tool);
        if (!miniIcons.contains(tool)) {
            miniIcons.add(tool);
        }
        tool.setVisible(iconsVisible);
    }

    public void addModeButton(Tool tool) {
        addToolFigure(tool);
    }

    public void removeTool(Tool tool) {
        removeToolFigure(tool);
    }

    public void removeButton(Tool tool) {
        removeToolFigure(tool);
    }

    public void removeMiniIcon(Tool tool) {
        removeToolFigure(tool);
    }

    public void showTool(Tool tool) {
        showToolFigure(tool);
    }

    public void showButton(Tool tool) {
        showToolFigure(tool);
    }

    public void showHandle(Tool tool) {
        showToolFigure(tool);
    }

    public void showMiniIcon(Tool tool) {
        // Mini icons follow iconsVisible alone, without regard to the enabled flag or the
        // selection.
        tool.setVisible(iconsVisible);
    }

    public void refreshHandle(Tool tool) {
        showToolFigure(tool);
    }

    public void refreshModeButton(Tool tool) {
        showToolFigure(tool);
    }

    public void refreshButton(DropDownButton button) {
        showToolFigure(button);
    }

    public void updateTool(Tool tool) {
        showToolFigure(tool);
    }

    public void showHandles(boolean show) {
        for (Tool t : tools) {
            // Mini icons are matched first and follow iconsVisible alone. Any other tool shows
            // only when enabled and either shown or always visible: a disabled always-visible
            // button stays hidden, and an enabled plain handle shows only when show is true.
            if (miniIcons.contains(t)) {
                t.setVisible(iconsVisible);
                continue;
            }
            boolean always = t instanceof DropDownButton && ((DropDownButton) t).isAlwaysVisible();
            t.setVisible(t.isEnabled() && (show || always));
        }
    }

    public void updateSelectionHandles(boolean selected) {
        showHandles(selected);
    }

    /**
     * Every tool, mini icons included, gets the same depth; each public tool depth setter below
     * calls this, so setting the depth of one kind moves all tools together.
     */
    private void setToolsDepth(int depth) {
        for (Tool t : tools) {
            t.setDepth(depth);
        }
    }

    public void setToolDepth(int depth) {
        setToolsDepth(depth);
    }

    public void setButtonDepth(int depth) {
        setToolsDepth(depth);
    }

    public void setHandleDepth(int depth) {
        setToolsDepth(depth);
    }

    public void setModeButtonDepth(int depth) {
        setToolsDepth(depth);
    }

    public void setMiniIconDepth(int depth) {
        setToolsDepth(depth);
    }

    public void setIconDepth(int depth) {
        setToolsDepth(depth);
    }

    public void setHyperlinkIconDepth(int depth) {
        for (Object o : figures) {
            // Only icon figures of kind 512 are moved; other icons and figures keep their depth.
            if (o instanceof IconFigure && ((IconFigure) o).getKind() == 512) {
                ((IconFigure) o).setDepth(depth);
            }
        }
    }

    // ---- selection and visibility

    @Override
    public void dispatchEvent(StateEvent event) {
        // The superclass handles the event first, then the tools follow the event's selection
        // flag; onStateChanged and setSelectedState both arrive here.
        super.dispatchEvent(event);
        showHandles(event.isSelected());
    }

    public void onStateChanged(StateEvent event) {
        dispatchEvent(event);
    }

    public void setSelectedState(boolean selected) {
        dispatchEvent(new StateEvent(this, selected));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Tool visibility follows the argument directly, by the same rule dispatchEvent applies.
        showHandles(selected);
    }

    /** Whether the parts of this element can be selected one by one. */
    public boolean isSelectionEnabled() {
        return isSelectable();
    }

    /** The selected parts of this element. */
    public List getSelectedFigures() {
        // A new list on each call, in figure order; each figure is cast to DiagramElement to read
        // its selection.
        List selected = new ArrayList();
        for (Object o : figures) {
            if (((DiagramElement) o).isSelected()) {
                selected.add(o);
            }
        }
        return selected;
    }

    /** A label shows as marked while it and its element are selected. */
    public void reset2(LabelFigure label) {
        if (label != null) {
            // Highlighted only when both the element and the label are selected; a selected label
            // of an unselected element is not highlighted.
            label.setHighlighted(isSelected() && label.isSelected());
        }
    }

    public void syncTemplateLabels2(List labels) {
        for (Object o : labels) {
            if (o instanceof LabelFigure) {
                reset2((LabelFigure) o);
            }
        }
    }

    public void setBodyEnabled(boolean enabled) {
        setBodyVisible(enabled);
    }

    public void setStereotypeStyle(byte line, byte fill) {
        setStereotypeStyles(line, fill);
    }

    public void setStereotypeLayoutMode(byte mode) {
        setMode("stereotypeLayout", mode);
    }

    public void prepareStereotype() {
    }

    public void updateRelationLabels() {
    }

    public void updateRelationLabels2() {
    }

    public void updateCommonLayout() {
    }

    public boolean isHighlightable() {
        return isSelectable();
    }

    public void setIconsVisible(boolean visible) {
        // Icon figures that are also tools are skipped; those that are mini icons pick up the new
        // flag the next time showHandles or showMiniIcon runs.
        this.iconsVisible = visible;
        for (Object o : figures) {
            if (o instanceof IconFigure && !(o instanceof Tool)) {
                ((IconFigure) o).setVisible(visible);
            }
        }
    }

    public void setIconsSelected(boolean selected) {
        // Unlike setIconsVisible, this includes icon figures that are tools.
        for (Object o : figures) {
            if (o instanceof IconFigure) {
                ((IconFigure) o).setSelected(selected);
            }
        }
    }

    public boolean isMiniIconVisible2() {
        return iconsVisible;
    }

    public boolean isIconInset() {
        return inset > 0;
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    public boolean isNotationLabelVisible() {
        return stereotypesVisible;
    }

    public void setStereotypesVisible(boolean visible) {
        this.stereotypesVisible = visible;
        // The flag is kept for isNotationLabelVisible, and the labels already in stereotypeLabels
        // are shown or hidden at once.
        setStereotypeLabelsVisible(visible);
    }

    public void setStereotypeLabelsVisible(boolean visible) {
        for (Object o : stereotypeLabels) {
            if (o instanceof DiagramElement) {
                ((DiagramElement) o).setVisible(visible);
            }
        }
    }

    public void setCompartmentsVisible(boolean visible) {
        this.compartmentsVisible = visible;
    }

    public boolean isCompartmentsVisible() {
        return compartmentsVisible;
    }

    public void setBodyVisible(boolean visible) {
        this.bodyVisible = visible;
    }

    public boolean isBodyVisible() {
        return bodyVisible;
    }

    /** The business style draws the business stroke: the componentNotation the views read. */
    public void setBusinessStyle(boolean businessStyle) {
        componentNotation = businessStyle;
    }

    // ---- depths and styles of the parts

    /** The depth the element's own figures are placed from. */
    public int getBaseDepth() {
        return baseDepth;
    }

    public void setBaseDepth(int depth) {
        this.baseDepth = depth;
        // Also calls setDepth, so the base depth and the figure's depth are set together.
        setDepth(depth);
    }

    public void setDepthOffset(int offset) {
        this.depthOffset = offset;
    }

    public int getDepthOffset() {
        return depthOffset;
    }

    public void setDepthMode(byte mode) {
        setMode("depth", mode);
    }

    private void setLabelsDepth(List labels, int depth) {
        for (Object o : labels) {
            if (o instanceof DiagramElement) {
                ((DiagramElement) o).setDepth(depth);
            }
        }
    }

    public void setStereotypeDepth(int depth) {
        setLabelsDepth(stereotypeLabels, depth);
    }

    public void setStereotypeLayer(int layer) {
        for (Object o : stereotypeLabels) {
            if (o instanceof DiagramElement) {
                ((DiagramElement) o).setLayer((byte) layer);
            }
        }
    }

    public void setConstraintDepth(int depth) {
        // Applies to every registered diagram element; setTaggedValueDepth does the same, so
        // whichever of the two is called last sets the depth.
        setLabelsDepth(registered, depth);
    }

    public void setTaggedValueDepth(int depth) {
        setLabelsDepth(registered, depth);
    }

    public void applyLineColor(Figure figure, ColorHandler color) {
        if (color != null) {
            figure.setLineColor(color);
        }
    }

    /** Line palette colour of the element's own figures; their fill stays as the views set it from the model. */
    public void setColorIndices(byte line, byte fill) {
        // lineColor keeps the handler for the index, while each figure other than a tool gets the
        // raw index, so tools keep their own line colour.
        this.lineColor = ColorHandler.forIndex(line);
        for (Object o : figures) {
            if (o instanceof Figure && !(o instanceof Tool)) {
                ((Figure) o).setLineColor(line);
            }
        }
    }

    public void setFigureStyles(byte line, byte fill) {
        setColorIndices(line, fill);
    }

    public void setIconStyle(byte line, byte fill) {
        for (Object o : figures) {
            if (o instanceof IconFigure) {
                ((IconFigure) o).setLineColor(line);
            }
        }
    }

    public void setIconStrategy(byte strategy) {
        setMode("iconStrategy", strategy);
    }

    public void setIconsLineStyle(byte style) {
        for (Object o : figures) {
            if (o instanceof IconFigure) {
                ((IconFigure) o).setLineStyle(style);
            }
        }
    }

    public void setStereotypeStyles(byte line, byte fill) {
        for (Object o : stereotypeLabels) {
            if (o instanceof Figure) {
                ((Figure) o).setLineColor(line);
            }
        }
    }

    public void setStereotypeDefaultStyle(byte style) {
        // The same value goes in for line and fill, and setStereotypeStyles applies only the line.
        setStereotypeStyles(style, style);
    }

    public void setStereotypeSelectionStyle(byte style) {
        setMode("stereotypeSelection", style);
    }

    public void setFrameStyle(byte style) {
        setMode("frame", style);
    }

    public static ColorScheme getDefaultColorScheme() {
        return DEFAULT_SCHEME;
    }

    // ---- properties set through the API

    public Object getProperty(String key) {
        // A missing key gives null, the same as a key stored with a null value.
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public void clearProperties() {
        properties.clear();
    }

    // ---- hit tests

    public boolean hitTest(Rectangle2d r) {
        // hitTest, isHit and intersectsRect all go to the overridden intersects below.
        return intersects(r);
    }

    public boolean isHit(Rectangle2d r) {
        return intersects(r);
    }

    public boolean intersectsRect(Rectangle2d r) {
        return intersects(r);
    }

    @Override
    public boolean intersects(Rectangle2d r) {
        // An invisible element is never hit. Otherwise the first figure that is not a tool and
        // overlaps the rectangle makes a hit; the element's own area is not tested, so an element
        // with no figures is never hit.
        if (!visible) {
            return false;
        }
        for (Object o : figures) {
            DiagramElement e = (DiagramElement) o;
            if (!(e instanceof Tool) && e.intersects(r)) {
                return true;
            }
        }
        return false;
    }

    /** The union of the figures' bounds, as the element's bounds. */
    @Override
    public Rectangle2d getBounds() {
        Rectangle2d r = super.getBounds();
        // Stored bounds that are not empty are returned as they are; only empty bounds with at
        // least one figure fall back to the union.
        return r.isEmpty() && !figures.isEmpty() ? unionOfFigures() : r;
    }

    private Rectangle2d unionOfFigures() {
        // Tools, hidden figures and figures without bounds are skipped. The first box is copied
        // into a new rectangle, so add changes that copy and not the figure's bounds object; with
        // nothing left, the result is a new empty rectangle.
        Rectangle2d r = null;
        for (Object o : figures) {
            DiagramElement f = (DiagramElement) o;
            if (f instanceof Tool || !f.isVisible() || f.getBounds() == null) {
                continue;
            }
            Rectangle2d b = f.getBounds();
            if (r == null) {
                r = new Rectangle2d(b.x, b.y, b.width, b.height);
            } else {
                r.add(b);
            }
        }
        return r == null ? new Rectangle2d() : r;
    }

    /** Shows the tool tip of the figure under a point; false where none of its figures is there. */
    public boolean updateTooltip(ToolTipCanvas canvas, Pnt2d p) {
        // Entries that are not figures are skipped, and the first visible figure in list order
        // with a tip over the point wins, ahead of the element's own tip.
        for (Object o : figures) {
            if (!(o instanceof Figure)) {
                continue;
            }
            Figure f = (Figure) o;
            if (f.isVisible() && f.getToolTipText() != null && f.contains(p.x, p.y)) {
                canvas.setToolTipText(f.getToolTipText());
                return true;
            }
        }
        if (getToolTipText() != null && contains(p.x, p.y)) {
            canvas.setToolTipText(getToolTipText());
            return true;
        }
        return false;
    }

    // ---- measures of stereotype labels

    private static FontMetrics metrics(Font font) {
        // A 1x1 image gives a Graphics to measure with, so widths can be taken without a visible
        // component; each call makes a new image.
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics().getFontMetrics(font);
    }

    /** The width of a stereotype's label, as in "<<entity>>". */
    public double getStereotypeTextWidth(UStereotype stereotype) {
        // Measures the name inside guillemets in getNameFont2, which is the element's font unless
        // a subclass overrides it.
        return metrics(getNameFont2()).stringWidth("\u00ab" + stereotype.getNameString() + "\u00bb");
    }

    protected double getStereotypeWidth(UStereotype stereotype) {
        return getStereotypeTextWidth(stereotype);
    }

    /** The left of a stereotype label centred on the element. */
    protected double getStereotypeX(UStereotype stereotype) {
        Rectangle2d b = getBounds();
        // Centres the text: left = x + (width - text width) / 2, so bounds at x 10 with width 100
        // and a text 40 wide give 40; a text wider than the element starts left of x.
        return b.x + (b.width - getStereotypeWidth(stereotype)) / 2.0;
    }

    protected double getStereotypeTop() {
        // getTopMargin is 0 here, so stereotypes start at the top of the bounds unless a subclass
        // adds a margin.
        return getBounds().y + getTopMargin();
    }

    protected Font getNameFont2() {
        return getFont();
    }

    protected double getTitleY() {
        return getBounds().y + getTopOffset();
    }

    protected double getTopMargin() {
        return 0;
    }

    protected double getTopOffset() {
        return 0;
    }

    public List getRowHeightList() {
        return rowHeights;
    }

    // ---- hooks the element kinds fill in

    protected boolean canResize() {
        // By default an element can be resized and has no fill settings or template parameters;
        // subclasses override these to say otherwise.
        return true;
    }

    protected boolean hasFillSettings() {
        return false;
    }

    protected boolean hasTemplateParameters() {
        return false;
    }

    protected boolean hasOwnedTemplateParameters() {
        return false;
    }

    protected Object[] getIconCache() {
        // Each of these hooks returns a new empty array, so callers can loop over the result
        // without checking for null.
        return new Object[0];
    }

    protected Object[] getSharedArgs() {
        return new Object[0];
    }

    protected Object[] getToolIcons() {
        return new Object[0];
    }

    protected Object[] getToolItems() {
        return new Object[0];
    }

    protected Object[] getToolbarItems() {
        return new Object[0];
    }

    public void applyDefaultStyle() {
    }

    public void applyDefaultStyles() {
        applyDefaultStyle();
    }

    public void applyStyles() {
    }

    protected void createElements() {
    }

    protected void initViews() {
    }

    public void createIcons() {
    }

    public void createStereotypeLabels() {
    }

    public void createStereotypeFigures(UClassifier classifier) {
    }

    public void initDecorations() {
    }

    public void initStereotypeLabels() {
    }

    public void initTaggedValueLabels() {
    }

    public void initConstraintLabels() {
    }

    public void prepareLayout() {
    }

    protected void arrangeFigures() {
    }

    public void arrangeLabel(TextLabel label) {
    }

    public void arrangeMiniIcons() {
    }

    public void arrangeStereotypes() {
    }

    protected void layoutContent() {
    }

    public void layoutDecorations() {
    }

    public void layoutConstraintLabels() {
    }

    public void layoutIconNotation() {
    }

    public void layoutStereotypeLabels() {
    }

    public void layoutStereotypes() {
    }

    protected void layoutHyperlinkIcons() {
    }

    protected void layoutMiniIcons() {
    }

    protected void layoutRelationIcons() {
    }

    protected void layoutToolbar() {
    }

    protected void hideDetails() {
    }

    protected void deactivate() {
        // Goes through setSelected, so tools that are not always visible are hidden as well.
        setSelected(false);
    }

    public void finishEditing() {
        editingElement = null;
    }

    protected void resetEditState() {
        editingElement = null;
    }

    protected void resetDepth() {
    }

    protected void refreshChildren() {
    }

    public void refreshFigure(TextLabel label) {
    }

    public void refreshFigures(List list) {
        // Entries that are not text labels are skipped; refreshFigure is empty here, so nothing
        // changes until a subclass overrides it.
        for (Object o : list) {
            if (o instanceof TextLabel) {
                refreshFigure((TextLabel) o);
            }
        }
    }

    public void refreshFrame() {
    }

    public void refreshIcons() {
    }

    public void updateColors() {
    }

    protected void updateChildLayout() {
    }

    public void updateFigureLayout() {
    }

    public void updateToolLayout() {
    }

    protected void updateHandles() {
    }

    public void updateIconBounds() {
    }

    public void updateIconFigures() {
    }

    public void updateMiniIconFigures() {
    }

    protected void updateMiniIcons() {
    }

    protected void updateMode() {
    }

    protected void updateModes() {
    }

    protected void updateTool() {
    }

    protected void updateTools() {
    }

    protected void updateStereotypeLabels() {
    }

    public void updateStereotypeFigures(UClassifier classifier) {
    }

    protected void updateStereotypes(UModelElement element) {
    }
}
