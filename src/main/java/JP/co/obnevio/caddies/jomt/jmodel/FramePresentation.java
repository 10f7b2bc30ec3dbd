package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.Iterator;


/**
 * The frame of a diagram: a rectangle with a pentagon in its top left corner that holds the kind of the diagram, abbreviated, and its name. It grows to hold what the diagram shows; the gates of a sequence diagram sit on its border.
 */
public class FramePresentation extends LabelPresentation implements IFramePresentation {

    static final long serialVersionUID = 4409180884466124416L;

    /** While set, the frames are fitted to the diagram after a paste or a layout. */
    public static boolean NEED_UPDATED = true;

    /**
     * The kind is matched exactly and case-sensitively. Sequence and collaboration diagrams both
     * show "sd"; class and composite structure diagrams both show "class".
     */
    private static final String[][] ABBREVIATIONS = {
        { "Sequence Diagram", "sd" }, { "Collaboration Diagram", "sd" }, { "Activity Diagram", "act" },
        { "StateChart Diagram", "stm" }, { "UseCase Diagram", "uc" }, { "Class Diagram", "class" },
        { "Component Diagram", "cmp" }, { "Deployment Diagram", "dep" },
        { "CompositeStructure Diagram", "class" }, { "Requirement Diagram", "req" } };

    /** The kind of the diagram as the pentagon shows it, e.g. "sd" for a sequence diagram. */
    public String getAbbreviateType() {
        UDiagram d = getDiagram();
        String type = d == null ? null : d.getDiagramType();
        for (int i = 0; i < ABBREVIATIONS.length; i++) {
            if (ABBREVIATIONS[i][0].equals(type)) {
                return ABBREVIATIONS[i][1];
            }
        }
        // With no diagram or an unlisted kind, the pentagon shows no kind.
        return "";
    }

    /** The width of the kind and a space, in the bold font the frame draws the kind in. */
    public double getAbbreviateTypeWidth() {
        // The render context has an identity transform, with antialiasing and fractional metrics
        // on. The width includes the trailing space, even when the kind is empty.
        return getFont().deriveFont(Font.BOLD).getStringBounds(getAbbreviateType() + " ", new FontRenderContext(null, true, true)).getWidth();
    }

    /** The name of the diagram, as it stands in the pentagon. */
    public String getRealName() {
        UDiagram d = getDiagram();
        return d == null ? "" : d.getNameString();
    }

    public String getLabel() {
        // A label that has been set overrides the diagram name.
        return label != null ? label : getRealName();
    }

    public double getLabelWidth() {
        return textWidth(getLabel()) + 2 * MARGIN;
    }

    public double getDefaultWidth() {
        // The frame never narrows here. For example, a kind 20 wide and a label 60 wide need 100;
        // a frame 150 wide stays 150.
        return Math.max(getWidth(), getAbbreviateTypeWidth() + getLabelWidth() + 20.0);
    }

    /** The gates on the left or right border follow a horizontal resize by dx of the right border. */
    public void updateGatesHorizontally(double dx) {
        // The loop runs over a copy, so changes to the client list while gates move cannot disturb
        // it. Lines are skipped and only gates move.
        for (Iterator it = new ArrayList(getClients()).iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IJomtPresentation && !(c instanceof IBinaryRelationPresentation)) {
                IJomtPresentation gate = (IJomtPresentation) c;
                // The right border has already moved, so its old position was getMaxX() - dx. With
                // maxX 300 and dx 20, gates centred at 279 or more follow.
                if (gate.getBoundsRect().getCenterX() >= getMaxX() - dx - 1.0) {
                    gate.move(new Vec2d(dx, 0));
                }
            }
        }
    }
}
