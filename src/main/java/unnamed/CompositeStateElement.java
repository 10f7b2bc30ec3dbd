package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import org.xml.sax.SAXException;

/**
 * Writer of CompositeState elements: the model element vocabulary of {@link BaseElement} under the
 * name "CompositeState", with the vertices it holds.
 */
public class CompositeStateElement extends BaseElement {

    private final UCompositeState state;

    public CompositeStateElement(UCompositeState value) {
        super(value);
        // The state is kept typed so writeElements can read its subvertices without a cast.
        state = value;
        elementName = "CompositeState";
    }

    /** Writes the vertices of the state in full. */
    @Override
    public void writeElements() throws SAXException {
        // The shared elements come first, then the subvertices, which are written in full rather
        // than as references.
        super.writeElements();
        writeOwnedElements(state.getSubvertexes(), XmiWriter.UML, "CompositeState", "subvertex");
    }

    /**
     * Registers the rules that read CompositeState elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/CompositeState", UCompositeStateImp.class);
        BaseElement.registerBaseRules("CompositeState");
        // Each element inside CompositeState.subvertex is added to the state being read back
        // through addSubvertex.
        XmlDigester.addSetNext("!*/CompositeState.subvertex/?", "addSubvertex", UStateVertex.class.getName());
    }
}
