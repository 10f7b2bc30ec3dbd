/*
 * Places a new classifier where the mouse is released. While the pointer moves,
 * findParentPresentation tracks the frontmost acceptable container under it and overlays a frame
 * on that container. On release, the mode builds a presentation, sets its location and depth, and
 * wraps it in a command with the diagram, the parent and the shift state, then fires the command
 * as a CommandEvent. parentPresentation and frameShown are the state shared by the move, release,
 * highlight and detach paths, and hideFrame keeps the overlay in step with them. Subclasses change
 * only the factory hooks, the command name and isValidContainer.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BoxFigure;
import unnamed.CommandEvent;

/**
 * 図の上に分類子を置くモードの基底クラスです。<br>
 * マウスを動かすと、その下にある、入れ物にできる要素（{@link #isValidContainer}）の枠を示し、
 * クリックした位置に {@link #createPresentation()} のプレゼンテーションを置いて、
 * {@link #createClassifierCommand()} のコマンドを {@link #getCommandName()} の名前で送ります。
 */
public class CreateClassifierMode extends DiagramMode {

    /** 新しい要素を入れる親のプレゼンテーション（無ければ null） */
    protected IJomtPresentation parentPresentation;

    /** 親の枠 */
    protected BoxFigure parentFrame = new BoxFigure();

    /** 枠を重ね描きしているかどうか */
    private boolean frameShown;

    @Override
    public void mouseMoved(MouseEvent event) {
        // Moves are ignored until converter is set, and the previous parent and frame stay as they
        // were.
        if (converter == null) {
            return;
        }
        // Passing the current parent lets the search redraw the frame only when the container
        // under the pointer changes.
        parentPresentation = findParentPresentation(parentPresentation, parentFrame, toModelPoint(event));
    }

    @Override
    public void mousePressed(MouseEvent event) {
        super.mousePressed(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        super.mouseReleased(event);
        // The base handling runs first. If it consumed the event, or the mode is locked, nothing
        // is placed.
        if (isLocked() || event.isConsumed()) {
            return;
        }
        Pnt2d point = toModelPoint(event);
        // The parent is found again at the release point, so a release with no preceding move
        // still gets the container under it.
        IJomtPresentation parent = findParentPresentation(parentPresentation, parentFrame, point);
        ILabelPresentation presentation = newLabelPresentation();
        // The depth set here comes from parentPresentation as the last mouse move left it, not
        // from the parent found on the line above, which only goes to the command.
        initPresentation(presentation, point);
        CreateClassifierCommand command = createClassifierCommand();
        command.setPresentation(presentation);
        command.setDiagram(getDiagram());
        command.setParent(parent);
        command.setShiftDown(event.isShiftDown());
        // The command travels under getCommandName(), so each subclass's command object and name
        // go out together, in one event that keeps the original source, id and modifiers.
        fireCommand(new CommandEvent(event.getSource(), event.getID(), getCommandName(), command,
                event.getModifiers()));
        // Consuming the release keeps later handlers that check isConsumed from acting on it.
        event.consume();
        // After firing, the frame is removed and the parent is cleared, so the next placement
        // starts with no container.
        hideFrame();
        parentPresentation = null;
    }

    /**
     * 点の下にある、いちばん手前の入れ物にできる要素を探し、その枠を示します。
     *
     * @param current いまの親
     * @param frame 親の枠
     * @param point 点（モデル座標）
     * @return 親（無ければ null）
     */
    public IJomtPresentation findParentPresentation(IJomtPresentation current, BoxFigure frame, Pnt2d point) {
        IJomtPresentation found = null;
        List candidates = findElementsAt(point, 1, false);
        // The first candidate in findElementsAt order wins if it is a rectangle presentation with
        // a namespace model that the subclass accepts. Anything else is skipped, including a null
        // from resolveTarget.
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            IJomtPresentation p = resolveTarget(i.next());
            if (p instanceof IRectPresentation && p.getModel() instanceof UNamespace && isValidContainer(p)) {
                found = p;
                break;
            }
        }
        // The overlay changes only when the container differs from current. If the container is
        // the same, the frame already shown stays. If it changed, the old frame is hidden, and a
        // new one is shown only when there is a container and an overlay. hideFrame removes
        // parentFrame rather than frame, and each call in this class passes parentFrame, so the
        // two match.
        if (found != current) {
            hideFrame();
            if (found != null && overlay != null) {
                frame.setRect(((IRectPresentation) found).getRect());
                overlay.add(frame);
                frameShown = true;
            }
        }
        return found;
    }

