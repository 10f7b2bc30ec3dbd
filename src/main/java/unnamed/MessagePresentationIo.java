/*
 * Saves and loads a message presentation that is drawn as a link. Output reuses the link base,
 * then adds the message index and four visibility flags as attributes, and the lists of branch and
 * parent messages as children. registerRules mirrors this by adding the link rules, the
 * attribute-to-property mappings and the adders that rebuild the branch and parent lists on the
 * MessagePresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MessagePresentationIo extends LinkPresentationXmiBase {
    private IMessagePresentation presentation;

    /**
     * Constructor MessagePresentationIo
     *
     *
     */
    public MessagePresentationIo() {
    }

    /**
     * Constructor MessagePresentationIo
     *
     *
     * @param content
     *
     */
    public MessagePresentationIo(IMessagePresentation content) {
        super(content);
        elementName = "MessagePresentation";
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

    	// A null index omits the attribute, while the four visibility values are always written.
    	String value = presentation.getIndex();
    	if(value !=null){
    		xmiWriter.addAttribute(attributes, "index", value);
    	}

        value = String.valueOf(presentation.getParameterVisibility());
		xmiWriter.addAttribute(attributes, "parameterVisibility", value);

        value = String.valueOf(presentation.getParameterTypeVisibility());
		xmiWriter.addAttribute(attributes, "parameterTypeVisibility", value);

        // The return-value visibilities use the short names retValueVisibility and
        // retValueVariableVisibility, which registerRules maps back to the longer property names.
        value = String.valueOf(presentation.getReturnValueVisibility());
		xmiWriter.addAttribute(attributes, "retValueVisibility", value);

        value = String.valueOf(presentation.getReturnValueVariableVisibility());
		xmiWriter.addAttribute(attributes, "retValueVariableVisibility", value);
    }

	 /**
	  * Method writeChildren
	  *
	  *
	  * @throws SAXException
	  *
	  */
	 @Override
	 public void writeChildren()
			 throws SAXException {
		 super.writeChildren();
		 List brachMsgs = presentation.getAllBrachMessage();
		 // Both lists are skipped when null or empty, so a message with no branches writes neither
		 // element.
		 if(brachMsgs != null && brachMsgs.size() > 0){
			 // writeCollection emits the list under this wrapper, and on load each child under it
			 // is handed to addBrachMessage.
			 writeCollection("MessagePresentation.branchMessage",
					 brachMsgs);
		 }
		 // Parent messages are written after branch messages, in their own wrapper.
		 List brachParentMsgs = presentation.getAllBrachParentMessage();
		 if(brachParentMsgs != null && brachParentMsgs.size() > 0){
			 writeCollection("MessagePresentation.parentMessage",
					 brachParentMsgs);
		 }
	 }


    /**
     * Method registerRules
     *
     */
    public static void registerRules() {
        // add FileRule
        XmlDigester.addObjectCreate("!*/" + "MessagePresentation",
        		 MessagePresentation.class);
        // add Id
        ReferenceWriter.addIdProperties("MessagePresentation");
        // add PresentationRule
        CompositeBaseRules.registerBaseRules("MessagePresentation");
        // add LinkPresentationRule
        LinkPresentationXmiBase.addLinkRules("MessagePresentation");

        XmlDigester.addSetProperties("!*/MessagePresentation", "index", "index");

        XmlDigester.addSetProperties("!*/MessagePresentation",
        		"parameterVisibility", "parameterVisibility");

        XmlDigester.addSetProperties("!*/MessagePresentation",
        		"parameterTypeVisibility", "parameterTypeVisibility");

        // The short attribute name is mapped onto the longer returnValueVisibility property,
        // matching what addAttributes writes.
        XmlDigester.addSetProperties("!*/MessagePresentation",
        		"retValueVisibility", "returnValueVisibility");

        XmlDigester.addSetProperties("!*/MessagePresentation",
        		"retValueVariableVisibility", "returnValueVariableVisibility");

        // Every child under branchMessage is added through addBrachMessage, so branch messages are
        // added in document order.
        XmlDigester.addSetNext("!*/MessagePresentation.branchMessage/?", "addBrachMessage",
        		   IMessagePresentation.class.getName());

        XmlDigester.addSetNext("!*/MessagePresentation.parentMessage/?", "addBrachParentMessage",
        			IMessagePresentation.class.getName());
    }
}
