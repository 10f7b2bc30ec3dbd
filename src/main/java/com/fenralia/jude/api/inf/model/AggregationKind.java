package com.fenralia.jude.api.inf.model;

/**
 * The aggregation of an association end.
 */
public enum AggregationKind {
    /**
     * As in UML: no diamond, a hollow diamond, a filled diamond.
     */
    NONE,
    SHARED,
    COMPOSITE
}
