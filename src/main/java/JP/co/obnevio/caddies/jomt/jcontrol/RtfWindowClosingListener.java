/*
 * Decides how the RTF output frame responds to a close request, based on whether the frame reports
 * a running task.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

/**
 * RTF出力フレームを閉じるリスナークラス。
 */
class RtfWindowClosingListener extends WindowAdapter {

    final RTFConvertCommand command;

    RtfWindowClosingListener(RTFConvertCommand cmd) {
        super();
        this.command = cmd;
    }

    @Override
    public void windowClosing(WindowEvent we) {
        // Swing applies the default close operation after the window listeners run, so setting it
        // here decides this close: the frame stays open with a notice while a task runs, and is
        // disposed otherwise.
        if (command.frame.isRunningTask()) {
            command.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            MessageDialogs.showInformationDialog("app", "progress.task_running.message");
        } else {
            command.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }
    }
}
