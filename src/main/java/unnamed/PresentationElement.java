/*
 * Converts between presentations and Rose XMI diagram elements. On export, it writes a
 * presentation's id and its location, offset and multiplied by 3. On import, it builds a
 * presentation whose type depends on the subject's kind. A subject with no ends is placed at the
 * element's start point, divided by 3. A relationship is linked to the presentations of its ends,
 * and the presentation's id is marked pending when an end has none yet.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

/**
 * A diagram element of the XMI for Rose. On export it gives the geometry of its presentation (the
 * location, scaled by 3); on import it builds the presentation of its subject: a box placed at
 * the element's start point, or a link between the presentations of the relationship's ends,
 * which waits (pending) while an end has none.
 */
public class PresentationElement extends AbstractDiagramElement {
    /** factor between model and written coordinates. */
    private static final double SCALE = 3.0;

    /**
     * Export side: wraps an existing presentation.
     */
    public PresentationElement(IUPresentation presentation) {
        super(presentation);
    }

    /**
     * Import side: remembers the subject and its diagram element until createPresentation is
     * called.
     */
    public PresentationElement(UModelElement model, XMIRoseDiagramElementObject diagramElement) {
        this.model = model;
        this.diagramElement = diagramElement;
    }

    @Override
    protected void addAttributes(AttributesImpl attributes) {
        XmiWriter.addAttribute(attributes, "xmi.id", presentation.getId());
    }

    @Override
    protected String getGeometry() {
        Pnt2d location = presentation.getLocation();
        // Without a location, the geometry is written as an empty string.
        if (location == null) {
            return "";
        }
        // Each coordinate is offset, multiplied by 3 and truncated. For example, location (10.5,
        // 20) with zero offsets gives "31, 60,".
        return (int) ((location.getX() + offsetX) * SCALE) + ", " + (int) ((location.getY() + offsetY) * SCALE) + ",";
    }

    /** The location the diagram element gives, in model coordinates. */
    protected Pnt2d getStartPoint() {
        // Reverses the export scale, so a start point of (300, 150) becomes (100, 50).
        return new Pnt2d(diagramElement.getStartX() / SCALE, diagramElement.getStartY() / SCALE);
    }

    @Override
    public IUPresentation createPresentation(Map map) {
        // The map is kept before linking, so that the ends' presentations can be looked up in it.
        presentationMap = map;
        // The three relationship kinds are tested before UClassifier. Any other subject becomes a
        // plain rectangle.
        if (model instanceof UGeneralization) {
            presentation = new GeneralizationPresentation();
        } else if (model instanceof UDependency) {
            presentation = new DependencyPresentation();
        } else if (model instanceof UAssociation) {
            presentation = new AssociationPresentation();
        } else if (model instanceof UClassifier) {
            presentation = new ClassifierPresentation();
        } else {
            presentation = new RectPresentation();
        }
        linkPresentation();
        return presentation;
    }

    @Override
    public void linkPresentation() {
        super.linkPresentation();
        List ends = ends(model);
        // No ends means a box rather than a link, so it is placed at the start point instead of
        // being attached.
        if (ends.isEmpty()) {
            presentation.setLocation(getStartPoint());
            return;
        }
        for (Object end : ends) {
            // Ends are attached as servers in the order that ends() returns them. The first end
            // without a presentation marks this presentation pending and stops, which leaves any
            // servers already added in place.
            IJomtPresentation server = end instanceof UModelElement ? findPresentation((UModelElement) end) : null;
            if (server == null) {
                PresentationLoader.pendingIds.add(presentation.getId());
                return;
            }
            presentation.addServer(server);
        }
    }

    /** The elements a relationship links, in the order of its presentation's servers. */
    static List ends(UModelElement model) {
        // A generalization gives subtype then supertype. An association gives the type of each
        // connection in order. Any other subject gives an empty list.
        List ends = new ArrayList();
        if (model instanceof UGeneralization) {
            ends.add(((UGeneralization) model).getSubtype());
            ends.add(((UGeneralization) model).getSupertype());
        } else if (model instanceof UDependency) {
            UDependency dependency = (UDependency) model;
            // A dependency missing either a client or a supplier yields no ends, and is then
            // handled like a box. Otherwise only the first supplier and the first client are used,
            // supplier first.
            if (!dependency.getClient().isEmpty() && !dependency.getSupplier().isEmpty()) {
                ends.add(dependency.getSupplier().get(0));
                ends.add(dependency.getClient().get(0));
            }
        } else if (model instanceof UAssociation) {
            for (Object end : ((UAssociation) model).getConnections()) {
                ends.add(((UAssociationEnd) end).getType());
            }
        }
        return ends;
    }
}
