package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;


/**
 * A header cell of a matrix: a row header or a column header, which may hold the headers under it.
 */
public class HeaderCellPresentation extends LabelPresentation implements IHeaderCellPresentation {

    static final long serialVersionUID = 1235868332375984816L;

    protected boolean columnHeader = false;

    protected IHeaderCellPresentation parent = null;

    public boolean isColumnHeader() {
        return columnHeader;
    }

    public void setColumnHeader(boolean column) {
        setChanged();
        columnHeader = column;
    }

    /** The kind of the header: true for a column header. */
    public boolean getHeaderType() {
        // This is the same flag as isColumnHeader.
        return columnHeader;
    }

    public IHeaderCellPresentation getParent() {
        return parent;
    }

    public void setParent(IHeaderCellPresentation parent) {
        setChanged();
        this.parent = parent;
    }

    /** The headers directly under this one. */
    public List getAllSubElements() {
        // The result is empty when the header is on no diagram. Only direct children count, found
        // by scanning every presentation of the diagram.
        List result = new ArrayList();
        if (getDiagram() == null) {
            return result;
        }
        for (Iterator it = getDiagram().getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IHeaderCellPresentation && ((IHeaderCellPresentation) p).getParent() == this) {
                result.add(p);
            }
        }
        return result;
    }

    /** Puts the header under this one (as an XMI file is read back). */
    public void addSubElement(IJomtPresentation sub) {
        ((HeaderCellPresentation) sub).setParent(this);
    }

    /** A header is shown while every header above it is shown. */
    public boolean isVisible() {
        // The check climbs the parent chain, so hiding a header hides every header under it.
        return getVisibility() && (parent == null || parent.isVisible());
    }

    public void storeState(Hashtable state) {
        state.put("columnHeader", Boolean.valueOf(columnHeader));
        // The parent is stored by reference, and may be null.
        putOrNull(state, "parent", parent);
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A state without the key keeps the current kind.
        if (state.get("columnHeader") != null) {
            columnHeader = ((Boolean) state.get("columnHeader")).booleanValue();
        }
        parent = (IHeaderCellPresentation) getOrNull(state, "parent", parent);
        super.restoreState(state);
    }
}
