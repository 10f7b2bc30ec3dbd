package com.fenralia.jude.api.inf.model;

/**
 * This interface provides access to a "LifelineLink" element.<br>
 */
public interface ILifelineLink extends INamedElement {

    /**
     * Return the source Lifeline.
     * 
     * @return ILifeline
     *    Source Lifeline.
     */
    public ILifeline getSource();

    /**
     * Return the target Lifeline.
     * 
     * @return ILifeline
     *    Target Lifeline.
     */
    public ILifeline getTarget();

    /**
     * Acquire the all messages of this LifelineLink. <br>
     * <br>
     * 
     * @return messages<br>
     *       Acquired messages.
     * <br>
     */
    IMessage[] getMessages();
}
