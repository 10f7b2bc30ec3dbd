package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.jomt.jview.ViewPane;

import java.awt.Color;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

import javax.swing.JFrame;

import unnamed.ColorStyle;
import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.Figure;
import unnamed.ViewMode;

/**
 * このアプリケーションの編集モードの基底クラスです。<br>
 * 受け取ったマウスやキーの操作をコマンドイベントに変えて {@link #fireCommand(CommandEvent)} で
 * CommandManager に送ります。
 */
public class JomtMode extends ViewMode {

    /** このモードが働くビューペイン */
    protected ViewPane viewPane;

    /** このモードが働くビュー */
    protected ViewItem viewItem;

    /** The look of the feedback figures the mode puts on a canvas (the map modes' handles). */
    protected final FeedbackSettings figureSettings = new FeedbackSettings();

    /** Feedback figures are drawn in the selection blue and left unfilled, over the diagram. */
    public static class FeedbackSettings {
        public void apply(Figure figure) {
            // Each figure gets a new style object.
            figure.setColor(new ColorStyle(new Color(0x33, 0x99, 0xFF)));
            figure.setFilled(false);
        }
    }

    public void setViewPane(ViewPane pane) {
        this.viewPane = pane;
    }

    public ViewPane getViewPane() {
        return viewPane;
    }

    public void setView(ViewItem view) {
        this.viewItem = view;
    }

    /**
     * コマンドイベントを CommandManager に送って実行させます。
     *
     * @param event コマンドイベント
     */
    public void fireCommand(CommandEvent event) {
        CommandManager.getInstance().execute(event);
    }

    /**
     * このモードがドロップを受け付けるなら、フレーム全体をドロップ先にします。
     *
     * @param frame メインフレーム
     */
    public void install(JFrame frame) {
        // Only modes that take drops set one. A new drop target replaces the root pane's previous
        // one, so the last mode installed receives the drops.
        if (this instanceof DropTargetListener) {
            new DropTarget(frame.getRootPane(), (DropTargetListener) this);
        }
    }

    @Override
    public void detach() {
        // Subclasses that clear their own references still call this.
        viewPane = null;
        viewItem = null;
    }
}
