/*
 * Pastes clipboard content into the current view, which may be a matrix cell editor, a CRUD matrix
 * grid or a diagram. For a diagram, data put on the clipboard by another source is routed by data
 * flavor to other commands: model data, text turned into topics or UML elements, files and images.
 * The clipboard's own presentations are instead checked for a compatible diagram type, shifted by
 * an offset from their bounds to the paste location, filtered per diagram kind, given cloned
 * models inside an entity store transaction, and then rewired by the SnapGuide helpers. Fields
 * carry state through that chain: pasteLocation and pasteOffset are fixed before any presentation
 * moves, and clonedElementMap links each source model element and its clone in both directions for
 * the later relinking steps. Callers that need a fixed location, an explicit presentation set or a
 * source diagram type set them through the setters before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramLayoutUtil;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFilledTransparentRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationClipboard;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jutil.ParentingUtil;
import JP.co.obnevio.caddies.jomt.jutil.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.CellEditor;
import JP.co.obnevio.caddies.jomt.jview.CellView;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TopicDialog;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AtlieDiagramUtil;
import unnamed.AtlieElementUtil;
import unnamed.AtlieTransitionUtil;
import unnamed.BaseCommand;
import unnamed.CommandManager;
import unnamed.ComponentHolderWithFrame;
import unnamed.CoordinateConverter;
import unnamed.ImageData;
import unnamed.MatrixModel;
import unnamed.ViewUpdater;

/**
 * One instance holds the state of one paste. Its fields are filled while execute runs and read by
 * the private helpers further down, so the helpers assume execute has already set entityStore and
 * clipboard.
 */
public class PasteCommand extends BaseCommand {

	/**
	 * Raw map that gets two entries per copy, original to clone and clone to original, so a lookup
	 * with either element finds its partner. copyPresentationModel fills it, and the
	 * destroy-message rebinding, relinkActionStates and the SnapGuide copy helpers read it.
	 */
	private Map clonedElementMap = new HashMap();

	/**
	 * Diagram coordinates of the paste. They come from the argument string, from a caller, or from
	 * the mouse position, and resolvePasteLocation hands back the same object once it is set, so
	 * later steps share one point.
	 */
	protected Pnt2d pasteLocation = null;

	/**
	 * Stays null until execute reads the current project's document, so the catch blocks in
	 * execute check it before aborting a transaction.
	 */
	private EntityStore entityStore = null;

	private PresentationClipboard clipboard = null;

	/**
	 * A non-null value has a second effect besides giving the location: attachToContainers runs,
	 * and the state-chart filter uses the composite state under the paste location instead of the
	 * top state.
	 */
	private String argumentString = null;

	/**
	 * Vector from the top-left corner of the copied presentations' bounds to the paste location.
	 * Every move helper adds it to the copied presentations.
	 */
	private Vec2d pasteOffset = null;

	/**
	 * While true, a refusal from SnapGuide.isPasteAllowed makes the state-chart filter drop every
	 * pasted presentation. While false, that check is skipped.
	 */
	private boolean enabled = true;

	/**
	 * When set, it replaces the clipboard's presentations as the paste set, turns off the
	 * external-clipboard branch, and makes attachToContainers run.
	 */
	private IUPresentation[] selectedPresentations;

	/**
	 * Type name of the diagram the content was copied from. If no caller set it, canPasteDiagram
	 * reads it from the clipboard the first time it is needed.
	 */
	private String diagramType;

	public void setPasteLocation(Pnt2d pasteLocation) {
		this.pasteLocation = pasteLocation;
	}

	/**
	 * The expected form is "x,y" in diagram coordinates. execute parses it into pasteLocation.
	 */
	@Override
	public void setArgumentString(String str) {
		this.argumentString = str;
	}

