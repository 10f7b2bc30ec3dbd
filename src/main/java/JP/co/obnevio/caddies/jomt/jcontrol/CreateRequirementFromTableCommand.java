package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 要求テーブルで選ばれた要求の下に、子の要求を作るコマンドです。
 */
public class CreateRequirementFromTableCommand extends CreateRequirementFromPrjCommand {

    @Override
    protected UNamespace getOwnerNamespace() {
        return getSelectedNamespace();
    }

    /** @return 要求テーブルで選ばれた行の要素（名前空間でなければ null） */
    public UNamespace getSelectedNamespace() {
        UModelElement element = new ConvertRequirementToUseCaseFromTableCommand().getTargetElement();
        return element instanceof UNamespace ? (UNamespace) element : null;
    }
}
