/*
 * Maps an initial pseudo-state presentation to and from XMI. Writing is inherited from
 * PseudoStatePresentationHandler once the constructor sets the element name. addDigesterRules
 * registers reading rules for that same name: creation, attributes, composites, size and general
 * presentation rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;

/**
 * InitialStatePresentationのXMI出力を受け持つクラス。
 */
public class InitialStatePresentationXmi extends PseudoStatePresentationHandler {

	/**
	 * コンストラクタ。
	 */
	public InitialStatePresentationXmi() {
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param model
	 *            この XmiHnadler が扱うモデル。
	 */
	public InitialStatePresentationXmi(IInitialStatePresentation model) {
		super(model);
		// This name must stay equal to the "InitialStatePresentation" patterns in
		// addDigesterRules.
		elementName = "InitialStatePresentation";
		this.model = model;
	}
	
	private IInitialStatePresentation model;

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate(
				"!*/InitialStatePresentation",
				InitialStatePresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("InitialStatePresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("InitialStatePresentation");

		// サイズ設定
		RectPresentationHandler.addSizeRules("InitialStatePresentation");

		// Activity
		PresentationHandler.addPresentationRules("InitialStatePresentation");
	}
}
