package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import unnamed.XmiDigester;

/**
 * Registers Digester rules that build an XMIRoseDiagramObject for each Diagram element and an
 * XMIRoseDiagramElementObject for each DiagramElement. The rules copy named XML attributes onto
 * their setter properties. They also link the two both ways: the diagram gains each element and
 * each element gets its diagram. Matching is namespace-aware and limited to one rule namespace
 * URI.
 */
public class XMIRoseDigesterRules extends XmiDigester {
    public XMIRoseDigesterRules()	throws ParserConfigurationException, SAXException,
    								FactoryConfigurationError {
        super();
    }
    
    @Override
    protected void addRules() {
        digester.setNamespaceAware(true);
        // Set before any rule is added, so every rule below applies only to elements in this
        // namespace.
        digester.setRuleNamespaceURI("org.omg.xmi.namespace.UML");

        digester.addObjectCreate("!*/Diagram", XMIRoseDiagramObject.class);
        // Attribute names map onto property names, such as "xmi.id" to xmiId and "owner" to
        // ownerId.
        digester.addSetProperties( "!*/Diagram", "xmi.id", "xmiId" );
        digester.addSetProperties( "!*/Diagram", "name", "name" );
        digester.addSetProperties( "!*/Diagram", "toolName", "toolName" );
        digester.addSetProperties( "!*/Diagram", "diagramType", "diagramType" );
        digester.addSetProperties( "!*/Diagram", "style", "style" );
        digester.addSetProperties( "!*/Diagram", "owner", "ownerId" );
        digester.addSetProperties( "!*/Diagram", "version", "version" );
        
        // Calls addDiagramElement on the diagram with each element found under Diagram.element.
        digester.addSetNext("!*/Diagram/Diagram.element/?", "addDiagramElement", 
						XMIRoseDiagramElementObject.class.getName());

        digester.addObjectCreate("!*/DiagramElement", XMIRoseDiagramElementObject.class);
        digester.addSetProperties("!*/DiagramElement", "xmi.id", "xmiId");
        // The geometry attribute goes through setGeometry, so the center-to-corner conversion runs
        // during parsing.
        digester.addSetProperties("!*/DiagramElement", "geometry", "geometry");
        digester.addSetProperties("!*/DiagramElement", "style", "style");
        digester.addSetProperties("!*/DiagramElement", "subject", "subjectId");
        
        // Registered on the same pattern as the setNext rule, so each element is also given its
        // parent diagram through setDiagram.
        digester.addSetParent("!*/Diagram/Diagram.element/?", "setDiagram", 
						XMIRoseDiagramObject.class.getName());

    }
}
