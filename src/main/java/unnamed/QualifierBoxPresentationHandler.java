/*
 * Connects the qualifier box presentation to the XML digester. The model constructor sets the
 * element name QualifierBoxPresentation and keeps a typed model reference.
 * registerQualifierBoxRules registers creation of a QualifierBoxPresentation together with the
 * shared identifier, base, size and node rules. This class declares no attributes or children of
 * its own to write or read.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.QualifierBoxPresentation;

/**
 * <code>XmlDigester</code>と連携するクラスです。<br>
 * 
 */
public class QualifierBoxPresentationHandler extends PresentationHandler {

     // インスタンス変数

    /** プレゼンテーションです。 */
    private IQualifierBoxPresentation qualifierBoxPresentation;

     // コンストラクタ

    /**
     * <code>XmlDigester</code>用のデフォルトコンストラクタです。<br>
     */
    public QualifierBoxPresentationHandler() {
        super();
    }

    /**
     * プレゼンテーションを指定してインスタンスを構築します。<br>
     * 
     * @param model プレゼンテーションです。
     */
    public QualifierBoxPresentationHandler(IQualifierBoxPresentation model) {
        super(model);
        elementName = "QualifierBoxPresentation";
        this.qualifierBoxPresentation = model;
    }

     // static メソッド
    /**
     * <code>XmlDigester</code>で取り込む修飾詞ボックスプレゼンテーションの各種ルールを設定します。<br>
     */
    public static void registerQualifierBoxRules() {
        // The element name matches the one the model constructor assigns. Only the shared rule
        // sets apply, with no qualifier-specific properties.
        XmlDigester.addObjectCreate(
            "!*/QualifierBoxPresentation", QualifierBoxPresentation.class);

        ReferenceWriter.addIdentifierRules("QualifierBoxPresentation");

        CompositeBaseRules.addBaseRules("QualifierBoxPresentation");

        RectPresentationHandler.addSizeRules("QualifierBoxPresentation");

        PresentationHandler.addNodeRules("QualifierBoxPresentation");
    }
}
