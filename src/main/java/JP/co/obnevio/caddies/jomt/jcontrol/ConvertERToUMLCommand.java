/*
 * Sets up the batch conversion for the ER-to-UML direction: it accepts only ER diagrams and ER
 * entities and builds an EntityConverter with the logical-name and diagram-creation flags.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class ConvertERToUMLCommand extends ConvertCommand {

    private boolean useLogicalName;

    /**
     * Both flags start false, so without the setters the converter gets no logical names and no
     * diagram creation.
     */
    private boolean createDiagram = false;

    public ConvertERToUMLCommand() {

    }

    public void setLogicalName(boolean logicalName) {
        useLogicalName = logicalName;
    }

    public void setCreateDiagram(boolean createDiagram) {
        this.createDiagram = createDiagram;
    }

    @Override
    protected ConversionTask createConverter(
            EntityStore entityStore, UNamespace namespace, boolean includeSubtypes) {
        return new EntityConverter(entityStore, namespace, useLogicalName, createDiagram, includeSubtypes);
    }

    @Override
    protected boolean isConvertible(Object obj) {
        if (obj instanceof UERDiagram) {
            return true;
        }
        else if (obj instanceof EREntity) {
            return true;
        }
        return false;
    }

}
