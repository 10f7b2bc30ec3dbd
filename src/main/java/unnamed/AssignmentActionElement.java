/*
 * Writes a UAssignmentAction as an AssignmentAction element, with attributes and children
 * inherited unchanged from the Action writer. It registers the matching read rules: object
 * creation, the base rules, and the shared Action attribute mappings under the AssignmentAction
 * name.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAssignmentAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAssignmentActionImp;

/**
 * AssignmentActionエレメントライタークラス．
 */
public class AssignmentActionElement extends ActionElement {

    private UAssignmentAction assignmentAction;

    /**
     * AssignmentActionエレメントライタークラスのインスタンスを構築します．
     *
     * @param assignmentAction
     */
    public AssignmentActionElement(UAssignmentAction assignmentAction) {
        super(assignmentAction);
        this.assignmentAction = assignmentAction;
        // Replaces the Action name that the superclass constructor set.
        elementName = "AssignmentAction";
    }

    /**
     * AssignmentActionエレメントルールを登録します．
     */
    public static void registerRules3() {
        // AssignmentAction
        XmlDigester.addObjectCreate("!*/AssignmentAction",
                UAssignmentActionImp.class);

        // 基底クラス登録
        BaseElement.registerBaseRules("AssignmentAction");
        // 基底クラスのプロパティー登録
        ActionElement.registerPropertyRules("AssignmentAction");
    }
}
