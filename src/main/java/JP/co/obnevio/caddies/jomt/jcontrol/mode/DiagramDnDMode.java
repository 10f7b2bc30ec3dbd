/*
 * Makes a diagram canvas a drag-and-drop target and turns drops into diagram changes.
 * setDiagramView binds a DropTarget to the canvas and copies the controller's extra
 * DropTargetListeners, and every drag and drop callback here forwards to those listeners first.
 * While dragging, dragOver picks a target presentation to outline in dragBounds and scrolls the
 * view when the pointer nears an edge. How it picks depends on what is dragged: external files,
 * presentations selected in the project view on ER, class or composite structure diagrams, or else
 * the canvas selection. On drop, a listener may complete the drop itself. Otherwise transfers from
 * outside the JVM go to file handling (plugin install or a single-file drop) and local ones go
 * through dropFromApplication, which filters elements by diagram type and runs creation or
 * conversion commands. targetPresentation, dragBounds and dragPoint are shared between the drag
 * and the drop, and finishDrop clears them through resetDrag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.DiagramModeController;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertTopicesToFeaturesCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SelectionHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ConvertToUmlDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.fenralia.judebiz.model.BizDiagramChecker;
import com.fenralia.jude.api.inf.ui.IPluginUserObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BoxFigure;
import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.ComponentHolderWithFrame;
import unnamed.DiagramElement;
import unnamed.KeyEventTarget;

/**
 * 図ダイアグラムのドラッグアンドドロップモード。
 */
public class DiagramDnDMode extends DiagramMode implements DropTargetListener {

    /**
     * Outline drawn around the current drop target; setDragRect copies the target's bounds into
     * it, and a zero-sized box means there is no target.
     */
    protected BoxFigure dragBounds; // 範囲インジケータ

    /**
     * ドラッグ時のドラッグターゲットプレゼンテーション
     */
    protected IRectPresentation targetPresentation = null;

    /**
     * ドラッグ中のポイント
     */
    protected Pnt2d dragPoint;

    /**
     * オートスクロール量
     */
    private Vec2d scrollVector;
    /**
     * DropTarget を宣言します。
     */
    protected DropTarget dropTarget;

    /**
     * ドラッグアンドドロップリスナを示すリスト
     */
    protected List dndListeners = new ArrayList();

    /**
     * DataFlavorを宣言します。
     */
    private DataFlavor fileListFlavor;

    /**
     * ロガーを取得します。
     */
    private static final Logger logger
        = LoggerFactory.getLogger(DiagramDnDMode.class);

    /**
     * DiagramDnDMode のコンストラクタ。
     */
    public DiagramDnDMode() {
        // Starts with zero size so nothing is outlined until a drag finds a target.
        dragBounds = new BoxFigure(0.0, 0.0, 0.0, 0.0);
        dragBounds.setStyle((byte) 11);
        dragBounds.setLineWidth(2);
        dragBounds.setHandleType((byte) 0);
        // Holds the last drag location in canvas (component) coordinates, not model coordinates;
        // dragEnter and dragOver overwrite it.
        dragPoint = new Pnt2d();

        // Mac/Windows/Linux で共通の DataFlavor#javaFileListFlavor を使う。
        this.fileListFlavor = DataFlavor.javaFileListFlavor;
    }

