/*
 * Base for mind map style commands. It stores the style under the "shape" key, treats a style as
 * already applied when the value equals that entry, and re-runs the mind map layout after styling.
 * Subclasses supply the default shape, the supported shapes and the rules for applying them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

public abstract class SetMMStyleCommand extends SetStyleValueCommand {

    /**
     * 現在のプレゼンテーションのトピックスタイルと同じ場合はtrueを返す
     * @see JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#isStyleEqual(PresentationElement,
     *      java.lang.String, java.lang.String)
     */
    @Override
    protected boolean isStyleEqual(PresentationElement pre,
            String style, String value) {

        // The style argument is ignored, and the "shape" entry is always compared. Value "line"
        // with stored "line" gives true, null with null gives true, and null with "line" gives
        // false.
        String style2 = pre.getStyleMapFromKey("shape");

        if ((value != null) && value.equals(style2)) {
            return true;
        }

        if ((value == null) && (style2 == null)) {
            return true;
        }

        return false;
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#getStyleKey()
     */
    @Override
    protected String getStyleKey() {
        return "shape";
    }

    /**
     * 図の再配置を行います。
     * @see JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#layoutDiagram(DiagramView, List)
     */
    @Override
    protected void layoutDiagram(DiagramView view, List appliedTo) {
        // With no view, no layout is run. Otherwise the diagram is cast to a mind map and laid out
        // as a whole.
        if (view == null) {
            // ビューがない場合は何もしない
            return;
        }
        ((UMindMapDiagram) view
                .getDiagram()).startLayout();
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#onStyleApplied(DiagramView, List)
     */
    @Override
    protected void onStyleApplied(DiagramView view, List appliedTo) {
        // none
    }
}
