/*
 * An adapter for IMode in which every mouse, key and detach callback has an empty body, so a
 * subclass overrides only the events it handles and any other event is ignored.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * ビューの既定のモードの基底クラスです。受け取ったイベントのうち、サブクラスが扱わないものは無視します。
 */
public abstract class ViewMode implements IMode {

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mouseDragged(MouseEvent event) {
    }

    @Override
    public void mouseMoved(MouseEvent event) {
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    @Override
    public void keyPressed(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    /**
     * Empty like the event handlers; a subclass that keeps anything while attached overrides it to
     * let go of that.
     */
    @Override
    public void detach() {
    }
}
