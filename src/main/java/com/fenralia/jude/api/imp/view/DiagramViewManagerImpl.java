/*
 * Implements the diagram view API as a singleton over the application's main frame. Calls look up
 * the current diagram view or other editor through a lazily cached main frame and convert between
 * API wrappers and internal UML objects with the ElementConverter singleton. They then either act
 * on the view directly or build a command and run it through executeCommand, which hands a
 * CommandRunnable to TaskRunner.invokeAndWait. The layout operations first pass
 * checkEditingAvailable and then prepareEditing. Two listener lists, one for entity selection and
 * one for editor selection, are kept here and notified by the public fire methods.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.AutoCreateClassDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AutoLayoutCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CloseAllDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CloseEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenMatrixEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenRequirementTableEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PartialLayoutCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SelectAllCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SelectionHelper;
import JP.co.obnevio.caddies.jomt.jcontrol.DiagramModeController;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveDiagramPane;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.jomt.jview.ViewPane;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.view.DiagramDropTargetListener;
import com.fenralia.jude.api.inf.view.IDiagramEditorSelectionListener;
import com.fenralia.jude.api.inf.view.IDiagramViewManager;
import com.fenralia.jude.api.inf.view.IEntitySelectionEvent;
import com.fenralia.jude.api.inf.view.IEntitySelectionListener;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.DiagramElement;
import unnamed.BasePresentation;
import unnamed.CoordinateConverter;
import unnamed.DiagramWrapper;
import unnamed.ElementConverter;
import unnamed.ElementWrapper;
import unnamed.ModelTabbedPane;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;

/**
 * {@link IDiagramViewManager} のための実装クラスです。
 *
 */
public class DiagramViewManagerImpl implements IDiagramViewManager {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object, so the
     * cached editor and the listener lists are shared by every caller.
     */
    private static IDiagramViewManager instance = new DiagramViewManagerImpl();

    /**
     * {@link MainFrame} のための Cacheです。
     */
    private MainFrame editor;

    /**
     * {@link DiagramModeController} のための Cacheです。
     */
    private DiagramModeController dropTargetManager;

    /**
     * {@link IEntitySelectionListener} を保持するための List です。
     */
    private List entitySelectionListeners;

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(DiagramViewManagerImpl.class);

