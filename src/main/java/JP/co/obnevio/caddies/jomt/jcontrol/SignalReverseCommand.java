/*
 * Sets or flips the signal arrow direction on selected action-state presentations whose model has
 * the "signal receipt" or "signal sending" stereotype. An argument of "true" or "false" fixes the
 * direction explicitly; without one, each matching presentation is toggled. All changes share one
 * transaction, which is aborted on failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.BaseCommand;

/**
 * シグナルコマンドの向きを反転するコマンド。
 * 
 */
public class SignalReverseCommand extends BaseCommand {

	/** signal反転フラグ。 */
	protected boolean signalReverse = true;

	/** trueかfalseの明示的指定が行われたかどうか。 */
	protected boolean explicitValue = false;

	/**
	 * 反転フラグを設定する。
	 */
	protected void setSignalReverse(boolean signalReverse) {
		// explicitValue records that the flag came from an argument, which switches
		// toggleSignalReverse from flipping to setting.
		this.signalReverse = signalReverse;
		this.explicitValue = true;
	}

	/**
	 * テキスト引数を解析して反転フラグを設定する。
	 */
	@Override
	public void setArgumentString(String text) {
		// Matching ignores case. Any other text, including null, leaves both flags unchanged, so
		// the command still toggles.
		if (text != null && text.equalsIgnoreCase("true")) {
			setSignalReverse(true);
		}
		if (text != null && text.equalsIgnoreCase("false")) {
			setSignalReverse(false);
		}
	}

	/**
	 * 選択しているアクションのシグナル矢印の向きを変更する。
	 */
	@Override
	public void execute() {
		try {
			EntityStore repository =
				AppContext.projectAccess.getCurrentProject().doc;
			Object[] selections = AppContext.viewManager.getCurrentDiagramView().getSelectedModels();
			// An empty selection returns before any transaction is begun.
			if (selections == null || selections.length == 0) {
				return;
			}
			try {
				repository.beginTransaction();
				for (int i = 0; i < selections.length; i++) {
					// Only ModelRef selections whose presentation is an action state are
					// considered; everything else is ignored.
					if (selections[i] instanceof ModelRef) {
						IUPresentation pre =
							((ModelRef) selections[i]).getPresentation();
						UModelElement sig = null;
						IActionStatePresentation aPre = null;
						if (pre instanceof IActionStatePresentation) {
							sig = pre.getModel();
							aPre = (IActionStatePresentation) pre;
							if (isSignalStereotype(sig)) {
								toggleSignalReverse(aPre);
							}
						}
					}
				}
				repository.commitTransaction();
			} catch (BadTransactionException be) {
				MessageDialogs.showException(be);
				repository.abortTransaction();
			} catch (Exception e) {
				repository.abortTransaction();
				throw e;
			}
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

	/**
	 * 受け取ったプレゼンテーションのシグナル矢印の向きを変更する。
	 */
	private void toggleSignalReverse(IActionStatePresentation pre) {
		// Example: an explicit false on a reversed presentation sets it to false, and an explicit
		// false on a non-reversed one leaves it unchanged. Without an argument, either one is
		// flipped.
		boolean nowReverse = pre.isSignalReverse();
		if (this.explicitValue) {
			if (nowReverse != this.signalReverse) {
				pre.setSignalReverse(this.signalReverse);
			}
		} else {
			pre.setSignalReverse(!nowReverse);
		}
	}

	/**
	 * 受け取った引数のモデルがシグナルを送るか受け取るアクション属性ステレオタイプを持っているかどうかを返す。
	 * 「signal sending」「signal receipt」のどちらにも該当しない場合は false を返す。
	 * 
	 * @return true 指定のアクション属性ステレオタイプを持っている場合
	 */
	private boolean isSignalStereotype(UModelElement model) {
		// A missing stereotype or name gives false; the two names are compared exactly, including
		// case.
		UStereotype st = model.getStereotype();
		if (st == null) {
			return false;
		}
		String stName = st.getNameString();
		if (stName == null) {
			return false;
		} else {
			if (stName.equals("signal receipt")
				|| stName.equals("signal sending")) {
				return true;
			} else {
				return false;
			}
		}
	}
}
