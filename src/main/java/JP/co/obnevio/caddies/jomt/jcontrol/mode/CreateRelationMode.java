/*
 * Serves as the base for modes that join two diagram elements with a line. A press over an
 * acceptable element fixes presentations[0] and the first path point. Moves and drags then draw an
 * arrow from that point to the mouse and highlight a valid end under it. On release the mode
 * records the end, may swap the ends and checks them, then calls configureRelation,
 * createRelation, endAction and executeCommand in that order. resetState finally clears the ends,
 * selections, path points and canvas shapes, and subclasses steer each step through the
 * overridable hooks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ArrowShape;
import unnamed.LineShape;

/**
 * 二つの図要素を線で結ぶ関係（関連、依存、遷移…）を作るモードの基底クラスです。<br>
 * 始点の要素の上でボタンを押し、終点の要素の上で離すと（クリックを二回しても）関係を作ります。
 * その間は始点からマウスまでの線を描きます。始点になれるか（{@link #isTargetable}）、終点になれるか
 * （{@link #isValidTarget}）、両端の組が正しいか（{@link #isValidEnds}）をサブクラスが決め、
 * 作る処理（{@link #createRelation}）でコマンドを組み立てて送ります。
 */
public class CreateRelationMode extends DiagramMode {

    /** 始点と終点のプレゼンテーション */
    protected IJomtPresentation[] presentations = new IJomtPresentation[2];

    /** 選んだ端（始点、終点の順） */
    protected List selections = new ArrayList();

    /** 線の通る点（モデル座標） */
    protected List pathPoints = new ArrayList();

    /** 始点からマウスまでの線 */
    protected ArrowShape arrowShape = new ArrowShape();

    /** いま強調している端の枠 */
    protected LineShape highlightShape;

    /** 始点を強調する枠 */
    protected LineShape startHighlight = new LineShape();

    /** 終点を強調する枠 */
    protected LineShape endHighlight = new LineShape();

    /** 選択されていた要素を始点に使ったかどうか */
    protected boolean usedSelection;

    /** 向きを逆にしたかどうか */
    protected boolean reversed;

