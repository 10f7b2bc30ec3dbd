/*
 * Writes and reads a message presentation with its index, visibility flags, direction, point
 * ratio, attached labels, link and points. addAttributes extends the label attributes with these
 * scalar values. writeChildren then nests the name label, the link, each non-empty stereotype
 * label and finally the point list. registerRules12 sets up the digester counterpart, mapping each
 * attribute to a property and each nested presentation to a setter or adder on the
 * MessageCLPresentation being built.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MessageCLPresentationIo extends PresentationHandler {
    private IMessageCLPresentation presentation;

    /**
     * Constructor MessageCLPresentationIo
     *
     *
     */
    public MessageCLPresentationIo() {
    }

    /**
     * Constructor MessageCLPresentationIo
     *
     *
     * @param content
     *
     */
    public MessageCLPresentationIo(IMessageCLPresentation content) {
        super(content);
        elementName = "MessageCLPresentation";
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
        // The inherited label, size and composite attributes come first, and the message values
        // are appended to the same attribute set.
        super.addAttributes(attributes);
        String value;

    	// Only index is optional: a null index leaves the attribute out, while the remaining six
    	// attributes are always written.
    	value = presentation.getIndex();
    	if(value !=null){
    		xmiWriter.addAttribute(attributes, "index", value);
    	}

        value = String.valueOf(presentation.getParameterVisibility());
		xmiWriter.addAttribute(attributes, "parameterVisibility", value);

        value = String.valueOf(presentation.getParameterTypeVisibility());
		xmiWriter.addAttribute(attributes, "parameterTypeVisibility", value);

        value = String.valueOf(presentation.getReturnValueVariableVisibility());
		xmiWriter.addAttribute(attributes, "returnValueVariableVisibility", value);

        value = String.valueOf(presentation.getReturnValueVisibility());
		// This attribute is named retValueVisibility, and registerRules12 maps it back onto the
		// returnValueVisibility property.
		xmiWriter.addAttribute(attributes, "retValueVisibility", value);

        value = String.valueOf(presentation.getDirection());
		xmiWriter.addAttribute(attributes, "direction", value);

        value = String.valueOf(presentation.getPointRatio());
		xmiWriter.addAttribute(attributes, "pointRatio", value);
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
        // The name and link presentations are each wrapped in their own property element, so the
        // reader's setNamePresentation and setLinkPresentation rules can tell them apart.
        ILabelPresentation namePres = presentation.getNamePresentation();
        if(namePres != null){
        	xmiWriter.startElement("http://xmi.example/namespace/",
        										"MessageCLPresentation.namePresentation");
			PresentationWriter.writePresentation(namePres, "LabelPresentation" );
        	xmiWriter.endElement("http://xmi.example/namespace/",
        													"MessageCLPresentation.namePresentation");
        }
        ILinkPresentation linkPres = presentation.getLinkPresentation();
        if(linkPres != null){
        	xmiWriter.startElement("http://xmi.example/namespace/",
        													"MessageCLPresentation.linkPresentation");
			PresentationWriter.writePresentation(linkPres, "LinkPresentation" );
        	xmiWriter.endElement("http://xmi.example/namespace/",
        											"MessageCLPresentation.linkPresentation");
        }

        // The size is read once into imax, and each index is then fetched through
        // getStereotypePresentation.
        if(presentation.getStereotypePresentations() != null){
			for(int i=0,imax=presentation.getStereotypePresentations().size(); i<imax; i++){
				ILabelPresentation stereotype = presentation.getStereotypePresentation(i);
				// Null stereotypes and those with an empty label are skipped, so a message with
				// the labels "" and "x" writes one stereotypePresentation element.
				if( stereotype != null && stereotype.getLabel().length() > 0){

					xmiWriter.startElement("http://xmi.example/namespace/",
														"MessageCLPresentation.stereotypePresentation");
					// Stereotypes are written through xmiSaver, while the name and link go through
					// PresentationWriter with an explicit element name.
					xmiSaver.writePresentation( stereotype );
					xmiWriter.endElement("http://xmi.example/namespace/",
														"MessageCLPresentation.stereotypePresentation");
				}
			}
		}
		// Points are written last; when there are none, the method returns after the stereotypes
		// and no points element appears.
		Pnt2d[] points = presentation.getMessageCLPoints();
		if(points == null) return;

		xmiWriter.startElement("http://xmi.example/namespace/",
                                            "MessageCLPresentation.points");
		// Each point contributes two XMI.field values, x then y, so the points (1,2) and (3,4)
		// give the flat sequence 1, 2, 3, 4, which the reader must pair back up in that order.
		for(int i = 0; i < points.length; i++){
			Pnt2d p = points[i];
			xmiWriter.writeElement("",
					"XMI.field",
					String.valueOf(p.x));
			xmiWriter.writeElement("",
					"XMI.field",
					String.valueOf(p.y));
		}
		xmiWriter.endElement("http://xmi.example/namespace/",
												"MessageCLPresentation.points");
    }

	 /**
	  * Method registerRules12
	  *
	  */
	 public static void registerRules12() {
		 // add FileRule
		 XmlDigester.addObjectCreate("!*/" + "MessageCLPresentation",
				 MessageCLPresentation.class);
		 // add Id
		 ReferenceWriter.addIdProperties("MessageCLPresentation");
		 // add PresentationRule
		 CompositeBaseRules.registerBaseRules("MessageCLPresentation");
		 // add RectPresentationRule
		 RectPresentationHandler.addSizeRules("MessageCLPresentation");
		 // add PresentationRule
		 PresentationHandler.registerPropertyRules("MessageCLPresentation");

		 //MessageCLPresentation specific attributes
		 //index
		 XmlDigester.addSetProperties("!*/MessageCLPresentation", "index", "index");
		 //parameterVisibility
		 XmlDigester.addSetProperties("!*/MessageCLPresentation",
				 "parameterVisibility",
		 	 "parameterVisibility");
		 //parameterTypeVisibility
		 XmlDigester.addSetProperties("!*/MessageCLPresentation",
				 "parameterTypeVisibility",
		 	 "parameterTypeVisibility");
		 //returnValueVariableVisibility
		 XmlDigester.addSetProperties("!*/MessageCLPresentation",
				 "returnValueVariableVisibility",
		 	 "returnValueVariableVisibility");
		 //retValueVisibility
		  XmlDigester.addSetProperties("!*/MessageCLPresentation",
				 "retValueVisibility",
				 "returnValueVisibility");
		 //direction
		 XmlDigester.addSetProperties("!*/MessageCLPresentation", "direction", "direction");
		 //pointRatio
		 XmlDigester.addSetProperties("!*/MessageCLPresentation", "pointRatio", "pointRatio");

		 // MessageCLPresentation sub elements
		 // points
		 XmlDigester.addBeanRule("!*/MessageCLPresentation.points",
			  	"messageCLPoints", Pnt2d.class, true);
		 // MessageCLPresentation sub presentation
		 XmlDigester.addSetNext("!*/MessageCLPresentation.namePresentation/?",
				 "setNamePresentation",
				 ILabelPresentation.class.getName());
		 // Each child under linkPresentation is passed to setLinkPresentation, matching the
		 // wrapper that writeChildren emits.
		 XmlDigester.addSetNext("!*/MessageCLPresentation.linkPresentation/?",
				 "setLinkPresentation",
				 ILinkPresentation.class.getName());
		 // Stereotypes use an adder, so several stereotypePresentation elements accumulate in
		 // document order.
		 XmlDigester.addSetNext("!*/MessageCLPresentation.stereotypePresentation/?",
				 "addStereotypePresentation",
				 ILabelPresentation.class.getName());

	 }
}
