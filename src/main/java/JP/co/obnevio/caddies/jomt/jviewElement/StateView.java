package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * View of a state on a state machine diagram: the box of RectPresentationView2 with the state's
 * name centred at its top, the label that is edited in place.
 */
public class StateView extends RectPresentationView2 {

    public StateView(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    public void refresh() {
        super.refresh();
        ILabelPresentation presentation = (ILabelPresentation) ((ModelRef) getModelRef()).getPresentation();
        if (nameLabel == null) {
            nameLabel = AppContext.ShapeFactory.createLabel(new ModelRef(presentation.getModel(), presentation));
            addElement(nameLabel);
        }
        String name = presentation.getModel() == null ? "" : presentation.getModel().getNameString();
        nameLabel.setText(name);
        nameLabel.setFont(presentation.getFont());
        nameLabel.setDepth(getDepth() - 2);
        nameLabel.setBounds(presentation.getLocation().x, presentation.getLocation().y + 4, presentation.getWidth(),
                presentation.getLabelHeight());
        nameLabel.setVisible(true);
    }
}
