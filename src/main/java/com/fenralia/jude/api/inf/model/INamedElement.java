package com.fenralia.jude.api.inf.model;

/**
 * A model element with a name.
 */
public interface INamedElement extends IElement {

    /**
     * findElements by name returns an array, so several elements may share a name.
     */
    String getName();
}
