/*
 * Maps the current view item's diagram to a resource key naming a conversion kind, by comparing
 * the diagram type string against a fixed chain of names. Class and activity diagrams are split
 * further by helper checks into activity-class, flowchart, dataflow or plain variants. A type not
 * in the chain yields an empty string instead of a key, so callers must treat "" as no supported
 * kind. The class holds no state, and every call reads the current item from
 * AppContext.viewManager again.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.model.BizDiagramChecker;

import unnamed.AtlieDiagramUtil;

/**
 * 現在のダイアグラムの種類に対応する変換種類のリソースキーを求める
 */
public class MMTopicUMLConverter {

    public MMTopicUMLConverter() {
        
    }
    
    public String getKindKey() {
        // The diagram comes from whichever view item is current at call time, so the result
        // follows the user's active view; this assumes a current item with a diagram exists.
        UDiagram diagram = AppContext.viewManager.getCurrentItem().getDiagram();
        String uml2KindName = diagram.getDiagramType();
        // Matching uses equals, so it is exact and case-sensitive; a type string with different
        // case or spacing falls through to the empty result.
        if (uml2KindName.equals("Class Diagram")) {
            // The activity-class check runs before the general class key, so a class diagram it
            // accepts gets the activity_class key instead.
            if (AtlieDiagramUtil.isActivityClassDiagram(AppContext.viewManager.getCurrentItem().getDiagram())) {
                return "ui.mindmap_topic_uml_convert.kind.activity_class";
            }
            return "ui.mindmap_topic_uml_convert.kind.class";
        } else if (uml2KindName.equals("UseCase Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.usecase";
        } else if (uml2KindName.equals("Activity Diagram")) {
            UDiagram d = AppContext.viewManager.getCurrentItem().getDiagram();
            // Order decides overlaps: a diagram passing the flowchart check returns flowchart even
            // if it would also pass the data flow check, and only diagrams failing both get the
            // plain activity key.
            if (BizDiagramChecker.isFlowChartDiagram(d)) {
                return "ui.mindmap_topic_uml_convert.kind.flowchart";
            } else if (PresentationUtil.isDataFlowDiagram(d)) {
                return "ui.mindmap_topic_uml_convert.kind.dataflow";
            } else {
                return "ui.mindmap_topic_uml_convert.kind.activity";
            }
        } else if (uml2KindName.equals("StateChart Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.statechart";
        } else if (uml2KindName.equals("Sequence Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.sequence";
        } else if (uml2KindName.equals("Collaboration Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.collabo";
        } else if (uml2KindName.equals("Component Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.component";
        } else if (uml2KindName.equals("Deployment Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.deployment";
        } else if (uml2KindName.equals("CompositeStructure Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.composite_structure";
        } else if (uml2KindName.equals("ER Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.er";
        } else if (uml2KindName.equals("Requirement Diagram")) {
            return "ui.mindmap_topic_uml_convert.kind.requirement";
        }

        // Reached for any type string not listed above; the empty string signals that no
        // conversion kind applies.
        return "";
    }
}
