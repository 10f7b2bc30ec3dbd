/*
 * Sorts label presentations by their maximum Y in descending order. compare casts both arguments
 * to ILabelPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Comparator;

/**
 * 
 * <p>ILabelPresentationの最大Y座標の比較クラスです。</p>
 *
 */
class MaxYComparator implements Comparator{

	final ClassifierRolePresentation presentation;
	
	/**
	 * コンストラクタです。
	 *
	 */
	MaxYComparator(ClassifierRolePresentation presentation){
		this.presentation = presentation;
	}
	
	/**
	 * Y座標の比較をします。
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 * @param e1 元インスタンス
	 * @param e2 対象インスタンス
	 * @return 1 元インスタンスのY座標が小さい時　0 座標が同じ時 -1 元インスタンスのY座標が大きい時
	 */
	public int compareMaxY(ILabelPresentation e1, ILabelPresentation e2) {
		// For example, maxY 10 against 20 returns 1, so the label with 20 sorts first.
		if (e1.getMaxY() < e2.getMaxY()) {
			return 1;
		} else if (e1.getMaxY() == e2.getMaxY()) {
			return 0;
		} else {
			return -1;
		}
	}
	
	public int compare(Object o1, Object o2){
		return compareMaxY((ILabelPresentation)o1, (ILabelPresentation)o2);
	}
}
