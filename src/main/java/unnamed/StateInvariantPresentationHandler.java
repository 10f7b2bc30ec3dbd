/*
 * Connects the state invariant presentation to the XML digester. The model constructor sets the
 * element name StateInvariantPresentation and keeps a typed model reference.
 * registerStateInvariantRules registers creation of a StateInvariantPresentation and the shared
 * identifier, base, size and node rules for that element. This class writes no attributes or
 * children of its own.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateInvariantPresentation;

/**
 * <code>XmlDigester</code>と連携するクラスです。<br>
 * 
 */
public class StateInvariantPresentationHandler extends PresentationHandler {

     // インスタンス変数

    /** プレゼンテーションです。 */
    private IStateInvariantPresentation stateInvariantPresentation;

     // コンストラクタ

    /**
     * <code>XmlDigester</code>用のデフォルトコンストラクタです。<br>
     */
    public StateInvariantPresentationHandler() {
        super();
    }

    /**
     * プレゼンテーションを指定してインスタンスを構築します。<br>
     * 
     * @param model プレゼンテーションです。
     */
    public StateInvariantPresentationHandler(IStateInvariantPresentation model) {
        super(model);
        elementName = "StateInvariantPresentation";
        this.stateInvariantPresentation = model;
    }

     // static メソッド
    /**
     * <code>XmlDigester</code>で取り込むステート不変のプレゼンテーションの各種ルールを設定します。<br>
     */
    public static void registerStateInvariantRules() {
        // The element name matches the one the model constructor assigns, so state invariants
        // written under it are read back by these rules.
        XmlDigester.addObjectCreate(
                "!*/StateInvariantPresentation", StateInvariantPresentation.class);

        ReferenceWriter.addIdentifierRules("StateInvariantPresentation");

        CompositeBaseRules.addBaseRules("StateInvariantPresentation");

        RectPresentationHandler.addSizeRules("StateInvariantPresentation");

        PresentationHandler.addNodeRules("StateInvariantPresentation");

        addNodeRules("StateInvariantPresentation");
    }
}
