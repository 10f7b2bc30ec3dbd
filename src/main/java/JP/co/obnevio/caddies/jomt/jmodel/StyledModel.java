package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A model element that carries styles of its own, as a table of model elements does.
 */
public interface StyledModel {
}
