/*
 * Saves and loads the link that ties a note to the model element it annotates. writeChildren first
 * writes the annotated element, wrapped in an annotatedElement property in the UML namespace, and
 * then the inherited link children. registerRules adds the link rules plus a setAnnotatedElement
 * rule under two namespaces, so files that use either one load.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import org.xml.sax.SAXException;

public class NoteAnchorPresentationIo extends LinkPresentationXmiBase {
    private INoteAnchorPresentation presentation;

    /**
     * Constructor NoteAnchorPresentationIo
     *
     *
     */
    public NoteAnchorPresentationIo() {
    }

    /**
     * Constructor NoteAnchorPresentationIo
     *
     *
     * @param content
     *
     */
    public NoteAnchorPresentationIo(INoteAnchorPresentation content) {
        super(content);
        elementName = "NoteAnchorPresentation";
        presentation = content;
    }

    /**
     * Method registerRules
     *
     */
    public static void registerRules() {
        // add FileRule
        XmlDigester.addObjectCreate("!*/" + "NoteAnchorPresentation",
                NoteAnchorPresentation.class);
        // add Id
        ReferenceWriter.addIdProperties("NoteAnchorPresentation");
        // add PresentationRule
        CompositeBaseRules.registerBaseRules("NoteAnchorPresentation");
        // add NoteAnchorPresentationRule
        LinkPresentationXmiBase.addLinkRules("NoteAnchorPresentation");
        // The namespace set here applies to the rules added after it, so each setNext below is
        // registered under the URI set just before it.
        XmlDigester.setRuleNamespaceURI( "org.omg.xmi.namespace.UML" );
        XmlDigester.addSetNext("!*/NoteAnchorPresentation.annotatedElement/?",
						        "setAnnotatedElement", UModelElement.class.getName());
        // The namespace is switched again for a second copy of the same rule, and stays at this
        // URI for any rules registered afterwards.
        XmlDigester.setRuleNamespaceURI( "http://xmi.example/namespace/" );
        XmlDigester.addSetNext("!*/NoteAnchorPresentation.annotatedElement/?",
        						"setAnnotatedElement", UModelElement.class.getName());

    }

    @Override
    public void writeChildren() throws SAXException{
	    UModelElement annotatedElement = presentation.getAnnotatedElement();
		if( annotatedElement != null ) {
			xmiWriter.startElement("org.omg.xmi.namespace.UML",
								"NoteAnchorPresentation.annotatedElement");
			// When no writer is found for the element, the wrapper is still written, but empty.
			BaseWriter writer = ElementHandlerFactory.resolve(annotatedElement);
			if(writer != null){
				writer.writeContent();
			}
			xmiWriter.endElement("org.omg.xmi.namespace.UML",
					"NoteAnchorPresentation.annotatedElement");
		}
	    // Link children come after the annotated element, so the annotatedElement property is the
	    // first child written.
	    super.writeChildren();
	}
}
