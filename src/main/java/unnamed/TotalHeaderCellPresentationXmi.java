/*
 * Converts a total header cell presentation to XMI and back. Writing is inherited from
 * HeaderCellPresentationHandler once the constructor sets the element name. addDigesterRules
 * stacks the attribute, composite, cell and header-cell rules, then adds two rules: the child
 * inside a "parent" wrapper goes to setParent, and the child inside a "subElements" wrapper goes
 * to addSubElement.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TotalHeaderCellPresentation;

/**
 * TotalHeaderCellPresentationのXMI出力を受け持つクラス。
 * 
 */
public class TotalHeaderCellPresentationXmi extends HeaderCellPresentationHandler {

	/**
	 * コンストラクタ。
	 */
	public TotalHeaderCellPresentationXmi() {
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param model
	 *            この XmiHnadler が扱うモデル。
	 */
	public TotalHeaderCellPresentationXmi(
			ITotalHeaderCellPresentation model) {
		super(model);
		elementName = "TotalHeaderCellPresentation";
	}

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {

		// オブジェクトのインスタンス化について 規定
		XmlDigester.addObjectCreate(
				"!*/TotalHeaderCellPresentation",
				TotalHeaderCellPresentation.class);

		// アトリビュートのセットルール(文字列収集とアトリビュートの設定)
		ClassNameRules.addAttributeRules("TotalHeaderCellPresentation");

		// コンポジット関連のルール設定を行う
		CompositeBaseRules.addCompositeRules("TotalHeaderCellPresentation");

		// セル関連のルール設定を行う
		CellBaseHandler
				.addBaseRules("TotalHeaderCellPresentation");

		// ヘッダ・セル関連のルール設定を行う
		HeaderCellPresentationHandler.registerHeaderRules(
				"TotalHeaderCellPresentation");

		// 親ヘッダ・セル・プレゼンテーションに関する規定
		String tagNameA = "parent";
		String tagNameB = "TotalHeaderCellPresentation";
		String data = tagNameB + "." + tagNameA;
		String tagNameD = "setParent";
		String tagNameE = IHeaderCellPresentation.class.getName();
		XmlDigester.addSetNext("!*/" + data + "/?", tagNameD, tagNameE);

		// サブ・エレメントに関する規定
		tagNameA = "subElements";
		tagNameB = "TotalHeaderCellPresentation";
		data = tagNameB + "." + tagNameA;
		tagNameD = "addSubElement";
		tagNameE = IJomtPresentation.class.getName();

		XmlDigester.addSetNext("!*/" + data + "/?", tagNameD, tagNameE);
	}
}
