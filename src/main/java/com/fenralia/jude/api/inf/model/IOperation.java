package com.fenralia.jude.api.inf.model;

/**
 * An operation of a class.
 */
public interface IOperation extends INamedElement {
}
