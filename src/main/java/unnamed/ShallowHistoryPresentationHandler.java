/*
 * Connects the shallow history presentation to the XML digester. It extends the pseudo-state
 * handler, and the model constructor replaces the element name with ShallowHistoryPresentation and
 * keeps a typed reference. registerShallowHistoryRules registers creation of a
 * ShallowHistoryPresentation plus the shared identifier, base, size and node rules, with no
 * properties of its own.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ShallowHistoryPresentation;

/**
 * <code>XmlDigester</code>と連携するクラスです。<br>
 * 
 */
public class ShallowHistoryPresentationHandler extends PseudoStatePresentationHandler {

     // インスタンス変数

    /** プレゼンテーションです。 */
    private IShallowHistoryPresentation shallowHistoryPresentation;

     // コンストラクタ

    /**
     * <code>XmlDigester</code>用のデフォルトコンストラクタです。<br>
     */
    public ShallowHistoryPresentationHandler() {
        super();
    }

    /**
     * プレゼンテーションを指定してインスタンスを構築します。<br>
     * 
     * @param model プレゼンテーションです。
     */
    public ShallowHistoryPresentationHandler(IShallowHistoryPresentation model) {
        super(model);
        elementName = "ShallowHistoryPresentation";
        this.shallowHistoryPresentation = model;
    }

     // static メソッド
    /**
     * <code>XmlDigester</code>で取り込む浅い履歴プレゼンテーションの各種ルールを設定します。<br>
     */
    public static void registerShallowHistoryRules() {
        // This element needs its own registration, because the pseudo-state rules are bound to the
        // PseudoStatePresentation name and do not cover it.
        XmlDigester.addObjectCreate("!*/ShallowHistoryPresentation",
            ShallowHistoryPresentation.class);

        ReferenceWriter.addIdentifierRules("ShallowHistoryPresentation");

        CompositeBaseRules.addBaseRules("ShallowHistoryPresentation");

        RectPresentationHandler.addSizeRules("ShallowHistoryPresentation");

        PresentationHandler.addNodeRules("ShallowHistoryPresentation");
    }
}
