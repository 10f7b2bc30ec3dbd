package com.fenralia.jude.api.inf.model;

/**
 * An interface to access a control node of activity diagram.<br>
 */
public interface IControlNode extends IActivityNode {

    /**
     * whether this control node is an initial node.
     * 
     * @return boolean
     *         If this control node is an initial node, return true.
     *         If this control node isn't an initial node, return false.
     */
    boolean isInitialNode();

    /**
     * whether this control node is a final node.
     * 
     * @return boolean
     *         If this control node is a final node, return true.
     *         If this control node isn't a final node, return false.
     */
    boolean isFinalNode();

    /**
     * whether this control node is a fork node.
     * 
     * @return boolean
     *         If this control node is a fork node, return true.
     *         If this control node isn't a fork node, return false.
     */
    boolean isForkNode();

    /**
     * whether this control node is a join node.
     * 
     * @return boolean
     *         If this control node is a join node, return true.
     *         If this control node isn't a join node, return false.
     */
    boolean isJoinNode();

    /**
     * whether this control node is a merge node.
     * 
     * @return boolean
     *         If this control node is a merge node, return true.
     *         If this control node isn't a merge node, return false.
     */
    boolean isMergeNode();

    /**
     * whether this control node is a decision-merge node.
     * 
     * @return boolean
     *         If this control node is a decision-merge node, return true.
     *         If this control node isn't a decision-merge node, return false.
     */
    boolean isDecisionMergeNode();

    /**
     * whether this control node is a flow final node.
     * 
     * @return boolean
     *         If this control node is a flow final node, return true.
     *         If this control node isn't a flow final node, return false.
     */
    boolean isFlowFinalNode();

    /**
     * whether this control node is a connector.
     * 
     * @return boolean
     *         If this control node is a connector, return true.
     *         If this control node isn't a connector, return false.
     */
    boolean isConnector();

}
