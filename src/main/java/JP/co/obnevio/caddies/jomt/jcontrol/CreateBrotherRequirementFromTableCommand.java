/*
 * Creates a requirement from a table at the same level as the selection, by using the selection's
 * enclosing namespace as the owner.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * テーブルから同じレベルの要求を作成するコマンド。
 *
 */

public class CreateBrotherRequirementFromTableCommand
    extends CreateRequirementFromTableCommand {

    @Override
    protected UNamespace getOwnerNamespace() {
        UNamespace element = getSelectedNamespace();
        // When nothing is selected, the owner is null.
        return element != null ? element.getNamespace() : null;
    }

}
