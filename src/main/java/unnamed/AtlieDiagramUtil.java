package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * The kinds of the business-process (atlie) diagrams: a diagram of such a kind is a plain UML
 * diagram that carries a tagged value named after its kind, set to "true" (as a flowchart
 * carries "jude.flowchart").
 */
public class AtlieDiagramUtil {

    public static final String ACTIVITY_CLASS_DIAGRAM = "jude.atlie.activity_class_diagram";

    public static final String PROCESS_DIAGRAM = "jude.atlie.process_diagram";

    /** The kinds of the elements of a process diagram, carried as tagged values as the diagrams' kinds are. */
    public static final String SUB_PROCESS = "jude.atlie.sub_process";

    public static final String REPORT = "jude.atlie.report";

    public static final String ACTION = "jude.atlie.action";

    public static final String TRANSITION_ACTION = "jude.atlie.transition_action";

    private AtlieDiagramUtil() {
    }

    /** A class diagram of the activities' classes. */
    public static boolean isActivityClassDiagram(UDiagram diagram) {
        return hasKind(diagram, ACTIVITY_CLASS_DIAGRAM);
    }

    /** An activity diagram of a business process. */
    public static boolean isProcessDiagram(UDiagram diagram) {
        return hasKind(diagram, PROCESS_DIAGRAM);
    }

    /** An action state that runs a sub process: its base (AtlieElementUtil) is the process's classifier. */
    public static boolean isSubProcessElement(UModelElement element) {
        // The tag alone is not enough: the element must also be an action state, and the same
        // holds below for reports and actions.
        return element instanceof UActionState && hasTag(element, SUB_PROCESS);
    }

    /** An action state that makes a report: its base (AtlieElementUtil) is the report's classifier. */
    public static boolean isReportElement(UModelElement element) {
        return element instanceof UActionState && hasTag(element, REPORT);
    }

    /** An action state that calls an operation: its base (AtlieElementUtil) is that operation. */
    public static boolean isActionStateElement(UModelElement element) {
        return element instanceof UActionState && hasTag(element, ACTION);
    }

    /** A transition that carries data between actions, shown by its note (AtlieTransitionUtil). */
    public static boolean isTransitionAction(UModelElement element) {
        // A transition counts only when it carries the tag; the note alone does not make it one.
        return element instanceof UTransition && hasTag(element, TRANSITION_ACTION);
    }

    /**
     * Also used by AtlieElementUtil on dependencies; unlike hasKind it does not check for null, so
     * element must not be null.
     */
    static boolean hasTag(UModelElement element, String kind) {
        UTaggedValue tag = element.getTaggedValue(kind);
        // Only the exact body "true" counts: "TRUE", "yes", a missing value or a null body all
        // read as false.
        return tag != null && tag.getValue() != null && "true".equals(tag.getValue().getBody());
    }

    static boolean hasKind(UDiagram diagram, String kind) {
        // A null diagram is of no kind.
        if (diagram == null) {
            return false;
        }
        UTaggedValue tag = diagram.getTaggedValue(kind);
        return tag != null && tag.getValue() != null && "true".equals(tag.getValue().getBody());
    }
}
