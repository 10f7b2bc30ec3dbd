/*
 * Declares a rectangle presentation with fill, alpha and rim width.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IFilledTransparentRectPresentation extends IRectPresentation {
    double getAlpha();
    double getRimWidth();
    boolean isFilled();
}
