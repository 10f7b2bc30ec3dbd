/*
 * Converts a value cell presentation to XMI and back. Writing comes from CellBaseHandler once the
 * constructor sets the element name. addDigesterRules registers the create, attribute, composite
 * and cell base rules for that name, with no parent or sub-element rules, unlike the total header
 * cell.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;

/**
 * ValueCellPresentationのXMI出力を受け持つクラス。
 */
public class ValueCellPresentationXmi extends CellBaseHandler {

	/**
	 * コンストラクタ。
	 */
	public ValueCellPresentationXmi() {
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param model
	 *            この XmiHnadler が扱うモデル。
	 */
	public ValueCellPresentationXmi(IValueCellPresentation model) {
		super(model);
		// This name must match the "ValueCellPresentation" patterns in addDigesterRules.
		elementName = "ValueCellPresentation";
	}

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate("!*/ValueCellPresentation",
				ValueCellPresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("ValueCellPresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("ValueCellPresentation");

		// セル関連のルール設定を行う
		CellBaseHandler.addBaseRules("ValueCellPresentation");
	}
}
