/*
 * Converts a part presentation to and from XMI-style XML. addAttributes adds four boolean flags
 * after the inherited attributes, and String.valueOf writes each one as "true" or "false".
 * registerPartRules registers the digester rules that create a PartPresentation, apply the shared
 * identifier, base, size and node rules and read the four flags back. The flag names written here
 * and the names listed in registerPartRules must stay paired for a saved part to reload with the
 * same settings.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * XmlDigester とのインターフェイスを提供するクラスです。<br>
 */
public class PartPresentationHandler extends PresentationHandler {

    // インスタンス変数
    /**
     * パートプレゼンテーションです。<br>
     */
    private IPartPresentation partPresentation;

     // コンストラクタ

    /**
     * XmlDigester 用にデフォルトコンストラクタを定義します。<br>
     */
    public PartPresentationHandler() {
        super();
    }

    /**
     * モデルを指定してインスタンスを構築します。<br>
     *
     * @param model モデルです。
     */
    public PartPresentationHandler(IPartPresentation model) {
        super(model);
        elementName = "PartPresentation";
        // This typed reference is used by addAttributes. It stays null after the no-argument
        // constructor, so attributes can be written only by a handler built with a model.
        partPresentation = model;
    }

     // protected メソッド

    /**
     * 属性を追加します。<br>
     *
     * @param impl 属性
     */
    @Override
    protected void addAttributes(AttributesImpl impl) {
        // The inherited attributes are added first, so the four part flags follow them in the
        // attribute list.
        super.addAttributes(impl);

        // typeVisibility
        boolean typeVisibility = partPresentation.getTypeVisibility();
        writer.addAttribute(impl, "typeVisibility", String.valueOf(typeVisibility));

        // nameVisibility
        boolean nameVisibility = partPresentation.getNameVisibility();
        writer.addAttribute(impl, "nameVisibility", String.valueOf(nameVisibility));

        // multiplicityVisibility
        boolean multiplicityVisibility = partPresentation.getMultiplicityVisibility();
        writer.addAttribute(impl, "multiplicityVisibility",
                    String.valueOf(multiplicityVisibility));

        // isInternalPart
        boolean isInternalPart = partPresentation.isInternalPart();
        // The attribute is written as isInternalPart, but the rule in registerPartRules puts it
        // into the property internalPart. Renaming either side alone breaks the round trip.
        writer.addAttribute(impl, "isInternalPart", String.valueOf(isInternalPart));
    }

     // static メソッド

    /**
     * パートプレゼンテーション関連ルールを登録します。<br>
     */
    public static void registerPartRules() {
        // The element name matches the one the model constructor assigns, so parts written here
        // are recognised when read back.
        XmlDigester.addObjectCreate(
            "!*/PartPresentation", PartPresentation.class);

        ReferenceWriter.addIdentifierRules("PartPresentation");

        CompositeBaseRules.addBaseRules("PartPresentation");

        // IRectPresentation
        RectPresentationHandler.addSizeRules("PartPresentation");

        PresentationHandler.addNodeRules("PartPresentation");

        addNodeRules("PartPresentation");

        // IPartPresentation
        XmlDigester.addSetProperties("!*/PartPresentation",
                                        "typeVisibility", "typeVisibility");
        XmlDigester.addSetProperties("!*/PartPresentation",
                                        "nameVisibility", "nameVisibility");
        XmlDigester.addSetProperties("!*/PartPresentation",
                                        "multiplicityVisibility",
                                        "multiplicityVisibility");
        // The XML attribute isInternalPart feeds a property with a different name, internalPart.
        // The other three flags use the same name for attribute and property.
        XmlDigester.addSetProperties("!*/PartPresentation",
                                        "isInternalPart", "internalPart");
    }

}
