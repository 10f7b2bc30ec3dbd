package com.fenralia.jude.api.inf.model;

/**
 * Anything of a project that the API hands out: a model element or a presentation.
 */
public interface IEntity {
}
