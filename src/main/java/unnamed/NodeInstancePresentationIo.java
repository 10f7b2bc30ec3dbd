/*
 * Reads and writes a node instance presentation together with the presentations nested inside it.
 * After the base output, writeChildren adds a subElements wrapper listing the contained
 * presentations. registerRules stacks the shared creation, id, composite, size, property and base
 * rules, then routes each child of subElements to addSubElement on the NodeInstancePresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;

import java.util.List;

import org.xml.sax.SAXException;

public class NodeInstancePresentationIo extends BasePresentationHandler {
    private INodeInstancePresentation presentation;

    /**
     * Constructor NodeInstancePresentationIo
     *
     *
     */
    public NodeInstancePresentationIo() {
    }

    /**
     * Constructor NodeInstancePresentationIo
     *
     *
     * @param content
     *
     */
    public NodeInstancePresentationIo(INodeInstancePresentation content) {
        super(content);
        elementName = "NodeInstancePresentation";
        presentation = content;
    }

     /**
      * Method writeChildren
      *
      *
      * @throws SAXException
      *
      */
     @Override
     public void writeChildren() throws SAXException {
         // Base output is written before the nested list, so subElements follows the inherited
         // children.
         super.writeChildren();
         List subElements = presentation.getAllSubElements();
         // A null or empty list writes no subElements element, so a node with nothing inside it
         // gets no wrapper.
         if (subElements != null&& subElements.size() > 0) {
             writeCollection("NodeInstancePresentation.subElements",
                     subElements);
         }
     }

	/**
	 * Method registerRules
	 *
	 */
	public static void registerRules() {
		// add FileRule
        XmlDigester.addObjectCreate("!*/" + "NodeInstancePresentation",
        		NodeInstancePresentation.class);
        // add Id
        ReferenceWriter.addIdProperties("NodeInstancePresentation");
// add PresentationRule
        CompositeBaseRules.registerBaseRules("NodeInstancePresentation");
// add RectPresentationRule
        RectPresentationHandler.addSizeRules("NodeInstancePresentation");
// add PresentationRule
        PresentationHandler.registerPropertyRules("NodeInstancePresentation");

        // Base presentation rules shared with other handlers are registered here under this
        // element name, before the sub-element rule.
        BasePresentationHandler.addBaseRules("NodeInstancePresentation");

		// add DeploymentDiagramSubElements
		XmlDigester.addSetNext("!*/NodeInstancePresentation.subElements/?",
				"addSubElement",
				IJomtPresentation.class.getName());
	}
}
