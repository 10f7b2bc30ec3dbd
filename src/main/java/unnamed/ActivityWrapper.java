package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

import com.fenralia.jude.api.inf.model.IActivity;

/**
 * The activity (the state machine of an activity graph) that an activity diagram shows.
 */
public class ActivityWrapper extends ElementWrapper implements IActivity {

    public ActivityWrapper(UStateMachine activity) {
        super(activity);
    }

    @Override
    public UStateMachine getUModelElement() {
        // The cast holds because the only constructor takes a UStateMachine.
        return (UStateMachine) element;
    }
}
