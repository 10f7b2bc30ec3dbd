package com.fenralia.jude.api.inf.model;

/**
 * A model element.
 */
public interface IElement extends IEntity {

    /**
     * Spelled getId here, but getID on IPresentation.
     */
    String getId();
}
