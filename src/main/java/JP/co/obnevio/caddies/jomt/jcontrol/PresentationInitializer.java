package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ColorSettings;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramColorResolver;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentationSetting;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Sets up a new presentation before a create command puts it on a diagram: a node takes the
 * body colour that the colour settings give its kind (class, requirement, use case, entity, ...),
 * as its class type and notation stand when it is initialized. An object takes the colour of an
 * object on a communication diagram when ObjectPresentationSetting was turned on for it (the
 * setting is used up), else that of a sequence diagram lifeline.
 */
public class PresentationInitializer {

    private PresentationInitializer() {
    }

    public static void initialize(IJomtPresentation presentation) {
        // Objects are tested first because they follow their own colour rule. The cast assumes
        // every object presentation is also a rect presentation.
        if (presentation instanceof IObjectPresentation) {
            // The setting lasts for one creation only. It is read and then switched off, so the
            // next object gets the sequence lifeline colour unless the setting is turned on again.
            boolean asObject = ObjectPresentationSetting.isEnabled();
            ObjectPresentationSetting.setEnabled(false);
            ((IRectPresentation) presentation).setBodyColor(
                    ColorSettings.getColor(asObject ? "uml.color.com_lifeline" : "uml.color.seq_lifeline"));
        } else if (presentation instanceof IRectPresentation) {
            IRectPresentation node = (IRectPresentation) presentation;
            // The colour comes from the node's class type and notation as they are at this call.
            node.setBodyColor(DiagramColorResolver.getPresentationColor(node));
        }
    }

    /**
     * Sets up a presentation that is put on the given diagram. The defaults of the kinds do not
     * depend on the diagram yet, so this is {@link #initialize(IJomtPresentation)}.
     */
    public static void initializeForDiagram(UDiagram diagram, IJomtPresentation presentation) {
        // The diagram is not used; every kind gets the same defaults on any diagram.
        initialize(presentation);
    }
}
