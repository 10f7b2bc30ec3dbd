/*
 * Converts a mind-map edge presentation to XMI and back on top of the path handler.
 * writeSubElements appends, after the inherited children, a "MMEdgePresentation.parentTopic"
 * wrapper holding the parent topic written by presentationWriter. addDigesterRules registers the
 * create, attribute and composite rules, a setParentTopic rule for the child inside that wrapper,
 * and a styleProperty rule that collects JEntry key/value pairs through addStyleEntry.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;

import org.xml.sax.SAXException;

/**
 * エッジプレゼンテーション要素をXMI保存用オブジェクトへ変換するクラス (MindMap)
 * 
 */
public class MMEdgePresentationXmi extends PathPresentationHandler {
	private IMMEdgePresentation model;
	/**
	 * MMEdgePresentationXmiオブジェクトを生成します。<br>
	 */
	public MMEdgePresentationXmi() {
		super();
	}

	/**
	 * MMEdgePresentationXmiオブジェクトを生成します。<br>
	 * 
	 * @param model
	 *            プレゼンテーション要素。
	 */
	public MMEdgePresentationXmi(IMMEdgePresentation model) {
		super(model);
		elementName = "MMEdgePresentation";
		this.model = model;
	}

	/**
	 * 子要素オブジェクトをXMI出力します。
	 * 
	 * @throws SAXException
	 *             保存時の例外。
	 */
	@Override
	public void writeSubElements() throws SAXException {
		super.writeSubElements();

		// 親トピック
		{
			String localTagName = "parentTopic";
			IMMTopicPresentation modelEx = model.getParentTopic();

			// Without a parent topic the wrapper is omitted, so setParentTopic is not reached on
			// load.
			if (modelEx != null) {
				XmiWriter.startElement("http://objectclub.esm.co.jp/Jude/namespace/",
						"MMEdgePresentation" + "."
								+ localTagName);
				presentationWriter.write(modelEx);
				XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/",
						"MMEdgePresentation" + "."
								+ localTagName);
			}
		}
	}

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {
		{
			// オブジェクトのインスタンス化
			String pattern = "!*/MMEdgePresentation";
			XmlDigester.addObjectCreate(pattern,
					MMEdgePresentation.class);

			// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
			ClassNameRules.addAttributeRules("MMEdgePresentation");

			// コンポジット関連のルール設定を行う
			CompositeBaseRules.addCompositeRules("MMEdgePresentation");

			CompositeBaseRules.addCompositeRules("MMEdgePresentation");

			// 親トピックに関する規定
			String tagNameA = "parentTopic";
			String tagNameB = "MMEdgePresentation";
			String data = tagNameB + "." + tagNameA;
			String tagNameD = "setParentTopic";
			String tagNameE = MMTopicPresentation.class.getName();

			XmlDigester.addSetNext("!*/" + data + "/?",
					tagNameD, tagNameE);

			// スタイル情報に関する規定 プロパティ
			pattern = "!*/" + "MMEdgePresentation" + "."
					+ "styleProperty";
			// Builds a JEntry from the key and value children of each styleProperty element and
			// hands it to addStyleEntry.
			XmlDigester.addObjectCreate(pattern, JEntry.class);
			XmlDigester.addChildPropertyRule(pattern, "key", "key",
					String.class);
			XmlDigester.addChildPropertyRule(pattern, "value", "value",
					String.class);
			XmlDigester.addSetNext(pattern, "addStyleEntry",
					JEntry.class.getName());

		}
	}
}
