package unnamed;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * 編集モードです。ビューのモードマネージャが、いちばん上に積まれたモードにマウスとキーのイベントを渡します。
 */
public interface IMode extends MouseListener, MouseMotionListener, KeyListener {

    /**
     * モードがビューから外されるときに呼ばれます。
     */
    void detach();
}
