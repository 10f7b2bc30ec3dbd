/*
 * Prints one CRUD matrix diagram as one part of a job run by MultiCrudPrinter. It reuses an open
 * CrudDiagramView of the same model, or else builds a hidden view made for multi-print. The
 * owner's "basic.print.crud.multi" setting is read per diagram. When it is on, print sets the
 * helper's current, displayed and total page numbers from the job-wide index, turns that index
 * into a page within this diagram, and printView hands it to the matrix Printable. When it is off,
 * the diagram prints through the base view Printable. Totals are read from owner.pageCounts, so
 * assignPageCounts must have filled it first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jview.CrudDiagramView;
import JP.co.obnevio.caddies.jomt.jview.CrudPrintHelper;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Iterator;
import java.util.List;

import unnamed.ViewOptions;

/**
 * ダイアグラムのビューごとに用意する印刷処理クラスです。
 */
class CrudPagePrinter extends ViewPrinter {

    /**
     * Kept with its concrete type so the CRUD calls, isEnabledFor and pageCounts, need no cast.
     */
    final MultiCrudPrinter owner;

    CrudPagePrinter(MultiCrudPrinter owner, Object model) {
        super(owner, model);
        this.owner = owner;
    }

    @Override
    protected ViewItem findView(Object m) {
        // Views are compared with the model by identity, so only the view showing this exact
        // diagram is reused; null makes prepareView build a new one.
        List views = AppContext.viewManager.getViews();

        for (Iterator i = views.iterator(); i.hasNext();) {
            ViewItem v = (ViewItem) i.next();
            if (v instanceof CrudDiagramView) {
                if (((CrudDiagramView)v).getMatrixDiagram() == m) {
                    return v;
                }
            }
        }

        return null;
    }

    @Override
    protected ViewItem createView(Object m) {
        CrudDiagramView newView;
        ViewOptions option;

        // The new view takes the options of the current view context and is marked for multi-print
        // before load; viewCreated lets release remove it, while a view found by findView is left
        // open.
        option = AppContext.viewManager.getContext().getOptions();
        newView = new CrudDiagramView((UMatrixDiagram) m, option);
        newView.setMultiPrint(true);
        newView.load();

        viewCreated = true;

        return newView;
    }

    /**
     * 指定ページを印刷します。
     *
     * @param graphics 描画先
     * @param pageFormat ページ書式
     * @param pageIndex ページ番号
     * @return 印刷結果
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        UMatrixDiagram d;

        d = (UMatrixDiagram) view.getModel();
        // Checked for each diagram, so one job can mix numbered multi-page matrices and one-page
        // ones; printView repeats the same check, so both methods take the same branch.
        if (owner.isEnabledFor("basic.print.crud.multi", d)) {
            // 複数ページに連番
            CrudPrintHelper.setCurrentPage(pageIndex+1);
            CrudPrintHelper.setDisplayPage(pageIndex+1);
            CrudPrintHelper.setTotalPages(totalPages());
            pageIndex = localPageIndex(pageIndex);
        } else {
            // ページをまとめる
            int n = totalPages();
            // In this branch the index is passed on unchanged, and a total of 0 is not set, so the
            // helper keeps whatever total it held.
            if (n > 0) {
                CrudPrintHelper.setTotalPages(n);
            }
        }

        return super.print(graphics, pageFormat, pageIndex);
    }

    /**
     * Sums every entry of owner.pageCounts; {2,1,3} gives 6 and an empty array gives 0.
     */
    private int totalPages() {
        int total = 0;
        for (int i = 0; i < owner.pageCounts.length; i++) {
            total += owner.pageCounts[i];
        }
        return total;
    }

    /**
     * ビューを印刷します。
     *
     * @param graphics 描画先
     * @param pageFormat ページ書式
     * @param page ページ番号
     * @return 印刷結果
     */
    @Override
    protected int printView(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
        UMatrixDiagram d;

        d = (UMatrixDiagram) view.getModel();
        // In the multi branch the matrix's own Printable gets the local page and paginates the
        // matrix itself.
        if (owner.isEnabledFor("basic.print.crud.multi", d)) {
            // 複数ページに連番
            return ((CrudDiagramView) view).getMatrixPrintable().print(graphics, pageFormat, page);
        } else {
            // ページをまとめる
            return super.printView(graphics, pageFormat, page);
        }

    }
}
