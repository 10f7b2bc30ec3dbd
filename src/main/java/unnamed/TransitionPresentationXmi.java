/*
 * Converts a transition presentation to XMI and back. Output is inherited from
 * LinkPresentationXmiBase once the constructor sets the element name, and addDigesterRules
 * registers the create, attribute, composite and link rules for that same name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;

/**
 * TransitionPresentationのXMI出力を受け持つクラス。
 */
public class TransitionPresentationXmi extends LinkPresentationXmiBase {

	/**
	 * コンストラクタ。
	 */
	public TransitionPresentationXmi() {
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param model
	 *            この XmiHnadler が扱うモデル。
	 */
	public TransitionPresentationXmi(ITransitionPresentation model) {
		super(model);
		// This name must stay equal to the "TransitionPresentation" patterns in addDigesterRules.
		elementName = "TransitionPresentation";
		this.model = model;
	}
	
	private ITransitionPresentation model;


	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate("!*/TransitionPresentation",
				TransitionPresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("TransitionPresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("TransitionPresentation");

		// リンクプレゼンテーション
		LinkPresentationXmiBase.addLinkRules("TransitionPresentation");
	}
}
