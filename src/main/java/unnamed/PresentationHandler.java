/*
 * Writes and reads label presentations, the shared layer that adds auto-resize, visibility and
 * label text on top of the rectangle presentation output. Other handlers in this package call
 * registerPropertyRules with their own element name, so the same three attributes are read back
 * onto their objects.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.IndexCounter;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class PresentationHandler extends RectPresentationHandler {
    private ILabelPresentation presentation;

    /**
     * Constructor PresentationHandler
     *
     *
     */
    public PresentationHandler() {
    }

    /**
     * Constructor PresentationHandler
     *
     *
     * @param content
     *
     */
    public PresentationHandler(ILabelPresentation content) {
        super(content);
        elementName = "LabelPresentation";
        presentation = content;
    }

    /**
     * addAttributes
     *
     *
     * @param attributes
     *
     */
    @Override
    protected void addAttributes(AttributesImpl attributes) {
        super.addAttributes(attributes);
        String value = String.valueOf(presentation.getAutoResize());
        xmiWriter.addAttribute(attributes, "doAutoResize", value);

        value = String.valueOf(presentation.getVisibility());
        xmiWriter.addAttribute(attributes, "visibility", value);

        // A null label writes no label attribute, and so does a label that is empty after XMI
        // conversion.
        value = presentation.getLabel();
        if (value != null) {
			value = GolfUtilities.toXmiText(value);
            if (value.length() > 0) {
                // In forced mode the real label is replaced: text presentations always get TEXT,
                // and others get element plus the shared IndexCounter, which is then incremented;
                // with the counter at 3, the label is element3 and the counter becomes 4.
                if (!value.equals("") && this.isForced()) {
					if(presentation instanceof ITextPresentation){
						value = GolfUtilities.toXmiText("TEXT");
					}else{
						// The counter is a static field, so each forced non-text label takes the
						// next number in one sequence shared by every handler.
						value = GolfUtilities.toXmiText("element" + IndexCounter.count++);
					}
                }
                xmiWriter.addAttribute(attributes, "label", value);
            }
        }
    }

    /**
     * Method registerRules
     *
     */
    public static void registerRules() {
        // add FileRule
        XmlDigester.addObjectCreate("!*/" + "LabelPresentation",
                LabelPresentation.class);
        // add Id
        ReferenceWriter.addIdProperties("LabelPresentation");
        // add PresentationRule
        CompositeBaseRules.registerBaseRules("LabelPresentation");
        // add RectPresentationRule
        RectPresentationHandler.addSizeRules("LabelPresentation");
        // add PresentationRule
        registerPropertyRules("LabelPresentation");

    }

    /**
     * Method registerPropertyRules
     *
     *
     * @param elementName
     *
     */
    public static void registerPropertyRules(String elementName) {
        // The label attribute is applied through the encodeLabel property, so the reader sets it
        // through that setter and not through a plain label setter.
        String path = "!*/" + elementName;

        // add AutoResize Rule
        XmlDigester.addSetProperties(path, "doAutoResize", "autoResize");
        // add Label Rule
        XmlDigester.addSetProperties(path, "label", "encodeLabel");
        // add Visibility Rule
        XmlDigester.addSetProperties(path, "visibility", "visibility");
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
    }
}
