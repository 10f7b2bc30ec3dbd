/*
 * Converts a package presentation to and from XMI-style XML. For output, writeElement collects
 * attributes through addAttributes, where the super call adds the inherited attributes before
 * pathVisibility and withinBodyName. It then opens the element with those attributes and continues
 * with writeBody, and writeSubElements adds the sub-element list after the inherited children. For
 * input, registerPackageRules registers XmlDigester rules that create a PackagePresentation, read
 * the same two attributes through addPropertyRules and pass each child of the subElements wrapper
 * to addSubElement. The attribute names on the writing and reading sides must stay identical for a
 * saved package to load back.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XmlDigester とのインターフェイスを提供するクラスです。<br>
 */
public class PackagePresentationHandler extends PresentationHandler {

    // インスタンス変数
    /**
     * パッケージプレゼンテーションです。<br>
     */
    private IPackagePresentation packagePresentation;

     // コンストラクタ

    /**
     * XmlDigester 用にデフォルトコンストラクタを定義します。<br>
     */
    public PackagePresentationHandler() {
        super();
    }

    /**
     * モデルを指定してインスタンスを構築します。<br>
     *
     * @param model モデルです。
     */
    public PackagePresentationHandler(IPackagePresentation model) {
        super(model);
        elementName = "PackagePresentation";
        // This typed copy of the model lets the package-specific getters be called directly. The
        // no-argument constructor leaves it null, so only a handler built with a model can write.
        packagePresentation = model;
    }

     // public メソッド

    /**
     * 要素の開始部分をストリームに出力します。<br>
     *
     * @throws SAXException SAX解析エラーが発生した場合
     */
    @Override
    public void writeElement() throws SAXException {
        // The attributes must be complete before the start tag is emitted, because
        // startElementWithAttributes receives them all in one call.
        AttributesImpl attrs = new AttributesImpl();
        String name = elementName;
        addAttributes(attrs);
        writer.startElementWithAttributes("http://xmlns.example/modeler/namespace/", name, attrs);
        writeBody();
    }

     // protected メソッド

    /**
     * 属性を追加します。<br>
     *
     * @param attrs 属性
     */
    @Override
    protected void addAttributes(AttributesImpl attrs) {
        super.addAttributes(attrs);

        // pathVisibility
        String str = String.valueOf(packagePresentation.getPathVisibility());
        writer.addAttribute(attrs, "pathVisibility", str);

        String str2 = String.valueOf(packagePresentation.isWithinBodyName());
        writer.addAttribute(attrs, "withinBodyName", str2);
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

        // subElements
        List vec = packagePresentation.getAllSubElements();
        // A null or empty list writes no subElements wrapper at all, so the reader sees no wrapper
        // rather than an empty one.
        if (vec != null && vec.size() > 0) {
            writeCollection("PackagePresentation.subElements", vec);
        }
    }

     // static メソッド

    /**
     * パッケージプレゼンテーション関連ルールを登録します。<br>
     */
    public static void registerPackageRules() {
        // The element name matches the one the model constructor assigns, so elements written by
        // this handler are picked up again on reading.
        XmlDigester.addObjectCreate(
            "!*/PackagePresentation", PackagePresentation.class);

        ReferenceWriter.addIdentifierRules("PackagePresentation");

        CompositeBaseRules.addBaseRules("PackagePresentation");

        // IRectPresentation
        RectPresentationHandler.addSizeRules("PackagePresentation");

        PresentationHandler.addNodeRules("PackagePresentation");

        // IPackagePresentation
        PackagePresentationHandler.addPropertyRules("PackagePresentation");
        // Each child of the subElements wrapper is handed to addSubElement with the parameter type
        // IJomtPresentation, which mirrors the list that writeSubElements writes.
        XmlDigester.addSetNext("!*/PackagePresentation.subElements/?",
                                 "addSubElement",
                                 IJomtPresentation.class.getName());

    }

    /**
     * Property ルールを追加します。<br>
     *
     * @param root ルート要素の名前
     */
    public static void addPropertyRules(String root) {
        String pattern = "!*/" + root;
        XmlDigester.addSetProperties(pattern, "withinBodyName",
                                        "withinBodyName");
        XmlDigester.addSetProperties(pattern, "pathVisibility",
                                        "pathVisibility");
    }
}
