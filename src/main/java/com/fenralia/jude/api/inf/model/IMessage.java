package com.fenralia.jude.api.inf.model;

/**
 * A message between lifelines.
 */
public interface IMessage extends INamedElement {
}
