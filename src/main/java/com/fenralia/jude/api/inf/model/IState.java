package com.fenralia.jude.api.inf.model;

/**
 * A state of a state machine.
 */
public interface IState extends IActivityNode {
}
