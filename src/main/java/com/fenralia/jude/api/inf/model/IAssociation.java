package com.fenralia.jude.api.inf.model;

/**
 * An association.
 */
public interface IAssociation extends INamedElement {
}
