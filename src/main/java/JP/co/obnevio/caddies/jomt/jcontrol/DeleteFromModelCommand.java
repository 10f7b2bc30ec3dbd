/*
 * Deletes a set of model elements, together with their diagram presentations and whatever hangs on
 * them, in the current project's entity store, inside a transaction when useTransaction is set.
 * execute() takes its targets from the selection when none were set, then runs the confirmation
 * dialogs and the read-only check. If an index argument is given, it narrows a class or
 * association down to one feature or qualifier, and it hands any presentations to
 * DeleteFromDgmCommand. The remaining elements pass through removeFromStore, which untangles
 * sequence and collaboration messages, activations and links. Each element's simple-model wrapper
 * is then removed by kind, and orphaned presentations, note anchors, tagged values, views and
 * recent-list entries are cleaned up. The elements field ends up holding the set actually deleted,
 * which removeMatchingCacheEntries reads last, while error and jokmsWarning report failures to the
 * caller.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.LinkedTransaction;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.NoteView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.CoordinateConverter;

/**
 * Subclasses adjust the run through the protected hooks onElementDeleting, onElementRemoved,
 * onElementsRemoved, removeSimpleUml, removeAssociation, loadTargets, needsConfirmation,
 * getPresentationsOf and relayoutActivityDiagram; the base versions of the three on-hooks do
 * nothing.
 */
public class DeleteFromModelCommand extends BaseCommand
{
	private static final Logger logger = LoggerFactory.getLogger(DeleteFromModelCommand.class);


	/**
	 * Reset to null by clearState along with the other per-run inputs.
	 */
	protected IUPresentation[] selectedPresentations = null;
	/**
	 * Targets to delete; when null at execute() time they come from loadTargets. execute() edits
	 * this very set (narrowing to a feature, dropping presentations) and finally replaces it with
	 * the set of elements actually deleted.
	 */
	Set elements = null;

	/**
	 * Diagram the deletion acts on: defaults to the current view's diagram, is overwritten by the
	 * diagram of any presentation among the targets, and selects both the message/role handling in
	 * removeFromStore and the relayout at the end.
	 */
	private UDiagram diagram;

	/**
	 * Passed through to the selection access; the exact value "DeleteFromSearchPanel" marks a
	 * search-panel deletion, while other non-null values are parsed for an attribute, method,
	 * parameter or qualifier index.
	 */
	protected String argumentString = null;
	/**
	 * When true, note anchors are fetched from the selection even if the targets were set
	 * explicitly through setElements.
	 */
	private boolean searchMode = false;

	/**
	 * Enables the data-flow handling of object flow states tagged as data stores or external
	 * entities: the tag is stripped before removal and same-kind states on that diagram are
	 * redrawn afterwards.
	 */
	private boolean dataFlowMode = false;

	/**
	 * On by default unless message dialogs are disabled; when on, the confirmation dialogs and the
	 * read-only rejection run before any change is made.
	 */
	private boolean readOnlyCheck = !MessageDialogs.isDisabled();
	/**
	 * Set when a BadTransactionException aborts the transaction; read through isTransactionError.
	 */
	private boolean error = false;
	/**
	 * Set when any other exception reaches the outer handler of execute; read through
	 * isUnexpectedError.
	 */
	private boolean jokmsWarning = false;

	/**
	 * The string survives clearState, so a reused command keeps the previous argument unless this
	 * is called again.
	 */
	@Override
	public void setArgumentString(String argumentString)
	{
		this.argumentString = argumentString;
	}

	/**
	 * Clears the per-run inputs so the command object can be reused; the mode flags,
	 * argumentString and the error flags keep their values.
	 */
	public void clearState()
	{
		selectedPresentations = null;
		elements = null;
		diagram = null;
		commandEvent = null;
	}

	/**
	 * A diagram set here still gives way to the diagram of any presentation found among the
	 * targets.
	 */
	public void setDiagram(UDiagram diagram)
	{
		this.diagram = diagram;
	}

	/**
	 * The given set is modified in place during execute (members removed and added), so it must be
	 * mutable and the caller's copy will not stay intact.
	 */
	public void setElements(Set elements)
	{
		this.elements = elements;
	}

	/**
	 * Returns -1 when token does not occur; otherwise it parses everything after the first
	 * token.length() characters, so the argument must begin with the token. For "method2", indexOf
	 * gives 0 and substring(6) gives "2", so the result is 2. A non-numeric remainder throws
	 * NumberFormatException, which execute's outer handler reports.
	 */
	private int parseIndexAfter(String argumentString, String token)
	{
		if (argumentString.indexOf(token) != -1)
		{
			return Integer.parseInt(argumentString.substring(token.length()));
		}

		return -1;
	}

