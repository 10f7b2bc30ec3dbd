/*
 * Writes a state presentation's allActionVisibility flag and registers the digester rules that
 * read states back. addAttributes adds the flag after the attributes of the state vertex handler.
 * registerStateRules creates a StatePresentation, applies the shared identifier, base, size and
 * node rules and then reads the flag through addActionVisibilityRules. The pin, simple state and
 * subactivity handlers also call addActionVisibilityRules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StatePresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * XmlDigester とのインターフェイスを提供するクラスです。<br>
 */
public class StatePresentationHandler extends StateVertexPresentationHandler {

    // インスタンス変数
    /**
     * 状態プレゼンテーションです。<br>
     */
    private IStatePresentation statePresentation;

     // コンストラクタ

    /**
     * XmlDigester 用にデフォルトコンストラクタを定義します。<br>
     */
    public StatePresentationHandler() {
        super();
    }

    /**
     * モデルを指定してインスタンスを構築します。<br>
     *
     * @param model モデルです。
     */
    public StatePresentationHandler(IStatePresentation model) {
        super(model);
        elementName = "StatePresentation";
        // This typed model reference is used by addAttributes. It stays null after the no-argument
        // constructor.
        statePresentation = model;
    }

     // protected メソッド

    /**
     * 属性を追加します。<br>
     *
     * @param impl 属性
     */
    @Override
    protected void addAttributes(AttributesImpl impl) {
        // The inherited attributes are written first, and allActionVisibility follows them.
        super.addAttributes(impl);

        // allActionVisibility
        String str = String.valueOf(statePresentation.getAllActionVisibility());
        writer.addAttribute(impl, "allActionVisibility", str);
    }

     // static メソッド

    /**
     * 状態プレゼンテーション関連ルールを登録します。<br>
     */
    public static void registerStateRules() {
        XmlDigester.addObjectCreate(
            "!*/StatePresentation", StatePresentation.class);

        ReferenceWriter.addIdentifierRules("StatePresentation");

        CompositeBaseRules.addBaseRules("StatePresentation");

        // IRectPresentation
        RectPresentationHandler.addSizeRules("StatePresentation");

        PresentationHandler.addNodeRules("StatePresentation");

        // IStatePresentation
        StatePresentationHandler.addActionVisibilityRules("StatePresentation");
    }

    /**
     * allActionVisibility の Property ルールを追加します。<br>
     *
     * @param root ルート要素の名前
     */
    public static void addActionVisibilityRules(String root) {
        String pattern = "!*/" + root;
        XmlDigester.addSetProperties(pattern, "allActionVisibility",
                                            "allActionVisibility");
    }

}
