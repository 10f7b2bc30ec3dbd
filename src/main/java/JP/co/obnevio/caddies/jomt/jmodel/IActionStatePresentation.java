/*
 * Declares what an action-state presentation adds to ISimpleStatePresentation: name font and size,
 * tagged-value display, a signal-reverse flag, stereotype visibility and resizing of its container
 * and swimlane.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.Font;

public interface IActionStatePresentation extends ISimpleStatePresentation {
    /**
     * HyperlinkUtil.addHyperlink stores presentation links through JomtPresentation.addHyperlink,
     * so calling this method directly does not go through HyperlinkUtil.
     */
    void addHyperlink(Hyperlink hyperlink);
    Font getNameFont();
    double getNameHeight();
    double getNameWidth();
    String getTaggedValueName(boolean flag);
    double getTaggedValuesHeight(boolean flag);
    boolean isShowTaggedValues();
    boolean isSignalReverse();
    void resizeContainer();
    void resizeSwimlane();
    void setSignalReverse(boolean flag);
    void setStereotypeVisibility(boolean flag);
}