	/**
	 * Runs the whole deletion. Exceptions do not escape: a transaction failure sets error,
	 * anything else sets jokmsWarning, and both are shown in a dialog.
	 */
	@Override
	public void execute()
	{
		try
		{
			// Without a document in the current project there is nothing to delete, and the
			// command returns before touching any state.
			EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
			if (doc == null)
			{
				return;
			}

			// Note anchors to detach, submachine states to clear and tagged values to remove are
			// collected here and applied only after the model removal; when the caller supplied
			// the targets, anchors and submachines stay empty unless searchMode adds anchors.
			List noteAnchors = new ArrayList();
			List stateMachines = new ArrayList();
			List taggedValues = new ArrayList();

			if (elements == null)
			{
                // Targets, note anchors and submachine states all come from the current selection
                // only in this case.
                elements = loadTargets();
				noteAnchors = AppContext.selectionAccess.getNoteAnchorPresentations(argumentString);
				stateMachines = AppContext.selectionAccess.getSubmachineStates();
			}

			if (searchMode == true)
			{
				noteAnchors = AppContext.selectionAccess.getNoteAnchorPresentations(argumentString);
			}

			if (diagram == null)
			{
				diagram = getCurrentDiagram();
			}

			// Activity-diagram level counts and extents are captured before anything is removed,
			// so relayoutActivityDiagram can bring them back after the layout pass; other diagrams
			// keep the -1 and 0 defaults, which are then not read.
			int verticalMaxLevel = -1;
			int horizontalMaxLevel = -1;
			double maxX = 0;
			double maxY = 0;

			if (diagram instanceof UActivityDiagram)
			{
				verticalMaxLevel = ((UActivityDiagram)diagram).getVerticalMaxLevel();
				horizontalMaxLevel = ((UActivityDiagram)diagram).getHorizontalMaxLevel();
				maxX = ActivityDiagramLayout.getMaxSize((UActivityDiagram)diagram,false);
				maxY = ActivityDiagramLayout.getMaxSize((UActivityDiagram)diagram,true);
			}

			// Any non-zero dialog status cancels. A single read-only model element also cancels
			// the whole deletion, and both checks return before any change is made.
			if (readOnlyCheck == true)
			{
				if (confirmDeletion(elements) != 0)
				{
					return;
				}

				for (Iterator i = elements.iterator(); i.hasNext();)
				{
					Object obj = i.next();
					if (obj instanceof UModelElement
							&& isReadOnlyElement((UModelElement)obj))
					{
						MessageDialogs.showErrorDialog("app",
								"read_only_error.message");
						return;
					}
				}
			}

			// setArgumentString() called: only the first element is examined
			if (this.argumentString != null
					&& !(this.argumentString.equals("DeleteFromSearchPanel")))
			{
				// The examined element is taken out of the targets and replaced by the member its
				// index names. For example, "attribute1" on a class deletes only its second
				// structural feature. When no token matches, the container is simply dropped and
				// nothing of it is deleted.
				Iterator i = elements.iterator();
				if (i.hasNext())
				{
					UModelElement element = (UModelElement)i.next();
					// Tested first, so that an association class takes this branch rather than the
					// later UClassifier or UAssociation ones; it can yield an attribute,
					// operation, template parameter or qualifier.
					if (element instanceof UAssociationClass)
					{
						UAssociationClass oAssoClass = (UAssociationClass)element;
						elements.remove(oAssoClass);

						int num = parseIndexAfter(this.argumentString,"attribute");
						if (num != -1)
						{
							List oAll = oAssoClass.getStructuralFeatures();
							elements.add(oAll.get(num));
						}

						num = parseIndexAfter(this.argumentString,"method");
						if (num != -1)
						{
							List oAll = oAssoClass.getBehavioralFeatures();
							elements.add(oAll.get(num));
						}

						// The parameter index is looked up in the owned template signature, which
						// is dereferenced without a check, so this token is only meaningful for a
						// templated classifier.
						int index = parseIndexAfter(this.argumentString,"parameter");
						if (index != -1)
						{
							List oAll = oAssoClass.getOwnedTemplateSignature().getOwnedParameters();
							elements.add(oAll.get(index));
						}

						// The click point, converted to model coordinates, picks the association
						// end whose qualifier is meant. The outer points used for that hit test
						// come from the last IAssociationPresentation found among the class's
						// presentations.
						DiagramView oDiaView = AppContext.viewManager.getCurrentDiagramView();
						Point pnt = this.getClickedPoint();
						CoordinateConverter cc = oDiaView.getCoordinateConverter();
						double dx = cc.toModelX(pnt.x);
						double dy = cc.toModelY(pnt.y);

						List oAllPres = oAssoClass.getPresentations();
						IAssociationPresentation assoPres = null;
						for (int k = 0; k < oAllPres.size(); k++)
						{
							if (oAllPres.get(k) instanceof IAssociationPresentation)
							{
								assoPres = (IAssociationPresentation)oAllPres.get(k);
							}
						}
						Pnt2d[] allPnt = assoPres.getOuterPoints();

						UAssociationEnd asso = JomtUtilities.getAssociationEnd(
								oAssoClass,new Pnt2d(dx,dy),allPnt);

						num = parseIndexAfter(this.argumentString,"qualifier");
						if (num != -1)
						{
							List oAll = asso.getQualifiers();
							elements.add(oAll.get(num));
						}
					}
					else if (element instanceof UClassifier) // class
					{
						UClassifier oClsClass = (UClassifier)element;
						elements.remove(oClsClass);

						int num = parseIndexAfter(this.argumentString,"attribute");
						if (num != -1)
						{
							List oAll = oClsClass.getStructuralFeatures();
							elements.add(oAll.get(num));
						}

						num = parseIndexAfter(this.argumentString,"method");
						if (num != -1)
						{
							List oAll = oClsClass.getBehavioralFeatures();
							elements.add(oAll.get(num));
						}

						int index = parseIndexAfter(this.argumentString,"parameter");
						if (index != -1)
						{
							List oAll = oClsClass.getOwnedTemplateSignature().getOwnedParameters();
							elements.add(oAll.get(index));
						}
					}
					else if (element instanceof UAssociationEnd) // association end
					{
						UAssociationEnd assoEnd = (UAssociationEnd)element;
						elements.remove(assoEnd);

						int index = parseIndexAfter(this.argumentString,"qualifier");
						if (index != -1)
						{
							List oAll = assoEnd.getQualifiers();
							elements.add(oAll.get(index));
						}
					}
					else if (element instanceof UAssociation) // association
					{
						UAssociation asso = (UAssociation)element;
						// The first presentation is taken as the association's path. If that path
						// has no outer points, its full point list is used for the end hit test
						// instead.
						IAssociationPresentation oAssoPres = (IAssociationPresentation)asso.getPresentations().get(0);
						elements.remove(asso);

						DiagramView oDiaView = AppContext.viewManager.getCurrentDiagramView();
						Point pnt = this.getClickedPoint();
						CoordinateConverter cc = oDiaView.getCoordinateConverter();
						double dx = cc.toModelX(pnt.x);
						double dy = cc.toModelY(pnt.y);

						Pnt2d[] allPnt = oAssoPres.getOuterPoints();
						if (allPnt == null)
						{
							allPnt = oAssoPres.getAllPoints();
						}

						UAssociationEnd assoEnd = JomtUtilities.getAssociationEnd(
								asso,new Pnt2d(dx,dy),allPnt);

						int index = parseIndexAfter(this.argumentString,"qualifier");
						if (index != -1)
						{
							List oAll = assoEnd.getQualifiers();
							elements.add(oAll.get(index));
						}
					}
				}
			}

			// Note anchors are collected here so they can be detached after the model is gone.
			// This covers anchors on features and on the foreign keys removed along with an ER
			// attribute, relationship, subtype relationship or entity. A feature that is itself a
			// foreign key is skipped entirely, including its own referencing keys.
			for (Iterator i = elements.iterator(); i.hasNext();)
			{
				Object obj = i.next();
				if (obj instanceof UFeature)
				{
					if ( obj instanceof ERAttribute &&
						((ERAttribute)obj).isForeignKey() == true)
					{
						continue;
					}
					collectAnnotationAnchors((UFeature)obj,noteAnchors);
				}

				Collection foreignKeys = collectForeignKeys(obj);
				for (Iterator it = foreignKeys.iterator(); it.hasNext();)
				{
					ERAttribute fk = (ERAttribute)it.next();
					collectAnnotationAnchors(fk, noteAnchors);
				}
			}

			// Presentations among the targets are split off for DeleteFromDgmCommand and removed
			// from elements; the diagram field follows the last one seen, which later drives
			// removeFromStore and the final relayout.
			Set presentations = new HashSet();
			for(Iterator iter = elements.iterator(); iter.hasNext();)
			{
				Object obj = iter.next();
				if (obj instanceof IUPresentation)
				{
					presentations.add(obj);
					diagram = ((IUPresentation)obj).getDiagram();
				}
			}
			elements.removeAll(presentations);

			try
			{
				// useTransaction is inherited. When it is false the caller owns the transaction
				// and this command neither begins nor commits one, although both catch blocks
				// still call abortTransaction.
				if (useTransaction)
				{
					doc.beginTransaction();
				}

				// presentation の削除
				if (presentations.size() != 0)
				{
					// The sub-command runs nested through executeCommand before any model element
					// is removed, so the selected shapes are already gone when the model loops
					// start.
					IUPresentation[] array = (IUPresentation[])presentations.toArray(
							new UPresentation[presentations.size()]);
					DeleteFromDgmCommand delCmd = new DeleteFromDgmCommand();
					delCmd.setPresentations(array);
					delCmd.setDiagram(diagram);
					delCmd.setStandalone(false);
					this.executeCommand(delCmd);
				}

				// モデルの削除
				SimpleUmlUtil.setEntityStore(doc);
				Set deletedElements = new HashSet();
				HashSet immediateTargets = new HashSet();

				// SimpleUmlUtil has just been pointed at doc so the wrappers obtained below belong
				// to it. deps holds every target plus each interaction fragment whose covered
				// roles are all being deleted, views are notified of all UElements in it, and the
				// loop walks a snapshot array.
				Collection deps = collectDependentFragments(elements);
				Object[] changed = deps.toArray(new Object[0]);
				ViewChangeDispatcher.getInstance().notifyElements(toElementArray(deps));
				for (int i = 0; i < changed.length; ++i)
				{
					Object obj = changed[i];

					// Attribute links and top-level partitions (no super partition) stay in the
					// store; for an uninterpreted value only the owning element's definition is
					// cleared through its wrapper, and the value itself is not added to the
					// deleted set.
					if (obj instanceof UAttributeLink ||
						(obj instanceof UPartition && ((UPartition)obj).getSuperPartition() == null) )
					{
						continue;
					}
					else if (obj instanceof UUninterpreted)
					{
						UUninterpreted definedEntity = (UUninterpreted)obj;
						if (definedEntity.getDefinitionInv() != null)
						{
							SimpleModelElement simpleDef = new SimpleModelElement(doc,
									definedEntity.getDefinitionInv());
							simpleDef.setDefinition("");
						}
						continue;
					}
					else if(obj instanceof UModelElement)
					{
						UModelElement me = (UModelElement)obj;
						// The ER model root is never removed, even when it appears among the
						// targets.
						if(me.equals(ERModelManager.getERModel(doc)))
						{
							continue;
						}

						// removeFromStore untangles message, activation and link structures while
						// the element is still in the store. onElementRemoved then lets subclasses
						// record follow-up targets in immediateTargets, which onElementsRemoved
						// receives at the end.
						removeFromStore(doc, me);

						onElementRemoved(me, immediateTargets);

						deletedElements.add(me);
					}
					// Tagged values are also gathered for removeTaggedValues, which runs after the
					// main removal loop.
					if (obj instanceof UTaggedValue)
					{
						taggedValues.add(obj);
					}
				}

				// From here on, elements means only the deleted set: fragments added by
				// collectDependentFragments are in it and skipped items are not.
				// removeMatchingCacheEntries reads this set after the commit.
				elements = deletedElements;

				// Every diagram showing a deleted element is remembered, so presentations orphaned
				// by the deletion (those of the element and what hangs on them) can be swept
				// afterwards.
				List views = new ArrayList();
				List orphans = new ArrayList();

				// Every presentation of a deleted element becomes an orphan candidate, and each
				// distinct diagram holding one is recorded for the sweep further down.
				for (Iterator iterator = elements.iterator(); iterator.hasNext();)
				{
					final UModelElement me = (UModelElement)iterator.next();
					for (Iterator iterator2 = me.getPresentations().iterator(); iterator2
							.hasNext();)
					{
						IUPresentation pres = (IUPresentation)iterator2.next();
						orphans.add(pres);
						UDiagram view = pres.getDiagram();
						if (view != null && !views.contains(view))
						{
							views.add(view);
						}
					}
					// Dependency lines are removed for a deleted dependency, for each dependency
					// the element is client of, and below for client dependencies of association
					// ends among a classifier's parts; iterating copied arrays keeps the loops
					// independent of changes to the live lists.
					if (me instanceof UDependency)
					{
						UDependency oDep = (UDependency)me;
						removeDependencyPresentations(oDep);
					}
					List clientDependencys = me.getClientDependencys();
					Object[] clientDeps = clientDependencys.toArray(new Object[clientDependencys.size()]);
					for (int i = 0; i < clientDeps.length; i++)
					{
						Object o = clientDeps[i];
						if (o instanceof UDependency)
						{
							removeDependencyPresentations((UDependency)o);
						}
					}

					// Only parts that are association ends are looked at; other parts of the
					// classifier are passed over.
					if (me instanceof UClassifier)
					{
						UClassifier clasifier = (UClassifier)me;

						List rows = clasifier.getParts();

						for (int i = 0; i < rows.size(); i++)
						{
							Object obj = rows.get(i);

							if (obj instanceof UAssociationEnd)
							{
								UAssociationEnd asEnd = (UAssociationEnd)rows.get(i);
								List endDependencys = asEnd.getClientDependencys();
								Object[] endDeps = endDependencys.toArray(new Object[endDependencys.size()]);
								for (int j = 0; j < endDeps.length; j++)
								{
									Object o = endDeps[j];
									if (o instanceof UDependency)
									{
										removeDependencyPresentations((UDependency)o);
									}
								}
							}
						}
					}
				}

				// Connectors attached to a deleted port are re-pointed to the owner shape before
				// the removal loop, so they survive the deletion.
				removeConnectorsOfPorts(elements);

				// Limits the foreign-key warning to one dialog per run, however many protected
				// keys are targeted.
				boolean errorMessageDisplayed = false;
				// the classes whose attributes or operations go: their boxes shrink afterwards
				Set featureOwners = new HashSet();
				// Branch order matters: UStateMachine and UProperty are tested first, so an ER
				// attribute takes the property branch, and the ER-domain check runs only for
				// classifiers that are not ER relationships or entities. onElementDeleting runs
				// for every element before its branch.
				for (Iterator i = elements.iterator(); i.hasNext();)
				{
					final UModelElement element = (UModelElement)i.next();
					if (element instanceof UFeature)
					{
						featureOwners.add(((UFeature)element).getOwner());
					}

					// hook called just before the element is removed
					onElementDeleting(element);

					if (element instanceof UStateMachine)
					{
						// state machines are not removed here
					}
					else if (element instanceof UProperty)
					{ // Attribute/Associarion/Role等の削除
						// Deleting an association end goes through removeAssociation, which by
						// default removes the whole association.
						if (element instanceof UAssociationEnd)
						{
							removeAssociation((UAssociationEnd)element);
						}
						else if (element instanceof ERAttribute)
						{
							// An attribute still identified by others is kept with a warning. A
							// foreign key is also kept, with a warning only when its referenced
							// primary key is not being deleted too. Any other attribute has its
							// identified link reset and is removed. notifyRemoved fires in all
							// three cases, even for a kept attribute.
							ERAttribute erfk = (ERAttribute)element;

							if (!SimpleERAttribute.getIdentifiedInv(erfk).isEmpty())
							{
								if (errorMessageDisplayed == false)
								{
									MessageDialogs.showWarningDialog("er",
										"forbid_er_fk_delete.message");
									errorMessageDisplayed = true;
								}
							}
							else if (erfk.isForeignKey() == true)
							{
								if (errorMessageDisplayed == false &&
									!elements.contains(erfk.getReferencedPrimaryKey()))
								{
									MessageDialogs.showWarningDialog("er",
										"forbid_er_fk_delete.message");
									errorMessageDisplayed = true;
								}
							}
							else
							{
								SimpleERAttribute.resetIdentifiedAttribute(erfk, 0);
								SimpleUml simple = SimpleUmlUtil.getSimpleUml(element);
								simple.remove();
							}
							ModelUpdater.notifyRemoved(erfk);
						}
						else
						{
							SimpleUml simple = SimpleUmlUtil.getSimpleUml(element);
							simple.remove();
							ModelUpdater.notifyRemoved(element);
						}
					}
					else if (element instanceof ERRelationship)
					{
						// ER relationships and subtype relationships are removed through wrappers
						// built on doc rather than fetched from SimpleUmlUtil.
						ERRelationship oRelationship = (ERRelationship) element;
						SimpleERRelationship simpleERRelationship
								= new SimpleERRelationship(doc,oRelationship);
						simpleERRelationship.remove();
					}else if (element instanceof ERSubtypeRelationship)
					{
						ERSubtypeRelationship oSubType = (ERSubtypeRelationship) element;
						SimpleERSubtypeRelationship simpleERSubType =
								new SimpleERSubtypeRelationship(doc,oSubType);
						simpleERSubType.remove();
					}
					else if (element instanceof EREntity)
					{
						// Entity の削除
						EREntity erEntity	= (EREntity)element;
						// The primary keys are walked from a copied array while some of them are
						// turned back into ordinary attributes before the entity wrapper removes
						// the entity.
						Object[] primaries	= erEntity.getPrimaryKeys().toArray();
						for (int j = 0; j < primaries.length; ++j)
						{
							ERAttribute primary = (ERAttribute)primaries[j];
							if (primary.getIdentifiedAttribute() == null)
							{
								// 被参照エントリが存在しないときのみPK→保有属性に直す
								SimpleERAttribute.resetIdentifiedAttribute(primary, 0);
							}
						}
						SimpleEREntity simpleEREntity = new SimpleEREntity(doc,erEntity);
						simpleEREntity.remove();
					}
					// ER domain
					else if (
						element instanceof UClassifier && TaggedValueUtil.isErDomain((UClassifier)element))
					{
						// Each ER attribute typed by the domain gets the ER data type that matches
						// the domain's base type; other elements typed by the domain are not
						// touched before the domain wrapper is removed.
						UClassifier erDomain = (UClassifier)element;
					    SimpleClassifier simpleERDomain = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(erDomain);

					    // ドメインを typeとする ERAttribute のtypeをドメインのデータ型に戻す
					    Object[] typeInvs = erDomain.getTypeInv().toArray();
					    for (int j = 0; j < typeInvs.length; ++j)
					    {
					    	Object invElement = typeInvs[j];
					    	if (invElement instanceof ERAttribute)
					    	{
					    		SimpleERAttribute simpleAttr = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml((ERAttribute)invElement);
					    		simpleAttr.setType(ERUtilities.getERDataType(simpleERDomain.getERDomainType()));
					    	}
					    }

					    simpleERDomain.remove();
					}
					else
					{
					    // Generic branch. In data-flow mode, a data store or external entity first
					    // loses its kind tag. Its diagram is read from its first presentation, so
					    // such an element must have at least one presentation.
					    boolean isAddedDataStoreTaggedValue     = false;
					    boolean isAddedExternalEntityTaggedValue = false;
					    UDiagram presentedDia = null;

					    if (dataFlowMode == true && element instanceof UObjectFlowState &&
					        TaggedValueUtil.isDatastoreElement((UModelElement)(UObjectFlowState)element) == true)
					    {
					    	// DFDのデータストアを表す TaggedValue が存在する
					    	// UObjectFlowState の削除
					        SimpleModelElement simpleUml = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
					    	simpleUml.removeTaggedValue("jude.dfd.kind.datastore");
					        isAddedDataStoreTaggedValue = true;
					    	presentedDia = ((IUPresentation)(((UObjectFlowState)element).getPresentations().get(0)))
					    						.getDiagram();
					    }
					    else if (dataFlowMode == true && element instanceof UObjectFlowState &&
					        	 TaggedValueUtil.isExternalEntity((UModelElement)(UObjectFlowState)element) == true)
					    {
					    	// DFDの外部エンティティを表す TaggedValue が存在する
					    	// UObjectFlowState の削除
					        SimpleModelElement simpleUml = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
					    	simpleUml.removeTaggedValue("jude.dfd.kind.external_entity");
					        isAddedExternalEntityTaggedValue = true;
					    	presentedDia = ((IUPresentation)(((UObjectFlowState)element).getPresentations().get(0)))
												.getDiagram();
					    }

						SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);

						// Elements whose wrapper is an ER domain model are left in place;
						// removeSimpleUml is the override point for how any other wrapper is
						// removed.
						if (!isERDomainModelUml(simpleUml)) // ER Domain ではない時
						{
							removeSimpleUml(simpleUml, element);
						    ModelUpdater.notifyRemoved(element);

					        // After a data store or external entity is removed, every remaining
					        // state of the same kind on its diagram is redrawn with update(null,
					        // null).
					        if (isAddedDataStoreTaggedValue == true)
					        {
					            List allpres = presentedDia.getPresentations();
					            for (Iterator iterator = allpres.iterator(); iterator.hasNext();)
					            {
					            	UPresentation oPresentation = (UPresentation) iterator.next();
					            	UModelElement model = oPresentation.getModel();
					            	if (model instanceof UObjectFlowState &&
									TaggedValueUtil.isDatastoreElement((UModelElement)(UObjectFlowState)model) == true)
					            	{
					            		oPresentation.update(null, null);
					            	}
					            }
					        }
					        if (isAddedExternalEntityTaggedValue == true)
					        {
					            List allpres = presentedDia.getPresentations();
					            for (Iterator iterator = allpres.iterator(); iterator.hasNext();)
					            {
					            	UPresentation oPresentation = (UPresentation) iterator.next();
					            	UModelElement model = oPresentation.getModel();
					            	if (model instanceof UObjectFlowState &&
								                TaggedValueUtil.isExternalEntity((UModelElement)(UObjectFlowState)model) == true)
					            	{
					            		oPresentation.update(null, null);
					            	}
					            }
					        }
						}
					}
				}
				// Owners are collected in a set, so each class is resized once, after all of its
				// removed features are gone, even when it lost several of them.
				for (Iterator it = featureOwners.iterator(); it.hasNext();)
				{
					CreateFeatureCommand.resizePresentations((UModelElement)it.next());
				}

				// 孤立したプレゼンテーション削除
				if (!views.isEmpty())
				{
					// On each affected diagram, everything that getValidPresentations does not
					// return for the non-orphan list is isolated and removed. Orphans, and
					// anything left depending only on them, therefore go in one pass; the loop
					// runs over copies of the diagram's list.
					for (Iterator it = views.iterator(); it.hasNext();)
					{
						UDiagram view = (UDiagram)it.next();
						if (view.getPresentations() != null
								&& view.getPresentations().size() != 0)
						{
							List presentations2 = new ArrayList(view
									.getPresentations());
							List kept = new ArrayList(presentations2);
							kept.removeAll(orphans);
							List connected = PresentationUtil.getValidPresentations(kept, true);
							presentations2.removeAll(connected);
							for (Iterator it3 = presentations2.iterator(); it3
									.hasNext();)
							{
								IUPresentation p = (IUPresentation)it3.next();
								p.isolate();
								new SimpleDiagram(doc, view).removePresentation(p);
							}
						}
					}
				}

				// Relayout happens only if the diagram itself survived. Sequence diagrams are laid
				// out again, collaboration diagrams renumber their messages, and activity diagrams
				// get back the levels and extents captured before deletion.
				if (diagram != null && doc.contains(diagram))
				{
					if (diagram instanceof USequenceDiagram)
					{
						SequenceDiagramLayout.layout((USequenceDiagram)diagram);
					}
					else if (diagram instanceof UCollaborationDiagram)
					{
						SimpleCollaborationDiagram simpleColDia =
								new SimpleCollaborationDiagram(doc,
										(UCollaborationDiagram)diagram);
						simpleColDia.setAllMessageIndex();
					}
					else if (diagram instanceof UActivityDiagram)
					{
						relayoutActivityDiagram((UActivityDiagram)diagram,verticalMaxLevel,horizontalMaxLevel,maxX,maxY);
					}
				}

				// An anchor whose annotated element and note shape both still exist is unlinked
				// from the comment, removed from its diagram and cleared; anchors missing either
				// end are left untouched.
				for (int i = 0; i < noteAnchors.size(); i++)
				{
					INoteAnchorPresentation oAnchorPres = (INoteAnchorPresentation)noteAnchors.get(i);
					IUPresentation node = oAnchorPres.getNotePresentation();
					if (oAnchorPres.getAnnotatedElement() != null && node != null)
					{
						UComment comment = (UComment)node.getModel();
						SimpleModelElement simplecomment = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(oAnchorPres.getAnnotatedElement());
						simplecomment.removeAnnotatedElementInv(comment);

						SimpleDiagram sdia = new SimpleDiagram(doc, oAnchorPres.getDiagram());
						sdia.removePresentation(oAnchorPres);

						oAnchorPres.setAnnotatedElement(null);
					}
				}

				// These clean-ups run after the model changes but still inside the transaction.
				// Submachine references are cleared, tagged values removed and subclass follow-ups
				// run; views of vanished diagrams and notes are closed, and any pending linked
				// transaction is applied.
				clearSubmachines(stateMachines);

				removeTaggedValues(taggedValues);

				onElementsRemoved(immediateTargets);

				restoreDiagramSelection();

				removeLinkedTransaction(doc);

				if (useTransaction)
				{
					// A transaction that recorded no edits is aborted rather than committed, for
					// example when every target was skipped above.
					if (doc.hasEdits())
					{
						doc.commitTransaction();
					}
					else
					{
						doc.abortTransaction();
					}
				}

				// Runs after the commit and drops recent-list entries of deleted diagrams and use
				// cases.
				removeMatchingCacheEntries();
			}
			catch(BadTransactionException bte)
			{
				// A transaction failure is reported and absorbed here, leaving error set; the
				// transaction is aborted after the dialog.
				logger.error("error has occurred.", bte);
				
				MessageDialogs.showException(bte);
				doc.abortTransaction();
				error = true;
			}
			catch(Exception ex)
			{
				// Any other failure aborts the transaction and is rethrown to the outer handler,
				// which logs it, shows it and sets jokmsWarning.
				doc.abortTransaction();
				throw ex;
			}
		}
		catch(Exception ex)
		{
			logger.error("error has occurred.", ex);
			
			MessageDialogs.showException(ex);
			jokmsWarning = true;
		}
	}

	/**
	 * Recursively gathers foreign keys: those referencing an attribute, a subtype relationship's
	 * keys, a relationship's keys, or for an entity those referencing each primary key. Each key
	 * found is expanded again, so for attribute A referenced by B, which C references in turn, the
	 * result is {B, C}. Any other object yields an empty set.
	 */
	private Collection collectForeignKeys(Object elem)
	{
		Collection fks = new HashSet();

		if (elem instanceof ERAttribute)
		{
			fks.addAll(((ERAttribute)elem).getReferencedForeignKeys());
		}
		else if (elem instanceof ERSubtypeRelationship)
		{
			fks.addAll(((ERSubtypeRelationship)elem).getSubTypeFKs());
		}
		else if (elem instanceof ERRelationship)
		{
			fks.addAll(((ERRelationship)elem).getFKs());
		}
		else if (elem instanceof EREntity)
		{
			for (Iterator it = ((EREntity)elem).getPrimaryKeys().iterator(); it
					.hasNext();)
			{
				fks.addAll(collectForeignKeys(it.next()));
			}
		}

		// Walking a copy of this level's keys lets the loop add their referrers to fks without
		// disturbing the iteration.
		ERAttribute[] fkArray = (ERAttribute[])fks.toArray(new ERAttribute[0]);
		for (int i = 0; i < fkArray.length; i++)
		{
			ERAttribute erAttribute = fkArray[i];
			fks.addAll(collectForeignKeys(erAttribute));
		}
		return fks;

	}

	/**
	 * Adds to anchors, in place, each note anchor that points exactly at this feature, without
	 * duplicates, and returns the same list. Callers therefore need not add the result again.
	 */
	private Collection collectAnnotationAnchors(UFeature feature, List anchors)
	{
		// Only the first presentation of each annotating comment is searched, and an anchor counts
		// only when it points at this exact feature object, not at the feature's owner.
		for (Iterator it = feature.getAnnotatedElementInv().iterator(); it
				.hasNext();)
		{
			UComment node = (UComment)it.next();
			List clients = ((INotePresentation)node.getPresentations().get(0))
					.getClients();
			for (Iterator j = clients.iterator(); j.hasNext();)
			{
				INoteAnchorPresentation pres = (INoteAnchorPresentation)j.next();
				if (pres.getAnnotatedElement() == feature)
				{
					if (!anchors.contains(pres))
					{
						anchors.add(pres);
					}
				}
			}
		}
		return anchors;
	}

	/**
	 * Keeps the distinct UElement instances for the change notification; other objects are dropped
	 * and the HashSet does not keep the input order.
	 */
	private UElement[] toElementArray(Collection c)
	{
		Collection elements = new HashSet();
		for (Iterator i = c.iterator(); i.hasNext();)
		{
			Object obj = i.next();
			if (obj instanceof UElement)
			{
				elements.add(obj);
			}
		}

		UElement[] array = (UElement[])elements.toArray(new UElement[0]);
		return array;
	}

	/**
	 * Override point through which execute removes a generic element's wrapper; the base version
	 * just calls remove on it.
	 */
	protected void removeSimpleUml(SimpleUml simpleUml, final UModelElement element){
		simpleUml.remove();
	}

	/**
	 * Deleting one association end removes the whole owning association through its wrapper;
	 * nothing happens when no wrapper is found for it.
	 */
	protected void removeAssociation(UAssociationEnd assoEnd){
		UAssociation uassoc = assoEnd.getAssociation();
		SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(uassoc);
		if (simpleUml != null)
		{
			simpleUml.remove();
		}
	}

	/**
	 * Subclass hook called for each deleted element just before its type-specific removal; the
	 * base version does nothing.
	 */
	protected void onElementDeleting(UModelElement me)
	{
	}

	/**
	 * 与えられたモデル要素が読み取り専用であるか否かの判定
	 *
	 * @param element UTLモデル要素
	 * @return 読み取り専用の場合はtrue，それ以外はfalse
	 */
	protected boolean isReadOnlyElement(UModelElement element)
	{
		// モデル要素が読み取り専用の場合
		if (element.isReadOnly())
		{
			return true;
		}

		// A port also counts as read-only when its owning classifier is read-only, even if the
		// port itself is not marked.
		if (element instanceof UPort)
		{
			// 読み取り専用のクラスのポートの場合
			UClassifier port = ((UPort)element).getOwner();
			if (port != null && port.isReadOnly())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * True only for wrappers that are SimpleModel and report an ER domain model; execute then
	 * leaves that element in place.
	 */
	protected boolean isERDomainModelUml(SimpleUml uml)
	{
		return (uml instanceof SimpleModel && ((SimpleModel)uml).isERDomainModel());
	}

	/**
	 * Removes only the dependency-line presentations of the dependency, walking a copied array so
	 * removals do not disturb the iteration.
	 */
	private void removeDependencyPresentations(UDependency oDep)
	{
		Object[] pres = oDep.getPresentations().toArray();
		for (int index = 0; index < pres.length; index++)
		{
			Object obj = pres[index];
			if (obj instanceof IDependencyPresentation)
			{
				PresentationUtil.removeDependency((IDependencyPresentation)obj);
			}
		}
	}

	/**
	 * Each tagged value is removed through its wrapper, with its owner read before the remove
	 * call. If the owner is a classifier, getTypeInv is followed two levels: the owner's users are
	 * cast to UClassifier, and their data-store users get every presentation redrawn.
	 */
	private void removeTaggedValues(List taggedValues)
	{
		for (Iterator i = taggedValues.iterator(); i.hasNext();)
		{
			UTaggedValue tag = (UTaggedValue)i.next();
			SimpleTaggedValue simpleTag = (SimpleTaggedValue) SimpleUmlUtil.getSimpleUml(tag);
			UModelElement invTagged = tag.getInvTaggedValue();
			simpleTag.remove();

			if ((invTagged != null) && (invTagged instanceof UClassifier))
			{
				List oPtrns = ((UClassifier)invTagged).getTypeInv();
				for (int i2 = 0; i2 < oPtrns.size(); i2++)
				{
					List oPtrns2 = ((UClassifier)oPtrns.get(i2)).getTypeInv();
					for (int i3 = 0; i3 < oPtrns2.size(); i3++)
					{
						UModelElement umodeleme = (UModelElement)oPtrns2.get(i3);
						if (TaggedValueUtil.isDatastoreElement(umodeleme) == true)
						{
							List oPres = umodeleme.getPresentations();
							for (int k = 0; k < oPres.size(); k++)
							{
								IUPresentation oPres2 = (IUPresentation)oPres.get(k);
								oPres2.update(null, null);
							}
						}
					}

				}

			}
		}
	}

	/**
	 * Returns the first non-zero dialog status, or 0 to go ahead. Up to three questions can appear
	 * in order: deleting a domain, resetting attribute types of a typed domain, and, when the
	 * basic.confirm_deleting_elements_on_diagram option is on and needsConfirmation agrees,
	 * deleting elements still shown on diagrams. A typed domain raises both of the first two.
	 */
	private int confirmDeletion(Set targets)
	{
		// ドメインを含むかどうか
		if (containsDomainClassifier(targets))
		{
			int confirm = MessageDialogs.getMessageStatus(
					"app", "delete_domain_confirm.message");
			if (confirm != 0)
			{
				return confirm;
			}
		}

		// ドメインを type とする ER Attribute があるかどうか
		if (containsTypedDomainClassifier(targets))
		{
			int confirm = MessageDialogs.getMessageStatus(
					"app", "reset_type_to_domain_type_confirm.message");
			if (confirm != 0)
			{
				return confirm;
			}
		}

		if (AppContext.ViewList.getBoolean(
				"basic.confirm_deleting_elements_on_diagram"))
		{
			if (needsConfirmation(targets))
			{
				return MessageDialogs.getMessageStatus("app",
						"delete_model_for_presentations.message");
			}
		}
		return 0;
	}

	/**
	 * 削除対象のモデル要素の中にドメインクラサが含まれていたら true
	 *
	 * @param targets モデル要素の集合
	 * @return モデル要素の中にドメインクラサが含まれていれば true
	 */
	private boolean containsDomainClassifier(Set targets)
	{
		for (Iterator ite = targets.iterator(); ite.hasNext();)
		{
			Object target = ite.next();
			if(target instanceof UClassifier && TaggedValueUtil.isErDomain((UClassifier)target))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 削除対象のモデル要素の中にドメインクラサで且ERAttrが存在するものの含まれていたら true
	 *
	 * @param targets モデル要素の集合
	 * @return モデル要素の中にERAttr付きドメインクラサが含まれていれば true
	 */
	private boolean containsTypedDomainClassifier(Set targets)
	{
		// Accepts a domain only when at least one element uses it as a type, so every target
		// accepted here was already accepted by containsDomainClassifier.
		for (Iterator ite = targets.iterator(); ite.hasNext();)
		{
			Object target = ite.next();
			if(target instanceof UClassifier)
			{
				// ドメインクラサで且ERAttrが存在するものの含まれていたら警告
		        if (TaggedValueUtil.isErDomain((UClassifier)target) == true)
		        {
		            List typeInvs = ((UClassifier)target).getTypeInv();	//このドメインクラサがtypeとして定義されているAttributeリスト
		            if (typeInvs != null && ! typeInvs.isEmpty())	//リストが存在する
		            {
		            	return true; 
		            }
		        }
			}
		}
		return false;		
	}

	/**
	 * A fragment covering a deleted role is added only when every lifeline it covers is deleted
	 * too. For example, a fragment covering roles A and B is added when both are targets, but not
	 * when only A is. The targets themselves are always included, and the HashSet drops fragments
	 * reached from several roles.
	 */
	private Collection collectDependentFragments(Set roleElements)
	{
		Collection ret = new HashSet();
		for (Iterator i = roleElements.iterator(); i.hasNext();)
		{
			Object obj = i.next();
			if (obj instanceof UClassifierRole)
			{
				List covered = ((UClassifierRole)obj).getConveredBy();
				for (Iterator j = covered.iterator(); j.hasNext();)
				{
					UInteractionFragment fragment = (UInteractionFragment)j
							.next();
					List covereds = fragment.getCovereds();
					if (roleElements.containsAll(covereds))
					{
						ret.add(fragment);
					}
				}
			}
		}
		ret.addAll(roleElements);
		return ret;
	}

	/**
	 * For each deleted port, a port shape whose first server is a connectable element's shape has
	 * its connectors moved. The end attached to the port is reattached to that owner shape through
	 * ModRelationPntsCommand, run without a transaction of its own. Ports on non-connectable
	 * owners keep their connectors.
	 */
	private void removeConnectorsOfPorts(Collection targets)
	{
		for (Iterator i = targets.iterator(); i.hasNext();)
		{
			Object obj = i.next();
			if (obj instanceof UPort)
			{
				final UPort port = (UPort)obj;
				List pports = port.getPresentations();
				for (Iterator j = pports.iterator(); j.hasNext();)
				{
					IPortPresentation pport = (IPortPresentation)j.next();
					IJomtPresentation entPresentation =
							(IJomtPresentation)pport.getServer(0);
					if (entPresentation != null
							&& (entPresentation.getModel()instanceof UConnectableElement))
					{
						Object[] clients = pport.getClients().toArray();
						for (int k = 0; k < clients.length; k++)
						{
							if (clients[k]instanceof IConnectorPresentation)
							{
								IConnectorPresentation connPres =
										(IConnectorPresentation)clients[k];
								ModRelationPntsCommand modCmd =
										new ModRelationPntsCommand();
								modCmd.setPresentation(connPres);
								if (connPres.getSourcePresentation() == pport)
								{
									modCmd.setSourcePresentation(entPresentation);
								}
								else if (connPres.getTargetPresentation() == pport)
								{
									modCmd.setTargetPresentation(entPresentation);
								}
								modCmd.setUseTransaction(false);
								this.executeCommand(modCmd);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only the submachine reference of each collected state is cleared; the states themselves stay
	 * in the model.
	 */
	private void clearSubmachines(List stateMachines)
	{
		for (Iterator i = stateMachines.iterator(); i.hasNext();)
		{
			USubmachineState sub = (USubmachineState)i.next();
			SimpleSubmachineState smsub = (SimpleSubmachineState) SimpleUmlUtil.getSimpleUml(sub);
			smsub.setSubmachine(null);
		}
	}

	/**
	 * Recent-list entries whose key starts with a deleted diagram's or use case's id are dropped;
	 * both lists are walked from the end, so removing by index does not shift entries not yet
	 * visited.
	 */
	private void removeMatchingCacheEntries()
	{
		if (AppContext.viewManager == null)
		{
			return;
		}

		List descriptions = AppContext.viewManager.getRecentList().getDiagramIds();
		List views = AppContext.viewManager.getRecentList().getViewIds();
		for (Iterator i = elements.iterator(); i.hasNext();)
		{
			UElement me = (UElement)i.next();
			if (me instanceof UDiagram || me instanceof UUseCase)
			{
				for (int j = descriptions.size() - 1; j >= 0; --j)
				{
					String key = (String)descriptions.get(j);
					if (key.startsWith(me.getId()))
					{
						AppContext.viewManager.getRecentList().removeDiagramId(j);
					}
				}
				for (int j = views.size() - 1; j >= 0; --j)
				{
					String key = (String)views.get(j);
					if (key.startsWith(me.getId()))
					{
						AppContext.viewManager.getRecentList().removeViewId(j);
					}
				}
			}
		}
	}

	/**
	 * Hook called right after removeFromStore for each deleted element; overrides may add to
	 * immediateTargets, which is later passed whole to onElementsRemoved.
	 */
	protected void onElementRemoved(UModelElement me, Set immediateTargets)
	{
	}

	/**
	 * Hook called once, after tagged values are removed and before views are closed, with
	 * everything collected by onElementRemoved.
	 */
	protected void onElementsRemoved(Set immediateTargets)
	{
	}

	/**
	 * 削除対象コレクションの取得
	 * 
	 * @return 削除対象
	 */
	protected Set loadTargets()
	{
        // Passes argumentString through unchanged to the selection access.
        return AppContext.selectionAccess.getTargets(this.argumentString);
    }

	/**
	 * Decides whether deleting the targets would remove elements still used or shown elsewhere.
	 * Namespaces are expanded to everything they own, and diagrams and ER domains never trigger
	 * it. Several branches return immediately, so the first element that reaches a verdict decides
	 * for the whole set.
	 */
	protected boolean needsConfirmation(Set targets)
	{
		final Set allDeletedElements = new HashSet(targets);
		for (Iterator i = targets.iterator(); i.hasNext();)
		{
			Object obj = i.next();
			if (obj instanceof UNamespace)
			{
				SimpleNamespace ns = (SimpleNamespace) SimpleUmlUtil.getSimpleUml((UNamespace)obj);
				allDeletedElements.addAll(ns
						.getAllSubOwnedElements(new ArrayList()));
			}
		}

		for (Iterator i = allDeletedElements.iterator(); i.hasNext();)
		{
			Object element = i.next();
			if (element instanceof UDiagram)
			{
				continue;
			}
			if (element instanceof UModelElement)
			{
				if ((element instanceof UClassifier) && TaggedValueUtil.isErDomain((UClassifier)element))
				{
					continue;
				}

				UModelElement me = (UModelElement)element;
				if ((me instanceof UClassifier))
				{
					UClassifier cls = (UClassifier)me;

					// A classifier still used as classifier, base or type by something outside the
					// deletion always asks.
					if (!allDeletedElements.containsAll(cls.getClassifierInv())
							|| !allDeletedElements.containsAll(cls.getBaseInv())
							|| !allDeletedElements.containsAll(cls.getTypeInv()))
					{
						return true;
					}
					// Ends whose opposite type is also being deleted are passed over. The first
					// other end then settles the whole result: true if any of its presentations
					// sits on a diagram that is not being deleted, otherwise false, without
					// looking at further elements.
					List aEnds = cls.getAssociationEnds();
					for (Iterator j = aEnds.iterator(); j.hasNext();)
					{
						UAssociationEnd aEnd = (UAssociationEnd)j.next();
						UAssociationEnd oppositeEnd = SimpleAssociationEnd
								.getOppositeAssociationEnd(aEnd);

						if (allDeletedElements.contains(oppositeEnd.getType()))
						{
							continue;
						}

						List pResList = aEnd.getPresentations();
						for (int k = 0; k < pResList.size(); ++k)
						{
							IUPresentation pres = (IUPresentation)pResList
									.get(k);
							if (!allDeletedElements.contains(pres.getDiagram()))
							{
								return true;
							}
						}
						return false;
					}
				}

				// Elements with no presentations are skipped; getPresentationsOf decides which
				// shapes count.
				List presentations = getPresentationsOf(me);
				if (presentations == null || presentations.isEmpty())
				{
					continue;
				}

				// A deletion started from the model tree asks as soon as one shown element is
				// found.
				if (AppContext.selectionAccess.isFromModelTree() == true)
				{
					return true;
				}

				// Search-panel deletions ask only for element types accepted by
				// isPresentableOnlyAsDiagram; other shown elements are passed over.
				if (argumentString != null
						&& this.argumentString.equals("DeleteFromSearchPanel"))
				{
					if (isPresentableOnlyAsDiagram(me))
					{
						return true;
					}
					continue;
				}
				DiagramView currentDiagramView
							= AppContext.viewManager.getCurrentDiagramView();

				// Without a current diagram view, or with an interaction or statechart diagram
				// open, the answer is false for the whole set.
				if (currentDiagramView == null)
				{
					return false;
				}

				UDiagram currentDiagram = currentDiagramView.getDiagram();

				if (currentDiagram instanceof UInteractionDiagram
						|| currentDiagram instanceof UStateChartDiagram)
				{
					return false;
				}

				// Otherwise the method asks when some presentation of the element is not selected
				// in the current view; association classes use hasUnselectedPresentations, so that
				// their anchors and paths count as selected along with the box.
				List currentViewElements = Arrays.asList(currentDiagramView
						.getSelectedPresentations());
				if (me instanceof UAssociationClass)
				{
					return hasUnselectedPresentations(currentViewElements,
							presentations);
				}
				if (!currentViewElements.containsAll(presentations))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Override point deciding which presentations count as showing the element in
	 * needsConfirmation.
	 */
	protected List getPresentationsOf(final UModelElement me)
	{
		return me.getPresentations();
	}

	/**
	 * True for packages, and for classifiers other than classifiers-in-state, classifier roles,
	 * data types and signals; everything else is false. Only the search-panel branch of
	 * needsConfirmation calls it.
	 */
	private boolean isPresentableOnlyAsDiagram(UModelElement datamodel)
	{
		if (datamodel instanceof UPackage) // UPackage subclass
		{
			return true;
		}
		if (datamodel instanceof UClassifier) // UClassifier subclass
		{
			if (datamodel instanceof UClassifierInState
					|| // UClassifierInState subclass
					datamodel instanceof UClassifierRole
					|| // UClassifierRole subclass
					datamodel instanceof UDataType
					|| // UDataType subclass
					datamodel instanceof USignal) // USignal subclass
			{
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * @param presentations
	 * @param presentations2
	 * @return boolean
	 */
	private boolean hasUnselectedPresentations(List presentations,
			List presentations2)
	{
		// Widens the selection: a selected association-class box adds its anchors and their paths,
		// and a selected path adds its anchors and their boxes. It then returns true if some
		// presentation in the second list is still outside that set. For example, selecting only
		// the box also counts its anchor and path as selected.
		List allViewElements = new ArrayList();
		List allBottomElements = new ArrayList();
		Object o;
		for (Iterator i = presentations.iterator(); i.hasNext();)
		{
			o = i.next();
			allViewElements.add(o);
			if (o instanceof IAssociationClassPresentation)
			{
				IAssociationClassPresentation simpleAssoClass = (IAssociationClassPresentation)o;
				List temp = simpleAssoClass
						.getAssociationClassAnchorPresentations();
				allBottomElements.addAll(temp);
				for (Iterator j = temp.iterator(); j.hasNext();)
				{
					IAssociationClassAnchorPresentation anchor = (IAssociationClassAnchorPresentation)j
							.next();
					IAssociationPathPresentation path = anchor
							.getAssociationPathPresentation();
					allBottomElements.add(path);
				}
			}
			else if (o instanceof IAssociationPathPresentation)
			{
				IAssociationPathPresentation simpleAssociationPath = (IAssociationPathPresentation)o;
				List temp = simpleAssociationPath
						.getAssociationClassAnchorPresentations();
				allBottomElements.addAll(temp);
				for (Iterator j = temp.iterator(); j.hasNext();)
				{
					IAssociationClassAnchorPresentation anchor = (IAssociationClassAnchorPresentation)j
							.next();
					IAssociationClassPresentation simpleAssoClass = anchor
							.getAssociationClassPresentation();
					allBottomElements.add(simpleAssoClass);
				}
			}
		}
		for (Iterator i = allBottomElements.iterator(); i.hasNext();)
		{
			o = i.next();
			if (allViewElements.contains(o) == false)
			{
				allViewElements.add(o);
			}
		}
		if (allViewElements.containsAll(presentations2))
		{
			return false;
		}
		return true;
	}

	/**
	 * @param d
	 * @param verticalMaxLevel
	 * @param horizontalMaxLevel
	 * @param x
	 * @param y
	 */
	protected void relayoutActivityDiagram(
		UActivityDiagram d, int verticalMaxLevel, int horizontalMaxLevel, double x, double y)
	{
		// The same captured level counts go to resetMaxLevels before the layout and to
		// setMaxLevels after the resize, and the captured extents are passed to resize.
		int vertical = verticalMaxLevel;
		int horizontal = horizontalMaxLevel;

		ActivityDiagramLayout.resetMaxLevels(d,vertical,horizontal);

		ActivityDiagramLayout.layout(d);

		ActivityDiagramLayout.resize(d,x,y);

		ActivityDiagramLayout.setMaxLevels(d,verticalMaxLevel,horizontalMaxLevel);
	}

	protected void removeFromStore(EntityStore doc, UModelElement me)
	{
		// Does nothing without a diagram, or for an element no longer in the store, such as one
		// already removed as a side effect of an earlier target.
		if (diagram == null || !doc.contains(me))
		{
			return;
		}

		// On a sequence diagram a role's activations lose all their messages. On a collaboration
		// diagram, activator links of messages on the role's association roles are released, and
		// messages on links attached to the role's object shape lose their link reference.
		if (me instanceof UClassifierRole)
		{
			if (diagram instanceof USequenceDiagram)
			{
				removeClientPresentations(me, diagram, doc);
			}
			else if (diagram instanceof UCollaborationDiagram)
			{
				UClassifierRole role = (UClassifierRole)me;
				removeRoleAssociations(role);
				IObjectPresentation on = (IObjectPresentation)role
						.getPresentations().get(0);
				List clients = on.getClients();

				for (int i = 0; i < clients.size(); i++)
				{
					if (clients.get(i) instanceof ILinkPresentation)
					{
						ILinkPresentation cl = (ILinkPresentation)clients
								.get(i);
						clearMessageLinks((UAssociationRole)cl.getModel());
					}
				}
			}
		}
		else if (me instanceof UInteractionUse)
		{
			// Interaction uses lose the messages of their nested activations, recursing into
			// nested uses.
			removeClientPresentations(me, diagram, doc);
		}
		else if (me instanceof UMessage)
		{
			UMessage message = (UMessage)me;
			// A message drawn as a termination mark is left alone, as is one already gone from the
			// store.
			if (message.getPresentations().get(0) instanceof ITerminationPresentation)
			{
				return;
			}

			if (doc.contains(message) == false)
			{
				return;
			}

			// A destroy message first removes the receiver's termination mark and then still falls
			// into the return/self/ordinary dispatch below, because that chain starts with a new
			// if.
			if (message.isDestroyMsg())
			{
				removeMessage((UMessage)me);
			}
			if (message.isReturnMsg())
			{
				removeReturnMessage(message);
			}
			else if (message.isSelfMsg())
			{
				removeMessagePresentation(message, diagram);
			}
			else
			{
				removeOutgoingMessage(message, diagram);
			}
		}
		else if (me instanceof UAssociationRole
				&& diagram instanceof UCollaborationDiagram)
		{
			// On collaboration diagrams a deleted association role releases the activator links of
			// its messages and clears their labels' link references.
			removeRoleMessages((UAssociationRole)me);
			clearMessageLinks((UAssociationRole)me);
		}
	}

	private void clearMessageLinks(UAssociationRole role)
	{
		// Each message of the role must have a collaboration message label as its first
		// presentation; clearing its link leaves it no longer pointing at the link being deleted.
		for (Iterator i = role.getMessages().iterator(); i.hasNext();)
		{
			UMessage message = (UMessage)i.next();
			((IMessageCLPresentation)message.getPresentations().get(0)).setLinkPresentation(null);
		}
	}

	protected void removeRoleAssociations(UClassifierRole role)
	{
		// Every association end of the role is treated as an association end role whose
		// association is an association role.
		for (Iterator i = role.getAssociationEnds().iterator(); i.hasNext();)
		{
			UAssociationEndRole ae = (UAssociationEndRole)i.next();
			UAssociationRole asr = (UAssociationRole)ae.getAssociation();
			removeRoleMessages(asr);
		}
	}

	protected void removeRoleMessages(UAssociationRole role)
	{
		for (Iterator i = role.getMessages().iterator(); i.hasNext();)
		{
			UMessage ms = (UMessage)i.next();
			removeActivatorLinks(ms);
		}
	}

	/**
	 * @param me
	 */
	public void removeMessage(UMessage me)
	{
		// Removes the termination mark on the receiver's lifeline. The related activation forgets
		// it, it is detached from the lifeline shape, and it is removed from the current project's
		// store after the change is recorded.
		if (!(me.getReceiver() instanceof UClassifierRole))
		{
			return;
		}
		UClassifierRole classifierRole = me.getReceiver();
		if (classifierRole == null)
		{
			return;
		}

		IClassifierRolePresentation crPresentation = (IClassifierRolePresentation)classifierRole
				.getPresentations().get(0);
		ITerminationPresentation termination = crPresentation
				.getTermination();
		if (termination != null)
		{
			IActivationPresentation activationPresentation = termination
					.getRelatedAp();
			if (activationPresentation != null)
			{
				activationPresentation.setRelatedTp(null);
			}
			termination.removeServer(crPresentation);
			EntityStore store = AppContext.projectAccess.getCurrentProject().doc;
			EntityStore.recordChange(termination);
			store.removeEntity(termination);
		}
	}

	public void removeLinkedTransaction(EntityStore doc)
	{
		// A pending linked transaction held in AppContext is applied to doc unless it is already
		// done; nothing happens when there is none.
		LinkedTransaction linkedTransaction = AppContext.linkedTransaction;
		if (linkedTransaction != null && !linkedTransaction.isDone())
		{
			PresentationUtil.applyLinkedTransaction(linkedTransaction, doc);
		}
	}

	private void restoreDiagramSelection()
	{
		// Closes diagram views whose diagram has no namespace and either no wrapper or no wrapper
		// parent, then closes note views whose target has left the store. Views are gathered into
		// lists first, so the view manager's list is not changed while being walked.
		List temp = new ArrayList();
		if (AppContext.viewManager == null)
		{
			return;
		}
		List diagramViews = AppContext.viewManager.getDiagramViews();
		for (Iterator i = diagramViews.iterator(); i.hasNext();)
		{
			DiagramView dview = (DiagramView)i.next();
			UDiagram diagram = dview.getDiagram();
			if (diagram.getNamespace() == null)
            {
				SimpleUml simple = SimpleUmlUtil.getSimpleUml(diagram);
                if (simple == null || ((SimpleDiagram)simple).getParent() == null) {
                    temp.add(dview);
                }
            }
		}
		for (Iterator i = temp.iterator(); i.hasNext();)
		{
			AppContext.viewManager.closeView((DiagramView)i.next());
		}

		List all = collectCachedViews();
		for (Iterator it = all.iterator(); it.hasNext();)
		{
			ViewItem view = (ViewItem)it.next();
			AppContext.viewManager.closeView(view);
		}
	}

	private void removeClientPresentations(UModelElement model,
			UDiagram presentationDiagram, EntityStore doc)
	{
		// Walks the clients of the element's first presentation that are still in the store.
		// Activations lose all their messages, and interaction uses recurse through their own
		// model, so nested uses are cleared at any depth.
		if (model == null || model.getPresentations().isEmpty()) {
            return;
        }

        IUPresentation presentation = (IUPresentation)model.getPresentations().get(0);
		Object[] clients = presentation.getClients().toArray();
		for (int index = 0; index < clients.length; index++)
		{
			IUPresentation client = (IUPresentation)clients[index];
			if (doc.contains(client))
			{
				if (client instanceof IActivationPresentation)
				{
					removeActivationMessages((IActivationPresentation)client,
							presentationDiagram);
				}
				else if (client instanceof IInteractionUsePresentation)
				{
					removeClientPresentations(client.getModel(),
							presentationDiagram, doc);
				}
			}
		}
	}

	/**
	 * @param presentation
	 * @param dgm
	 */
	public void removeActivationMessages(
		IActivationPresentation presentation, UDiagram dgm)
	{
		if (dgm == null)
		{
			return;
		}
		// Removes every incoming message and then every outgoing one, re-reading the list after
		// each pass because removal can move messages between activations (see
		// moveActivationMessages). Each loop ends only when a pass leaves the list empty.
		Object[] sops = presentation.getAllIncomeMessages().toArray();
		while (sops.length > 0)
		{
			for (int i = 0; i < sops.length; i++)
			{
				IMessagePresentation p = (IMessagePresentation)sops[i];
				if (p.isReturnMsgPresentation())
				{
					removeReturnMessage((UMessage)p.getModel());
				}
				else if (p.isSelfMsgPresentation())
				{
					removeMessagePresentation((UMessage)p.getModel(), dgm);
				}
				else
				{
					removeOutgoingMessage((UMessage)p.getModel(), dgm);
				}
			}
			sops = presentation.getAllIncomeMessages().toArray();
		}
		Object[] sops2 = presentation.getAllOutMessages().toArray();
		while (sops2.length > 0)
		{
			for (int i = 0; i < sops2.length; i++)
			{
				IMessagePresentation p = (IMessagePresentation)sops2[i];
				if (p.isReturnMsgPresentation())
				{
					removeReturnMessage((UMessage)p.getModel());
				}
				else if (p.isSelfMsgPresentation())
				{
					removeMessagePresentation((UMessage)p.getModel(), dgm);
				}
				else
				{
					removeOutgoingMessage((UMessage)p.getModel(), dgm);
				}

			}
			sops2 = presentation.getAllOutMessages().toArray();
		}
	}

	/**
	 * @param me
	 * @param dgm
	 */
	private void removeMessagePresentation(final UMessage me, UDiagram dgm)
	{
		// Self-message removal. On a sequence diagram the matching return goes first, then the
		// message is detached from both activations. The source activation is removed when both
		// ends are empty; otherwise the target's messages move onto the source and its outgoing
		// messages take the source's activator. Branch links are repaired and the target removed.
		// A null dgm returns before any change.
		JomtEntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
		IUPresentation p = (IUPresentation)me.getPresentations().get(0);
		if (p instanceof IMessagePresentation)
		{
			IMessagePresentation messagePresentation = (IMessagePresentation)me
					.getPresentations().get(0);
			IActivationPresentation source = (IActivationPresentation)messagePresentation
					.getSourcePresentation();
			IActivationPresentation target = (IActivationPresentation)messagePresentation
					.getTargetPresentation();
			if (dgm == null)
			{
				return;
			}

			SimpleDiagram sdgm = new SimpleDiagram(doc, dgm);
			removeMatchingReturnMessage(messagePresentation);
			source.removeOutMessage(messagePresentation);
			target.removeIncomeMessage(messagePresentation);

			if (source.getAllMessages().size() == 0
					&& target.getAllMessages().size() == 0)
			{
				removeActivation(source, sdgm);
			}
			else
			{
				resetActivators(doc, target, source.getActivator());
				moveActivationMessages(target, source);
			}

			if (messagePresentation.hasBranchMessage())
			{
				reorderBranchMessages(messagePresentation);
			}
			else if (messagePresentation.isBranchMessage()
					&& (!messagePresentation.hasBranchMessage()))
			{
				messagePresentation.removeAllBrachParentMessage();
			}
			removeActivation(target, sdgm);
		}
		else if (p instanceof IMessageCLPresentation)
		{
			removeActivatorLinks(me);
			((IMessageCLPresentation)p).setLinkPresentation(null);
		}
		SimpleMessage simpleMessage = new SimpleMessage(doc, me);
		simpleMessage.remove();
	}

	private void moveActivationMessages(
		IActivationPresentation from, IActivationPresentation to)
	{
		// Re-homes all messages of from onto to, updating both activations and each message's own
		// end. An asynchronous self message moved this way has its target activation shifted left
		// by that activation's width.
		Object[] outMsgs = from.getAllOutMessages().toArray();
		for (int index = 0; index < outMsgs.length; index++)
		{
			IMessagePresentation client = (IMessagePresentation)outMsgs[index];
			from.removeOutMessage(client);
			to.addOutMessage(client);
			client.setSourcePresentation(to);
			if (client.isSelfMsgPresentation()
					&& client.getMessage().getAction().isAsynchronous())
			{
				IActivationPresentation target = (IActivationPresentation)client
						.getTargetPresentation();
				target.move(new Vec2d(-target.getWidth(), 0));
			}
		}

		Object[] msgs = from.getAllIncomeMessages().toArray();
		for (int index = 0; index < msgs.length; index++)
		{
			IMessagePresentation client = (IMessagePresentation)msgs[index];
			from.removeIncomeMessage(client);
			to.addIncomeMessage(client);
			client.setTargetPresentation(to);
		}
	}

	private void removeReturnMessage(UMessage me)
	{
		// Detaches the return message from both of its activations before removing its wrapper;
		// the activations stay, even if they are now empty.
		JomtEntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
		IMessagePresentation messagePresentation = (IMessagePresentation)me
				.getPresentations().get(0);

		IActivationPresentation source = (IActivationPresentation)messagePresentation
				.getSourcePresentation();
		IActivationPresentation target = (IActivationPresentation)messagePresentation
				.getTargetPresentation();
		source.removeOutMessage(messagePresentation);
		target.removeIncomeMessage(messagePresentation);
		SimpleMessage simpleMessage = new SimpleMessage(doc, me);
		simpleMessage.remove();
	}

	/**
	 * @param me
	 * @param dgm
	 */
	private void removeOutgoingMessage(final UMessage me, UDiagram dgm)
	{
		// Ordinary message removal. A message whose presentation list is null is removed directly;
		// otherwise the first presentation decides between the sequence and the collaboration
		// handling. A null dgm returns before anything changes.
		JomtEntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
		if (me == null)
		{
			return;
		}

		if (me.getPresentations() == null)
		{
			(new SimpleMessage(doc, me)).remove();
			return;
		}

		Object p = me.getPresentations().get(0);
		if (p instanceof IMessagePresentation)
		{
			IMessagePresentation messagePresentation = (IMessagePresentation)p;
			IActivationPresentation source = (IActivationPresentation)messagePresentation
					.getSourcePresentation();
			IUPresentation target = messagePresentation.getTargetPresentation();
			if (dgm == null)
			{
				return;
			}

			SimpleDiagram sdgm = new SimpleDiagram(doc, dgm);
			// The matching return is removed before the message leaves its source. The source
			// activation is then removed if it has no messages left; otherwise the nesting to its
			// right is relinked.
			removeMatchingReturnMessage(messagePresentation);
			source.removeOutMessage(messagePresentation);

			if (source.getAllMessages().size() == 0)
			{
				removeActivation(source, sdgm);
			}
			else
			{
				relinkActivations(messagePresentation);
			}
			// A create message realigns the receiver's lifeline to the top once the message is
			// gone.
			if (me.isCreateMsg())
			{
				alignReceiverToTop(me);
			}
			// The target must be an activation. It is removed when it has no messages left;
			// otherwise it loses its activator and its outgoing messages lose theirs.
			IActivationPresentation ap = (IActivationPresentation)target;
			ap.removeIncomeMessage(messagePresentation);
			if (ap.getAllMessages().size() == 0)
			{
				removeActivation(ap, sdgm);
			}
			else
			{
				ap.setActivator(null);
				resetActivators(doc, ap, null);
			}

			// Branch links are repaired: a branch head hands its branches to the first remaining
			// one, and a lone branch drops its parent link.
			if (messagePresentation.hasBranchMessage())
			{
				reorderBranchMessages(messagePresentation);
			}
			else if (messagePresentation.isBranchMessage()
					&& (!messagePresentation.hasBranchMessage()))
			{
				messagePresentation.removeAllBrachParentMessage();
			}
		}
		else if (p instanceof IMessageCLPresentation)
		{
			removeActivatorLinks(me);
			((IMessageCLPresentation)p).setLinkPresentation(null);
		}
		(new SimpleMessage(doc, me)).remove();
	}

	private void resetActivators(EntityStore doc,
			IActivationPresentation ap, UMessage newActivator)
	{
		// Sets the activator of every outgoing message of ap to newActivator; passing null clears
		// it.
		List msgs = ap.getAllOutMessages();
		for (Iterator i = msgs.iterator(); i.hasNext();)
		{
			IMessagePresentation omp = (IMessagePresentation)i.next();
			SimpleMessage simple = new SimpleMessage(doc, omp.getMessage());
			simple.setActivator(newActivator);
		}
	}

	private void removeMatchingReturnMessage(IMessagePresentation presentation)
	{
		// Searches the incoming messages of the message's source activation for the return message
		// whose activator is this message, and removes only the first one found.
		Object[] incomeMessages = ((IActivationPresentation)presentation
				.getSourcePresentation()).getAllIncomeMessages().toArray();
		for (int index = 0; index < incomeMessages.length; index++)
		{
			IMessagePresentation income = (IMessagePresentation)incomeMessages[index];
			if (income.isReturnMsgPresentation()
					&& income.getMessage().getActivator() == presentation
							.getModel())
			{
				removeReturnMessage(income.getMessage());
				return;
			}
		}
	}

	private void alignReceiverToTop(UMessage me)
	{
		// The receiver's first presentation must be a lifeline shape; it is realigned to the top
		// of the diagram.
		IClassifierRolePresentation crp = (IClassifierRolePresentation)me.getReceiver()
				.getPresentations().get(0);
		crp.alignToTop();
	}

	private void removeActivation(IActivationPresentation ap, SimpleDiagram sdgm)
	{
		// The order matters: the activator is cleared and right-hand neighbours are shifted while
		// the activation's links are intact, and only then is it isolated and removed from the
		// diagram.
		ap.setActivator(null);
		shiftRightActivations(ap);
		ap.isolate();
		sdgm.removePresentation(ap);
	}

	private void shiftRightActivations(IActivationPresentation presentation)
	{
		// Each activation to the right loses this one as its left neighbour. It is linked to this
		// one's own left neighbour when there is one, and moves by (-width, 0); for example,
		// removing a 10-wide activation moves each right chain by -10 in x.
		Iterator iterator = presentation.getAllRightActivations().iterator();
		IActivationPresentation leftActivation = getLeftActivation(presentation);
		if (leftActivation != null)
		{
			leftActivation.removeRightActivation(presentation);
		}
		double width = presentation.getWidth();
		while (iterator.hasNext())
		{
			IActivationPresentation right = (IActivationPresentation)iterator
					.next();
			right.removeLeftActivation(presentation);
			if (leftActivation != null)
			{
				right.addLeftActivation(leftActivation);
				leftActivation.addRightActivation(right);
			}
			Vec2d moveV = new Vec2d(-width, 0);
			right.moveRightActivationPs(moveV);
		}
	}

	private void relinkActivations(IMessagePresentation messagePresentation)
	{
		// Runs when an ordinary message is removed but its source keeps other messages. The
		// target's chain is detached from its left neighbours. Any right activation of the source
		// that lies within the removed message's call chain is unlinked from the source and
		// shifted left by the source's width.
		IActivationPresentation source = (IActivationPresentation)messagePresentation
				.getSourcePresentation();
		reattachMessages((IActivationPresentation)messagePresentation
				.getTargetPresentation(),(IMessagePresentation)null);
		IActivationPresentation[] activations = (IActivationPresentation[])source
				.getAllRightActivations().toArray(
						new IActivationPresentation[0]);
		for (int index = 0; index < activations.length; index++)
		{
			IActivationPresentation presentation = activations[index];
			if (isNestedInActivation(messagePresentation,presentation))
			{
				presentation.removeLeftActivation(source);
				source.removeRightActivation(presentation);
				presentation.moveRightActivationPs(new Vec2d(-source.getWidth(),0));
			}
		}
	}

	/**
	 * @param ap
	 * @param topMp
	 */
	private void reattachMessages(
		IActivationPresentation ap, IMessagePresentation topMp)
	{
		// Detaches ap from its left neighbour, shifting its right chain by the total width of its
		// left neighbours. It then follows ap's ordinary outgoing messages and repeats this for
		// each target whose left neighbour lies outside the call chain of topMp. When the caller
		// passes null, topMp becomes the first such message.
		IActivationPresentation left = getLeftActivation(ap);
		if (left != null)
		{
			moveRightActivationsByWidth(ap);
			left.removeRightActivation(ap);
			ap.removeLeftActivation(left);
		}

		for (Iterator i = ap.getAllOutMessages().iterator(); i.hasNext();)
		{
			IMessagePresentation omp = (IMessagePresentation)i.next();
			if (omp.isSelfMsgPresentation() || omp.isReturnMsgPresentation())
			{
				continue;
			}
			if (topMp == null)
			{
				topMp = omp;
			}
			IActivationPresentation target = (IActivationPresentation)omp
					.getTargetPresentation();
			left = getLeftActivation(target);
			if (!isNestedInActivation(topMp, left))
			{
				reattachMessages(target, topMp);
			}
		}
	}

	private void moveRightActivationsByWidth(IActivationPresentation ap)
	{
		// Adds up the widths of the whole chain of left neighbours; for example, neighbours 10 and
		// 8 wide move ap's right chain by -18 in x.
		double width = 0;
		IActivationPresentation cl = ap;
		while ((cl = getLeftActivation(cl)) != null)
		{
			width += cl.getWidth();
		}
		ap.moveRightActivationPs(new Vec2d(-width, 0));
	}

	/**
	 * @param activation
	 * @return IActivationPresentation
	 */
	private IActivationPresentation getLeftActivation(
		IActivationPresentation activation)
	{
		// Only the first entry of the left-activation list is used; a null or empty list gives
		// null.
		List leftActivations = activation.getAllLeftActivation();
		if (leftActivations != null && leftActivations.size() > 0)
		{
			return (IActivationPresentation)leftActivations.get(0);
		}
		return null;
	}

	private boolean isNestedInActivation(
		IMessagePresentation messagePresentation, IActivationPresentation ap)
	{
		// True when ap is the message's source or target, or is reached by following the target's
		// outgoing messages recursively; return messages never count. For example, if A calls B
		// and B calls C, C's activation is nested in the A-to-B message.
		if (messagePresentation.isReturnMsgPresentation())
		{
			return false;
		}

		IActivationPresentation source = (IActivationPresentation)messagePresentation
				.getSourcePresentation();
		if (ap == source)
		{
			return true;
		}

		IActivationPresentation target = (IActivationPresentation)messagePresentation
				.getTargetPresentation();
		if (ap == target)
		{
			return true;
		}

		List out = target.getAllOutMessages();
		for (Iterator i = out.iterator(); i.hasNext();)
		{
			IMessagePresentation messagePresentation2 = (IMessagePresentation)i
					.next();
			if (isNestedInActivation(messagePresentation2, ap))
			{
				return true;
			}
		}
		return false;
	}

	protected void reorderBranchMessages(
		IMessagePresentation branchPresentation)
	{
		// Promotes the first sorted branch to be the new head. The removed message drops all of
		// its branches, and the others become branches of the first one, with it as their parent.
		// In this class it is called only after hasBranchMessage returned true.
		List branchMessage = branchPresentation.getSortBranchMessage();
		IMessagePresentation firstBranch = (IMessagePresentation)branchMessage
				.get(0);
		branchPresentation.removeAllBrachMessage();
		for (int index = 1; index < branchMessage.size(); index++)
		{
			IMessagePresentation cmp = (IMessagePresentation)branchMessage
					.get(index);
			firstBranch.addBrachMessage(cmp);
			cmp.addBrachParentMessage(firstBranch);
		}
	}

	/**
	 * @return UDiagram
	 */
	private UDiagram getCurrentDiagram()
	{
		// Null when there is no view manager or no current diagram view; removeFromStore then does
		// nothing.
		if (AppContext.viewManager == null)
		{
			return null;
		}

		DiagramView dv = AppContext.viewManager.getCurrentDiagramView();
		if (dv != null)
		{
			UDiagram parent = dv.getDiagram();
			return parent;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 受信者への送信メッセージのうち、このメッセージを activator とするものの activator を解除する。
	 *
	 * @param me メッセージ
	 */
	protected void removeActivatorLinks(final UMessage me)
	{
		JomtEntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
		// The message must have a receiver, since it is dereferenced without a check; only
		// messages sent to that receiver are examined.
		List senders = me.getReceiver().getSenderInvs();
		for (Iterator i = senders.iterator(); i.hasNext();)
		{
			UMessage message = (UMessage)i.next();
			if (message.getActivator() != null
					&& message.getActivator().equals(me))
			{
				(new SimpleMessage(doc, message)).setActivator(null);
			}
		}
	}

	private List collectCachedViews()
	{
		// Collects note views whose target is no longer in the store; restoreDiagramSelection
		// closes them after the diagram views.
		List cached = new ArrayList();
		EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
		List views = AppContext.viewManager.getViews();
		for (Iterator i = views.iterator(); i.hasNext();)
		{
			ViewItem view = (ViewItem)i.next();
			if (view instanceof NoteView)
			{
				if (!doc.contains(((NoteView)view).getTarget()))
				{
					cached.add(view);
				}
			}
		}
		return cached;
	}

	/**
	 * Turning this off skips every confirmation dialog as well, not only the read-only test.
	 */
	public void setReadOnlyCheck(final boolean checkReadOnly)
	{
		this.readOnlyCheck = checkReadOnly;
	}

	/**
	 * Affects only whether note anchors are fetched from the selection when the targets were
	 * supplied.
	 */
	public void setSearchMode(final boolean searchMode)
	{
		this.searchMode = searchMode;
	}

	public void setDataFlowMode(final boolean dataFlowMode)
	{
		this.dataFlowMode = dataFlowMode;
	}

	/**
	 * Reports a transaction failure from an earlier execute; this class never resets it, so it
	 * stays true when the command is reused.
	 */
	public boolean isTransactionError()
	{
		return error;
	}

	/**
	 * Reports any other failure caught in execute; like error, it is never reset by this class.
	 */
	public boolean isUnexpectedError()
	{
		return jokmsWarning;
	}

}
