/*
 * Converts a time constraint presentation to XMI and back. writeSubElements appends two optional
 * wrappers after the inherited children: the name label, written by presentationWriter, and the
 * constraint line's points, written as a flat run of XMI.field values. addDigesterRules registers
 * a setNamePresentation rule for the label inside its wrapper and a field-property rule that reads
 * the points back as Pnt2d values.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TimeConstraintPresentation;

import org.xml.sax.SAXException;

/**
 * TimeConstraintPresentationのXMI出力を受け持つクラス。
 */
public class TimeConstraintPresentationXmi extends CompositeBaseRules {

	/**
	 * コンストラクタ。
	 */
	public TimeConstraintPresentationXmi() {
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param model
	 *            この XmiHnadler が扱うモデル。
	 */
	public TimeConstraintPresentationXmi(ITimeConstraintPresentation model) {
		super(model);
		elementName = "TimeConstraintPresentation";
		this.model = model;
	}
	
	private ITimeConstraintPresentation model;

	@Override
	public void writeSubElements() throws SAXException {
		super.writeSubElements();

		// 名前(プレゼンテーション)
		{
			String localTagName = "namePresentation";
			ILabelPresentation modelEx = model.getNamePresentation();

			// A null label leaves out the wrapper, so setNamePresentation is then not called on
			// load.
			if (modelEx != null) {
				XmiWriter.startElement("http://objectclub.esm.co.jp/Jude/namespace/", "TimeConstraintPresentation" + "." + localTagName);
				presentationWriter.write(modelEx);
				XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "TimeConstraintPresentation" + "." + localTagName);
			}
		}

		// 制約線の座標
		{
			String localTagName = "points";
			Pnt2d[] points = model.getPoints();

			// A null array writes nothing, while an empty array still writes an empty points
			// wrapper.
			if (points != null) {
				XmiWriter.startElement("http://objectclub.esm.co.jp/Jude/namespace/", "TimeConstraintPresentation" + "." + localTagName);
				
				// Points are flattened pairwise, x then y. Two points give four fields in the
				// order x0, y0, x1, y1, each written with String.valueOf.
				for (int i = 0; i < points.length; i++) {
					Pnt2d point = points[i];
					String x = String.valueOf(point.x);
					XmiWriter.writeTextElement("", "XMI.field", x);
					String y = String.valueOf(point.y);
					XmiWriter.writeTextElement("", "XMI.field", y);
				}
				
				XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", "TimeConstraintPresentation" + "." + localTagName);
			}
		}
	}
	
	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate("!*/TimeConstraintPresentation",
				TimeConstraintPresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("TimeConstraintPresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("TimeConstraintPresentation");

		// 名前（プレゼンテーション）に関する規定
		{
			String localTagName = "namePresentation";
			String data = "TimeConstraintPresentation." + localTagName;
			String tagNameA = "!*/" + data + "/?";
			String tagNameB = "setNamePresentation";
			String tagNameC = ILabelPresentation.class.getName();
			XmlDigester.addSetNext(tagNameA, tagNameB, tagNameC);
		}

		// 制約線の座標　に関する規定
		{
			String localTagName = "points";
			String data = "!*/TimeConstraintPresentation." + localTagName;
			String tagNameA = localTagName;
			// The flag is true for this array of points, whereas MMLinkPresentationXmi passes
			// false for its single points.
			XmlDigester.addFieldPropertyRule(data, tagNameA, Pnt2d.class,
					true);
		}
	}
}
