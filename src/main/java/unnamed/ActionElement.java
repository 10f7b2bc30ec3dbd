/*
 * Serializes a UAction model object to XMI through XmiWriter and registers the XmlDigester rules
 * that rebuild one when reading. Output is split across two hooks of the base class. addAttributes
 * puts the asynchronous flag and the action type on the start tag. writeElements emits the
 * Action.* child elements after the base class's own children. The public static
 * registerPropertyRules is reused by every Action subclass shown, so the same two attributes are
 * read back under each subclass's element name. Subclasses pass their model object up through this
 * constructor and then overwrite elementName.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionSequence;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UActionExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UIterationExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UObjectSetExpression;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Actionエレメントライタークラス．
 */
public class ActionElement extends BaseElement {

    /**
     * Kept with its UAction type so the getters below need no cast; the same object is also handed
     * to the base class constructor.
     */
    private UAction action;

    /**
     * Actionエレメントライタークラスのインスタンスを構築します．
     *
     * @param action
     */
    public ActionElement(UAction action) {
        super(action);
        this.action = action;
        // Set after super returns. A subclass constructor assigns elementName again once this one
        // finishes, so for an ActionSequenceElement the final value is ActionSequence.
        elementName = "Action";
    }

    /**
     * Actionエレメントルールを登録します．
     */
    public static void registerRules() {
        // Action
        XmlDigester.addObjectCreate("!*/Action", UActionImp.class);

        // 基底クラス登録
        BaseElement.registerBaseRules("Action");
        // 基底クラスのプロパティー登録
        registerPropertyRules("Action");

        // Each addSetNext gives three things: the Action.xxx child pattern, the model setter or
        // adder to call, and the parameter type's class name. The patterns mirror the tags
        // writeElements emits, so reading and writing share one tag vocabulary.
        XmlDigester.addSetNext("!*/Action.recurrence/?", "setRecurrence",
                UIterationExpression.class.getName());
        XmlDigester.addSetNext("!*/Action.script/?", "setScript",
                UActionExpression.class.getName());
        XmlDigester.addSetNext("!*/Action.target/?", "setTarget",
                UObjectSetExpression.class.getName());
        // actualArgument goes through an adder, not a setter, so repeated Argument children are
        // each added rather than replacing one another.
        XmlDigester.addSetNext("!*/Action.actualArgument/?",
                "addActualArgument", UArgument.class.getName());
        XmlDigester.addSetNext("!*/Action.operation/?", "setOperation",
                UOperation.class.getName());
        // Registered on the same pattern as setOperation, naming addOperationInv with UAction as
        // the type for the reverse direction of the operation link.
        XmlDigester.addSetInverse("!*/Action.operation/?", "addOperationInv",
                UAction.class.getName());
        // The actionSequence child is applied through setActionInv, the property that getActionInv
        // reads when writing.
        XmlDigester.addSetNext("!*/Action.actionSequence/?", "setActionInv",
                UActionSequence.class.getName());
        XmlDigester.addSetNext("!*/Action.signal/?", "setSignal",
                USignal.class.getName());
        XmlDigester.addSetNext("!*/Action.instantiation/?", "setInstantiation",
                UClassifier.class.getName());
    }

    /**
     * Actionエレメントプロパティールールを登録します．
     */
    public static void registerPropertyRules(String elementName) {
        String pattern = "!*/" + elementName;
        // Maps the XML attribute isAsynchronous to the model property asynchronous; addAttributes
        // writes under that same attribute name.
        XmlDigester.addSetProperties(pattern, "isAsynchronous", "asynchronous");
        XmlDigester.addSetProperties(pattern, "actionType", "actionType");
    }

