/*
 * Handles an include link presentation in XMI. The constructor names the element
 * "IncludePresentation" and keeps the typed model, and output comes from LinkPresentationXmiBase.
 * addDigesterRules registers the create, attribute, composite and link rules that read the same
 * element back.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;

public class IncludePresentationXmi extends LinkPresentationXmiBase  {

	public IncludePresentationXmi() {
	}

	public IncludePresentationXmi(IIncludePresentation model) {
		super(model);
		// Keep this name equal to the one used in addDigesterRules.
		elementName = "IncludePresentation";
		this.model = model;
	}
	
	private IIncludePresentation model;


	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate("!*/IncludePresentation",
				IncludePresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("IncludePresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("IncludePresentation");

		// リンクプレゼンテーション
		LinkPresentationXmiBase.addLinkRules("IncludePresentation");
	}
}
