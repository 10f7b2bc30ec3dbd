package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;

/**
 * Sets how the branches of a mind map are drawn: "linear" (straight) or "curve", under the
 * line shape style of each edge.
 */
public class SetMMEdgeStyleCommand extends SetStyleValueCommand {

    /** The edges to change; the current selection when not given. */
    public void setLines(LinePresentation2[] lines) {
        // setTargets takes Object[], so the line array passes as it is.
        setTargets(lines);
    }

    @Override
    protected String getStyleKey() {
        return "line.shape";
    }

    @Override
    protected String getDefaultShape() {
        // This is also the value used for an empty argument, through getDefaultStyleValue.
        return "curve";
    }

    @Override
    public boolean isSupportedStyle(String style) {
        return "linear".equals(style) || "curve".equals(style);
    }

    @Override
    public boolean canApplyStyle(PresentationElement presentation, String value) {
        // Only mind map edges take the style. The value itself was already checked by
        // isSupportedStyle.
        return presentation instanceof IMMEdgePresentation;
    }
}