    /**
     * @return {@link IDiagramViewManager} のインスタンスを返します。
     */
    public static IDiagramViewManager getInstance() {
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    public void setViewProperty(IPresentation presentation, String key, Object value) {

        // Returns quietly when no view element draws the presentation, so setting a property on an
        // undrawn presentation has no effect and raises nothing.
        PresentationViewBase viewElement = findViewElement(presentation);
        if (viewElement == null) {
            return;
        }
        // The property is stored on the view element, then that element is redrawn and, through
        // refreshDiagramOf, the open view of the presentation's diagram is refreshed.
        viewElement.setProperty(key, value);
        viewElement.refresh();
        refreshDiagramOf(presentation);
    }

    /**
     * {@inheritDoc}
     */
    public Object getViewProperty(IPresentation presentation, String key) {
        // Reads back from the same view element that setViewProperty writes to; returns null when
        // no view element draws the presentation.
        PresentationViewBase viewElement = findViewElement(presentation);
        if (viewElement == null) {
            return null;
        }
        return viewElement.getProperty(key);
    }

    /**
     * {@inheritDoc}
     */
    public void clearAllViewProperties(IPresentation presentation) {
        PresentationViewBase viewElement = findViewElement(presentation);
        if (viewElement == null) {
            return;
        }
        // Unlike setViewProperty, this also calls refreshElement, which re-shows the selected
        // pane's model element and refreshes the project view.
        viewElement.clearProperties();
        viewElement.refresh();
        refreshDiagramOf(presentation);
        refreshElement(presentation.getModel());

    }

    /**
     * {@inheritDoc}
     */
    public void clearAllViewProperties(IDiagram diagram) throws InvalidUsingException {

        // Each presentation is cleared, redrawn and its model refreshed on its own, skipping ones
        // with no view element; the diagram editor view is refreshed once after the loop rather
        // than per presentation.
        for (IPresentation presentation : diagram.getPresentations()) {
            PresentationViewBase viewElement = findViewElement(presentation);
            if (viewElement == null) {
                continue;
            }
            viewElement.clearProperties();
            viewElement.refresh();
            refreshElement(presentation.getModel());
        }
        refreshDiagramEditor(diagram);
    }

    /**
     * {@inheritDoc}
     */
    public void showInDiagramEditor(IPresentation presentation) {
        // The presentation's ID becomes the command's argument string, and the command runs
        // through executeCommand.
        OpenModelFromPrjCommand cmd = new OpenModelFromPrjCommand();
        cmd.setArgumentString(presentation.getID());
        executeCommand(cmd);
    }

    /**
     * Wraps the command in a CommandRunnable for TaskRunner.invokeAndWait; interruption and an
     * InvocationTargetException, which wraps a failure thrown by the runnable, are only logged, so
     * callers get no exception for them. autoCreateClassDiagram reads the command's result right
     * after this returns.
     */
    private void executeCommand(BaseCommand command) {
        try {
            TaskRunner.invokeAndWait(new CommandRunnable(this, command));
        } catch (InterruptedException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public IDiagram getCurrentDiagram() {
        // The current editor may be a diagram view, a matrix view or a table editor view; each
        // kind yields its own UDiagram subtype, which is then converted to the API diagram.
        ViewItem tabbedPane = getDiagramEditor().getCurrentEditor();

        if (tabbedPane == null) {
            return null;
        }

        UDiagram diagram = null;
        if (tabbedPane instanceof DiagramView) {
            diagram = ((DiagramView) tabbedPane).getDiagram();
        } else if (tabbedPane instanceof MatrixView) {
            UMatrixDiagram matrix = ((MatrixView) tabbedPane).getMatrix();
            diagram = matrix;
        } else if (tabbedPane instanceof TableEditorView) {
            UModelElementTable table = (UModelElementTable) ((TableEditorView) tabbedPane).getModelElement();
            diagram = table;
        }

        IDiagram result = (IDiagram) ElementConverter.getInstance().toElement(diagram);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public Rectangle2D getCurrentDiagramEditorBoundsRect() {

        DiagramView diagramView = getDiagramEditor().getCurrentDiagramView();
        if (diagramView == null) {
            // With no diagram view open, an empty rectangle at 0,0 with zero size is returned
            // instead of null.
            return new Rectangle2D.Double();
        }
        Rectangle rectangle = diagramView.getFrame().getBounds();
        if (rectangle != null) {
            // Copies the integer frame bounds into a double rectangle; for example, bounds at
            // 10,20 sized 300x200 become Rectangle2D.Double(10, 20, 300, 200).
            return new Rectangle2D.Double(rectangle.getMinX(), rectangle.getMinY(), rectangle
                .getWidth(), rectangle.getHeight());
        }
        return new Rectangle2D.Double();
    }

    /**
     * {@inheritDoc}
     */
    public IPresentation[] getSelectedPresentations() {
        List result = new ArrayList();

        // With no current diagram view the loop is skipped and an empty array is returned;
        // otherwise each selected UPresentation is converted in the order the view returns them.
        DiagramView view = getDiagramEditor().getCurrentDiagramView();
        if (view != null) {
            for (UPresentation presentation : view.getSelectedPresentations()) {
                result.add(ElementConverter.getInstance().toPresentation(presentation));
            }
        }
        return (IPresentation[]) result.toArray(new IPresentation[result.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public IElement[] getSelectedElements() {
        DiagramView view = getDiagramEditor().getCurrentDiagramView();
        if (view == null) {
            return new IElement[] {};
        }
        List result = new ArrayList();
        // Selected models are cast to ModelRef; entries whose element is null, or for which the
        // converter returns null, are skipped, so the array can be shorter than the selection.
        Object[] selectedObjects = view.getSelectionModel().getSelectedModels();
        for (Object model : selectedObjects) {
            ModelRef ref = (ModelRef) model;
            UElement element = ref.getElement();
            if (element == null) {
                continue;
            }
            IElement entity = ElementConverter.getInstance().toElement(element);
            if (entity == null) {
                continue;
            }
            result.add(entity);
        }
        return (IElement[]) result.toArray(new IElement[result.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public void addEntitySelectionListener(IEntitySelectionListener listener) {
        // The list is created on the first call even for a null listener; null is then ignored,
        // and a listener already present by equals is not added twice.
        if (entitySelectionListeners == null) {
            entitySelectionListeners = new ArrayList();
        }
        if (listener == null) {
            return;
        }
        if (!entitySelectionListeners.contains(listener)) {
            entitySelectionListeners.add(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeEntitySelectionListener(IEntitySelectionListener listener) {
        // Does nothing when no listener list has been created yet.
        if (entitySelectionListeners == null) {
            return;
        }
        entitySelectionListeners.remove(listener);
    }

    /**
     * 選択が変化した際に呼ばれます。<BR>
     * 登録されている {@link IEntitySelectionListener} がある場合、通知をおこないます。
     */
    public void fireEntitySelectionChanged() {
        notifyEntitySelectionListeners();
    }

    private void notifyEntitySelectionListeners() {
        if (entitySelectionListeners == null) {
            return;
        }
        // Each listener gets a new EntitySelectionEventImpl, and an exception from one is logged
        // with the listener and swallowed, so the remaining listeners are still notified.
        Iterator it = entitySelectionListeners.iterator();
        while (it.hasNext()) {
            IEntitySelectionListener listener = (IEntitySelectionListener) it.next();
            try {
                IEntitySelectionEvent entitySelectionEvent = new EntitySelectionEventImpl();
                listener.entitySelectionChanged(entitySelectionEvent);
            } catch (Exception e) {
                logger.warn("The listener = {}", listener);
                logger.error("error has occurred.", e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addDropTargetListener(DiagramDropTargetListener listener) {
        // The listener is wrapped in a DropTargetListenerAdapter holding this manager before it is
        // registered with the mode controller; a null listener is ignored.
        List listeners = getDropTargetManager().getDropTargetListeners();
        if (listener != null && !listeners.contains(listener)) {
            getDropTargetManager().addDropTargetListener(new DropTargetListenerAdapter(this, listener));
        }
    }

    private PresentationViewBase findViewElement(IPresentation presentation) {
        // The presentation must be a BasePresentation or the cast fails. The first observer that
        // is a PresentationViewBase is returned; a null observer list returns null at once without
        // trying the current view.
        BasePresentation base = (BasePresentation) presentation;
        List viewElements = base.getObservers();
        if (viewElements == null) {
            return null;
        }
        for (Iterator i = viewElements.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof PresentationViewBase) {
                return (PresentationViewBase) obj;
            }
        }
        // Else the element that draws it in the current diagram editor.
        DiagramView view = getDiagramEditor().getCurrentDiagramView();
        // Returns null when no diagram view is current or when the view's element for the
        // UPresentation is not a PresentationViewBase.
        Object element = view == null ? null : view.getElement(base.getUPresentation());
        return element instanceof PresentationViewBase ? (PresentationViewBase) element : null;
    }

    private MainFrame getDiagramEditor() {
        if (editor == null) {
            // Looked up on first use and then cached. If the main frame is still null at
            // that time, it is looked up again on the next call.
            editor = JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getMainFrame();
        }
        return editor;
    }

    private void refreshDiagramEditor(IDiagram diagram) {
        // Finds the open diagram view whose UDiagram id equals the API diagram's id and refreshes
        // only the first match; null views and views without a diagram are skipped, and nothing
        // happens when no view matches.
        if (diagram == null || getDiagramEditor() == null) {
            return;
        }

        List<DiagramView> diagramViews = getDiagramEditor().getDiagramViews();
        for (Iterator i = diagramViews.iterator(); i.hasNext();) {
            Object spObj = i.next();
            if (spObj == null) {
                continue;
            }
            DiagramView spView = (DiagramView) spObj;
            UDiagram spDiagram = spView.getDiagram();
            if (spDiagram == null) {
                continue;
            }
            if (spDiagram.getId().equals(diagram.getId())) {
                spView.refresh();
                return;
            }
        }
    }

    private void refreshDiagramOf(IPresentation presentation) {
        if (presentation == null) {
            return;
        }
        // The presentation's own diagram decides which open view is refreshed; a null diagram
        // makes refreshDiagramEditor return at once.
        IDiagram diagram = presentation.getDiagram();
        refreshDiagramEditor(diagram);
    }

    private void refreshElement(IElement entity) {
        if (getDiagramEditor() == null) {
            return;
        }

        // Re-shows the selected pane's model element in the active diagram pane, then refreshes
        // the project view pane; each null along the way ends the method, so a missing project
        // view context still leaves the pane re-shown.
        ActiveDiagramPane activeDiagramPane = getDiagramEditor().getActiveDiagramPane();
        if (activeDiagramPane == null) {
            return;
        }
        final ModelTabbedPane tabbedPane = activeDiagramPane.getPaneContainer().getSelectedPane();
        if (tabbedPane == null) {
            return;
        }
        activeDiagramPane.showModelElement(tabbedPane.getModelElement());

        ProjectViewContext context = getDiagramEditor().getProjectViewContext();
        if (context == null) {
            return;
        }
        ViewPane viewPane = context.getViewPane();
        if (viewPane == null) {
            return;
        }
        viewPane.refresh();
    }

    private DiagramModeController getDropTargetManager() {
        if (dropTargetManager == null) {
            // The DiagramModeController singleton is looked up on first use and cached in the
            // field.
            dropTargetManager = DiagramModeController.getInstance();
        }
        return dropTargetManager;
    }

    /**
     * {@inheritDoc}
     */
    public void layoutAll() throws InvalidEditingException {
        // The edition check runs first, then prepareEditing refreshes the current view and rejects
        // a read-only diagram, and only after both pass is the layout command built and run with
        // transactions off.
        checkEditingAvailable();
        prepareEditing();
        AutoLayoutCommand autoLayoutCommand = new AutoLayoutCommand();
        autoLayoutCommand.setUseTransaction(false);
        executeCommand(autoLayoutCommand);
    }

    /**
     * {@inheritDoc}
     */
    public void layoutSelected() throws InvalidEditingException {
        checkEditingAvailable();
        prepareEditing();
        // Same checks and order as layoutAll; only the command class differs.
        PartialLayoutCommand layoutCommand = new PartialLayoutCommand();
        layoutCommand.setUseTransaction(false);
        executeCommand(layoutCommand);
    }

    /**
     * {@inheritDoc}
     */
    public IDiagram autoCreateClassDiagram(IClass clazz, boolean includeAttribure)
            throws InvalidEditingException {
        checkEditingAvailable();
        // Only the edition check runs here, not prepareEditing, so no view is refreshed and no
        // read-only check is made before the command runs.
        AutoCreateClassDiagramCommand command = new AutoCreateClassDiagramCommand();
        command.setUseTransaction(false);
        command.setInteractive(false);
        // The cast means clazz must be an ElementWrapper; its internal model element becomes the
        // command's target, and interactive mode is turned off beforehand.
        command.setTargetElement(((ElementWrapper) clazz).getUModelElement());
        if (includeAttribure) {
            // The argument string "detailed" is set only when attributes are requested; otherwise
            // the command keeps its default argument.
            command.setArgumentString("detailed");
        }
        executeCommand(command);
        // The created diagram is read from the command after executeCommand returns and is
        // converted to the API type.
        final UDiagram classDiagram = command.getCreatedDiagram();
        final IDiagram result = (IDiagram) ElementConverter.getInstance().toElement(classDiagram);
        return result;
    }

    private void checkEditingAvailable() throws InvalidEditingException {
        // The edition code "J" is rejected with an InvalidEditingException under the key
        // "illegalVersionError"; any other code lets editing continue.
        String productKey = JP.co.obnevio.caddies.jomt.jsystem.AppContext2.getEditionCode();
        if (productKey.equals("J")) {
            throw new InvalidEditingException(
                    "illegalVersionError",
                    "Editing API is not available in astah* community.");
        }
    }

    private void prepareEditing() throws InvalidEditingException {
        // Without a main frame there is nothing to check, and editing proceeds.
        if (getDiagramEditor() == null) {
            return;
        }
        DiagramView view = getDiagramEditor().getCurrentDiagramView();
        if (view != null) {
            // The current view is refreshed before the read-only test; with no current view, no
            // exception is thrown.
            view.refresh();
        }
        UDiagram diagram = (view != null) ? view.getDiagram() : null;
        if (diagram != null && diagram.isReadOnly()) {
            throw new InvalidEditingException("readOnly",
                    "Target is read-only.");
        }

    }

    /**
     * {@inheritDoc}
     */
    public IDiagram[] getOpenDiagrams() {
        List result = new ArrayList();
        // One entry per workspace view, in the workspace's order, using the same view-kind mapping
        // as getCurrentDiagram.
        for (Iterator i = getDiagramEditor().getWorkspace().getViews().iterator(); i.hasNext();) {

            Object tabbedPane = i.next();
            UDiagram diagram = null;
            if (tabbedPane instanceof DiagramView) {
                diagram = ((DiagramView) tabbedPane).getDiagram();
            } else if (tabbedPane instanceof MatrixView) {
                UMatrixDiagram matrix = ((MatrixView) tabbedPane).getMatrix();
                diagram = matrix;
            } else if (tabbedPane instanceof TableEditorView) {
                UModelElementTable table = (UModelElementTable) ((TableEditorView) tabbedPane).getModelElement();
                diagram = table;
            }

            IDiagram result2 = (IDiagram) ElementConverter.getInstance().toElement(diagram);
            result.add(result2);
        }
        return (IDiagram[]) result.toArray(new IDiagram[result.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public void open(final IDiagram diagram) {
        // The diagram must be a DiagramWrapper. Matrix diagrams and model element tables get their
        // own editor commands; every other UDiagram opens in a diagram editor with a new
        // CoordinateConverter.
        UDiagram umlDiagram = ((DiagramWrapper) diagram).getUDiagram();
        if (umlDiagram instanceof UMatrixDiagram) {
            OpenMatrixEditorCommand openCommand = new OpenMatrixEditorCommand();
            openCommand.setMatrixDiagram((UMatrixDiagram) umlDiagram);
            executeCommand(openCommand);
        } else if (umlDiagram instanceof UModelElementTable) {
            OpenRequirementTableEditorCommand openCommand = new OpenRequirementTableEditorCommand();
            openCommand.setTable((UModelElementTable) umlDiagram);
            executeCommand(openCommand);
        } else {
            OpenDiagramEditorCommand openCommand = new OpenDiagramEditorCommand();
            openCommand.setDiagramViewInfo(new DiagramViewInfo(umlDiagram, new CoordinateConverter()));
            executeCommand(openCommand);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void closeCurrentDiagramEditor() {
        // The command's execute is called directly rather than through executeCommand and
        // TaskRunner.
        CloseEditorCommand command = new CloseEditorCommand();
        command.execute();
    }

    /**
     * {@inheritDoc}
     */
    public void close(IDiagram diagram) {
        UDiagram umlDiagram = ((DiagramWrapper) diagram).getUDiagram();

        // Every open view of the diagram is closed through the main frame, not through a command;
        // with no open view the loop does nothing.
        for (Iterator iter = getDiagramEditor().diagramViewsOf(umlDiagram); iter
                .hasNext();) {
            DiagramView diagramView = (DiagramView) iter.next();
            getDiagramEditor().closeDiagramView(diagramView);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void closeAll() {
        CloseAllDiagramEditorCommand command = new CloseAllDiagramEditorCommand();
        // CLOSE_ALL is set as the argument, and the command is executed directly, as in
        // closeCurrentDiagramEditor.
        command.setArgumentString(CloseAllDiagramEditorCommand.CLOSE_ALL);
        command.execute();
    }

    /**
     * {@inheritDoc}
     */
    public void select(IPresentation presentation) {
        // The presentation must be a BasePresentation for this cast.
        IUPresentation uPresentation = ((BasePresentation) presentation).getUPresentation();
        // Reads the main frame directly instead of the cached editor.
        DiagramView view = JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getMainFrame().getCurrentDiagramView();
        if (view == null) {
            return;
        }
        // After the presentation is selected on the canvas, the view is redrawn and the
        // presentation's model is shown in the property view.
        OpenModelFromPrjCommand.selectPresentation(view.getCanvas(), uPresentation, view);
        view.refresh();
        JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getMainFrame().showInPropertyView(uPresentation.getModel());
    }

    /**
     * {@inheritDoc}
     */
    public void select(IPresentation[] presentations) {
        DiagramView view = JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getMainFrame().getCurrentDiagramView();
        if (view == null) {
            return;
        }
        // Arrays.asList wraps the array without copying, so selectPresentations tests membership
        // against the caller's array.
        List list = Arrays.asList(presentations);
        selectPresentations(list, view);
    }

    private void selectPresentations(List presentations,
            DiagramView view) {
        // Selection is built by selecting everything first, then deselecting each canvas element
        // whose converted presentation is not in the list, tested with equals. For example,
        // elements A, B and C with a list holding only B end with only B selected. Elements
        // without a ModelRef stay selected.
        DiagramCanvas viewMng = view.getCanvas();
        List diagramElements = viewMng.getDiagramElements();
        SelectAllCommand.selectAll(view);
        for (Iterator iter = diagramElements.iterator(); iter.hasNext();) {
            DiagramElement element = (DiagramElement) iter.next();
            ModelRef ref = element.getModelRef();
            if (ref == null) {
                continue;
            }
            IUPresentation uPres = ref.getPresentation();
            IPresentation presentation = ElementConverter
                    .getInstance().toPresentation(uPres);
            if (!presentations.contains(presentation)) {
                element.setSelected(false);
            }
        }
        view.refresh();
    }

    /**
     * {@inheritDoc}
     */
    public void selectAll() {
        SelectAllCommand command = new SelectAllCommand();
        command.execute();
    }

    /**
     * {@inheritDoc}
     */
    public void unselectAll() {
        SelectionHelper.exitMode();
    }

    /**
     * {@inheritDoc}
     */
    public double toWorldCoordX(int x) {
        // Without a current diagram view, the device value is returned unchanged as a double.
        CoordinateConverter converter = getCoordinateConverter();
        if (converter != null) {
            return converter.toWorldX(x);
        }
        return x;
    }

    /**
     * {@inheritDoc}
     */
    public double toWorldCoordY(int y) {
        CoordinateConverter converter = getCoordinateConverter();
        if (converter != null) {
            return converter.toWorldY(y);
        }
        return y;
    }

    /**
     * {@inheritDoc}
     */
    public Point2D toWorldCoord(int deviceX, int deviceY) {
        // Each axis is converted on its own through toWorldCoordX and toWorldCoordY.
        return new Point2D.Double(toWorldCoordX(deviceX), toWorldCoordY(deviceY));
    }

    /**
     * {@inheritDoc}
     */
    public int toDeviceCoordX(double x) {
        // Without a converter, the world value is cast to int, which truncates toward zero: 12.7
        // gives 12 and -3.9 gives -3.
        CoordinateConverter converter = getCoordinateConverter();
        if (converter != null) {
            return converter.toDeviceX(x);
        }
        return (int) x;
    }

    /**
     * {@inheritDoc}
     */
    public int toDeviceCoordY(double y) {
        // Same fallback as toDeviceCoordX.
        CoordinateConverter converter = getCoordinateConverter();
        if (converter != null) {
            return converter.toDeviceY(y);
        }
        return (int) y;
    }

    /**
     * {@link IDiagramEditorSelectionListener} を登録するための List。
     */
    private List diagramEditorSelectionListeners;

    /**
     * {@inheritDoc}
     */
    public void addDiagramEditorSelectionListener(IDiagramEditorSelectionListener listener) {
        // Null is ignored, and the list is created on the first add. Duplicates are not filtered,
        // so a listener added twice is notified twice per fire.
        if (listener == null) {
            return;
        }
        if (diagramEditorSelectionListeners == null) {
            diagramEditorSelectionListeners = new ArrayList();
        }
        diagramEditorSelectionListeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeDiagramEditorSelectionListener(IDiagramEditorSelectionListener listener) {
        if (listener == null) {
            return;
        }
        if (diagramEditorSelectionListeners == null) {
            return;
        }
        // List.remove drops one occurrence; when the list becomes empty it is set back to null,
        // which fireDiagramEditorSelectionChanged treats as having no listeners.
        diagramEditorSelectionListeners.remove(listener);
        if (diagramEditorSelectionListeners.isEmpty()) {
            diagramEditorSelectionListeners = null;
        }
    }

    /**
     * 選択が変化した際に呼ばれます。<BR>
     * 登録されている {@link IDiagramEditorSelectionListener} がある場合、通知をおこないます。
     */
    public void fireDiagramEditorSelectionChanged() {
        if (diagramEditorSelectionListeners == null) {
            return;
        }

        // Each listener gets a new DiagramEditorSelectionEventImpl. There is no try/catch here,
        // unlike the entity listeners, so an exception from one listener stops the loop and
        // reaches the caller.
        for (Iterator i = diagramEditorSelectionListeners.iterator(); i.hasNext();) {
            IDiagramEditorSelectionListener listener =
                (IDiagramEditorSelectionListener) i.next();
            listener.diagramSelectionChanged(new DiagramEditorSelectionEventImpl());
        }
    }

    private CoordinateConverter getCoordinateConverter() {
        // Returns null when no diagram view is current, which makes the coordinate methods fall
        // back.
        DiagramView diagramView = getDiagramEditor().getCurrentDiagramView();
        if (diagramView == null) {
            return null;
        }
        return diagramView.getCoordinateConverter();
    }

    /**
     * {@inheritDoc}
     */
    public void zoom(double rate, boolean keepOrigin) {
        // FixedZoomCommand returns rate from computeZoomFactor whatever factor is passed in, so a
        // rate of 1.5 yields a computed factor of 1.5.
        ZoomViewCommand command = new FixedZoomCommand(this, rate);

        if (!keepOrigin) {
            // When the origin is not kept, the base point is set to (0,0); otherwise the command's
            // own base point is left in place.
            command.setBasePoint(new Point());
        }
        executeCommand(command);
    }

    /**
     * {@inheritDoc}
     */
    public void pan(double dx, double dy) {
        // Does nothing without a current diagram view.
        DiagramView diagramView = getDiagramEditor().getCurrentDiagramView();
        if (diagramView == null) {
            return;
        }
        // The view's coordinate converter is translated by dx and dy, then the canvas bounds,
        // scroll bars and painting are updated so the shifted view is shown.
        diagramView.getCoordinateConverter().translate(dx, dy);

        DiagramCanvas viewMngr = diagramView.getCanvas();
        viewMngr.updateBounds();
        viewMngr.updateScrollBars();
        viewMngr.repaintCanvas();

    }

    /**
     * {@inheritDoc}
     */
    public double getZoomFactor() {
        DiagramView diagramView = getDiagramEditor().getCurrentDiagramView();
        if (diagramView == null) {
            // Returns 0 when no diagram view is current.
            return 0;
        }
        return diagramView.getZoomFactor();
    }
}
