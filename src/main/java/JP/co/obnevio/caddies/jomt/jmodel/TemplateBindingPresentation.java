package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Hashtable;


/**
 * A template binding: a dependency from the bound element to its template, with a label that shows the bound parameters.
 */
public class TemplateBindingPresentation extends BinaryRelationPresentation implements ITemplateBindingPresentation {

    static final long serialVersionUID = 1395137684272865014L;

    protected ILabelPresentation boundInfoPresentation = null;

    public ILabelPresentation getBoundInfoPresentation() {
        return boundInfoPresentation;
    }

    public void setBoundInfoPresentation(ILabelPresentation label) {
        // Only a LabelPresentation gets this binding as its composite parent.
        setChanged();
        boundInfoPresentation = label;
        if (label instanceof LabelPresentation) {
            ((LabelPresentation) label).setCompositeParent(this);
        }
    }

    public void storeState(Hashtable state) {
        putOrNull(state, "boundInfoPresentation", boundInfoPresentation);
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        boundInfoPresentation = (ILabelPresentation) getOrNull(state, "boundInfoPresentation", boundInfoPresentation);
        super.restoreState(state);
    }

    /** Gives the label the text of the binding and puts it at the middle of the line. */
    public void updateBoundInfoPresentation() {
        // Label kinds other than LabelPresentation are left untouched.
        if (boundInfoPresentation instanceof LabelPresentation) {
            LabelPresentation label = (LabelPresentation) boundInfoPresentation;
            // Without a model the label text is empty.
            String text = getModel() == null ? "" : getModel().getNameString();
            // An equal label is not set again.
            if (!text.equals(label.getLabel())) {
                label.setLabel(text);
            }
            JP.co.obnevio.caddies.golf.geom2D.Pnt2d p = getMiddlePnt();
            // With no middle point the label stays where it is; it gets a copy of the point, not
            // the line's own object.
            if (p != null) {
                label.placeAt(new JP.co.obnevio.caddies.golf.geom2D.Pnt2d(p.x, p.y));
            }
        }
    }
}
