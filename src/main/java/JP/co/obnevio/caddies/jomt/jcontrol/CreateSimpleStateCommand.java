/*
 * Supplies the model step for the shared state-creation command: the base class calls createModel
 * inside its transaction, then adds the presentation to the diagram and checks the new state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * 状態図に単純状態を作るコマンドです(CreateSimpleStateMode)。<br>
 * トランザクションの中で入れ物の複合状態（指定が無ければ図の状態機械のトップ）に作り、
 * プレゼンテーションを図に加えます。失敗すればトランザクションを中止します。
 */
public class CreateSimpleStateCommand extends CreateStateCommandBase<UState, ISimpleStatePresentation> {

    @Override
    protected UState createModel(EntityStore doc) throws UMLSemanticsException {
        // A null name becomes an empty string, so createState always receives a string.
        UState state = new SimpleState(doc).createState(name == null ? "" : name);
        // The new state is added as a subvertex only when a container is known; the base class
        // tries to fill parentState from the diagram's top state before this runs.
        if (parentState != null) {
            new SimpleCompositeState(doc, parentState).addSubvertex(state);
        }
        return state;
    }
}
