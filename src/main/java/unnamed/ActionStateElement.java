package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

import java.util.Collections;

import org.xml.sax.SAXException;

/**
 * Writer of ActionState elements: the model element vocabulary of {@link BaseElement} under the
 * name "ActionState", with the entry action that holds the action's name as its shape shows it.
 */
public class ActionStateElement extends BaseElement {

    private final UActionState state;

    public ActionStateElement(UActionState value) {
        super(value);
        state = value;
        elementName = "ActionState";
    }

    /** Writes the entry action in full. */
    @Override
    public void writeElements() throws SAXException {
        super.writeElements();
        if (state.getEntry() != null) {
            writeOwnedElements(Collections.singletonList(state.getEntry()), XmiWriter.UML, "State", "entry");
        }
    }

    /**
     * Registers the rules that read ActionState elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/ActionState", UActionStateImp.class);
        BaseElement.registerBaseRules("ActionState");
        XmlDigester.addSetNext("!*/State.entry/?", "setEntry", UAction.class.getName());
    }
}
