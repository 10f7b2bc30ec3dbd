/*
 * Converts a mind-map link presentation to XMI and back on top of the link base handler.
 * writeSubElements appends two optional wrappers, startInclination and endInclination, each
 * holding one point as two unnamed XMI.field text elements. addDigesterRules registers
 * field-property rules that read those wrappers back as Pnt2d values. It also registers the
 * styleProperty rule that builds JEntry key/value pairs for addStyleEntry.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation;

import org.xml.sax.SAXException;

/**
 * MMLinkPresentationをXMI保存用オブジェクト変換するクラス (MindMap)
 * 
 */
public class MMLinkPresentationXmi extends LinkPresentationXmiBase {
	private IMMLinkPresentation model;
	/**
	 * コンストラクタ。
	 */
	public MMLinkPresentationXmi() {
		super();
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param model
	 *            この XmiHnadler が扱うモデル。
	 */
	public MMLinkPresentationXmi(IMMLinkPresentation model) {
		super(model);
		elementName = "MMLinkPresentation";
		this.model = model;
	}
	

	/**
	 * 現インスタンスの追加情報をXMI出力します。
	 * 
	 * @throws SAXException
	 *             SAX の例外。
	 */
	@Override
	public void writeSubElements() throws SAXException {
		super.writeSubElements();

		// 開始角度の保存
		{
			String localTagName = "startInclination";
			// The start and end blocks differ only in the getter and the local tag name.
			Pnt2d modelEx = model.getStartInclination();

			// A null inclination writes nothing, so on load only the inclinations that were saved
			// get set.
			if (modelEx != null) {
				XmiWriter.startElement("http://objectclub.esm.co.jp/Jude/namespace/", "MMLinkPresentation" + "." + localTagName);
				
				{
					// Field order is fixed: the first XMI.field carries x and the second carries
					// y, each as String.valueOf of the coordinate.
					String x = String.valueOf(modelEx.x);
					XmiWriter.writeTextElement("", "XMI.field", x);
				}
				{
					String y = String.valueOf(modelEx.y);
					XmiWriter.writeTextElement("", "XMI.field", y);
				}
				
				XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "MMLinkPresentation" + "." + localTagName);
			}
		}
		{
			String localTagName = "endInclination";
			Pnt2d modelEx = model.getEndInclination();

			if (modelEx != null) {
				XmiWriter.startElement("http://objectclub.esm.co.jp/Jude/namespace/", "MMLinkPresentation" + "." + localTagName);
				
				{
					String x = String.valueOf(modelEx.x);
					XmiWriter.writeTextElement("", "XMI.field", x);
				}
				{
					String y = String.valueOf(modelEx.y);
					XmiWriter.writeTextElement("", "XMI.field", y);
				}
				
				XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "MMLinkPresentation" + "." + localTagName);
			}
		}
	}

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate("!*/MMLinkPresentation",
				MMLinkPresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("MMLinkPresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("MMLinkPresentation");

		// 開始角度に関する規定
		{
			String localTagName = "startInclination";
			String tagNameA = "!*/MMLinkPresentation" + "."
					+ localTagName;
			String data = tagNameA;
			String tagNameC = "startInclination";
			// Both the pattern suffix and the property use the name startInclination. The flag is
			// false here for a single Pnt2d, while TimeConstraintPresentationXmi passes true for
			// its array of points.
			XmlDigester.addFieldPropertyRule(data, tagNameC, Pnt2d.class,
					false);
		}
		// 終了角度に関する規定
		{
			String localTagName = "endInclination";
			String tagNameA = "!*/MMLinkPresentation" + "."
					+ localTagName;
			String data = tagNameA;
			String tagNameC = "endInclination";
			XmlDigester.addFieldPropertyRule(data, tagNameC, Pnt2d.class,
					false);
		}

		// スタイル情報に関する規定 プロパティ
		String pattern = "!*/" + "MMLinkPresentation"
				+ "." + "styleProperty";
		// Each styleProperty element becomes a JEntry with key and value taken from its children,
		// then passed to addStyleEntry.
		XmlDigester.addObjectCreate(pattern, JEntry.class);
		XmlDigester.addChildPropertyRule(pattern, "key", "key",
				String.class);
		XmlDigester.addChildPropertyRule(pattern, "value", "value",
				String.class);
		XmlDigester.addSetNext(pattern, "addStyleEntry",
				JEntry.class.getName());
	}
}