	@Override
	public void execute() {
		// Any exception below, including a parse failure of the argument string, ends in the catch
		// blocks, which abort a transaction if an entity store was read and then report the error.
		try {
			// Splits at the first comma, so "120.5,40" gives the point (120.5, 40). A string
			// without a comma makes substring fail, and the error is reported through the generic
			// catch.
			if (argumentString != null) {
				String c = argumentString;
				double x = Double.valueOf(c.substring(0, c.indexOf(',')))
						.doubleValue();
				double y = Double.valueOf(c.substring(c.indexOf(',') + 1))
						.doubleValue();
				setPasteLocation(new Pnt2d(x, y));
			}

			// Cell views and matrix views are handled first and return at once, because those
			// paths never touch the entity store or the diagram clipboard checks.
			ViewItem item = AppContext.viewManager.getCurrentItem();
			if (item instanceof CellView) {
				CellView cells = (CellView) item;
				pasteIntoCell(cells);
				return;
			}
			if (item instanceof MatrixView) {
				MatrixView matrix = (MatrixView) item;
				pasteIntoMatrix(matrix);
				return;
			}
			{
				// get entity store
				this.entityStore = AppContext.ProjectAccess.getCurrentProject().doc;
				if (this.entityStore == null) {
					return;
				}

				DiagramView view = AppContext.viewManager.getCurrentDiagramView();
				if (view == null) {
					return;
				}

				clipboard = AppContext.clipboard;
				if (clipboard == null) {
					return;
				}

				// get diagram
				UDiagram diagram = view.getDiagram();
				if (diagram == null) {
					return;
				}

				// Read-only diagrams and traceability maps take no paste at all, not even external
				// data.
				if (diagram.isReadOnly()
						|| TaggedValueUtil.isTraceabilityMap(diagram)) {
					return;
				}

				// clipboard contents come from outside and no presentations
				// were given
				if (clipboard.isExternal()
						&& (selectedPresentations == null)) {

					Transferable transferable = clipboard
							.getTransferable(null);
					if (transferable != null) {
						if (transferable
								.isDataFlavorSupported(JomtUtilities.ASTAH_FLAVOR)) {
							// Edition code "J" refuses model data and shows the cannot-paste
							// message.
							if (AppContext2.getEditionCode().equals("J")) {
							    MessageDialogs.showInformationDialog(
										"app", "cannot.paste.element.message");
								return;
							}

							String data = (String) transferable
									.getTransferData(JomtUtilities.ASTAH_FLAVOR);
							// A null or empty payload pastes nothing, but the branch still
							// returns, so no internal paste follows.
							if (data != null && !data.equals("")) {
								// A location is resolved only when none was given, and the nested
								// command receives it.
								if (pasteLocation == null) {
									pasteLocation = resolvePasteLocation(view);
								}
								CopyAstahToAstahCommand command = new CopyAstahToAstahCommand();
								command.setArgumentString(data);
								command.setPasteLocation(pasteLocation);
								executeCommand(command);
							}

							return;
						} else if (transferable
								.isDataFlavorSupported(DataFlavor.stringFlavor)) {
							// Text paste is refused by isPastable before the payload is even read.
							if (!isPastable(diagram)) {
							    MessageDialogs.showInformationDialog(
										"app", "cannot.paste.element.message");
								return;
							}
							String data = (String) transferable
							.getTransferData(DataFlavor.stringFlavor);
							if ("".equals(data)) {
								return;
							}
							// The diagram's own contents-pastable flag is checked only after the
							// empty-text check.
							if (!diagram.isContentsPastable()) {
								return;
							}
							if (pasteLocation == null) {
								pasteLocation = resolvePasteLocation(view);
							}
							// Mind maps turn the text straight into topics. Other diagrams first
							// let the user pick topic types in a dialog.
							if (MindMapUtil.isMindMap(diagram)) {
								CreateTopicsCommand command = new CreateTopicsCommand();
								command.setArgumentString(data);
								command.setPasteLocation(pasteLocation);
								executeCommand(command);
								return;
							}
							TopicDialog dialog = showTopicDialog(diagram, data);
							List list = dialog.getTopics();
							// A null topic list from the dialog means nothing is converted.
							if (list == null) {
								return;
							}
							convertTopicsToUml(view, dialog, list);
							return;
						} else if (transferable
								.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
							List flist = (List) transferable
									.getTransferData(DataFlavor.javaFileListFlavor);
							// Only the first file of the dropped list is used. An empty list
							// throws, and the generic catch reports it.
							File f = (File) flist.get(0);
							// The target is the first rect presentation in view order, or null
							// when the view has none. DnDFileCommand receives it as is.
							IRectPresentation targetPres = findRectPresentation(view);
							DnDFileCommand command = new DnDFileCommand();
							command.setTarget(targetPres);
							command.setLocation(resolvePasteLocation(view));
							command.setFile(f);
							command.setImage((ImageData) null);
							executeCommand(command);
							return;
						} else if (transferable
								.isDataFlavorSupported(DataFlavor.imageFlavor)) {
							Image image = (Image) transferable
									.getTransferData(DataFlavor.imageFlavor);
							// fromImage returns null for an image it cannot hold, and that case
							// shows the too-big error instead of pasting.
							ImageData imageHolder = ImageData.fromImage(image);
							if (imageHolder == null) {
								MessageDialogs.showErrorDialog(
												"app", "too_big_cannot_paste.message");
								return;
							}
							IRectPresentation targetPres = findRectPresentation(view);
							DnDFileCommand command = new DnDFileCommand();
							command.setTarget(targetPres);
							command.setLocation(resolvePasteLocation(view));
							command.setFile((File) null);
							command.setImage(imageHolder);
							executeCommand(command);
							return;
						}
					}
					// External content with none of the four flavors is ignored without a message.
					return;
				} else if (!canPasteDiagram(diagram)) {
					return;
				}

				// activate paste command
				PresentationUtil.setPasteCommand(true);
				pasteElements();
				PresentationUtil.setPasteCommand(false);

				// The clipboard is read again from AppContext after the paste, before finishPaste.
				clipboard = AppContext.clipboard;
				finishPaste();
			}
		} catch (OutOfMemoryError error) {
			// entityStore is null if the failure happens before it was read, in which case there
			// is no transaction to abort.
			if (this.entityStore != null) {
				this.entityStore.abortTransaction();
			}
			int choice = MessageDialogs.getMessageStatus(
					"app", "out_of_memory.message");
			logger.error("OutOfMemoryError has occurred.", error);
			logger.info("choose value: {}", choice);
		} catch (Exception ex) {
			logger.error("error has occurred.", ex);
			if (this.entityStore != null) {
				this.entityStore.abortTransaction();
			}
			MessageDialogs.showException(ex);
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(PasteCommand.class);

	/**
	 * Decides whether plain text may be turned into elements on this diagram. Edition "J" never
	 * allows it. Edition "U" refuses flowcharts, data-flow diagrams, ER diagrams and diagrams
	 * typed "Requirement Diagram". Every other case is allowed.
	 */
	private boolean isPastable(UDiagram diagram) {
	    if (AppContext2.getEditionCode().equals("J")) {
	        return false;
	    }
	    if (AppContext2.getEditionCode().equals("U") &&
	            (BizDiagramChecker.isFlowChartDiagram(diagram) ||
	                    PresentationUtil.isDataFlowDiagram(diagram) ||
	                    (diagram instanceof UERDiagram) ||
	                    "Requirement Diagram".equals(diagram.getDiagramType()))) {
	        return false;
	    }
	    return true;
    }

    /**
     * Linear scan over the view's presentations. It returns the first one that is an
     * IRectPresentation, or null.
     */
    private IRectPresentation findRectPresentation(DiagramView view) {
		UPresentation[] pres = view.getPresentations();
		for (int i = 0; i < pres.length; i++) {
			UPresentation presentation = pres[i];
			if (presentation instanceof IRectPresentation) {
				return (IRectPresentation)presentation;
			}
		}
		return (IRectPresentation)null;
	}

	private void finishPaste() {
	}

	// pasting into other diagram types is not allowed
	private boolean canPasteDiagram(UDiagram diagram) {
		if (diagramType == null) {
			diagramType = clipboard.getDiagramType();
		}
		// Flowcharts and data-flow diagrams are named by checker tests, not by getDiagramType, so
		// their clipboard type strings can match these names.
		String targetType = "";
        if (BizDiagramChecker.isFlowChartDiagram(diagram)) {
			targetType = "FlowChart Diagram";
        } else if (PresentationUtil.isDataFlowDiagram(diagram)) {
            targetType = "DataFlow Diagram";
		}
		else{
			targetType = diagram.getDiagramType();
		}
		if (diagramType == null) {
			return false;
		}
		if (MindMapUtil.isMindMap(diagram)) {
			if (allPresentationsPastable()) {
				return true;
			}
		} else {
			if (allPresentationsTextOrRect()) {
				return true;
			}
		}

		if (!isSubProcessPasteAllowed()) {
			return false;
		}

		if (AppContext2.getEditionCode().equals("J") && MindMapUtil.isMindMap(diagram)) {
		    return false;
		}

		if (AtlieDiagramUtil.isActivityClassDiagram(diagram)) {
			return diagramType.equals("jude.atlie.activity_class_diagram");
		}

		if (AtlieDiagramUtil.isProcessDiagram(diagram)) {
			return diagramType.equals("jude.atlie.process_diagram");
		}

		if (diagramType.equals("jude.atlie.process_diagram")
				|| diagramType.equals("jude.atlie.activity_class_diagram")) {
			return false;
		}

		if (diagramType.equals(targetType)
				|| (diagramType.equals("Class Diagram") && targetType
						.equals("UseCase Diagram"))
				|| (targetType.equals("Class Diagram") && diagramType
						.equals("UseCase Diagram"))) {
			return true;
		} else {
			return false;
		}
	}

	// a sub process cannot be pasted into an activity diagram of its own subgraphs
	private boolean isSubProcessPasteAllowed() {
		IUPresentation[] pres = PresentationUtil.getClipedPresentations(clipboard);
		pres = PresentationUtil.filterPresentations(pres, false);

		for (int i = 0; i < pres.length; i++) {
			IUPresentation p = pres[i];
			if (AtlieDiagramUtil.isSubProcessElement(p.getModel())) {
				UClassifier base = AtlieElementUtil
						.getBaseClassifier(p.getModel());
				List subgraphs = AtlieElementUtil.collectSubgraphs(base);
				UDiagram active = AppContext.viewManager.getCurrentDiagramView()
						.getDiagram();
				if (!(active instanceof UActivityDiagram)) {
					continue;
				}
				if (subgraphs.contains(((UActivityDiagram) active)
						.getActivityGraph())) {
					MessageDialogs.showWarningDialog("Invalid Process",
							"Can't copy a SubProcess to its relation ProcessDiagram.");
					return false;
				}
			}
		}

		return true;
	}

	// paste content to a cell
	private void pasteIntoCell(CellView cells) {
		MatrixModel model = (MatrixModel) cells.getModel();
		if (model != null) {
			int row = model.getRow();
			int col = model.getColumn();
			if ((row != -1) && (col != -1)) {
				Object cell = model.getCell(col, row);
				if (cell instanceof CellEditor) {
					((CellEditor) cell).getTextEditor().paste();
				}
			}
		}
	}

	// paste contents to matrix view
	private void pasteIntoMatrix(MatrixView matrix) {
		clipboard = AppContext.clipboard;

		String data = null;
		if (clipboard.isExternal()) {
			Transferable transferable = clipboard
					.getTransferable(null);
			if ((transferable == null)
					|| !(transferable
							.isDataFlavorSupported(DataFlavor.stringFlavor))) {
				return;
			}

			try {
				data = (String) transferable
						.getTransferData(DataFlavor.stringFlavor);
			} catch (Exception ex) {
				logger.error("error has occurred.", ex);
				MessageDialogs.showException(ex);
			}
		} else {
			// create string representation of clipboard contents
			StringBuilder builder = new StringBuilder();
			for (Iterator iter = clipboard.iterator(); iter.hasNext();) {
				builder.append(iter.next().toString());
				if (iter.hasNext()) {
					builder.append("\t");
				}
			}
			if (builder.length() > 0) {
				data = builder.toString();
			}
		}

		if (data == null) {
			return;
		}

		// Upper-casing first lets the filter keep lower-case input. "c r\nx" becomes "CR\n",
		// because the space and the X are dropped and letters next to each other form one cell
		// value.
		data = filterCrudLetters(data.toUpperCase());
		List[] contents = splitRows(data);

		// check if contents can be pasted to matrix
		if (!isPasteRangeValid(matrix, contents)) {
			MessageDialogs.showErrorDialog(
					"app", "cannot_paste_crud.message");
			return;
		}

		// Positions are worked out first, and expandNames then picks one copied value per
		// position, so the two arrays have the same length.
		List cellPositions = buildCellPositions(matrix, contents);
		String[] names = expandNames(contents, cellPositions);

		UpdateMatrixValueCommand command = new UpdateMatrixValueCommand();
		command.setCells((int[][]) cellPositions.toArray(new int[0][2]));
		command.setNames(names);
		command.setDiagram((UMatrixDiagram) matrix.getDiagram());
		CommandManager.getInstance().execute(command);
	}

	/** Expand CRUD values if copyed clone/fill range */
	private String[] expandNames(List[] contents, List cellPositions) {
		List rowContent = null;
		int sum = 0;
		for (int i = 0; i < contents.length; i++) {
			sum += contents[i].size();
		}
		String name[] = new String[cellPositions.size()];
		int rowIndex = 0;
		int colIndex = 0;
		for (int i = 0; i < name.length; i++) {
			name[i] = (String) contents[rowIndex].get(colIndex);
			int[] targetCell = (int[]) cellPositions.get(i);
			// Inside a copied row the column moves ahead. At the row's last value the column goes
			// back to 0, and the copied row changes only if the target row changes too.
			if (colIndex < contents[rowIndex].size() - 1) {
				if (i + 1 < name.length) {
					int[] nextCell = (int[]) cellPositions.get(i + 1);
					if (targetCell[0] != nextCell[0]) {
						if (rowIndex < contents.length - 1) {
							rowIndex++;
						} else {
							rowIndex = 0;
						}
						colIndex = 0;
					} else {
						colIndex++;
					}
				} else {
					colIndex++;
				}
			} else {
				if (i + 1 < name.length) {
					int[] nextCell = (int[]) cellPositions.get(i + 1);
					if (targetCell[0] != nextCell[0]) {
						if (rowIndex < contents.length - 1) {
							rowIndex++;
						} else {
							rowIndex = 0;
						}
					}
				}
				colIndex = 0;
			}

		}
		return name;
	}

	// check copy range and paste area
	private boolean isPasteRangeValid(MatrixView matrix, List[] contents) {
		// "slice & fill" is valid if one element is copied
		if ((contents.length == 1) && (contents[0].size() == 1)) {
			return true;
		}
		// don't paste if cells are selected cells and are not continuous
		int[] rows = matrix.getSelectedRows();
		int[] cols = matrix.getSelectedColumns();

		for (int index = 0; index < rows.length; index++) {
			int row = rows[index];
			if ((index + 1 < rows.length) && (row + 1 != rows[index + 1])) {
				return false;
			}
		}

		for (int index = 0; index < cols.length; index++) {
			int col = cols[index];
			if ((index + 1 < cols.length) && (col + 1 != cols[index + 1])) {
				return false;
			}
		}
		return true;
	}

	/** Build cell positions. List of int[] (two entries - row and column) */
	private List buildCellPositions(MatrixView matrix,
			List[] contents) {
		List cellPositions = new ArrayList();
		int rowcount;
		int colcount;
		rowcount = matrix.getRowCount();
		colcount = matrix.getColumnCount();
		int[] rows = matrix.getSelectedRows();
		int[] cols = matrix.getSelectedColumns();
		int rowContentSize = contents.length;
		int colContentSize = 0;

		if ((rows.length == 0) && (cols.length == 0)) {
			return cellPositions;
		}

		// The widest copied row sets the block width, so ragged rows are measured by the longest
		// one.
		for (int i = 0; i < contents.length; i++) {
			int tmpCount = contents[i].size();
			if (colContentSize < tmpCount) {
				colContentSize = tmpCount;
			}
		}

		// Example: selection row 4, column 2, and a 2 x 3 block give rows 4-5 and columns 2-4. A
		// single value over a 3 x 3 selection falls to the fill branch and gives 9 cells.
		if ((rows.length <= rowContentSize) && (cols.length <= colContentSize)) {
			// the copied range starts at the selection; rows/cols beyond the
			// selection continue from the last selected row/col, and cells
			// outside the matrix are skipped
			int xcounter = -1;
			int ycounter = -1;
			for (int rowIndex = 0; rowIndex < contents.length; rowIndex++) {
				int y;

				// Rows past the selection continue one by one from the last selected row: with
				// rows [4], copied row 1 lands on row 5.
				if (rowIndex >= rows.length) {
					int increase = rowIndex - (rows.length - 1);
					y = rows[rows.length - 1] + increase;
				} else {
					y = rows[rowIndex];
				}

				for (int colIndex = 0; colIndex < contents[rowIndex].size(); colIndex++) {
					int x;

					// Columns past the selection continue from the last selected column in the
					// same way. Only the matrix size limits them here.
					if (colIndex >= cols.length) {
						int increase = colIndex - (cols.length - 1);
						x = cols[cols.length - 1] + increase;

						if ((y < rowcount) && (x < colcount)) {
							cellPositions.add(new int[] { y, x });
						}
					} else {
						x = cols[colIndex];
						if ((cols[colIndex] >= 0) && (y < rowcount)
								&& (x < colcount)) {
							cellPositions.add(new int[] { y, x });
						}
					}
				}
			}
		} else {
			// we 'fill' selected rows/cols only
			int xcounter = -1;
			int ycounter = -1;
			for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
				int y = 0;
				y = rows[rowIndex];
				for (int colIndex = 0; colIndex < cols.length; colIndex++) {
					int x;
					x = cols[colIndex];
					if ((cols[colIndex] >= 0) && (y < rowcount)
							&& (x < colcount)) {
						cellPositions.add(new int[] { y, x });
					}
				}
			}
		}
		return cellPositions;
	}

	/** Takes only C,R,U,D chars, newlines and tabs */
	private String filterCrudLetters(String data) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < data.length() - 1; i++) {
			String letter = data.substring(i, i + 1);
			if (letter.equalsIgnoreCase("C") || letter.equalsIgnoreCase("R")
					|| letter.equalsIgnoreCase("U")
					|| letter.equalsIgnoreCase("D") || letter.equals("\n")
					|| letter.equals("\t")) {
				builder.append(letter.toUpperCase());
			}
		}
		if (data.length() > 0) {
			String letter = data.substring(data.length() - 1, data.length());
			if (letter.equalsIgnoreCase("C") || letter.equalsIgnoreCase("R")
					|| letter.equalsIgnoreCase("U")
					|| letter.equalsIgnoreCase("D") || letter.equals("\n")
					|| letter.equals("\t")) {
				builder.append(letter.toUpperCase());
			}
		}
		return builder.toString();
	}

	/** Splits data into rows, each row split into its tab separated pieces */
	private List[] splitRows(String data) {
		ArrayList[] contents = null;
		if (data.indexOf("\n") == -1) {
			// there is only one row inside data - check for tabs
			String[] rowString = splitTabs(data);
			contents = new ArrayList[1];
			contents[0] = new ArrayList();
			for (int i = 0; i < rowString.length; i++) {
				contents[0].add(rowString[i]);
			}
		} else {
			// there are more rows - check every row for tab
			List contentsList = new ArrayList();
			String content = data;
			boolean foundSlash = false;
			while (content.indexOf("\n") != -1) {
				foundSlash = true;
				int indexSlash = content.indexOf("\n");
				String row = content.substring(0, indexSlash);
				// An empty row means the newline sits at index 0, so cutting one character skips
				// it just as the other branch does.
				if (row.equals("")) {
					content = content.substring(1, content.length());
				} else {
					content = content.substring(content.indexOf("\n") + 1,
							content.length());
				}
				contentsList.add(row);

			}
			if (foundSlash) {
				contentsList.add(content);
			}
			contents = new ArrayList[contentsList.size()];
			for (int index = 0; index < contentsList.size(); index++) {
				String row = (String) contentsList.get(index);
				String[] rowString = splitTabs(row);
				contents[index] = new ArrayList();
				for (int i = 0; i < rowString.length; i++) {
					String element = rowString[i];
					contents[index].add(element);
				}
			}
		}
		return contents;
	}

	/** Splits string by tabs */
	private String[] splitTabs(String data) {
		List pieces = new ArrayList();
		if (data.indexOf("\t") == -1) {
			// no tabs - one piece
			pieces.add(data);
		} else {
			String content = data;
			boolean foundTab = false;
			while (content.indexOf("\t") != -1) {
				foundTab = true;
				int spaceIndex = content.indexOf("\t");
				String element = content.substring(0, spaceIndex);
				if (element.equals("")) {
					content = content.substring(1, content.length());
				} else {
					content = content.substring(content.indexOf("\t") + 1,
							content.length());
				}
				pieces.add(element);

			}
			if (foundTab) {
				pieces.add(content);
			}
		}
		return (String[]) pieces.toArray(new String[pieces.size()]);
	}

	/**
	 * Runs the internal paste: frame styles are cleared first, the paste offset is computed and
	 * the presentations moved, and only then are they filtered for the diagram. Presentations
	 * dropped by the filter have therefore been moved but are never added. The view element's
	 * suspended state is switched off for the paste and restored at the end, and the selection is
	 * recorded before the model changes.
	 */
	private void pasteElements() {
		DiagramView view = AppContext.viewManager.getCurrentDiagramView();
		UDiagram diagram = view.getDiagram();
		clearFrameStyles(diagram);
		// The view's presentations are read before anything is pasted. Feature paste uses them as
		// targets, and the mind-map step uses them to find a root topic.
		UPresentation[] pres = view.getPresentations();
		DiagramViewElement diagElm = view.getViewElement();
		boolean suspended = diagElm.isSuspended();
		diagElm.setSuspended(false);
		IUPresentation[] allPres = PresentationUtil
				.getClipedPresentations(clipboard);
		if (selectedPresentations != null) {
			allPres = selectedPresentations;
		}

		IUPresentation[] transferPres = PresentationUtil
				.filterPresentations(allPres, false);

		computePasteOffset(view, diagram, transferPres);
		movePresentations(diagram, transferPres);

		transferPres = filterPresentationsForDiagram(diagram, transferPres);

		SelectionSnapshot selection = new SelectionSnapshot();
		selection.captureSelection();

		// features (attributes or operations) are added to the models of the
		// view's presentations
		List features = collectFeatures(clipboard);
		// When every clipboard item is a feature, they are added to the models behind the view's
		// presentations. Any other mix goes through the presentation paste. An empty clipboard
		// also takes the presentation path, because collectFeatures then returns an empty list.
		if (features != null && features.size() > 0) {
			pasteFeatures(view, pres, features);
		} else {
			pasteWithFrameUpdate(view, diagram, pres, transferPres, selection);
		}
		diagElm.setSuspended(suspended);
	}

	/**
	 * Returns null as soon as one clipboard item is not a UFeature, so a mixed clipboard never
	 * pastes features.
	 */
	private List collectFeatures(PresentationClipboard clipboard) {
		List result = new ArrayList();
		for (Iterator iter = clipboard.iterator(); iter.hasNext();) {
			Object next = iter.next();
			if (!(next instanceof UFeature)) {
				return null;
			} else {
				result.add(next);
			}
		}
		return result;
	}

	/**
	 * Example: copied bounds at (100,80) and a paste location of (300,200) give the offset
	 * (200,120). In sequence diagrams, a copied lifeline sets the vertical part to 0, so lifelines
	 * stay on their row. In activity and state chart diagrams, frame-edge elements are pulled onto
	 * the target frame's edges.
	 */
	private void computePasteOffset(DiagramView view, UDiagram diagram,
			IUPresentation[] selectedPres) {
		// determine offset
		pasteLocation = resolvePasteLocation(view);
		IUPresentation transferPres[] = filterMindMapTopics(diagram,
				selectedPres);
		Rectangle2D rect = PresentationUtil.getBoundsRect(
				transferPres, true);
		pasteOffset = new Vec2d(pasteLocation.x - rect.getX(),
				pasteLocation.y - rect.getY());

		if (diagram instanceof USequenceDiagram) {
			for (int i = 0; i < transferPres.length; i++) {
				if (transferPres[i] instanceof ClassifierRolePresentation) {
					pasteOffset.set(pasteOffset.x, 0);
					return;
				}
			}
			return;
		} else if (diagram instanceof UActivityDiagram
				|| diagram instanceof UStateChartDiagram) {
			IFramePresentation frame = SimpleDiagram.getFramePresentation(diagram);
			List elements = collectFrameElements(transferPres);
			if (elements == null || elements.isEmpty()) {
				return;
			}
			adjustFramePosition(elements, frame);
			// The first frame element's stored source-frame corner is used for all of them.
			// Example: source frame y 20 and target frame minY 60 give a vertical offset of 40, so
			// north elements keep their place on the edge.
			Pnt2d pastLoc = getSourceFrameLocation((IUPresentation) elements.get(0));
			if (hasNorthPosition(elements) && pastLoc != null && frame != null) {
				pasteOffset.set(pasteOffset.getX(), frame.getMinY()
						- pastLoc.y);
			}
			if (hasWestPosition(elements) && pastLoc != null && frame != null) {
				pasteOffset.set(frame.getMinX() - pastLoc.x, pasteOffset.getY());
			}
		}
	}

	/**
	 * For a mind map containing a top topic only the top topic presentations
	 * are returned, otherwise all presentations
	 */
	private IUPresentation[] filterMindMapTopics(UDiagram diagram,
			IUPresentation[] transferPres) {
		if (!(diagram instanceof UMindMapDiagram)) {
			return transferPres;
		} else if (!hasTopTopic(transferPres)) {
			return transferPres;
		}
		List presList = new ArrayList();
		for (IUPresentation presentation : transferPres) {
			if (presentation instanceof IMMTopicPresentation) {
				if (((IMMTopicPresentation) presentation).isTop()) {
					presList.add((IMMTopicPresentation) presentation);
				}
			}
		}
		return (IUPresentation[]) presList.toArray(new UPresentation[presList
				.size()]);
	}

	private boolean hasTopTopic(IUPresentation[] presentations) {
		for (IUPresentation presentation : presentations) {
			if (presentation instanceof IMMTopicPresentation) {
				if (((IMMTopicPresentation) presentation).isTop()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Priority order: an existing pasteLocation (clamped in place and returned as the same
	 * object), then the mouse position over the canvas, then view pixel (50,50). The chosen pixel
	 * point is converted to diagram coordinates by the view's coordinate converter.
	 */
	private Pnt2d resolvePasteLocation(DiagramView view) {
		if (pasteLocation != null) {
			clampToActivityPartitions(view, pasteLocation);
			return pasteLocation;
		}
		double x = 50;
		double y = 50;
		Point location = getMouseLocationInView(view);
		if (location != null) {
			x = location.x;
			y = location.y;
		}
		CoordinateConverter converter = view.getCoordinateConverter();
		Pnt2d newLoc = new Pnt2d(converter.convertX((int) x), converter.convertY((int) y));
		if (view.getDiagram() instanceof UActivityDiagram) {
			clampToActivityPartitions(view, newLoc);
		}
		return newLoc;
	}

	/**
	 * Converts the screen pointer position into canvas coordinates. It returns null when the
	 * pointer is outside the canvas, and the caller then uses its default.
	 */
	private Point getMouseLocationInView(DiagramView view) {
		Point screen = MouseInfo.getPointerInfo().getLocation();
		DiagramCanvas diagCanvas = (DiagramCanvas) view
				.getContext().getCanvas();
		SwingUtilities.convertPointFromScreen(screen, diagCanvas);
		if (!diagCanvas.contains(screen.x, screen.y)) {
			return null;
		}
		return screen;
	}

	/**
	 * Only for activity diagrams that have a partition. A point left of or above the lane header
	 * area is pushed 10 past it, so a lane left of 120 turns x 80 into 130. Without a header on an
	 * axis, negative values become 10. The point is changed in place.
	 */
	private void clampToActivityPartitions(DiagramView view, Pnt2d pastLoc) {
		if (view.getDiagram() instanceof UActivityDiagram
				&& hasPartition((UActivityDiagram) view.getDiagram())) {
			double width = ActivityDiagramLayout
					.getLaneLeft((UActivityDiagram) view.getDiagram());
			double height = ActivityDiagramLayout
					.getLaneTop((UActivityDiagram) view.getDiagram());
			if (width > 0 && pastLoc.x < width) {
				pastLoc.x = width + 10;
			} else if (pastLoc.x < 0) {
				pastLoc.x = 10;
			}
			if (height > 0 && pastLoc.y < height) {
				pastLoc.y = height + 10;
			} else if (pastLoc.y < 0) {
				pastLoc.y = 10;
			}
		}
	}

	/**
	 * True as soon as any presentation on the diagram has a UPartition model.
	 */
	private boolean hasPartition(UActivityDiagram activityDiagram) {
		List presentationList = activityDiagram.getPresentations();
		Iterator iterator = presentationList.iterator();
		while (iterator.hasNext()) {
			IUPresentation presentation = (IUPresentation) iterator.next();
			if (presentation.getModel() instanceof UPartition) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Order matters. prepareCopiedPresentations clones and adds everything except destroy-message
	 * terminations, so by the time those are handled their message's clone exists in
	 * clonedElementMap. The terminations are then rebound to the clone and added. After that,
	 * SnapGuide post-processing runs, then container attachment for explicit pastes, then swimlane
	 * adjustment.
	 */
	private void applyPastedPresentations(IUPresentation[] transferedPres,
			IUPresentation[] selectedPres) throws IllegalModelTypeException {
		List fwdDestroyMsgPresentations = new ArrayList();
		prepareCopiedPresentations(transferedPres, fwdDestroyMsgPresentations,
				selectedPres);
		UDiagram diagram = AppContext.viewManager.getCurrentDiagramView()
				.getDiagram();

		// add copied presentation to the diagram
		SimpleDiagram simDia = new SimpleDiagram(entityStore, diagram);
		int size = fwdDestroyMsgPresentations.size();
		for (int i = 0; i < size; i++) {
			UPresentation destroyPres = (UPresentation) fwdDestroyMsgPresentations
					.get(i);
			if (destroyPres instanceof TerminationPresentation) {
				TerminationPresentation term = (TerminationPresentation) destroyPres;
				// The termination kept its source message because cloning was deferred for it, so
				// the map lookup returns the pasted clone.
				UMessage fwdDestroyMsg = (UMessage) term.getModel();
				UMessage copyMsg = (UMessage) clonedElementMap
						.get(fwdDestroyMsg);
				destroyPres.setModel(copyMsg);
				entityStore.addEntity(destroyPres);
				simDia.addPresentation(destroyPres, copyMsg);
			}
		}
		postProcessPresentations(diagram, transferedPres);

		if (argumentString != null || selectedPresentations != null) {
			attachToContainers(diagram, transferedPres);
		}

		adjustSwimlanes(diagram, transferedPres);
	}

	/**
	 * Runs only for activity diagrams whose lane presentations are all among the pasted ones,
	 * which is also true when the diagram has none. For each pasted root lane, every vertex of the
	 * activity graph that was not pasted and is not swimlane-independent is shifted past the lane,
	 * pulled back inside its span, put beneath the lane in depth and added to the lane's partition
	 * contents.
	 */
	private void adjustSwimlanes(UDiagram diagram,
			IUPresentation[] transferedPres) {
		if (!(diagram instanceof UActivityDiagram)) {
			return;
		}
		UActivityDiagram diagram2 = (UActivityDiagram) diagram;
		List list = ActivityDiagramLayout.getLanePresentations(diagram2);
		if (!Arrays.asList(transferedPres).containsAll(list)) {
			return;
		}
		List verticalLaneList = ActivityDiagramLayout.getLanes(diagram2, false);
		List horizontalLaneList = ActivityDiagramLayout
				.getLanes(diagram2, true);
		ISwimlanePresentation verticalRootPresentation = null;
		ISwimlanePresentation horizontalRootPresentation = null;
		if (verticalLaneList != null && !verticalLaneList.isEmpty()) {
			verticalRootPresentation = (ISwimlanePresentation) verticalLaneList
					.get(0);
		}
		if (horizontalLaneList != null && !horizontalLaneList.isEmpty()) {
			horizontalRootPresentation = (ISwimlanePresentation) horizontalLaneList
					.get(0);
		}
		for (int i = 0; i < transferedPres.length; i++) {
			IUPresentation presentation = transferedPres[i];
			if (presentation instanceof ISwimlanePresentation) {
				ISwimlanePresentation partitionPresentation = (ISwimlanePresentation) presentation;
				boolean isVerticalRoot = (verticalRootPresentation == null ? false
						: partitionPresentation == ActivityDiagramLayout
								.getRootLane(verticalRootPresentation));
				boolean isHorizontalRoot = (horizontalRootPresentation == null ? false
						: partitionPresentation == ActivityDiagramLayout
								.getRootLane(horizontalRootPresentation));
				UPartition currentSwimlane = partitionPresentation.getPartition();
				if (!ActivityDiagramLayout.isLanePartition(currentSwimlane)
						|| !(isVerticalRoot || isHorizontalRoot)) {
					continue;
				}
				SimplePartition simpSwimlane = new SimplePartition(entityStore,
						currentSwimlane);
				double swiSpan = partitionPresentation.getLength();
				// The activity graph's top is cast to a composite state, and each vertex's first
				// presentation is taken as its presentation.
				List verticesInStateChart = ((UCompositeState) diagram2.getActivityGraph().getTop()).getSubvertexes();
				double minX = 0;
				double minY = 0;
				double maxX = 0;
				double maxY = 0;
				List contains = new ArrayList();
				for (int j = 0; j < verticesInStateChart.size(); ++j) {
					UModelElement modelElem = (UModelElement) verticesInStateChart.get(j);
					IUPresentation vPresentation = (IUPresentation) modelElem.getPresentations().get(0);

					// swimlaineIndepedentプレゼンテーションは移動しない.
					if (Arrays.asList(transferedPres).contains(vPresentation)
					        || (vPresentation.getDiagram() instanceof UActivityDiagram
					                && vPresentation instanceof SwimlaneIndependentPresentation
					                    && (((SwimlaneIndependentPresentation) vPresentation).isSwimlaneIndependent()))) {
						continue;
					}
					contains.add(modelElem);
					IStateVertexPresentation stateVertexPresentation = (IStateVertexPresentation) modelElem.getPresentations().get(0);
					// Horizontal lanes push vertices along x by the lane position plus its offset.
					// When a frame exists, the frame's x is subtracted so the shift is measured
					// from the frame. Vertical lanes do the same on y.
					if (partitionPresentation.isHorizontal()) {
						double offset = ActivityDiagramLayout.getLaneOffset(
								diagram2, partitionPresentation);
						double sumX = partitionPresentation.getLocation().x
								+ offset;
						IFramePresentation framePresentation = SimpleDiagram
								.getFramePresentation(diagram);
						if (framePresentation == null) {
							stateVertexPresentation
									.move(new Vec2d(sumX, 0));
						} else {
							stateVertexPresentation
									.move(new Vec2d(sumX
											- framePresentation.getLocation().x,
											0));
						}
					} else {
						double offset = ActivityDiagramLayout.getLaneOffset(
								diagram2, partitionPresentation);
						double sumY = partitionPresentation.getLocation().y
								+ offset;
						IFramePresentation framePresentation = SimpleDiagram
								.getFramePresentation(diagram);
						if (framePresentation == null) {
							stateVertexPresentation
									.move(new Vec2d(0, sumY));
						} else {
							stateVertexPresentation
									.move(new Vec2d(0, sumY
											- framePresentation.getLocation().y));
						}
					}
					Pnt2d pnt2d = stateVertexPresentation.getLocation();
					double w = pnt2d.x + stateVertexPresentation.getWidth();
					double h = pnt2d.y + stateVertexPresentation.getHeight();
					// A vertex that ends past the lane span is pulled back by the excess plus the
					// name block height. With span 400, right edge 450 and a name block of 20, it
					// moves 70 to the left.
					if (partitionPresentation.isHorizontal()) {
						minY = Math.min(minY, pnt2d.y);
						maxY = Math.max(maxY, h);
						if (w > swiSpan) {
							stateVertexPresentation.move(new Vec2d(
									0 - (w - swiSpan + partitionPresentation.getMyNameBlockHeight())
									, 0));
						}
					} else {
						minX = Math.min(minX, pnt2d.x);
						maxX = Math.max(maxX, w);
						if (h > swiSpan) {
							stateVertexPresentation.move(new Vec2d(0, 0
									- (h - swiSpan + partitionPresentation.getMyNameBlockHeight())));
						}
					}
					// The lane's depth is raised to one more than any vertex depth it does not
					// already exceed: vertex depth 3 with lane depth 2 gives 4.
					if (partitionPresentation.getDepth() <= stateVertexPresentation
							.getDepth()) {
						partitionPresentation.setDepth(stateVertexPresentation
								.getDepth() + 1);
					}

				}

				adjustSwimlaneSpan(partitionPresentation, minX, minY, maxX,
						maxY);

				for (Iterator iter = contains.iterator(); iter.hasNext();) {
					UModelElement e = (UModelElement) iter.next();
					simpSwimlane.addContent(e);
				}
			}
		}
	}


	/**
	 * The lane span grows to the vertices' extent and never shrinks. A first root lane without a
	 * previous lane is then moved so its offset is (max level - 1) x name block height, minus the
	 * smallest vertex coordinate. minX and minY start at 0, so they are never positive. For
	 * example, level 3 with a name block of 20 targets 40.
	 */
	private void adjustSwimlaneSpan(ISwimlanePresentation newPres,
			double minX, double minY, double maxX, double maxY) {
		if (newPres.isHorizontal()) {
			newPres.setSpan(Math.max(maxY - minY, newPres.getSpan()));
			ISwimlanePresentation rootLane = ActivityDiagramLayout
					.getFirstLane(newPres);
			if (rootLane != null && rootLane.getPreviousLane() == null) {
				int widthLevel = ((UActivityDiagram) rootLane.getDiagram())
						.getVerticalMaxLevel();
				double newWidth = 0;
				if (widthLevel > -1) {
					newWidth = (widthLevel - 1)
							* rootLane.getMyNameBlockHeight();
				}
				rootLane.move(new Vec2d(0,
						newWidth - rootLane.getLocation().y - minY), false,
						true, false);
			}
		} else {
			newPres.setSpan(Math.max(maxX - minX, newPres.getSpan()));
			ISwimlanePresentation rootLane = ActivityDiagramLayout
					.getFirstLane(newPres);
			if (rootLane != null && rootLane.getPreviousLane() == null) {
				int widthLevel = ((UActivityDiagram) rootLane.getDiagram())
						.getHorizontalMaxLevel();
				double newWidth = 0;
				if (widthLevel > -1) {
					newWidth = (widthLevel - 1)
							* rootLane.getMyNameBlockHeight();
				}
				rootLane.move(new Vec2d(newWidth
						- rootLane.getLocation().x - Math.abs(minX), 0), false,
						true, false);
			}
		}
	}

	/**
	 * Runs only for pastes with an argument string or explicit presentations. Interaction diagrams
	 * are skipped. State charts, and activity diagrams, which the nested check shows also reach
	 * that branch, move the pasted vertices into the composite at the paste location and assign
	 * lanes. Other diagrams, except mind maps, attach each pasted presentation that has no
	 * container to the container found at the paste location, if that container is a legal parent
	 * for it.
	 */
	private void attachToContainers(UDiagram targetDiagram,
			IUPresentation[] transferPres) {
		List pastedPresentations = Arrays.asList(transferPres);
		if (targetDiagram instanceof UInteractionDiagram) {
			return;
		}
		if (targetDiagram instanceof UStateChartDiagram) {
			UCompositeState pastComposite = CompositeStateUtil
					.getOrCreateComposite((UStateChartDiagram) targetDiagram,
							pastedPresentations, pasteLocation);
			for (Iterator i = pastedPresentations.iterator(); i.hasNext();) {
				JomtPresentation pres = (JomtPresentation) i.next();

				if ((pres instanceof StateVertexPresentation)) {
					UStateVertex vertex = (UStateVertex) pres.getModel();
					UCompositeState top = (UCompositeState) ((UStateChartDiagram) targetDiagram)
							.getStateMachine().getTop();
					// Only vertices still directly under the state machine's top are moved, and
					// only when the target composite is a different state.
					if ((vertex.getContainer() == top)
							&& (pastComposite != top)) {
						StateVertexUtil.moveToCompositeState(entityStore,
								pastComposite, vertex);
					}
					if (targetDiagram instanceof UActivityDiagram
							&& !(pres instanceof SwimlaneIndependentPresentation && (((SwimlaneIndependentPresentation) pres)
									.isSwimlaneIndependent()))
					) {
						ISwimlanePresentation latsPresentation = ActivityDiagramLayout
								.getSwimlaneAt(
										(UActivityDiagram) targetDiagram,
										pasteLocation, false);
						ISwimlanePresentation upperPresentation = ActivityDiagramLayout
								.getSwimlaneAt(
										(UActivityDiagram) targetDiagram,
										pasteLocation, true);
						boolean isXsnaped = false;
						boolean isYsnaped = false;
						UPartition last = ActivityDiagramLayout
								.getPartition(
										(UActivityDiagram) targetDiagram,
										vertex, false);
						// A vertex keeps its current partition when that partition's presentation
						// was pasted with it. Otherwise it joins the root partition of the lane
						// under the paste location.
						if (last == null
								|| !pastedPresentations.contains(last
										.getPresentations().get(0))) {
							UPartition latte = null;
							if (latsPresentation != null) {
								ISwimlanePresentation latsRoot = ActivityDiagramLayout
										.getRootLane(latsPresentation);
								latte = latsRoot.getPartition();
								ISwimlanePresentation latsSwimeline = (ISwimlanePresentation) ActivityDiagramLayout
										.getLanes(
												(UActivityDiagram) targetDiagram,
												false).get(0);
								UPartition swimelineLast = latsRoot
										.getPartition();
								if (latsSwimeline == latsRoot) {
									if (pasteLocation.x < latsRoot.getMinX()
											+ latsRoot.getNameBlockHeight()) {
										pres.move(new Vec2d(
												latsRoot.getMinX()
														- pasteLocation.x, 0.0d));
										isXsnaped = true;
									}
									// When pasting onto the first lane's header, the vertex is
									// pushed just below the name block: minY 0, name block 30 and
									// y 10 give a move of 20. The snap flags stop the second
									// orientation from moving the same axis again.
									if (pasteLocation.y < latsRoot.getMinY()
											+ latsRoot.getNameBlockHeight()) {
										pres.move(new Vec2d(
												0.0d,
												latsRoot.getMinY()
														+ latsRoot.getNameBlockHeight()
														- pasteLocation.y));
										isYsnaped = true;
									}
								}
								StateVertexUtil.changePartitions(entityStore,
										pastedPresentations, swimelineLast, null, last,
										null, vertex, null);
								latsRoot.resize();
							}
						}
						UPartition upper = ActivityDiagramLayout
								.getPartition(
										(UActivityDiagram) targetDiagram,
										vertex, true);
						if (upper == null
								|| !pastedPresentations.contains(upper
										.getPresentations().get(0))) {
							UPartition latte = null;
							if (upperPresentation != null) {
								ISwimlanePresentation upperSwimline = ActivityDiagramLayout
										.getRootLane(upperPresentation);
								latte = upperSwimline.getPartition();
								List lanes = ActivityDiagramLayout
										.getLanes(
												(UActivityDiagram) targetDiagram,
												true);
								ISwimlanePresentation upperRootPres = (ISwimlanePresentation) lanes
										.get(lanes.size() - 1);
								UPartition swimelineUpper = upperSwimline
										.getPartition();
								if (upperRootPres == upperSwimline) {
									if (pasteLocation.y < upperSwimline
											.getMinY()
											+ upperSwimline
													.getNameBlockHeight()
											&& !isYsnaped) {
										pres.move(new Vec2d(
												0.0d,
												upperSwimline
														.getMinY()
														- pasteLocation.y));
									}
									if (pasteLocation.x < upperSwimline
											.getMinX()
											+ upperSwimline
													.getNameBlockHeight()
											&& !isXsnaped) {
										pres.move(new Vec2d(
												upperSwimline
														.getMinX()
														+ upperSwimline
																.getNameBlockHeight()
														- pasteLocation.x, 0.0d));
									}
								}
								StateVertexUtil.changePartitions(entityStore,
										pastedPresentations, null, swimelineUpper, null,
										upper, vertex, null);
								upperSwimline.resize();
							}
						}
						// The layout is refreshed after each vertex, so later vertices see lanes
						// already resized.
						ActivityDiagramLayout.updateLayout(targetDiagram);
					}
				}
			}
		} else {
			if (targetDiagram instanceof UMindMapDiagram) {
				return;
			}
			IRectPresentation parent = JP.co.obnevio.caddies.jomt.jutil.PresentationFinder.findContainer(
					targetDiagram, pastedPresentations, pasteLocation);
			if (parent != null) {
				for (Iterator i = pastedPresentations.iterator(); i.hasNext();) {
					JomtPresentation pres = (JomtPresentation) i.next();

					if ((pres.getContainer() == null)
							&& (pres.isLegalParent(parent))) {
						ParentingUtil.attachToParent(entityStore,
								targetDiagram, null, parent, pres, pasteLocation);
					}
				}
				if ((parent instanceof LabelPresentation)) {
					((LabelPresentation) parent).resize();
				}
			}
		}
	}

	/**
	 * Destroy-message terminations go into the deferred list because their message must be cloned
	 * first. Every other presentation gets a cloned model when needed and is added to the store
	 * and the diagram. Then action-state transitions are relinked, activity-specific copies are
	 * made, pins are bound to their actions, and mind-map topics are arranged.
	 */
	private void prepareCopiedPresentations(IUPresentation[] transferPres,
			List delayedDestroyMessages, IUPresentation[] selectedPres)
			throws IllegalModelTypeException {
		DiagramView view = AppContext.viewManager.getCurrentDiagramView();
		UDiagram diagram = view.getDiagram();
		SimpleDiagram simDia = new SimpleDiagram(entityStore, diagram);
		int sz = transferPres.length;
		// destroy messages are added after the other presentations
		for (int i = 0; i < sz; i++) {
			IUPresentation pres = transferPres[i];
			boolean isDestroy = false;
			if (pres instanceof TerminationPresentation) {
				UMessage message = (UMessage) pres.getModel();

				if (message.isDestroyMsg()) {
					isDestroy = true;
				}
			}

			if (isDestroy) {
				delayedDestroyMessages.add(pres);
				continue;
			}
			copyPresentationIfNeeded(diagram, pres);
			entityStore.addEntity(pres);
			simDia.addPresentation(pres, pres.getModel());
		}

		relinkActionStates(transferPres);

		if (diagram instanceof UActivityDiagram) {
			SnapGuide.getInstance().copyActivityPresentations(transferPres,
					(UActivityDiagram) diagram, clonedElementMap,
					entityStore, true);
			// Each pasted pin gets a dependency from its first server's model (the action) to the
			// pin's model, tagged as an owned element.
			for (IUPresentation pres : transferPres) {
				if (pres instanceof IPinPresentation) {
					UModelElement action = pres.getServer(0).getModel();
					SimpleDependency dependency = new SimpleDependency(entityStore);
					dependency.createDependency(action, pres.getModel());
					dependency.setTaggedValue(
							"jude.uml.owned_element",
							String.valueOf(true));
				}
			}
		}

		if (MindMapUtil.isMindMap(diagram)) {
			arrangeMindMapTopics(transferPres, view, selectedPres);
		}

	}

	/**
	 * The root topic is the last topic found in the presentation list passed in, which
	 * pasteElements fills with the view's presentations. Parentless edges are removed and every
	 * edge loses its arrow style. A parentless topic becomes floating and is then either moved
	 * under the root, keeping a left layout when isLeftPlacement says so, or made a centered topic
	 * without edge or boundary, after which the layout restarts.
	 */
	private void arrangeMindMapTopics(IUPresentation[] transferPres,
			DiagramView view, IUPresentation[] selectedPres) {
		if (!MindMapUtil.isMindMap(view.getDiagram())) {
			return;
		}
		UMindMapDiagram uMindMap = (UMindMapDiagram) view.getDiagram();
		IMMTopicPresentation rootTopic = null;
		for (int i = 0; i < selectedPres.length; i++) {
			if (selectedPres[i] instanceof IMMTopicPresentation) {
				rootTopic = (IMMTopicPresentation) selectedPres[i];
			}
		}

		// remove arrows and edges without parent topic
		for (int i = 0; i < transferPres.length; i++) {
			if (transferPres[i] instanceof IMMEdgePresentation) {
				IMMEdgePresentation edge = (IMMEdgePresentation) transferPres[i];
				edge.removeStyleMap("line.arrow.type");
				if (edge.getParentTopic() == null) {
					edge.remove();
				}
			}
		}

		// add topics to diagram
		for (int i = 0; i < transferPres.length; i++) {
			if (transferPres[i] instanceof IMMTopicPresentation) {

				IMMTopicPresentation topic = (IMMTopicPresentation) transferPres[i];
				topic.removeStyleMap("refer.id");
				if (topic.getParent() == null) {
					uMindMap.addFloatingTopic(topic);
					// The floating flag is read and removed only when a root topic exists, because
					// the && stops before consumeFloatingFlag otherwise. A topic flagged floating
					// stays floating instead of being moved.
					if ((rootTopic != null) && !consumeFloatingFlag(topic)) {
						MoveMMtopicCommand command = new MoveMMtopicCommand();

						command.setKeepLayout(isLeftPlacement(rootTopic, topic));
						try {
							command.moveTopic(uMindMap, topic, rootTopic);
						} catch (IllegalModelTypeException e) {
							logger.error("error has occurred.", e);
						}
					} else {
						topic.setEdge(null);
						topic.setPosition("center");
						if (topic.getBoundary() != null) {
							topic.getBoundary().remove();
						}
						uMindMap.startLayout();
					}
				}
			}
		}

	}

	/**
	 * Below a non-top root the new topic follows the root's side. Under the top topic it keeps its
	 * own side.
	 */
	private boolean isLeftPlacement(IMMTopicPresentation rootPres,
			IMMTopicPresentation topic) {
		if (!rootPres.isTop()) {
			return rootPres.isPositionLeft();
		}
		return topic.isPositionLeft();
	}

	/**
	 * Note anchors and text presentations keep their current model. Every other presentation goes
	 * through the model copy.
	 */
	private void copyPresentationIfNeeded(UDiagram diagram,
			IUPresentation pres) throws IllegalModelTypeException {
		if ((pres instanceof NoteAnchorPresentation)) {
			return;
		}
		if ((pres instanceof TextPresentation)) {
			return;
		}

		copyPresentationModel(diagram, pres);
	}

	/**
	 * Returns the models in presentation order, skipping presentations without a model and keeping
	 * duplicates.
	 */
	public List collectModelElements(IUPresentation[] allPres) {
		List list = new ArrayList();
		int i = 0;
		for (int imax = allPres.length; i < imax; i++) {
			UModelElement element = allPres[i].getModel();
			if (element != null) {
				list.add(element);
			}
		}
		return list;
	}

	/**
	 * Activity diagrams are state chart diagrams here too, so they also take the state chart
	 * filter. Sequence diagrams drop unconnected activations, and other diagrams are returned
	 * unchanged.
	 */
	protected IUPresentation[] filterPresentationsForDiagram(
			UDiagram diagram, IUPresentation[] allPres) {
		if ((diagram instanceof UStateChartDiagram)) {
			return filterStateChartPresentations(diagram, allPres);
		}
		if ((diagram instanceof USequenceDiagram)) {
			return removeOrphanActivations(diagram, allPres);
		}
		return allPres;
	}

	private IUPresentation[] removeOrphanActivations(UDiagram diagram,
			IUPresentation[] allPres) {
		List pastePresList = new ArrayList(Arrays.asList(allPres));
		List eleList = collectModelElements(allPres);
		List neededDeleteList = new ArrayList();
		findIsolatedActivations(pastePresList, eleList, neededDeleteList);
		for (int i = 0; i < neededDeleteList.size(); i++) {
			pastePresList.remove(neededDeleteList.get(i));
		}
		return (UPresentation[]) pastePresList
				.toArray(new UPresentation[0]);
	}

	/**
	 * An activation is kept when any of its incoming or outgoing messages was copied, because the
	 * incoming result is passed on as the starting value of the outgoing check. A dropped
	 * activation is also isolated.
	 */
	private void findIsolatedActivations(List presentationList,
			List copyElementsList, List neededDeleteList) {
		int i = 0;
		for (int imax = presentationList.size(); i < imax; i++) {
			UPresentation pres = (UPresentation) presentationList.get(i);
			if ((pres instanceof ActivationPresentation)) {
				ActivationPresentation actPres = (ActivationPresentation) pres;
				boolean outMsgInList = false;
				boolean inMsgInList = false;

				// InMessageがコピーされたら妥当.
				inMsgInList = hasIncomeMessageIn(copyElementsList, actPres,
						inMsgInList);
				outMsgInList = hasOutMessageIn(copyElementsList, actPres,
						inMsgInList);

				if (!outMsgInList) {
					neededDeleteList.add(pres);
					actPres.isolate();
				}
			}
		}

	}

	/**
	 * Returns outMsgInList unchanged unless a matching outgoing message is found, so a true start
	 * value always comes back true.
	 */
	private boolean hasOutMessageIn(List copyElementsList,
			ActivationPresentation actPres, boolean outMsgInList) {
		List outMessages = actPres
				.getAllOutMessages();
		int outMessagesSize = outMessages.size();
		for (int j = 0; j < outMessagesSize; j++) {
			if (copyElementsList.contains(((MessagePresentation) outMessages
					.get(j)).getModel())) {
				outMsgInList = true;
				break;
			}
		}
		return outMsgInList;
	}

	/**
	 * Same rule as the outgoing check: a true inMsgInList comes back true without change.
	 */
	private boolean hasIncomeMessageIn(List copyElementsList,
			ActivationPresentation actPres, boolean inMsgInList) {
		List inMessages = actPres
				.getAllIncomeMessages();
		int inMessagesSize = inMessages.size();
		for (int j = 0; j < inMessagesSize; j++) {
			if (copyElementsList.contains(((MessagePresentation) inMessages
					.get(j)).getModel())) {
				inMsgInList = true;
				break;
			}
		}
		return inMsgInList;
	}

	/**
	 * Builds the list of presentations to remove, removes them together with edges whose ends are
	 * gone, and returns the rest in their original order.
	 */
	protected UPresentation[] filterStateChartPresentations(UDiagram diagram,
			IUPresentation[] allPres) {
		// filter some elements to prevent illegal paste
		ArrayList deleteList = new ArrayList();
		List presentationList = new ArrayList(Arrays.asList(allPres));
		List elementsList = collectModelElements(allPres);
		if ((diagram instanceof UStateChartDiagram)) {
			collectStateChartTargets(diagram, allPres, deleteList, elementsList);
		}

		// delete elements
		removeDanglingPresentations(allPres, deleteList, presentationList,
				elementsList);

		UPresentation[] newAllPres = new UPresentation[presentationList.size()];
		for (int i = 0; i < presentationList.size(); i++) {
			newAllPres[i] = ((UPresentation) presentationList.get(i));
		}
		return newAllPres;
	}

	/**
	 * Deleted presentations leave both lists first, so the edge checks that follow also drop
	 * transitions, dependencies and note anchors tied to them. An edge is removed and isolated
	 * when either end's model is missing. Transitions and dependencies also lose their note
	 * anchors. A dependency is judged by its first client and first supplier.
	 */
	private void removeDanglingPresentations(IUPresentation[] allPres,
			List deleteList, List presentationList, List elementsList) {
		int i;
		for (i = 0; i < deleteList.size(); i++) {
			IUPresentation check = (UPresentation) deleteList.get(i);
			UModelElement modelelement = check.getModel();

			presentationList.remove(check);
			elementsList.remove(modelelement);
		}

		for (i = 0; i < allPres.length; i++) {
			IUPresentation pres = allPres[i];
			if ((!(pres.getModel() instanceof UTransition))) {
				if (!(pres.getModel() instanceof UDependency)) {
					if ((pres instanceof INoteAnchorPresentation)) {
						INoteAnchorPresentation anchor = (INoteAnchorPresentation) pres;
						IUPresentation server1 = anchor.getServer(0);
						IUPresentation server2 = anchor.getServer(1);
						if ((!elementsList.contains(server1.getModel()))
								|| (!elementsList.contains(server2.getModel()))) {
							presentationList.remove(pres);
							pres.isolate();
						}
					}
				} else {
					UDependency dep = (UDependency) pres.getModel();
					UModelElement source = ((UModelElement) dep.getClient().get(0));

					UModelElement target = ((UModelElement) dep.getSupplier().get(0));

					if ((!elementsList.contains(source))
							|| (!elementsList.contains(target))) {
						presentationList.remove(pres);
						detachNoteAnchors(presentationList, pres);
						pres.isolate();
					}
				}
			} else {
				UTransition trans = (UTransition) pres.getModel();
				UStateVertex source = trans.getSource();
				UStateVertex target = trans.getTarget();
				if ((!elementsList.contains(source))
						|| (!elementsList.contains(target))) {
					presentationList.remove(pres);

					detachNoteAnchors(presentationList, pres);
					pres.isolate();
				}
			}

		}
	}

	/**
	 * Anchors are collected first and removed from the presentation afterwards, so the client list
	 * is not changed while it is being walked. Each anchor also leaves its note's client list and
	 * the paste list.
	 */
	private void detachNoteAnchors(List presentationList, IUPresentation pres) {
		List clients = pres.getClients();
		List clientsToRemove = new ArrayList();
		int i = 0;
		for (int max = clients.size(); i < max; i++) {
			IUPresentation client = (IUPresentation) clients.get(i);
			if ((client instanceof INoteAnchorPresentation)) {
				INoteAnchorPresentation anchor = (INoteAnchorPresentation) client;
				INotePresentation note = (INotePresentation) anchor
						.getNotePresentation();
				if (note != null) {
					note.removeClient(client);
				}
				presentationList.remove(client);
				clientsToRemove.add(client);
			}
		}
		i = 0;
		for (int max = clientsToRemove.size(); i < max; i++) {
			pres.removeClient((IUPresentation) clientsToRemove.get(i));
		}
	}

	/**
	 * Matches by model id, not by identity, and returns the first match or null.
	 */
	private IUPresentation findPresentationForElement(UModelElement modelelement,
			IUPresentation[] allPres) {
		int j = 0;
		for (int imax = allPres.length; j < imax; j++) {
			IUPresentation pres = allPres[j];
			UModelElement model = pres.getModel();
			if ((model == null) || (!model.getId().equals(modelelement.getId()))) {
				continue;
			}
			return pres;
		}

		return null;
	}

	/**
	 * Fills deleteList with presentations the target cannot take, and raises a flag for each
	 * rejection kind so SnapGuide can decide about the whole paste. Pseudostates whose container
	 * is pasted too are left alone. Extra initial and history states, initial or history states
	 * the target composite already has, self-referencing submachines, orphan stub states,
	 * conflicting swimlanes and, with a hidden frame, parameter nodes are removed.
	 */
	private void collectStateChartTargets(UDiagram diagram,
			IUPresentation[] allPres, List deleteList, List elementsList) {
		boolean addInitialState = false;
		boolean addActivityInitialState = false;
		boolean addHistory = false;
		boolean addStubState = false;
		boolean addSubmachine = false;
		boolean addSubactivity = false;
		boolean addSwimlane = false;
		ISwimlanePresentation verticalRootPres = null;
		ISwimlanePresentation horizontalRootPres = null;
		List verticalSwimlanes = new ArrayList();
		List horizontalSwimlanes = new ArrayList();
		List veticalContents = new ArrayList();
		List horizontalContents = new ArrayList();
		List tempAllPres = Arrays.asList(allPres);
		Iterator it = null;
		IFramePresentation frame = SimpleDiagram.getFramePresentation(diagram);
		boolean visibleFrame = (frame != null && frame.getVisibility());

		// composite state
		UCompositeState rootCompositeState = null;
		// Without an argument string the target is the top state. With one, it is the composite
		// under the paste location, so the initial and history checks look at that composite.
		if (argumentString == null) {
			rootCompositeState = (UCompositeState) ((UStateChartDiagram) diagram)
					.getStateMachine().getTop();
		} else {
			rootCompositeState = CompositeStateUtil.getCompositeStateAt(
					(UStateChartDiagram) diagram, pasteLocation);
		}
		SimpleCompositeState simpleCompositeState = new SimpleCompositeState(
				entityStore, rootCompositeState);

		int initialStateCount = 0;
		int historyCount = 0;
		String diagramTag = diagram.getDiagramType();
		boolean option1ActivityDia = AppContext.ViewList.getBoolean("basic.there_is_only_one_initalstate_in_an_activitydiagram");
		boolean option1StateChartDia = AppContext.ViewList.getBoolean("basic.there_is_only_one_initalstate_in_an_statemachinediagram");

		for (int j = 0; j < allPres.length; ++j) {
			if ((allPres[j].getModel() instanceof UPseudostate)) {
				UPseudostate pseudo = (UPseudostate) allPres[j].getModel();
				UPseudostateKind kind = pseudo.getKind();
				UCompositeState pseudoHoustateState = pseudo.getContainer();
				// A pseudostate in a region of an orthogonal state is measured against the
				// orthogonal state, so copying that state keeps its regions' pseudostates.
				if ((pseudoHoustateState.getContainer() != null
						&& pseudoHoustateState.getContainer().isOrthogonal())) {
					pseudoHoustateState = pseudoHoustateState.getContainer();
				}
				if (elementsList.contains(pseudoHoustateState)) {
					continue;
				}

				if ((kind.equals(UPseudostateKind.INITIAL))) {
					initialStateCount++;
				}
				// With the one-initial-state option on for this diagram kind, the second and later
				// initial states are deleted. Three copied initials give counts 1, 2 and 3, and
				// the last two go.
				if ((kind.equals(UPseudostateKind.INITIAL)) && (initialStateCount > 1)
						&& !deleteList.contains(allPres[j])
						&& ((option1ActivityDia && "Activity Diagram"
								.equals(diagramTag))
								|| (option1StateChartDia && "StateChart Diagram"
										.equals(diagramTag)))
						&& !BizDiagramChecker.isFlowChartDiagram(diagram)) {
					deleteList.add(allPres[j]);
				}
				if (((kind.equals(UPseudostateKind.DEEP_HISTORY)) || (kind.equals(UPseudostateKind.SHALLOW_HISTORY)))) {
					historyCount++;
				}
				// History states have no option: every history state after the first is deleted.
				if (((kind.equals(UPseudostateKind.DEEP_HISTORY)) || (kind.equals(UPseudostateKind.SHALLOW_HISTORY)))
						&& (historyCount > 1)
						&& !deleteList.contains(allPres[j])) {
					deleteList.add(allPres[j]);
				}
				// An initial state is also deleted when the target composite already has one,
				// unless it is that composite's own initial state pasted as the only clipboard
				// item. On process diagrams, its first client anchor and that anchor's servers go
				// with it.
				if ((kind.equals(UPseudostateKind.INITIAL))
						&& (simpleCompositeState.hasInitialState(rootCompositeState))
						&& (isInitialStateAllowed(simpleCompositeState, pseudo))
						&& ((option1ActivityDia && "Activity Diagram"
								.equals(diagramTag))
								|| (option1StateChartDia && "StateChart Diagram"
										.equals(diagramTag)))
						&& !BizDiagramChecker.isFlowChartDiagram(diagram)) {
					if (!deleteList.contains(allPres[j])) {
						deleteList.add(allPres[j]);
						if (AtlieDiagramUtil.isProcessDiagram(diagram)) {
							IUPresentation noteanchor = (IUPresentation) allPres[j]
									.getClients().get(0);
							if (!deleteList.contains(noteanchor)) {
								deleteList.add(noteanchor);
							}
							List servers = noteanchor.getServers();
							for (int i = 0; i < servers.size(); i++) {
								if (!deleteList.contains(servers.get(i))) {
									deleteList.add(servers.get(i));
								}
							}
						}
					}
					if ("Activity Diagram".equals(diagramTag)) {
						addActivityInitialState = true;
					} else {
						addInitialState = true;
					}
				} else if (((kind.equals(UPseudostateKind.DEEP_HISTORY)) || (kind.equals(UPseudostateKind.SHALLOW_HISTORY)))
						&& (simpleCompositeState.hasHistory(rootCompositeState))
						&& (isInitialStateAllowed(simpleCompositeState, pseudo))) {
					if (!deleteList.contains(allPres[j])) {
						deleteList.add(allPres[j]);
					}
					addHistory = true;
				}
			} else if ((allPres[j].getModel() instanceof UStubState)) {
				// isStubStateBlocked returning false means the stub's submachine state was not
				// pasted, or that state refers to this diagram, so the stub is deleted.
				if (!isStubStateBlocked(elementsList, (UStubState) allPres[j]
						.getModel(), diagram)) {
					deleteList.add(allPres[j]);
					addStubState = true;
				}
			} else if ((allPres[j].getModel() instanceof USubmachineState)) {
				USubmachineState submachine = (USubmachineState) allPres[j]
						.getModel();
				List l = submachine.getPresentations();
				IUPresentation pres = null;
				if (l.size() > 0) {
					pres = (IUPresentation) l.get(0);
				}
				UStateMachine sumachineObject = submachine.getSubmachine();
				if (sumachineObject == null) {
					continue;
				}
				UDiagram diagramTarget = sumachineObject.getDiagram();
				// A submachine whose machine is drawn on this very diagram is deleted unless it is
				// a data-flow presentation. A subactivity presentation raises the subactivity
				// flag, and any other raises the submachine flag.
				if ((!PresentationUtil.isDataFlowPresentation(pres))
						&& (diagramTarget == diagram)) {
					deleteList.add(allPres[j]);
					if ((pres instanceof ISubactivityStatePresentation)) {
						addSubactivity = true;
					} else {
						addSubmachine = true;
					}
				}
			} else if ((allPres[j] instanceof ISwimlanePresentation)) {
				ISwimlanePresentation swimlanePres = (ISwimlanePresentation) allPres[j];
				UPartition swimlane = (UPartition) swimlanePres.getModel();
				if (swimlanePres.isHorizontal()) {
					horizontalSwimlanes.add(swimlanePres);
					if (swimlane.getSuperPartition() == null) {
						if (swimlane == ActivityDiagramLayout.getEdgePartition((UActivityDiagram) diagram, true)) {
							horizontalRootPres = swimlanePres;
						}
					}
					// Lane contents are looked up among the pasted presentations by model id, once
					// per presentation, so removing a lane can remove its contents too.
					List contents = swimlane.getContents();
					for (int i = 0; i < contents.size(); i++) {
						IUPresentation content = findPresentationForElement(
								(UStateVertex) contents.get(i), allPres);
						if (!horizontalContents.contains(content)) {
							horizontalContents.add(content);
						}
					}
				} else {
					verticalSwimlanes.add(swimlanePres);
					if (swimlane.getSuperPartition() == null) {
						if (swimlane == ActivityDiagramLayout.getEdgePartition((UActivityDiagram) diagram, false)) {
							verticalRootPres = swimlanePres;
						}
					}
					List contents = swimlane.getContents();
					for (int i = 0; i < contents.size(); i++) {
						IUPresentation content = findPresentationForElement(
								(UStateVertex) contents.get(i), allPres);
						if (!veticalContents.contains(content)) {
							veticalContents.add(content);
						}
					}
				}
			} else if (allPres[j] instanceof IActivityParameterNodePresentaion && !visibleFrame) {
				deleteList.add(allPres[j]);
			}
		}

		// Both lane orientations pasted onto a diagram that already has lane nodes remove every
		// pasted lane but keep their contents. A single orientation clashing with the other
		// orientation on the target also removes that lane's contents.
		if (horizontalSwimlanes.size() > 0 && verticalSwimlanes.size() > 0) {
			List v =  ActivityDiagramLayout.getLaneNodes((UActivityDiagram) diagram, false);
			List h =  ActivityDiagramLayout.getLaneNodes((UActivityDiagram) diagram, true);
			if (v.size() > 0 || h.size() > 0) {
				deleteList.addAll(horizontalSwimlanes);
				deleteList.addAll(verticalSwimlanes);
				addSwimlane = true;
			}
		} else if (horizontalSwimlanes.size() > 0) {
			List v =  ActivityDiagramLayout.getLaneNodes((UActivityDiagram) diagram, false);
			if (v.size() > 0) {
				deleteList.addAll(horizontalSwimlanes);
				deleteList.addAll(horizontalContents);
				addSwimlane = true;
			}

		} else if (verticalSwimlanes.size() > 0) {
			List h =  ActivityDiagramLayout.getLaneNodes((UActivityDiagram) diagram, true);
			if (h.size() > 0) {
				deleteList.addAll(verticalSwimlanes);
				deleteList.addAll(veticalContents);
				addSwimlane = true;
			}
		}

		// A pasted root lane is always deleted, whichever branch above ran.
		if (horizontalRootPres != null) {
			if (!deleteList.contains(horizontalRootPres)
					&& !deleteList.contains(horizontalRootPres)) {
				deleteList.add(horizontalRootPres);
			}
		}
		if (verticalRootPres != null) {
			if (!deleteList.contains(verticalRootPres)
					&& !deleteList.contains(verticalRootPres)) {
				deleteList.add(verticalRootPres);
			}
		}
		if (initialStateCount > 1 && option1ActivityDia && "Activity Diagram".equals(diagramTag)
				&& !BizDiagramChecker.isFlowChartDiagram(diagram)) {
			addActivityInitialState = true;
		}
		if (initialStateCount > 1 && "StateChart Diagram".equals(diagramTag)
				&& !BizDiagramChecker.isFlowChartDiagram(diagram)) {
			addInitialState = true;
		}
		if (historyCount > 1) {
			addHistory = true;
		}

		// When SnapGuide rejects the paste for the raised flags, deleteList is replaced by every
		// presentation, so nothing of the paste remains.
		if (isEnabled() && !SnapGuide.getInstance().isPasteAllowed(addInitialState,
				addActivityInitialState, addHistory, addStubState,
				addSubmachine, addSubactivity, addSwimlane)) {
			deleteList.clear();
			deleteList.addAll(tempAllPres);
		}
	}

	/**
	 * The stub's container is cast to a submachine state. It returns true only when that state is
	 * being pasted and its machine is drawn on another diagram or not at all.
	 */
	private boolean isStubStateBlocked(List elementsList,
			UStubState stubState, UDiagram diagram) {
		USubmachineState submachineState = (USubmachineState) stubState
				.getContainer();
		if (!elementsList.contains(submachineState)) {
			return false;
		}
		UStateMachine submachine = submachineState.getSubmachine();
		if ((submachine != null) && (submachine.getDiagram() == diagram)) {
			return false;
		}
		return true;
	}

	/**
	 * False only when the vertex is the composite's own initial state and the clipboard holds
	 * exactly one item.
	 */
	public boolean isInitialStateAllowed(SimpleCompositeState simpleState,
			UStateVertex initial) {
		boolean allowed = true;
		if (simpleState.getInitialState() == initial
				&& clipboard.getCount() == 1) {
			allowed = false;
		}
		return allowed;
	}

	/**
	 * Activity diagrams with a copied swimlane are not moved at all. Activity and sequence
	 * diagrams use the sequence rules, and state charts move by location. Structure-style diagrams
	 * (class, use case, component, deployment, requirement, composite structure) use the
	 * classifier rules. Any other diagram moves nodes first and paths afterwards, and moves an ER
	 * subtype's rectangle together with its path.
	 */
	protected void movePresentations(UDiagram diagram,
			IUPresentation[] transferPres) {
		if (((diagram instanceof UActivityDiagram)|| (diagram instanceof USequenceDiagram))
				&& (!isPasteAllowedInDiagram(diagram, transferPres))) {
			return;
		}
		if ((diagram instanceof UActivityDiagram) || (diagram instanceof USequenceDiagram)) {
			moveSequenceElements(transferPres);
		} else if ((diagram instanceof UStateChartDiagram)) {
			moveStateChartPresentations(transferPres);
		} else if ((!diagram.getDiagramType().equals("Class Diagram"))
				&& (!diagram.getDiagramType().equals("UseCase Diagram"))
				&& (!diagram.getDiagramType().equals("Component Diagram"))
				&& (!diagram.getDiagramType().equals("Deployment Diagram"))
				&& (!diagram.getDiagramType().equals("Requirement Diagram"))
				&& (!diagram.getDiagramType().equals("CompositeStructure Diagram"))) {
			for (int j = 0; j < transferPres.length; j++) {
				if ((!(transferPres[j] instanceof JomtPresentation))
						|| ((transferPres[j] instanceof IPathPresentation))) {
					continue;
				}
				((JomtPresentation) transferPres[j]).move(pasteOffset);
			}

			for (int j = 0; j < transferPres.length; j++) {
				if ((transferPres[j] instanceof IPathPresentation)) {
					if ((transferPres[j] instanceof IERSubtypeRelationshipPresentation)) {
						IERSubtypeRelationshipPresentation erPres = (IERSubtypeRelationshipPresentation) transferPres[j];
						erPres.getRect().move(pasteOffset);
					}

					((JomtPresentation) transferPres[j]).move(pasteOffset);
				}
			}
		} else {
			moveClassifierElements(transferPres);
		}
	}

	/**
	 * Skips combined fragments and interaction uses nested in an operand, pins, self messages, and
	 * activations whose father is such a nested fragment. Everything else is moved by the offset
	 * once.
	 */
	private void moveSequenceElements(IUPresentation[] transferPres) {
		final List combinedFragments = collectCombinedFragments(transferPres);

		for (IUPresentation presentation : transferPres) {
			if (combinedFragments.contains(presentation)
			        || presentation instanceof IPinPresentation) {
				continue;
			}
			if (presentation instanceof IMessagePresentation) {
				if (((IMessagePresentation) presentation).isSelfMsgPresentation()) {
					continue;
				}
			} else if (presentation instanceof IActivationPresentation) {
				if (combinedFragments.contains(
				        ((IActivationPresentation) presentation).getFather())) {
					continue;
				}
			}
			((JomtPresentation) presentation).move(pasteOffset);
		}
	}

	private List collectCombinedFragments(final IUPresentation[] transferPres) {
		final List combinedFragments = new ArrayList();
		for (IUPresentation presentation : transferPres) {
			if ((presentation instanceof ICombinedFragmentPresentation || presentation instanceof IInteractionUsePresentation)
					&& ((UInteractionFragment) presentation.getModel()).getEnclosingOperand() != null) { //Operand内のCombinedFragmentは移動しない
				combinedFragments.add(presentation);
			}
		}
		return combinedFragments;
	}

	/**
	 * Returns false only for an activity diagram when any presentation is a swimlane. Sequence
	 * diagrams always pass.
	 */
	private boolean isPasteAllowedInDiagram(UDiagram diagram,
			IUPresentation[] transferPres) {
		for (int j = 0; j < transferPres.length; j++) {
			if ((diagram instanceof USequenceDiagram)) {
				continue;
			} else if ((diagram instanceof UActivityDiagram)) {
				if (transferPres[j] instanceof ISwimlanePresentation) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Presentations are ordered classifiers first and notes and their anchors last. checkList
	 * records the classifiers already moved, so a later one naming any of them as a partner is
	 * skipped rather than moved again.
	 */
	private void moveClassifierElements(IUPresentation[] transferPres) {
		List conatainsPresentations = new ArrayList(Arrays.asList(transferPres));
		List checkList = new ArrayList();
		transferPres = sortNotesLast(sortClassifiersFirst(transferPres));
		for (int j = 0; j < transferPres.length; j++) {
			boolean fitParent = true;
			if ((transferPres[j] instanceof ClassifierPresentation)
					|| (transferPres[j] instanceof PackagePresentation)
					|| (transferPres[j] instanceof InstancePresentation)
					|| (transferPres[j] instanceof PartPresentation)
					|| (transferPres[j] instanceof PortPresentation)
					|| (transferPres[j] instanceof IConnectorPresentation)) {
				JomtPresentation pres = (JomtPresentation) transferPres[j];
				// presentations whose container or server is pasted too move with it
				if ((conatainsPresentations.contains(pres.getContainer()))
						|| (conatainsPresentations.contains(pres.getServer(0)))) {
					fitParent = false;
				}
				UModelElement element = pres.getModel();
				// only one presentation of each partner group is moved
				if ((DependencyUtil.isDependencyTarget(element)) && (fitParent)) {
					IClassifierPresentation cls = (IClassifierPresentation) pres;
					if (!cls.getPartner().isEmpty()) {
						for (int i = 0; i < cls.getPartner().size(); i++) {
							if (checkList.contains(cls.getPartner().get(i))) {
								fitParent = false;
								break;
							}
						}
						if (fitParent) {
							checkList.add(cls);
						}
					}
				}
			}
			if (fitParent) {
				((JomtPresentation) transferPres[j]).move(pasteOffset);
			}
		}
	}

	/**
	 * Stable split: classifiers keep their relative order, followed by everything else in its
	 * order.
	 */
	private IUPresentation[] sortClassifiersFirst(
			IUPresentation[] transferPres) {
		List classifier = new ArrayList();
		List others = new ArrayList();
		List out = new ArrayList();

		for (int i = 0; i < transferPres.length; i++) {
			if (transferPres[i] instanceof IClassifierPresentation) {
				classifier.add(transferPres[i]);
			} else {
				others.add(transferPres[i]);
			}
		}
		out.addAll(classifier);
		out.addAll(others);
		return (IUPresentation[])out.toArray(new IUPresentation[0]);
	}

	/**
	 * Returns the same array when no note anchor is present. Otherwise the order becomes others,
	 * then notes, then anchors, so after sortClassifiersFirst the order is classifiers, other
	 * presentations, notes, anchors.
	 */
	private IUPresentation[] sortNotesLast(IUPresentation[] transferPres) {
		if (!hasNoteAnchor(transferPres)) {
			return transferPres;
		}
		List notes = new ArrayList();
		List notesAnchor = new ArrayList();
		List others = new ArrayList();
		List out = new ArrayList();

		for (int i = 0; i < transferPres.length; i++) {
			if (transferPres[i] instanceof INotePresentation) {
				notes.add(transferPres[i]);
			} else if (transferPres[i] instanceof INoteAnchorPresentation) {
				notesAnchor.add(transferPres[i]);
			} else {
				others.add(transferPres[i]);
			}
		}
		out.addAll(others);
		out.addAll(notes);
		out.addAll(notesAnchor);
		return (IUPresentation[])out.toArray(new IUPresentation[0]);
	}

	private boolean hasNoteAnchor(IUPresentation[] transferPres) {
		for (IUPresentation presentation : transferPres) {
			if (presentation instanceof INoteAnchorPresentation) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Transitions, note anchors and polylines move by the offset. Other presentations get a new
	 * location equal to the old one plus the offset. Presentations that are not JomtPresentation
	 * are left alone.
	 */
	private void moveStateChartPresentations(IUPresentation[] transferPres) {
		int j = 0;
		for (int max = transferPres.length; j < max; j++) {
			if ((transferPres[j] instanceof JomtPresentation)) {
				if (((transferPres[j].getModel() instanceof UTransition))) {
					((JomtPresentation) transferPres[j]).move(pasteOffset);
				} else if (((transferPres[j] instanceof INoteAnchorPresentation))) {
					((JomtPresentation) transferPres[j]).move(pasteOffset);
				} else if (((transferPres[j] instanceof IPolyLinePresentation))) {
					((JomtPresentation) transferPres[j]).move(pasteOffset);
				} else {
					Pnt2d oldLocation = ((JomtPresentation) transferPres[j])
							.getLocation();
					((JomtPresentation) transferPres[j]).setLocation(new Pnt2d(
							oldLocation.x + pasteOffset.x, oldLocation.y
									+ pasteOffset.y));
				}
			}
		}
	}

	/**
	 * Copies only when SimpleUmlUtil.doCopyModel allows it. Dependencies go through
	 * SnapGuide.cloneDependency, and other elements through clone(). Both directions go into the
	 * map before SnapGuide.addCopiedElement, whose returned element becomes the presentation's
	 * model. The store gets the clone only if it lacks it.
	 */
	private void copyPresentationModel(UDiagram diagram,
			IUPresentation presentation) throws IllegalModelTypeException {
		// any exception, including checked ones from clone(), is rethrown unchanged
		try {
			if (presentation.getModel() != null) {
				UModelElement cloneElement = null;
				if (SimpleUmlUtil.doCopyModel(diagram, presentation)) {
					UModelElement orignalElement =  presentation.getModel();
					cloneElement = null;
					if ((orignalElement instanceof UDependency)) {
						cloneElement = SnapGuide
								.cloneDependency((UDependency) orignalElement);
					} else {
						cloneElement = (UModelElement) presentation.getModel().clone();
					}
					linkActionStateBase(cloneElement, presentation.getModel());
					clonedElementMap.put(cloneElement, presentation.getModel());
					clonedElementMap.put(presentation.getModel(), cloneElement);
					cloneElement = SnapGuide.getInstance().addCopiedElement(
							diagram, cloneElement);

					presentation.setModel(cloneElement);
					if (!entityStore.contains(cloneElement)) {
						entityStore.addEntity(cloneElement);
					}
					if ((presentation instanceof ICompositeStatePresentation)) {
						ICompositeStatePresentation compositePres = (ICompositeStatePresentation) presentation;

						UCompositeState compositeState = (UCompositeState) orignalElement;
						UCompositeState newComposite = (UCompositeState) cloneElement;

						// A composite drawn with at most one region on each axis becomes
						// non-orthogonal. Otherwise an orthogonal source has each region state
						// cloned, registered and added to the new composite.
						if ((compositePres.getHorizontalRegionSize() <= 1)
								&& (compositePres.getVerticalRegionSize() <= 1)) {
							newComposite.setOrthogonal(false);
						} else if (compositeState.isOrthogonal()) {
							for (Iterator subStateIt = compositeState
									.getSubvertexes(false).iterator(); subStateIt
									.hasNext();) {
								UCompositeState subState = (UCompositeState) subStateIt
										.next();
								UCompositeState copy = (UCompositeState) subState
										.clone();
								copy = (UCompositeState) SnapGuide.getInstance()
										.addCopiedElement(diagram, copy);
								clonedElementMap.put(subState, copy);
								clonedElementMap.put(copy, subState);
								entityStore.addEntity(copy);

								((SimpleCompositeState) SimpleUmlUtil
										.getSimpleUml(newComposite)).addSubvertex(copy);
							}
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * By now copyPresentationModel has set each copied presentation's model to its clone, so the
	 * variable named orignalTransition holds the pasted clone and the map lookup yields the source
	 * transition. When the source has a transition note, each action-state server is linked to the
	 * clone. The expression values go from the source's dependencies to the clone's, and the
	 * clone's note is placed at the source note's location plus the offset.
	 */
	private void relinkActionStates(IUPresentation[] transferPres) {
		for (int max = transferPres.length, i = 0; i < max; i++) {
			IUPresentation presentation = transferPres[i];
			if (!AtlieDiagramUtil
					.isTransitionAction(presentation.getModel())) {
				continue;
			}
			List servers = presentation.getServers();
			UTransition orignalTransition = (UTransition) presentation
					.getModel();
			UTransition copyTransition = (UTransition) clonedElementMap
					.get(orignalTransition);
			UComment note = AtlieTransitionUtil.getTransitionNote(copyTransition);
			if (note != null) {
				for (int j = 0, imax = servers.size(); j < imax; j++) {
					IUPresentation server = (IUPresentation) servers.get(j);
					if (AtlieDiagramUtil.isActionStateElement(server.getModel())) {
						AtlieTransitionUtil.linkActionState(orignalTransition,
								(UActionState) server.getModel(), true);
						copyJointPropertyExpressions(copyTransition,
								orignalTransition);
						AtlieTransitionUtil.linkActionStatePresentation(
								orignalTransition,
								(IActionStatePresentation) server);
						INotePresentation notePres = (INotePresentation) note
								.getPresentations().get(0);
						INotePresentation copyedNotePres = (INotePresentation) AtlieTransitionUtil
								.getTransitionNote(orignalTransition)
								.getPresentations().get(0);
						copyedNotePres.setLocation(notePres
								.getLocation());
						copyedNotePres.move(pasteOffset);
					}
				}
			}
		}
	}

	/**
	 * Values flow from the first argument's dependencies to the second's, paired by index, so the
	 * second needs at least as many dependencies as the first.
	 */
	private void copyJointPropertyExpressions(UTransition to, UTransition from) {
		final List toDeps = to.getClientDependencys();
		final List fromDeps = from.getClientDependencys();
		for (int i = 0; i < toDeps.size(); i++) {
			final UDependency toDep = (UDependency) toDeps.get(i);
			final UDependency fromDep = (UDependency) fromDeps.get(i);
			String toDepExp = SimpleModelElement.getTaggedValue(toDep,
					"jude.atlie.joint_property_expression").getValue().getBody();
			new SimpleDependency(entityStore, fromDep)
					.setTaggedValue("jude.atlie.joint_property_expression", toDepExp);
		}
	}

	/**
	 * The first argument is the clone and the second the source. A sub-process clone gets a
	 * base-tagged dependency to the source's base classifier, and a report clone one to its report
	 * classifier. Both lose the reporter tag. A plain action state clone is linked to the source's
	 * action operation, if there is one.
	 */
	private void linkActionStateBase(UModelElement m1, UModelElement m2) {
		if (AtlieDiagramUtil.isSubProcessElement(m1)) {
			UActionState state = (UActionState) m1;
			UClassifier base = AtlieElementUtil.getBaseClassifier(m2);
			SimpleDependency dependency = new SimpleDependency(entityStore);
			dependency.createDependency(state, base);
			dependency.setTaggedValue(
					"jude.atlie.base", "true");
			SimpleModelElement ssm1 = new SimpleModelElement(entityStore, m1);
			ssm1.removeTaggedValue("jude.atlie.reporter");
		} else if (AtlieDiagramUtil.isReportElement(m1)) {
			UActionState state = (UActionState) m1;
			UClassifier report = AtlieElementUtil.getReportClassifier(m2);
			SimpleDependency dependency = new SimpleDependency(entityStore);
			dependency.createDependency(state, report);
			dependency.setTaggedValue(
					"jude.atlie.base", "true");
			SimpleModelElement ssm1 = new SimpleModelElement(entityStore, m1);
			ssm1.removeTaggedValue("jude.atlie.reporter");
		} else if (AtlieDiagramUtil.isActionStateElement(m1)) {
			UOperation action = AtlieElementUtil
					.getActionOperation((UActionState) m2);
			if (action != null) {
				SimpleDependency dependency = new SimpleDependency(entityStore);
				dependency.createDependency(m1, action);
				dependency.setTaggedValue(
						"jude.atlie.base", "true");
			}
		}
	}

	/**
	 * Pasted data-flow subactivity states lose their submachine link first. Then the
	 * diagram-specific SnapGuide copy runs, followed by links, connected presentations,
	 * sanitizing, reporter tag removal and note annotation. Collaboration diagrams get their
	 * message numbers reset, and sequence diagrams are laid out again with every activation
	 * resized.
	 */
	public void postProcessPresentations(UDiagram diagram,
			IUPresentation[] transferPres) {

		if ((diagram instanceof UStateChartDiagram)) {
			if ((diagram instanceof UActivityDiagram)) {
                if (PresentationUtil.isDataFlowDiagram(diagram)) {
                    for (int i = 0; i < transferPres.length; i++) {
                        if (PresentationUtil
                                .isDataFlowPresentation(transferPres[i])) {
                            USubactivityState state = (USubactivityState) ((SubactivityStatePresentation) transferPres[i])
                                    .getModel();
                            SimpleSubactivityState simpleSubState = (SimpleSubactivityState) SimpleUmlUtil
                                    .getSimpleUml(state);
                            if (state.getSubmachine() != null) {
                                simpleSubState
                                        .setSubmachine((UStateMachine) null);
                            }
                        }
                    }
                }
                SnapGuide.getInstance().copyActivityTransitions(diagram,
                        transferPres, clonedElementMap, entityStore);
			} else {
				SnapGuide.getInstance().copyStateChartPresentations(diagram,
						transferPres, clonedElementMap, entityStore);
			}
        } else if ((diagram instanceof UCollaborationDiagram)) {
            SnapGuide.getInstance().copyCollaborationPresentations(diagram,
                    transferPres, clonedElementMap, entityStore);
        } else if (diagram instanceof USequenceDiagram) {
           SnapGuide.getInstance().copySequencePresentations(diagram,
                    transferPres, clonedElementMap, entityStore, true);
        } else {
			SnapGuide.getInstance().copyDiagramPresentations(diagram,
					transferPres, clonedElementMap, entityStore);
		}

		SnapGuide.getInstance().copyLinkPresentations(transferPres,
				clonedElementMap, entityStore);
		SnapGuide.getInstance().copyConnectedPresentations(diagram,
				transferPres, clonedElementMap, entityStore);

		SnapGuide.sanitizePresentations(transferPres);

		// Remove reporter Tags
		removeReporterTags(transferPres);

		// attach notes to element
		for (int i = 0; i < transferPres.length; i++) {
			if ((transferPres[i] instanceof NotePresentation)) {
				((SimpleComment) SimpleUmlUtil.getSimpleUml((UComment) transferPres[i]
						.getModel()))
						.addAnnotatedElement(((SimpleDiagram) SimpleUmlUtil
								.getSimpleUml(diagram)).getParent());
			}
		}

		if ((diagram instanceof UCollaborationDiagram)) {
			SimpleCollaborationDiagram simple = new SimpleCollaborationDiagram(
					entityStore, diagram);
			simple.setAllMessageIndex();
		} else if ((diagram instanceof USequenceDiagram)) {
			SequenceDiagramLayout.layout((USequenceDiagram) diagram);
			for (Object p : diagram.getPresentations()) {
				if ((p instanceof IActivationPresentation)) {
					IActivationPresentation.class.cast(p).resize();
				}
			}
		}
	}

	/**
	 * Only report and sub-process models have the reporter tag removed. Presentations without a
	 * model are skipped.
	 */
	private void removeReporterTags(IUPresentation[] transferPres) {
		for (int i = 0; i < transferPres.length; i++) {
			if ((transferPres[i].getModel() == null)
					|| ((!AtlieDiagramUtil
							.isReportElement(transferPres[i].getModel())) && (!AtlieDiagramUtil
							.isSubProcessElement(transferPres[i].getModel())))) {
				continue;
			}
			SimpleModelElement modelElement = new SimpleModelElement(
					entityStore, transferPres[i].getModel());
			modelElement.removeTaggedValue("jude.atlie.reporter");
		}
	}

	/**
	 * Turning this off skips the SnapGuide veto in collectStateChartTargets.
	 */
	public void setEnabled(boolean b) {
		this.enabled = b;
	}

	public boolean isEnabled() {
	    return this.enabled;
	}

	/**
	 * The attribute gets a name not yet used by the target's structural features, for example "id"
	 * with "id" and "id_0" taken becomes "id_1".
	 */
	private UAttribute createUniqueAttribute(UClassifier parent, UAttribute attr) {
		String newName = makeUniqueName(attr.getNameString(), parent.getStructuralFeatures());
		return ModelFactory.createAttribute(newName, parent, attr);
	}

	/**
	 * Operations keep the source name as it is. No suffix is added.
	 */
	private UModelElement createOperationCopy(UClassifier parent, UOperation oper) {
		String newName = oper.getNameString();
		return  ModelFactory.createOperation(newName, parent, oper);
	}

	/**
	 * Both name and alias are made unique within the entity before the copy is created.
	 */
	private UAttribute createErAttribute(EREntity parent, ERAttribute attr) {
		String newName = makeUniqueName(attr.getNameString(), parent.getStructuralFeatures());
		String newAlias = makeUniqueAlias(((SimpleERAttribute) SimpleUmlUtil.getSimpleUml(attr)).getAlias3(), parent);
		return  ModelFactory.createErAttribute(newName, newAlias, parent, attr, false);
	}

	/**
	 * Tries the name itself, then orig_0, orig_1 and so on, always adding the counter to the
	 * original name, never to the last try.
	 */
	private String makeUniqueName(String orig, List features) {
		int currentIndex = 0;
		String newName = orig;
		while (hasFeatureNamed(newName, features)) {
			newName = orig + "_" + String.valueOf(currentIndex).toString();
			currentIndex++;
		}
		return newName;
	}

	/**
	 * Every list element is cast to UFeature, so the list must hold only features.
	 */
	private boolean hasFeatureNamed(String name, List features) {
		for (Iterator iter = features.iterator(); iter.hasNext();) {
			UFeature attrOp = (UFeature) iter.next();
			if (name.equals(attrOp.getNameString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same numbering as makeUniqueName, checked against the aliases of the entity's attributes.
	 */
	private String makeUniqueAlias(String orig, EREntity parent) {
		int curIndex = 0;
		String curName = orig;
		while (hasAliasNamed(curName, parent)) {
			curName = orig + "_" + String.valueOf(curIndex).toString();
			curIndex++;
		}
		return curName;
	}

	private boolean hasAliasNamed(String name, EREntity parent) {
		for (ERAttribute erAttr : (List<ERAttribute>) parent.getStructuralFeatures()) {
			SimpleModelElement attrFacade = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(erAttr);
			if (name.equals(attrFacade.getAlias3())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Use cases, artifacts, nodes, components, classifier roles, requirements, test cases and
	 * non-classifiers take no features. ER attributes fit only ER entities. Plain attributes are
	 * refused by subsystems and ER entities. Operations fit any other classifier, so an operation
	 * on a subsystem is accepted.
	 */
	private boolean isFeatureApplicable(UFeature feature, UModelElement node) {
		if (node instanceof UClassifier) {
			UClassifier clsnode = (UClassifier) node;
			if ((clsnode instanceof UUseCase)
					|| (clsnode instanceof UArtifact)
					|| (clsnode instanceof UNode)
					|| (clsnode instanceof UComponent)
					|| (clsnode instanceof UClassifierRole)
					|| (TaggedValueUtil.isRequirement(clsnode))
					|| (TaggedValueUtil.isTestCase(clsnode))) {
				return false;
			}
			if (feature instanceof ERAttribute) {
				return node instanceof EREntity;
			} else if (feature instanceof UAttribute) {
				if ((node instanceof USubsystem) || (node instanceof EREntity)) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Tries every feature on every model behind the view's presentations. A feature that does not
	 * fit adds its node's name to the error text, once per feature. No presentations shows a
	 * warning instead. The text "A,B," is shown as "A,B". After commit, editors are hidden until
	 * the view reports none, then the view repaints and the update ends.
	 */
	private void pasteFeatures(DiagramView view, IUPresentation[] pres,
			List features) {
		try {
			if (useTransaction) {
				entityStore.beginTransaction();
			}
			StringBuilder exceptionBuilder = new StringBuilder("");
			for (int j = 0; j < pres.length; j++) {
				UModelElement node = pres[j].getModel();
				if (node == null) {
					continue;
				}
				for (int i = 0; i < features.size(); i++) {
					UFeature feature = (UFeature) features.get(i);
					if (!isFeatureApplicable(feature, node)) {
						if (!node.getNameString().equals("")) {
							exceptionBuilder.append(node.getNameString() + ",");
						}
						continue;
					}
					if (feature instanceof ERAttribute) {
						createErAttribute((EREntity) node,
								(ERAttribute) feature);
					} else if (feature instanceof UAttribute) {
						createUniqueAttribute((UClassifier) node,
								(UAttribute) feature);
					} else {
						createOperationCopy((UClassifier) node,
								(UOperation) feature);
					}
				}
			}

			if (pres.length == 0) {
				MessageDialogs
				.showWarningDialog(
						"app",
						"cannot.paste.feature.message");
			}else {
				if(!exceptionBuilder.toString().equals("")){
					String str=exceptionBuilder.toString().substring(0, exceptionBuilder.toString().length()-1);
					MessageDialogs
					.showErrorDialogWithArgs(
							"app",
							"cannot.paste.feature_to_model.message",
							new Object[] { str });
				}
			}
			if (useTransaction) {
				entityStore.commitTransaction();
			}
			while (view.getEditor() != null) {
				view.getEditor().setVisible(false);
			}
			view.repaint();
			view.getContext().endUpdate();
		} catch (UMLSemanticsException ex) {
			if (useTransaction) {
				entityStore.abortTransaction();
			}
		} catch (BadTransactionException ex) {
			MessageDialogs.showException(ex);
			if (useTransaction) {
				entityStore.abortTransaction();
			}
		} catch (ERException ex) {
			if (useTransaction) {
				entityStore.abortTransaction();
			}
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
			if (useTransaction) {
				entityStore.abortTransaction();
			}
		}
	}

	/**
	 * The whole paste runs between beginUpdate and endUpdate, inside a transaction when
	 * useTransaction is set. The frame is refreshed before commit, with
	 * FramePresentation.NEED_UPDATED held false during the commit and restored after it. Layout
	 * refresh is skipped for mind maps, and the selection recorded earlier is cleared before the
	 * views are refreshed.
	 */
	private void pasteWithFrameUpdate(DiagramView view, UDiagram diagram,
			IUPresentation[] pres, IUPresentation[] selectedPres,
			SelectionSnapshot selection) {
		try {
			ViewUpdater updater = view.getContext();
			updater.beginUpdate();

			if (useTransaction) {
				entityStore.beginTransaction();
			}
			applyPastedPresentations(selectedPres, pres);

			PresentationUtil.updateFrame(diagram);
			boolean oldNeed = FramePresentation.NEED_UPDATED;
			FramePresentation.NEED_UPDATED = false;

			if (useTransaction) {
				entityStore.commitTransaction();
			}
			FramePresentation.NEED_UPDATED = oldNeed;

			if (!MindMapUtil.isMindMap(diagram)) {
				DiagramLayoutUtil.refreshLayout(diagram, selectedPres);
			}

			selection.clearSelection();
			updater.endUpdate();
			updater.refreshViews();
			updater.refreshSelection();
			updater.repaintAll();

		} catch (IllegalModelTypeException ex) {
			view.getContext().endUpdate();
			logger.error("error has occurred.", ex);
			MessageDialogs.showException(ex);
		} catch (BadTransactionException ex) {
			view.getContext().endUpdate();
			logger.error("error has occurred.", ex);
			MessageDialogs.showException(ex);

		} catch (UMLSemanticsException ex) {
			view.getContext().endUpdate();
			MessageDialogs.showWarningDialog("uml", ex.getMessage());
			if (useTransaction) {
				entityStore.abortTransaction();
			}

		} catch (ERException e) {
			view.getContext().endUpdate();
			MessageDialogs.showWarningDialog("er", e.getMessage());
			if (useTransaction) {
				entityStore.abortTransaction();
			}
		} finally {
			if (useTransaction) {
				entityStore.abortTransaction();
			}
		}
	}

	/**
	 * The conversion runs as its own command through the CommandManager. The view update is then
	 * ended and the views refreshed.
	 */
	private void convertTopicsToUml(DiagramView view, TopicDialog topicDialog,
			List topicList) {
		AdvancedConvertToUMLCommand convert = createAdvancedConvertCommand(
				topicList, topicDialog.getTopicTypes(), topicDialog
						.getTopicNames(),
						(DiagramView) AppContext.viewManager.getCurrentItem());
		CommandManager.getInstance().execute(convert);

		ViewUpdater updater = view.getContext();
		updater.endUpdate();
		updater.refreshViews();
		updater.refreshSelection();
		updater.repaintAll();
	}

	/**
	 * Overridable factory. The command gets the topics, types and names, the target diagram and
	 * the current paste location, and every option flag is false.
	 */
	protected AdvancedConvertToUMLCommand createAdvancedConvertCommand(
			List topicList, List topicTypes, List topicNames,
			DiagramView targetView) {
		AdvancedConvertToUMLCommand convert = new AdvancedConvertToUMLCommand();
		convert.configure(topicList, topicTypes, topicNames, false, false,
				false, targetView.getDiagram(), null, pasteLocation, false);
		return convert;
	}

	/**
	 * The text is split into lines with JomtUtilities, and the dialog is placed over the main
	 * frame and shown.
	 */
	private TopicDialog showTopicDialog(UDiagram diagram, String data) {
		JFrame frame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
		TopicDialog topicDialog = createTopicDialog(diagram, frame, Arrays
				.asList(JomtUtilities.splitStringByReturnMark(data)));
		topicDialog.setLocationRelativeTo(frame);
		topicDialog.setVisible(true);
		return topicDialog;
	}

	/**
	 * Overridable so another dialog can be supplied. The diagram type is passed to the dialog.
	 */
	protected TopicDialog createTopicDialog(UDiagram diagram, JFrame frame,
			List topicList) {
		return new TopicDialog(frame, topicList, diagram.getDiagramType());
	}

	/**
	 * Used for mind maps: only free text, free rectangles, lines and images count, so notes fail.
	 * An empty selection counts as pastable.
	 */
	private boolean allPresentationsPastable() {
		for (Object object : getSelectedPresentationList()) {
			if (!isPastableObject(object)) {
				return false;
			}
		}
		return true;
	}

	private boolean isPastableObject(Object object) {
		return isFreeText(object) || isFreeRect(object)
				|| object instanceof ILinePresentation
				|| object instanceof IImagePresentation;
	}

	/**
	 * The non-mind-map version of the test, where notes also pass. It is true for an empty
	 * selection.
	 */
	private boolean allPresentationsTextOrRect() {
		for (IUPresentation pres : (List<IUPresentation>) getSelectedPresentationList()) {
			if (!isNoteOrShape(pres)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Explicit presentations win. Otherwise only the clipboard items that are IUPresentation are
	 * taken.
	 */
	private List getSelectedPresentationList() {
		List presList = new ArrayList();
		if (selectedPresentations != null) {
			presList.addAll(Arrays.asList(selectedPresentations));
		} else {
			Iterator iterator = clipboard.iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				if (object instanceof IUPresentation) {
					presList.add((IUPresentation) object);
				}
			}
		}
		return presList;
	}

	private boolean isNoteOrShape(Object object) {
		return object instanceof INotePresentation || isFreeText(object)
				|| isFreeRect(object) || object instanceof ILinePresentation
				|| object instanceof IImagePresentation;
	}

	/**
	 * Text without a model counts as free text. Mind-map topics never do, even without a model.
	 */
	private boolean isFreeText(Object object) {
		if(object instanceof ITextPresentation) {
			if((object instanceof IMMTopicPresentation)) {
				return false;
			} else if(((ITextPresentation) object).getModel() == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A rectangle without a model counts, unless it is an activation, filled transparent rect,
	 * label, mind-map boundary or termination.
	 */
	private boolean isFreeRect(Object object) {
		if(object instanceof IRectPresentation) {
			if((object instanceof IActivationPresentation)
					|| (object instanceof IFilledTransparentRectPresentation)
					|| (object instanceof ILabelPresentation)
					|| (object instanceof IMMBoundaryPresentation)
					|| (object instanceof ITerminationPresentation)) {
				return false;
			} else if(((IRectPresentation) object).getModel() == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Must be set before execute. A non-null value disables the external-clipboard branch and
	 * replaces the clipboard presentations.
	 */
	public void setSelectedPresentations(IUPresentation[] selectedPres) {
		this.selectedPresentations = selectedPres;
	}

	/**
	 * Set before execute to skip reading the source type from the clipboard.
	 */
	public void setDiagramType(String type) {
		this.diagramType = type;
	}

	/**
	 * Parameter nodes, entry points and exit points are collected only when they carry a non-empty
	 * frame position style.
	 */
	private List collectFrameElements(IUPresentation[] presentations) {
		List result = new ArrayList(0);
		for (int j = 0; j < presentations.length; j++) {
			IUPresentation pres = presentations[j];
			if (pres instanceof IActivityParameterNodePresentaion
					|| pres instanceof IEntryPointPresentation
					|| pres instanceof IExitPointPresentation) {
				String positionProp = pres.getStyleMapFromKey("frame_element.position");
				if (positionProp != null && !"".equals(positionProp)) {
					result.add(pres);
				}
			}
		}
		return result;
	}

	/**
	 * The source frame location is stored as "x,y". A non-numeric part makes the method return
	 * null, and the offset then stays as computed.
	 */
	private Pnt2d getSourceFrameLocation(IUPresentation presentation) {
		String sourceLoc = presentation.getStyleMapFromKey("frame_element.source_frame.location");
		String[] locInfo = sourceLoc.split(",");
		try{
			double pastx = Double.parseDouble(locInfo[0]);
			double pasty = Double.parseDouble(locInfo[1]);
			Pnt2d pastLoc = new Pnt2d(pastx, pasty);
			return pastLoc;
		} catch(NumberFormatException e){
			return null;
		}
	}



	/**
	 * A single corner element is moved to the nearer frame edge. Despite their names, northY is
	 * the horizontal distance from the paste point to the frame's side and westX the vertical
	 * distance to its top or bottom. Frame at (0,0) with paste point (100,20) gives 100 and 20, so
	 * "north" wins, and ties also go to north or south. Several elements all move to their west or
	 * east side.
	 */
	private void adjustFramePosition(List framelist,
			IFramePresentation frame) {
		if (framelist.size() == 1) {
			for (Iterator srcIt = framelist.iterator(); srcIt.hasNext();) {
				IUPresentation pres = (IUPresentation) srcIt.next();
				String position= pres.getStyleMapFromKey("frame_element.position");
				if ("north.west".equals(position)){
					double northY = Math.abs(pasteLocation.x - frame.getMinX());
					double westX = Math.abs(pasteLocation.y - frame.getMinY());
					String newPos;
					if(westX <= northY){
						newPos = "north";
					}else{
						newPos = "west";
					}
					pres.addStyleMap("frame_element.position", newPos);
				} else if ("north.east".equals(position)){
					double northY = Math.abs(pasteLocation.x - frame.getMaxX());
					double westX = Math.abs(pasteLocation.y - frame.getMinY());
					String newPos;
					if(westX <= northY){
						newPos = "north";
					}else{
						newPos = "east";
					}
					pres.addStyleMap("frame_element.position", newPos);
				} else if ("south.west".equals(position)){
					double northY = Math.abs(pasteLocation.x - frame.getMinX());
					double westX = Math.abs(pasteLocation.y - frame.getMaxY());
					String newPos;
					if(westX <= northY){
						newPos = "south";
					}else{
						newPos = "west";
					}
					pres.addStyleMap("frame_element.position", newPos);
				} else if ("south.east".equals(position)){
					double northY = Math.abs(pasteLocation.x - frame.getMaxX());
					double westX = Math.abs(pasteLocation.y - frame.getMaxY());
					String newPos;
					if(westX <= northY){
						newPos = "south";
					}else{
						newPos = "east";
					}
					pres.addStyleMap("frame_element.position", newPos);
				}
			}
		}else{
			// 複数ある場合はEAST/WEST/NORTH/SOUTH中、縦向きのpositionをとる.
			for (Iterator srcIt = framelist.iterator(); srcIt.hasNext();) {
				IUPresentation pres = (IUPresentation) srcIt.next();
				String position= pres.getStyleMapFromKey("frame_element.position");
				if ("north.west".equals(position)){
					pres.addStyleMap("frame_element.position", "west");
				} else if ("north.east".equals(position)){
					pres.addStyleMap("frame_element.position", "east");
				} else if ("south.west".equals(position)){
					pres.addStyleMap("frame_element.position", "west");
				} else if ("south.east".equals(position)){
					pres.addStyleMap("frame_element.position", "east");
				}
			}
		}
	}

	private boolean hasNorthPosition(List elements) {
		return hasPositionContaining(elements, "north");
	}

	private boolean hasWestPosition(List list) {
		return hasPositionContaining(list, "west");
	}

	/**
	 * Substring match on the position style. The elements come from collectFrameElements, so each
	 * has the style, and after adjustFramePosition corners no longer occur.
	 */
	private boolean hasPositionContaining(List list, String position) {
		for (Iterator srcIt = list.iterator(); srcIt.hasNext();) {
			IUPresentation pres = (IUPresentation) srcIt.next();
			String posString = pres.getStyleMapFromKey("frame_element.position");
			if(posString.indexOf(position) != -1){
				return true;
			}
		}
		return false;
	}

	/**
	 * The flag is removed whatever its value, and the method reports true only for the exact
	 * string "true".
	 */
	private boolean consumeFloatingFlag(IMMTopicPresentation topic) {
		String topicFlag = topic.getStyleMapFromKey("topic.is_floating_topic");
		topic.removeStyleMap("topic.is_floating_topic");
		return "true".equals(topicFlag);
	}

	/**
	 * Runs before anything is pasted, so only presentations already on the target diagram lose the
	 * two frame keys.
	 */
	private void clearFrameStyles(UDiagram diagram) {
		for (IUPresentation presentation : (List<IUPresentation>) diagram.getPresentations()){
			presentation.removeStyleMap("frame_element.position");
			presentation.removeStyleMap("frame_element.source_frame.location");
		}
	}

	/**
	 * The unchecked cast is erased at run time, so any Throwable passes through unchanged and no
	 * throws clause is needed. Callers write "throw sneakyThrow(x)" so the compiler sees the
	 * branch end.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
