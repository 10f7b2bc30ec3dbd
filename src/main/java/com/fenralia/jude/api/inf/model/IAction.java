package com.fenralia.jude.api.inf.model;

/**
 * An action of an activity.
 */
public interface IAction extends IActivityNode {
}
