/*
 * Fixes SetStyleValueCommand to the "shape" style of text presentations, whose valid values are
 * "border_rect" and "border_none", the latter also serving as the none item. Only TextPresentation
 * lines are applicable, and after an update each target that is an ITextPresentation is refreshed
 * in the view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.Iterator;
import java.util.List;

/**
 * 注記の形状を設定するためのコマンドクラスです。
 *
 */
public class SetTextStyleCommand extends SetStyleValueCommand {

    /*
     * 項目「なし」として使用する値を返します。
     */
    @Override
    protected String getNoneValue() {
        return "border_none";
    }

    /*
     * 注記の形状の設定値かどうかを判定します。
     * 
     * @see SetStyleValueCommand#isValidValue(String)
     */
    @Override
    public boolean isValidValue(String key) {
        return "border_rect".equals(key)
                || "border_none".equals(key);
    }

    /*
     * 指定された値が注記に現在適用されている形状と同じかどうかを判定します。
     * 
     * @see SetStyleValueCommand#isCurrentValue(LinePresentation2, String, String)
     */
    @Override
    protected boolean isCurrentValue(LinePresentation2 line2, String value,
            String style) {
        // The value argument is not read; the comparison is between style and the shape
        // ModelUpdater reports. For example, style "border_rect" with current "border_rect" gives
        // true, style null with current "border_none" gives false, and both null gives true.
        String current = ModelUpdater.getTextShape(line2);
        if (null != style && style.equals(current)) {
            return true;
        } else if (null == style && null == current) {
            return true;
        }
        return false;
    }

    /*
     * 「shape」を返します。
     * 
     * @see SetStyleValueCommand#getStyleKey()
     */
    @Override
    protected String getStyleKey() {
        return "shape";
    }

    /*
     * (非 Javadoc)
     * 
     * @see SetStyleValueCommand#isApplicable(JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2, String)
     */
    @Override
    public boolean isApplicable(LinePresentation2 line, String value) {
        return line instanceof TextPresentation;
    }

    /*
     * (非 Javadoc)
     * 
     * @see SetStyleValueCommand#updateView(JP.co.obnevio.caddies.jomt.jview.DiagramView,
     *      java.util.List)
     */
    @Override
    protected void updateView(DiagramView view, List targets) {
        for (Iterator ite = targets.iterator(); ite.hasNext();) {
            LinePresentation2 p = (LinePresentation2) ite.next();
            // Targets are typed LinePresentation2, so those that are not ITextPresentation are
            // passed over rather than cast.
            if (p instanceof ITextPresentation) {
                view.refreshText((ITextPresentation) p);
            }
        }
    }
}
