/*
 * Opens a single map window for the current project. If the view manager already holds a map
 * window, nothing happens. Otherwise it builds a MapModel and a MapWindow, titles, places and
 * shows the frame, and binds the model to the current diagram view. Both objects are then
 * registered with the view manager. Exceptions are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.MapModel;
import JP.co.obnevio.caddies.jomt.jview.MapWindow;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.Point;

import unnamed.BaseCommand;

/**
 * マップウィンドウを開くコマンド。
 */
public class OpenMapWindowCommand extends BaseCommand {

    /**
     * コンストラクタ。
     */
    public OpenMapWindowCommand() {
    }

    /**
     * コマンドを実行する
     */
    @Override
    public void execute() {
        try {
            // The registration at the end makes this check stop a second map window from being
            // opened.
            if (AppContext.viewManager.getMapWindow() != null) {
                return;
            }

            Project prj =
                AppContext.ProjectAccess.getCurrentProject();

            // マップモデルを作成
            MapModel mapModel = new MapModel(prj);
            // マップウィンドウを作成
            MapWindow mapwindow = new MapWindow(mapModel);
            // マップウィンドウの調整
            mapwindow.getFrame().setTitle("Map Window");
            mapwindow.getFrame().setLocation(new Point(300, 400));
            mapwindow.getFrame().setSize(300, 300);
            mapwindow.getFrame().setVisible(true);

            // マップの設定
            mapModel.setDiagramView(
                AppContext.viewManager.getCurrentDiagramView());

            // Registering the window and its model lets later runs see an open map window and
            // return early.
            AppContext.viewManager.setMapWindow(mapwindow);
            AppContext.viewManager.setMapModel(mapModel);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