    /**
     * 指定された図ビューをビューグループに割り当てます。
     *
     * @param item
     *      ビューグループに割り当てる図ビュー。
     */
    @Override
    public void setDiagramView(DiagramView item) {
        // The superclass call comes first because the next lines read diagramView to find the
        // canvas component.
        super.setDiagramView(item);

        // この Mode がバインドされるべき component の決定
        java.awt.Component target = (java.awt.Component) diagramView.getCanvas();
        // The controller's listeners are copied at binding time, so listeners registered with the
        // controller later are not seen by this mode.
        dndListeners.addAll(DiagramModeController.getInstance().getDropTargetListeners());
        // Creating the DropTarget with this as listener makes the canvas deliver its AWT drag and
        // drop callbacks to this mode, accepting copy or move.
        dropTarget = new DropTarget(target,
                DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    /**
     * ドラッグがコントロール領域にはいった。
     *
     * @param e ドラッグアンドドロップイベント。
     */
    @Override
    public void dragEnter(DropTargetDragEvent e) {
        // Extra listeners see the event before this mode's own handling; with an empty list the
        // loop is simply skipped.
        if (dndListeners.size() != 0) {
            for (Iterator dlistener = dndListeners.iterator(); dlistener.hasNext();) {
                ((DropTargetListener) dlistener.next()).dragEnter(e);
            }
        }

        // The drag is accepted whatever data flavor it carries; dragOver and drop decide later
        // what can actually be dropped.
        e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        dragPoint.x = e.getLocation().getX();
        dragPoint.y = e.getLocation().getY();

        // The outline becomes visible even at zero size; dragOver resizes it once a target is
        // found.
        alignmentGuide.show(dragBounds);
        canvas.repaint();
    }

    /**
     * ドラッグがコントロール領域を抜けた。
     *
     * @param e ドラッグアンドドロップイベント。
     */
    @Override
    public void dragExit(DropTargetEvent e) {
        if (dndListeners.size() != 0) {
            for (Iterator dlistener = dndListeners.iterator(); dlistener.hasNext();) {
                ((DropTargetListener) dlistener.next()).dragExit(e);
            }
        }
        // Only the guide is hidden; targetPresentation and the dragBounds size stay as they were
        // until resetDrag runs at the end of a drop.
        alignmentGuide.hide();
    }

    /**
     * 現在の位置でターゲットのハイライトを行います。
     *
     * @param modelPoint
     *      モデルでの位置
     */
    private void updateDragRectAt(Pnt2d modelPoint) {
        // Uses the same lookup as dropFileOnElement (findTopicsAt, then the frontmost match), so
        // the outline during a file drag marks the element the file would land on.
        List ary = findTopicsAt(modelPoint);
        IRectPresentation targetPres = toPresentation(ary);
        // このドラッグ時にヒットしたターゲットを記憶
        setDragRect(targetPres);
    }

    /**
     * 指定されたコントローラ・図ビューのプロジェクトからトピックを収集します。
     *
     * このメソッドは
     * {@link ProjectViewContext#getSelectedPresentations()}
     * の結果を返します。
     *
     * @param c コントローラコンテキスト
     * @param dv 図ビュー
     * @return トピックの一覧
     */
    protected List collectTopics(ProjectViewContext c, DiagramView dv) {
        // Subclasses can override this to supply a different list; the default wraps the project
        // view's selected presentations in a fixed-size list.
        return Arrays.asList(c.getSelectedPresentations());
    }

    /**
     * ドラッグ中の処理を行います。ドロップ先を更新し、必要ならオートスクロールします。
     *
     * @param e ドラッグイベント
     */
    @Override
    public void dragOver(DropTargetDragEvent e) {
        if (dndListeners.size() != 0) {
            for (Iterator dlistener = dndListeners.iterator(); dlistener.hasNext();) {
                ((DropTargetListener) dlistener.next()).dragOver(e);
            }
        }

        // Repaints before and after the target update so the old outline is cleared and the new
        // one is drawn.
        canvas.repaint();
        // Model coordinates are used to find targets; autoScroll and dragPoint below still use the
        // raw canvas location.
        Pnt2d modelPoint = toDiagramPoint(e);
        // A non-empty list here means presentations from the project view are being dragged, which
        // takes the second branch below on supported diagrams.
        List ary = collectTopics(AppContext.viewManager.getProjectViewContext(),
                diagramView);

        // 外部ファイルのドラッグならば
        if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // External file drags only update the outline; the project-view and canvas selections
            // are ignored in this case.
            updateDragRectAt(modelPoint);
        }
        else if (ary != null
                && !ary.isEmpty()
                && isDiagramSupported()) {
            // When the previous target was null this still calls setTargetPresentation, even if
            // the new result is also null, which keeps the outline at zero size.
            IRectPresentation targetPres
                = PresentationFinder.findContainer(
                        diagramView.getDiagram(), ary, modelPoint);
            if (targetPresentation == null
                    || targetPres != targetPresentation) {
                targetPresentation = targetPres;
                // このドラッグ時にヒットしたターゲットを記憶
                setTargetPresentation(targetPresentation);
            }
        }
        else {
            // The canvas selection is the fallback source; only elements that pass
            // filterAcceptable can steer the drop target.
            Set objSelected = SelectionHelper.getInstance().getSelectedPresentations();
            objSelected = filterAcceptable(objSelected);
            if (objSelected.isEmpty()) {
                // Returning here also skips autoscroll and the dragPoint update for this event.
                return;
            }
            List trial = new ArrayList(objSelected);
            // Both calls are subclass hooks; by default only updatePresentationTarget does any
            // work, and onDropTargetsChanged is empty.
            updateDropTarget(trial, modelPoint);

            // ドロップ対象が変化した時の処理
            onDropTargetsChanged(trial, modelPoint);
        }

        // オートスクロール
        autoScroll(
                new Pnt2d(
                        e.getLocation().getX(),
                        e.getLocation().getY()));
        canvas.repaint();
        // Recorded after autoscroll so the stored point is the location reported by this event.
        dragPoint.x = e.getLocation().getX();
        dragPoint.y = e.getLocation().getY();
    }

    /**
     * サポートされる図であればTrueを返します。
     *
     * @return boolean
     */
    protected boolean isDiagramSupported() {
        // Only these three diagram type strings allow presentations selected in the project view
        // to pick a container during dragOver; all other types fall through to the
        // canvas-selection branch.
        if (!diagramView.getDiagram().getDiagramType().equals("ER Diagram")
                && !diagramView.getDiagram().getDiagramType().equals("Class Diagram")
                && !diagramView.getDiagram().getDiagramType().equals(
                    "CompositeStructure Diagram")) {
            return false;
        } else
            return true;
    }

    /**
     * ドラッグ時のターゲットとなるべきプレゼンテーションを更新します。
     *
     * このメソッドは通常
     * {@link #updatePresentationTarget(List,Pnt2d) updatePresentationTarget()}
     * を呼び出します。サブクラスでの拡張のポイントです。
     *
     * @param selected 選択された要素
     * @param modelPoint 変換済みのカーソル座標位置
     */
    protected void updateDropTarget(List selected, Pnt2d modelPoint) {
        // Default delegation; subclasses override this to choose targets differently.
        updatePresentationTarget(selected, modelPoint);
    }

    /**
     * ドロップ対象が変化した時に呼ばれます。ここでは何もしません。
     *
     * @param selected 選択された要素
     * @param modelPoint 変換済みのカーソル座標位置
     */
    protected void onDropTargetsChanged(List selected, Pnt2d modelPoint) {
    }

    /**
     * オートスクロールを行う。
     *
     * @param point マウスのpoint
     */
    private void autoScroll(Pnt2d point) {
        // A strip 35 pixels wide along each edge triggers scrolling. The step is the distance past
        // the strip's inner border, capped at 55, then scaled. Example: canvas width 800 gives
        // hmax 765; x=790 gives 25, and at scale 2.0 that becomes 25 × 0.5 / 2.0 = 6.25.
        double margin = 35.0;
        double v = margin;
        double hmax = canvas.getWidth() - margin;
        double vmax = canvas.getHeight() - margin;

        double x = point.getX();
        double y = point.getY();
        boolean fScroll = false;
        // Created on first use and reused, so each call resets it to zero before computing the
        // step.
        if (scrollVector == null) scrollVector = new Vec2d();
        scrollVector.set(0.0, 0.0);

        // Left and right are exclusive, but the vertical check below is separate, so a corner
        // produces a diagonal scroll. x=-30 gives -65, which is clamped to -55.
        if (x < margin) {
            scrollVector.x = Math.max(x - margin, -55.0);
            fScroll = true;
        }
        else if (x > hmax) {
            scrollVector.x = Math.min(x - hmax, 55.0);
            fScroll = true;
        }

        if (y < v) {
            scrollVector.y = Math.max(y - v, -55.0);
            fScroll = true;
        }
        else if (y > vmax) {
            scrollVector.y = Math.min(y - vmax, 55.0);
            fScroll = true;
        }

        // Dividing by the zoom scale makes the scroll amount smaller at higher zoom; nothing is
        // scrolled or repainted when the pointer is away from the edges.
        if (fScroll) {
            scrollVector.scale(0.5 / diagramView.getCoordinateConverter().getScale());
            diagramView.scrollBy(scrollVector);
            diagramView.repaintAll();
        }
    }

    /**
     * 選択済みの要素に対する有効なドロップ先を更新する。
     *
     * @param selPresentations 選択済みの要素
     * @param modelPoint モデル位置
     */
    protected void updatePresentationTarget(
            List selPresentations, Pnt2d modelPoint) {
        // A target is searched only for lists holding a classifier, package, instance or property
        // but not the project model, or for lists holding any plugin object; otherwise the
        // previous target stays.
        if ((containsDroppableElement(selPresentations) && !containsModel(selPresentations))
            || containsPluginObject(selPresentations)) {
            IRectPresentation targetPres
                = PresentationFinder.findContainer(
                        diagramView.getDiagram(), selPresentations, modelPoint);
            // The target is replaced, and the outline redrawn, only when it changes or when no
            // target was set yet.
            if (targetPresentation == null || targetPres != targetPresentation) {
                targetPresentation = targetPres;
                // このドラッグ時にヒットしたターゲットを記憶
                setTargetPresentation(targetPresentation);
            }
        }
    }

    /**
     * ドラッグ／選択された要素にクラス、パッケージ、インスタンス、プロパティが含まれるか。
     *
     * @param selPresentations 選択済みの要素
     * @return クラス、パッケージ、インスタンス、プロパティが選択されている場合は true。
     */
    private boolean containsDroppableElement(List selPresentations) {
        // The list items are tested directly, so a list holding only presentation objects matches
        // only if those objects are themselves of one of these types.
        Object obj = null;

        for (Iterator i = selPresentations.iterator(); i.hasNext();) {
            obj = i.next();
            if ((obj instanceof UClassifier)
                || (obj instanceof UPackage)
                || (obj instanceof UInstance)
                || (obj instanceof UProperty)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 有効なインジケータを設定します。
     *
     * @param pres 有効なターゲットプレゼンテーション
     */
    protected void setDragRect(IRectPresentation pres) {

        // x comes from the location while width and height come from getRect.
        if (pres != null) {
            double x = pres.getLocation().x;
            double y = pres.getLocation().y;
            double w = pres.getRect().width;
            double h = pres.getRect().height;
            // For an ER entity, y and height are replaced with the body values, so the outline
            // covers the entity body rather than the whole figure.
            if (pres instanceof IEREntityPresentation) {
                IEREntityPresentation erpres = (IEREntityPresentation) pres;
                y = erpres.getBodyLocationY();
                h = erpres.getBodyHeight();
            }
            dragBounds.setBounds(x, y, w, h);
        }
        else {
            // A null target shrinks the outline to nothing instead of hiding the figure.
            dragBounds.setBounds(0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * 有効なプレゼンテーション・レクトエリアを更新します。
     *
     * @param pres　有効なターゲットプレゼンテーション
     */
    protected void setTargetPresentation(IRectPresentation pres) {
        // Subclasses override this to add behavior when the target changes; the default only moves
        // the outline.
        setDragRect(pres);
    }

    /**
     * 指定されたリストが Model を含んでいるかどうかをチェックする。
     *
     * @param selectedElements 選択された要素
     * @return モデルを含んでいれば true
     */
    @Override
    protected boolean containsModel(List selectedElements) {
        // Compares by identity with the project model; a null project model or a null list gives
        // false.
        UModel model = ERModelManager.getProjectModel();
        if (model == null) {
            return false;
        }
        if (selectedElements != null) {
            for (int i = 0; i < selectedElements.size(); i++) {
                if (selectedElements.get(i) == model) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * オブジェクトがドロップされた。
     *
     * @param e ドロップイベント
     */
    @Override
    public void drop(DropTargetDropEvent e) {
        // The wrapper is what listeners receive, and its isDropCompleted flag tells this method
        // whether a listener already handled the drop.
        DropEventState res = new DropEventState(e);
        if (dndListeners.size() != 0) {
            for (Iterator dlistener = dndListeners.iterator(); dlistener.hasNext();) {
                DropTargetListener dropListener = (DropTargetListener) dlistener.next();
                dropListener.drop(res);
            }
        }

        // リスナでドロップが完了していたらここでは処理しない
        if (res.isDropCompleted()) {
            // When a listener completed the drop, only the selection and painting are restored
            // here; finishDrop and resetDrag are not called on this path.
            DiagramViewElement dve = diagramView.getViewElement();
            setSelection(null, true);
            dve.setPaintEnabled(true);
            return;
        }
        // A non-local transfer comes from outside this JVM, such as a file manager, and goes to
        // file handling with the wrapper; drags inside the application get the raw event.
        if (!e.isLocalTransfer()) {
            dropFileList(res);
        }
        else {
            dropFromApplication(e);
        }
    }

    /**
     * 本アプリケーション内からこの図に対してD&Dされた要素を受け付けるための
     * デフォルトのエントリポイントです。
     *
     * このメソッドはコントローラコンテキストの
     * {@link JP.co.obnevio.caddies.jomt.jview.ProjectViewContext#getSelectedModelElements()
     * 選択されたモデル要素一覧} /
     * {@link JP.co.obnevio.caddies.jomt.jview.ProjectViewContext#getSelectedPresentations()
     * 選択されたプレゼンテーション一覧} をチェックし、
     * モデル要素に対しては{@link #dropModelElements(
     * DropTargetDropEvent, Set)}で処理をディスパッチします。<br/>
     *
     * 選択されたプレゼンテーションが全てトピックならば
     * コンバートダイアログ{@link ConvertToUmlDialog}を表示しユーザの指示を待ちます。
     *
     * @param e ドロップイベント
     */
    protected void dropFromApplication(DropTargetDropEvent e) {
        // アクティブな図ビューへのドロップでなければ無視する
        if (diagramView != AppContext.viewManager.getCurrentDiagramView()) {
            return;
        }

        // 本アプリケーションのViewItem上にドラッグアンドドロップされたか
        ViewItem sourceItem = AppContext.viewManager.getDragSourceItem();
        // The check applies only when the drag started in a different view item than this diagram
        // view.
        if (null != sourceItem && !(sourceItem == diagramView)) {
            // ドロップされた位置の座標を取得
            Rectangle bounds = diagramView.getCanvas().getBounds();
            Pnt2d offset = diagramView.getScrollOffset();
            Point p = e.getLocation();
            // Builds the drop point from the canvas bounds origin, the scroll offset and the event
            // location. Example: canvas at (10,20), offset (100,0) and event point (50,60) give
            // (160,80), which is then tested against the source component's bounds.
            double x = bounds.x + offset.x + p.x;
            double y = bounds.y + offset.y + p.y;

            // sourceItemを包むバウンドの中に、上のx, y座標が
            // 入っていたら無視する
            boolean contain =
                sourceItem.getComponent().getBounds().contains(x, y);
            if (contain) {
                // Dropping back inside the source item's own area completes the drop without
                // creating anything.
                finishDrop(e);
                return;
            }
        }
        ProjectViewContext context = AppContext.viewManager.getProjectViewContext();

        // Selected model elements take priority; the selected presentations are used only when no
        // model element is selected.
        Set modelElements = context.getSelectedModelElements();
        List directories = Arrays.asList(context.getSelectedPresentations());

        DiagramViewElement dve = diagramView.getViewElement();
        setSelection(null, true);
        // Painting is suspended while commands run; every return below and the normal end turn it
        // back on.
        dve.setPaintEnabled(false);

        if (null != modelElements && modelElements.size() != 0) {
            // プラグインオブジェクトを含む場合
            if (containsPluginObject(modelElements)) {
                // If the set contains any plugin object, it needs at least one acceptable element
                // to continue.
                Set acceptable = filterAcceptable(modelElements);
                if (acceptable.size() == 0) {
                    // ドロップ可能な要素がなければ終了
                    finishDrop(e);
                    dve.setPaintEnabled(true);
                    return;
                }
                // The hook receives the full selected set, not just the acceptable subset.
                onDropSet(e , modelElements);

            } else {
                Set acceptable = filterAcceptable(modelElements);
                if (acceptable.size()  == 0) {
                    // 認められないドロップが来たので何もせず終了
                    finishDrop(e);
                    dve.setPaintEnabled(true);
                    return;
                }

                // A set made only of domain, use-case or ER classifiers also goes to the
                // onModelDrop hook, and dropModelElements still runs afterwards.
                if (allDomainClassifiers(acceptable)) {
                    onModelDrop(e , acceptable);
                }

                dropModelElements(e, acceptable);
            }
        } else if (null != directories && directories.size() != 0) {
            // 選択されたプレゼンテーションのドロップ
            UDiagram diagram = diagramView.getDiagram();
            // The type string is replaced for data flow and flowchart diagrams, so the convert
            // dialog and later checks see those names instead of the stored type.
            String diagramType = diagram.getDiagramType();

            // if 「データフロー図」の場合
            if (PresentationUtil.isDataFlowDiagram(diagram)) {
                // 「データフロー図」
                diagramType = "DataFlow Diagram";

                // else if 「業務フロー図」の場合
            } else if (BizDiagramChecker.isFlowChartDiagram(diagram)) {
                diagramType = "FlowChart Diagram";
            }

            // Dispatch order: ER diagrams go to the hook; class or composite structure diagrams
            // whose last drag target is a classifier get topics converted to features; other cases
            // use the convert dialog or plain element creation.
            if (diagramType.equals("ER Diagram")) {
                // ER図上へのドロップ
                dropOnERDiagram(e, directories);
            } else if (targetPresentation instanceof IClassifierPresentation
                    && (diagramType.equals("Class Diagram")
                        || diagramType.equals("CompositeStructure Diagram"))) {
                convertTopicsToFeatures(e, directories);
            } else {
                if (allTopicPresentations(directories)) {
                    // The dialog is used only when every dragged presentation is a topic; mixed
                    // selections are handled as their model elements instead.
                    JFrame owner = (JFrame)
                        AppContext.viewManager.getMainFrame().getComponent();
                    ConvertToUmlDialog convDialog =
                        createConvertDialog(directories, diagramType, owner);

                    convDialog.setLocationRelativeTo(owner);
                    convDialog.setVisible(true);
                    // The user's choices are read right after setVisible returns; a null target
                    // list from the dialog means nothing is converted.
                    convertToUml(toDiagramPoint(e), convDialog);
                } else {
                    // Only the models behind the presentations that isAcceptable allows are kept;
                    // an empty result finishes the drop without creating anything.
                    Set trial = collectModelElements(directories);
                    if (trial.size() == 0) {
                        finishDrop(e);
                        dve.setPaintEnabled(true);
                        return;
                    }

                    if (allDomainClassifiers(trial)) {
                        onModelDrop(e , trial);
                    }
                    dropModelElements(e, trial);
                }
            }
        }

        // Reached by all branches that did not return early, including after the convert dialog.
        finishDrop(e);
        dve.setPaintEnabled(true);
    }

    /**
     * 指定されたリストの要素が全てトピックであるかを判定します。
     *
     * @param directories 調べるリスト
     * @return トピック以外が含まれていない場合のみ true。
     */
    private boolean allTopicPresentations(List directories) {
        // Casts each item to IUPresentation and stops at the first one that is not a topic; an
        // empty list gives true, but the caller only passes non-empty lists.
        for (int i = 0; i < directories.size(); i++) {
            IUPresentation um = (IUPresentation) directories.get(i);
            if (!(um instanceof IMMTopicPresentation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定された要素と図の種類でコンバートダイアログを作成します。
     *
     * @param directories コンバート対象の要素
     * @param diagramType ドロップ先の図の種類
     * @param owner ダイアログの親ウィンドウ
     * @return 作成されたダイアログ
     */
    protected ConvertToUmlDialog createConvertDialog(List directories, String diagramType, JFrame owner) {
        // Subclasses can override this to supply a different dialog.
        return new ConvertToUmlDialog(owner, directories, diagramType);
    }

    /**
     * プラグインオブジェクトを含む要素がドロップされたときに呼ばれます。
     * ここでは何もしません。
     *
     * @param e DnDのイベント
     * @param set Dropされた要素
     */
    protected void onDropSet(DropTargetDropEvent e, Set set) {

    }

    /**
     * コレクションがプラグインユーザーオブジェクトを含むかを判定します。
     *
     * @param coll オブジェクトのコレクション
     * @return プラグインユーザーオブジェクトが一つでも含まれていた場合は true。
     */
    protected boolean containsPluginObject(Collection coll) {
        // Stops at the first plugin user object; an empty collection gives false.
        for (Iterator i = coll.iterator(); i.hasNext();) {
            if (i.next() instanceof IPluginUserObject) {
                return true;
            }
        }
        return false;
    }

    /**
     * ドロップ処理を完了します。
     *
     * @param e ドロップイベント
     */
    protected void finishDrop(DropTargetDropEvent e) {
        // The drop is reported as successful before the drag state is reset and the clearDragState
        // hook runs.
        diagramView.activate();
        e.dropComplete(true);
        resetDrag();
        clearDragState();
    }

    /**
     * ファイルリストのドロップ処理を行う。
     * OSなどの外部からドロップされた場合の処理を行う。
     *
     * @param e ドロップイベント
     */
    protected void dropFileList(DropEventState e) {
        // A non-file drop is rejected if it can still be rejected, then finished the same way as
        // other drops.
        if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            if (e.canAcceptDrop()) {
                e.rejectDrop();
            }
            finishDrop(e);
            return;
        }

        // AWT requires the drop to be accepted before its transfer data can be read, so acceptance
        // comes before the file list is fetched.
        e.acceptDrop(DnDConstants.ACTION_COPY);
        List fileList = null;
        try {
            // fileListFlavorを直接使って、fileListを得る。
            fileList =
                FileDropHandler.getDroppedFiles(e, fileListFlavor);
        } catch (UnsupportedFlavorException ex) {
            // On a read failure the error is logged and the method returns without further
            // handling.
            logger.error("error has occurred.", ex);
            return;
        } catch (IOException ex) {
            logger.error("error has occurred.", ex);
            return;
        }

        // プラグインファイルかつプラグインインストーラが存在すれば
        // ドロップ処理をintercept
        for (Iterator i = fileList.iterator(); i.hasNext();) {
            Object o = i.next();
            if (!(o instanceof File)) {
                continue;
            }
            File f = File.class.cast(o);
            PluginInstaller pi = AppContext.pluginInstaller;
            if (null == pi) {
                continue;
            }
            if (pi.isPluginFile(f)) {
                pi.installPluginFile(f);
                if (pi.isInstalled()) {
                    // インストールが完了すれば、ドロップ処理は終了
                    return;
                }

                // 途中で放棄された状態にあたるが、何回も試行しない
                break;
            }
        }

        // Drops that FileDropHandler does not count as a single item are completed here without
        // being placed on any element.
        if (!FileDropHandler.isSingleItemDrop(e, fileList)) {
            // 単一のファイルのドロップでなければここで終了
            e.dropComplete(true);
            return;
        }

        // 単一のファイルがドロップされた場合はドロップ処理を行う
        dropFileOnElement(e, fileList);
        finishDrop(e);
    }

    /**
     * ドロップ完了時に呼ばれます。
     * このメソッドはオーバーライドして使用するために空です。
     */
    protected void clearDragState() {
    }

    /**
     * コンバートダイアログからの戻りの処理をするメソッド
     *
     * @param dropPoint ドロップ位置
     * @param dialog ダイアログ
     */
    protected void convertToUml(Pnt2d dropPoint, ConvertToUmlDialog dialog) {
        // ユーザが選択した
        // 1. コンバート対象の要素
        List converters = dialog.getConvertTargets();
        // A null list means the dialog was cancelled, so no command is built.
        if (converters == null) {
            // コンバートダイアログでキャンセルされた場合
            return;
        }

        // 2. 修飾子モデルの集合
        List modifier = dialog.getModifiers();
        // 3. ステレオタイプモデルの集合
        List stereotype = dialog.getStereotypes();
        // 4. 自動名前つけの有効無効フラグ
        boolean autoName = dialog.isAutoNaming();
        // 5. 自動ステレオタイプ付加の有効無効フラグ
        boolean autoStereotype = dialog.isAutoStereotype();
        // 6. 自動アソシエーション設定の有効無効フラグ
        boolean autoAssociate = dialog.isAutoAssociation();
        // 7. 親トピック接続有効無効フラグ
        boolean connectParentTopic = dialog.isConnectParentTopic();

        // コマンドの実行
        AdvancedConvertToUMLCommand command = createConvertCommand();
        // The drop target found during the drag and the model-coordinate drop point decide where
        // the converted elements are placed.
        command.configure(
                converters,
                modifier,
                stereotype,
                autoName,
                autoStereotype,
                autoAssociate,
                diagramView.getDiagram(),
                targetPresentation,
                dropPoint,
                connectParentTopic);
        // Runs through CommandManager, while element creation uses fireCommand and feature
        // conversion calls execute directly.
        CommandManager.getInstance().execute(command);
    }

    /**
     * 変換コマンドを作成します。
     *
     * @return 生成された変換コマンド
     */
    protected AdvancedConvertToUMLCommand createConvertCommand() {
        return new AdvancedConvertToUMLCommand();
    }

    /**
     * 複数の要素をドロップする。
     *
     * @param e ドロップイベント
     * @param selectedElements ドロップする要素。
     */
    protected void dropModelElements(DropTargetDropEvent e, Set selectedElements) {
        // An empty set returns before the selection is cleared.
        if (selectedElements.isEmpty()) {
            return;
        }

        // クラス図、コンポーネント図では CreateDndPresentationCommand を使う
        if (getDiagram().getDiagramType().equals("Class Diagram")
            || getDiagram().getDiagramType().equals("Component Diagram")) {
            CreateDndPresentationCommand cdndpCommand = new CreateDndPresentationCommand();
            cdndpCommand.setDiagramView(diagramView);
            cdndpCommand.setDropEvent(e);
            cdndpCommand.setSelectedElements(selectedElements);
            cdndpCommand.setTargetPresentation(targetPresentation);
            // In both branches a copy action sets the skip-display flag on the command.
            if (e.getDropAction() == DnDConstants.ACTION_COPY) {
                cdndpCommand.setSkipDisplay(true);
            }
            // The command is wrapped in a CommandEvent with the canvas as source and sent through
            // fireCommand.
            CommandEvent ce = new CommandEvent(diagramView.getCanvas(), 0,
                    "CreateDndPresentation", cdndpCommand, 0);
            fireCommand(ce);
        } else {
            // それ以外の場合
            CreateModelPresentationCommand command =
                new CreateModelPresentationCommand();
            command.setTargets(selectedElements);
            command.setTargetDiagram(diagramView.getDiagram());
            command.setLocation(toDiagramPoint(e));
            command.setContainer(targetPresentation);
            if (e.getDropAction() == DnDConstants.ACTION_COPY) {
                command.setSkipDisplay(true);
            }
            CommandEvent ce = new CommandEvent(
                    diagramView.getCanvas(), 0, "CreateModelPresentation", command, 0);
            fireCommand(ce);
        }
        setSelection(null, true);
    }

    /**
     * ドロップされた点を図の座標点に変換します。
     *
     * このメソッドはドロップターゲット・ドロップイベント用です。
     *
     * @param e ドロップイベント
     *
     * @return 図の座標点
     */
    protected Pnt2d toDiagramPoint(DropTargetDropEvent e) {
        // Two overloads are needed because DropTargetDropEvent and DropTargetDragEvent share no
        // supertype with getLocation; both map the canvas point through the view's converter into
        // model coordinates.
        Point dp = e.getLocation();
        double screenX = converter.toModelX(dp.x);
        double screenY = converter.toModelY(dp.y);
        return new Pnt2d(screenX, screenY);
    }

    /**
     * ドラッグされた点を図の座標点に変換します。
     *
     * このメソッドはドロップターゲット・ドラッグイベント用です。
     *
     * @param e ドラッグイベント
     * @return 図の座標点
     */
    protected Pnt2d toDiagramPoint(DropTargetDragEvent e) {
        Point dp = e.getLocation();
        double screenX = converter.toModelX(dp.x);
        double screenY = converter.toModelY(dp.y);
        return new Pnt2d(screenX, screenY);
    }

    /**
     * dropActionChanged
     *
     * @param e DropTargetDragEvent
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
        // Only forwards to the extra listeners; this mode does nothing itself when the drop action
        // changes.
        if (dndListeners.size() != 0) {
            for (Iterator dlistener = dndListeners.iterator(); dlistener.hasNext();) {
                ((DropTargetListener) dlistener.next()).dropActionChanged(e);
            }
        }
    }

    /* D&D時フィルタリング処理 */
    /* ********************** */

    /**
     * ドロップ可能な要素だけを抽出します。
     *
     * @param selected 選択された要素
     * @return ドロップ可能な要素だけを持つ Set
     */
    protected Set filterAcceptable(Set selected) {
        // Builds a new set and leaves the input unchanged; only model elements and plugin objects
        // that pass isAcceptable are kept, and an empty input gives an empty result.
        Set acceptable = new HashSet();
        Iterator iterator = selected.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            if ((element instanceof UModelElement
                || element instanceof IPluginUserObject)
                && isAcceptable(element)) {
                acceptable.add(element);
            }
        }

        return acceptable;
    }

    /**
     * 指定された IUPresentation を含むリストからドロップ可能なモデルのみを抽出する。
     *
     * @param directories IUPresentationを含むリスト
     * @return UModelElementのセット
     */
    private Set collectModelElements(List directories) {
        // Each presentation's model is tested; a null model fails isAcceptable because it matches
        // none of the type checks.
        Set result = new HashSet();
        for (Iterator it = directories.iterator(); it.hasNext();) {
            IUPresentation ppres = (IUPresentation) it.next();
            UModelElement element = ppres.getModel();
            if (isAcceptable(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * 要素をドロップ可能かどうかを判断します。
     *
     * @param obj モデル要素、またはプラグインユーザーオブジェクト
     * @return ドロップ可能な場合は true
     */
    protected boolean isAcceptable(Object obj) {
        // The project model itself is never droppable. The type checks below run in order and the
        // first matching type decides, so an object that is both UModel and UPackage gets the
        // UModel rules.
        if (obj == ERModelManager.getProjectModel()) {
            return false;
        }

        UDiagram dgm = diagramView.getDiagram();
        String diagramName = dgm.getDiagramType();
        // ERAttribute properties skip this branch and are judged by the later type checks.
        if ((obj instanceof UProperty)
                && !(obj instanceof ERAttribute)) {
            // プリミティブ型のクラスをいれないようにする
            UProperty property = (UProperty) obj;
            UClassifier property_type = property.getType();
            if (property_type instanceof JUPrimitive) {
                return false;
            }

            // Non-primitive properties are decided by the overridable isPropertyAcceptable.
            return isPropertyAcceptable(dgm, (UProperty) obj);
        }

        // 共通

        if (obj instanceof UNode) {
            // 分散図、要求分析図
            if (diagramName.equals("Deployment Diagram") ||
                diagramName.equals("Requirement Diagram")) {
                return true;
            }
            else {
                return false;
            }
        }

        if (obj instanceof UComponent) {
            // 分散図、コンポーネント図、要求分析図
            if (diagramName.equals("Deployment Diagram") ||
                diagramName.equals("Component Diagram") ||
                diagramName.equals("Requirement Diagram")) {
                return true;
            }
            else {
                return false;
            }
        }

        if (obj instanceof UArtifact) {
            // コンポーネント図、要求分析図
            if (diagramName.equals("Component Diagram") ||
                diagramName.equals("Requirement Diagram")) {
                return true;
            }
            else {
                return false;
            }
        }

        // ER models are rejected on every diagram; other models are allowed only on the four
        // listed diagram types.
        if (obj instanceof UModel) {
            // ER モデルは外す
            SimpleModel simpleObj = (SimpleModel) SimpleUmlUtil.getSimpleUml((UModel)obj);
            if (simpleObj.isERModel()) {
                return false;
            }

            // クラス図、ユースケース図、合成構造図、要求分析図
            if (diagramName.equals("UseCase Diagram") ||
                diagramName.equals("Class Diagram") ||
                diagramName.equals("CompositeStructure Diagram")||
                diagramName.equals("Requirement Diagram")) {
                return true;
            }
            else {
                return false;
            }
        }

        // Subsystems and plain packages allow the same four diagram types, but plain schema
        // packages are rejected even there.
        if (obj instanceof UPackage) {
            // 逆を先に
            if (obj instanceof USubsystem) {
                // クラス図、ユースケース図、合成構造図、要求分析図
                if (diagramName.equals("Class Diagram") ||
                    diagramName.equals("UseCase Diagram") ||
                    diagramName.equals("CompositeStructure Diagram") ||
                    diagramName.equals("Requirement Diagram")) {
                    return true;
            }
                else {
                    return false;
                }
            }
            else {
                // クラス図、ユースケース図、合成構造図、要求分析図
                if (diagramName.equals("Class Diagram") ||
                    diagramName.equals("UseCase Diagram") ||
                    diagramName.equals("CompositeStructure Diagram") ||
                    diagramName.equals("Requirement Diagram")) {
                    // スキーマパッケージはここでは許可しない
                    SimplePackage simpleObj = (SimplePackage) SimpleUmlUtil.getSimpleUml((UPackage)obj);
                    if (simpleObj.isSchema()) {
                        return false;
                    }
                    return true;
                }
                else {
                    return false;
                }
            }
        }

        // Actors go only to requirement and use case diagrams, requirements only to requirement
        // diagrams, and ER entities to ER or class diagrams. The remaining classifiers go through
        // the tagged-value checks below.
        if (obj instanceof UClassifier) {
            // 逆順で
            if (ClassifierUtil.isActor((UClassifier)obj)) {
                // 要求分析図、ユースケース図
                if (diagramName.equals("Requirement Diagram") ||
                    diagramName.equals("UseCase Diagram")) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else if (TaggedValueUtil.isRequirement((UClassifier)obj)) {
                // 要件
                // 要求分析図
                if (diagramName.equals("Requirement Diagram")) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else if (obj instanceof EREntity) {
                if (diagramName.equals("ER Diagram")) {
                    return true;
                }
                if (diagramName.equals("Class Diagram")) {
                    return true;
                }
                return false;
            }
            else {
                // タグ付き値で判定
                if (diagramName.equals("Class Diagram")||
                    diagramName.equals("UseCase Diagram") ||
                    diagramName.equals("Component Diagram") ||
                    diagramName.equals("CompositeStructure Diagram") ||
                    diagramName.equals("Requirement Diagram") ||
                    diagramName.equals("ER Diagram") ) {

                    // Excluded and ER-tagged classifiers are rejected, and use-case classifiers
                    // are accepted only on use case diagrams; any other classifier leaves this
                    // block without a result and continues below.
                    if (TaggedValueUtil.isExcluded((UClassifier)obj)) {
                        return false;
                    }
                    else if (TaggedValueUtil.isERElement((UClassifier)obj)) {
                        return false;
                    }
                    else if (TaggedValueUtil.isUseCaseElement((UClassifier)obj)) {
                        if (diagramName.equals("UseCase Diagram")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                // On deployment diagrams only classifiers with the «interface» stereotype are
                // accepted; any other diagram type accepts the classifier.
                if (diagramName.equals("Deployment Diagram") == true) {
                    if (hasInterfaceStereotype(obj)) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                return true;
            }
        }

        // The submachine, subactivity and plain composite branches all give the same result:
        // accepted only on use case diagrams and MindMap.
        if (obj instanceof UCompositeState) {
            // 逆順で
            if (obj instanceof USubmachineState) {
                if (obj instanceof USubactivityState) {
                    // サブアクティビティステート
                    if (diagramName.equals("UseCase Diagram")) {
                        return true;
                    } else if (diagramName.equals("MindMap")) {
                        return true;
                    } else {
                        return false;
                    }
                }
                else {
                    // サブマシンステート
                    if (diagramName.equals("UseCase Diagram")) {
                        return true;
                    } else if (diagramName.equals("MindMap")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                // コンポジットステートは、SubmachineStateではないもの
                if (diagramName.equals("UseCase Diagram")) {
                    return true;
                } else if (diagramName.equals("MindMap")) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        // Action states follow the same rule as composite states.
        if (obj instanceof UActionState) {
            // アクションステートは、UCompositeStateでもないもの
            if (diagramName.equals("UseCase Diagram")) {
                return true;
            } else if (diagramName.equals("MindMap")) {
                return true;
            } else {
                return false;
            }
        }
        // Any object that matches none of the types above is rejected.
        return false;
    }

    /**
     * 指定の Property がドロップ可能かを判定します。
     * ここでは合成構造図とコンポーネント図の場合に true を返します。
     * サブクラスで、ダイアグラムのタイプなどにより判別します。
     *
     * @param dgm ドロップ先の図
     * @param msgProperty ドロップ元のプロパティ
     * @return ドロップ可能な場合は true
     */
    protected boolean isPropertyAcceptable(UDiagram dgm, UProperty msgProperty) {

        // Subclasses override this to allow properties on other diagram types; by default only
        // composite structure and component diagrams accept them.
        String diagramName = dgm.getDiagramType();

        if (diagramName.equals("CompositeStructure Diagram") ||
            diagramName.equals("Component Diagram")) {
            return true;
        }

        return false;
    }


    /**
     * 指定されたオブジェクトが interface の Stereotype を持つかを判定する。
     *
     * @param tmpObj IUPresentation or UModel
     * @return interface ステレオタイプありなら true
     */
    private boolean hasInterfaceStereotype(Object tmpObj) {
        // (1) 分散図で
        // (2) インターフェースを
        // (3) 配置しようとしている場合

        if (tmpObj instanceof UModelElement) {
            // ModelElementのステレオタイプを得て
            // 同じ物か比較する
            UStereotype st = ((UModelElement) tmpObj).getStereotype();
            // Matches only a stereotype whose name is exactly "interface"; the comparison is
            // case-sensitive.
            if (st != null && st.getNameString().equals("interface")) {
                return true;
            }
        }
        return false;
    }

    /**
     * ドラッグ状態をリセットします。
     */
    protected void resetDrag() {
        // Clears the outline, the stored target, the guide and the editor's feedback and
        // highlight, then refreshes the view; finishDrop calls this after reporting the drop.
        dragBounds.setBounds(0.0, 0.0, 0.0, 0.0);
        targetPresentation = null;
        alignmentGuide.hide();
        diagramView.getEditor().clearFeedback();
        diagramView.getEditor().clearHighlight();
        diagramView.refresh();
    }

    /**
     * ファイルリストのドロップ処理を行う。
     * OSなどの外部からドロップされた場合の処理を行う。
     *
     * @param e ドロップイベント
     * @param fileList ドロップされたファイルまたはディレクトリのリスト。
     *        要素の数が一つでないと処理は呼ばれない。
     */
    private void dropFileOnElement(DropTargetDropEvent e, List fileList) {
        // Uses the same element lookup as the file-drag outline; the presentation passed on may be
        // null when nothing is under the point.
        Pnt2d pnt = toDiagramPoint(e);
        File file = (File) fileList.get(0);
        List candidate = findTopicsAt(pnt);
        IRectPresentation present = toPresentation(candidate);
        FileDropHandler.dropFileOnPresentation(e, file, present, pnt);
    }

    /**
     * 指定された要素から有効な１つを選択します。
     *
     * @param elements 要素
     * @return 選択された要素
     */
    private IRectPresentation toPresentation(List elements) {
        // Delegates to the inherited selectFrontmost, which picks one element from the candidates.
        return selectFrontmost(elements);
    }

    /**
     * 指定された近傍にあるトピックを収集します。
     *
     * @param modelPoint 中心位置
     * @return 見つかった presentation の一覧
     */
    private List findTopicsAt(Pnt2d modelPoint) {
        // Frame presentations are skipped, and only elements backed by rectangle presentations are
        // kept; the list holds the diagram elements, not the presentations.
        List paints = findElementsAt(modelPoint, 1, false);
        // 有効な presentation のみ集める
        List present = new ArrayList();
        for (Iterator i = paints.iterator(); i.hasNext();) {
            DiagramElement dh = (DiagramElement) i.next();
            IUPresentation p = dh.getModelRef().getPresentation();
            if (p instanceof IFramePresentation) {
                continue;
            }
            if (p instanceof IRectPresentation) {
                present.add(dh);
            }
        }
        return present;
    }

    /**
     * 指定された要素が全てドメインとして扱える分類子であるかを判定します。
     *
     * @param selectedElements 選択された要素
     * @return 全てドメインならtrue
     */
    private boolean allDomainClassifiers(
            Set selectedElements) {
        // Each element must be a classifier whose simple form is a domain, use-case or ER
        // classifier, and the first element that fails ends the check with false. An empty set
        // gives true, but callers only pass non-empty sets.
        for (Iterator i = selectedElements.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UClassifier) {
                UClassifier uc = (UClassifier) obj;
                SimpleNamespace sn = (SimpleNamespace) SimpleUmlUtil.getSimpleUml(uc);

                // ドメインなら OK
                if (sn instanceof SimpleClassifier
                    && ((SimpleClassifier) sn).isDomain()) {
                    continue;
                }

                if (sn instanceof SimpleClassifier
                        && TaggedValueUtil.isUseCaseElement(uc)) {
                    continue;
                }

                if (sn instanceof SimpleClassifier
                        && TaggedValueUtil.isERElement(uc)) {
                    continue;
                }

            }
            return false;
        }
        return true;
    }

    /**
     * ドメインの分類子がドロップされたときに呼ばれます。ここでは何もしません。
     */
    protected void onModelDrop(DropTargetDropEvent e, Set s){

    }

    /**
     * ER図上にプレゼンテーションがドロップされたときに呼ばれます。ここでは何もしません。
     */
    protected void dropOnERDiagram(DropTargetDropEvent e, List directories){

    }

    /**
     * トピックをクラスの属性・操作にコンバートします。
     */
    protected void convertTopicsToFeatures(
            DropTargetDropEvent e, List directories) {
        // Relies on targetPresentation holding a classifier presentation, which the caller checked
        // before calling this.
        ConvertTopicesToFeaturesCommand command =
            new ConvertTopicesToFeaturesCommand();
        command.setClassifier(
                (UClassifier) targetPresentation.getModel());
        command.setTopics(directories);
        // コンバート先を選択
        command.setToAttributes(shouldAttachToFeatures(toDiagramPoint(e)));
        // Runs the command directly instead of through CommandManager or fireCommand.
        command.execute();
    }

    /**
     * ドロップ位置から、コンバート先が属性区画かどうかを判定します。
     *
     * @param dropPoint ドロップ位置
     * @return 属性区画なら true
     */
    private boolean shouldAttachToFeatures(Pnt2d dropPoint) {
        // With attributes or operations shown on their own, that compartment is chosen; with both
        // hidden, attributes are chosen. Only when both are visible does the drop height decide: a
        // point below the attribute bottom goes to operations.
        IClassifierPresentation p = (IClassifierPresentation) targetPresentation;
        if (!p.getAllAttributeVisibility()
                && !p.getAllOperationVisibility()) {
            return true;
        }
        if (p.getAllAttributeVisibility()
                && !p.getAllOperationVisibility()) {
            return true;
        }
        if (!p.getAllAttributeVisibility()
                && p.getAllOperationVisibility()) {
            return false;
        }
        if (dropPoint.y > computeAttributeBottom(p)) {
            return false;
        }
        return true;
    }

    private double computeAttributeBottom(IClassifierPresentation p) {
        // Adds fixed offsets, the stereotype height and one label height to the top, then one more
        // label height per attribute when attributes are visible. Example: top 100, stereotypes 0,
        // label 15 and 3 attributes give 100+4+0+15+4+4 = 127, plus 45 = 172, so a drop at y=180
        // goes to operations.
        double bottom = p.getLocation().y + 4.0
                + p.getStereotypesHeight() + p.getLabelHeight()
                + 4.0
                + 4.0;
        if (p.getAllAttributeVisibility()) {
            List al = p.getAttributeInfos();
            for (int i = 0; i < al.size(); i++) {
                bottom += p.getLabelHeight();
            }
        }
        return bottom;
    }
}
