/*
 * Connects the state vertex presentation to the XML digester. The model constructor sets the
 * element name StateVertexPresentation, and registerStateVertexRules registers creation of a
 * StateVertexPresentation with the shared identifier, base, size and node rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;

/**
 * XmlDigester とのインターフェイスを提供するクラスです。<br>
 */
public class StateVertexPresentationHandler extends PresentationHandler {

    // コンストラクタ

    /**
     * XmlDigester 用にデフォルトコンストラクタを定義します。<br>
     */
    public StateVertexPresentationHandler() {
        super();
    }

    /**
     * モデルを指定してインスタンスを構築します。<br>
     *
     * @param model モデルです。
     */
    public StateVertexPresentationHandler(IStateVertexPresentation model) {
        super(model);
        // Unlike the other handlers here, this class keeps no typed model field; the constructor
        // only sets the element name.
        elementName = "StateVertexPresentation";
    }

     // static メソッド

    /**
     * 状態頂点プレゼンテーション関連ルールを登録します。<br>
     */
    public static void registerStateVertexRules() {
        XmlDigester.addObjectCreate(
            "!*/StateVertexPresentation", StateVertexPresentation.class);

        ReferenceWriter.addIdentifierRules("StateVertexPresentation");

        CompositeBaseRules.addBaseRules("StateVertexPresentation");

        // IRectPresentation
        RectPresentationHandler.addSizeRules("StateVertexPresentation");

        PresentationHandler.addNodeRules("StateVertexPresentation");
    }

}
