/*
 * Connects the simple state presentation to the XML digester. This class overrides no write
 * method, so its attributes come from the inherited state handler, including allActionVisibility.
 * registerSimpleStateRules registers creation of a SimpleStatePresentation, the shared identifier,
 * base, size and node rules, and the action visibility rule from StatePresentationHandler.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;

/**
 * <code>XmlDigester</code>と連携するクラスです。<br>
 * 
 */
public class SimpleStatePresentationHandler extends StatePresentationHandler {

     // インスタンス変数

    /** プレゼンテーションです。 */
    private ISimpleStatePresentation simpleStatePresentation;

     // コンストラクタ

    /**
     * <code>XmlDigester</code>用のデフォルトコンストラクタです。<br>
     */
    public SimpleStatePresentationHandler() {
        super();
    }

    /**
     * プレゼンテーションを指定してインスタンスを構築します。<br>
     * 
     * @param model プレゼンテーションです。
     */
    public SimpleStatePresentationHandler(ISimpleStatePresentation model) {
        super(model);
        elementName = "SimpleStatePresentation";
        // The model constructor replaces the element name that the state handler set, so the
        // element is written as SimpleStatePresentation.
        this.simpleStatePresentation = model;
    }

     // static メソッド
    /**
     * <code>XmlDigester</code>で取り込む単純状態プレゼンテーションの各種ルールを設定します。<br>
     */
    public static void registerSimpleStateRules() {
        XmlDigester.addObjectCreate(
                "!*/SimpleStatePresentation", SimpleStatePresentation.class);

        ReferenceWriter.addIdentifierRules("SimpleStatePresentation");

        CompositeBaseRules.addBaseRules("SimpleStatePresentation");

        RectPresentationHandler.addSizeRules("SimpleStatePresentation");

        PresentationHandler.addNodeRules("SimpleStatePresentation");

        // Reads back the allActionVisibility attribute that the inherited addAttributes writes.
        StatePresentationHandler.addActionVisibilityRules(
                                                    "SimpleStatePresentation");
    }
}
