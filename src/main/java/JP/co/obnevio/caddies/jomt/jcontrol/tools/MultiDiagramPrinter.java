/*
 * Controller that lets the user choose several UML diagrams and prints them as one job, using a
 * DiagramPagePrinter per diagram. When "basic.print.diagram.multi" is 0, page counting is left to
 * MultiPrinter's own assignPageCounts. Otherwise each diagram's view is prepared and its
 * DiagramPrintData counts its pages. The printer is added once per page, and after all diagrams
 * are counted, every view's print data gets the job-wide total.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jview.ChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramPrintData;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;


/**
 * ダイアグラムを複数選択して連続印刷するためのコントローラです。
 */
public class MultiDiagramPrinter extends MultiPrinter {

    public MultiDiagramPrinter(boolean print) {
        super(print);
    }

    @Override
    protected ChooserDialog createDialog(JFrame frame) {
        ChooserDialog diaChooserDialog = new DiagramChooserDialog(frame, false, false, false);
        diaChooserDialog.setTitle(resolveMapping("ui.dialog.multi_diagram_chooser.title"));
        return diaChooserDialog;
    }

    /**
     * ビューのPrintableを作成します。
     *
     * @param m 対象
     * @return ビューのPrintable
     */
    @Override
    protected ViewPrinter createView(Object m) {
        return new DiagramPagePrinter(this, m);
    }

    /**
     * 印刷総ページをセットします。
     *
     * @param models モデルリスト
     */
    @Override
    protected void assignPageCounts(List models) {
        int i;
        int page;
        ViewPrinter v;
        DiagramPrintData data;
        List views;

        // Allocated before the branch, so it is sized to the model list in both modes.
        pageCounts = new int[models.size()];
        if (getIntStyle("basic.print.diagram.multi") == 0) {
            super.assignPageCounts(models);
        } else {
            views = new ArrayList();
            // Running total of pages over all diagrams, used by the second loop.
            page = 0;
            for (i = 0; i < models.size(); i++) {
                v = createView(models.get(i));
                v.prepareView();
                views.add(v);

                data = (((DiagramView)v.view).getContext()).getPrintData();
                // For each diagram the printer is made current and the dialog fetched again before
                // its pages are counted.
                setCurrentPrinter(v);
                dialog = getDialog();
                // With two diagrams of 2 and 3 pages, pageCounts becomes {2,3}, page becomes 5,
                // and the first printer is added twice, then the second three times.
                int pages = data.countPages(dialog);
                pageCounts[i] = pages;
                page += pages;
                for (int j = 0; j < pages; j++) {
                    addPrintable(v);
                }
            }

            // A second pass is needed because the total is known only after the last diagram; in
            // the example each print data receives 5.
            for (Iterator it = views.iterator(); it.hasNext();) {
                v = (ViewPrinter) it.next();
                data = (((DiagramView)v.view).getContext()).getPrintData();
                data.setTotalPages(page);
            }
        }
    }
}
