package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.IOException;
import java.util.Map;

/**
 * Builds the diagram described by a diagram interchange object of a foreign XMI document, from
 * the objects read by id.
 */
public abstract class DiagramFactory {

    /**
     * map holds the objects read so far, keyed by id, from which references are resolved.
     */
    public abstract UDiagram createDiagram(Map map) throws IOException;
}
