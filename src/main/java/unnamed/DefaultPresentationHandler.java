/*
 * Chooses and builds a writer by reflection. Each class named in one of the two lists is loaded
 * from this package. Among the public one-argument constructors whose parameter type the given
 * object is an instance of, the most specific one is called with that object. Presentations search
 * the presentation list and diagrams the diagram list, and the result is cast to the type the
 * caller expects. The lists are constants, so calls share no changing state.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The writers of this tool's own XMI: for a presentation, the handler whose constructor takes the
 * most specific type the presentation is; for a diagram, the matrix, table or plain diagram
 * writer.
 */
public class DefaultPresentationHandler extends PresentationHandler2 {
    private static final Logger log = LoggerFactory.getLogger(DefaultPresentationHandler.class);

    /** the presentation handlers, each with a constructor taking its presentation type. */
    static final String[] PRESENTATION_HANDLERS = {
        "ActionStatePresentationHandler", "ComponentBaseHandler", "ComponentInstancePresentationHandler", "ComponentPresentationHandler",
        "CompositeJomtPresentationHandler", "CompositeStatePresentationHandler",
        "ConnectorPresentationHandler", "ContainmentGroupPresentationHandler",
        "ContainmentPresentationHandler", "DecisionPresentationHandler", "DeepHistoryPresentationHandler",
        "DependencyPresentationHandler", "DurationConstraintPresentationHandler",
        "EntryPointPresentationHandler", "ExitPointPresentationHandler", "ExtendPresentationHandler",
        "FinalStatePresentationHandler", "ForkPresentationHandler", "FramePresentationHandler",
        "GeneralizationGroupPresentationHandler", "GeneralizationPresentationHandler",
        "GroupPresentationHandler", "HeaderCellPresentationHandler", "LinePresentationHandler",
        "ObjectClassPresentationHandler", "PackagePresentationHandler", "PartPresentationHandler",
        "PathPresentationHandler", "PolyLinePresentationHandler", "PortPresentationHandler",
        "PresentationHandler", "PseudoStatePresentationHandler", "QualifierBoxPresentationHandler",
        "RectPresentationHandler", "RequirementPresentationHandler", "ShallowHistoryPresentationHandler",
        "SimpleStatePresentationHandler", "StateInvariantPresentationHandler", "StatePresentationHandler",
        "StateVertexPresentationHandler", "StubStatePresentationHandler",
        "SubactivityStatePresentationHandler", "ImagePresentationXmi", "IncludePresentationXmi",
        "InitialStatePresentationXmi", "InputPinPresentationXmi", "MMBoundaryPresentationXmi",
        "MMEdgePresentationXmi", "MMLinkPresentationXmi", "MMTopicPresentationXmi", "TemplateBindingPresentationXmi",
        "TerminationPresentationXmi", "TestCasePresentationXmi", "TextPresentationXmi",
        "TimeConstraintPresentationXmi", "TransitionPresentationXmi", "UsagePresentationXmi",
        "UseCasePresentationXmi", "ValueCellPresentationXmi", "LinkPresentationIo",
        "MergePresentationIo", "MessageCLPresentationIo", "MessagePresentationIo", "ModelPresentationIo",
        "NodeInstancePresentationIo", "NodePresentationIo", "NoteAnchorPresentationIo",
        "NotePresentationIo",
    };

    /** the diagram writers. */
    static final String[] DIAGRAM_HANDLERS = {"MatrixDiagramIo", "ModelElementTableIo", "MindMapDiagramIo", "StateChartDiagramIo", "DiagramIo"};

    @Override
    public XmiElement getPresentationHandler(IUPresentation presentation) {
        // When no constructor fits, null passes through the cast, so callers must handle a missing
        // writer.
        return (XmiElement) create(PRESENTATION_HANDLERS, presentation);
    }

    @Override
    public PresentationEventWriter getDiagramHandler(UDiagram diagram) {
        return (PresentationEventWriter) create(DIAGRAM_HANDLERS, diagram);
    }

    /**
     * Creates the handler, among the named classes, whose one-argument constructor takes the most
     * specific type the object is; null when none takes it.
     */
    static Object create(String[] classNames, Object object) {
        // Holds the constructor with the most specific matching parameter type found so far,
        // across all listed classes.
        Constructor best = null;
        for (String name : classNames) {
            Class clazz;
            try {
                // Names are resolved in this package. A name with no class, or one whose class
                // fails to load or link, is skipped rather than ending the search.
                clazz = Class.forName("unnamed." + name);
            } catch (ClassNotFoundException | LinkageError ex) {
                continue;
            }
            // Abstract classes are skipped because their constructors cannot be invoked.
            if (Modifier.isAbstract(clazz.getModifiers())) {
                continue;
            }
            for (Constructor c : clazz.getConstructors()) {
                Class[] types = c.getParameterTypes();
                // A constructor fits when it takes one parameter, not Object, that the object is
                // an instance of. It replaces the current best only if its type is a strict
                // subtype of the best's type. For example, with fitting constructors taking A and
                // its subtype B, B wins whichever comes first. A later one taking A again, or an
                // unrelated type C, leaves the earlier choice in place.
                if (types.length == 1 && types[0] != Object.class && types[0].isInstance(object)
                        && (best == null || best.getParameterTypes()[0].isAssignableFrom(types[0])
                                && best.getParameterTypes()[0] != types[0])) {
                    best = c;
                }
            }
        }
        // Finding no fit is only logged at debug level and reported as null, not as an error.
        if (best == null) {
            log.debug("no handler for {}", object);
            return null;
        }
        try {
            // Any failure to instantiate, including an exception thrown by the constructor itself,
            // becomes an IllegalStateException naming the class.
            return best.newInstance(object);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot create " + best.getName(), ex);
        }
    }
}