    /** @return マウスの位置にあるプレゼンテーション（手前から順） */
    public List getHitPresentations(MouseEvent event, int kind) {
        List result = new ArrayList();
        for (Iterator i = findElements(event, kind, false).iterator(); i.hasNext();) {
            IJomtPresentation p = resolveTarget(i.next());
            // Several hit elements can resolve to the same presentation. The contains check keeps
            // only the first of each, in order of appearance, and nulls are dropped.
            if (p != null && !result.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    /** @return プレゼンテーションのうちいちばん手前（深さが最小）のもの */
    public IJomtPresentation selectTopmost(List presentations) {
        IJomtPresentation top = null;
        for (Iterator i = presentations.iterator(); i.hasNext();) {
            IJomtPresentation p = (IJomtPresentation) i.next();
            // A lower depth is nearer the front. Because the comparison is strict, the earlier
            // presentation wins a tie, and an empty list gives null. Example: depths 5, 2, 2 pick
            // the first presentation with depth 2.
            if (top == null || p.getDepth() < top.getDepth()) {
                top = p;
            }
        }
        return top;
    }

    /** マウスの下の接続先候補の枠を示します。 */
    public void updateTargetHighlight(MouseEvent event, boolean show) {
        // With show false, or with nothing hit, the search runs at the pointer. Otherwise it runs
        // at the topmost hit's location, which is cast to IRectPresentation. The result is not
        // stored, so parentPresentation keeps its old value.
        IJomtPresentation target = show ? selectTopmost(getHitPresentations(event, 1)) : null;
        findParentPresentation(parentPresentation, parentFrame,
                target == null ? toModelPoint(event) : ((IRectPresentation) target).getLocation());
    }

    /**
     * プレゼンテーションを、点の位置と、親より手前（親が無ければ図のいちばん手前）の深さに置きます。
     */
    public void initPresentation(ILabelPresentation presentation, Pnt2d point) {
        // Example: a parent at depth 10 gives the new presentation depth 9. With no parent and a
        // diagram minimum depth of -3, it gets depth -4.
        presentation.setLocation(point);
        if (parentPresentation != null) {
            presentation.setDepth(parentPresentation.getDepth() - 1);
        } else {
            presentation.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        }
    }

    /** @return 新しいプレゼンテーション */
    public ILabelPresentation newLabelPresentation() {
        return createPresentation();
    }

    /** @return 作る分類子のプレゼンテーション（基底ではクラス） */
    protected ILabelPresentation createPresentation() {
        return new ClassifierPresentation();
    }

    /** @return 分類子を作るコマンド */
    protected CreateClassifierCommand createClassifierCommand() {
        // Release calls this hook. By default it forwards to createCommand, which the class,
        // actor, entity and control modes override; the business use case mode overrides this
        // method instead.
        return createCommand();
    }

    /** @return 分類子を作るコマンド（基底ではクラス） */
    protected CreateClassifierCommand createCommand() {
        return new CreateClassCommand();
    }

    /** @return 送るコマンドの名前 */
    protected String getCommandName() {
        return "CreateClass";
    }

    /** @return この要素の中に作れるなら true */
    protected boolean isValidContainer(IJomtPresentation presentation) {
        // The base accepts every namespace rectangle as a container, while the actor mode narrows
        // this to packages only.
        return true;
    }

    private void hideFrame() {
        // The frame is removed only if it was added. frameShown is reset in every case, so the
        // next search starts from no frame.
        if (frameShown && overlay != null) {
            overlay.remove(parentFrame);
        }
        frameShown = false;
    }

    @Override
    public void detach() {
        // Any frame still on the overlay is removed before the base detach runs.
        hideFrame();
        super.detach();
    }
}
