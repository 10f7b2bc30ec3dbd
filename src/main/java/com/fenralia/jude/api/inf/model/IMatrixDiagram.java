package com.fenralia.jude.api.inf.model;

/**
 * A CRUD or other matrix diagram.
 */
public interface IMatrixDiagram extends IDiagram {
}
