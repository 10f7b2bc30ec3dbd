/*
 * Supplies the node selected on a node model tab as the element the inherited property view
 * command opens, or null when the current tab is another kind.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AbstractModelTab;
import unnamed.NodeTab;

/**
 * ノードモデルタブ上のノードを指定してプロパティビューを開くコマンド
 */
public class OpenNodePropertyViewCommand extends OpenNewPropertyViewCommand {
	
	@Override
	protected UModelElement getNodeElement(){
		AbstractModelTab tab = getModelTab();
		if(tab instanceof NodeTab){
			return ((NodeTab)tab).getSelectedNode();
		}
		return null;
	}
}
