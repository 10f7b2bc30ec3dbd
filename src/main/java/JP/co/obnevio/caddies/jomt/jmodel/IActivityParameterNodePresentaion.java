/*
 * Declares an object-flow-state presentation that can report whether it has incoming flow.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IActivityParameterNodePresentaion extends IObjectFlowStatePresentation {
    boolean hasIncoming();
}
