/*
 * A classifier presentation for an object, telling whether it is active, whether it uses icon
 * notation and which of its parts are shown.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IObjectClassPresentation extends IClassifierPresentation {
    boolean getActive();
    boolean getClassifierVisibility();
    boolean getNameVisibility();
    boolean getNoValueAttributeVisibility();
    boolean getValueVisibility();
    boolean isIconNotation();
}
