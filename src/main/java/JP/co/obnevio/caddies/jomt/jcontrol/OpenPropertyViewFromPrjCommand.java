/*
 * Opens the property view for a model element, taking the project view's current selection when
 * none was set, and delegates the opening to OpenPropertyViewCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.BaseCommand;

/**
 * プロジェクトからプロパティビューを開くコマンド
 *
 */
public class OpenPropertyViewFromPrjCommand extends BaseCommand {

	/**
	 * プロパティビューで開くモデル要素
	 */
	private UModelElement modelElement;

	@Override
	public void execute() {
		try {
			
			if (modelElement == null) {
				modelElement = AppContext.viewManager.getProjectView().getSelectedModel();
				// With nothing selected, the command ends without opening anything.
				if (modelElement == null) {
					return;
				}
			}
			
			OpenPropertyViewCommand command = new OpenPropertyViewCommand();
			command.setModelElement(modelElement);
			executeCommand(command);
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

}
