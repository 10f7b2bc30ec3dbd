package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * An interface to access a port.<br>
 */
public interface IPort extends IAttribute {
    /**
     * Indicates if this port is service.
     * 
     * @return Whether the port is service<br>
     */
    boolean isService();

    /**
     * Set whether the port is service.
     * 
     * @param isService
     *      Set true when the port is service.
     * @throws InvalidEditingException Invalid argument.
     */
    void setIsService(boolean isService) throws InvalidEditingException;

    /**
     * Indicates if this port is behavior.
     * 
     * @return Whether the port is behavior<br>
     */
    boolean isBehavior();

    /**
     * Set whether the port is behavior.
     * 
     * @param isBehavior
     *      Set true when the port is behavior.
     * @throws InvalidEditingException Invalid argument.
     */
    void setIsBehavior(boolean isBehavior) throws InvalidEditingException;

    /**
     * Get the classifiers of the required interface.
     * 
     * @return the classifiers of the required interface<br>
     * If no required interface is found, return null.
     */
    IClass[] getRequiredInterfaces();

    /**
     * Get the classifiers of the provided interface.
     * 
     * @return the classifiers of the provided interface<br>
     * If no provided interface is found, return null.
     */
    IClass[] getProvidedInterfaces();

    /**
     * Acquire the all connectors of this port. Port is connected to this port.<br>
     * 
     * @return All connectors of this port. Port is connected to this port.<br>
     * If this port isn't connected to all connectors, return null.
     */
    @Override
    IConnector[] getConnectors();
}
