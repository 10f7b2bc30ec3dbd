/*
 * Marks entry-point presentations as pseudo-state presentations, adding no members.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IEntryPointPresentation extends IPseudoStatePresentation {

}
