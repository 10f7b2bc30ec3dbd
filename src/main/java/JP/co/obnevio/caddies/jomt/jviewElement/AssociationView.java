package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.util.Observable;

import unnamed.LineShape;

/**
 * Draws an association (also an ER relationship) as a solid line with its name label. Each end
 * (connection 0 at the source, 1 at the target) gets a hollow diamond when aggregate, a filled
 * diamond when composite, and an open arrow when only that end is navigable.
 */
public class AssociationView extends PresentationView {

    protected IAssociationPresentation presentation;

    public AssociationView(IAssociationPresentation presentation) {
        this.presentation = presentation;
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        createLine();
        createNameLabel();
        refresh();
    }

    public void createNameLabel() {
        nameLabel = AppContext.ShapeFactory.createLabel();
        nameLabel.setModelRef(new ModelRef(presentation.getModel(), presentation.getNamePresentation()));
        nameLabel.setFlags(0 | 4 | 0x40 | 0x40000000);
        nameLabel.setDepth(-2);
        nameLabel.setRotation(0.0F);
        addElement(nameLabel);
    }

    @Override
    public void refresh() {
        setDepth(presentation.getDepth());
        setLineDepth(getDepth() - 1);
        nameLabel.setDepth(getDepth() - 1);
        updateDecorations();
        updateLine();
        layoutLabel(nameLabel, presentation.getNamePresentation());
    }

    /** The marks at both ends, from the association's ends. */
    @Override
    protected void updateDecorations() {
        UAssociation association = (UAssociation) presentation.getModel();
        if (association.getConnections().size() != 2) {
            return;
        }
        UAssociationEnd a = association.getConnection(0);
        UAssociationEnd b = association.getConnection(1);
        setArrowType(0, markOf(a, b));
        setArrowType(1, markOf(b, a));
    }

    /** The mark at one end: its aggregation, else an arrow when only this end is navigable. */
    private static int markOf(UAssociationEnd end, UAssociationEnd other) {
        if (UAggregationKind.AGGREGATE.equals(end.getAggregation())) {
            return LineShape.DIAMOND_HOLLOW;
        }
        if (UAggregationKind.COMPOSITE.equals(end.getAggregation())) {
            return LineShape.DIAMOND_FILLED;
        }
        return end.isNavigable() && !other.isNavigable() ? LineShape.ARROW_OPEN : LineShape.ARROW_NONE;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!presentation.isValid()) {
            return;
        }
        refresh();
    }
}
