package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the writers of matrix and table cells: labels with a size, whose related cells are
 * written as references.
 */
public class CellBaseHandler extends RectPresentationHandler {

    public CellBaseHandler() {
    }

    public CellBaseHandler(IUPresentation presentation) {
        super((ILabelPresentation) presentation);
        elementName = "CellPresentation";
    }

    /** Registers the rules of a cell written under the name: base, size and label. */
    public static void addCellRules(String name) {
        registerBaseRules(name);
        if (once("cell:" + name)) {
            RectPresentationHandler.addSizeRules(name);
            PresentationHandler.registerPropertyRules(name);
        }
    }

    public static void registerCellRules(String name) {
        addCellRules(name);
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        addLabelAttributes(atts);
    }

    @Override
    protected void writeChildren() throws SAXException {
        super.writeChildren();
    }

    /** Writes references to the cells inside the element named tag. */
    public void writeElements(String tag, List list) {
        writeReferences(tag, list);
    }
}
