package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * An interface to access an interaction use of sequence diagram<br>
 */
public interface IInteractionUse extends IInteractionFragment {

    /**
     * Return the sequence diagram with this element behind.<br>
     * If it is not behind any sequence diagram, return null.<br>
     * 
     * @return<br> 
     *         Behind sequence diagram.
     */
    ISequenceDiagram getSequenceDiagram();

    /**
     * Return the definition of this element.<br>
     * If this element doesn't have definition, return null.<br>
     * 
     * @return<br>
     *       Definition of this element.
     */
    String getArgument();

    /**
     * Acquire the all gates of this instance. <br>
     * <br>
     * 
     * @return gates<br>
     *       Acquired gate.
     * <br>
     */
    IGate[] getGates();

    /**
     * Acquire the all lifelines of this InteractionUse. <br>
     * <br>
     * 
     * @return lifelines<br>
     *       Acquired lifeline.
     * <br>
     */
    ILifeline[] getLifelines();

    /**
     * Acquire the lifeline which contains this InteractionUse. <br>
     * 
     * @return lifeline The lifeline which contains this interactionUse.
     *   If nothing contains this element, this value is null.
     * <br>
     */
    ILifeline getContainer();

    /**
     * Acquire the lifelines which contain this InteractionUse. <br>
     * 
     * @return ILifeline[] The lifeline which contains this interactionUse.
     *    If nothing contains this element, this value is null.
     * <br>
     */
    ILifeline[] getContainers();

    /**
     * Set the argument of this interactionUse.<br>
     * If the passed argument is null, it will be deleted. <br>
     * <br>
     * 
     * @param argument Argument of this interactionUse.
     * <br>
     * 
     * @throws InvalidEditingException Invalid argument.
     * <br>
     */
    void setArgment(String argument) throws InvalidEditingException;

    /**
     * Set the sequence diagram of this element.<br>
     * 
     * @param behindSequenceDiagram<br>
     *        If it is null, remove the reference of behind sequence diagram.<br>
     * 
     * @throws InvalidEditingException<br>
     *        This element has an element that cannot be referred to,
     *        or the model of specified sequence diagram is different.
     */
    void setSequenceDiagram(ISequenceDiagram behindSequenceDiagram) throws InvalidEditingException;
}
