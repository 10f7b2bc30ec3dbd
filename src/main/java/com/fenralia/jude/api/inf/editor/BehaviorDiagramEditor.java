package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * Edits a behavior diagram: the editor works on the diagram set with setDiagram and creates its
 * presentations inside the transaction of the caller (TransactionManager).
 */
public interface BehaviorDiagramEditor {

    /**
     * The diagram that the create methods work on.
     */
    IDiagram getDiagram();

    void setDiagram(IDiagram diagram);

    /**
     * The Pseudostate forms take an explicit width and height. The At forms take only an insertion
     * point.
     */
    INodePresentation createForkPseudostate(INodePresentation parentState, Point2D insertionPoint, double width, double height) throws InvalidEditingException;

    INodePresentation createForkAt(INodePresentation parentState, Point2D insertionPoint) throws InvalidEditingException;

    INodePresentation createJoinPseudostate(INodePresentation parentState, Point2D insertionPoint, double width, double height) throws InvalidEditingException;

    INodePresentation createJoinAt(INodePresentation parentState, Point2D insertionPoint) throws InvalidEditingException;
}
