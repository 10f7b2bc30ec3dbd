package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;

/**
 * What kind of diagram or presentation something is, as the activity-like diagrams need it: a
 * data flow diagram ("DataFlow Diagram") and a flowchart ("FlowChart Diagram") are activity
 * diagrams with a notation of their own. A data flow diagram may detail a process of another
 * one: that other is its parent.
 */
public class PresentationUtil3 {

    public static final String DATA_FLOW_DIAGRAM = "DataFlow Diagram";

    public static final String FLOW_CHART_DIAGRAM = "FlowChart Diagram";

    static boolean isType(Object diagram, String type) {
        return diagram instanceof UDiagram && type.equals(((UDiagram) diagram).getDiagramType());
    }

    /** An activity diagram tagged as a data flow diagram (as CreateDataFlowDiagramFromPrj makes it). */
    public static boolean isDataFlowDiagram(Object diagram) {
        if (!(diagram instanceof UActivityDiagram)) {
            return false;
        }
        JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue tag =
            ((UActivityDiagram) diagram).getTaggedValue("jude.dfd.diagram");
        return tag != null && "true".equals(tag.getValue().getBody());
    }

    public static boolean isAlternateActivityDiagram(UDiagram diagram) {
        return com.fenralia.judebiz.model.BizDiagramChecker.isFlowChartDiagram(diagram);
    }

    /** An activity diagram drawn in another notation: a data flow diagram or a flowchart. */
    public static boolean isSpecialActivityDiagram(UDiagram diagram) {
        return isDataFlowDiagram(diagram) || isAlternateActivityDiagram(diagram);
    }

    /** The diagrams drawn in a simple notation of their own. */
    public static boolean isSimpleNotation(UDiagram diagram) {
        return isSpecialActivityDiagram(diagram);
    }

    public static boolean isDataStoreSupported(UDiagram diagram) {
        return isDataFlowDiagram(diagram);
    }

    /** An activity diagram whose final nodes stand as anchors (a flowchart's terminators). */
    public static boolean isAnchorDiagram(UDiagram diagram) {
        return isAlternateActivityDiagram(diagram);
    }

    /** The diagrams whose elements can be converted to UML (ER and data flow diagrams). */
    public static boolean isConvertibleDiagram(UDiagram diagram) {
        return isERDiagram(diagram) || isDataFlowDiagram(diagram);
    }

    public static boolean isERDiagram(UDiagram diagram) {
        return diagram instanceof UERDiagram || isType(diagram, "ER Diagram");
    }

    public static boolean isReadOnly(UDiagram diagram) {
        return TaggedValueUtil.isReadOnly(diagram);
    }

    /** A process or a data flow of a data flow diagram. */
    public static boolean isDataFlowPresentation(IUPresentation presentation) {
        UModelElement m = presentation.getModel();
        return m != null && (TaggedValueUtil.isDataflow(m) || TaggedValueUtil.isProcessBox(m)
                || TaggedValueUtil.isDatastoreElement(m) || TaggedValueUtil.isExternalEntityElement(m));
    }

    public static boolean isProcessPresentation(IJomtPresentation presentation) {
        return presentation.getModel() != null && TaggedValueUtil.isProcessBox(presentation.getModel());
    }

    /** An element of a business flow: a process shown on a flowchart. */
    public static boolean isBFDElement(UElement element) {
        if (!(element instanceof UModelElement)) {
            return false;
        }
        for (Iterator it = ((UModelElement) element).getPresentations().iterator(); it.hasNext();) {
            if (isAlternateActivityDiagram(((IUPresentation) it.next()).getDiagram())) {
                return true;
            }
        }
        return false;
    }

    /** A process drawn without the offsets round its name (on a data flow diagram). */
    public static boolean isCompact(ILabelPresentation presentation) {
        return isDataFlowDiagram(presentation.getDiagram());
    }

    /** A flow drawn in UML 2 notation: on the special activity diagrams. */
    public static boolean isUml2Notation(ITransitionPresentation presentation) {
        return isSpecialActivityDiagram(presentation.getDiagram());
    }

    /** The diagram that shows the process this data flow diagram details; null for none. */
    public static UModelElement getParentDiagram(UActivityDiagram diagram) {
        if (diagram.getActivityGraph() == null) {
            return null;
        }
        for (Iterator it = diagram.getActivityGraph().getSubmahinceInvs().iterator(); it.hasNext();) {
            UModelElement process = (UModelElement) it.next();
            for (Iterator ps = process.getPresentations().iterator(); ps.hasNext();) {
                UDiagram d = ((IUPresentation) ps.next()).getDiagram();
                if (d != null && d != diagram) {
                    return d;
                }
            }
        }
        return null;
    }

    public static boolean hasOwnerDiagram(UActivityDiagram diagram) {
        return getParentDiagram(diagram) != null;
    }

    public static UStateChartDiagram getOwnerDiagram(UActivityDiagram diagram) {
        UModelElement parent = getParentDiagram(diagram);
        return parent instanceof UStateChartDiagram ? (UStateChartDiagram) parent : null;
    }
}
