/*
 * Writes a UCreateAction as a CreateAction element with attributes and children inherited from the
 * Action writer. It registers read rules for creating the object, the base rules, and the shared
 * Action attribute mappings under the CreateAction name.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCreateAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCreateActionImp;

/**
 * CreateActionエレメントライタークラス．
 */
public class CreateActionElement extends ActionElement {

    private UCreateAction createAction;

    /**
     * CreateActionエレメントライタークラスのインスタンスを構築します．
     *
     * @param createAction
     */
    public CreateActionElement(UCreateAction createAction) {
        super(createAction);
        this.createAction = createAction;
        // Set after the superclass constructor's Action value, so the CreateAction tag is the one
        // used.
        elementName = "CreateAction";
    }

    /**
     * CreateActionエレメントルールを登録します．
     */
    public static void registerRules6() {
        // CreateAction
        XmlDigester
                .addObjectCreate("!*/CreateAction", UCreateActionImp.class);

        // 基底クラス登録
        BaseElement.registerBaseRules("CreateAction");
        // 基底クラスのプロパティー登録
        ActionElement.registerPropertyRules("CreateAction");
    }
}
