/*
 * Declares a header cell that can nest under a parent cell and hold sub-elements.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface IHeaderCellPresentation extends ILabelPresentation {
    List getAllSubElements();
    boolean getHeaderType();
    IHeaderCellPresentation getParent();
    boolean isColumnHeader();
    boolean isVisible();
}
