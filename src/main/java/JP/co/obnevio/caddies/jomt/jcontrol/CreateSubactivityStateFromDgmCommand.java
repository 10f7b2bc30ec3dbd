/*
 * Subactivity-state command that deletes the dropped source element once the new state exists, and
 * ends editor creation with the cancel flag set through setRemoveOnCancel.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * 図からサブアクティビティ状態を作成するコマンド。
 */
public class CreateSubactivityStateFromDgmCommand
	extends CreateSubactivityStateCommand
{

	/**
	 * 取り消し時に削除するかどうか。
	 */
	protected boolean removeOnCancel = false;

	/**
	 * 作成元のモデル要素を削除する
	 */
	@Override
	protected void afterCreate(UModelElement model) {
		// Runs after the state has been built from this element, so the element is read before
		// remove() deletes it from the model.
		UModelElement umodel = model;
		SimpleModelElement simpleModel =
			(SimpleModelElement) SimpleUmlUtil.getSimpleUml(umodel);
		// 現在のモデル要素を削除
		simpleModel.remove();
	};
	
	/**
	 * ゴーストを消すメソッド
	 */
	@Override
	protected void clearGhost() {
		
		AppContext.EditorAccess.endCreation(removeOnCancel);

	};

	/**
	 * 取り消し時に削除するかのフラグをセットする。<br>
	 * @param bln 取り消し時に削除するかのフラグ。
	 */
	public void setRemoveOnCancel(boolean bln) {
		removeOnCancel = bln;
	};
}
