/*
 * Builds the line and name label once, then refresh rereads the presentation each time. Each
 * refresh takes the presentation's depth again and checks whether the model is a realization, so a
 * change of stereotype switches the arrow. Observer updates reach refresh only while the
 * presentation stays valid.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.Observable;

import unnamed.LineShape;

/**
 * Draws a dependency as a dashed line with its name label and an open arrow at the supplier (the
 * source end); a dependency stereotyped realize, a realization, gets a hollow triangle there.
 */
public class DependencyView extends PresentationView {

    protected IDependencyPresentation presentation;

    public DependencyView(IDependencyPresentation presentation) {
        this.presentation = presentation;
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        createLine();
        line.setDashType(1);
        nameLabel = AppContext.ShapeFactory.createLabel();
        nameLabel.setModelRef(new ModelRef(presentation.getModel(), presentation.getNamePresentation()));
        nameLabel.setFlags(0 | 4 | 0x40 | 0x40000000);
        nameLabel.setRotation(0.0F);
        addElement(nameLabel);
        // refresh comes last because it uses nameLabel and the line, which are both made above.
        refresh();
    }

    @Override
    public void refresh() {
        setDepth(presentation.getDepth());
        // The line and the label sit one below the view's own depth; for example, depth 5 puts
        // them at 4.
        setLineDepth(getDepth() - 1);
        nameLabel.setDepth(getDepth() - 1);
        setArrowType(0, DependencyUtil.isRealization(presentation.getModel())
                ? LineShape.ARROW_HOLLOW : LineShape.ARROW_OPEN);
        setArrowType(1, LineShape.ARROW_NONE);
        updateLine();
        layoutLabel(nameLabel, presentation.getNamePresentation());
    }

    @Override
    public void update(Observable o, Object arg) {
        // An invalid presentation is not read, so the view keeps its last drawing.
        if (!presentation.isValid()) {
            return;
        }
        refresh();
    }
}
