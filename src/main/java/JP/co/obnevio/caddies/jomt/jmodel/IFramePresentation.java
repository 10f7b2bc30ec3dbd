/*
 * Declares a frame label presentation with an abbreviated type and label and default widths.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IFramePresentation extends ILabelPresentation {
    String getAbbreviateType();
    double getAbbreviateTypeWidth();
    double getDefaultWidth();
    double getLabelWidth();
}
