/*
 * Tab set for plain model elements: one general tab, plus a tagged-value tab only when
 * tagged-value display is enabled.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * 一般的なモデル要素を持つタブの, タブ全体の構成を管理します。
 */
public class GeneralModelTabs extends ModelTabbedPane {


	/**
	 * オブジェクトを生成します。
	 *
	 */
	public GeneralModelTabs() {

		// 一般タブ
		GeneralTab generalTab = new GeneralTab();
		addModelTab(generalTab);

		// タグ付き値タブ
		if (JomtUtilities.isShowTaggedValue()) {
			TaggedValueTab taggedValueTab = new TaggedValueTab();
			addModelTab(taggedValueTab);
		}

	}

}
