/*
 * Converts a usage presentation to XMI and back. Writing is inherited from
 * DependencyPresentationHandler. Reading registers the create, attribute, composite and link rules
 * for the "UsagePresentation" element, the same set the plain link handlers here use.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;

public class UsagePresentationXmi extends DependencyPresentationHandler {

	public UsagePresentationXmi() {
	}

	public UsagePresentationXmi(IUsagePresentation model) {
		super(model);
		elementName = "UsagePresentation";
		this.model = model;
	}
	
	private IUsagePresentation model;

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate("!*/UsagePresentation",
				UsagePresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("UsagePresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("UsagePresentation");

		// リンクプレゼンテーション
		LinkPresentationXmiBase.addLinkRules("UsagePresentation");
	}
}
