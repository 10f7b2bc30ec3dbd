/*
 * Creates a final state in a state machine and, unless told otherwise, moves its presentation to
 * the point the user clicked, so a diagram click sets where the new state appears.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * 状態図やアクティビティ図に終了状態を作るコマンドです。<br>
 * トランザクションの中で入れ物の複合状態（指定が無ければ図の状態機械のトップ）に作り、
 * プレゼンテーションを図に加えます。失敗すればトランザクションを中止します。
 */
public class CreateFinalStateCommand extends CreateStateCommandBase<UFinalState, IFinalStatePresentation> {

    /** When set, the presentation keeps its own location; else it goes to the clicked point, where there is one. */
    protected boolean useSpecifiedLocation = false;

    /**
     * Set this before execute, since createModel reads the flag when it builds the state.
     */
    public void setUseSpecifiedLocation(boolean flag) {
        this.useSpecifiedLocation = flag;
    }

    @Override
    protected UFinalState createModel(EntityStore doc) throws UMLSemanticsException {
        UFinalState state = named(new SimpleFinalState(doc).createFinalState(parentState));
        // The move needs three things: the flag is off, a presentation was given, and a click
        // point exists. The coordinates are copied into a fresh Pnt2d.
        if (!useSpecifiedLocation && presentation != null && getClickedPoint() != null) {
            presentation.setLocation(new Pnt2d(getClickedPoint().getX(), getClickedPoint().getY()));
        }
        return state;
    }
}
