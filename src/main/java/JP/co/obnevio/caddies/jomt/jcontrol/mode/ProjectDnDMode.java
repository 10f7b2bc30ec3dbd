/*
 * Lets a project's JTree act as both a drag source and a drop target, so users can move and
 * reorder model elements within the tree. attach registers a gesture recognizer and a DropTarget
 * on the tree, with this object as their listener. On a drag gesture, the selected elements and
 * mind-map topic presentations are collected, the elements are sorted into category flags by
 * analyzeSelection, and a string with the first item's document id is dragged. While dragging,
 * dragOver asks canDrop and canDropOn whether the node under the cursor may receive the selection,
 * highlights that node and scrolls the tree. drop then fires a ChangeOrderCommand or a
 * ChangeParentCommand, or handles files dropped from outside the application.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeOrderCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.HideDependencyChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ChooserCallback;
import JP.co.obnevio.caddies.jomt.jview.ViewModeFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.ModeHost;
import unnamed.TreeModeHost;


/**
 * Holds the selection and the flags derived from it as instance state, so the drop-side checks
 * depend on the last drag gesture having run analyzeSelection.
 */
public class ProjectDnDMode extends JomtMode
											implements DragGestureListener, DragSourceListener,
																DropTargetListener {

	private static final Logger logger = LoggerFactory.getLogger(ProjectDnDMode.class);
	
	/**
	 * Each has* flag is set by analyzeSelection when at least one selected element falls into that
	 * category, and canDropOn reads them to choose the rules for the target.
	 */
	private boolean hasModel = false;
	private boolean hasPackage = false;
	private boolean hasClassifier = false;
	private boolean hasNonOwnerClassifier = false;
	private boolean hasClosedClassifier = false;
	private boolean hasRequirement = false;
	private boolean hasNestingClassifier = false;
	private boolean hasComponent = false;
	private boolean hasUseCase = false;
	protected boolean hasFeature = false;
	private boolean hasStructuralFeature = false;
	private boolean hasClassOrUseCaseDiagram = false;
	private boolean hasStateOrActivityDiagram = false;
	private boolean hasSpecialActivityDiagram = false;
	private boolean hasInteractionDiagram = false;
	private boolean hasImplementationDiagram = false;
	private boolean hasNode = false;
	private boolean hasArtifact = false;
	private boolean hasEntityOrErElement = false;
	private boolean hasErAttribute = false;
	/**
	 * Unlike the has* flags, this and allSpecialClassifiers are true only when every selected
	 * element qualifies, and they are also true for an empty selection.
	 */
	private boolean allErAttributes = false;
	private boolean hasSpecialClassifier = false;
	private boolean allSpecialClassifiers = false;
	private boolean hasMatrixDiagram = false;
	private boolean hasRequirementOrMindMap = false;
	private boolean hasRequirementDiagram = false;
	
	private DropTarget dropTarget;
	protected JTree tree;
	private DragGestureRecognizer gestureRecognizer = null;
	/**
	 * Elements captured at the start of a drag; drop builds its commands from this list rather
	 * than from the transferred string.
	 */
	protected List selectedElements = new ArrayList();
	protected List selectedPresentations = new ArrayList();
	/**
	 * Verdict from the most recent dragOver, which drop reads and then clears.
	 */
	private boolean dropAllowed = false;
	private DataFlavor fileFlavor;

	/**
	 * Node highlighted last, so the renderer and the repaint are only updated when the cursor
	 * moves to a different node.
	 */
	private DefaultMutableTreeNode lastHighlightedNode = null;
	
	/**
	 * The host must be a TreeModeHost whose component is a JTree, otherwise the casts fail; both
	 * the drag source and the drop target use copy-or-move actions.
	 */
	public void attach(ModeHost vAttachedHost) {
		tree = (JTree)((TreeModeHost)vAttachedHost).getComponent();
		gestureRecognizer =
			DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
																tree, DnDConstants.ACTION_COPY_OR_MOVE, this);
		dropTarget = new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE, this);
		fileFlavor = DataFlavor.javaFileListFlavor;
	}

	/**
	 * Starts a drag only when the tree has a selection that yields model elements or topic
	 * presentations.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		
		TreePath[] selections = tree.getSelectionPaths();
		if ( selections==null ) {
			return;
		}
		selectedElements = collectElements( selections );
		selectedPresentations = collectPresentations(selections);
		if (selectedElements.size() == 0 && selectedPresentations.size() == 0) {
			return;
		}
		// A selection that consists of the project model alone is never dragged.
		if (selectedElements.size() == 1 && selectedElements.get(0) == ERModelManager.getProjectModel() ) {
			return;
		}
		
		// Only the first item's id is transferred, and the drop side uses selectedElements for the
		// full set; when the id string is empty no drag begins.
		String sendValue = "";
		if(selectedElements.size() != 0){

			// The element must implement StateEditable, or this cast throws before the drag
			// starts.
			sendValue = toDocumentId((StateEditable)selectedElements.get(0));
			// analyzeSelection runs only for element selections; a selection of presentations
			// alone does not reset the flags.
			analyzeSelection(selectedElements);
		}else if(selectedPresentations.size() != 0){
			sendValue = toDocumentId((StateEditable)selectedPresentations.get(0));
		}
		
		if(!("").equals(sendValue)){
			try{
				dge.startDrag(null, new StringSelection(sendValue), this );
			}catch(Exception e){
				logger.error("error has occurred.", e);
			}
		}

	}


	/**
	 * Resets every flag first, so that results from an earlier drag do not carry over, and then
	 * sets flags from a single pass over the selection.
	 */
	public void analyzeSelection(List selections) {

		hasModel = false;
		hasPackage = false;
		hasClassifier = false;
		hasNonOwnerClassifier = false;
		hasClosedClassifier = false;
		hasRequirement = false;
		hasNestingClassifier = false;
		hasComponent = false;
		hasUseCase = false;
		hasFeature = false;
		hasStructuralFeature = false;
		hasErAttribute = false;
		hasClassOrUseCaseDiagram = false;
		hasStateOrActivityDiagram = false;
		hasSpecialActivityDiagram = false;
		hasInteractionDiagram = false;
		hasImplementationDiagram = false;
		hasNode = false;
		hasArtifact = false;
		hasEntityOrErElement = false;
		hasSpecialClassifier = false;
		hasMatrixDiagram = false;
		hasRequirementOrMindMap = false;
		hasRequirementDiagram = false;
		
		// Both all* values are computed before the loop and do not depend on the per-element
		// branches below.
		allErAttributes = allAttributes(selections);
		allSpecialClassifiers = allSpecialClassifiers(selections);
		
		for (Iterator selIt = selections.iterator(); selIt.hasNext();) {
			UModelElement sel = (UModelElement) selIt.next();
			if (sel instanceof UPackage) {
				hasPackage = true;
				if (sel instanceof UModel) {
					hasModel = true;
					if (SimpleModel.isERModel((UModel) sel) || SimpleModel.isERDomainModel((UModel) sel)) {
						hasEntityOrErElement = true;
					}
				}
			}else if (sel instanceof UClassifier) {
				// The classifier branches form one else-if chain, so each classifier sets at most
				// one subtype flag and the first match wins; an ER-domain classifier, for example,
				// is never also checked for the requirement tagged value.
				hasClassifier = true;
				if (sel instanceof UNode) {
					hasNode = true;
				}else if (sel instanceof UArtifact){
					hasArtifact = true;
				}else if (sel instanceof UComponent) {
					hasComponent = true;
				}else if (sel instanceof UUseCase) {
					hasUseCase = true;
				}else if (sel instanceof EREntity) {
					hasEntityOrErElement = true;
				}else if (TaggedValueUtil.isErDomain((UClassifier) sel)){
					hasSpecialClassifier = true;
				}else if (HideDependencyChecker.isNonOwnerClassifier((UClassifier) sel)) {
					hasNonOwnerClassifier = true;
				}else if (HideDependencyChecker.isClosedClassifier((UClassifier) sel)) {
					hasClosedClassifier = true;
				}else if (TaggedValueUtil.isRequirement((UClassifier) sel)) {
					hasRequirement = true;
				}else if (HideDependencyChecker.isNestingClassifier((UClassifier) sel)) {
					hasNestingClassifier = true;
				}
			}else if (sel instanceof UFeature) {
				hasFeature = true;
				if (sel instanceof ERAttribute) {
					ERAttribute _erAttribute = (ERAttribute) sel;
					// A foreign key or a uniquely indexed attribute also sets
					// hasEntityOrErElement, and canDropOn then limits the target to ER attributes.
					if (_erAttribute.isForeignKey() || hasUniqueIndex(_erAttribute)) {
						hasEntityOrErElement = true;
					}
					hasErAttribute = true;
				}else if (sel instanceof UStructuralFeature) {
					hasStructuralFeature = true;
				}
			}else if (sel instanceof UState || sel instanceof UActionState){
				hasEntityOrErElement = true;
			}else if (sel instanceof UDiagram) {
				
				UDiagram diagram = (UDiagram) sel;
				// Diagram kinds are matched on exact type strings; a type that matches none of
				// them sets no flag.
				String diagramType = diagram.getDiagramType();
				if (diagramType.equals("Class Diagram")) {
					hasClassOrUseCaseDiagram = true;
				}
				else if (diagramType.equals("UseCase Diagram")) {
					hasClassOrUseCaseDiagram = true;
				}
				else if (diagramType.equals("StateChart Diagram")) {
					hasStateOrActivityDiagram = true;
				}
				else if (diagramType.equals("Activity Diagram")) {
					if (PresentationUtil.isSpecialActivityDiagram(diagram)) {
						hasSpecialActivityDiagram = true;
					}
					else {
						hasStateOrActivityDiagram = true;
					}
				}
				else if (diagramType.equals("Collaboration Diagram")) {
					hasInteractionDiagram = true;
				}
				else if (diagramType.equals("Sequence Diagram")) {
					hasInteractionDiagram = true;
				}
				else if (diagramType.equals("Component Diagram")) {
					hasImplementationDiagram = true;
				}
				else if (diagramType.equals("Deployment Diagram")) {
					hasImplementationDiagram = true;
				}
				else if (diagramType.equals("CompositeStructure Diagram")) {
					hasImplementationDiagram = true;
				}
				else if (diagramType.equals("MindMap")) {
					// A mind map counts as an implementation diagram and, when it is tagged
					// special, also blocks every drop through hasRequirementOrMindMap.
					hasImplementationDiagram = true;
					if (TaggedValueUtil.isSpecialDiagram(diagram)) {
						hasRequirementOrMindMap = true;
					}
				}
				else if (diagramType.equals("ER Diagram")) {
					hasEntityOrErElement = true;
				}
				else if (diagramType.equals("Matrix")) {
					hasMatrixDiagram = true;
				}
				else if (diagramType.equals("Requirement Table")) {
					hasRequirementOrMindMap = true;
				}
				else if (diagramType.equals("Requirement Diagram")) {
					hasRequirementDiagram = true;
				}
			}
		}
	}

	/**
	 * Returns true at the first unique index it finds; an attribute with no indexes gives false.
	 */
	private boolean hasUniqueIndex(ERAttribute erAttribute){
		List erIndices = erAttribute.getERIndexes();
		for(Iterator iterator = erIndices.iterator(); iterator.hasNext();){
			ERIndex tEntity = (ERIndex)iterator.next();
			if(tEntity.isUnique()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops at the first element that is not an ER attribute; an empty list gives true.
	 */
	private boolean allAttributes(List selections){
		for (Iterator iterator = selections.iterator(); iterator.hasNext();) {
			UModelElement sel = (UModelElement) iterator.next();
			if( !(sel instanceof ERAttribute )) return false;
		}
		return true;
	}

	/**
	 * Every element must be a classifier carrying the ER-domain tag; an empty list gives true.
	 */
	private boolean allSpecialClassifiers(List selections){
		for (Iterator iterator = selections.iterator(); iterator.hasNext();) {
			UModelElement sel = (UModelElement) iterator.next();
			if( !(sel instanceof UClassifier) ) return false;
			if( !TaggedValueUtil.isErDomain((UClassifier) sel) ) return false;
		}
		return true;
	}

	/**
	 * Rejects the drop when row 0 is selected or the view manager reports presentation ids, before
	 * it looks at the cursor at all.
	 */
	protected boolean canDrop(DropTargetDragEvent dtde) {

		if (tree.isRowSelected(0) == true) {
			return false;
		}
		
		List presentationIds = AppContext.viewManager.getPresentationIds();
		if(presentationIds != null && presentationIds.size() != 0){
			return false;
		}

		Point location = dtde.getLocation();
		TreePath path = tree.getPathForLocation(location.x, location.y);
		if (path == null) {
			return false;
		}
		// A node that maps to any presentation is refused, so only nodes that hold a model element
		// reach canDropOn.
		UModelElement to = getElementAt(path);
		IUPresentation tp = getPresentationAt(path);
		if (to==null && tp==null) {
			return false;
		}

		if (tp instanceof IUPresentation) {
			return false;
		}
		return canDropOn(to);
	}

	/**
	 * Applies the rules in a fixed order: general refusals, then the ER and domain rules, then the
	 * requirement rules, then rules chosen by the target's type, and finally a check that no
	 * selected namespace contains the target. For example, dragging an operation onto a UModel
	 * sets hasFeature and is refused at the package branch.
	 */
	public boolean canDropOn(UModelElement DnDRequest) {

		if (DnDRequest instanceof UAssociationEnd) {
			return false;
		}
		// A null target accepts the selection only when it contains packages alone; an empty
		// selection passes this test.
		if (DnDRequest == null) {
			if (containsNonPackage(selectedElements)) {
				return false;
			}
			return true;
		}
		if (DnDRequest.isReadOnly()) {
			return false;
		}
		if (selectedElements .contains(DnDRequest)) {
			return false;
		}
		// A node cannot receive another node.
		if (DnDRequest instanceof UNode) {
			for (int i = 0; i < selectedElements.size(); i++) {
				if (selectedElements .get(i) instanceof UNode) {
					return false;
				}
			}
		}

		if (hasEntityOrErElement && !(DnDRequest instanceof ERAttribute)) {
			return false;
		}
		if (hasSpecialClassifier && !isClassifierOrDomainModel(DnDRequest)) {
			return false;
		}
		if (hasErAttribute && !(DnDRequest instanceof EREntity) && !(DnDRequest instanceof ERAttribute)) {
			return false;
		}
		if (!allSpecialClassifiers && isDomainElement(DnDRequest)) {
			return false;
		}
		if (!allErAttributes && DnDRequest instanceof EREntity) {
			return false;
		}
		
		// Special mind maps and requirement tables cannot be dropped anywhere.
		if (hasRequirementOrMindMap) {
			return false;
		}
		// Requirement diagrams may go only into a package that is not an ER model, or into a
		// requirement classifier.
		if (hasRequirementDiagram) {
			if (DnDRequest instanceof UPackage) {
				if (DnDRequest instanceof UModel && SimpleModel.isERModel((UModel) DnDRequest)) {
					return false;
				}
				return true;
			}else if (DnDRequest instanceof UClassifier && TaggedValueUtil.isRequirement((UClassifier)DnDRequest)){
				return true;
			}
			return false;
		}

		// An ER model accepts a selection only when it contains matrix diagrams and none of the
		// other listed kinds.
		if (DnDRequest instanceof UModel && SimpleModel.isERModel((UModel) DnDRequest)) {
			if(hasMatrixDiagram && !hasModel && !hasPackage && !hasClassifier && !hasNonOwnerClassifier
						&& !hasClosedClassifier && !hasRequirement && !hasNestingClassifier && !hasComponent && !hasUseCase && !hasFeature
						&& !hasStructuralFeature && !hasClassOrUseCaseDiagram && !hasStateOrActivityDiagram
						&& !hasSpecialActivityDiagram && !hasInteractionDiagram && !hasImplementationDiagram
						&& !hasNode && !hasArtifact){
				return true;
			}
			return false;
		}
		
		// Models refuse any feature, subsystems refuse only structural features, and other
		// packages refuse both features and models.
		if (DnDRequest instanceof UPackage) {
			if (DnDRequest instanceof UModel) {
				if (hasFeature) {
					return false;
				}
			} else if (DnDRequest instanceof USubsystem) {
				if (hasStructuralFeature) {
					return false;
				}
			} else {
				if (hasFeature) {
					return false;
				}
				if (hasModel) {
					return false;
				}
			}
		} else if (DnDRequest instanceof UClassifier) {

			if (DnDRequest instanceof UUseCase) {
				if ((hasPackage || hasClassifier || hasSpecialActivityDiagram || hasNonOwnerClassifier || hasClosedClassifier ||
						hasRequirement || hasNestingClassifier || hasFeature)) {
					return false;
				}

			} else if (DnDRequest instanceof UNode) {
				if ((hasPackage || hasClassOrUseCaseDiagram || hasFeature || hasImplementationDiagram ||
						hasComponent || hasArtifact || hasInteractionDiagram || hasStateOrActivityDiagram ||
						hasSpecialActivityDiagram || hasClassifier || hasNonOwnerClassifier || hasClosedClassifier || hasRequirement ||
						hasNestingClassifier || hasMatrixDiagram)) {
					return false;
				}

			} else if (DnDRequest instanceof UComponent) {
				if ((hasPackage || hasClassOrUseCaseDiagram || hasFeature || hasImplementationDiagram ||
						hasNode || hasArtifact || hasInteractionDiagram || hasStateOrActivityDiagram ||
						hasSpecialActivityDiagram || hasClassifier || hasNonOwnerClassifier || hasClosedClassifier || hasRequirement ||
						hasNestingClassifier || hasMatrixDiagram)) {
					return false;
				}
			} else if (DnDRequest instanceof UArtifact) {
				if ((hasPackage || hasClassOrUseCaseDiagram || hasFeature || hasImplementationDiagram ||
						hasComponent || hasNode || hasInteractionDiagram || hasStateOrActivityDiagram ||
						hasSpecialActivityDiagram || hasClassifier || hasNonOwnerClassifier || hasClosedClassifier || hasRequirement ||
						hasNestingClassifier || hasMatrixDiagram)) {
					return false;
				}

			} else {
				// A classifier that is non-owner or closed refuses every drop.
				if (HideDependencyChecker.isNonOwnerClassifier((UClassifier) DnDRequest)) {
					return false;
				}
				if (HideDependencyChecker.isClosedClassifier((UClassifier) DnDRequest)) {
					return false;
				}  
				// A requirement target accepts other requirements and diagrams, but not packages,
				// plain classifiers, features or ER elements.
				if (TaggedValueUtil.isRequirement((UClassifier) DnDRequest)) {
					if (hasModel || hasPackage ||
							(hasClassifier && !hasRequirement) ||
							hasNonOwnerClassifier || hasClosedClassifier || hasNestingClassifier ||
							hasComponent || hasUseCase || hasFeature || hasStructuralFeature ||
							hasSpecialActivityDiagram || hasNode || hasArtifact ||
							hasEntityOrErElement || hasErAttribute || allErAttributes || hasSpecialClassifier || allSpecialClassifiers) {
						return false;
					}
				} else if (HideDependencyChecker.isNestingClassifier((UClassifier) DnDRequest)) {
					if (hasModel || hasPackage || (hasClassifier && !hasNestingClassifier)
							|| hasNonOwnerClassifier || hasClosedClassifier || hasRequirement || hasComponent
							|| hasUseCase || hasFeature || hasStructuralFeature
							|| hasSpecialActivityDiagram || hasNode
							|| hasArtifact
							|| hasEntityOrErElement || hasErAttribute || allErAttributes || hasSpecialClassifier || allSpecialClassifiers) {
						return false;
					}
				} else {
					if (hasPackage) {
						return false;
					}
					if (hasUseCase || hasNode || hasArtifact) {
						return false;
					}
					if (hasComponent) {
						return false;
					}
					if (hasSpecialActivityDiagram) {
						return false;
					}
					if (hasNonOwnerClassifier || hasClosedClassifier || hasRequirement || hasNestingClassifier) {
						return false;
					}
				}
			}

		} else if (DnDRequest instanceof UBehavioralFeature) {
			if ((hasPackage || hasClassifier || hasSpecialActivityDiagram ||
					hasNonOwnerClassifier || hasClosedClassifier || hasRequirement || hasNestingClassifier || hasStructuralFeature ||
					hasClassOrUseCaseDiagram || hasImplementationDiagram || hasMatrixDiagram)) {
				return false;
			}

		} else if (DnDRequest instanceof UStructuralFeature) {
			// An ER attribute target needs every selected element to be an ER attribute whose
			// primary-key status matches its own.
			if(DnDRequest instanceof ERAttribute){
				if(!allPrimaryKeysMatch(((ERAttribute)DnDRequest).isPrimaryKey(), selectedElements)){
					return false;
				}
			}
			if (containsNonStructural(selectedElements)) {
				return false;
			}

		} else if (DnDRequest instanceof UDiagram) {
			return false;
		}

		// an element must not be moved into one of its own descendants
		List descendants = new ArrayList();
		// The descendants list grows across all selected namespaces. For example, dragging package
		// P onto its sub-package Q puts Q in the list, and the drop is refused.
		for (Iterator iterator = selectedElements.iterator(); iterator.hasNext();) {
			UModelElement sel = (UModelElement) iterator.next();
			if (!(sel instanceof UNamespace)) {
				continue;
			}
			descendants = collectOwnedElements((UNamespace) sel, descendants);
			if (descendants.contains(DnDRequest)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * For example, a primary-key target with two selected primary-key attributes gives true; one
	 * non-key attribute or any element that is not an ER attribute gives false.
	 */
	private boolean allPrimaryKeysMatch(boolean allAreOrMustBePrimaryKeys,List selectedElements){
		for(Iterator iterator = selectedElements.iterator(); iterator.hasNext();){
			Object tEle = iterator.next();
			if(tEle instanceof ERAttribute){
				ERAttribute tAttribute = (ERAttribute)tEle;
				boolean tIsPK = tAttribute.isPrimaryKey();
				if(tIsPK != allAreOrMustBePrimaryKeys){
					return false;
				}
			}else{
				return false;
			}
		}
		return true;
	}

	private boolean isDomainElement(UModelElement DnDRequest){
		if ((DnDRequest instanceof UModel && SimpleModel.isERDomainModel((UModel) DnDRequest))
				|| (DnDRequest instanceof UClassifier && TaggedValueUtil.isErDomain((UClassifier) DnDRequest))) {
			return true;
		}
		return false;
	}

	private boolean isClassifierOrDomainModel(UModelElement DnDRequest){
		return (DnDRequest instanceof UClassifier && TaggedValueUtil.isErDomain((UClassifier) DnDRequest)) ||
						(DnDRequest instanceof UModel && SimpleModel.isERDomainModel((UModel) DnDRequest));
	}

	/**
	 * Adds every element that the namespace owns, recurses into owned namespaces depth first, and
	 * appends into the list passed in, which it also returns.
	 */
	private List collectOwnedElements(UNamespace uNamespace, List descendants) {
		if (uNamespace == null) {
			return descendants;
		}
		List ownedElements = uNamespace.getAllOwnedElements();
		descendants .addAll(ownedElements);
		for (Iterator iterator = ownedElements.iterator(); iterator.hasNext();) {
			UModelElement sel = (UModelElement) iterator.next();
			if (sel instanceof UNamespace) {
				descendants = collectOwnedElements((UNamespace) sel, descendants);
			}

		}
		return descendants;
	}

	/**
	 * True as soon as one element is not a structural feature; an empty list gives false.
	 */
	private boolean containsNonStructural(List selectedElements) {
		for (Iterator iterator = selectedElements.iterator(); iterator.hasNext();) {
			UModelElement sel = (UModelElement) iterator.next();
			if (!(sel instanceof UStructuralFeature)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True as soon as one element is not a behavioral feature; an empty list gives false.
	 */
	private boolean containsNonBehavioral(List selectedElements) {
		for (Iterator iterator = selectedElements.iterator(); iterator.hasNext();) {
			UModelElement sel = (UModelElement) iterator.next();
			if (!(sel instanceof UBehavioralFeature)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True as soon as one element is not a package; an empty list gives false.
	 */
	protected boolean containsNonPackage(List selectedElements) {
		for (Iterator iterator = selectedElements.iterator(); iterator.hasNext();) {
			UModelElement sel = (UModelElement) iterator.next();
			if (!(sel instanceof UPackage)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reordering applies only when the whole selection has the same feature kind as the target,
	 * such as attributes dropped on an attribute; with an empty selection, any feature target
	 * qualifies.
	 */
	private boolean canReorderWith(UModelElement DnDRequest) {
		if (!containsNonStructural(selectedElements)) {
			if (DnDRequest instanceof UStructuralFeature) {
				return true;
			}
		}
		if (!containsNonBehavioral(selectedElements)) {
			if (DnDRequest instanceof UBehavioralFeature) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A diagram's owner comes from its SimpleDiagram parent; any other element's owner is its
	 * namespace.
	 */
	protected UModelElement getOwnerOf(UModelElement elem) {
		if (elem instanceof UDiagram) {
			SimpleUml diagram = SimpleUmlUtil.getSimpleUml(elem);
			if (((SimpleDiagram) diagram).getParent() != null) {
				return ((SimpleDiagram) diagram).getParent();
			} else {
				return null;
			}
		}
		return elem.getNamespace();
	}

	/**
	 * With a null target, true if any selected element has an owner; with a namespace or
	 * behavioral-feature target, true if any element's owner is null or differs from the target.
	 * Any other target, or an empty selection, gives false.
	 */
	protected boolean hasParentChange(UModelElement targetElement) {
		Iterator iterator = selectedElements.iterator();
		if (targetElement == null) {
			while (iterator.hasNext()) {
				if (getOwnerOf((UModelElement)iterator.next()) != targetElement) {
					return true;
				}
			}
		}
		else if (targetElement instanceof UNamespace ||
				 targetElement instanceof UBehavioralFeature) {
			while (iterator.hasNext()) {
				UModelElement elem = (UModelElement)iterator.next();
				if (getOwnerOf(elem) == null || !getOwnerOf(elem).equals(targetElement)) {
					return true;
				}
			}
		}
		return false;
	}

	public void dragOver(DropTargetDragEvent dtde) {
		
		// File drags return here without accepting or rejecting, so the checks for moving elements
		// are skipped.
		if (dtde.isDataFlavorSupported(fileFlavor)) {
			return;
		}
		
		logger.trace("dragOver(DropTargetDragEvent)");
		// Accepts only as a move and records the verdict for drop.
		if (canDrop(dtde)) {
			logger.debug("dragOver: allowed");
			dropAllowed = true;
			dtde.acceptDrag(DnDConstants.ACTION_MOVE);
		}else {
			logger.debug("dragOver: Not allowed");
			dropAllowed = false;
			dtde.rejectDrag();
		}
		autoScroll(dtde);
		
		Point location = dtde.getLocation();
		TreePath path = tree.getPathForLocation(location.x, location.y);
		if (path == null || path.getLastPathComponent() == null ||
			(path.getLastPathComponent() instanceof DefaultMutableTreeNode) == false ) {
			return;
		}
		DefaultMutableTreeNode node = ((DefaultMutableTreeNode)path.getLastPathComponent());
		// When the cursor is still on the last highlighted node, the highlight and the repaint are
		// skipped.
		if(node.equals(lastHighlightedNode)){
			return;
		}
		// The tree's cell renderer must implement ChooserCallback, or this cast throws.
		ChooserCallback callbackRenderer = ChooserCallback.class.cast(tree.getCellRenderer());

		// canDrop is evaluated again here, so the highlight agrees with the verdict computed
		// above.
		if (canDrop(dtde)) {
			callbackRenderer.setHighlightedNode(node);
		}else {
			callbackRenderer.setHighlightedNode((TreeNode) null);
		}

		tree.repaint();
		lastHighlightedNode = node;
	}

	// scrolls the tree by one row when the cursor is near its top or bottom edge
	private void autoScroll(DropTargetDragEvent dtde){

		Rectangle visibleRect = tree.getVisibleRect();
		Point location = dtde.getLocation();
		int top = tree.getClosestRowForLocation(visibleRect.x, visibleRect.y);
		logger.debug("top = {}", top);
		int bottom = tree.getClosestRowForLocation(visibleRect.x, visibleRect.y + visibleRect.height);
		logger.debug("bottom = {}", bottom);
		// Estimates the row height from the visible rows, and max(1, ...) avoids dividing by zero
		// when top equals bottom. For example, a 200-pixel view from row 3 to row 12 gives 200/9 =
		// 22, so a cursor in the bottom 22 pixels scrolls to row 13, clamped to the last row.
		int nodeHeight = visibleRect.height / Math.max(1, bottom - top);
		logger.debug("nodeHeight = {}", nodeHeight);
		int row;
		if(location.y > visibleRect.y + visibleRect.height - (nodeHeight)) {
			row = bottom + 1;
			if(row > tree.getRowCount() - 1) {
				row = tree.getRowCount() - 1;
			}
			tree.scrollRowToVisible(row);
		}
		if(location.y < visibleRect.y + nodeHeight) {
			row = top - 1;
			if(row < 0) {
				row = 0;
			}
			tree.scrollRowToVisible(row);
		}
	}

	public void drop(DropTargetDropEvent dtde) {
		
		// files dropped from outside: install plugins or open a project file
		if (!dtde.isLocalTransfer()) {
			List fileList;
			
			try {
				fileList = FileDropHandler.getDroppedFiles(dtde, fileFlavor);
			} catch (UnsupportedFlavorException e) {
				logger.error("error has occurred.", e);
				return;
			} catch (IOException e) {
				logger.error("error has occurred.", e);
				return;
			}
			
			// Each plugin file is installed, while only the first project file is opened, after
			// which the loop stops.
			for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
				File dropped = (File) iterator.next();
				PluginInstaller installer = AppContext.pluginInstaller;
				if (installer != null && installer.isPluginFile(dropped)) {
					installer.installPluginFile(dropped);
					continue;
				}
				if(JomtUtilities.isJudeProjectFile(dropped)){
					FileDropHandler.dropFile(dtde, dropped);
					break;
				}
			}
		}
		logger.trace("drop");
		// Non-local drops also reach this point, and the result of the last dragOver decides
		// whether elements are moved.
		if (!dropAllowed) {
			return;
		}
		dropAllowed = false;
		if (dtde . getTransferable() .isDataFlavorSupported(DataFlavor.stringFlavor)) {
			
			Point location = dtde.getLocation();
			// The closest path is used, so a drop between rows still resolves to a node.
			TreePath path = tree.getClosestPathForLocation(location.x, location.y);
			UModelElement dropTo = getElementAt(path);
			UModelElement e2[] = new UModelElement[selectedElements.size()];
			for (int i = 0; i < e2.length; ++i) {
				e2[i] = (UModelElement) selectedElements.get(i);
			}
			CommandEvent ev;
			// When the target is not a feature compatible with the selection, the elements are
			// moved to a new parent, but only if some element's owner would actually change.
			if (dropTo == null || !canReorderWith(dropTo)) {
				if (hasParentChange(dropTo)) {
					DefaultMutableTreeNode pathComp = (DefaultMutableTreeNode)
							path.getLastPathComponent();
					// The move option is set to 3 for a non-classifier target that has child nodes
					// and to 0 otherwise, and it is reset to 0 after the command is fired.
					if (!(dropTo instanceof UClassifier) && !pathComp.isLeaf()) {
						((ViewModeFactory) tree).setMoveOption(3);
					} else {
						((ViewModeFactory) tree).setMoveOption(0);
					}
					ChangeParentCommand cmd = createParentCommand();
					cmd.setParent(dropTo);
					cmd.setElements(e2);
					ev = new CommandEvent(tree, 0, "ChangeParent", cmd, 0);
					fireCommand(ev);
					((ViewModeFactory) tree).setMoveOption(0);
				}
			} else {
				ChangeOrderCommand cmd = new ChangeOrderCommand();
				cmd.setTarget(dropTo);
				cmd.setElements(e2);
				// Places the elements after the target when the cursor is below the row's center.
				// For example, a row at y 40 with height 20 has its center at 50, so a cursor at y
				// 55 gives after = true.
				cmd.setAfter(location.y > tree.getPathBounds(path).getCenterY());
				ev = new CommandEvent(tree, 0, "ChangeOrder", cmd, 0);
				fireCommand(ev);
			}
			tree.clearSelection();
		} else {

			
			// Drops whose transferable has no string flavor are rejected without firing a command.
			dtde.rejectDrop();
		}
	}

	/**
	 * The node must be a DefaultMutableTreeNode; the result is null when its user object is not a
	 * ModelRef or its element is not a UModelElement.
	 */
	protected UModelElement getElementAt(TreePath path) {
		DefaultMutableTreeNode pathComp = (DefaultMutableTreeNode)path.getLastPathComponent();
		if(pathComp.getUserObject() instanceof ModelRef) {
			UElement ele = ((ModelRef)pathComp.getUserObject()).getElement();
			if (ele instanceof UModelElement) {
				return (UModelElement) ele;
			}
		}
		return null;
	}

	
	protected IUPresentation getPresentationAt(TreePath path) {
		DefaultMutableTreeNode pathComp = (DefaultMutableTreeNode)path.getLastPathComponent();
		if(pathComp.getUserObject() instanceof ModelRef) {
			return ((ModelRef)pathComp.getUserObject()).getPresentation();
		}
		return null;
	}

	/**
	 * Tagged values and non-model elements are left out, so they are never dragged.
	 */
	private List collectElements(TreePath[] paths){
		List dragged = new ArrayList();
		if (paths == null) {
			return dragged;
		}

		for (int i = 0; i < paths.length; i++) {
			DefaultMutableTreeNode pathComp = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			if (pathComp .getUserObject() instanceof ModelRef) {
				UElement ele = ((ModelRef) pathComp.getUserObject()).getElement();
				if (!(ele instanceof UTaggedValue) && (ele instanceof UModelElement)) {
					dragged.add(UModelElement.class.cast(ele));
				}
			}
		}
		return dragged;
	}

	/**
	 * Unregisters the listener and releases the tree and the drop target, so the listener methods
	 * that use the tree must not run after this.
	 */
	@Override
	public void detach() {
		gestureRecognizer.removeDragGestureListener(this);
		gestureRecognizer.resetRecognizer();
		gestureRecognizer = null;
		dropTarget.setComponent(null);
		tree = null;
		selectedElements = null;
		dropTarget = null;
		lastHighlightedNode = null;
	}

	/**
	 * Clears the highlight and its cached node once the drag ends, whether or not the drop
	 * succeeded.
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {
		ChooserCallback callbackRenderer = ChooserCallback.class.cast(tree.getCellRenderer());

		callbackRenderer.setHighlightedNode((TreeNode) null);
		lastHighlightedNode = null;
		tree.repaint();
		logger.trace("dragDropEnd");
	}

	
	public void dragEnter(DragSourceDragEvent dsde) {
		lastHighlightedNode = null;
		logger.trace("dragEnter");
	}

	public void dragExit(DragSourceEvent dse) {
		logger.trace("dragExit");
	}

	public void dragOver(DragSourceDragEvent dsde) {
		logger.trace("dragOver(DragSourceDragEvent)");
	}

	public void dropActionChanged(DragSourceDragEvent dsde){
		logger.trace("dropActionChanged(DragSourceDragEvent)");
	}
	
	public void dragEnter(DropTargetDragEvent dtde) {
		logger.trace("dragEnter");
	}

	public void dragExit(DropTargetEvent dte) {
		logger.trace("dragExit");
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		logger.trace("dtopActionChanged(DropTargetDragEvent)");
	}
	
	/**
	 * Subclasses can override this to supply a different parent-change command for drop to
	 * configure and fire.
	 */
	protected ChangeParentCommand createParentCommand() {
		return new ChangeParentCommand();
	}

	/**
	 * Appends to the current list, which the next drag gesture replaces.
	 */
	public void addSelectedElement(UModelElement el) {
		selectedElements.add(el);
	}

	public List getSelectedElements() {
		return selectedElements;
	}

	/**
	 * Keeps only mind-map topic presentations; all other presentations in the selection are
	 * ignored.
	 */
	private List collectPresentations(TreePath[] selections) {

		List presentations = new ArrayList();
		if (selections == null) {
			return presentations;
		}
		for (int i = 0; i < selections.length; i++) {
			Object userObj = ((DefaultMutableTreeNode) selections[i].getLastPathComponent()).getUserObject();
			if (userObj instanceof ModelRef) {
				IUPresentation presentation = ((ModelRef)userObj).getPresentation();
				if(presentation instanceof IMMTopicPresentation)
					presentations.add(IMMTopicPresentation.class.cast(presentation));
			}
		}
		return presentations;
	}

	/**
	 * Looks up the object's id in the current project's document and returns it as a decimal
	 * string.
	 */
	private String toDocumentId(StateEditable stateEditable){
		return Integer.toString(AppContext.ProjectAccess.getCurrentProject().doc.getId(stateEditable));
	}
}
