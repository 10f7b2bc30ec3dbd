package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation as the views and the style commands see it: it takes styles and is valid while
 * it shows something on a diagram.
 */
public interface PresentationElement extends StyleTarget {
    boolean isValid();
}
