/*
 * Base for the modes that work on a diagram view. setDiagramView caches the view's canvas, editor
 * and coordinate converter, and detach clears them, so the view must be attached before any method
 * that converts coordinates or hit-tests. Hit-testing turns a mouse or model point into a small
 * view-space rectangle, asks the view's context for the elements under it, and resolveTarget
 * unwraps those elements into presentations. The pressed, dragged and dragging flags are kept by
 * the mouse handlers and by updateMouseState and updateDragging. Commands go to the command
 * manager, after which a mode other than the default selection mode hands control back to the
 * selection mode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditor;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.CoordinateConverter;
import unnamed.DiagramElement;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import unnamed.Tool;

/**
 * 図エディタの上で働くモードの基底クラスです。<br>
 * DiagramModeController が生成して {@link #setDiagramView(DiagramView)} でビューに結びつけます。
 * マウスの位置から図の要素を探し、操作をコマンドイベントにしてコマンドマネージャに送ります。
 */
public class DiagramMode extends JomtMode {

    /** 当たり判定でマウスの位置の周りに取る幅（ビュー座標） */
    protected static final int HIT_TOLERANCE = 3;

    /** 自動スクロールの一回の量（ビュー座標） */
    protected static final int SCROLL_STEP = 10;

    /** 作業中の図のビュー */
    protected DiagramView diagramView;

    /** ビューのキャンバス（図形の追加や消去） */
    protected DiagramCanvas canvas;

    /** ビューのエディタ（一時的な図形の重ね描き） */
    protected DiagramEditor overlay;

    /** ビュー座標とモデル座標の変換 */
    protected CoordinateConverter converter;

    /** 点をほかの要素に揃える状態 */
    protected SnapState modeState = new SnapState();

    /** ドラッグ中の範囲を示す枠（キャンバスに重ねて描きます） */
    protected DragGuide alignmentGuide = new DragGuide();

    /** マウスボタンが押されているかどうか */
    protected boolean pressed;

    /** ボタンを押してから動かしたかどうか */
    protected boolean dragged;

    /** ドラッグ中かどうか */
    protected boolean dragging;

    /** ドラッグの処理を始めたかどうか */
    protected boolean dragStarted;

    /**
     * このモードをビューに結びつけます。
     *
     * @param view 図のビュー
     */
    public void setDiagramView(DiagramView view) {
        // A null view clears only diagramView; canvas, overlay and converter keep their previous
        // values until detach clears them.
        this.diagramView = view;
        if (view != null) {
            this.canvas = view.getCanvas();
            this.overlay = view.getDiagramEditor();
            this.converter = view.getCoordinateConverter();
            // The snap state works against the same canvas as this mode.
            modeState.setCanvas(canvas);
        }
    }

    public DiagramView getDiagramView() {
        return diagramView;
    }

    /** @return 作業中の図 */
    public UDiagram getDiagram() {
        // Needs an attached view; unlike isLocked, this does not check for null.
        return diagramView.getDiagram();
    }

    /** @return 図が編集できない（ロックか読み取り専用）なら true */
    protected boolean isLocked() {
        // A mode with no view counts as locked, so callers refuse to edit.
        return diagramView == null || diagramView.isLocked() || diagramView.isReadOnly();
    }

    /**
     * コマンドを名前付きのコマンドイベントにして送ります。
     *
     * @param command 実行するコマンド
     * @param name コマンド名
     * @param event もとのマウスイベント
     */
    public void fireCommand(BaseCommand command, String name, MouseEvent event) {
        // The new event carries the mouse event's source, id and modifiers, so the Shift test in
        // fireCommand(CommandEvent) sees the keys held at the click.
        fireCommand(new CommandEvent(event.getSource(), event.getID(), name, command, event.getModifiers()));
    }

    /**
     * A mode that SetMode put over the selection mode (the palette's or a figure button's) gives
     * way to it once its command ran, unless Shift is held or the mode tool bar is locked.
     */
    @Override
    public void fireCommand(CommandEvent event) {
        super.fireCommand(event);
        // The hand-back happens only when this mode is the view's current mode and is not itself
        // the default selection mode.
        if (diagramView != null && diagramView.getModeManager().getCurrentMode() == this && !(this instanceof DefaultSelectionMode)) {
            // after the mode has finished with the mouse event that fired the command
            boolean shift = (event.getModifiers() & java.awt.event.InputEvent.SHIFT_MASK) != 0;
            javax.swing.SwingUtilities.invokeLater(() -> {
                // Checked again because, by the time the task runs, the mode may have been
                // detached or another mode may have become current.
                if (diagramView != null && diagramView.getModeManager().getCurrentMode() == this) {
                    JP.co.obnevio.caddies.jomt.jcontrol.DiagramModeController.getInstance().resetSelectionMode(shift);
                }
            });
        }
    }

