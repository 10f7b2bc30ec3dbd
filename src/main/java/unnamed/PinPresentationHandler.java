/*
 * Abstract base for pin presentation handlers. It writes a pin's name and state labels and
 * registers the digester rules that read pins back. After the inherited children, writeSubElements
 * adds a namePresentation wrapper and a statePresentation wrapper, each only when its label
 * exists. registerPinRules adds rules from several other handlers to the PinPresentation element,
 * covering identifiers, base settings, size, nodes, state and action visibility and activity pins.
 * It ends with set-next rules that pass each label wrapper's child to setNamePresentation or
 * setStatePresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PinPresentation;

import org.xml.sax.SAXException;

/**
 * XmlDigester とのインターフェイスを提供するクラスです。<br>
 */
public abstract class PinPresentationHandler extends ActivityPinXmiRules {

    // インスタンス変数
    /**
     * ピンプレゼンテーションです。<br>
     */
    private IPinPresentation pinPresentation;

     // コンストラクタ

    /**
     * XmlDigester 用にデフォルトコンストラクタを定義します。<br>
     */
    public PinPresentationHandler() {
        super();
    }

    /**
     * モデルを指定してインスタンスを構築します。<br>
     *
     * @param model モデルです。
     */
    public PinPresentationHandler(IPinPresentation model) {
        super(model);
        elementName = "PinPresentation";
        // This typed model reference is read by writeSubElements. Subclasses built with the
        // no-argument constructor leave it null.
        pinPresentation = model;
    }

     // public メソッド

    /**
     * 子要素を出力します。<br>
     *
     * @throws SAXException SAX解析エラーが発生した場合
     */
    @Override
    public void writeSubElements() throws SAXException {
        // スーパクラス
        super.writeSubElements();

        // namePresentation
        String nameType = "PinPresentation.namePresentation";
        ILabelPresentation namePresentation =
                            pinPresentation.getNamePresentation();
        // The two labels are written independently, so a pin can carry a name without a state or a
        // state without a name. An absent label leaves no empty wrapper.
        if (namePresentation != null) {
            writer.startElement("http://xmlns.example/modeler/namespace/", nameType);
            truncatedEntities.writePresentation(namePresentation);
            writer.endElement("http://xmlns.example/modeler/namespace/", nameType);
        }

        // statePresentation
        String stateType = "PinPresentation.statePresentation";
        ILabelPresentation statePresentation =
                            pinPresentation.getStatePresentation();
        if (statePresentation != null) {
            writer.startElement("http://xmlns.example/modeler/namespace/", stateType);
            truncatedEntities.writePresentation(statePresentation);
            writer.endElement("http://xmlns.example/modeler/namespace/", stateType);
        }
    }

     // static メソッド

    /**
     * ピンプレゼンテーション関連ルールを登録します。<br>
     */
    public static void registerPinRules() {
        // Registers creation of the concrete PinPresentation model, not this abstract handler,
        // under the element name that the model constructor assigns.
        XmlDigester.addObjectCreate(
            "!*/PinPresentation", PinPresentation.class);

        ReferenceWriter.addIdentifierRules("PinPresentation");

        CompositeBaseRules.addBaseRules("PinPresentation");

        // IRectPresentation
        RectPresentationHandler.addSizeRules("PinPresentation");

        PresentationHandler.addNodeRules("PinPresentation");

        StateVertexPresentationHandler.addNodeRules("PinPresentation");

        // IStatePresentation
        StatePresentationHandler.addActionVisibilityRules("PinPresentation");

        // ISimpleStatePresentation
        SimpleStatePresentationHandler.addActionVisibilityRules("PinPresentation");

        ActivityPinXmiRules.addActivityPinRules("PinPresentation");

        // IPinPresentation
        String path = "!*/PinPresentation.namePresentation/?";
        String propName = "setNamePresentation";
        String propType = ILabelPresentation.class.getName();
        // Both label wrappers use the same ILabelPresentation parameter type; only the path and
        // the setter name differ between them.
        XmlDigester.addSetNext(path, propName, propType);

        String statePath = "!*/PinPresentation.statePresentation/?";
        String stateName = "setStatePresentation";
        XmlDigester.addSetNext(statePath, stateName, propType);
    }

}
