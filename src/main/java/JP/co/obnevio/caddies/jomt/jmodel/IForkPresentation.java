/*
 * Declares a fork pseudo-state that can report whether it is swimlane independent.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IForkPresentation extends IPseudoStatePresentation {
    boolean isSwimlaneIndependent();
}