    /** @return 図にグリッドを表示しているときのグリッド（表示していなければ null） */
    public unnamed.GridSettings getSnapGrid() {
        // A grid is returned only when the view's info has grid mode on; null tells callers to
        // move without snapping.
        if (diagramView == null || diagramView.getInfo() == null || !diagramView.getInfo().isGridMode()) {
            return null;
        }
        return diagramView.getViewElement().getGridSettings();
    }

    /** @return マウスの位置（モデル座標） */
    public Pnt2d toModelPoint(MouseEvent event) {
        // Depends on the converter cached by setDiagramView, so it fails on a detached mode.
        return new Pnt2d(converter.toModelX(event.getX()), converter.toModelY(event.getY()));
    }

    /** The visible tool (a figure's button) of a selected element under the pointer, or null. */
    protected Tool toolAt(MouseEvent event) {
        Pnt2d p = toModelPoint(event);
        // Only tools of selected elements are searched, in selection order, and the first hit
        // wins; selected objects that are not PresentationViewBase contribute no tools.
        for (Object o : diagramView.getSelectedList()) {
            for (Tool tool : o instanceof PresentationViewBase ? ((PresentationViewBase) o).getTools() : Collections.<Tool>emptyList()) {
                // Tool bounds are compared with the model-space point, and hidden tools or tools
                // without bounds never match.
                if (tool.isVisible() && tool.getBounds() != null && tool.getBounds().contains(p)) {
                    return tool;
                }
            }
        }
        return null;
    }

    /** @return マウスの位置の周りの当たり判定の矩形（ビュー座標） */
    public Rectangle getHitRectangle(MouseEvent event) {
        // With HIT_TOLERANCE 3 the box is 7 by 7, centred on the pointer: a click at (100, 50)
        // gives x 97, y 47, covering 97..103 and 47..53.
        return new Rectangle(event.getX() - HIT_TOLERANCE, event.getY() - HIT_TOLERANCE,
                HIT_TOLERANCE * 2 + 1, HIT_TOLERANCE * 2 + 1);
    }

    /**
     * 矩形（ビュー座標）にかかる図の要素を、手前のものから順に返します。
     *
     * @param area 範囲
     * @param kind 要素の種類
     * @param includeHidden 隠れた要素も含めるかどうか
     * @return 要素のリスト
     */
    public List findInRectangle(Rectangle area, int kind, boolean includeHidden) {
        if (diagramView == null) {
            // With no view there is nothing to hit, so the shared empty list is returned.
            return Collections.EMPTY_LIST;
        }
        return (diagramView.getContext()).findElements(area, kind, includeHidden);
    }

    /** @return マウスの位置にある図の要素 */
    public List findElements(MouseEvent event, int kind, boolean includeHidden) {
        return findInRectangle(getHitRectangle(event), kind, includeHidden);
    }

    /** @return モデル座標の点にある図の要素 */
    public List findElementsAt(Pnt2d point, int kind, boolean includeHidden) {
        // The model point is converted to view coordinates and rounded, so it gets the same 7-by-7
        // box as a mouse hit.
        int x = (int) Math.round(converter.toViewX(point.x));
        int y = (int) Math.round(converter.toViewY(point.y));
        return findInRectangle(new Rectangle(x - HIT_TOLERANCE, y - HIT_TOLERANCE,
                HIT_TOLERANCE * 2 + 1, HIT_TOLERANCE * 2 + 1), kind, includeHidden);
    }

    /** @return 見つかった要素のうちいちばん手前のもの（無ければ null） */
    public DiagramElement findFirstSelected(List elements) {
        // Null and empty lists both give null; otherwise element 0 is taken as the front-most,
        // relying on the view's context returning elements in that order.
        if (elements == null || elements.isEmpty()) {
            return null;
        }
        return (DiagramElement) elements.get(0);
    }

    /** @return 見つかった要素のうちいちばん手前のもののプレゼンテーション（無ければ null） */
    public IJomtPresentation getFirstPresentation(List elements) {
        // Entries that do not resolve to a presentation are skipped, so the result is the
        // front-most element that has one.
        for (Iterator i = elements.iterator(); i.hasNext();) {
            IJomtPresentation presentation = resolveTarget(i.next());
            if (presentation != null) {
                return presentation;
            }
        }
        return null;
    }

    /** @return 見つかった要素のうちいちばん手前の矩形のプレゼンテーション（無ければ null） */
    public IRectPresentation selectFrontmost(List elements) {
        for (Iterator i = elements.iterator(); i.hasNext();) {
            IJomtPresentation presentation = resolveTarget(i.next());
            // Presentations that are not rectangles are skipped, so a rectangle behind a line can
            // still be found.
            if (presentation instanceof IRectPresentation) {
                return (IRectPresentation) presentation;
            }
        }
        return null;
    }

