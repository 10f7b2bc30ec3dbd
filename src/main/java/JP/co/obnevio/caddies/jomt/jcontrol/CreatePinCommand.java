package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

/**
 * Makes a pin: an object node on the border of an action, marked as an input or an output pin
 * by the tagged value {@link #getTypeKey()} = "true" (TaggedValueUtil.isInputPin / isOutputPin),
 * whose presentation hangs on the action's presentation (its first server).
 * <p>
 * Everything else (the model, the label, the size, the transaction that a failure aborts) is
 * done as for any object node by CreateObjectFlowStateCommand.
 */
public abstract class CreatePinCommand extends CreateObjectFlowStateCommand {

    private ILabelPresentation owner;

    /** The presentation of the action the pin belongs to. */
    public void setOwnerPresentation(ILabelPresentation owner) {
        this.owner = owner;
    }

    public ILabelPresentation getOwnerPresentation() {
        return owner;
    }

    /** The tagged value that marks the kind of pin, given by each subclass. */
    protected abstract String getTypeKey();

    /**
     * Marks the object node as a pin when a key is given and hangs its presentation on the
     * action's presentation. Both steps run inside the transaction of
     * CreateObjectFlowStateCommand.
     */
    @Override
    protected UObjectFlowState createObjectFlowState(SimpleObjectFlowState nobj) {
        UObjectFlowState pin = super.createObjectFlowState(nobj);
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        String key = getTypeKey();
        // With a null key the node stays a plain object node, with no pin marking.
        if (key != null) {
            new SimpleModelElement(doc, pin).addTaggedValue(key, "true");
        }
        // Without an owner or a presentation, the pin is made but is not attached to any action's
        // shape.
        if (owner != null && presentation != null) {
            EntityStore.recordChange(owner);
            EntityStore.recordChange(presentation);
            // Index 0 makes the action the first server, which is where the pin's owner is looked
            // for.
            presentation.addServer(owner, 0);
        }
        return pin;
    }
}
