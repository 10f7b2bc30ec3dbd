package com.fenralia.jude.api.inf.model;

/**
 * A use case.
 */
public interface IUseCase extends IClass {
}
