package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An editor item of a matrix (CRUD) diagram, as the matrix modes, the printing and the commands
 * reach it: its diagram, the pages it printed last, and refresh.
 */
public abstract class CrudView extends ViewItem {

    private int pageCount;

    /** The matrix diagram edited here. */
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

    /** Shows the diagram as it stands now. */
    public abstract void refresh();
}
