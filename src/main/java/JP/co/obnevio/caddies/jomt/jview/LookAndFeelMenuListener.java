/*
 * Fills a look-and-feel menu each time it is opened with one radio item per installed look and
 * feel, selecting the one now in use. Each item's action command is "ChangeLookAndFeel%" plus the
 * display name and is handed to a NamedAction; the listener keeps no state of its own.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import unnamed.NamedAction;

/**
 * ルック＆フィールメニューリスナ。
 *
 */
public class LookAndFeelMenuListener implements MenuListener {

    /**
     * コンストラクタ。
     */
    public LookAndFeelMenuListener() {
    }

    /* (非 Javadoc)
     * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
     */
    @Override
    public void menuCanceled(MenuEvent e) {
        // なし
    }

    /* (非 Javadoc)
     * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
     */
    @Override
    public void menuDeselected(MenuEvent e) {
        // なし
    }

    /* (非 Javadoc)
     * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
     */
    @Override
    public void menuSelected(MenuEvent e) {
        // The source must be the JMenu this listener is registered on, otherwise the cast throws.
        JMenu menu = (JMenu)e.getSource();
        addLookAndFeelItems(menu);
    }

    /**
     * ルック＆フィール項目追加。
     * @param menu メニュー
     */
    private void addLookAndFeelItems(JMenu menu) {
        LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
        String currentLookAndFeel = UIManager.getLookAndFeel().getClass().getName();
        // The menu is rebuilt from scratch on every opening, so items from the last opening are
        // removed first.
        menu.removeAll();
        // The group allows at most one radio item to be selected at a time.
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < lookAndFeels.length; i++) {
            LookAndFeelInfo lfi = lookAndFeels[i];
            JMenuItem item = createItem(lfi.getName());
            menu.add(item);
            group.add(item);
            // Installed entries are matched by class name, which the current look and feel exposes
            // through getClass().
            if (lfi.getClassName().equals(currentLookAndFeel)) {
                item.setSelected(true);
            }
        }
    }

    /**
     * メニュー項目作成。
     * @param lookAndFeelName ルック＆フィール名称
     * @return メニュー項目
     */
    private JMenuItem createItem(String lookAndFeelName) {
        JMenuItem item = new JRadioButtonMenuItem(lookAndFeelName);
        // The command carries the display name, not the class name, after the '%'.
        String cmd = "ChangeLookAndFeel%" + lookAndFeelName;
        item.setActionCommand(cmd);
        item.addActionListener(new NamedAction(cmd));
        return item;
    }

}
