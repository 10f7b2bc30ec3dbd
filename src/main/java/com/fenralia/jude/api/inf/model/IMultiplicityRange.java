package com.fenralia.jude.api.inf.model;

/**
 * A range of a multiplicity.
 */
public interface IMultiplicityRange {
}
