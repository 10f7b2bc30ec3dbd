package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An editor item that shows a diagram in a view of its own rather than on a diagram canvas: the
 * printing reads its element and the pages it printed last.
 */
public abstract class ExtendedDiagramView extends ViewItem {

    /**
     * Zero until setPageCount is called, that is, before the first print layout.
     */
    private int pageCount;

    /** The diagram shown here. */
    public UModelElement getModelElement() {
        return getModelObject();
    }

    /** The pages of the last print layout. */
    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
