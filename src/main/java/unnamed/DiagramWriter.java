package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.io.IOException;
import java.util.Map;

/**
 * Builds a diagram from a diagram interchange object: its id, name and owner, looked up among the
 * objects read by id; a class diagram unless a subclass builds another kind. A diagram whose owner
 * was not read cannot be built.
 */
public class DiagramWriter extends DiagramFactory {
    /** the objects read, by id. */
    public Map elementMap = null;
    /** the diagram interchange object. */
    protected XMIRoseDiagramObject diagramObject;

    public DiagramWriter(XMIRoseDiagramObject diagramObject) {
        this.diagramObject = diagramObject;
    }

    @Override
    public UDiagram createDiagram(Map map) throws IOException {
        // Stored before the owner check, so that populate, which reads this field, sees the same
        // map.
        this.elementMap = map;
        // Fails before anything is built, so no diagram is ever made here without an owner.
        if (!(map.get(diagramObject.getOwnerId()) instanceof UNamespace)) {
            throw new IOException("no owner " + diagramObject.getOwnerId() + " for diagram "
                    + diagramObject.getXmiId());
        }
        UDiagram diagram = new UDiagramImp();
        diagram.setDiagramType("Class Diagram");
        populate(diagram);
        return diagram;
    }

    /**
     * Gives the diagram the id and name of the interchange object and puts it in its owner, when
     * the owner was read.
     */
    public void populate(UDiagram diagram) {
        diagram.setId(diagramObject.getXmiId());
        diagram.setNameString(diagramObject.getName());
        // Checked again because populate is public and may run with a map that lacks the owner.
        // The diagram is then left without one.
        Object owner = elementMap.get(diagramObject.getOwnerId());
        if (owner instanceof UNamespace) {
            ((UNamespace) owner).addOwnedElement(diagram);
        }
    }
}