    /**
     * 属性リストにオブジェクトの属性を追加します．
     *
     * @param atts
     *            属性リスト
     */
    @Override
    protected void addAttributes(AttributesImpl atts) {
        // Base attributes are added first, so the shared attributes precede the Action-specific
        // ones on the start tag.
        super.addAttributes(atts);

        // String.valueOf on the flag yields "true" or "false", the text the isAsynchronous read
        // rule receives back.
        String value = String.valueOf(action.isAsynchronous());
        XmiWriter.addAttribute(atts, "isAsynchronous", value);
        value = String.valueOf(action.getActionType());
        XmiWriter.addAttribute(atts, "actionType", value);
    }

    /**
     * Runs the base class's children first, then emits each Action property in an Action.xxx
     * wrapper. The prefix stays Action even when a subclass instance is written, because parent is
     * fixed here.
     */
    @Override
    public void writeElements() throws SAXException {
        super.writeElements();
        String prefix = "org.omg.xmi.namespace.UML";
        String parent = "Action";
        String tag = "";

        // recurrence
        tag = "recurrence";
        UIterationExpression recurrence = action.getRecurrence();
        // An expression is written only when it, its body object and the body text are all present
        // and the text is non-empty. A recurrence whose body text is "" produces no
        // Action.recurrence element at all; script and target follow the same check.
        if (recurrence != null && recurrence.getBody() != null) {
            String body = recurrence.getBody().getBody();
            if (body != null && body.length() > 0) {
                XmiWriter.startElement(prefix, parent + "." + tag);
                IterationExpressionWriter.write(recurrence);
                XmiWriter.endElement(prefix, parent + "." + tag);
            }
        }

        // script
        tag = "script";
        UActionExpression script = action.getScript();
        if (script != null && script.getBody() != null) {
            String body = script.getBody().getBody();
            if (body != null && body.length() > 0) {
                XmiWriter.startElement(prefix, parent + "." + tag);
                ActionExpressionWriter.write(script);
                XmiWriter.endElement(prefix, parent + "." + tag);
            }
        }

        // target
        tag = "target";
        UObjectSetExpression target = action.getTarget();
        if (target != null && target.getBody() != null) {
            String body = target.getBody().getBody();
            if (body != null && body.length() > 0) {
                XmiWriter.startElement(prefix, parent + "." + tag);
                ObjectSetExpressionWriter.write(target);
                XmiWriter.endElement(prefix, parent + "." + tag);
            }
        }

        // actualArgument
        tag = "actualArgument";
        // A null list is skipped; otherwise the arguments go to writeOwnedElements, while the four
        // single-valued links below go through ClassNameRules.writeReference instead.
        List argument = action.getActualArguments();
        if (argument != null) {
            writeOwnedElements(argument, prefix, parent, tag);
        }

        // operation
        tag = "operation";
        // Each of the remaining properties is written only when non-null, wrapped in its
        // Action.xxx tag, with the UML type name passed to writeReference.
        UOperation operation = action.getOperation();
        if (operation != null) {
            XmiWriter.startElement(prefix, parent + "." + tag);
            ClassNameRules.writeReference(operation, "Operation");
            XmiWriter.endElement(prefix, parent + "." + tag);
        }

        // actionSequence
        tag = "actionSequence";
        UActionSequence actionInv = action.getActionInv();
        if (actionInv != null) {
            XmiWriter.startElement(prefix, parent + "." + tag);
            ClassNameRules.writeReference(actionInv, "ActionSequence");
            XmiWriter.endElement(prefix, parent + "." + tag);
        }

        // signal
        tag = "signal";
        USignal signal = action.getSignal();
        if (signal != null) {
            XmiWriter.startElement(prefix, parent + "." + tag);
            ClassNameRules.writeReference(signal, "Signal");
            XmiWriter.endElement(prefix, parent + "." + tag);
        }

        // instantiation
        tag = "instantiation";
        UClassifier instantiation = action.getInstantiation();
        if (instantiation != null) {
            XmiWriter.startElement(prefix, parent + "." + tag);
            ClassNameRules.writeReference(instantiation, "Classifier");
            XmiWriter.endElement(prefix, parent + "." + tag);
        }
    }
}
