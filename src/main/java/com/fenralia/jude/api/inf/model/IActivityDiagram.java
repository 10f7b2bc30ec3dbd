package com.fenralia.jude.api.inf.model;

/**
 * An activity diagram.
 */
public interface IActivityDiagram extends IDiagram {

    /**
     * createCallBehaviorAction takes the diagram, not this activity.
     */
    IActivity getActivity();
}
