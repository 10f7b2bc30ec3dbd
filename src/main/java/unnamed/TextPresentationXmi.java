/*
 * Converts a text presentation to XMI and back. addAttributes writes the text as a "text"
 * attribute after the inherited ones, converted with GolfUtilities.toXmiText, and substitutes
 * fixed text when isCommunityEdition() is true. addDigesterRules registers the shared rectangle
 * and presentation rules, and through addTextRules maps the "label" and "text" attributes to their
 * XMI-specific properties.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.IndexCounter;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;

import org.xml.sax.helpers.AttributesImpl;

public class TextPresentationXmi extends PresentationHandler {

	public TextPresentationXmi() {
	}

	public TextPresentationXmi(ITextPresentation model) {
		super(model);
		elementName = "TextPresentation";
		this.model = model;
	}
	
	private ITextPresentation model;

	/**
	 * デジスタルールファイルを設定します。
	 */
	public static void addDigesterRules() {
		{
			// オブジェクトのインスタンス化について 規定
			XmlDigester.addObjectCreate("!*/TextPresentation",
					TextPresentation.class);

			// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
			ClassNameRules.addAttributeRules("TextPresentation");

			// コンポジット関連のルール設定を行う
			CompositeBaseRules.addCompositeRules("TextPresentation");

			// サイズ設定
			RectPresentationHandler.addSizeRules("TextPresentation");

			// Activity
			PresentationHandler.addPresentationRules("TextPresentation");

			addTextRules("TextPresentation");
		}
	}

	/**
	 * デジスタルールファイルを設定します。
	 * 
	 * @param data
	 *            要素名
	 */
	public static void addTextRules(String data) {
		String pattern = "!*/" + data;
		// Labelを表示する
		String name = "label";
		// The attribute names read here differ from the properties they fill: "label" goes to
		// labelAsTextForXMI and "text" goes to textForXMI.
		String prop = "labelAsTextForXMI";
		XmlDigester.addSetProperties(pattern, name, prop);
		name = "text";
		prop = "textForXMI";
		XmlDigester.addSetProperties(pattern, name, prop);
	}

	/**
	 * アトリビュートを設定します。
	 * 
	 * @param attr
	 *            アトリビュート。
	 */
	@Override
	protected void addAttributes(AttributesImpl attr) {
		super.addAttributes(attr);

		{
			String localTagName = "text";
			String tagName = localTagName;
			String text = model.getText();

			if (text != null) {
				// The conversion happens before the length check, so the check sees the converted
				// form. A null text or an empty result writes no attribute.
				text = GolfUtilities.toXmiText(text);

				if (text.length() > 0) {
					if (!text.equals("")) {
						// In this mode the real text is not saved: a text presentation gets the
						// converted "TEXT" instead.
						if (isCommunityEdition()) {
							if (model instanceof ITextPresentation) {
								text = GolfUtilities
										.toXmiText("TEXT");
							} else {
								// This branch takes the current IndexCounter.count and then
								// increments it. A count of 3 gives "element3" and leaves the
								// counter at 4.
								text = GolfUtilities
										.toXmiText("element"
												+ IndexCounter.count
														++);
							}
						}
					}

					XmiWriter.addAttribute(attr, tagName, text);
				}
			}
		}
	}
}
