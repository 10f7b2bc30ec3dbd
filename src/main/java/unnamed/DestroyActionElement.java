/*
 * Writes a UDestroyAction as a DestroyAction element with everything inherited from the Action
 * writer. It registers read rules for object creation, the base rules, and the shared Action
 * attribute mappings under the DestroyAction name.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDestroyAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDestroyActionImp;

/**
 * DestroyActionエレメントライタークラス．
 */
public class DestroyActionElement extends ActionElement {

    private UDestroyAction destroyAction;

    /**
     * DestroyActionエレメントライタークラスのインスタンスを構築します．
     *
     * @param destroyAction
     */
    public DestroyActionElement(UDestroyAction destroyAction) {
        super(destroyAction);
        this.destroyAction = destroyAction;
        // Overrides the Action name left by the superclass constructor.
        elementName = "DestroyAction";
    }

    /**
     * DestroyActionエレメントルールを登録します．
     */
    public static void registerRules8() {
        // DestroyAction
        XmlDigester.addObjectCreate("!*/DestroyAction",
                UDestroyActionImp.class);

        // 基底クラス登録
        BaseElement.registerBaseRules("DestroyAction");
        // 基底クラスのプロパティー登録
        ActionElement.registerPropertyRules("DestroyAction");
    }
}
