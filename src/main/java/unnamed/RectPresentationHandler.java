/*
 * Writes a rectangle presentation's width and height as attributes and registers the digester
 * rules that read rectangles back. addAttributes adds width and then height after the attributes
 * collected by the inherited handler. registerRectRules creates a RectPresentation, applies the
 * shared identifier and base rules, reads width and height through addSizeRules and maps a
 * baseColor child to the bodyColor property through ColorHandler. The package, part, port, pin,
 * state and other node handlers also call addSizeRules, so changing its attribute names affects
 * all of them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XmlDigester とのインターフェイスを提供するクラスです。<br>
 */
public class RectPresentationHandler extends CompositeBaseRules {

    // インスタンス変数
    /**
     * 矩形プレゼンテーションです。<br>
     */
    private IRectPresentation rectPresentation;

     // コンストラクタ

    /**
     * XmlDigester 用にデフォルトコンストラクタを定義します。<br>
     */
    public RectPresentationHandler() {
        super();
    }

    /**
     * モデルを指定してインスタンスを構築します。<br>
     *
     * @param model モデルです。
     */
    public RectPresentationHandler(IRectPresentation model) {
        super(model);
        elementName = "RectPresentation";
        rectPresentation = model;
    }

     // protected メソッド

    /**
     * 属性を追加します。<br>
     *
     * @param impl 属性
     */
    @Override
    protected void addAttributes(AttributesImpl impl) {
        // The base attributes come first, so width and height follow whatever the inherited
        // handler writes.
        super.addAttributes(impl);

        // width
        String str = String.valueOf(rectPresentation.getWidth());
        writer.addAttribute(impl, "width", str);

        // height
        String str2 = String.valueOf(rectPresentation.getHeight());
        writer.addAttribute(impl, "height", str2);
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
    }

     // static メソッド

    /**
     * 矩形プレゼンテーション関連ルールを登録します。<br>
     *
     */
    public static void registerRectRules() {
        XmlDigester.addObjectCreate(
            "!*/RectPresentation", RectPresentation.class);

        ReferenceWriter.addIdentifierRules("RectPresentation");

        CompositeBaseRules.addBaseRules("RectPresentation");

        // IRectPresentation
        addSizeRules("RectPresentation");
        // The child element is named baseColor but feeds the property bodyColor through
        // ColorHandler, so the XML name and the property name differ here.
        XmlDigester.addObjectPropertyRule("!*/RectPresentation.baseColor",
                                        "bodyColor", ColorHandler.class, false);

    }

    /**
     * 幅と高さの Property ルールを追加します。<br>
     *
     * @param root ルート要素の名前
     */
    public static void addSizeRules(String root) {
        String pattern = "!*/" + root;
        XmlDigester.addSetProperties(pattern, "width", "width");
        XmlDigester.addSetProperties(pattern, "height", "height");
    }

}
