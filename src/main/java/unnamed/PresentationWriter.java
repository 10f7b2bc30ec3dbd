package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import org.xml.sax.SAXException;

/**
 * Writes a presentation owned by another one in full, under the element name its reader expects.
 */
public class PresentationWriter {

    public static void writePresentation(IUPresentation presentation, String elementName) throws SAXException {
        CompositeBaseRules handler = ActivationXmiWrapper.wrap(presentation);
        // Set after wrapping and before write, so the element is written under the name the
        // owner's reader expects.
        handler.elementName = elementName;
        handler.write();
    }
}
