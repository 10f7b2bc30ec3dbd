/*
 * Supplies the model element shown by a property view that is opened from an ER attribute tab,
 * overriding getModelElement of OpenNewPropertyViewCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ERAttributeProvider;
import unnamed.AbstractModelTab;

/**
 * ER 属性のプロパティビューを開くコマンドクラス。
 */
public class OpenERAttributePropertyViewCommand
        extends OpenNewPropertyViewCommand {

    /**
     * プロパティビューに表示するモデル要素を返す。
     */
    @Override
    protected UModelElement getModelElement() {
        AbstractModelTab modelView = getModelTab();
        // When the current model tab is not an ERAttributeProvider, null is returned instead of an
        // element.
        if (!(modelView instanceof ERAttributeProvider)) {
            return null;
        }

        ERAttributeProvider provider = (ERAttributeProvider) modelView;
        return provider.getModelElement();
    }
}
