/*
 * Writes a polyline presentation's point list and registers the rules that read it back. After the
 * line handler's own children, writeSubElements adds a points wrapper that holds each point as an
 * x field followed by a y field. registerPolyLineRules maps that wrapper back onto the points
 * property as Pnt2d values and also applies the shared identifier and base rules.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PolyLinePresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XmlDigester とのインターフェイスを提供するクラスです。<br>
 */
public class PolyLinePresentationHandler extends LinePresentationHandler {

    // インスタンス変数
    /**
     * ポリラインプレゼンテーションです。<br>
     */
    private IPolyLinePresentation polyLinePresentation;

     // コンストラクタ

    /**
     * XmlDigester 用にデフォルトコンストラクタを定義します。<br>
     */
    public PolyLinePresentationHandler() {
        super();
    }

    /**
     * モデルを指定してインスタンスを構築します。<br>
     *
     * @param model モデルです。
     */
    public PolyLinePresentationHandler(IPolyLinePresentation model) {
        super(model);
        elementName = "PolyLinePresentation";
        // This typed model reference is used to call getPoints. It is null after the no-argument
        // constructor.
        polyLinePresentation = model;
    }

     // protected メソッド

    /**
     * 属性を追加します。<br>
     *
     * @param impl 属性
     */
    @Override
    protected void addAttributes(AttributesImpl impl) {
        // Adds no attributes beyond those written by the line handler.
        super.addAttributes(impl);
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

        // points
        String pointsType = "PolyLinePresentation.points";
        // Null or empty point arrays write no wrapper. Otherwise, points (0,0) and (5,8) produce
        // four XMI.field elements in the order 0, 0, 5, 8.
        if (polyLinePresentation.getPoints() != null
                && polyLinePresentation.getPoints().length > 0) {
            Pnt2d[] points = polyLinePresentation.getPoints();
            writer.startElement("http://xmlns.example/modeler/namespace/", pointsType);
            for (int i = 0; i < points.length; i++) {
                Pnt2d point = points[i];

                String xStr = String.valueOf(point.x);
                writer.writeTextElement("", "XMI.field", xStr);
                String yStr = String.valueOf(point.y);
                writer.writeTextElement("", "XMI.field", yStr);
            }
            writer.endElement("http://xmlns.example/modeler/namespace/", pointsType);
        }
    }

     // static メソッド

    /**
     * ポリラインプレゼンテーション関連ルールを登録します。<br>
     */
    public static void registerPolyLineRules() {
        // For this element, only the identifier, base and point rules are registered.
        XmlDigester.addObjectCreate(
            "!*/PolyLinePresentation", PolyLinePresentation.class);

        ReferenceWriter.addIdentifierRules("PolyLinePresentation");

        CompositeBaseRules.addBaseRules("PolyLinePresentation");

        // IPolyLinePresentation
        XmlDigester.addObjectPropertyRule(
            "!*/PolyLinePresentation.points", "points", Pnt2d.class, true);
    }

}
