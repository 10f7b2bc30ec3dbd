/*
 * Extends the Action writer to serialize a UActionSequence, whose contained actions are written
 * after all inherited Action children. Reading reuses the base rules and the Action attribute
 * mappings under the ActionSequence name, then adds a rule that collects each nested action
 * through addActions.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionSequence;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionSequenceImp;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * ActionSequenceエレメントライタークラス．
 */
public class ActionSequenceElement extends ActionElement {

    private UActionSequence actionSequence;

    /**
     * ActionSequenceエレメントライタークラスのインスタンスを構築します．
     *
     * @param actionSequence
     */
    public ActionSequenceElement(UActionSequence actionSequence) {
        super(actionSequence);
        this.actionSequence = actionSequence;
        // Overrides the Action name set by the superclass constructor, which has already run.
        elementName = "ActionSequence";
    }

    /**
     * ActionSequenceエレメントルールを登録します．
     */
    public static void registerRules2() {
        // ActionSequence
        XmlDigester.addObjectCreate("!*/ActionSequence",
                UActionSequenceImp.class);

        // 基底クラス登録
        BaseElement.registerBaseRules("ActionSequence");
        // 基底クラスのプロパティー登録
        ActionElement.registerPropertyRules("ActionSequence");

        XmlDigester.addSetNext("!*/ActionSequence.action/?", "addActions",
                UAction.class.getName());
    }

    @Override
    public void writeElements() throws SAXException {
        // Inherited Action.* children come first, so an ActionSequence element holds tags such as
        // Action.recurrence before ActionSequence.action.
        super.writeElements();
        String prefix = "org.omg.xmi.namespace.UML";
        String parent = "ActionSequence";
        String tag = "";

        // action
        tag = "action";
        // A null list writes nothing; otherwise writeActionList handles the members under the
        // ActionSequence.action tag.
        List arguments = actionSequence.getActions();
        if (arguments != null) {
            writeActionList(arguments, prefix, parent, tag);
        }
    }
}
