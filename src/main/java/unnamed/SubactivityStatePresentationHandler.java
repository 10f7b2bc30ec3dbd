/*
 * Connects the subactivity state presentation to the XML digester. The only constructor takes a
 * model, sets the element name SubactivityStatePresentation and keeps a typed reference.
 * registerSubactivityStateRules registers creation of a SubactivityStatePresentation, the shared
 * identifier, base, size and node rules, the action visibility rule, and a rule that reads the
 * depth attribute.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;

/**
 * <code>XmlDigester</code>と連携するクラスです。<br>
 * 
 */
public class SubactivityStatePresentationHandler extends VertexHandler {

     // インスタンス変数

    /** プレゼンテーションです。 */
    private ISubactivityStatePresentation subactivityStatePresentation;

     // コンストラクタ

    /**
     * プレゼンテーションを指定してインスタンスを構築します。<br>
     * 
     * @param model プレゼンテーションです。
     */
    public SubactivityStatePresentationHandler(ISubactivityStatePresentation model) {
        super(model);
        elementName = "SubactivityStatePresentation";
        // With no no-argument constructor, this class can only be created with a model.
        this.subactivityStatePresentation = model;
    }

     // static メソッド
    /**
     * <code>XmlDigester</code>で取り込む部分活動状態プレゼンテーションの各種ルールを設定します。<br>
     */
    public static void registerSubactivityStateRules() {
        XmlDigester.addObjectCreate("!*/SubactivityStatePresentation",
            SubactivityStatePresentation.class);

        ReferenceWriter.addIdentifierRules("SubactivityStatePresentation");

        CompositeBaseRules.addBaseRules("SubactivityStatePresentation");

        RectPresentationHandler.addSizeRules("SubactivityStatePresentation");

        PresentationHandler.addNodeRules("SubactivityStatePresentation");

        StatePresentationHandler
            .addActionVisibilityRules("SubactivityStatePresentation");


        // The depth attribute is read into the property depthDirectly, so here the XML name and
        // the property name differ.
        XmlDigester.addSetProperties("!*/SubactivityStatePresentation",
            "depth", "depthDirectly");
    }
}
