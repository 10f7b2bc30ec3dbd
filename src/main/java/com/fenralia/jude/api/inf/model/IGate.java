package com.fenralia.jude.api.inf.model;

/**
 * An interface to access a gate of Sequence Diagram<br>
 */
public interface IGate extends INamedElement {
    /**
     * Return message connected to this gate<br>
     * 
     * @return message
     *         If there's no message, return null;
     */
    IMessage getMessage();

    /**
     * Return the interaction use containing this gate.
     * 
     * @return An interaction use containing this gate.
     */
    IInteractionUse getInteractionUse();
}
