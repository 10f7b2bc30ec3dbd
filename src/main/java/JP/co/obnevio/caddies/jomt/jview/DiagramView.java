package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CoordinateConverter;
import unnamed.DiagramElement;
import unnamed.ViewContext;
import unnamed.ViewOptions;

/**
 * The view of one diagram: it makes a view element for each presentation of the diagram, keeps
 * them on its canvas, and holds the camera (converter), the selection and the editing state.
 * It is its own drawing context ({@link #getContext()}).
 */
public class DiagramView extends ViewItem implements ViewContext, unnamed.View, unnamed.ModeTarget {

    private static final Logger logger = LoggerFactory.getLogger(DiagramView.class);

    /**
     * These package prefixes are put before the names in VIEW_TYPES for Class.forName. A class
     * that is renamed or moved is no longer found, and only a debug line is logged.
     */
    private static final String JMODEL = "JP.co.obnevio.caddies.jomt.jmodel.";
    private static final String JVIEW = "JP.co.obnevio.caddies.jomt.jviewElement.";

    /**
     * Which view element draws which presentation: the first row whose presentation type the
     * presentation has wins, so the more special types come first.
     */
    private static final String[][] VIEW_TYPES = {
        { "IFilledTransparentRectPresentation", "FilledTransparentRectFigure" },
        { "IEREntityPresentation", "EREntityView" },
        { "IUseCasePresentation", "UseCaseElement" },
        { "ITestCasePresentation", "TestCaseView" },
        { "IArtifactPresentation", "ArtifactView" },
        { "INodeInstancePresentation", "NodeInstanceView" },
        { "IObjectPresentation", "ClassifierRoleView" },
        { "IModelPresentation", "ModelPresentationView" },
        { "IPackagePresentation", "PackageFigure" },
        { "IActionStatePresentation", "ActionStateView" },
        { "IObjectFlowStatePresentation", "ObjectFlowStateFigure" },
        { "IInputPinPresentation", "InputPinView" },
        { "IInteractionUsePresentation", "InteractionUseView" },
        { "IFramePresentation", "FrameView" },
        { "IImagePresentation", "ImageView2" },
        { "IPortPresentation", "PortPresentationView" },
        { "INotePresentation", "NoteView" },
        { "ITextPresentation", "TextView" },
        { "IFinalStatePresentation", "FinalStateView" },
        { "IInitialStatePresentation", "InitialStateView" },
        { "IExitPointPresentation", "ExitPointView" },
        { "ITerminationPresentation", "TerminationView" },
        { "IForkPresentation", "FlowBarView" },
        { "IJoinPresentation", "FlowBarView" },
        { "ITimeConstraintPresentation", "TimeConstraintView" },
        { "IAssociationClassAnchorPresentation", "AssociationClassAnchorView" },
        { "INoteAnchorPresentation", "NoteAnchorView" },
        { "IExtendPresentation", "ExtendView" },
        { "IIncludePresentation", "IncludeView" },
        { "IGeneralizationPresentation", "GeneralizationView" },
        { "IUsagePresentation", "UsageView" },
        { "IObjectLinkPresentation", "ObjectLinkView" },
        { "IAssociationPresentation", "AssociationView" },
        { "IDependencyPresentation", "DependencyView" },
        { "IMessagePresentation", "MessageView" },
        { "ITransitionPresentation", "TransitionView" },
        { "IObjectClassPresentation", "ArtifactView" },
        { "IClassifierPresentation", "ClassifierFigure" },
        { "IDecisionPresentation", "DecisionView" },
        { "IChoicePresentation", "PseudoStateView" },
        { "IMergePresentation", "PseudoStateView" },
        { "IDeepHistoryPresentation", "PseudoStateView" },
        { "IShallowHistoryPresentation", "PseudoStateView" },
        { "ISubmachineStatePresentation", "SubmachineView" },
        { "IStatePresentation", "StateView" },
        { "IActivationPresentation", "ActivationHandle" },
        { "IRectPresentation", "RectPresentationView2" },
        { "IBinaryRelationPresentation", "RelationLineView" },
    };

    private final DiagramViewInfo info;
    private final ViewOptions options;
    private final ViewCanvas canvas = new ViewCanvas();
    private final unnamed.ToolPalette toolPalette = new unnamed.ToolPalette();
    private final DiagramPrintData printData = new DiagramPrintData(canvas);
    /**
     * The insertion order of this map is the order of getPresentationList,
     * getSelectedPresentations and getAllModels.
     */
    private final Map<IUPresentation, DiagramElement> elements = new LinkedHashMap<IUPresentation, DiagramElement>();
    private boolean locked;
    private boolean editable = true;
    private boolean exporting;
    private boolean hasSelection;
    /**
     * This counts beginUpdate calls that have not yet been matched by a refresh.
     */
    private int updateDepth;
    private String modeName;
    private String lineShape;
    private LabelFigure editingLabel;
    private DiagramEditor editor;
    private CellEditor cellEditor;
    private final ModeStack modeStack = new ModeStack();

