/*
 * A label presentation for a port, with a name label and switches for its name, type and
 * multiplicity.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IPortPresentation extends ILabelPresentation {
    boolean getMultiplicityVisibility();
    ILabelPresentation getNamePresentation();
    boolean getNameVisibility();
    boolean getTypeVisibility();
}
