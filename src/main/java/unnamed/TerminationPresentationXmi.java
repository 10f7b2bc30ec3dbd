/*
 * Converts a termination presentation to XMI and back on top of the rectangle handler.
 * writeSubElements appends the related activation presentation, when one is set, inside a
 * "TerminationPresentation.relatedAp" wrapper, writing it through ActivationXmiWrapper rather than
 * presentationWriter. addDigesterRules registers the create, attribute, composite and size rules,
 * plus a setRelatedAp rule for the child inside that wrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;

import org.xml.sax.SAXException;

/**
 * TerminationPresentationのXMI出力を受け持つクラス。
 */
public class TerminationPresentationXmi extends RectPresentationHandler {

	/**
	 * コンストラクタ。
	 */
	public TerminationPresentationXmi() {
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param model
	 *            この XmiHnadler が扱うモデル。
	 */
	public TerminationPresentationXmi(ITerminationPresentation model) {
		super(model);
		elementName = "TerminationPresentation";
		this.model = model;
	}
	
	private ITerminationPresentation model;

	/**
	 * サブエレメントを出力します。
	 * 
	 * @throws SAXException
	 *             SAX の例外。
	 */
	@Override
	public void writeSubElements() throws SAXException {
		super.writeSubElements();

		// 関連づけられたアクティベーションプレゼンテーション
		IActivationPresentation modelEx = model.getRelatedAp();

		// Without a related activation nothing is written, and setRelatedAp is not called on load.
		if (modelEx != null) {
			String localTagName = "relatedAp";
			XmiWriter.startElement("http://objectclub.esm.co.jp/Jude/namespace/", "TerminationPresentation" + "." + localTagName);
			// The activation is passed to ActivationXmiWrapper.wrap and emitted by write(). This
			// happens between the paired start and end of the wrapper, which must stay balanced.
			ActivationXmiWrapper.wrap(modelEx).write();
			XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "TerminationPresentation" + "." + localTagName);
		}
	}

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate("!*/TerminationPresentation",
				TerminationPresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("TerminationPresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("TerminationPresentation");

		// サイズ設定
		RectPresentationHandler.addSizeRules("TerminationPresentation");

		// 関連づけられたアクティベーションプレゼンテーション
		String localTagName = "relatedAp";
		String data = "TerminationPresentation." + localTagName;
		String tagNameA = "!*/" + data + "/?";
		String tagNameB = "setRelatedAp";
		String tagNameC = IActivationPresentation.class.getName();
		XmlDigester.addSetNext(tagNameA, tagNameB, tagNameC);
	}
}
