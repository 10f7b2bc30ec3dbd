/*
 * Read-only view of one template item and its initial settings.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface UCDescriptionTemplateItem {
    String getDescription();
    boolean getInitialLineHeight();
    String getInitialValue();
    String getKey();
    String getLabel();
    String getOption();
}
