package com.fenralia.jude.api.inf.model;

/**
 * An end of a link between instance specifications.
 */
public interface ILinkEnd extends INamedElement {
}
