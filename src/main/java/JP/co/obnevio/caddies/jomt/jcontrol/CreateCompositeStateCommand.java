/*
 * Supplies only the model step of CreateStateCommandBase, typed with UCompositeState and its
 * presentation interface. parentState and named come from that base class.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * 状態図に複合状態を作るコマンドです。<br>
 * トランザクションの中で入れ物の複合状態（指定が無ければ図の状態機械のトップ）に作り、
 * プレゼンテーションを図に加えます。失敗すればトランザクションを中止します。
 */
public class CreateCompositeStateCommand extends CreateStateCommandBase<UCompositeState, ICompositeStatePresentation> {

    @Override
    protected UCompositeState createModel(EntityStore doc) throws UMLSemanticsException {
        // A UMLSemanticsException from SimpleCompositeState is not caught here; it propagates to
        // the base.
        return named(new SimpleCompositeState(doc).createCompositeState(parentState));
    }
}
