/*
 * Converts a use case presentation to XMI and back on top of ComponentBaseHandler. addAttributes
 * appends two boolean attributes, withinOvalName and stereotypeAboveOval, after the inherited
 * ones. addDigesterRules reads them back under the same names, after the shared rectangle,
 * presentation and component base rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;

import org.xml.sax.helpers.AttributesImpl;

public class UseCasePresentationXmi extends ComponentBaseHandler {

	public UseCasePresentationXmi() {
	}

	public UseCasePresentationXmi(IUseCasePresentation model) {
		super(model);
		elementName = "UseCasePresentation";
		this.model = model;
	}
	
	private IUseCasePresentation model;

	/**
	 * 親クラスから呼ばれる。属性を結果(AttributesImpl)に追加する。
	 * @param attr 結果のAttributes
	 */
	@Override
	protected void addAttributes(AttributesImpl attr) {
		super.addAttributes(attr);
		{
			String localTagName = "withinOvalName";
			String tagName = localTagName;
			boolean withinOvalName = model.isWithinOvalName();

			// Both flags are always written as "true" or "false", so every saved use case carries
			// them.
			XmiWriter.addAttribute(attr, tagName, String.valueOf(withinOvalName));
		}
		{
			String localTagName = "stereotypeAboveOval";
			String tagName = localTagName;
			boolean stereotypeAboveOval = model.isStereotypeAboveOval();

			XmiWriter.addAttribute(attr, tagName, String.valueOf(stereotypeAboveOval));
		}
	}

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate("!*/UseCasePresentation",
				UseCasePresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("UseCasePresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("UseCasePresentation");

		// サイズ設定
		RectPresentationHandler.addSizeRules("UseCasePresentation");

		// Activity
		PresentationHandler.addPresentationRules("UseCasePresentation");

		// コンポーネントベースハンドラ
		ComponentBaseHandler.addBaseRules("UseCasePresentation");

		// These two rules mirror addAttributes. Renaming an attribute on only one side would stop
		// that flag from being set from the file.
		XmlDigester.addSetProperties("!*/UseCasePresentation", "withinOvalName", "withinOvalName");
		XmlDigester.addSetProperties("!*/UseCasePresentation", "stereotypeAboveOval", "stereotypeAboveOval");
	}
}
