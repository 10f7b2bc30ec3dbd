/*
 * Declares how activity diagrams and their elements are created through the API. Through
 * BehaviorDiagramEditor, the diagram set with setDiagram is the one these creators work on; each
 * returns the new node or link presentation and throws InvalidEditingException when the edit can't
 * be made as asked.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * Creates activity diagrams and their content.
 */
public interface ActivityDiagramEditor extends BehaviorDiagramEditor {

    /**
     * Creates a whole diagram rather than a presentation, owned by the given named element.
     */
    IActivityDiagram createActivityDiagram(INamedElement owner, String name) throws InvalidEditingException;

    /**
     * Takes both a parent and a target presentation, and is the only method here that also
     * declares InvalidUsingException.
     */
    INodePresentation createPartition(INodePresentation parent, INodePresentation target, String name, boolean isHorizontal) throws InvalidEditingException, InvalidUsingException;

    INodePresentation createInitialNode(String name, Point2D location) throws InvalidEditingException;

    INodePresentation createFlowFinalNode(String name, Point2D location) throws InvalidEditingException;

    INodePresentation createFinalNode(String name, Point2D location) throws InvalidEditingException;

    INodePresentation createAction(String name, Point2D location) throws InvalidEditingException;

    /**
     * The behavior to call is given as an activity diagram, not as an activity.
     */
    INodePresentation createCallBehaviorAction(String name, IActivityDiagram behavior, Point2D location) throws InvalidEditingException;

    /**
     * Unlike createObjectNode, a pin also takes a parent presentation and an isInput flag.
     */
    INodePresentation createPin(String name, IClass type, boolean isInput, INodePresentation parent, Point2D location) throws InvalidEditingException;

    INodePresentation createObjectNode(String name, IClass type, Point2D location) throws InvalidEditingException;

    INodePresentation createActivityParameterNode(String name, IClass type, Point2D location) throws InvalidEditingException;

    INodePresentation createSendSignalAction(String name, Point2D location) throws InvalidEditingException;

    INodePresentation createAcceptEventAction(String name, Point2D location) throws InvalidEditingException;

    INodePresentation createAcceptTimeEventAction(String name, Point2D location) throws InvalidEditingException;

    /**
     * Flows and dependencies are links between two existing node presentations, so both ends are
     * created first.
     */
    ILinkPresentation createFlow(INodePresentation source, INodePresentation target) throws InvalidEditingException;

    INodePresentation createDecisionMergeNode(INodePresentation parent, Point2D location) throws InvalidEditingException;

    INodePresentation createProcess(String name, Point2D location) throws InvalidEditingException;

    /**
     * Each fork and join creator has a second overload without width and height.
     */
    INodePresentation createForkNode(INodePresentation parent, Point2D location, double width, double height) throws InvalidEditingException;

    INodePresentation createJoinNode(INodePresentation parent, Point2D location, double width, double height) throws InvalidEditingException;

    INodePresentation createForkNode(INodePresentation parent, Point2D location) throws InvalidEditingException;

    INodePresentation createJoinNode(INodePresentation parent, Point2D location) throws InvalidEditingException;

    INodePresentation createConnector(String name, Point2D location) throws InvalidEditingException;

    ILinkPresentation createDependency(String name, INodePresentation source, INodePresentation target) throws InvalidEditingException;
}
