/*
 * Rebuilds a use case diagram on import. createDiagram stores the element map, creates an empty
 * diagram typed as a use case diagram, and lets the inherited populate fill it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.io.IOException;
import java.util.Map;

public class UseCaseDiagram extends DiagramWriter {

    /**
     * constructor.
     * @param diagramObject diagramObject.
     */
    public UseCaseDiagram(XMIRoseDiagramObject diagramObject) {
        super(diagramObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UDiagram createDiagram(Map map) throws IOException {
        // Kept in the inherited elementMap field before populate runs.
        this.elementMap = map;
        UDiagram diagram = new UDiagramImp();
        diagram.setDiagramType("UseCase Diagram");
        populate(diagram);
        return diagram;
    }

}
