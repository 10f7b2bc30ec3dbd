/*
 * Builds the writer of an action state's shape and registers the digester rules that read it back;
 * registration creates an ActionStatePresentation and then adds identifier, base, size, node and
 * action-visibility rules under that same name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;

/**
 * <code>XmlDigester</code>と連携するクラスです。<br>
 * Writes and reads an action state's shape under the name "ActionStatePresentation".
 */
public class ActionStatePresentationHandler extends SimpleStatePresentationHandler {

    /**
     * <code>XmlDigester</code>用のデフォルトコンストラクタです。<br>
     */
    public ActionStatePresentationHandler() {
        super();
    }

    /**
     * プレゼンテーションを指定してインスタンスを構築します。<br>
     *
     * @param model プレゼンテーションです。
     */
    public ActionStatePresentationHandler(IActionStatePresentation model) {
        super(model);
        // Assigned after the super call so it overrides any name the superclass constructor set.
        elementName = "ActionStatePresentation";
    }

    /**
     * <code>XmlDigester</code>で取り込む動作状態プレゼンテーションの各種ルールを設定します。<br>
     */
    public static void registerActionStateRules() {
        // Every rule below uses this exact element name, so renaming it means changing all six
        // calls together.
        XmlDigester.addObjectCreate(
                "!*/ActionStatePresentation", ActionStatePresentation.class);

        ReferenceWriter.addIdentifierRules("ActionStatePresentation");

        CompositeBaseRules.addBaseRules("ActionStatePresentation");

        RectPresentationHandler.addSizeRules("ActionStatePresentation");

        PresentationHandler.addNodeRules("ActionStatePresentation");

        StatePresentationHandler.addActionVisibilityRules("ActionStatePresentation");
    }
}
