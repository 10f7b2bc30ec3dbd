/*
 * Marks composite presentations as IJomtPresentation, adding no members.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface ICompositeJomtPresentation extends IJomtPresentation {

}
