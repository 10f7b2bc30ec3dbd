/*
 * Converts an input pin presentation to XMI and back. Writing is inherited from
 * PinPresentationHandler once the constructor sets the element name. addDigesterRules layers the
 * shared creation, attribute, composite, size and presentation rules with the rules of several
 * state and pin kinds.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InputPinPresentation;

/**
 * InputPinPresentationのXMI出力を受け持つクラス。
 */
public class InputPinPresentationXmi extends PinPresentationHandler {

	/**
	 * コンストラクタ。
	 */
	public InputPinPresentationXmi() {
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param model
	 *            この XmiHnadler が扱うモデル。
	 */
	public InputPinPresentationXmi(IInputPinPresentation model) {
		super(model);
		elementName = "InputPinPresentation";
	}

	/* *********************************************************************** *
	 * デジスタの設定を行う
	 * *********************************************************************** */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate(
				"!*/InputPinPresentation",
				InputPinPresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("InputPinPresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("InputPinPresentation");

		// サイズ設定
		RectPresentationHandler.addSizeRules("InputPinPresentation");

		// Activity
		PresentationHandler.addPresentationRules("InputPinPresentation");
		// Beyond the common rules, an input pin also takes the state-vertex, action-visibility,
		// simple-state, activity-pin and pin rules. Its element is therefore read with the
		// properties each of those handlers registers.
		StateVertexPresentationHandler.addStateVertexRules("InputPinPresentation");
		StatePresentationHandler.addActionVisibilityRules("InputPinPresentation");
		SimpleStatePresentationHandler.addSimpleStateRules("InputPinPresentation");
		ActivityPinXmiRules.addActivityPinRules("InputPinPresentation");
		PinPresentationHandler.addPinRules("InputPinPresentation");
	}
}
