/*
 * Converts a mind-map boundary presentation to XMI and back on top of the rectangle handler.
 * addAttributes appends a "visible" attribute after the inherited ones. writeSubElements appends a
 * "MMBoundaryPresentation.topic" wrapper after the inherited children when a topic is set.
 * addDigesterRules registers the matching read rules: visible, setTopic for the wrapped topic, and
 * a styleProperty rule that builds JEntry key/value pairs for addStyleEntry.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * バウンダリプレゼンテーション要素をXMI保存用オブジェクトへ変換するクラス (MindMap)
 * 
 */
public class MMBoundaryPresentationXmi extends RectPresentationHandler {
	/**
	 * <code>MMBoundaryPresentationXmi</code>オブジェクトを生成します。<br>
	 */
	public MMBoundaryPresentationXmi() {
		super();
	}

	/**
	 * <code>MMBoundaryPresentationXmi</code>オブジェクトを生成します。<br>
	 * 
	 * @param model
	 *            プレゼンテーション要素。
	 */
	public MMBoundaryPresentationXmi(IMMBoundaryPresentation model) {
		super(model);
		elementName = "MMBoundaryPresentation";
		this.model = model;
	}
	
	private IMMBoundaryPresentation model;

	/**
	 * 子要素オブジェクトをXMI出力します。
	 * 
	 * @throws SAXException
	 *             保存時の例外。
	 */
	@Override
	public void writeSubElements() throws SAXException {
		super.writeSubElements();

		// トピックメタモデル要素
		{
			String localTagName = "topic";
			IMMTopicPresentation modelEx = model.getTopic();

			// With no topic the wrapper is left out, and setTopic is then not reached for this
			// boundary on load.
			if (modelEx != null) {
				XmiWriter.startElement("http://objectclub.esm.co.jp/Jude/namespace/",
						"MMBoundaryPresentation" + "."
								+ localTagName);
				// The topic is written through the shared presentationWriter as a full element
				// inside the wrapper. The "/?" rule in addDigesterRules picks that child up.
				presentationWriter.write(modelEx);
				XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/",
						"MMBoundaryPresentation" + "."
								+ localTagName);
			}
		}
	}

	/**
	 * 要素生成とアトリビュートセットを行います。<br>
	 * 
	 * @param attr
	 *            アトリビュートセット情報。
	 */
	@Override
	protected void addAttributes(AttributesImpl attr) {
		super.addAttributes(attr);

		{
			String localTagName = "visible";
			String tagName = localTagName;
			boolean visible = model.isVisible();

			// The flag is written as "true" or "false". addMMBoundaryRules reads the same
			// attribute name back into the visible property.
			XmiWriter.addAttribute(attr, tagName, String.valueOf(visible));
		}
	}

	public static void addMMBoundaryRules(String data) {
		String pattern = "!*/" + data;
		String name = "visible";
		String prop = name;
		XmlDigester.addSetProperties(pattern, name, prop);
	}

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {
		{
			// オブジェクトのインスタンス化
			String pattern = "!*/MMBoundaryPresentation";
			XmlDigester.addObjectCreate(pattern,
					MMBoundaryPresentation.class);

			// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
			ClassNameRules.addAttributeRules("MMBoundaryPresentation");

			// コンポジット関連のルール設定を行う
			CompositeBaseRules.addCompositeRules("MMBoundaryPresentation");

			// サイズ設定
			RectPresentationHandler.addSizeRules("MMBoundaryPresentation");
			addMMBoundaryRules("MMBoundaryPresentation");

			String tagNameA = "topic";
			String tagNameB = "MMBoundaryPresentation";
			String data = tagNameB + "." + tagNameA;
			String tagNameD = "setTopic";
			// The setter is registered with the concrete MMTopicPresentation class name, while
			// writing reads the topic through IMMTopicPresentation.
			String tagNameE = MMTopicPresentation.class.getName();

			XmlDigester.addSetNext("!*/" + data + "/?",
					tagNameD, tagNameE);

			// スタイル情報に関する規定 プロパティ
			pattern = "!*/" + "MMBoundaryPresentation" + "."
					+ "styleProperty";
			// Each styleProperty element becomes a JEntry whose key and value come from child
			// elements. That entry is then passed to addStyleEntry on the boundary.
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
