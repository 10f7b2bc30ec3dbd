package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

import org.xml.sax.SAXException;

/**
 * Writer of a statechart: a diagram written under its own name, so that it is read back as a
 * statechart, with a reference to its state machine.
 */
public class StateChartDiagramIo extends DiagramIo {
    private final UStateChartDiagram diagram;

    public StateChartDiagramIo(UStateChartDiagram content) {
        super(content);
        diagram = content;
        elementName = "StateChartDiagram";
    }

    public static void registerRules() {
        registerRules("StateChartDiagram", UStateChartDiagramImp.class);
        XmlDigester.addSetNext("!*/StateChartDiagram.stateMachine/?", "setStateMachine", UStateMachine.class.getName());
    }

    @Override
    public void writeSubElements() throws SAXException {
        super.writeSubElements();
        if (diagram.getStateMachine() != null) {
            xmiWriter.startElement(NS, "StateChartDiagram.stateMachine");
            ClassNameRules.writeReference(diagram.getStateMachine(), "StateMachine");
            xmiWriter.endElement(NS, "StateChartDiagram.stateMachine");
        }
    }
}
