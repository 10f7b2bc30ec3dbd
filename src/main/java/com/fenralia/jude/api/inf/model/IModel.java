package com.fenralia.jude.api.inf.model;

/**
 * A model; the project's root is one.
 */
public interface IModel extends IPackage {
}