    /** 線をキャンバスに描いているかどうか */
    private boolean lineShown;

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        // While locked, the base press handling still runs, but no start is looked for.
        if (isLocked()) {
            return;
        }
        // Once a start exists, as between the two clicks of click-click drawing, a press does not
        // replace it; the following release chooses the end.
        if (presentations[0] == null) {
            detectStart(e);
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        updateLine(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        updateLine(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The base mode forgets the drag on the release, so it is read first.
        boolean moved = dragged;
        super.mouseReleased(e);
        // A press that found no acceptable start leaves presentations[0] null, so this release
        // does nothing.
        if (presentations[0] == null) {
            return;
        }
        IJomtPresentation target = findPresentationAt(e);
        // A release on the start itself without a drag waits for a second click on the target.
        if (target == presentations[0] && !moved && selections.size() < 2 && !isSelfAllowed()) {
            return;
        }
        // With no element under the mouse, the drag is cancelled unless free ends are allowed.
        // Otherwise the target must pass isValidTarget, canConnect and isCreatable, and any
        // failure cancels.
        if (target == null ? !isFreeEndAllowed() : !(isValidTarget(target) && canConnect(target) && isCreatable(target))) {
            cancelCreation();
            return;
        }
        presentations[1] = target;
        selections.add(target);
        // The release point becomes the last path point, so the path runs from the press point to
        // the release point.
        pathPoints.add(toModelPoint(e));
        // The swap comes after the end is recorded. The reversed path then runs from the release
        // point to the press point, and presentations[0] becomes the element released on.
        if (isChangeDirection()) {
            reverseDirection();
        }
        // A failed pair check or too few selections cancels here, before any build step runs.
        if (!isValidEnds() || !canCreate()) {
            cancelCreation();
            return;
        }
        // The reversed flag lets the layout and arrow hooks draw for the swapped direction.
        configureRelation(reversed, false);
        eraseLine();
        createRelation(e);
        endAction(e);
        executeCommand(e);
        // Clearing everything lets the next press start a new relation through detectStart.
        resetState();
    }

    /**
     * マウスの位置にある要素を始点にします。始点になれなければ作成をやめます。
     */
    protected void detectStart(MouseEvent e) {
        IJomtPresentation source = findPresentationAt(e);
        // All three checks must pass for the element to become the start. Otherwise resetState
        // removes any leftover line, highlight or ends.
        if (source != null && isTargetable(source) && canConnectEnd(source) && isCreatable(source)) {
            highlightEnd(source, 0);
            setStartPresentation(source);
            // The line starts at the press point, not at the element's centre.
            pathPoints.clear();
            pathPoints.add(toModelPoint(e));
        } else {
            resetState();
        }
    }

    /** 始点を設定します。 */
    public void setStartPresentation(IUPresentation presentation) {
        // presentations[1] is emptied and selections restarts with this element alone, so an end
        // from an earlier attempt is forgotten.
        presentations[0] = (IJomtPresentation) presentation;
        presentations[1] = null;
        selections.clear();
        selections.add(presentation);
    }

    /** @return マウスの位置にあるいちばん手前のプレゼンテーション */
    protected IJomtPresentation findPresentationAt(MouseEvent e) {
        return getFirstPresentation(findPresentations(e, getModeType()));
    }

    /** @return マウスの位置にある、このモードが扱う種類の要素 */
    public List findPresentations(MouseEvent e, int kind) {
        return findElements(e, kind, false);
    }

    /** @return 要素を探すときの種類（0 ならすべて） */
    public int getModeType() {
        return 0;
    }

    /** @return 作る関係の種類 */
    protected int getRelationType() {
        return 0;
    }

    /** @return 作成を確定するまでに選ぶ端の数 */
    protected int getConfirmSelectionCount() {
        return 2;
    }

    /** @return 始点になれるなら true */
    public boolean isTargetable(IJomtPresentation presentation) {
        // Any element with a model can start a relation. Callers in this class test for null
        // before calling.
        return presentation.getModel() != null;
    }

    /** @return 始点として接続できるなら true */
    public boolean canConnectEnd(IJomtPresentation presentation) {
        return true;
    }

    /** @return 終点になれるなら true */
    public boolean isValidTarget(IJomtPresentation presentation) {
        return true;
    }

    /** @return 終点として接続できるなら true */
    public boolean canConnect(IJomtPresentation presentation) {
        return true;
    }

    /** @return この要素との間に関係を作れるなら true */
    public boolean isCreatable(IJomtPresentation presentation) {
        return true;
    }

    /** @return 強調できる要素なら true */
    public boolean isSelectable(IUPresentation presentation) {
        // Only elements on this mode's own diagram get highlighted.
        return presentation != null && presentation.getDiagram() == getDiagram();
    }

    /** @return 強調や接続に使う要素（基底では要素そのもの） */
    public IUPresentation resolvePresentation(IUPresentation presentation) {
        return presentation;
    }

    /** @return 終点が要素の上でなくてもよいなら true */
    protected boolean isFreeEndAllowed() {
        return false;
    }

    /** @return 始点と終点が同じ要素でもよいなら true */
    protected boolean isSelfAllowed() {
        return dragged;
    }

    /** @return 両端がそろっているなら true */
    protected boolean isValidEnds() {
        // A missing end passes only when free ends are allowed, and the pair is then handed to
        // isValidConnection.
        return presentations[0] != null && (presentations[1] != null || isFreeEndAllowed())
                && isValidConnection();
    }

    /** @return 両端の要素の組が正しいなら true */
    protected boolean isValidConnection() {
        return true;
    }

    /** @return 関係を作ってよいなら true */
    protected boolean canCreate() {
        // The required count is capped at 2: a count of 1 needs one selection, while a count of 2
        // or 3 needs two.
        return selections.size() >= Math.min(2, getConfirmSelectionCount());
    }

    /**
     * 端の要素を強調します。
     *
     * @param presentation 要素
     * @param end 0 なら始点、1 なら終点
     */
    protected void highlightEnd(IUPresentation presentation, int end) {
        // Elements that cannot be highlighted, or that are not rectangles, leave the current
        // highlight as it is.
        if (!isSelectable(presentation) || !(presentation instanceof IRectPresentation)) {
            return;
        }
        // Only one highlight is on the canvas at a time, so highlighting an end removes the
        // start's box.
        if (highlightShape != null && canvas != null) {
            canvas.removeShape(highlightShape);
        }
        highlightShape = end == 0 ? startHighlight : endHighlight;
        // The outline is closed by repeating the first corner as a fifth point.
        highlightShape.setPoints(corners(((IRectPresentation) presentation).getRect()));
        if (canvas != null) {
            canvas.addShape(highlightShape);
        }
    }

    /** @return 始点からマウスまでの線の点（モデル座標） */
    protected Pnt2d[] getLinePoints(MouseEvent e) {
        // The preview runs from the first path point, the press point, to the mouse, in model
        // coordinates.
        Pnt2d start = (Pnt2d) pathPoints.get(0);
        return new Pnt2d[] { new Pnt2d(start.x, start.y), toModelPoint(e) };
    }

    /** 関係のプレゼンテーションに、通る点と両端を与えます。 */
    public void initRelation(IJomtPresentation relation) {
        // At least two path points are needed. Only the first and last become the ends, and after
        // reverseDirection the first is the release point.
        if (relation instanceof IBinaryRelationPresentation && pathPoints.size() >= 2) {
            IBinaryRelationPresentation binary = (IBinaryRelationPresentation) relation;
            Pnt2d first = (Pnt2d) pathPoints.get(0);
            Pnt2d last = (Pnt2d) pathPoints.get(pathPoints.size() - 1);
            binary.setSourceEnd(first.x, first.y);
            binary.setTargetEnd(last.x, last.y);
        }
    }

    /** 関係のプレゼンテーションを始点と終点の要素に結びます。 */
    public void connectEnds(IJomtPresentation relation, IUPresentation source, IUPresentation target) {
        // Relations that are not binary are left unconnected.
        if (relation instanceof IBinaryRelationPresentation) {
            ((IBinaryRelationPresentation) relation).setSourcePresentation(source);
            ((IBinaryRelationPresentation) relation).setTargetPresentation(target);
        }
    }

    /** 関係の端を、端の要素の中心に向かう線が要素の輪郭と交わる点に置きます。 */
    public void orientEnds(IJomtPresentation relation, IRectPresentation end, IUPresentation opposite) {
        if (!(relation instanceof IBinaryRelationPresentation)) {
            return;
        }
        IBinaryRelationPresentation binary = (IBinaryRelationPresentation) relation;
        // If adjustPoints gives back fewer than two points, both ends stay where they are.
        Pnt2d[] points = PresentationUtil.adjustPoints(binary, binary.getPoints());
        if (points.length < 2) {
            return;
        }
        // Only one end moves: the source end when `end` is the line's source presentation,
        // otherwise the target end.
        if (binary.getSourcePresentation() == end) {
            binary.setSourceEnd(points[0].x, points[0].y);
        } else {
            binary.setTargetEnd(points[points.length - 1].x, points[points.length - 1].y);
        }
    }

    /** 作成をやめて、線と強調を消します。 */
    public void cancelCreation() {
        resetState();
    }

    /** 状態を初めに戻します。 */
    protected void resetState() {
        eraseLine();
        if (highlightShape != null && canvas != null) {
            canvas.removeShape(highlightShape);
        }
        highlightShape = null;
        // A fresh two-slot array leaves presentations[0] null again, which lets the next press run
        // detectStart.
        presentations = new IJomtPresentation[2];
        selections.clear();
        pathPoints.clear();
        usedSelection = false;
        reversed = false;
    }

    /** @return 終点を始点（source）にして作るなら true（基底では引いた向きのまま） */
    protected boolean isChangeDirection() {
        return false;
    }

    /** 向きを逆にします。 */
    protected void reverseDirection() {
        // The flag toggles, so two swaps restore the drawn direction. The path order and both ends
        // are always swapped together.
        reversed = !reversed;
        Collections.reverse(pathPoints);
        IJomtPresentation first = presentations[0];
        presentations[0] = presentations[1];
        presentations[1] = first;
    }

    /** 関係を作ります。サブクラスが実装します。 */
    public void createRelation(MouseEvent e) {
    }

    /** 関係を作る最後の処理です。サブクラスが実装します。 */
    public void endAction(MouseEvent e) {
    }

    /** 関係を作るコマンドを送ります。サブクラスが実装します。 */
    public void executeCommand(MouseEvent e) {
    }

    /** 線の端の形を決めます。 */
    protected void configureEndpoints() {
    }

    /** 線の種類と矢印を決めます。 */
    protected void configureLayout(boolean reverse, boolean over) {
    }

    /** 線の矢印の形を決めます。 */
    protected void updateArrowShape(boolean reverse, boolean over) {
    }

    /** 線を用意します。 */
    protected void setupLine(boolean reverse, boolean first) {
    }

    /** 線の端の位置を決めます。 */
    protected void updateLocators() {
    }

    /** 作る前に線の形を決めます。 */
    protected void configureRelation(boolean reverse, boolean over) {
        // The hooks always run in this order: end shapes, layout, arrow shape, then end locations.
        configureEndpoints();
        configureLayout(reverse, over);
        updateArrowShape(reverse, over);
        updateLocators();
    }

    private void updateLine(MouseEvent e) {
        // Nothing is drawn before a start exists, before the path has its first point, or without
        // a canvas.
        if (presentations[0] == null || pathPoints.isEmpty() || canvas == null) {
            return;
        }
        // The arrow is set up and added once per attempt; eraseLine clears lineShown so that the
        // next start adds it again.
        if (!lineShown) {
            setupLine(reversed, true);
            configureRelation(reversed, false);
            canvas.addShape(arrowShape);
            lineShown = true;
        }
        arrowShape.setPoints(getLinePoints(e));
        IJomtPresentation candidate = findPresentationAt(e);
        // Only a candidate other than the start that passes isValidTarget gets the end highlight;
        // otherwise the last highlight stays.
        if (candidate != null && candidate != presentations[0] && isValidTarget(candidate)) {
            highlightEnd(candidate, 1);
        }
        canvas.repaint();
    }

    private void eraseLine() {
        if (lineShown && canvas != null) {
            canvas.removeShape(arrowShape);
            canvas.repaint();
        }
        lineShown = false;
    }

    private static Pnt2d[] corners(JP.co.obnevio.caddies.golf.geom2D.Rectangle2d r) {
        // A rectangle at (10, 20) of size 100 by 50 gives (10, 20), (110, 20), (110, 70), (10, 70)
        // and (10, 20) again.
        return new Pnt2d[] { new Pnt2d(r.x, r.y), new Pnt2d(r.x + r.width, r.y),
            new Pnt2d(r.x + r.width, r.y + r.height), new Pnt2d(r.x, r.y + r.height), new Pnt2d(r.x, r.y) };
    }
}
