/*
 * Writes a UDateValue as a DateValue element, with everything inherited from the Instance writer.
 * It registers read rules for creating the object and applying the base rules; no extra attribute
 * mappings are added.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDateValue;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDateValueImp;

/**
 * DateValueエレメントライタークラス．
 */
public class DateValueElement extends InstanceElement {

    private UDateValue dateValue;

    /**
     * DateValueエレメントライタークラスのインスタンスを構築します．
     *
     * @param dateValue
     */
    public DateValueElement(UDateValue dateValue) {
        super(dateValue);
        this.dateValue = dateValue;
        // Replaces Instance, which the superclass constructor set.
        elementName = "DateValue";
    }

    /**
     * DateValueエレメントルールを登録します．
     */
    public static void registerRules7() {
        // DateValue
        XmlDigester.addObjectCreate("!*/DateValue", UDateValueImp.class);

        // 基底クラス登録
        BaseElement.registerBaseRules("DateValue");
    }
}
