/*
 * Writes a UCallAction as a CallAction element using only what the Action writer provides. It
 * registers read rules that create the object, apply the base rules, and map the shared Action
 * attributes under the CallAction name.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCallAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCallActionImp;

/**
 * CallActionエレメントライタークラス．
 */
public class CallActionElement extends ActionElement {

    private UCallAction callAction;

    /**
     * CallActionエレメントライタークラスのインスタンスを構築します．
     *
     * @param callAction
     */
    public CallActionElement(UCallAction callAction) {
        super(callAction);
        this.callAction = callAction;
        // Overrides the Action name left by the superclass constructor.
        elementName = "CallAction";
    }

    /**
     * CallActionエレメントルールを登録します．
     */
    public static void registerRules4() {
        // CallAction
        XmlDigester.addObjectCreate("!*/CallAction", UCallActionImp.class);

        // 基底クラス登録
        BaseElement.registerBaseRules("CallAction");
        // 基底クラスのプロパティー登録
        ActionElement.registerPropertyRules("CallAction");
    }
}
