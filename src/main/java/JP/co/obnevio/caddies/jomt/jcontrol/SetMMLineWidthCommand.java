package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;

/**
 * Sets the width of mind map branches (the line width style of each edge); the argument is the
 * width, a positive number.
 */
public class SetMMLineWidthCommand extends SetStyleValueCommand {

    /** The edges to change; the current selection when not given. */
    public void setLines(LinePresentation2[] lines) {
        setTargets(lines);
    }

    @Override
    protected String getStyleKey() {
        return "line.width";
    }

    @Override
    public boolean isValidValue(String value) {
        try {
            // Zero, negatives and NaN fail, and "2.5 " passes after trim. With no default, an
            // empty argument ends with state 1.
            return Float.parseFloat(value.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean canApplyStyle(PresentationElement presentation, String value) {
        // Only mind map edges take the width.
        return presentation instanceof IMMEdgePresentation;
    }
}
