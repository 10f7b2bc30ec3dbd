/*
 * Converts a port presentation to and from XMI-style XML. addAttributes adds the type, name and
 * multiplicity visibility flags after the inherited attributes. writeSubElements adds an optional
 * name label after the inherited children. registerPortRules registers the matching rules: object
 * creation, the shared identifier, base, size and node rules, one property rule per flag and a
 * set-next rule that passes the label to setNamePresentation. Each flag uses the same name on the
 * writing and reading sides, so an attribute name and its property name have to change together.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XmlDigester とのインターフェイスを提供するクラスです。<br>
 */
public class PortPresentationHandler extends PresentationHandler {

    // インスタンス変数
    /**
     * ポートプレゼンテーションです。<br>
     */
    private IPortPresentation portPresentation;

     // コンストラクタ

    /**
     * XmlDigester 用にデフォルトコンストラクタを定義します。<br>
     */
    public PortPresentationHandler() {
        super();
    }

    /**
     * モデルを指定してインスタンスを構築します。<br>
     *
     * @param model モデルです。
     */
    public PortPresentationHandler(IPortPresentation model) {
        super(model);
        elementName = "PortPresentation";
        // This typed model reference is used by both write methods. It stays null after the
        // no-argument constructor.
        portPresentation = model;
    }

     // protected メソッド

    /**
     * 属性を追加します。<br>
     *
     * @param impl 属性
     */
    @Override
    protected void addAttributes(AttributesImpl impl) {
        // The inherited attributes go first. Then each of the three flags is written by
        // String.valueOf as "true" or "false".
        super.addAttributes(impl);

        // typeVisibility
        boolean typeVisibility = portPresentation.getTypeVisibility();
        writer.addAttribute(impl, "typeVisibility", String.valueOf(typeVisibility));

        // nameVisibility
        boolean nameVisibility = portPresentation.getNameVisibility();
        writer.addAttribute(impl, "nameVisibility", String.valueOf(nameVisibility));

        // multiplicityVisibility
        boolean multiplicityVisibility = portPresentation
                                            .getMultiplicityVisibility();
        writer.addAttribute(impl, "multiplicityVisibility",
                    String.valueOf(multiplicityVisibility));
    }

    /**
     * 子要素を出力します。<br>
     *
     * @throws SAXException SAX解析エラーが発生した場合
     */
    @Override
    public void writeSubElements() throws SAXException {
        // スーパクラス
        super.writeSubElements();

        // namePresentation
        String nameType = "PortPresentation.namePresentation";
        ILabelPresentation namePresentation =
                            portPresentation.getNamePresentation();
        // A missing label writes no namePresentation wrapper, so readers must treat the wrapper as
        // optional.
        if (namePresentation != null) {
            writer.startElement("http://xmlns.example/modeler/namespace/", nameType);
            truncatedEntities.writePresentation(namePresentation);
            writer.endElement("http://xmlns.example/modeler/namespace/", nameType);
        }
    }

     // static メソッド

    /**
     * ポートプレゼンテーション関連ルールを登録します。<br>
     */
    public static void registerPortRules() {
        // The element name matches the one the model constructor assigns, so ports written here
        // are recognised when read back.
        XmlDigester.addObjectCreate(
            "!*/PortPresentation", PortPresentation.class);

        ReferenceWriter.addIdentifierRules("PortPresentation");

        CompositeBaseRules.addBaseRules("PortPresentation");

        // IRectPresentation
        RectPresentationHandler.addSizeRules("PortPresentation");

        PresentationHandler.addNodeRules("PortPresentation");

        // IPortPresentation
        addNodeRules("PortPresentation");

        // Each of the three flags is read into a property with the same name as its attribute,
        // matching what addAttributes writes.
        XmlDigester.addSetProperties("!*/PortPresentation",
                                        "typeVisibility", "typeVisibility");
        XmlDigester.addSetProperties("!*/PortPresentation",
                                        "nameVisibility", "nameVisibility");
        XmlDigester.addSetProperties("!*/PortPresentation",
                                        "multiplicityVisibility",
                                        "multiplicityVisibility");
        String namePath = "!*/PortPresentation.namePresentation/?";
        String namePropName = "setNamePresentation";
        String namePropType = ILabelPresentation.class.getName();
        // The child of the namePresentation wrapper is passed to setNamePresentation as an
        // ILabelPresentation, which mirrors what writeSubElements writes.
        XmlDigester.addSetNext(namePath, namePropName, namePropType);
    }

}
