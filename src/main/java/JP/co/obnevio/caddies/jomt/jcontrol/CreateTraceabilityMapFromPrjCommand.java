package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Creates the traceability map of a package or classifier (ShowTraceabilityViewCommand): a mind
 * map owned by the element, tagged jude.traceability_map, referring to the element by its id
 * (refer.id) and showing dependencies and hyperlinks both ways, two topic levels deep. The
 * topics are built by the caller.
 */
public class CreateTraceabilityMapFromPrjCommand extends CreateMindMapDiagramFromPrjCommand {

    /** The element the map is made for (its owner unless the element can own no diagram). */
    private UModelElement target;

    public void setTargetElement(UModelElement element) {
        this.target = element;
        // The target also becomes the model element passed to the inherited creation.
        setModelElement(element);
    }

    public void setOpenEditor(boolean flag) {
        setAutoOpen(flag);
    }

    public UMindMapDiagram getCreatedDiagram() {
        return (UMindMapDiagram) getDiagram();
    }

    @Override
    protected UDiagram createDiagramFor(EntityStore doc, UModelElement newElem) {
        UDiagram map = super.createDiagramFor(doc, newElem);
        // The cast requires the superclass to have created a mind map.
        new SimpleMindMapDiagram(doc, (UMindMapDiagram) map).setTaggedValue("jude.traceability_map", "true");
        // Falls back to the new element when no target was set.
        map.addStyleMap("refer.id", (target != null ? target : newElem).getId());
        map.addStyleMap("req.show.topic.hierarchy", "2");
        // All five display options are switched on with the string "true".
        String[] shown = { "req.show.depend.to", "req.show.depend.by", "req.show.hyperlink.to",
                "req.show.hyperlink.by", "req.show.diagram" };
        for (int i = 0; i < shown.length; i++) {
            map.addStyleMap(shown[i], "true");
        }
        return map;
    }
}
