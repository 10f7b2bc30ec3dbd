/*
 * Keeps the EventState active flag true only while a drop-down popup is showing, and detaches
 * itself from the popup when it hides.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.EventState;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * ドロップダウンボタン用ポップアップリスナークラス。
 */
class DropDownPopupListener implements PopupMenuListener {

    final SetDropDownButtonModeCommand command;

    /**
     * DropDownPopupListener のコンストラクタ。
     * @param cmd 親コマンドハンドラ
     */
    DropDownPopupListener(SetDropDownButtonModeCommand cmd) {
        super();

        this.command = cmd;
    }

    // ポップアップ表示中のみイベント状態フラグを true にする。
    /**
     * ポップアップリスナーメソッド。
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
        EventState.setActive(true);
    }
    /**
     * ポップアップリスナーメソッド。
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
        // After the flag is cleared, this listener is removed from the source menu, so it must be
        // registered again before the next showing to keep tracking.
        EventState.setActive(false);
        ((JPopupMenu)pme.getSource()).removePopupMenuListener(this);
    }
    /**
     * ポップアップリスナーメソッド。
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent pme) {
        EventState.setActive(false);
    }
}
