package com.fenralia.jude.api.inf.model;

/**
 * A connector between parts or ports.
 */
public interface IConnector extends INamedElement {
}
