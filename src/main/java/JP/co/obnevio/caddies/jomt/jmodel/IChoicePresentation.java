package JP.co.obnevio.caddies.jomt.jmodel;



/**
 * Marks choice presentations as pseudo-state presentations, adding no members.
 */
public interface IChoicePresentation extends IPseudoStatePresentation {

}
