/*
 * A label presentation for a part, with switches for its name, type and multiplicity, and helpers
 * that measure multi-line strings.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IPartPresentation extends ILabelPresentation {
    int getLineCount(String string);
    double getMultiLineStringHeight(String string);
    boolean getMultiplicityVisibility();
    boolean getNameVisibility();
    String getSelectedString();
    boolean getTypeVisibility();
    boolean isInternalPart();
}
