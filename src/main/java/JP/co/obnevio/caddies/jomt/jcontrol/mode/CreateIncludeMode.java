package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

/**
 * インクルードを作るモードです。<br>
 * 始点が含む側（基底）のユースケース、終点が含まれる側（追加）のユースケースです。
 */
public class CreateIncludeMode extends CreateDependencyMode {

    /** 設定で関係の向きを変えていれば、引いた向きを逆にします（始点が基底のユースケース）。 */
    @Override
    protected boolean isChangeDirection() {
        return AppContext.ViewList.getBoolean("basic.change_direction_of_relation");
    }

    /** @return 両端がユースケースなら true */
    @Override
    protected boolean checkEndpoints() {
        return isValidSource(presentations[0]) && isValidSource(presentations[1]);
    }

    @Override
    public boolean isValidSource(IJomtPresentation presentation) {
        return presentation != null && presentation.getModel() instanceof UUseCase;
    }

    @Override
    protected IBinaryRelationPresentation createPresentation() {
        return new IncludePresentation();
    }

    @Override
    protected CreateRelationCommand createRelationCommand() {
        return new CreateIncludeCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateInclude";
    }

    @Override
    protected String getInvalidMessageKey() {
        return "invalid_include.message";
    }
}
