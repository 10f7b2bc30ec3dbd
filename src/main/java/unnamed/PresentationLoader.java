package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the diagrams and presentations of a foreign XMI from its diagram interchange objects: a
 * diagram factory by the kind of diagram, and for each diagram element the builder whose
 * constructor takes the most specific type of the element's subject. Presentations whose ends
 * are missing are pending; those still pending when the diagram is registered are removed.
 */
public class PresentationLoader {
    /** ids of the presentations waiting for the presentations of their ends. */
    public static List pendingIds = new ArrayList();
    /** ids of the objects the load dropped. */
    public static List removedIds = new ArrayList();

    /** the builders of presentations from diagram elements, most specific last. */
    private static final String[] BUILDERS = {"RectElement", "PathElement", "UseCaseElement", "UsageElement"};

    /** The factory of the diagram kind, or null for a kind that is not read. */
    public static DiagramFactory findFactory(XMIRoseDiagramObject diagram) {
        // Without a diagram type, the diagram is not read.
        String type = diagram.getDiagramType();
        if (type == null) {
            return null;
        }
        // The test is a case-sensitive substring match, and "UseCase" is tested before "Class".
        if (type.indexOf("UseCase") != -1) {
            return new UseCaseDiagram(diagram);
        }
        if (type.indexOf("Class") != -1) {
            return new DiagramWriter(diagram);
        }
        return null;
    }

    /** Builds the presentations of the diagram's elements whose subjects were read. */
    public static List createPresentations(XMIRoseDiagramObject diagram, Map map) {
        // The registry is shared and static, so it is cleared so that one diagram never reuses
        // presentations built for another.
        PresentationRegistry.presentationsById.clear();
        List result = new ArrayList();
        for (Object o : diagram.getDiagramElements()) {
            XMIRoseDiagramElementObject element = (XMIRoseDiagramElementObject) o;
            // An element may already have been built earlier, when a relation needed it as an end.
            IUPresentation presentation = (IUPresentation) PresentationRegistry.presentationsById.get(element.getXmiId());
            if (presentation == null) {
                presentation = createPresentation(element, map);
            }
            // Elements that share a presentation still add it only once.
            if (presentation != null && !result.contains(presentation)) {
                result.add(presentation);
            }
        }
        return result;
    }

    /** Builds the presentation of one diagram element, or null when its subject has no builder. */
    static IUPresentation createPresentation(XMIRoseDiagramElementObject element, Map map) {
        // An element whose subject was not read is skipped, not reported.
        Object subject = map.get(element.getSubjectId());
        if (subject == null) {
            return null;
        }
        Constructor best = null;
        for (String name : BUILDERS) {
            try {
                for (Constructor c : Class.forName("unnamed." + name).getConstructors()) {
                    Class[] types = c.getParameterTypes();
                    // A constructor wins if it takes (subject type, diagram element) and its first
                    // parameter is the same as, or narrower than, the best so far. Ties go to the
                    // later entry in BUILDERS.
                    if (types.length == 2 && types[0].isInstance(subject)
                            && types[1] == XMIRoseDiagramElementObject.class
                            && (best == null || best.getParameterTypes()[0].isAssignableFrom(types[0]))) {
                        best = c;
                    }
                }
            } catch (ClassNotFoundException | LinkageError ex) {
                // builder not in this build
            }
        }
        if (best == null) {
            return null;
        }
        try {
            // A builder that throws ends up wrapped in the IllegalStateException below.
            Object builder = best.newInstance(subject, element);
            Method create = builder.getClass().getMethod("createPresentation", Map.class);
            return (IUPresentation) create.invoke(builder, map);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot build the presentation of " + element.getXmiId(), ex);
        }
    }

    /**
     * Hands the presentations of the diagram to the list of new objects, and marks as removed the
     * pending ones, whose ends were never found.
     */
    public static void registerPresentations(UDiagram diagram, Map map, List list) {
        for (Object o : diagram.getPresentations()) {
            IUPresentation p = (IUPresentation) o;
            // Pending presentations are recorded as removed and never handed on. Neither list is
            // cleared here.
            if (pendingIds.contains(p.getId())) {
                removedIds.add(p.getId());
            } else if (!list.contains(p)) {
                // Presentations already in the list are not added twice.
                list.add(p);
            }
        }
    }
}
