/*
 * Converts a test case presentation to XMI and back on top of ComponentBaseHandler. Writing
 * overrides the start and end steps. writeStartElement opens the element with attributes from
 * addAttributes, which appends testcaseDetailBlockVisibility to the inherited ones, and then
 * writes the body. writeEndElement closes the same element name. addDigesterRules registers the
 * shared shape rules, the component base rules and, through addTestCaseRules, the visibility
 * attribute.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * TestCasePresentationのXMI出力を受け持つクラス。
 */
public class TestCasePresentationXmi extends ComponentBaseHandler {
    private ITestCasePresentation model;
	/**
	 * コンストラクタ。
	 * 
	 * @param model
	 *            この XmiHnadler が扱うモデル。
	 */
	public TestCasePresentationXmi(ITestCasePresentation model) {
		super(model);
		elementName = "TestCasePresentation";
		this.model = model;
	}
	
	/**
	 * Opening and body are written in one call, so the element's content sits between this start
	 * tag and the end tag written by writeEndElement.
	 */
	@Override
	public void writeStartElement() throws SAXException {

		String tagName = elementName;
		AttributesImpl attr = new AttributesImpl();
		addAttributes(attr);
		XmiWriter.startElementWithAttributes("http://objectclub.esm.co.jp/Jude/namespace/", tagName, attr);
		// writeBody runs before this method returns. A caller must not write the body again
		// between start and end.
		writeBody();
	}

	/**
	 * アトリビュートを設定します。
	 * 
	 * @param attr
	 *            アトリビュート。
	 */
	@Override
	protected void addAttributes(AttributesImpl attr) {
		// The flag is written as "true" or "false" after the inherited attributes.
		// addTestCaseRules reads it back under the same name.
		super.addAttributes(attr);

		String localTagName = "testcaseDetailBlockVisibility";
		String tagName = localTagName;
		boolean testcaseDetailBlockVisibility = model
				.isTestcaseDetailBlockVisible();

		XmiWriter.addAttribute(attr, tagName, String.valueOf(testcaseDetailBlockVisibility));
	}

	@Override
	public void writeEndElement() throws SAXException {
		String tagName = elementName;
		XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", tagName);
	}

	/**
	 * デジスタルールファイルを設定します。
	 */
	public static void addDigesterRules() {
		{
			// オブジェクトのインスタンス化
			String pattern = "!*/TestCasePresentation";
			XmlDigester.addObjectCreate(pattern, TestCasePresentation.class);

			// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
			ClassNameRules.addAttributeRules("TestCasePresentation");

			// コンポジット関連のルール設定を行う
			CompositeBaseRules.addCompositeRules("TestCasePresentation");

			// サイズ設定
			RectPresentationHandler.addSizeRules("TestCasePresentation");

			// Activity
			PresentationHandler.addPresentationRules("TestCasePresentation");

			{
				ComponentBaseHandler.addBaseRules("TestCasePresentation");
				addTestCaseRules("TestCasePresentation");
			}

		}
	}

	/**
	 * デジスタルールファイルを設定します。
	 * 
	 * @param data
	 *            要素名
	 */
	public static void addTestCaseRules(String data) {
		String pattern = "!*/" + data;
		String name = "testcaseDetailBlockVisibility";
		String prop = name;
		XmlDigester.addSetProperties(pattern, name, prop);
	}
}
