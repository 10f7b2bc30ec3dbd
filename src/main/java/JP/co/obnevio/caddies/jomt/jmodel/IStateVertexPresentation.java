/*
 * A label presentation for a state vertex that is resized from two numbers and a flag.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IStateVertexPresentation extends ILabelPresentation {
    void setSize(double d1, double d2, boolean flag);
}
