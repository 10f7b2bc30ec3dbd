/*
 * Converts a requirement presentation to and from XMI-style XML. writeElement builds the attribute
 * list through addAttributes, where the super call adds the component attributes before three
 * requirement visibility flags. It then opens the element with that list and continues with
 * writeBody, and writeEndElement closes the element under the same name. registerRequirementRules
 * applies the identifier, base, size, node and component rules to the RequirementPresentation
 * element and then reads the three flags through addRequirementVisibilityRules. The class has no
 * no-argument constructor.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XmlDigester とのインターフェイスを提供するクラスです。<br>
 */
public class RequirementPresentationHandler extends ComponentBaseHandler {

    // インスタンス変数
    /**
     * 要件プレゼンテーションです。<br>
     */
    private IRequirementPresentation requirementPresentation;

     // コンストラクタ

    /**
     * 指定したモデルからインスタンスを構築します。<br>
     *
     * @param model モデル
     */
    public RequirementPresentationHandler(IRequirementPresentation model) {
        super(model);
        elementName = "RequirementPresentation";
        // This typed model reference is used to call the three visibility getters.
        requirementPresentation = model;
    }


     // public メソッド

    /**
     * 要素の開始部分をストリームに出力します。<br>
     *
     * @throws SAXException SAX解析エラーが発生した場合
     */
    @Override
    public void writeElement() throws SAXException {
        // The attributes are gathered before the start tag because startElementWithAttributes
        // takes them all in one call.
        String name = elementName;
        AttributesImpl attrs = new AttributesImpl();
        addAttributes(attrs);
        writer.startElementWithAttributes("http://xmlns.example/modeler/namespace/", name, attrs);
        writeBody();
    }

    /**
     * 属性を追加します。<br>
     *
     * @param impl 属性
     */
    @Override
    protected void addAttributes(AttributesImpl impl) {
        super.addAttributes(impl);

        // requirementTextIDBlockVisible
        String str = String.valueOf(
                requirementPresentation.isRequirementTextIDBlockVisible());
        // The getter names end in Visible, but the attribute names end in Visibility.
        // addRequirementVisibilityRules reads exactly these attribute names, so the two lists must
        // change together.
        writer.addAttribute(impl, "requirementTextIDBlockVisibility", str);

        // isRequirementTextVisible
        String str2 = String.valueOf(
                requirementPresentation.isRequirementTextVisible());
        writer.addAttribute(impl, "requirementTextVisibility", str2);

        // requirementIdVisible
        String str3 = String.valueOf(requirementPresentation
                .isRequirementIdVisible());
        writer.addAttribute(impl, "requirementIdVisibility", str3);
    }

    /**
     * 要素の終了部分をストリームに出力します。<br>
     *
     * @throws SAXException SAX解析エラーが発生した場合
     */
    @Override
    public void writeEndElement() throws SAXException {
        // Uses elementName again, so the end tag matches the start tag that writeElement wrote.
        String name = elementName;
        writer.endElement("http://xmlns.example/modeler/namespace/", name);
    }

    // static メソッド

    /**
     * 要件プレゼンテーション関連ルールを登録します。<br>
     */
    public static void registerRequirementRules() {
        XmlDigester.addObjectCreate(
            "!*/RequirementPresentation", RequirementPresentation.class);

        ReferenceWriter.addIdentifierRules("RequirementPresentation");

        CompositeBaseRules.addBaseRules("RequirementPresentation");

        // IRectPresentation
        RectPresentationHandler.addSizeRules("RequirementPresentation");

        PresentationHandler.addNodeRules("RequirementPresentation");

        // ComponentBaseHandler.addBaseRules is a separate method from the
        // CompositeBaseRules.addBaseRules call above, and both are applied to this element.
        ComponentBaseHandler.addBaseRules("RequirementPresentation");

        // IRequirementPresentation
        addRequirementVisibilityRules("RequirementPresentation");
    }

    /**
     * 要件の表示設定の Property ルールを追加します。<br>
     *
     * @param root ルート要素の名前
     */
    public static void addRequirementVisibilityRules(String root) {
        String pattern = "!*/" + root;
        // requirementTextIDBlockVisible
        XmlDigester.addSetProperties(pattern,
                "requirementTextIDBlockVisibility",
                "requirementTextIDBlockVisibility");
        // requirementTextVisibility
        XmlDigester.addSetProperties(pattern, "requirementTextVisibility",
                "requirementTextVisibility");
        // requirementIdVisibility
        XmlDigester.addSetProperties(pattern, "requirementIdVisibility",
                "requirementIdVisibility");
    }

}
