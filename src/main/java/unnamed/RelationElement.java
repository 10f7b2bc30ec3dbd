/*
 * Handles the dependency presentation of an XMI diagram element. The first constructor wraps an
 * existing presentation for writing. The second keeps a usage and its diagram element for reading,
 * and createPresentation then builds the presentation from them. Linking adds the presentation of
 * each end of the model as a server. At the first end that has no presentation, the presentation's
 * id is recorded as pending.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

/**
 * A diagram element of the XMI for Rose that stands for a dependency: on import its presentation
 * links the presentations of the client and the supplier, and waits (pending) while one has none.
 */
public class RelationElement extends AbstractDiagramElement {

    public RelationElement(IUsagePresentation presentation) {
        super(presentation);
    }

    public RelationElement(UUsage usage, XMIRoseDiagramElementObject diagramElement) {
        this.model = usage;
        this.diagramElement = diagramElement;
    }

    @Override
    protected void addAttributes(AttributesImpl attributes) {
        // Only the presentation's id is written for this element.
        XmiWriter.addAttribute(attributes, "xmi.id", presentation.getId());
    }

    @Override
    public IUPresentation createPresentation(Map map) {
        // Kept before linking, because linkPresentation looks the ends up while the map is being
        // filled.
        presentationMap = map;
        presentation = new DependencyPresentation();
        linkPresentation();
        return presentation;
    }

    @Override
    public void linkPresentation() {
        super.linkPresentation();
        // The ends are linked in order. If the client is found and the supplier is not, one server
        // is added, the id is marked pending and any later ends are skipped.
        for (Object end : PresentationElement.ends(model)) {
            IJomtPresentation server = findPresentation((UModelElement) end);
            if (server == null) {
                PresentationLoader.pendingIds.add(presentation.getId());
                return;
            }
            presentation.addServer(server);
        }
    }
}
