package com.fenralia.jude.api.inf.model;

/**
 * The activity that an activity diagram shows.
 */
public interface IActivity extends INamedElement {
}
