package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * What every presentation is: a styled element of a diagram (JomtPresentation implements it).
 */
public interface PresentationBase extends PresentationElement, StylePresentation {
}
