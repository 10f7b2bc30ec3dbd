package com.fenralia.jude.api.inf.model;

/**
 * A package.
 */
public interface IPackage extends INamedElement {
}
