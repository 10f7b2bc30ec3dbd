/*
 * Controller that lets the user choose several CRUD matrix diagrams and prints them as one job. It
 * supplies a CRUD chooser dialog and makes a CrudPagePrinter for each chosen model. In
 * assignPageCounts it fills pageCounts and the list of printables the job runs through. A diagram
 * with "basic.print.crud.multi" on gets one entry per counted page; any other diagram gets exactly
 * one. The page printers later read pageCounts back to map job-wide page indexes to local ones.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jview.ChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.CrudChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.CrudDiagramView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.util.List;

import javax.swing.JFrame;

/**
 * ダイアグラムを複数選択して連続印刷するためのコントローラです。
 */
public class MultiCrudPrinter extends MultiPrinter {

    public MultiCrudPrinter(boolean print) {
        super(print);
    }

    @Override
    protected ChooserDialog createDialog(JFrame frame) {
        ChooserDialog crudChooserDialog = new CrudChooserDialog(frame);
        crudChooserDialog.setTitle(resolveMapping("ui.multi_crud_chooser_dialog.title"));
        return crudChooserDialog;
    }

    /**
     * 印刷総ページをセットします。
     *
     * @param models モデルリスト
     */
    @Override
    protected void assignPageCounts(List models) {
        ViewPrinter     v;
        int             i;

        // One entry per model, in list order; localPageIndex depends on this order matching the
        // order of the added printables.
        pageCounts = new int[models.size()];

        for (i = 0; i < models.size(); i++) {
            if (isEnabledFor("basic.print.crud.multi", (UMatrixDiagram)models.get(i))) {
                // 複数ページに連番
                v = createView(models.get(i));
                v.prepareView();
                pageCounts[i] = ((CrudDiagramView) v.view).countPages(dialog);
                ((CrudDiagramView) v.view).setPageCount(pageCounts[i]);
                for (int j = 0; j < pageCounts[i]; j++) {
                    addPrintable(v);
                }
            } else {
                // ページをまとめる
                v = createView(models.get(i));
                v.prepareView();
                addPrintable(v);
                pageCounts[i] = 1;
            }
        }
    }

    /**
     * ビューのPrintableを作成します。
     *
     * @param m 対象
     * @return ビューのPrintable
     */
    @Override
    protected ViewPrinter createView(Object m) {
        // Returns a page printer, not a view; the view itself is found or built later in
        // prepareView.
        return new CrudPagePrinter(this, m);
    }
}
