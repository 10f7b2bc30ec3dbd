/*
 * Sets the XMI element name for a note presentation and registers its read rules. Writing is
 * inherited unchanged from PresentationHandler, so a note is stored like a label presentation.
 * registerRules13 adds the creation, id, composite, size and label property rules for
 * NotePresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;

public class NotePresentationIo extends PresentationHandler {
    private INotePresentation presentation;

    /**
     * Constructor NotePresentationIo
     *
     *
     */
    public NotePresentationIo() {
    }

    /**
     * Constructor NotePresentationIo
     *
     *
     * @param content
     *
     */
    public NotePresentationIo(INotePresentation content) {
        super(content);
        elementName = "NotePresentation";
        presentation = content;
    }

	 /**
	  * Method registerRules13
	  *
	  */
	 public static void registerRules13() {
		 // add FileRule
		 XmlDigester.addObjectCreate("!*/" + "NotePresentation",
				 NotePresentation.class);
		 // add Id
		 ReferenceWriter.addIdProperties("NotePresentation");
		 // add PresentationRule
		 CompositeBaseRules.registerBaseRules("NotePresentation");
		 // add RectPresentationRule
		 RectPresentationHandler.addSizeRules("NotePresentation");
		 // add PresentationRule
		 PresentationHandler.registerPropertyRules("NotePresentation");
	 }
}
