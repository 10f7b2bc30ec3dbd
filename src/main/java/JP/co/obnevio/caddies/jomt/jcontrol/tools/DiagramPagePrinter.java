/*
 * Prints one UML diagram as one part of a job run by MultiDiagramPrinter, reusing an open
 * DiagramView of the same diagram or building a hidden one. Before each page, print makes itself
 * the owner's current printer and calls prepareMultiPrint. When "basic.print.diagram.multi" is
 * non-zero, it stores the one-based job page number in the view's DiagramPrintData, and printView
 * prints through that data's Printable. When the setting is 0, the base view Printable is used. In
 * both modes the job-wide index is turned into a page within this diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jview.DiagramPrintData;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Iterator;
import java.util.List;

import unnamed.CoordinateConverter;
import unnamed.ViewOptions;

/**
 * ダイアグラムのビューごとに用意する印刷処理クラスです。
 */
public class DiagramPagePrinter extends ViewPrinter {

    /**
     * Concrete owner type, so the diagram print settings and setCurrentPrinter need no cast.
     */
    final MultiDiagramPrinter owner;

    DiagramPagePrinter(MultiDiagramPrinter owner, Object model) {
        super(owner, model);
        this.owner = owner;
    }

    @Override
    protected ViewItem findView(Object m) {
        List views = AppContext.viewManager.getDiagramViews();

        for (Iterator i = views.iterator(); i.hasNext();) {
            DiagramView v = (DiagramView) i.next();
            // Identity match against the diagram; no match returns null and prepareView then calls
            // createView.
            if (v.getDiagram() == m) {
                return v;
            }
        }

        return null;
    }

    @Override
    protected ViewItem createView(Object m) {
        DiagramViewInfo info;
        ViewItem newView;
        ViewOptions option;

        // A fresh view info with its own CoordinateConverter and the current view options; the
        // component is hidden so the print view stays off screen, and viewCreated marks it for
        // removal by release.
        info = new DiagramViewInfo((UDiagram) m, new CoordinateConverter());
        option = AppContext.viewManager.getContext().getOptions();
        newView = new DiagramView(info, option);
        newView.getComponent().setVisible(false);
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
        // The owner is told which page printer is active before prepareMultiPrint is called.
        owner.setCurrentPrinter(this);
        owner.prepareMultiPrint();

        if (owner.getIntStyle("basic.print.diagram.multi") != 0) {
            DiagramPrintData data = (((DiagramView)view).getContext()).getPrintData();
            // Global index 4 is stored as current page 5.
            data.setCurrentPage(pageIndex + 1);
        }
        // Done in both modes: with pageCounts {1,1,1}, global index 2 becomes local page 0 of the
        // third diagram.
        pageIndex = localPageIndex(pageIndex);

        return super.print(graphics, pageFormat, pageIndex);
    }

    @Override
    protected int printView(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
        DiagramPrintData data;

        // Must match the branch taken in print, since only the print data Printable receives the
        // page number set there and the total set in assignPageCounts.
        if (owner.getIntStyle("basic.print.diagram.multi") == 0) {
            return super.printView(graphics, pageFormat, page);
        } else {
            data = (((DiagramView)view).getContext()).getPrintData();
            return data.getPrintable().print(graphics, pageFormat, page);
        }
    }
}