    public DiagramView(DiagramViewInfo info, ViewOptions options) {
        this.info = info;
        this.options = options;
        // A camera that is missing is created and stored back into the info. The info and the
        // canvas then share one converter, so zoom and scroll are kept with the info.
        if (info.getCamera() == null) {
            info.setCamera(new CoordinateConverter());
        }
        canvas.setConverter(info.getCamera());
        canvas.setDiagram(info.getDiagram());
        // The grid item is the only canvas item added here, and getViewElement finds the editor
        // state through it.
        canvas.addItem(new GridDiagramItem(new JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement(), info));
        // Escape ends the mode the palette put over the selection mode (after the mode had the key)
        canvas.getInputMap().put(javax.swing.KeyStroke.getKeyStroke("released ESCAPE"), "exitMode");
        canvas.getActionMap().put("exitMode", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                JP.co.obnevio.caddies.jomt.jcontrol.SelectionHelper.exitMode();
            }
        });
        // The elements are built from the diagram's presentations when the view is made.
        reset();
    }

    public DiagramViewInfo getInfo() {
        return info;
    }

    public ViewOptions getOptions() {
        return options;
    }

    // ---- ViewItem

    @Override
    public UDiagram getDiagram() {
        return info.getDiagram();
    }

    /** The holder of the hyperlinks opened with no single presentation selected: the diagram. */
    public JP.co.obnevio.caddies.uml.util.IExObservable getDefaultObservable() {
        return getDiagram();
    }

    @Override
    public Object getEditTarget() {
        return info.getDiagram();
    }

    @Override
    public String getTypeName() {
        // The type name falls back to the superclass's while there is no diagram.
        return getDiagram() == null ? super.getTypeName() : getDiagram().getDiagramType();
    }

    public ViewItem getViewItem() {
        return this;
    }

    /** The editing side the modes drive while moving elements. */
    public CellEditor getEditor() {
        // The editor is made on first use, one per view.
        if (cellEditor == null) {
            cellEditor = new CellEditor(this);
        }
        return cellEditor;
    }

    /** The editing side while a label is edited in place; null where none is. */
    public CellEditor getActiveEditor() {
        return editingLabel == null ? null : getEditor();
    }

    /** The editor the modes draw their feedback through. */
    public DiagramEditor getDiagramEditor() {
        if (editor == null) {
            editor = new DiagramEditor(this);
        }
        return editor;
    }

    // ---- context and canvas

    public ViewContext getContext() {
        return this;
    }

    /** Lays the diagram's elements out anew before the view is shown or printed. */
    @Override
    public void initialize() {
        refresh();
    }

    /**
     * What the editor area shows of the view: its palette, the tool bar of the creation modes of
     * the diagram's type (menu entry diagramview.palette.&lt;type&gt;, e.g. ClassDiagram, FlowChart,
     * DataFlowDiagram), one button a row at the canvas's side, so that all of it lies in the editor.
     */
    public javax.swing.JComponent createEditorPane() {
        UDiagram d = getDiagram();
        // Flow charts and data flow diagrams are checked before the diagram type. Otherwise the
        // spaces are dropped from the type, so "Class Diagram" gives "ClassDiagram".
        String type = com.fenralia.judebiz.model.BizDiagramChecker.isFlowChartDiagram(d) ? "FlowChart"
                : JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil.isDataFlowDiagram(d) ? "DataFlowDiagram" : d.getDiagramType().replace(" ", "");
        JP.co.obnevio.caddies.golf.util.MenuCombiner combiner = new JP.co.obnevio.caddies.golf.util.MenuCombiner(ProjectView.getMenuResource());
        combiner.addMenuSource(JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getProjectView().getMenuSource());
        javax.swing.JPanel pane = new javax.swing.JPanel(new java.awt.BorderLayout());
        javax.swing.JToolBar palette = combiner.createToolBar("diagramview.palette." + type);
        palette.setOrientation(javax.swing.SwingConstants.VERTICAL);
        if ("SequenceDiagram".equals(type)) {
            // the return switch: a synchronous message drawn while it is on gets its return message
            javax.swing.JToggleButton returnMessage = new javax.swing.JToggleButton(ProjectView.getMenuResource().getString("ReturnMessage.label"));
            returnMessage.setName("ReturnMessage");
            // The toggle shares its model with the tool palette, so its state lives in the palette
            // and not in this pane.
            returnMessage.setModel(toolPalette.getReturnMessageModel());
            // Clicking the toggle does not take the focus, so the keys stay with the canvas and
            // its modes.
            returnMessage.setFocusable(false);
            palette.add(returnMessage);
        }
        pane.add(palette, java.awt.BorderLayout.WEST);
        // Each call wraps the canvas in a new scroll pane. A Swing component has only one parent,
        // so an earlier pane loses the canvas.
        pane.add(new javax.swing.JScrollPane(canvas), java.awt.BorderLayout.CENTER);
        return pane;
    }

    /** The canvas that shows the diagram. */
    @Override
    public java.awt.Component getComponent() {
        return canvas;
    }

    public ViewCanvas getCanvas() {
        return canvas;
    }

    /** The canvas as the modes reach it (its tool tips). */
    /** The layer of the diagram's elements (getElements()): the canvas. */
    public DiagramCanvas getContentLayer() {
        return canvas;
    }

    /** The area the diagram is drawn on: the canvas. */
    public unnamed.DrawingArea getDrawingArea() {
        return canvas;
    }

    public ViewCanvas getView() {
        return canvas;
    }

    public List<DiagramElement> getElements() {
        return canvas.getElements();
    }

    public List<DiagramElement> findElements(Rectangle area, int kind, boolean includeHidden) {
        return canvas.findElements(area, kind, includeHidden);
    }

    public DiagramPrintData getPrintData() {
        return printData;
    }

    /**
     * The whole diagram on one page: shrunk to the printable area where it is larger, centred
     * there when the print settings say so.
     */
    @Override
    public java.awt.print.Printable getPrintable() {
        return (graphics, format, page) -> {
            // The whole diagram fits on one page, so any page after the first does not exist.
            if (page > 0) {
                return java.awt.print.Printable.NO_SUCH_PAGE;
            }
            Rectangle2d r = getBounds();
            double pw = format.getImageableWidth();
            double ph = format.getImageableHeight();
            // The scale is never above 1, so a small diagram prints at its own size. The max with
            // 1.0 avoids dividing by zero for an empty diagram. For example, 1200 by 800 on 468 by
            // 648 gives min(0.39, 0.81) = 0.39.
            double scale = Math.min(1.0, Math.min(pw / Math.max(1.0, r.width), ph / Math.max(1.0, r.height)));
            java.awt.Graphics2D g = (java.awt.Graphics2D) graphics.create();
            try {
                g.translate(format.getImageableX(), format.getImageableY());
                if (PrintSettings.isCentering()) {
                    // Centring uses the scaled size of the diagram.
                    g.translate((pw - r.width * scale) / 2, (ph - r.height * scale) / 2);
                }
                canvas.draw(g, ViewCanvas.createViewRect(r.x, r.y, r.width, r.height, scale), r);
            } finally {
                g.dispose();
            }
            return java.awt.print.Printable.PAGE_EXISTS;
        };
    }

    /** The diagram at its own size over as many pages as it takes (the print data's tiles). */
    @Override
    public List getPrintables(java.awt.print.PageFormat format) {
        // The total is set before any page prints, so each label reads "n / total".
        int pages = printData.countPages(format);
        printData.setTotalPages(pages);
        // All the wrappers share one tile printable. Both the tile and the printed number follow
        // the page index passed in, not the wrapper's position in this list.
        java.awt.print.Printable tiles = printData.getPrintable();
        List list = new ArrayList();
        for (int i = 0; i < pages; i++) {
            list.add((java.awt.print.Printable) (graphics, pageFormat, page) -> {
                printData.setCurrentPage(page + 1);
                return tiles.print(graphics, pageFormat, page);
            });
        }
        return list;
    }

    public CoordinateConverter getCoordinateConverter() {
        return canvas.getConverter();
    }

    // ---- elements

    /** Makes the view element of a presentation and puts it on the canvas; once per presentation. */
    public void addPresentation(IUPresentation presentation) {
        // Null presentations, presentations already shown, and labels that belong to a composite
        // parent get no element of their own.
        if (presentation == null || elements.containsKey(presentation)
                || presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation
                    && ((JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation) presentation).getCompositeParent() != null) {
            return;
        }
        DiagramElement element = createElement(presentation);
        // A presentation with no view is not recorded, so a later addPresentation or refresh tries
        // it again.
        if (element != null) {
            elements.put(presentation, element);
            canvas.addElement(element);
            // a view that lays itself out on an update (a use case) gets its first one as it is made
            if (element instanceof java.util.Observer) {
                ((java.util.Observer) element).update(null, null);
            }
        }
    }

    public void removePresentation(IUPresentation presentation) {
        // A presentation that is not shown is ignored.
        DiagramElement element = elements.remove(presentation);
        if (element != null) {
            canvas.removeElement(element);
        }
    }

    public DiagramElement getElement(IUPresentation presentation) {
        return elements.get(presentation);
    }

    /** The view element that draws a presentation; null where no view draws its kind. */
    protected DiagramElement createElement(IUPresentation presentation) {
        for (String[] row : VIEW_TYPES) {
            try {
                // A model type that cannot be loaded is logged at debug level, and the next row is
                // tried.
                Class<?> type = Class.forName(JMODEL + row[0]);
                if (!type.isInstance(presentation)) {
                    continue;
                }
                Class<?> viewClass = Class.forName(JVIEW + row[1]);
                // The first public constructor that takes exactly one argument accepting the
                // presentation is used. getConstructors returns them in no set order.
                for (Constructor<?> c : viewClass.getConstructors()) {
                    Class<?>[] params = c.getParameterTypes();
                    if (params.length == 1 && params[0].isInstance(presentation)) {
                        return (DiagramElement) c.newInstance(presentation);
                    }
                }
            } catch (ClassNotFoundException e) {
                logger.debug("no view type {}", e.getMessage());
            } catch (ReflectiveOperationException e) {
                logger.warn("cannot make the view of " + presentation, e);
                return null;
            }
        }
        // A matching row whose view has no fitting constructor falls through to the later rows.
        // This is null only when no row gives an element.
        return null;
    }

    /** Drops every element and makes them anew from the diagram's presentations. */
    public void reset() {
        // The map and the canvas are cleared together so that they stay in step. Feedback from the
        // old elements is dropped as well.
        elements.clear();
        canvas.clearElements();
        canvas.clearFigures();
        UDiagram diagram = getDiagram();
        if (diagram != null) {
            for (Object o : diagram.getPresentations()) {
                // Every entry of getPresentations must be an IUPresentation, or the cast fails.
                addPresentation((IUPresentation) o);
            }
        }
        // Only the preferred size is set here; there is no revalidation or repaint.
        canvas.updateBounds();
    }

    /** The presentations shown, in the order they were added. */
    public List getPresentationList() {
        return new ArrayList<IUPresentation>(elements.keySet());
    }

    /** The models of all presentations shown. */
    public Object[] getAllModels() {
        List<ModelRef> refs = new ArrayList<ModelRef>();
        for (IUPresentation p : elements.keySet()) {
            // A new ModelRef is made on every call.
            refs.add(new ModelRef(p.getModel(), p));
        }
        return refs.toArray();
    }

    public List getFigures() {
        return canvas.getFigures();
    }

    public Rectangle2d getBounds() {
        Rectangle2d r = canvas.getContentBounds();
        // Callers never get null; with no visible content this is an empty rectangle.
        return r == null ? new Rectangle2d() : r;
    }

    // ---- selection

    public void setSelection(DiagramElement[] selection) {
        // Every element is unselected first, so the argument replaces the selection rather than
        // adding to it. Null means nothing is selected.
        for (DiagramElement e : canvas.getElements()) {
            e.setSelected(false);
        }
        if (selection != null) {
            for (DiagramElement e : selection) {
                // Null entries are skipped.
                if (e != null) {
                    e.setSelected(true);
                }
            }
        }
        // hasSelection follows the length of the array as given.
        setHasSelection(selection != null && selection.length > 0);
        // The flags are set before the app-wide selection and the API listeners are told, so those
        // listeners read the new state.
        JP.co.obnevio.caddies.jomt.jsystem.AppContext.SelectionAccess.select(java.util.Arrays.asList(getSelectedPresentations()), false);
        ((com.fenralia.jude.api.imp.view.DiagramViewManagerImpl) com.fenralia.jude.api.imp.view.DiagramViewManagerImpl.getInstance()).fireEntitySelectionChanged();
        canvas.repaint();
    }

    public void setHasSelection(boolean hasSelection) {
        this.hasSelection = hasSelection;
    }

    public boolean hasSelection() {
        return hasSelection;
    }

    public void selectPresentation(IUPresentation presentation) {
        DiagramElement e = elements.get(presentation);
        // A presentation that is not shown clears the selection.
        setSelection(e == null ? new DiagramElement[0] : new DiagramElement[] { e });
    }

    /** Selects the elements in a device rectangle (kind as for findElements). */
    public void selectInRect(Rectangle rect, int kind) {
        selectInRect(rect, kind, false);
    }

    /** As above; with add set, the elements found join the current selection. */
    public void selectInRect(Rectangle rect, int kind, boolean add) {
        // Hidden elements are never found here.
        List<DiagramElement> found = findElements(rect, kind, false);
        if (add) {
            for (DiagramElement e : canvas.getElements()) {
                // With add set, elements that were already selected but not found are appended
                // after the ones found.
                if (e.isSelected() && !found.contains(e)) {
                    found.add(e);
                }
            }
        }
        setSelection(found.toArray(new DiagramElement[found.size()]));
    }

    /** The selected presentations, in the order they were added. */
    public UPresentation[] getSelectedPresentations() {
        List<UPresentation> list = new ArrayList<UPresentation>();
        for (Map.Entry<IUPresentation, DiagramElement> e : elements.entrySet()) {
            // Only keys that are UPresentations are returned, in the map's insertion order.
            if (e.getValue().isSelected() && e.getKey() instanceof UPresentation) {
                list.add((UPresentation) e.getKey());
            }
        }
        return list.toArray(new UPresentation[list.size()]);
    }

    /** The models of the selected presentations, each followed by its selected labels' (an attribute, an operation). */
    public ModelRef[] getSelectedModels() {
        List<ModelRef> refs = new ArrayList<ModelRef>();
        for (UPresentation p : getSelectedPresentations()) {
            refs.add(new ModelRef(p.getModel(), p));
            // Each presentation is followed by the selected labels inside its element.
            addSelectedLabels(elements.get(p), refs);
        }
        return refs.toArray(new ModelRef[refs.size()]);
    }

    /** The model references of the selected labels among an element's figures. */
    private static void addSelectedLabels(DiagramElement element, List<ModelRef> refs) {
        for (Object o : element == null ? new ArrayList<Object>() : element.figures) {
            // A selected label with a ModelRef is taken, and its own figures are not searched. Any
            // other DiagramElement, including an unselected label, is searched recursively.
            if (o instanceof LabelFigure && ((LabelFigure) o).isSelected() && ((LabelFigure) o).getModelObject() instanceof ModelRef) {
                refs.add(((LabelFigure) o).getModelObject());
            } else if (o instanceof DiagramElement) {
                addSelectedLabels((DiagramElement) o, refs);
            }
        }
    }

    /** The presentations the commands work on: the selected ones (PluralMoveMode moves them). */
    public UPresentation[] getPresentations() {
        return getSelectedPresentations();
    }

    public void clearSelection() {
        setSelection(null);
    }

    /** The selected figures, in the order they are drawn. */
    public List getSelectedList() {
        List<DiagramElement> list = new ArrayList<DiagramElement>();
        for (DiagramElement e : canvas.getElements()) {
            if (e.isSelected()) {
                list.add(e);
            }
        }
        return list;
    }

    /** The selection of this view as the commands read it: the selected presentations. */
    public unnamed.SelectionModel getSelectionModel() {
        return new unnamed.SelectionModel() {
            public void clearSelection() {
                DiagramView.this.clearSelection();
            }

            /** The selected figures (SelectionSnapshot unselects them one by one). */
            public List getSelectedItems() {
                return getSelectedList();
            }

            /** The selected figures (each with its ModelRef), as SetFontColorCommand reads them. */
            public List getSelectedElements() {
                return getSelectedList();
            }

            public Object[] getSelectedModels() {
                return DiagramView.this.getSelectedModels();
            }
        };
    }

    // ---- modes and menus

    /** The modes that take the mouse and keys of the canvas: only the top one does. */
    public ModeStack getModeManager() {
        return modeStack;
    }

    /** The popup menu of the menu resource's entry id (e.g. diagramview.popupmenu.diagram_popup). */
    public unnamed.ContextMenu createPopupMenu(String id) {
        return new unnamed.ContextMenu(new JP.co.obnevio.caddies.golf.util.MenuCombiner(ProjectView.getMenuResource()),
                JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getProjectView().getMenuSource(), id);
    }

    /** Appends the entries of a menu resource id to a popup menu, after a separator. */
    private void appendMenuItems(unnamed.ContextMenu menu, String id) {
        java.awt.Component[] items = createPopupMenu(id).getComponents();
        if (items.length > 0 && menu.getComponentCount() > 0) {
            menu.addSeparator();
        }
        for (java.awt.Component c : items) {
            menu.add(c);
        }
    }

    /** Appends the items every diagram's menu has (diagramview.popupmenu.diagram_items). */
    public void addDiagramItems(unnamed.ContextMenu menu) {
        if (menu != null) {
            appendMenuItems(menu, "diagramview.popupmenu.diagram_items");
        }
    }

    /**
     * Appends the items of a state (diagramview.popupmenu.state_items); adding an entry, do or exit
     * action is disabled where the state has one already.
     */
    public void addStateItems(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState state,
            unnamed.ContextMenu menu) {
        if (menu == null || state == null) {
            return;
        }
        appendMenuItems(menu, "diagramview.popupmenu.state_items");
        for (java.awt.Component c : menu.getComponents()) {
            String name = c.getName();
            if ("AddEntryToState".equals(name) && state.getEntry() != null
                    || "AddDoToState".equals(name) && state.getDoActivity() != null
                    || "AddExitToState".equals(name) && state.getExit() != null) {
                c.setEnabled(false);
            }
        }
    }

    /** A stack of modes on the canvas; the mode on top gets its mouse and key events. */
    public class ModeStack {
        private final java.util.LinkedList<unnamed.IMode> modes = new java.util.LinkedList<unnamed.IMode>();

        public void pushMode(unnamed.IMode mode) {
            // The previous top mode stops listening, so only the top mode gets events.
            if (!modes.isEmpty()) {
                unlisten(modes.getFirst());
            }
            modes.addFirst(mode);
            // The new mode listens to the canvas's mouse, motion and key events.
            canvas.addMouseListener(mode);
            canvas.addMouseMotionListener(mode);
            canvas.addKeyListener(mode);
        }

        /**
         * Takes the top mode off (it is detached); the mode below gets the events again. The first
         * mode pushed, the view's default selection mode, stays.
         */
        public unnamed.IMode popMode() {
            // The bottom mode is never popped. null means nothing was taken off.
            if (modes.size() <= 1) {
                return null;
            }
            unnamed.IMode mode = modes.removeFirst();
            unlisten(mode);
            // The mode is detached only after its listeners are removed, so it gets no more
            // events.
            mode.detach();
            if (!modes.isEmpty()) {
                unnamed.IMode below = modes.getFirst();
                canvas.addMouseListener(below);
                canvas.addMouseMotionListener(below);
                canvas.addKeyListener(below);
            }
            return mode;
        }

        public unnamed.IMode getCurrentMode() {
            return modes.isEmpty() ? null : modes.getFirst();
        }

        private void unlisten(unnamed.IMode mode) {
            canvas.removeMouseListener(mode);
            canvas.removeMouseMotionListener(mode);
            canvas.removeKeyListener(mode);
        }
    }

    // ---- refresh

    public void beginUpdate() {
        // Nested begins are counted. Each refresh takes one off, and the count never drops below
        // zero.
        updateDepth++;
    }

    /** Brings the elements in line with the diagram's presentations and repaints. */
    public void refresh() {
        if (updateDepth > 0) {
            updateDepth--;
        }
        UDiagram diagram = getDiagram();
        if (diagram != null) {
            List current = diagram.getPresentations();
            // The loop runs over a copy of the keys, because removePresentation changes the map.
            for (IUPresentation p : new ArrayList<IUPresentation>(elements.keySet())) {
                if (!current.contains(p)) {
                    removePresentation(p);
                }
            }
            for (Object o : current) {
                // Elements already shown that observe their presentation are updated here, and
                // addPresentation then returns early for them. New elements get their first update
                // inside addPresentation, so each element is updated once per refresh.
                if (elements.get(o) instanceof java.util.Observer) {
                    ((java.util.Observer) elements.get(o)).update(null, null);
                }
                addPresentation((IUPresentation) o);
            }
        }
        // The canvas resizes, revalidates and repaints.
        canvas.refresh();
    }

    /** Refreshes; with rebuild set, the elements are made anew. */
    public void refresh(boolean rebuild) {
        if (rebuild) {
            // After a rebuild, refresh still takes one off the update count.
            reset();
        }
        refresh();
    }

    /** The update begun by beginUpdate is over: the elements are brought in line with the diagram. */
    public void endUpdate() {
        refresh();
    }

    /** Every diagram view of the window shows its diagram as it now stands. */
    public void refreshViews() {
        // Without a view manager, only this view is refreshed.
        if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager != null) {
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.refreshViews();
        } else {
            refresh();
        }
    }

    /** The selection keeps only the elements still shown. */
    public void refreshSelection() {
        List<DiagramElement> kept = new ArrayList<DiagramElement>();
        // Only elements still in the map keep their selection. Setting it again sends the
        // selection notifications again.
        for (DiagramElement e : elements.values()) {
            if (e.isSelected()) {
                kept.add(e);
            }
        }
        setSelection(kept.toArray(new DiagramElement[kept.size()]));
    }

    public void updateView() {
        refresh();
    }

    public void updateView(boolean rebuild) {
        refresh(rebuild);
    }

    public void repaint() {
        canvas.repaint();
    }

    public void repaintAll() {
        canvas.refresh();
    }

    public void clearOverlay() {
        canvas.clearFigures();
    }

    /** A mode's operation ended: the default cursor again, and no feedback figures. */
    public void restore() {
        canvas.setCursor(java.awt.Cursor.getDefaultCursor());
        canvas.clearFeedback();
    }

    /** A step of a mode's operation ended: the default cursor again; its feedback figures stay. */
    public void resetStatus() {
        canvas.setCursor(java.awt.Cursor.getDefaultCursor());
    }

    /** The editor state the modes share for this view (grid, suspension, model creation): its grid item's. */
    public JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement getViewElement() {
        // The constructor adds a grid item, and the canvas offers no way to remove one, so it is
        // found.
        for (unnamed.CanvasItem item : canvas.getItems()) {
            if (item instanceof GridDiagramItem) {
                return ((GridDiagramItem) item).getViewElement();
            }
        }
        return null;
    }

    /** Clears the view's state when a mode is left: the feedback figures of its operation and the selection. */
    public void clear() {
        // Feedback is cleared first. clearSelection then notifies the selection listeners.
        canvas.clear();
        clearSelection();
    }

    /** The canvas takes the size of the diagram as it stands. */
    public void update() {
        canvas.updateBounds();
        canvas.updateScrollBars();
    }

    public void setExporting(boolean exporting) {
        this.exporting = exporting;
    }

    public boolean isExporting() {
        return exporting;
    }

    // ---- camera

    public double getZoomFactor() {
        return getCoordinateConverter().getScale();
    }

    /** Sets the scale; with keepCenter the model point at the centre of the canvas stays there. */
    public void setScale(double scale, boolean keepCenter) {
        CoordinateConverter c = getCoordinateConverter();
        if (keepCenter) {
            // The model point at the canvas centre is read before the scale changes.
            double cx = c.toWorldX(canvas.getWidth() / 2);
            double cy = c.toWorldY(canvas.getHeight() / 2);
            c.setScale(scale);
            // The origin is chosen so that the same model point lands at the centre at the new
            // scale. For example, an 800-pixel width, a centre at x = 250 and scale 2 give an
            // origin x of 250 - 400 / 2 = 50.
            c.setOrigin(cx - canvas.getWidth() / 2.0 / scale, cy - canvas.getHeight() / 2.0 / scale);
        } else {
            c.setScale(scale);
        }
        canvas.refresh();
    }

    /** The model area the canvas shows. */
    public Rectangle2d getVisibleRect() {
        CoordinateConverter c = getCoordinateConverter();
        Rectangle v = canvas.getVisibleRect();
        // The visible device rectangle is converted to model units.
        return new Rectangle2d(c.toWorldX(v.x), c.toWorldY(v.y), v.width / c.getScale(), v.height / c.getScale());
    }

    /** The model point at the device origin. */
    public Pnt2d getScrollOffset() {
        CoordinateConverter c = getCoordinateConverter();
        return new Pnt2d(c.getOriginX(), c.getOriginY());
    }

    /** Moves the shown area by a model vector. */
    /** The diagram x of a device x on the canvas. */
    public double toLogicalX(int x) {
        return getCoordinateConverter().toWorldX(x);
    }

    public double toLogicalY(int y) {
        return getCoordinateConverter().toWorldY(y);
    }

    public void scrollBy(Vec2d v) {
        // The converter moves by the negated vector, the opposite sign to moveBy.
        getCoordinateConverter().translate(-v.x, -v.y);
        canvas.refresh();
    }

    /** The size of the whole drawing (the canvas with its margins). */
    public java.awt.Dimension getViewSize() {
        return canvas.getPreferredSize();
    }

    /** Scrolls the view so that the topic sits in the middle of the shown area. */
    public void moveToCenter(JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation topic) {
        Rectangle2d r = topic.getBoundsRect();
        Rectangle2d v = getVisibleRect();
        // This is the vector from the centre of the shown area to the centre of the topic.
        scrollBy(new Vec2d(r.x + r.width / 2 - (v.x + v.width / 2), r.y + r.height / 2 - (v.y + v.height / 2)));
    }

    /** Brings the view in line with the diagram (the topic laid out anew) and centres the topic. */
    public void updateTopic(JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation topic) {
        refresh();
        canvas.updateBounds();
        moveToCenter(topic);
    }

    /** Makes the topic's element anew after its style changed; it stays selected where it was. */
    public void setActiveTopic(JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation topic) {
        DiagramElement old = elements.get(topic);
        // The selection is read before removal, because the element made anew starts as a new
        // object.
        boolean selected = old != null && old.isSelected();
        removePresentation(topic);
        addPresentation(topic);
        DiagramElement e = elements.get(topic);
        if (e != null && selected) {
            // The flag is set directly, so no selection notifications are sent and hasSelection
            // does not change.
            e.setSelected(true);
        }
        canvas.repaint();
    }

    /** Makes the text's element anew after its shape changed; it stays selected where it was. */
    public void refreshText(JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation text) {
        DiagramElement old = elements.get(text);
        // The selection is read before removal, because the element made anew is a new object.
        boolean selected = old != null && old.isSelected();
        removePresentation(text);
        addPresentation(text);
        DiagramElement e = elements.get(text);
        if (e != null && selected) {
            // The flag is set directly, so no selection notifications are sent.
            e.setSelected(true);
        }
        canvas.repaint();
    }

    /** Moves the content by a model vector. */
    public void moveBy(Vec2d v) {
        // The converter moves by v itself, the opposite sign to scrollBy.
        getCoordinateConverter().translate(v.x, v.y);
        canvas.refresh();
    }

    // ---- editing state

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isReadOnly() {
        // A view is read-only when it is not editable or when it is locked.
        return !editable || locked;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getModeName() {
        return modeName;
    }

    /** Listeners told of each line shape command set (setLineShapeCommand). */
    private final List<java.awt.event.ActionListener> lineShapeListeners = new ArrayList<java.awt.event.ActionListener>();

    public void addLineShapeListener(java.awt.event.ActionListener listener) {
        lineShapeListeners.add(listener);
    }

    /** An update begun (beginUpdate) has not been refreshed yet. */
    public boolean hasPendingChanges() {
        return updateDepth > 0;
    }

    /** The editor side that the mode controller drives. */
    @Override
    protected Object createPeer() {
        return new DiagramEditorPeer(this);
    }

    public String getLineShape() {
        return lineShape;
    }

    public void setLineShapeCommand(String command) {
        // The new shape is stored before any listener is called, so listeners read it through
        // getLineShape.
        this.lineShape = command;
        java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, command);
        // The loop runs over a copy, so a listener can add listeners while the event is sent.
        for (java.awt.event.ActionListener l : new ArrayList<java.awt.event.ActionListener>(lineShapeListeners)) {
            l.actionPerformed(event);
        }
    }

    public LabelFigure getEditingLabel() {
        return editingLabel;
    }

    public LabelFigure getFocusedLabel() {
        return getEditingLabel();
    }

    /**
     * Edits a label in place: its text field is put over it on the canvas and takes the keys;
     * Enter (DgmEditorPressedEnter) and leaving the field commit the text, Escape drops it. A
     * null label ends the edit running.
     */
    public void setEditingLabel(LabelFigure label) {
        LabelFigure old = editingLabel;
        // The new label is recorded before the old one ends. A commit started by the old field
        // then finds that it no longer owns the edit and does nothing.
        this.editingLabel = label;
        canvas.setLabelFigure(label);
        // Passing the label that is already being edited keeps its edit running.
        if (old != null && old != label) {
            old.setEditing(false);
            // The old field leaves the canvas, and the focus goes back to the canvas so that the
            // modes get the keys again.
            canvas.remove(old.getTextField());
            canvas.requestFocusInWindow();
        }
        if (label != null && label != old) {
            label.setEditing(true);
            unnamed.EditableTextField field = label.getTextField();
            Rectangle2d b = label.getBounds();
            CoordinateConverter c = getCoordinateConverter();
            // The label's model bounds are converted to device pixels. The width is at least 80
            // pixels, with 8 extra, and the height is at least the field's preferred height. For
            // example, a label 50 wide at scale 1.5 gives 75 + 8 = 83 pixels.
            field.setBounds(c.toDeviceX(b.x), c.toDeviceY(b.y), Math.max(80, (int) (b.width * c.getScale()) + 8),
                    Math.max(field.getPreferredSize().height, (int) (b.height * c.getScale())));
            // Listeners are added only to a field that has no key listeners yet, so a label edited
            // again does not get them twice.
            if (field.getKeyListeners().length == 0) {
                field.addKeyListener(new java.awt.event.KeyAdapter() {
                    @Override
                    public void keyPressed(java.awt.event.KeyEvent e) {
                        // Shift+Enter does not commit; the key is left to the field.
                        if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER && !e.isShiftDown()) {
                            commitEditing(field);
                        } else if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
                            cancelEditing();
                        }
                    }
                });
                field.addFocusListener(new java.awt.event.FocusAdapter() {
                    @Override
                    public void focusLost(java.awt.event.FocusEvent e) {
                        // Temporary focus losses, and losses with no component receiving the
                        // focus, do not commit.
                        if (!e.isTemporary() && e.getOppositeComponent() != null) {
                            commitEditing(field);
                        }
                    }
                });
            }
            // The field becomes a child of the canvas and lies over the label.
            canvas.add(field);
            // All the text is selected, so typing replaces it.
            field.selectAll();
            field.requestFocusInWindow();
        }
        canvas.repaint();
    }

    /** Takes the text of the field where its label is the one edited (DgmEditorPressedEnterCommand). */
    private void commitEditing(unnamed.EditableTextField field) {
        // A listener left from an earlier edit does nothing once its label is no longer the one
        // being edited. The command named here takes the text.
        if (editingLabel != null && editingLabel.getTextField() == field) {
            unnamed.CommandManager.getInstance().execute(new unnamed.CommandEvent(field, 0, "DgmEditorPressedEnter", 0, 0));
        }
    }

    /** Edits the name of a presentation in place: the first label of its element. */
    public void startNameEdit(IUPresentation presentation) {
        // Nothing happens for a presentation that is not shown or that has no visible label.
        LabelFigure label = findLabel(elements.get(presentation));
        if (label != null) {
            setEditingLabel(label);
        }
    }

    /** The first label among the figures of an element (its name); null where it has none. */
    public static LabelFigure findLabel(DiagramElement element) {
        for (Object o : element == null ? new ArrayList<Object>() : element.figures) {
            // The search is depth first through the figures in list order. The first visible label
            // wins, and hidden ones are skipped.
            LabelFigure label = o instanceof LabelFigure ? (LabelFigure) o : o instanceof DiagramElement ? findLabel((DiagramElement) o) : null;
            if (label != null && label.isVisible()) {
                return label;
            }
        }
        return null;
    }

    /** Ends the direct editing of a label, keeping its text. */
    public void stopEditing() {
        setEditingLabel(null);
        canvas.repaint();
    }

    /** Ends the direct editing of a label, dropping its text. */
    public void cancelEditing() {
        if (editingLabel != null) {
            // The field gets back the label's own text, so whatever was typed is dropped.
            editingLabel.getTextField().setText(editingLabel.getText());
        }
        stopEditing();
    }

    public void activate() {
        // The palette is activated first, and then the canvas takes the focus for the keys.
        toolPalette.activate();
        canvas.requestFocusInWindow();
    }

    /** The tool palette of this editor: the tool, button, stencil and template chosen in it. */
    public unnamed.ToolPalette getToolPalette() {
        return toolPalette;
    }

    @Override
    public UModelElement getModelObject() {
        return getDiagram();
    }
}
