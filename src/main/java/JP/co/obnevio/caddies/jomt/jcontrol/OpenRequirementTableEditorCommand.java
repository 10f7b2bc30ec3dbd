/*
 * Opens a model element table the same way OpenMatrixEditorCommand opens a matrix: by selecting a
 * TableEditorView already showing it, or by building a new one. A new view gets combined menus and
 * is registered as a listener of the current project's store before it is added.
 * OpenDiagramEditorCommand delegates UModelElementTable diagrams here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.MenuCombiner;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.table.UModelElementTable;

import java.util.Iterator;

import unnamed.BaseCommand;
import unnamed.ViewStyle;

/**
 * モデル要素表（要求テーブル）を表エディタで開くコマンドです。<br>
 * その表のビューが既に開いていれば前面に出し、無ければ新しいビューを開きます。
 * 画面の無い実行では何もしません。
 */
public class OpenRequirementTableEditorCommand extends BaseCommand {

    /** 開く表 */
    private UModelElementTable table;

    public void setTable(UModelElementTable table) {
        this.table = table;
    }

    @Override
    public void execute() {
        if (table == null || AppContext.viewManager == null || AppContext.isHeadless()) {
            return;
        }
        for (Iterator i = AppContext.viewManager.getViews().iterator(); i.hasNext();) {
            ViewItem item = (ViewItem) i.next();
            // Matching is by identity, and the type test excludes other kinds of views on the same
            // table.
            if (item instanceof TableEditorView && item.getModel() == table) {
                AppContext.viewManager.selectView(item);
                return;
            }
        }
        TableEditorView view = new TableEditorView(table, new ViewStyle());
        // the menus a right click on its rows shows (RequirementTablePanel), with the window's actions
        MenuCombiner settings = new MenuCombiner(ProjectView.getMenuResource());
        // Adds the project view's own menu source to the menus loaded from the ProjectView
        // resource.
        settings.addMenuSource(AppContext.viewManager.getProjectView().getMenuSource());
        view.setSettings(settings);
        // the table follows the project's changes until its remove() lets go of the store
        AppContext.ProjectAccess.getCurrentProject().doc.addListener(view);
        // The view is added last, so its menus and listener are in place when it appears.
        AppContext.viewManager.addView(view);
    }
}
