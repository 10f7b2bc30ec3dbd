/*
 * Switches Swing's look and feel to the installed one whose display name equals the command
 * argument, then redraws every open window.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

import unnamed.BaseCommand;

/**
 * ルック＆フィールを切り替えるコマンドです。引数はルック＆フィールの表示名
 * (LookAndFeelMenuListener の項目の "ChangeLookAndFeel%Metal")。
 */
public class ChangeLookAndFeelCommand extends BaseCommand {

    @Override
    public void execute() {
        // A name that matches no installed look and feel leaves everything unchanged.
        for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if (info.getName().equals(argumentString)) {
                try {
                    UIManager.setLookAndFeel(info.getClassName());
                } catch (Exception e) {
                    MessageDialogs.showException(e);
                    return;
                }
                // Windows already on screen keep their old component UIs until their trees are
                // updated. A failed switch has already returned after showing the error.
                for (Window window : Window.getWindows()) {
                    SwingUtilities.updateComponentTreeUI(window);
                }
                return;
            }
        }
    }
}
