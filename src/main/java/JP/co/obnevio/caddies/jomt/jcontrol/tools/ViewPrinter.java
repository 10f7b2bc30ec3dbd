/*
 * Printable that prints one model's view for a MultiPrinter job. The view is resolved lazily:
 * prepareView tries findView, then createView, and initializes the result; both hooks return null
 * here, so subclasses supply the view. print hides the view's icons, and its hyperlinks unless a
 * setting keeps them for printing. It then calls printView and restores the icons to their earlier
 * state and the hyperlinks to the on-screen setting. localPageIndex maps a job-wide page index to
 * one within this model using the controller's pageCounts. release removes only a view this
 * printer built.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jview.ViewItem;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * ビューごとに用意する印刷処理クラスです。
 */
public class ViewPrinter implements Printable {

    protected Object           model   = null;
    protected ViewItem         view    = null;
    /**
     * True only while the view was built by createView; it decides whether release removes the
     * view.
     */
    protected boolean          viewCreated = false;
    final MultiPrinter         controller;

    protected ViewPrinter(MultiPrinter controller, Object model) {
        super();
        this.controller = controller;
        this.model = model;
    }

    protected void prepareView() {
        ViewItem item;

        // An open view is preferred, so an open diagram is not rebuilt just for printing.
        item = findView(model);
        if (item != null) {
            this.view = item;
        } else {
            view = createView(model);
        }

        view.initialize();
    }

    protected ViewItem createView(Object m) {
        return null;
    }

    protected ViewItem findView(Object m) {
        return null;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
        int            ret;
        boolean        visible;
        // The first page printed triggers preparation, so views are built only when a page is
        // actually requested.
        if (view == null) {
            prepareView();
        }
        // The earlier icon state is captured before hiding, so it can be put back after printing.
        visible = controller.isIconVisible(view);
        controller.setIconVisible(view, false);
        if (!AppContext.ViewList.getBoolean("hyperlink.diagram_icon_print_visibility")) {
            controller.setHyperlinkVisible(view, false);
        }
        ret = printView(graphics, pageFormat, page);
        if (view != null) {
            controller.setIconVisible(view, visible);
            // Hyperlink visibility is restored from the display setting, not from its state before
            // printing.
            boolean show = AppContext.ViewList.getBoolean("hyperlink.diagram_icon_visibility");
            controller.setHyperlinkVisible(view, show);
        }
        return ret;
    }

    /**
     * Subtracts each model's page count while the index lies beyond that model. With pageCounts
     * {2,3} and page 4: 4+1-2=3 > 0 gives 2, then 2+1-3=0 stops, so the result is 2, the third
     * page of the second model.
     */
    protected int localPageIndex(int page) {
        int i;

        for (i = 0; i < controller.pageCounts.length; i++) {
            if (page + 1 - controller.pageCounts[i] > 0) {
                page -= controller.pageCounts[i];
            } else {
                break;
            }
        }

        return page;
    }

    protected int printView(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
        return view.getPrintable().print(graphics, pageFormat, page);
    }

    private void removeView() {
        // A borrowed open view is never removed; after removal view is null, so a later print
        // prepares the view again.
        if (viewCreated) {
            view.remove();
            viewCreated = false;
            view = null;
        }
    }

    /** The printing is over: a view made for it goes. */
    protected void release() {
        removeView();
    }

    final ViewItem getView() {
        return view;
    }
}
