/*
 * Connects the pseudo-state presentation to the XML digester. The model constructor sets the
 * element name PseudoStatePresentation and keeps a typed model reference. registerPseudoStateRules
 * registers creation of a PseudoStatePresentation together with the shared identifier, base, size
 * and node rules for that element. This class declares no attributes or children of its own to
 * write or read.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PseudoStatePresentation;

/**
 * <code>XmlDigester</code>と連携するクラスです。<br>
 * 
 */
public class PseudoStatePresentationHandler extends StateVertexPresentationHandler {

     // インスタンス変数

    /** プレゼンテーションです。 */
    private IPseudoStatePresentation pseudoStatePresentation;

     // コンストラクタ

    /**
     * <code>XmlDigester</code>用のデフォルトコンストラクタです。<br>
     */
    public PseudoStatePresentationHandler() {
        super();
    }

    /**
     * プレゼンテーションを指定してインスタンスを構築します。<br>
     * 
     * @param model プレゼンテーションです。
     */
    public PseudoStatePresentationHandler(IPseudoStatePresentation model) {
        super(model);
        elementName = "PseudoStatePresentation";
        this.pseudoStatePresentation = model;
    }

     // static メソッド
    /**
     * <code>XmlDigester</code>で取り込む疑似状態プレゼンテーションの各種ルールを設定します。<br>
     */
    public static void registerPseudoStateRules() {
        // No pseudo-state-specific properties are registered. Everything read for this element
        // comes from the shared rule sets added below.
        XmlDigester.addObjectCreate(
            "!*/PseudoStatePresentation", PseudoStatePresentation.class);

        ReferenceWriter.addIdentifierRules("PseudoStatePresentation");

        CompositeBaseRules.addBaseRules("PseudoStatePresentation");

        RectPresentationHandler.addSizeRules("PseudoStatePresentation");

        PresentationHandler.addNodeRules("PseudoStatePresentation");
    }
}
