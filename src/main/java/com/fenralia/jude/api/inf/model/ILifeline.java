package com.fenralia.jude.api.inf.model;

/**
 * A lifeline of an interaction.
 */
public interface ILifeline extends INamedElement {

    /**
     * @return the class the lifeline stands for, or null
     */
    IClass getBase();
}
