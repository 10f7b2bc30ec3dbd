package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A rectangle drawn with the line and fill colours of its styles (RectPresentation implements it).
 */
public interface StyledPresentation extends IRectPresentation, PresentationBase {
}
