/*
 * Connects the stub state presentation to the XML digester. The model constructor replaces the
 * state vertex element name with StubStatePresentation and keeps a typed reference.
 * registerStubStateRules registers creation of a StubStatePresentation together with the shared
 * identifier, base, size and node rules, and adds no stub-specific properties.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StubStatePresentation;

/**
 * <code>XmlDigester</code>と連携するクラスです。<br>
 * 
 */
public class StubStatePresentationHandler extends StateVertexPresentationHandler {

     // インスタンス変数

    /** プレゼンテーションです。 */
    private IStubStatePresentation stubStatePresentation;

     // コンストラクタ

    /**
     * <code>XmlDigester</code>用のデフォルトコンストラクタです。<br>
     */
    public StubStatePresentationHandler() {
        super();
    }

    /**
     * プレゼンテーションを指定してインスタンスを構築します。<br>
     * 
     * @param model プレゼンテーションです。
     */
    public StubStatePresentationHandler(IStubStatePresentation model) {
        super(model);
        elementName = "StubStatePresentation";
        this.stubStatePresentation = model;
    }

     // static メソッド
    /**
     * <code>XmlDigester</code>で取り込むスタブ状態プレゼンテーションの各種ルールを設定します。<br>
     */
    public static void registerStubStateRules() {
        // The element name matches the one the model constructor assigns, so stub states are read
        // back under the same tag they are written with.
        XmlDigester.addObjectCreate(
                "!*/StubStatePresentation", StubStatePresentation.class);

        ReferenceWriter.addIdentifierRules("StubStatePresentation");

        CompositeBaseRules.addBaseRules("StubStatePresentation");

        RectPresentationHandler.addSizeRules("StubStatePresentation");

        PresentationHandler.addNodeRules("StubStatePresentation");
    }
}
