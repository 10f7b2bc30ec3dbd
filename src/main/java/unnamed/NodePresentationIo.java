/*
 * Sets the XMI element name for a node presentation and registers its read rules. addAttributes
 * and writeChildren only delegate to ComponentBaseHandler, so output matches other component-style
 * presentations apart from the element name. registerRules layers the generic creation, id,
 * composite, size and property rules, then the component base rules, all keyed on
 * NodePresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class NodePresentationIo extends ComponentBaseHandler {
    private INodePresentation presentation;

    /**
     * Constructor NodePresentationIo
     *
     *
     */
    public NodePresentationIo() {
    }

    /**
     * Constructor NodePresentationIo
     *
     *
     * @param content
     *
     */
    public NodePresentationIo(INodePresentation content) {
        super(content);
        elementName = "NodePresentation";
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
        // No node-specific attributes are added; this override only passes the call through.
        super.addAttributes(attributes);
    }

    @Override
    public void writeChildren()
            throws SAXException {
        // No node-specific children are written beyond what the component base emits.
        super.writeChildren();
    }
    
    /**
     * Method registerRules
     *
     */
    public static void registerRules() {
        // add FileRule
        XmlDigester.addObjectCreate("!*/" + "NodePresentation",
                NodePresentation.class);
        // add Id
        ReferenceWriter.addIdProperties("NodePresentation");
        // add PresentationRule
        CompositeBaseRules.registerBaseRules("NodePresentation");
        // add RectPresentationRule
        RectPresentationHandler.addSizeRules("NodePresentation");
        // add PresentationRule
        PresentationHandler.registerPropertyRules("NodePresentation");
        // Component base rules are registered last, on top of the generic layers.
        ComponentBaseHandler.addBaseRules("NodePresentation");

    }

}
