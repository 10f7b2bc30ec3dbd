package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.io.Serializable;

/**
 * A reference from a project to an element of a model that another project file holds.
 */
public class ModelReference implements Serializable {

    /**
     * Kept fixed so that serialized references stay readable.
     */
    static final long serialVersionUID = -4413036389706232213L;

    private final UModel model;

    private final UElement target;

    /**
     * Both fields are set once here and never change; neither is checked for null.
     */
    public ModelReference(UModel model, UElement target) {
        this.model = model;
        this.target = target;
    }

    public UModel getModel() {
        return model;
    }

    public UElement getTarget() {
        return target;
    }
}
