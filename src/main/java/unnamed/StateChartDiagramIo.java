package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

import org.xml.sax.SAXException;

/**
 * Writer of a statechart or an activity diagram: a diagram written under its own name, so that it
 * is read back as the same kind, with a reference to its state machine (activity graph).
 */
public class StateChartDiagramIo extends DiagramIo {
    private final UStateChartDiagram diagram;

    public StateChartDiagramIo(UStateChartDiagram content) {
        super(content);
        diagram = content;
        // An activity diagram is also a statechart diagram, so the instanceof test picks the name;
        // under the wrong name it would be read back as the other kind.
        elementName = content instanceof UActivityDiagram ? "ActivityDiagram" : "StateChartDiagram";
    }

    public static void registerRules() {
        registerRules("StateChartDiagram", UStateChartDiagramImp.class);
        registerRules("ActivityDiagram", UActivityDiagramImp.class);
        // Each name needs its own rule because the reference element is prefixed with the
        // diagram's element name.
        XmlDigester.addSetNext("!*/StateChartDiagram.stateMachine/?", "setStateMachine", UStateMachine.class.getName());
        XmlDigester.addSetNext("!*/ActivityDiagram.stateMachine/?", "setStateMachine", UStateMachine.class.getName());
    }

    @Override
    public void writeSubElements() throws SAXException {
        super.writeSubElements();
        // A diagram without a state machine writes no stateMachine element.
        if (diagram.getStateMachine() != null) {
            xmiWriter.startElement(NS, elementName + ".stateMachine");
            ClassNameRules.writeReference(diagram.getStateMachine(), "StateMachine");
            xmiWriter.endElement(NS, elementName + ".stateMachine");
        }
    }
}
