/*
 * Writes a path presentation's child elements and registers the digester rules that rebuild it.
 * After the inherited children, writeSubElements writes in a fixed order: the name label, each
 * stereotype label, the point list and each constraint label, each inside a wrapper named after
 * its property. registerPathRules maps the same wrappers back: the points wrapper fills the points
 * property with Pnt2d values, and each label wrapper's child goes to a setter or adder that takes
 * an ILabelPresentation. A wrapper is left out when its source is null or, for list labels, has
 * empty text, so the reader has to accept any of them being absent.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;

import org.xml.sax.SAXException;

/**
 * XmlDigester とのインターフェイスを提供するクラスです。<br>
 */
public class PathPresentationHandler extends CompositeBaseRules {

    // インスタンス変数
    /**
     * パスプレゼンテーションです。<br>
     */
    private IPathPresentation pathPresentation;

     // コンストラクタ

    /**
     * XmlDigester 用にデフォルトコンストラクタを定義します。<br>
     */
    public PathPresentationHandler() {
        super();
    }

    /**
     * モデルを指定してインスタンスを構築します。<br>
     *
     * @param model モデルです。
     */
    public PathPresentationHandler(IPathPresentation model) {
        super(model);
        elementName = "PathPresentation";
        // This typed model reference is read by writeSubElements. It is null after the no-argument
        // constructor, so writing needs a handler built with a model.
        pathPresentation = model;
    }

     // public メソッド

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
        String nameType = "PathPresentation.namePresentation";
        ILabelPresentation namePresentation =
                            pathPresentation.getNamePresentation();
        // A missing name label writes no namePresentation wrapper, rather than an empty one.
        if (namePresentation != null) {
            writer.startElement("http://xmlns.example/modeler/namespace/", nameType);
            truncatedEntities.writePresentation(namePresentation);
            writer.endElement("http://xmlns.example/modeler/namespace/", nameType);
        }

        // stereotypePresentataions
        String stereotypeType = "PathPresentation.stereotypePresentation";
        if (pathPresentation.getStereotypePresentations() != null) {
            ILabelPresentation stereotypePresentation;
            // The count is taken once from the list, and each label is then fetched by index
            // through getStereotypePresentation.
            int stereotypeCount =
                            pathPresentation.getStereotypePresentations().size();
            for (int i = 0; i < stereotypeCount; i++) {
                stereotypePresentation
                            = pathPresentation.getStereotypePresentation(i);
                // Null entries are skipped, and labels with empty text are skipped too. For
                // example, labels with the texts "a", "" and "b" produce two stereotype wrappers.
                if (stereotypePresentation == null) {
                    continue;
                }
                if (stereotypePresentation.getLabel().length() > 0) {
                    writer.startElement("http://xmlns.example/modeler/namespace/", stereotypeType);
                    truncatedEntities.writePresentation(stereotypePresentation);
                    writer.endElement("http://xmlns.example/modeler/namespace/", stereotypeType);
                }
            }
        }

        // points
        String pointsType = "PathPresentation.points";
        // The array is checked for null and for zero length before anything is written, so no
        // empty points wrapper appears.
        if (pathPresentation.getPoints() != null
                && pathPresentation.getPoints().length > 0) {
            Pnt2d[] points = pathPresentation.getPoints();
            // Each point becomes two XMI.field text elements, x and then y, inside a single
            // wrapper. Points (10,20) and (30,40) give the fields 10, 20, 30 and 40 in that order,
            // so there are twice as many fields as points.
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

        // constraintPresentations
        String constraintType = "PathPresentation.constraintPresentation";
        if (pathPresentation.getConstraintPresentations() != null) {
            ILabelPresentation constraintPresentation;
            int constraintCount =
                            pathPresentation.getConstraintPresentations().size();
            // Constraints are filtered the same way as stereotypes: null entries and labels with
            // empty text produce no wrapper.
            for (int i = 0; i < constraintCount; i++) {
                constraintPresentation
                            = pathPresentation.getConstraintPresentation(i);
                if (constraintPresentation == null) {
                    continue;
                }
                if (constraintPresentation.getLabel().length() > 0) {
                    writer.startElement("http://xmlns.example/modeler/namespace/", constraintType);
                    truncatedEntities.writePresentation(constraintPresentation);
                    writer.endElement("http://xmlns.example/modeler/namespace/", constraintType);
                }
            }
        }
    }

     // static メソッド

    /**
     * パスプレゼンテーション関連ルールを登録します。<br>
     */
    public static void registerPathRules() {
        // Only the identifier and base rules come before the path-specific ones. No size or node
        // rules are registered for this element.
        XmlDigester.addObjectCreate(
            "!*/PathPresentation", PathPresentation.class);

        ReferenceWriter.addIdentifierRules("PathPresentation");

        CompositeBaseRules.addBaseRules("PathPresentation");

        // IPathPresentation
        XmlDigester.addObjectPropertyRule(
            "!*/PathPresentation.points", "points", Pnt2d.class, true);
        // The name wrapper's child goes to a setter for the single name label. Stereotype and
        // constraint children go to adder methods below, one call for each child.
        String namePath = "!*/PathPresentation.namePresentation/?";
        String namePropName = "setNamePresentation";
        String namePropType = ILabelPresentation.class.getName();
        XmlDigester.addSetNext(namePath, namePropName, namePropType);

        String stereotypePath = "!*/PathPresentation.stereotypePresentation/?";
        String stereotypePropName = "addStereotypePresentation";
        String stereotypePropType = ILabelPresentation.class.getName();
        XmlDigester.addSetNext(stereotypePath, stereotypePropName,
                                 stereotypePropType);

        String constraintPath = "!*/PathPresentation.constraintPresentation/?";
        // Constraints use addConstraintPresentationXMI, not the naming pattern used for
        // stereotypes. The method name is passed as a string, so renaming that method on the model
        // is not caught at compile time.
        String constraintPropName = "addConstraintPresentationXMI";
        String constraintPropType = ILabelPresentation.class.getName();
        XmlDigester.addSetNext(constraintPath, constraintPropName,
                                 constraintPropType);
    }

}
