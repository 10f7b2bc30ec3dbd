/*
 * Writes a UArgument as an XMI Argument element and registers the rules to read one back. Unlike
 * the Action writers, it extends BaseWriter and supplies each piece itself. writeId makes sure an
 * id exists, and addAttributes emits xmi.id, an optional uid and the version. writeElements emits
 * an Argument.value wrapper only for a non-empty expression. writeContent starts the process by
 * passing the argument to writeElement under its element name.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgumentImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Argumentエレメントライタークラス．
 */
public class ArgumentElement extends BaseWriter {

    private UArgument argument;

    /**
     * Argumentエレメントライタークラスのインスタンスを構築します．
     *
     * @param argument
     */
    public ArgumentElement(UArgument argument) {
        this.argument = argument;
        elementName = "Argument";
    }

    @Override
    public void writeContent() throws SAXException {
        String parent = elementName;
        writeElement(argument, parent);
    }

    @Override
    protected void writeId() {
        // Gives the argument an id before output, so that addAttributes writes the same id.
        if (argument.getId() == null) {
            argument.setId(JP.co.obnevio.caddies.golf.util.UUID.generate());
        }
    }

    /**
     * Argumentエレメントルールを登録します．
     */
    public static void registerRules() {
        // Argument
        XmlDigester.addObjectCreate("!*/Argument", UArgumentImp.class);
        // Both xmi.id and xmi.idref feed the same id property, so a full definition and a bare
        // reference element both carry the id.
        XmlDigester.addSetProperties("!*/Argument", "xmi.id", "id");
        XmlDigester.addSetProperties("!*/Argument", "xmi.idref", "id");
        XmlDigester.addSetProperties("!*/Argument", "version", "version");
        XmlDigester.addSetProperties("!*/Argument", "uid", "uid");

        // The nested expression is applied through setValue, the property that getValue reads in
        // writeElements.
        XmlDigester.addSetNext("!*/Argument.value/?", "setValue",
                UExpression.class.getName());
    }

    @Override
    public void writeElements() throws SAXException {
        String prefix = "org.omg.xmi.namespace.UML";
        String parent = "Argument";
        String tag = "";
        UExpression value = argument.getValue();
        // Skipped when the value, its body object or the body text is missing, or when that text
        // is empty.
        if ((value != null) && (value.getBody() != null)) {
            String body = value.getBody().getBody();
            if (body != null && body.length() > 0) {
                tag = "value";
                XmiWriter.startElement(prefix, parent + "." + tag);
                ExpressionWriter.write(value);
                XmiWriter.endElement(prefix, parent + "." + tag);
            }
        }
    }

    /**
     * 属性リストにオブジェクトの属性を追加します．
     *
     * @param atts
     *            属性リスト
     */
    @Override
    protected void addAttributes(AttributesImpl atts) {
        // The id is added without a check, uid below is omitted when null, and version is always
        // written as its decimal string, e.g. 3 becomes "3".
        String value = argument.getId();
        XmiWriter.addAttribute(atts, "xmi.id", value);
        value = argument.getUid();
        if (value != null) {
            XmiWriter.addAttribute(atts, "uid", value);
        }
        int ver = argument.getVersion();
        XmiWriter.addAttribute(atts, "version", String.valueOf(ver));
    }
}
