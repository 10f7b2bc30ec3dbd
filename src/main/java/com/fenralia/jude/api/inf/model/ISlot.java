package com.fenralia.jude.api.inf.model;

/**
 * A value of an attribute in an instance specification.
 */
public interface ISlot extends IElement {
}
