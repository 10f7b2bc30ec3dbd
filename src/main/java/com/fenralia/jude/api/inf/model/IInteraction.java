package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * An interface to access a common behavior element of interactions.<br>
 */
public interface IInteraction extends INamedElement {
    /**
     * Acquire the all lifelines of this interaction. <br>
     * 
     * @return lifelines<br>
     *       Acquired lifeline.
     */
    ILifeline[] getLifelines();

    /**
     * Return the definition of this element. <br>
     * If it has no definition, return null<br>
     * 
     * @return argument<br>
     *       Definition of this element.
     */
    String getArgument();

    /**
     * Acquire the all gates of this instance. <br>
     * <br>
     * 
     * @return gates<br>
     *       Acquired gate.
     */
    IGate[] getGates();

    /**
     * Acquire the all messages of this interaction. <br>
     * 
     * @return IMessage[]    The all message of this interaction.
     */
    IMessage[] getMessages();

    /**
     * Set the definition of this instance. <br>
     * If the argument is null, definition will be deleted.<br>
     * 
     * @param argument<br>
     *       Specified string
     * @throws InvalidEditingException<br>
     *       If the definition of this element cannot be edited.
     */
    void setArgument(String argument) throws InvalidEditingException;
}