    /** @return モデル座標の点にあるいちばん手前のプレゼンテーション（無ければ null） */
    public IJomtPresentation findPresentation(Pnt2d point, int kind, boolean includeHidden) {
        return getFirstPresentation(findElementsAt(point, kind, includeHidden));
    }

    /**
     * 図の要素、モデル参照、プレゼンテーションのいずれかから、そのプレゼンテーションを返します。
     */
    public IJomtPresentation resolveTarget(Object target) {
        // Unwraps step by step: a DiagramElement gives its model object, a ModelRef gives its
        // presentation, and whatever is left counts only if it is an IJomtPresentation.
        Object ref = target;
        if (ref instanceof DiagramElement) {
            ref = ((DiagramElement) ref).getModelObject();
        }
        if (ref instanceof ModelRef) {
            ref = ((ModelRef) ref).getPresentation();
        }
        return ref instanceof IJomtPresentation ? (IJomtPresentation) ref : null;
    }

    /** @return 要素のリストにモデルを持つプレゼンテーションがあれば true */
    protected boolean containsModel(List presentations) {
        for (Iterator i = presentations.iterator(); i.hasNext();) {
            Object p = i.next();
            // Only presentations that have a model count, so figures without a model return false.
            if (p instanceof IUPresentation && ((IUPresentation) p).getModel() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * ドラッグ中にマウスがビューの見えている範囲の端を越えた方向へ、ビューを少しスクロールします。
     * 各フラグはその方向（東、西、南、北）を止めます（MoveMode、PluralMoveMode、DefaultSelectionMode
     * はマウスが動かなかった方向を止めて渡します）。
     */
    public void autoScroll(MouseEvent event, boolean lockEast, boolean lockWest, boolean lockSouth, boolean lockNorth) {
        if (canvas == null) {
            return;
        }
        Rectangle visible = canvas.getVisibleRect();
        // With a visible x of 0 and width 500, a pointer at x 520 gives dx +10 and one at x -5
        // gives -10. East is tested before west, and each call scrolls one SCROLL_STEP however far
        // outside the pointer is.
        int dx = !lockEast && event.getX() >= visible.x + visible.width ? SCROLL_STEP
                : !lockWest && event.getX() < visible.x ? -SCROLL_STEP : 0;
        int dy = !lockSouth && event.getY() >= visible.y + visible.height ? SCROLL_STEP
                : !lockNorth && event.getY() < visible.y ? -SCROLL_STEP : 0;
        // The view scrolls only when at least one direction is out of bounds and not locked.
        if (diagramView != null && (dx != 0 || dy != 0)) {
            diagramView.scrollBy(new Vec2d(dx, dy));
        }
    }

    /**
     * マウスボタンの状態を記録します。離したときはドラッグの状態も戻します。
     */
    public void updateMouseState(MouseEvent event, boolean buttonDown) {
        pressed = buttonDown;
        // Releasing clears dragged and dragging; dragStarted is not reset here.
        if (!buttonDown) {
            dragged = false;
            dragging = false;
        }
    }

    /**
     * ドラッグ中の図形を動かしたあとに呼びます。ドラッグ中であることを記録し、
     * 重ねて描いた図形が見えるようにキャンバスを描き直します。
     */
    public void updateDragging(MouseEvent event) {
        dragging = true;
        // dragging is set even without a pressed button, but dragged is set only while the button
        // is held.
        if (pressed) {
            dragged = true;
        }
        if (canvas != null) {
            canvas.repaint();
        }
    }

    /**
     * 動かしたプレゼンテーションを、その観察者（プロパティビューなど）に知らせ、
     * エディタの状態表示を更新します。
     *
     * @param moved 動かしたプレゼンテーション（null の要素は飛ばします）
     * @param event もとのマウスイベント
     */
    public void notifyMoved(IUPresentation[] moved, MouseEvent event) {
        // The array must not be null; null entries are skipped.
        for (int i = 0; i < moved.length; i++) {
            if (moved[i] != null) {
                moved[i].setChanged();
                moved[i].notifyObservers(null);
            }
        }
        if (diagramView != null) {
            // The editor's status display is refreshed once, after every presentation has been
            // notified.
            diagramView.getEditor().updateStatus();
        }
    }

    /**
     * 選択を設定します。null なら選択を解除します。
     *
     * @param selection 選択する要素（プレゼンテーションかその配列）
     * @param clearFirst 先に選択を解除するかどうか
     */
    public void setSelection(Object selection, boolean clearFirst) {
        if (diagramView == null) {
            return;
        }
        // A null selection clears the selection even when clearFirst is false.
        if (clearFirst || selection == null) {
            diagramView.getEditor().clearSelection();
        }
        // Arrays are selected element by element; a selection that is neither a UPresentation nor
        // an array of them selects nothing after any clear.
        if (selection instanceof UPresentation[]) {
            UPresentation[] presentations = (UPresentation[]) selection;
            for (int i = 0; i < presentations.length; i++) {
                diagramView.selectPresentation(presentations[i]);
            }
        } else if (selection instanceof UPresentation) {
            diagramView.selectPresentation((UPresentation) selection);
        }
    }

    /**
     * 押した位置の要素を選択します。すでに選択されている要素なら選択はそのままにし、
     * 複数選択をそのまま動かせるようにします。何も無い位置なら選択を解除します。
     *
     * @param event マウスイベント
     * @param extend 今の選択に加えるかどうか
     */
    public void selectOnPress(MouseEvent event, boolean extend) {
        if (diagramView == null) {
            return;
        }
        // Hidden elements are included, so a press can select an element that is hidden.
        DiagramElement first = findFirstSelected(findElements(event, 260, true));
        if (first == null) {
            if (!extend) {
                setSelection(null, true);
            }
            return;
        }
        if (!first.isSelected()) {
            // If the element resolves to no presentation, setSelection receives null and clears
            // the selection, even when extend is true.
            setSelection(resolveTarget(first), !extend);
        }
    }

    /**
     * 編集中のラベルの文字を確定します。
     *
     * @param event マウスイベント
     * @param label 編集中のラベル
     */
    public void finishLabelEdit(MouseEvent event, LabelFigure label) {
        if (diagramView != null) {
            diagramView.stopEditing();
        }
    }

    /**
     * ラベルの文字の編集を始めます。
     *
     * @param event マウスイベント
     * @param label 編集するラベル
     */
    public void beginLabelEdit(MouseEvent event, LabelFigure label) {
        if (diagramView != null) {
            diagramView.setEditingLabel(label);
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // A press only records the button; the drag flags are reset only on release.
        updateMouseState(event, true);
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        // Motion with no button pressed leaves the flags unchanged.
        if (pressed) {
            dragged = true;
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        updateMouseState(event, false);
    }

    /**
     * 点の下の縦のスイムレーンを枠で示します。
     *
     * @return 点の下のレーン（無ければ null）
     */
    public ISwimlanePresentation updateSourceSwimlane(ISwimlanePresentation current, unnamed.BoxFigure outline, Pnt2d point) {
        return updateSwimlane(current, outline, point, false);
    }

    /**
     * 点の下の横のスイムレーンを枠で示します。
     *
     * @return 点の下のレーン（無ければ null）
     */
    public ISwimlanePresentation updateTargetSwimlane(ISwimlanePresentation current, unnamed.BoxFigure outline, Pnt2d point) {
        return updateSwimlane(current, outline, point, true);
    }

    private ISwimlanePresentation updateSwimlane(ISwimlanePresentation current, unnamed.BoxFigure outline, Pnt2d point,
            boolean horizontal) {
        UDiagram diagram = getDiagram();
        // Only activity diagrams have lanes; on any other diagram the result is always null.
        ISwimlanePresentation lane = diagram instanceof UActivityDiagram
                ? ActivityDiagramLayout.getSwimlaneAt((UActivityDiagram) diagram, point, horizontal) : null;
        // The outline is reset and the canvas repainted only when the lane changes, so callers
        // must pass back the lane returned last time as current.
        if (lane != current) {
            // A zero-size box hides the outline where no lane is under the point.
            if (lane == null) {
                outline.setBounds(0.0d, 0.0d, 0.0d, 0.0d);
            } else {
                outline.setBounds(lane.getBoundsRect());
            }
            if (canvas != null) {
                canvas.repaint();
            }
        }
        return lane;
    }

    @Override
    public void detach() {
        // After detach, isLocked returns true, and methods that use the converter or view must not
        // be called until setDiagramView runs again.
        diagramView = null;
        canvas = null;
        overlay = null;
        converter = null;
        super.detach();
    }

    /** ドラッグ中の範囲の枠をキャンバスに出し入れします。 */
    protected class DragGuide {

        /**
         * The one guide figure currently on the canvas, or null.
         */
        private unnamed.Figure shown;

        /** 枠を出します（前の枠は消します）。 */
        public void show(unnamed.Figure bounds) {
            // The old figure is removed first, so at most one guide is ever on the canvas.
            hide();
            if (canvas != null && bounds != null) {
                shown = bounds;
                canvas.addFigure(bounds);
            }
        }

        /** 枠を消します。 */
        public void hide() {
            // Without a canvas the figure is only forgotten, because there is nothing to remove it
            // from.
            if (canvas != null && shown != null) {
                canvas.removeFigure(shown);
            }
            shown = null;
        }
    }
}
