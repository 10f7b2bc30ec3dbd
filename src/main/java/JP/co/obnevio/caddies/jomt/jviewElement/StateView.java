/*
 * Each refresh runs the box's own refresh first, then lays out three parts from the presentation's
 * location, width, default height and label height. The name label goes at the top, the separator
 * line at the default height, and the action label below the line. The parts are made on the first
 * refresh and reused after that, all at getDepth() - 2.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.StatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.List;

import unnamed.LineShape;

/**
 * View of a state on a state machine diagram: the box of RectPresentationView2 with the state's
 * name centred at its top, the label that is edited in place, and under a line the internal
 * compartment (entry, do and exit actions, internal transitions), as a class draws its attributes.
 */
public class StateView extends RectPresentationView2 {

    /**
     * Made together with actionLabel on the first refresh, so the one null check on actionLabel
     * guards both.
     */
    private LineShape separatorLine;

    private LabelFigure actionLabel;

    public StateView(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    public void refresh() {
        super.refresh();
        // The presentation must also be a StatePresentation, because the action strings and the
        // default height are read through that cast.
        ILabelPresentation presentation = (ILabelPresentation) getModelRef().getPresentation();
        if (nameLabel == null) {
            nameLabel = AppContext.ShapeFactory.createLabel(new ModelRef(presentation.getModel(), presentation));
            addElement(nameLabel);
        }
        String name = presentation.getModel() == null ? "" : presentation.getModel().getNameString();
        nameLabel.setText(name);
        nameLabel.setFont(presentation.getFont());
        nameLabel.setDepth(getDepth() - 2);
        // Example: location (100, 50), width 120 and label height 16 give bounds (100, 54, 120,
        // 16).
        nameLabel.setBounds(presentation.getLocation().x, presentation.getLocation().y + 4, presentation.getWidth(),
                presentation.getLabelHeight());
        nameLabel.setVisible(true);

        List actions = ((StatePresentation) presentation).getActionStrings();
        if (actionLabel == null) {
            separatorLine = new LineShape(new Pnt2d[] { new Pnt2d(), new Pnt2d() });
            addFigure(separatorLine);
            actionLabel = AppContext.ShapeFactory.createLabel();
            actionLabel.setAlignment(LabelFigure.ALIGN_LEFT);
            addElement(actionLabel);
        }
        Pnt2d loc = presentation.getLocation();
        // The separator spans the full width at the default height below the top: with y 50 and
        // default height 40 it lies at y 90.
        double lineY = loc.y + ((StatePresentation) presentation).getDefaultHeight();
        Pnt2d[] points = separatorLine.getPoints();
        points[0].set(loc.x, lineY);
        points[1].set(loc.x + presentation.getWidth(), lineY);
        separatorLine.setPoints(points);
        separatorLine.setDepth(getDepth() - 2);
        separatorLine.setVisible(!actions.isEmpty());
        actionLabel.setText(String.join("\n", actions));
        actionLabel.setFont(presentation.getFont());
        actionLabel.setDepth(getDepth() - 2);
        // There is one text line per action, 10 in from each side. With the values above and three
        // actions, the bounds are (110, 94, 100, 48).
        actionLabel.setBounds(loc.x + 10.0, lineY + 4.0, presentation.getWidth() - 20.0,
                actions.size() * presentation.getLabelHeight());
        actionLabel.setVisible(!actions.isEmpty());
    }
}
