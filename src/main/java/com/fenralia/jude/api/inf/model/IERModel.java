package com.fenralia.jude.api.inf.model;

/**
 * The ER model of a project.
 */
public interface IERModel extends IPackage {
}
