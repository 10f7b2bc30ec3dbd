/*
 * Handles a usage relationship's presentation in both directions. On export it writes under the
 * style name RealizeRelation; on import, createPresentation makes a UsagePresentation and links it
 * through the inherited linkPresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.Map;

public class UsageElement extends RelationElement {

    private IUsagePresentation usagePresentation;

    /**
     * for exporter.
     * @param presentation presentation to write out.
     */
    public UsageElement(IUsagePresentation presentation) {
        super(presentation);
        // This is assigned after super(...), so it overrides any style name the superclass
        // constructors set. flush writes it before the style entries, joined by a colon.
        this.styleName = "RealizeRelation";
        this.usagePresentation = presentation;
    }

    /**
     * for importer.
     * @param modelElement model.
     * @param diagramElement diagram.
     */
    public UsageElement(UUsage modelElement, XMIRoseDiagramElementObject diagramElement) {
        super(modelElement, diagramElement);
    }

    /**
     * convert to IUPresentation.
     * @see AbstractDiagramElement#createPresentation(java.util.Map)
     */
    @Override
    public IUPresentation createPresentation(Map map) {
        // saving Map.
        this.presentationMap = map;

        // getting presentation.
        this.presentation = new UsagePresentation();

        // The map is stored first because findPresentationIn later loads missing presentations
        // through presentationMap.
        this.linkPresentation();
        return this.presentation;

    }

}
