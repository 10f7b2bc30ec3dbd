package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writer of Pseudostate elements: the model element vocabulary of {@link BaseElement} under the
 * name "Pseudostate", with its kind (initial, choice, history...).
 */
public class PseudostateElement extends BaseElement {

    public PseudostateElement(UPseudostate value) {
        super(value);
        elementName = "Pseudostate";
    }

    @Override
    protected void addAttributes(AttributesImpl atts) {
        super.addAttributes(atts);
        // Kind is written only when set; a pseudostate without it is read back with no kind
        // applied.
        if (((UPseudostate) element).getKind() != null) {
            XmiWriter.addAttribute(atts, "kind", ((UPseudostate) element).getKind().toString());
        }
    }

    /**
     * Registers the rules that read Pseudostate elements back.
     */
    public static void registerRules() {
        // Created before the base rules run; ProjectRules puts creating rules first regardless.
        XmlDigester.addObjectCreate("!*/Pseudostate", UPseudostateImp.class);
        BaseElement.registerBaseRules("Pseudostate");
        // Reads back the text that toString wrote above, so both sides must agree on the kind's
        // textual form.
        XmlDigester.addSetProperties("!*/Pseudostate", "kind", "kind");
    }
}
