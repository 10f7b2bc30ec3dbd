package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.Observable;

/**
 * Draws a line between two presentations that no other line view draws (containment, connector,
 * template binding, mind-map branch and link, ER subtype) as a solid line with its name label.
 */
public class RelationLineView extends PresentationView {

    protected IBinaryRelationPresentation presentation;

    public RelationLineView(IBinaryRelationPresentation presentation) {
        this.presentation = presentation;
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        createLine();
        nameLabel = AppContext.ShapeFactory.createLabel();
        nameLabel.setModelRef(new ModelRef(presentation.getModel(), presentation.getNamePresentation()));
        nameLabel.setFlags(0 | 4 | 0x40 | 0x40000000);
        nameLabel.setRotation(0.0F);
        addElement(nameLabel);
        // The first refresh runs here, after the label is added, so line and label are laid out
        // before any update arrives.
        refresh();
    }

    @Override
    public void refresh() {
        setDepth(presentation.getDepth());
        // Line and label depths are derived from the presentation's depth on every refresh, so
        // they follow later changes.
        setLineDepth(getDepth() - 1);
        nameLabel.setDepth(getDepth() - 1);
        updateLine();
        layoutLabel(nameLabel, presentation.getNamePresentation());
    }

    @Override
    public void update(Observable o, Object arg) {
        // An update from a presentation that is no longer valid is ignored, leaving the last drawn
        // state.
        if (!presentation.isValid()) {
            return;
        }
        refresh();
    }
}
