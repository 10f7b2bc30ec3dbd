package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Base of the writers of matrix and table cells: labels with a size, whose related cells are
 * written as references.
 */
public class CellBaseHandler extends BasePresentationHandler {

    public CellBaseHandler() {
    }

    public CellBaseHandler(IUPresentation presentation) {
        // Only label presentations are accepted. Any other presentation fails this cast with
        // ClassCastException.
        super((ILabelPresentation) presentation);
        elementName = "CellPresentation";
    }
}
