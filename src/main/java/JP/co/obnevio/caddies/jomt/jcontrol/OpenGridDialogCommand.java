/*
 * Shows the grid dialog and applies its settings to every open diagram. execute gets the project's
 * EntityStore, builds a GridDialog for the main window's DiagramComponent, and fills it from the
 * current diagram by calling populateGridDialog. When the dialog returns result 1,
 * applyGridSettings runs inside one transaction on the store, updates the grid items of each open
 * view and repaints the view. Any exception aborts the transaction and is reported. Both helpers
 * pass settings through a Map keyed by grid.diagram_visibility, grid.interval_x, grid.interval_y
 * and grid.color.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.context.DialogFactory;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.GridDiagramItem;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseCommand;
import unnamed.CanvasItem;
import unnamed.ColorHandler;
import unnamed.DiagramComponent;
import unnamed.FontColorChooser;
import unnamed.GridDialog;
import unnamed.GridSettings;

/**
 * グリッドを開くコマンド。
 */
public class OpenGridDialogCommand extends BaseCommand {

    public OpenGridDialogCommand() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // The project is read outside the try, so a failure here propagates before any dialog is
        // built.
        Project prj = AppContext.ProjectAccess.getCurrentProject();
        EntityStore em = prj.doc;

        try {
            DiagramComponent diagramFrame =
                (DiagramComponent) AppContext.viewManager.
                        getMainWindow().getComponent();
            FontColorChooser.initialize(
                    AppContext.viewManager.
                    getMainWindow().getComponent());
            GridDialog dialog = DialogFactory.
                    createGridDialog(diagramFrame);

            // 初期状態をセットする
            populateGridDialog(dialog);
            // The result and settings are read right after setVisible, so they reflect the dialog
            // only once it has been closed.
            dialog.setVisible(true);
            // Any result other than 1 returns before a transaction is begun, leaving every diagram
            // unchanged.
            if (dialog.getResult() != 1) {
                return;
            }
            Map settings = dialog.getSettings();// 設定したグリッド情報を取得する

            // All views are changed inside one transaction, so an exception partway through
            // reaches the catch below, which aborts it.
            em.beginTransaction();
            applyGridSettings(settings);
            em.commitTransaction();
        } catch (Exception ex) {
            em.abortTransaction();

            MessageDialogs.showException(ex);
        }
    }

    /**
     * グリッドダイアログで設定したグリッド情報を反映させる。
     * @param settings - グリッド情報
     */
    private void applyGridSettings(Map settings) {

        // すべての図に対して処理する。
        for (Object element
            : AppContext.viewManager.getDiagramViews()) {

            // Each entry of getDiagramViews is cast to DiagramView, and null entries are skipped.
            DiagramView view = (DiagramView) element;
            if (view != null) {
                CanvasItem[] items = view.getCanvas().getItems();
                for (int i = 0; i < items.length; i++) {
                    // Every GridDiagramItem on the canvas is updated, whereas populateGridDialog
                    // reads only items[0].
                    if (items[i] instanceof GridDiagramItem) {
                        GridDiagramItem gridDiagramItem =
                            (GridDiagramItem) items[i];
                        DiagramViewElement element2 =
                            gridDiagramItem.getViewElement();
                        GridSettings gridSettins = element2.getGridSettings();
                        // A null settings map leaves the grid values unchanged, but the canvas is
                        // still repainted.
                        if (settings != null) {
                            Boolean tvisible =
                                (Boolean) settings.get("grid.diagram_visibility");
                            // A missing visibility entry keeps the current grid mode.
                            if (tvisible != null) {
                                gridDiagramItem.getViewInfo().setGridMode(
                                        tvisible);
                            }
                            String intervalX = (String) settings
                                    .get("grid.interval_x");
                            if (intervalX != null) {
                                // Intervals arrive as strings and are parsed to Double, so
                                // non-numeric text throws NumberFormatException and aborts the
                                // transaction. Values below 1 are raised to 1, for example "0.5"
                                // becomes 1.0 and "8" stays 8.0.
                                Double value = new Double(intervalX);
                                gridSettins.setIntervalX(Math.max(value, 1));
                            }
                            String intervalY = (String) settings
                                    .get("grid.interval_y");
                            if (intervalY != null) {
                                Double value = new Double(intervalY);
                                gridSettins.setIntervalY(Math.max(value, 1));
                            }
                            ColorHandler color = (ColorHandler) settings
                                    .get("grid.color");
                            // A missing color entry keeps the existing grid color.
                            if (color != null) {
                                gridSettins.setColor(color);
                            }
                        }
                    }
                }
                view.getCanvas().repaint();
            }
        }
    }

    /**
     * アクティブな図からグリッド情報を取得してグリッドダイアログに渡す。
     * @param dialog - グリッドダイアログ
     */
    private void populateGridDialog(GridDialog dialog) {

        DiagramView view = AppContext.viewManager.
                getCurrentDiagramView();
        // Without a current diagram view, the dialog is shown without values being set here.
        if (view == null) {
            return;
        }
        CanvasItem[] items = view.getCanvas().getItems();
        GridDiagramItem item;
        // Only the first canvas item is examined; if it is not a GridDiagramItem, the dialog is
        // left unfilled.
        if (items.length > 0
            && items[0] instanceof GridDiagramItem) {
            item = (GridDiagramItem) items[0];
        } else {
            return;
        }

        DiagramViewElement element2 =
            item.getViewElement();
        // 図の表示情報を取得する。
        DiagramViewInfo viewInfo =
            item.getViewInfo();
        GridSettings grid = element2.getGridSettings();
        Map settings = new HashMap();
        settings.put("grid.diagram_visibility",
                     viewInfo.isGridMode());
        // Intervals are truncated to int for the dialog, so an interval of 12.7 is shown as 12.
        settings.put("grid.interval_x",
                     new Integer((int) grid.getIntervalX()));
        settings.put("grid.interval_y",
                     new Integer((int) grid.getIntervalY()));
        settings.put("grid.color",
                     grid.getColor());
        dialog.setSettings(settings);
    }
}
