/*
 * Opens the project view component unless the view manager is locked, no such component exists or
 * it is already open. Any exception is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.BaseCommand;

/**
 * プロパティビューを開くコマンド
 *
 */
public class OpenPropertyViewCommand extends BaseCommand {

	/** プロパティビューを開くモデル要素 */
	private UModelElement modelElement;

	/**
	 * プロパティビューを開くモデル要素を設定します.
	 *
	 * @param element プロパティビューを開くモデル
	 */
	public void setModelElement(UModelElement element) {
		modelElement = element;
	}

	/**
	 * プロパティビューを開きます.
	 */
	@Override
	public void execute() {
		if (AppContext.viewManager.isLocked()){
			return;
		}


		try {
			ProjectViewComponent pvc =
				AppContext.viewManager.getProjectViewComponent();

			if (pvc == null) {
				return;
			}
			// An already open component is left alone and the command simply returns.
			if (pvc.isOpened()) {
				return;
			}
			pvc.open();
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}
		

}
