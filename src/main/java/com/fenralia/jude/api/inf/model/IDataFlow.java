package com.fenralia.jude.api.inf.model;

/**
 * A data flow of a data flow diagram; its name is the flowing data in brackets.
 */
public interface IDataFlow extends INamedElement {
}
