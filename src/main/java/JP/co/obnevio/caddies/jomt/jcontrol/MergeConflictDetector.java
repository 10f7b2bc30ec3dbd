/*
 * Finds the differences between a base model, held by the open store, and a reference model, and
 * later applies the choices made on them. detectConflicts runs a fixed series of passes. Elements
 * with different ids are first paired by kind and name. ER relationships between paired entities
 * then take over their counterparts' ids. After that, renames, attribute differences, namespace
 * moves, elements present on one side only, relationship changes and hidden-kind diagrams are each
 * turned into MergeConflict objects, and several of these passes read the element pair list so
 * that paired elements count as equal. applyConflicts walks the finished list and dispatches on
 * the conflict class, and isReverse() decides whether the base or the reference model is changed.
 * Changes to the reference model are made by pointing the base store at the reference root with
 * setEntityRoot and restoring the original root afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jutil.FontUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.AttributeConflict;
import JP.co.obnevio.caddies.jomt.jview.DiagramConflict;
import JP.co.obnevio.caddies.jomt.jview.ElementPairConflict;
import JP.co.obnevio.caddies.jomt.jview.IgnoredConflict;
import JP.co.obnevio.caddies.jomt.jview.MergeConflict;
import JP.co.obnevio.caddies.jomt.jview.NameConflict;
import JP.co.obnevio.caddies.jomt.jview.NamespaceConflict;
import JP.co.obnevio.caddies.jomt.jview.OnlyInConflict;
import JP.co.obnevio.caddies.jomt.jview.RelationConflict;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandManager;
import unnamed.LoggerAdapter;

public class MergeConflictDetector extends MergeConflictBase {
	private static final Logger logger = LoggerFactory.getLogger(MergeConflictDetector.class);
	/**
	 * Wraps the class logger. detectConflicts logs a label through it after each collection pass,
	 * so the log shows how far detection got.
	 */
	private static final LoggerAdapter conflictLog = new LoggerAdapter(logger);

	/**
	 * Starts at each model's root UModel. Returns the confirmed element pairs first, followed by
	 * the uncertain candidates that filterRedundantPairs keeps. A ref element whose id is a key of
	 * ids is never paired, nor is a base element whose id is a key of selections, and checkedData
	 * must map the ref id to true.
	 */
	protected List collectElementConflicts(EntityRoot baseModel, EntityRoot refModel, HashMap ids, HashMap selections, HashMap checkedData) {
		UModel bm = ERModelManager.getModel(baseModel);
		UModel em = ERModelManager.getModel(refModel);
		List conflicts = new ArrayList();
		List matchedPairs = new ArrayList();
		ArrayList candidates = new ArrayList();
		// One recursive walk fills both lists. Candidates can only be judged after it ends,
		// because filterRedundantPairs looks for confirmed pairs found anywhere in the tree.
		matchElements(matchedPairs, ids, selections, bm, em, checkedData, candidates);
		conflicts.addAll(matchedPairs);
		conflicts.addAll(filterRedundantPairs(candidates, matchedPairs));
		return conflicts;
	}

	private List filterRedundantPairs(List candidates, List matchedPairs) {
		List conflicts = new ArrayList();
		// Only ER attribute and operation candidates are ever created by matchElements, so these
		// two branches cover every entry.
		for (JP.co.obnevio.caddies.jomt.jview.MergeConflict mc : (List<JP.co.obnevio.caddies.jomt.jview.MergeConflict>)candidates) {
			if (mc.getLeft() instanceof ERAttribute &&
					mc.getRight() instanceof ERAttribute) {
				ERAttribute me = (ERAttribute )mc.getLeft();
				ERAttribute you = (ERAttribute )mc.getRight();
				// Both keys are non-null here: matchElements only makes an attribute candidate
				// when both referenced primary keys exist and differ by id.
				ERAttribute bmFkey = me.getReferencedPrimaryKey();
				ERAttribute emFkey = you.getReferencedPrimaryKey();
				// The candidate is kept only when the two referenced keys were themselves paired,
				// meaning a KIND_PAIR conflict has bmFkey on the left and emFkey on the right. For
				// example, two FK columns whose keys are two differently-identified ID columns
				// survive once those ID columns form a pair.
				JP.co.obnevio.caddies.jomt.jview.MergeConflict pair = findConflictByKind(matchedPairs, JP.co.obnevio.caddies.jomt.jview.MergeConflict.KIND_PAIR, bmFkey, emFkey);
				if (pair != null) {
					conflicts.add(mc);
				}
			} else if (mc.getLeft() instanceof UOperation && mc.getRight() instanceof UOperation) {
				UOperation me = (UOperation )mc.getLeft();
				UOperation you = (UOperation )mc.getRight();
				// An operation already used by a kept candidate is not reused, so among several
				// candidates for one operation the first in walk order wins.
				if (containsElementPair(conflicts, me) ||
						containsElementPair(conflicts, you)) {
					continue;
				}
				// Return parameters are checked before ordinary ones. A failure in either list
				// drops the candidate.
				List list1 = returnParametersOf(me);
				List list2 = returnParametersOf(you);
				if (!parameterTypesCompatible(matchedPairs, list1, list2)) {
					continue;
				}
				list1 = parametersWithoutReturn(me);
				list2 = parametersWithoutReturn(you);
				if (!parameterTypesCompatible(matchedPairs, list1, list2)) {
					continue;
				}
				conflicts.add(mc);
			}
		}
		return conflicts;
	}

	/**
	 * Compares by object identity, not by id, against both sides of every conflict already kept.
	 */
	private boolean containsElementPair(List conflicts, UModelElement mine) {
		for (JP.co.obnevio.caddies.jomt.jview.MergeConflict c : (List<JP.co.obnevio.caddies.jomt.jview.MergeConflict>)conflicts) {
			if (c.getLeft() == mine || c.getRight() == mine) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks both lists by index; matchElements has already rejected operations whose parameter
	 * counts differ, so the sizes are equal. A position passes when the type ids are equal, when
	 * either type is primitive, or when the two types form a KIND_PAIR conflict. Example: (Order,
	 * int) against (Order', long) passes only if Order and Order' are paired, since int against
	 * long passes as primitives. Every parameter is expected to have a type.
	 */
	private boolean parameterTypesCompatible(List pairs, List me, List you) {
		for (int i = 0; i < me.size(); i++) {
			UParameter mp = (UParameter )me.get(i);
			UParameter yp = (UParameter )you.get(i);
			UClassifier mt = mp.getType();
			UClassifier yt = yp.getType();
			if (mt.getId().equals(yt.getId()) ||
					mt instanceof UPrimitive ||
					yt instanceof UPrimitive) {
				continue;
			}
			JP.co.obnevio.caddies.jomt.jview.MergeConflict pair = findConflictByKind(pairs, JP.co.obnevio.caddies.jomt.jview.MergeConflict.KIND_PAIR, mt, yt);
			if (pair == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the return-kind parameters through the SimpleOperation wrapper of the operation.
	 */
	private List returnParametersOf(UOperation o) {
		SimpleOperation ope = (SimpleOperation )SimpleUmlUtil.getSimpleUml(o);
		return ope.getReturnParameters();
	}

	/**
	 * Reads the parameters that are not of return kind through the same SimpleOperation wrapper.
	 */
	private List parametersWithoutReturn(UOperation o) {
		SimpleOperation ope = (SimpleOperation )SimpleUmlUtil.getSimpleUml(o);
		return ope.getParametersWithoutReturnKind();
	}

	/**
	 * Recursive pairing walk over the matchable children of bm and em. Each base child is compared
	 * with the ref children in order. Equal ids mean the same element, and the walk only descends
	 * into it. Otherwise the two must be both traceability maps, both element tables, or of
	 * compatible kind with equal names, and they must pass the id, selection, flag and
	 * type-specific checks before an ElementPairConflict goes into conflicts. Near matches whose
	 * referenced types differ only by id go to uncertainlycandidates.
	 */
	private void matchElements(List conflicts, HashMap bmIds, HashMap selections, UModelElement bm, UModelElement em,
			HashMap checkedData, List uncertainlycandidates) {
		List elements = collectMatchableChildren(bm);
		// Leaves such as attributes, operations and diagrams have no matchable children, so
		// recursion stops here.
		if (elements.isEmpty()) {
			return;
		}
		List list2 = collectMatchableChildren(em);
		if (list2.isEmpty()) {
			return;
		}
		// Ref elements added to this set after being paired are skipped for every later base
		// element at the same level.
		Set checked = new HashSet();
		for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
			UModelElement bmElement = (UModelElement )iter.next();
			String namee = bmElement.getId();
			for (Iterator iterator2 = list2.iterator(); iterator2.hasNext(); ) {
				UModelElement em_element = (UModelElement )iterator2.next();
				if (checked.contains(em_element)) {
					continue;
				}
				String namee_ = em_element.getId();
				boolean matched = false;
				// Same id on both sides: no conflict is recorded. matched only ends the scan after
				// the descent below.
				if (namee.equals(namee_)) {
					matched = true;
					checked.add(namee_);
				} else {
					// The two empty branches let traceability maps and element tables reach the
					// checks below without comparing names or kinds. Any other pair must pass
					// sameKindAndName or be skipped.
					if ((bmElement instanceof UDiagram && TaggedValueUtil.isTraceabilityMap((UDiagram )bmElement)) &&
							(em_element instanceof UDiagram && TaggedValueUtil.isTraceabilityMap((UDiagram )em_element))) {
						// traceability maps are paired without comparing names
					} else if (bmElement instanceof UModelElementTable && em_element instanceof UModelElementTable) {
						// element tables are paired without comparing names
					} else if (!sameKindAndName(bmElement, em_element)) {
						continue;
					}
					// Pairing also needs the ref id absent from bmIds, the base id absent from
					// selections, and checkedData mapping the ref id to Boolean.TRUE. When this
					// test fails, no pair is recorded but the walk still descends into both
					// elements at the recursive call below.
					if (!bmIds.containsKey(namee_) &&
							!selections.containsKey(namee) &&
							isFlagSet(namee_, checkedData)) {
						// For ER attributes, a relationship reference on one side only is a
						// mismatch when the other side has a sub-type foreign key inverse.
						// References to two relationships must be equivalent by id.
						if (bmElement instanceof ERAttribute && em_element instanceof ERAttribute) {
							ERAttribute mine = (ERAttribute )bmElement;
							ERAttribute yours = (ERAttribute )em_element;
							ERRelationship mineRel = mine.getReferencedRelationship();
							ERRelationship yourRel = yours.getReferencedRelationship();

							if ((mineRel != null && yourRel == null &&
									yours.getSubTypeForeignKeyInv() != null) ||
									(mineRel == null && yourRel != null &&
											mine.getSubTypeForeignKeyInv() != null) ||
											(mineRel != null && yourRel != null && !isEquivalent(mineRel, yourRel)) ) {
								continue;
							}

							// When both attributes reference primary keys with different ids, a
							// same-named key makes them an uncertain candidate. Either way they
							// are not paired now and their children are not visited.
							ERAttribute mineKey = mine.getReferencedPrimaryKey();
							ERAttribute yourKey = yours.getReferencedPrimaryKey();
							if (mineKey != null && yourKey != null && !isEquivalent(mineKey, yourKey)) {
								if (mineKey.getNameString().equals(yourKey.getNameString())) {
									ElementPairConflict mc = new ElementPairConflict(bmElement, em_element, true);
									uncertainlycandidates.add(mc);
								}
								continue;
							}

						} else if (bmElement instanceof UOperation && em_element instanceof UOperation) {
							// Operations must have the same number of return parameters and of
							// ordinary parameters before their types are compared position by
							// position.
							List myReturns = returnParametersOf((UOperation )bmElement);
							List yourReturns = returnParametersOf((UOperation )em_element);
							List myParams = parametersWithoutReturn((UOperation )bmElement);
							List yourParams = parametersWithoutReturn((UOperation )em_element);
							if (myReturns.size() != yourReturns.size() ||
									myParams.size() != yourParams.size()) {
								continue;
							}
							// Example: f(Order) against f(Order), where the two Order classes
							// carry different ids, fails the id check but passes the name check.
							// It waits in the candidate list until filterRedundantPairs sees
							// whether the two Order classes were paired.
							if (!parameterTypesEqual(myReturns, yourReturns) || !parameterTypesEqual(myParams, yourParams)) {
								// same type names under different ids are only candidates
								if (parameterTypeNamesEqual(myReturns, yourReturns) && parameterTypeNamesEqual(myParams, yourParams)) {
									ElementPairConflict mc = new ElementPairConflict(bmElement, em_element, true);
									uncertainlycandidates.add(mc);
								}
								continue;
							}
						} else if (bmElement instanceof UClassifier &&
								em_element instanceof UClassifier &&
								(TaggedValueUtil.isExternalEntity((UClassifier )bmElement)
										!= TaggedValueUtil.isExternalEntity((UClassifier )em_element) ||
								TaggedValueUtil.isDatastore((UClassifier )bmElement)
										!= TaggedValueUtil.isDatastore((UClassifier )em_element))) {
							// Reached when both elements are classifiers but differ in the
							// external-entity or datastore tag. Such classifiers are never paired.
							continue;
						}
						// All checks passed: the pair is recorded and the ref element is marked as
						// taken so later base elements skip it.
						ElementPairConflict mc = new ElementPairConflict(bmElement, em_element, true);
						conflicts.add(mc);
						matched = true;
						checked.add(em_element);
					}
				}
				// Descends into both elements whenever the ids matched or the kind and name filter
				// passed, including pairs refused by the id and selection test. Children of
				// rejected ER attributes and operations are not visited, because those branches
				// continue before reaching this line.
				matchElements(conflicts, bmIds, selections, bmElement, em_element, checkedData, uncertainlycandidates);
				// A matched base element stops scanning the remaining ref children, so each base
				// element gets at most one pair per level.
				if (matched) {
					break;
				}
			}
		}
	}

	/**
	 * Type equality by position for lists of equal size. Two primitives compare by name, and any
	 * other pair compares by id. Example: int with id p1 against int with id p2 is equal, while
	 * Order with id c1 against Order with id c2 is not.
	 */
	private boolean parameterTypesEqual(List my_parms, List your_parms) {
		for (int i = 0; i < my_parms.size(); i++) {
			UParameter mp = (UParameter )my_parms.get(i);
			UParameter yp = (UParameter )your_parms.get(i);
			UClassifier mt = mp.getType();
			UClassifier yt = yp.getType();
			if (mt instanceof UPrimitive && yt instanceof UPrimitive) {
				if (!mt.getNameString().equals(yt.getNameString())) {
					return false;
				}
			} else if (!mt.getId().equals(yt.getId())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Looser check. Both types must agree on being primitive and must have equal names, so int
	 * against a class named int fails, while Order with id c1 against Order with id c2 passes.
	 */
	private boolean parameterTypeNamesEqual(List my_parms, List your_parms) {
		for (int i = 0; i < my_parms.size(); i++) {
			UParameter mp = (UParameter )my_parms.get(i);
			UParameter yp = (UParameter )your_parms.get(i);
			UClassifier mt = mp.getType();
			UClassifier yt = yp.getType();
			if ((mt instanceof UPrimitive && !(yt instanceof UPrimitive)) ||
					(!(mt instanceof UPrimitive) && yt instanceof UPrimitive)) {
				return false;
			}
			if (!mt.getNameString().equals(yt.getNameString())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Missing or non-Boolean entries count as false, so an id absent from checkedData is never
	 * paired.
	 */
	private boolean isFlagSet(String his_id, HashMap checkedData) {
		Object obj = checkedData.get(his_id);
		return obj instanceof Boolean ? ((Boolean )obj).booleanValue() : false;
	}

	/**
	 * Names must be equal first. Then the kinds must be compatible: a model matches any package
	 * except a subsystem; a subsystem matches packages and classifiers; a component matches only a
	 * component; any other classifier matches classifiers and subsystems. Diagrams need the same
	 * getDiagramType, and structural features other than association ends match each other, as do
	 * operations and ER indexes. Any other combination gives false.
	 */
	private boolean sameKindAndName(UModelElement element1, UModelElement element2) {
		if (!element1.getNameString().equals(element2.getNameString())) {
			return false;
		}
		boolean matched = false;
		if (element1 instanceof UPackage) {
			if (element1 instanceof UModel) {
				matched = (element2 instanceof UPackage) &&
				!(element2 instanceof USubsystem);
			} else if (element1 instanceof USubsystem) {
				matched = element2 instanceof UPackage || element2 instanceof UClassifier;
			} else {
				matched = element2 instanceof UPackage;
			}
		} else if (element1 instanceof UClassifier) {
			// A component on exactly one side rules the pair out before the general classifier
			// check below.
			if (element1 instanceof UComponent) {
				if (!(element2 instanceof UComponent)) {
					return false;
				}
			} else if (element2 instanceof UComponent) {
				return false;
			}
			if (element2 instanceof UClassifier) {
				matched = true;
			} else if (element2 instanceof USubsystem) {
				matched = true;
			}
		} else if (element1 instanceof UDiagram) {
			if (element2 instanceof UDiagram) {
				matched = ((UDiagram )element1).getDiagramType()
				    .equals(((UDiagram )element2).getDiagramType());
			}
		} else if (element1 instanceof UStructuralFeature &&
				!(element1 instanceof UAssociationEnd)) {
			if (element2 instanceof UStructuralFeature &&
					!(element2 instanceof UAssociationEnd)) {
				matched = true;
			}
		} else if (element1 instanceof UOperation &&
				element2 instanceof UOperation) {
			matched = true;
		} else if (element1 instanceof ERIndex && element2 instanceof ERIndex) {
			matched = true;
		}
		return matched;
	}

	/**
	 * Only packages and classifiers are expanded. For an ER entity its indexes come first, then
	 * every owned element that isMatchable accepts; any other root yields an empty list, which
	 * ends the recursion in matchElements.
	 */
	private List collectMatchableChildren(UModelElement root) {
		List elements = new ArrayList();
		if (root instanceof UPackage || root instanceof UClassifier) {
			if (root instanceof EREntity) {
				EREntity entity = (EREntity )root;
				elements.addAll(entity.getERIndexes());
			}
			List children = ((UNamespace )root).getAllOwnedElements();
			for (Iterator iter = children.iterator(); iter.hasNext(); ) {
				Object obj = iter.next();
				if (obj instanceof UModelElement && isMatchable((UModelElement )obj)) {
					elements.add(obj);
				}
			}
		}
		return elements;
	}

	/**
	 * Because && binds tighter than ||, four kinds pass. These are packages; classifiers that are
	 * not template parameters, classifier-in-state, classifier roles, data types or signals;
	 * diagrams other than state chart, interaction and matrix diagrams; and structural features
	 * other than ports and association ends, together with operations.
	 */
	protected boolean isMatchable(UModelElement elem) {
		if (elem instanceof UPackage ||
				elem instanceof UClassifier &&
				((UClassifier )elem).getOwningParameter() == null && //template param
				!(elem instanceof UClassifierInState) &&
				!(elem instanceof UClassifierRole) &&
				!(elem instanceof UDataType) &&
				!(elem instanceof USignal) ||
				elem instanceof UDiagram &&
				!(elem instanceof UStateChartDiagram) &&
				!(elem instanceof UInteractionDiagram) &&
				!(elem instanceof UMatrixDiagram) ||
				elem instanceof UStructuralFeature &&
				!(elem instanceof UPort) &&
				!(elem instanceof UAssociationEnd) ||
				elem instanceof UOperation) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares the two models and collects every kind of conflict between them.
	 */
	@Override
	public List detectConflicts(EntityRoot baseModel, EntityRoot refModel, HashMap selections, HashMap ids, HashMap checkedData, HashMap selectedElementMap, boolean allDiagram) {
		// Each pass adds its own conflict classes to one list. Several passes take the element
		// pair list so that they can treat paired elements as equal even though their ids differ.
		List conflicts = new ArrayList();
		// Must run first, since the element pairs it returns are read by most later passes.
		List elementConflicts = collectElementConflicts(baseModel, refModel, selections, ids, selectedElementMap);
		conflictLog.log("SameNameDifferenIDConflict");
		// Runs before the rename and attribute passes. It rewrites ids of ref relationships and
		// their ends, along with the matching entries of ids and selectedElementMap, so those
		// passes find them under their new ids.
		collectRelationshipMatches(selections, ids, refModel, selectedElementMap, elementConflicts);
		conflicts.addAll(collectRenamedElements(selections, refModel, selectedElementMap));
		conflictLog.log("NameConflict");
		conflicts.addAll(collectModelConflicts(selections, refModel, selectedElementMap, elementConflicts));
		conflictLog.log("AttributeConflict");
		conflicts.addAll(collectAttributeConflicts(baseModel, refModel, selectedElementMap, ids, elementConflicts));
		conflictLog.log("NamespaceConflict");
		conflicts.addAll(collectPresentationConflicts(baseModel, refModel, checkedData, selectedElementMap, ids, elementConflicts));
		conflictLog.log("OnlyExistInBaseConflict");
		conflicts.addAll(collectReverseConflicts(baseModel, refModel, checkedData, selectedElementMap, selections, elementConflicts));
		conflictLog.log("OnlyExistInRefConflict");
		// Added after the only-in passes, which used the same list to leave paired elements out of
		// their results.
		conflicts.addAll(elementConflicts);
		conflicts.addAll(collectRelationshipConflicts(selections, refModel, selectedElementMap, elementConflicts));
		conflictLog.log("DifferentRelationsConflict");
		conflicts.addAll(collectDiagramConflicts(baseModel, refModel, selectedElementMap, allDiagram, elementConflicts));
		conflictLog.log("SameIdDiagramsConflict");

		return conflicts;
	}

	// gives ER relationships that connect already paired entities the id of their counterpart
	private List collectRelationshipMatches(HashMap oldIDs, HashMap newIDs, EntityRoot newRoot, HashMap selectedElements, List conflicts) {
		// Ref relationships whose id is already a key of oldIDs are skipped. For each other one,
		// both entities are mapped to the base side, and the old parent's relationship ends are
		// scanned for an unclaimed relationship of the same type.
		Set pairedIDs = collectKnownRelationshipIds(oldIDs, newRoot, conflicts);
		List elementConflicts = new ArrayList();
		Iterator it = newRoot.entityIterator();
		while (it.hasNext()) {
			Object newElem = it.next();
			if (!(newElem instanceof ERRelationship)) continue;
			ERRelationship newRelation = (ERRelationship) newElem;
			if (pairedIDs.contains(newRelation.getId())) continue;
			EREntity newParent = newRelation.getParent();
			EREntity newChild = newRelation.getChild();
			// Both ends need a counterpart, found by id or through an element pair conflict, or
			// the relationship keeps its id.
			EREntity oldParent = (EREntity) resolveCounterpart(newParent, oldIDs, conflicts);
			if (oldParent == null) continue;
			EREntity oldChild = (EREntity) resolveCounterpart(newChild, oldIDs, conflicts);
			if (oldChild == null) continue;
			// The relationship type string must be equal on both sides before the ends are
			// compared.
			String newKind = ((SimpleERRelationship) SimpleUmlUtil.getSimpleUml(newRelation)).getType();
			Iterator ends = oldParent.getAssociationEnds().iterator();
			while (ends.hasNext()) {
				Object endObj = ends.next();
				if (!(endObj instanceof ERRelationshipEnd)) continue;
				ERRelationshipEnd oldEnd = (ERRelationshipEnd) endObj;
				ERRelationship oldRel = (ERRelationship) oldEnd.getAssociation();
				if (pairedIDs.contains(oldRel.getId())) continue;
				String oldKind = ((SimpleERRelationship) SimpleUmlUtil.getSimpleUml(oldRel)).getType();
				if (!oldKind.equals(newKind)) continue;
				UAssociationEnd oldOpposite = SimpleAssociationEnd.getOppositeAssociationEnd(oldEnd);
				boolean matched = false;
				// For identifying and non-identifying relationships the old one must join the same
				// parent and child. For other types it is enough that the opposite end of the old
				// parent's end is typed by the old child.
				if (oldKind.equals("Identifying") || oldKind.equals("Non-identifying")) {
					matched = oldRel.getParent() == oldParent && oldRel.getChild() == oldChild;
				} else {
					matched = oldOpposite.getType() == oldChild;
				}
				if (matched) {
					// The relationship and both its ends take the old ids. The parent end is
					// paired with oldEnd, which belongs to the old parent, and the child end with
					// its opposite.
					transferId(oldIDs, newIDs, selectedElements, newRelation, oldRel);
					transferId(oldIDs, newIDs, selectedElements, newRelation.getParentRelationshipEnd(), oldEnd);
					transferId(oldIDs, newIDs, selectedElements, newRelation.getChildRelationshipEnd(), oldOpposite);
					// Claims the old relationship so no later ref relationship can take the same
					// id.
					pairedIDs.add(oldRel.getId());
					break;
				}

			}
		}
		return elementConflicts;
	}

	/**
	 * Moves newElem onto oldElem's id, carrying along any values of newIDs and selectedElements
	 * that were keyed by the old value of newElem's id. Example: with new id n1 and old id o1,
	 * newIDs {n1=x} becomes {o1=x} and newElem's id becomes o1.
	 */
	protected void transferId(HashMap oldIDs, HashMap newIDs,
			HashMap selectedElements, UElement newElem, UElement oldElem) {
		String oldAppId = oldElem.getId();
		String newId = newElem.getId();
		if (newIDs.containsKey(newId)) {
			newIDs.put(oldAppId, newIDs.get(newId));
			newIDs.remove(newId);
		}
		if (selectedElements.containsKey(newId)) {
			selectedElements.put(oldAppId, selectedElements.get(newId));
			selectedElements.remove(newId);
		}
		// The id is changed last, because the map updates above look entries up by the new id.
		newElem.setId(oldAppId);
	}

	/**
	 * Collects the ids of ref relationships that are already keys of oldIDs;
	 * collectRelationshipMatches leaves these out.
	 */
	private Set collectKnownRelationshipIds(HashMap oldIDs, EntityRoot newRoot, List conflicts) {
		Set knownIds = new HashSet();
		Iterator it = newRoot.entityIterator();
		while (it.hasNext()) {
			Object newElem = it.next();
			if (!(newElem instanceof ERRelationship)) continue;
			ERRelationship newRelation = (ERRelationship) newElem;
			if (oldIDs.containsKey(newRelation.getId())) {
				knownIds.add(newRelation.getId());
			}
		}
		return knownIds;
	}

	/**
	 * Compares diagrams of the kinds the general passes leave out. Each base diagram of such a
	 * kind that has a ref counterpart yields one DiagramConflict.
	 */
	private List collectDiagramConflicts(EntityRoot baseModel, EntityRoot refModel, HashMap selectedElementMap,
			boolean allDiagram, List elementConflicts)
	{
		List list = new ArrayList();
		for (Iterator iter = baseModel.entityIterator(); iter.hasNext(); ) {
			Object item = iter.next();
			// The condition keeps only diagrams that isVisibleDiagram rejects, namely interaction,
			// state chart, mind map and matrix diagrams.
			if (!(item instanceof UDiagram) ||
					isVisibleDiagram((UDiagram )item)) {
				continue;
			}
			UDiagram baseDgm = (UDiagram )item;
			UDiagram newDgm = (UDiagram )findCounterpart(item, refModel.entityIterator());
			if (newDgm == null) {
				continue;
			}
			MergeConflict c = new DiagramConflict(baseDgm, newDgm, true, allDiagram);
			// A conflict whose ref diagram is unselected, or whose owners correspond and whose
			// attributes are equal under allDiagram, is shown but not applied.
			if (!isSelectedFor(newDgm, selectedElementMap) ||
					diagramParentsMatch(baseDgm, newDgm, allDiagram, elementConflicts)) {
				c.setApplied(false);
				c.setVisible(true);
			}
			list.add(c);
		}
		return list;
	}

	/**
	 * Returns true only in allDiagram mode, when the owners of the two diagrams are equivalent by
	 * id or paired, and the ref diagram's attributes equal the base diagram's.
	 */
	private boolean diagramParentsMatch(UDiagram baseDgm, UDiagram newDgm, boolean allDiagram, List elementConflicts) {
		SimpleDiagram mySim = (SimpleDiagram )SimpleUmlUtil.getSimpleUml(baseDgm);
		SimpleDiagram yourSim = (SimpleDiagram )SimpleUmlUtil.getSimpleUml(newDgm);
		UModelElement myOwner = mySim.getParent();
		UModelElement yourOwner = yourSim.getParent();
		if (allDiagram &&
				isReferencedByChange(myOwner, yourOwner, elementConflicts) &&
				newDgm.attributesEqual(baseDgm)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Walks the ref model and looks up each relationship-like object in the base model through
	 * bm_selection. A counterpart whose ends differ yields a RelationConflict, which is shown but
	 * not applied when the ref object is unselected.
	 */
	protected List collectRelationshipConflicts(HashMap bm_selection, EntityRoot refModel, HashMap selectedElementMap, List elementConflicts) {
		List list = new ArrayList();
		for (Iterator iter = refModel.entityIterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			// Association roles are skipped unless they are also connectors.
			if (obj instanceof UAssociationRole && !(obj instanceof UConnector)) {
				continue;
			}
			// Generalizations whose subtype is bound to a template parameter are left out.
			if (obj instanceof UGeneralization) {
				Object sub = ((UGeneralization )obj).getSubtype();
				if (sub instanceof UParameterableElement &&
						((UParameterableElement )sub).getOwningParameter() != null) {
					continue;
				}
			}
			// Only relationships, links, note anchors and containment presentations go on; the
			// empty branch just lets them through.
			if (obj instanceof URelationship ||
					obj instanceof ULink ||
					obj instanceof INoteAnchorPresentation ||
					obj instanceof IContainmentPresentation) {
			} else  {
				continue;
			}

			Object existing = findCounterpart(obj, bm_selection);

			// A relation that exists on both sides but joins different ends becomes a conflict
			// with the base object on the left and the ref object on the right.
			if (existing != null && !relationshipsEquivalent(obj, existing, elementConflicts)) {
				JP.co.obnevio.caddies.jomt.jview.MergeConflict mc = new RelationConflict(existing, obj, true);
				if (!isSelectedFor(obj, selectedElementMap)) {
					mc.setVisible(true);
					mc.setApplied(false);
				}
				list.add(mc);
			}
		}
		return list;
	}

	/**
	 * Decides by kind whether two relationships join the same ends. ER relationships accept ends
	 * that are equivalent or paired. Links accept either end order. Note anchors, containments and
	 * template bindings compare their presentations or elements with isEquivalent. Any other
	 * combination counts as different.
	 */
	private boolean relationshipsEquivalent(Object obj1, Object obj2, List elementConflicts) {
		boolean identical = false;
		if (obj1 instanceof UAssociation && obj2 instanceof UAssociation) {
			UAssociation us1 = (UAssociation )obj1;
			UAssociation us2 = (UAssociation )obj2;
			// Association ends are read at positions 0 and 1, and endTarget uses the role for
			// connector ends and the type for the others.
			UModelElement us1_ue1 = endTarget(us1.getConnection(0));
			UModelElement us1_ue2 = endTarget(us1.getConnection(1));
			UModelElement us2_ue1 = endTarget(us2.getConnection(0));
			UModelElement us2_ue2 = endTarget(us2.getConnection(1));
			// ER relationships also accept ends joined by an element pair, so a relationship
			// between paired entities is not reported.
			if (obj1 instanceof ERRelationship && obj2 instanceof ERRelationship) {
				if (isReferencedByChange(us1_ue1, us2_ue1, elementConflicts) && isReferencedByChange(us1_ue2, us2_ue2, elementConflicts)) {
					identical = true;
				}
			} else if (us1_ue1.equivalentByID(us2_ue1) && us1_ue2.equivalentByID(us2_ue2)) {
				identical = true;
			}
		} else if (obj1 instanceof UDependency && obj2 instanceof UDependency) {
			UDependency us1 = (UDependency )obj1;
			UDependency us2 = (UDependency )obj2;
			// Only the first client and the first supplier of each dependency are compared.
			UModelElement us1_ue1 = (UModelElement )us1.getClient().get(0);
			UModelElement us2_ue1 = (UModelElement )us2.getClient().get(0);
			UModelElement us1_ue2 = (UModelElement )us1.getSupplier().get(0);
			UModelElement us2_ue2 = (UModelElement )us2.getSupplier().get(0);
			if (us1_ue1.equivalentByID(us2_ue1) && us1_ue2.equivalentByID(us2_ue2)) {
				identical = true;
			}
		} else if (obj1 instanceof UGeneralization && obj2 instanceof UGeneralization) {
			UGeneralization us1 = (UGeneralization )obj1;
			UGeneralization us2 = (UGeneralization )obj2;
			if (us1.getSupertype().equivalentByID(us2.getSupertype()) && us1.getSubtype().equivalentByID(us2.getSubtype())) {
				identical = true;
			}
		} else if (obj1 instanceof UExtend && obj2 instanceof UExtend) {
			UExtend us1 = (UExtend )obj1;
			UExtend us2 = (UExtend )obj2;
			if (us1.getBase().equivalentByID(us2.getBase()) && us1.getExtension().equivalentByID(us2.getExtension())) {
				identical = true;
			}
		} else if (obj1 instanceof UInclude && obj2 instanceof UInclude) {
			UInclude us1 = (UInclude )obj1;
			UInclude us2 = (UInclude )obj2;
			if (us1.getBase().equivalentByID(us2.getBase()) && us1.getAddition().equivalentByID(us2.getAddition())) {
				identical = true;
			}
		} else if (obj1 instanceof ULink && obj2 instanceof ULink) {
			ULink us1 = (ULink )obj1;
			ULink us2 = (ULink )obj2;
			UInstance us1_ue1 = us1.getConnection(0).getInstance();
			UInstance us1_ue2 = us1.getConnection(1).getInstance();
			UInstance us2_ue1 = us2.getConnection(0).getInstance();
			UInstance us2_ue2 = us2.getConnection(1).getInstance();
			// Links count as equal with their instances in either order.
			if ((us1_ue1.equivalentByID(us2_ue1) && us1_ue2.equivalentByID(us2_ue2)) ||
					(us1_ue1.equivalentByID(us2_ue2) && us1_ue2.equivalentByID(us2_ue1))) {
				identical = true;
			}
		} else if (obj1 instanceof INoteAnchorPresentation && obj2 instanceof INoteAnchorPresentation){
			INoteAnchorPresentation us1 = (INoteAnchorPresentation)obj1;
			INoteAnchorPresentation us2 = (INoteAnchorPresentation)obj2;
			// Note anchors match when both the note and its target presentation are equivalent.
			if(isEquivalent(us1.getNotePresentation(), us2.getNotePresentation()) &&
					isEquivalent(us1.getTargetPresentation(), us2.getTargetPresentation()))
				return true;

		} else if (obj1 instanceof IContainmentPresentation && obj2 instanceof IContainmentPresentation) {
			IContainmentPresentation us1 = (IContainmentPresentation)obj1;
			IContainmentPresentation us2 = (IContainmentPresentation)obj2;
			if(isEquivalent(us1.getParentPresentation(), us2.getParentPresentation()) &&
					isEquivalent(us1.getChildPresentation(), us2.getChildPresentation()))
				return true;
		} else if (obj1 instanceof UTemplateBinding && obj2 instanceof UTemplateBinding) {
			UTemplateBinding us1 = (UTemplateBinding )obj1;
			UTemplateBinding us2 = (UTemplateBinding )obj2;
			if (isEquivalent(us1.getSignature().getTemplate(), us2.getSignature().getTemplate()) &&
					isEquivalent(us1.getBoundElement(), us2.getBoundElement())) {
				return true;
			}
		}
		return identical;
	}

	/**
	 * Connector ends resolve to their role, other association ends to their type.
	 */
	private UModelElement endTarget(UAssociationEnd end) {
		UModelElement ce = end instanceof UConnectorEnd ? (UModelElement )((UConnectorEnd )end).getRole()
				: end.getType();
		return ce;
	}

	/**
	 * Collects ref elements whose base counterpart, found through selectedElements, has a
	 * different name. Model elements are reported only when selected; the model root, constraints,
	 * stereotypes and unmergeable elements are left out.
	 */
	private List collectRenamedElements(HashMap selectedElements, EntityRoot refModel, HashMap selectedElementMap) {
		List list = new ArrayList();
		for (Iterator iter = refModel.entityIterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			if (obj instanceof UModelElement && isMergeable(obj) && obj != ERModelManager.getModel(refModel) &&
					!(obj instanceof UConstraint) && !(obj instanceof UStereotype)) {
				UModelElement element = (UModelElement )obj;
				UModelElement existing = (UModelElement )findCounterpart(element, selectedElements);
				if (existing != null && !element.getNameString().equals(existing.getNameString())) {
					if (isSelectedFor(element, selectedElementMap)) {
						list.add(new NameConflict(existing, element));
					}
				}
			} else if (obj instanceof ITextPresentation) {
				// Text presentations on visible diagrams are compared by their text and are
				// reported regardless of selection.
				ITextPresentation textPresentation = (ITextPresentation )obj;
				if (isOnHiddenDiagram(textPresentation)) {
					continue;
				}
				ITextPresentation existingPresentation =
					(ITextPresentation )findCounterpart(textPresentation, selectedElements);
				if (existingPresentation != null &&
						!textPresentation.getText().equals(existingPresentation.getText())) {
					list.add(new NameConflict(existingPresentation, textPresentation));
				}
			}
		}
		return list;
	}

	/**
	 * Despite its name, yields NamespaceConflicts. For each mergeable base element with a ref
	 * counterpart, the namespace ownerships of the two are compared, and a difference that the
	 * element pairs do not explain is reported.
	 */
	private List collectAttributeConflicts(EntityRoot baseModel, EntityRoot refModel, HashMap selectedElementMap,
			HashMap selections, List elementConflicts)
	{
		List list = new ArrayList();
		for (Iterator iter = baseModel.entityIterator(); iter.hasNext(); ) {
			Object item = iter.next();
			if (!(item instanceof UModelElement) ||
					!isMergeable(item)) {
				continue;
			}

			UModelElement myentry = (UModelElement )item;
			UModelElement yourentry = (UModelElement )findCounterpart(myentry, selections);
			// Counterparts on hidden-kind diagrams are handled by collectDiagramConflicts instead.
			if (yourentry == null || yourentry instanceof UDiagram &&
					!isVisibleDiagram((UDiagram )yourentry)) {
				continue;
			}
			boolean applied = isSelectedFor(yourentry, selectedElementMap);
			// Parameters, dependencies, generalizations, includes, extends and plain associations
			// do not get namespace conflicts.
			if (yourentry instanceof UParameter ||
					yourentry instanceof UDependency ||
					yourentry instanceof UGeneralization ||
					yourentry instanceof UInclude ||
					yourentry instanceof UExtend ||
					(yourentry instanceof UAssociation &&
							!(yourentry instanceof UAssociationClass) &&
							!(yourentry instanceof UAssociationEnd) &&
							!(item instanceof UConstraint) && !(yourentry instanceof UStereotype))) {
				continue;
			}
			UElementOwnership owner1 = myentry.getNamespaceOwnership();
			UElementOwnership owner2 = yourentry.getNamespaceOwnership();
			// Ownerships equivalent by id mean the element did not move.
			if (isEquivalent(owner1, owner2)) {
				continue;
			}
			// When the two namespaces were paired with each other, the paired namespaces count as
			// the same one and no move is reported.
			if (owner1 != null && isPairedIn(owner1.getNamespace(), owner2.getNamespace(), elementConflicts)) {
				continue;
			}

			// The base ownership goes on the left and the ref ownership on the right; unselected
			// conflicts are shown but not applied.
			MergeConflict mc = new NamespaceConflict(owner1, owner2);
			if (!applied) {
				mc.setApplied(false);
				mc.setVisible(true);
			}
			list.add(mc);
		}
		return list;
	}

	/**
	 * True only when some conflict has element1 on the left and element2 on the right by identity;
	 * the reverse order does not count.
	 */
	private boolean isPairedIn(UModelElement element1, UModelElement element2, List elementConflicts) {
		if (element1 == null || element2 == null || elementConflicts == null) {
			return false;
		}
		// Different runtime classes never count as paired, even if a conflict links them.
		if (!element1.getClass().equals(element2.getClass())) {
			return false;
		}
		for (Iterator iter = elementConflicts.iterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			if (obj instanceof JP.co.obnevio.caddies.jomt.jview.MergeConflict) {
				JP.co.obnevio.caddies.jomt.jview.MergeConflict mc = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )obj;
				if (mc.getLeft() == element1 && mc.getRight() == element2) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Despite its name, yields AttributeConflicts between ref elements and their base
	 * counterparts. The model root is compared by profile, font and profile tagged values. Other
	 * mergeable elements and presentations on visible diagrams are compared with attributesEqual.
	 */
	private List collectModelConflicts(HashMap selections, EntityRoot refModel, HashMap selectedElementMap,
			List elementConflicts)
	{
		List list = new ArrayList();
		for (Iterator iter = refModel.entityIterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			if (obj instanceof UDiagram && !isVisibleDiagram((UDiagram )obj)) {
				continue;
			} else if (obj == ERModelManager.getModel(refModel)) {
				UModel myModel = (UModel )findCounterpart(obj, selections);
				if (!profilesMatch(myModel, (UModel )obj) || !sameFont(myModel, (UModel )obj) ||
						!taggedValuesEqual(myModel, (UModel )obj)) {
					list.add(new AttributeConflict(myModel, obj));
				}
			} else if (obj instanceof UElement && isMergeable(obj) &&
					!(obj instanceof UElementOwnership) &&
					!(obj instanceof UConstraint) &&
					!(obj instanceof UStereotype) &&
					!(obj instanceof UParameter)) {

				UElement elem = (UElement )obj;
				// Comments presented on a hidden-kind diagram are left out here as in the other
				// passes.
				if (isOrphanComment(elem)) continue;
				UElement selectedCounterpart = (UElement )findCounterpart(elem, selections);
				// Only selected elements whose attributes differ are reported.
				if (selectedCounterpart != null && !isSameOrEquivalent(elem, selectedCounterpart)) {
					if (isSelectedFor(elem, selectedElementMap)) {
						AttributeConflict mc = new AttributeConflict(selectedCounterpart, elem);
						// Matrix-access dependencies get a conflict that is reported but not
						// applied.
						if (isAutoDependency(selectedCounterpart) || isAutoDependency(elem)) {
							mc.setApplied(false);
						}
						list.add(mc);
					}
				}
			} else if (obj instanceof UPresentation) {
				// Presentations on hidden-kind diagrams are skipped; the others compare their
				// attributes with the base counterpart's.
				UPresentation pres = (UPresentation )obj;
				if (isOnHiddenDiagram(pres)) {
					continue;
				}
				{
					Object xPres = findCounterpart(pres, selections);
					if (xPres != null && !(xPres instanceof UPresentation)) {
						logger.warn("ng");
					}
				}
				UPresentation selectedCounterpart = (UPresentation )findCounterpart(pres, selections);
				if (selectedCounterpart != null && !selectedCounterpart.attributesEqual(pres)) {
					if (isSelectedFor(pres, selectedElementMap)) {
						AttributeConflict mc = new AttributeConflict(selectedCounterpart, pres);
						list.add(mc);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Compares only tags whose name starts with the profile prefix. The counts must match, and
	 * every such tag of m1 must exist in m2 under the same name with an equal value. Example: m1
	 * has two profile tags and m2 has the same two, but one value differs, so the result is false.
	 */
	private boolean taggedValuesEqual(UModel m1, UModel m2) {
		List p1 = profileTaggedValues(m1);
		List p2 = profileTaggedValues(m2);
		if (p1.size() != p2.size()) {
			return false;
		}
		for (Iterator iter = p1.iterator(); iter.hasNext(); ) {
			UTaggedValue v1 = (UTaggedValue )iter.next();
			// Looks the tag up in m2 by the name taken from m1.
			UTaggedValue v2 = m2.getTaggedValue(v1.getTag().getName());
			if (v2 == null || !v2.getValue().equals(v1.getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Filters the model's tagged values down to those whose tag name starts with the profile
	 * prefix.
	 */
	private List profileTaggedValues(UModel m) {
		List result = new ArrayList();
		List allTags = m.getTaggedValue();
		for (Iterator iter = allTags.iterator(); iter.hasNext(); ) {
			UTaggedValue tv = (UTaggedValue )iter.next();
			if (tv.getTag().getName().startsWith("jude.profile.")) {
				result.add(tv);
			}
		}
		return result;
	}

	/**
	 * Compares the models' fonts as read by FontUtilities.
	 */
	private boolean sameFont(UModel m1, UModel m2) {
		JFont font1 = FontUtilities.getFont(m1);
		JFont font2 = FontUtilities.getFont(m2);
		return font1.equals(font2);
	}

	/**
	 * Same object, or refMe reports equal attributes to me; a null refMe is unequal unless me is
	 * null too.
	 */
	protected boolean isSameOrEquivalent(UElement me, UElement refMe) {
		if (me == refMe) {
			return true;
		}
		return refMe != null && refMe.attributesEqual(me);
	}

	/**
	 * Two models without profiles match, and one with a profile never matches one without.
	 * Otherwise the stereotype definition counts must be equal and every definition of yourModel
	 * must equal the one myModel holds under the same uuid. Example: three definitions on each
	 * side where one uuid is missing from myModel gives false.
	 */
	private boolean profilesMatch(UModel myModel, UModel yourModel) {
		UMLProfile myProfile = getProfileOf(myModel);
		UMLProfile yourProfile = getProfileOf(yourModel);
		if (myProfile == null && yourProfile == null) {
			return true;
		} else if (myProfile == null || yourProfile == null) {
			return false;
		} else if (myProfile.getAllStereotypeDefinitions().size() != yourProfile.getAllStereotypeDefinitions().size()) {
			return false;
		}
		for (Iterator iter = yourProfile.getAllStereotypeDefinitions().iterator(); iter.hasNext(); ) {
			StereotypeDefinition sd1 = (StereotypeDefinition )iter.next();
			StereotypeDefinition sd0 = myProfile.getStereotypeDefinition(sd1.getUuid());
			if (!sd1.equals(sd0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Collects the elements of the base model that have no counterpart in the reference model.
	 */
	protected List collectPresentationConflicts(EntityRoot baseModel, EntityRoot refModel, HashMap bm_checked_id,
			HashMap selectedElementMap, HashMap selections, List elementConflicts)
	{
		// Each base element without a ref counterpart becomes an OnlyInConflict with the element
		// on the left. Elements already in an element pair are left out, because the pair reports
		// them.
		List list = new ArrayList();
		Collection onlyInNew = collectUnmatchedElements(baseModel, refModel, bm_checked_id, selectedElementMap, selections);
		Set alreadyReported = collectPairedElements(elementConflicts);
		for (Iterator iter = onlyInNew.iterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			if (obj instanceof UElement && alreadyReported.contains(obj)) {
				continue;
			}
			MergeConflict mc = new OnlyInConflict(obj, null);
			// For a presentation the selection check uses its diagram, for a model element the
			// element itself.
			Object diagram = obj instanceof IUPresentation ? ((IUPresentation )obj).getDiagram() : obj;
			// Unselected entries and matrix-access dependencies are shown but not applied.
			if (!isSelectedFor(diagram, bm_checked_id) ||
					isAutoDependency(obj)) {
				mc.setVisible(true);
				mc.setApplied(false);
			}
			list.add(mc);
		}
		return list;
	}

	/**
	 * Gathers both sides of every conflict, skipping nulls, so that the only-in passes can leave
	 * paired elements out.
	 */
	private Set collectPairedElements(List elementConflicts) {
		Set set = new HashSet();
		for (Iterator iter = elementConflicts.iterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			if (obj instanceof JP.co.obnevio.caddies.jomt.jview.MergeConflict) {
				JP.co.obnevio.caddies.jomt.jview.MergeConflict mc = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )obj;
				Object a = mc.getLeft();
				if (a != null) {
					set.add(a);
				}
				a = mc.getRight();
				if (a != null) {
					set.add(a);
				}
			}
		}
		return set;
	}

	/**
	 * Walks the first model and gathers elements whose counterpart lookup in selections finds
	 * nothing. The second model and the two checked-id maps are not consulted.
	 * collectReverseConflicts calls it with the models swapped.
	 */
	private Collection collectUnmatchedElements(EntityRoot baseModel, EntityRoot refModel, HashMap bm_checked_id, HashMap selectedElementMap, HashMap selections) {
		Collection myall = ERModelManager.getElementList(baseModel);
		Collection onlyInNew = new HashSet();
		for (Iterator iter2 = baseModel.entityIterator(); iter2.hasNext(); ) {
			Object obj = iter2.next();
			if (obj instanceof IUPresentation) {
				if (isOnHiddenDiagram((IUPresentation )obj)) {
					continue;
				} else if (obj instanceof IInstancePresentation ||
						obj instanceof ILinkPresentation ||
						obj instanceof INotePresentation ||
						obj instanceof IFramePresentation) {
					continue;
				} else if (onlyInNew.contains(obj)) {
					continue;
				} else if (findCounterpart(obj, selections) == null) {
					onlyInNew.add(obj);
				}
			} else if (obj instanceof UElement && isMergeable(obj) &&
					!(obj instanceof UElementOwnership) &&
					!(obj instanceof UParameter) &&
					!(obj instanceof UConstraint) &&
					!(obj instanceof UStereotype)) {
				// The model root, states known to ERModelManager's element list, comments on
				// hidden-kind diagrams and built-in ER data types are never reported.
				if (ERModelManager.getModel(baseModel) == obj ) {
					continue;
				} else if (obj instanceof UState && myall.contains(obj)) {
					continue;
				} else if (isOrphanComment((UElement )obj)){
					continue;
				} else if (obj instanceof UClassifier &&
						TaggedValueUtil.isErDatatype((UClassifier )obj) &&
						ERUtilities.isBuiltInDataType(((UClassifier )obj).getNameString())) {
					continue;
				} else if (onlyInNew.contains(obj)) {
					continue;
				} else if (findCounterpart(obj, selections) == null) {
					onlyInNew.add(obj);
				}
			}
		}
		return onlyInNew;
	}

	/**
	 * True for a comment whose first presentation lies on a hidden-kind diagram. A comment without
	 * presentations is not treated as one.
	 */
	private boolean isOrphanComment(UElement elem) {
		if (elem instanceof UComment) {
			UModelElement mElem = (UModelElement )elem;
			List pres = mElem.getPresentations();
			if (pres == null || pres.isEmpty()) {
				return false;
			}
			return isOnHiddenDiagram((IUPresentation )pres.get(0));
		} else {
			return false;
		}
	}

	/**
	 * A presentation without a diagram counts as hidden too, because isVisibleDiagram rejects
	 * null.
	 */
	private boolean isOnHiddenDiagram(IUPresentation pres) {
		UDiagram dgm = pres.getDiagram();
		return !isVisibleDiagram(dgm);
	}

	/**
	 * Interaction, state chart, mind map and matrix diagrams count as hidden, as does null. Most
	 * passes skip them, and collectDiagramConflicts handles them on its own.
	 */
	protected boolean isVisibleDiagram(UDiagram dgm) {
		if (dgm == null || dgm instanceof UInteractionDiagram ||
				dgm instanceof UStateChartDiagram || dgm instanceof UMindMapDiagram || dgm instanceof UMatrixDiagram) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Tells whether a base entry lies in one of the selected packages. It first checks the entry
	 * directly; failing that, it climbs the base ownership chain to the nearest owner that has a
	 * counterpart in ids and checks that counterpart on the ref side.
	 */
	private boolean isInSelectedPackage(EntityRoot baseModel, EntityRoot refModel, List packages1, List packages2,
			HashMap ids, List packageIds, UElement baseEntry) {
		boolean merge = isInPackages(baseEntry, packageIds, baseModel, packages1);
		if (!merge) {
			// walk up until an owner with a counterpart is found
			UElement baseParent = baseEntry instanceof UDiagram ? baseEntry : baseEntry.getXMINamespace();
			// A diagram starts the climb at itself, any other element at its XMI namespace.
			UElement refParent = (UElement )findCounterpart(baseParent, ids);
			// Stops at the first owner with a counterpart, or after the top of the chain, leaving
			// refParent null.
			while (baseParent != null && refParent == null) {
				baseParent = baseParent.getXMINamespace();
				refParent = (UElement )findCounterpart(baseParent, ids);
			}
			if (refParent == null) {
				merge = false;
			} else {
				// A ref package counts only by its own id in packageIds; any other counterpart is
				// checked through its owner packages.
				if (refParent instanceof UPackage) {
					merge = packageIds.contains(refParent.getId());
				} else {
					merge = isInPackages(refParent, packageIds, refModel, packages2);
				}
			}
		}
		return merge;
	}

	/**
	 * Rejects kinds that are not merged on their own, such as parameters, tagged values, actions,
	 * state machine and collaboration parts, plain instances, template signatures and template
	 * parameters. A generalization is mergeable exactly when its subtype is. Anything not named
	 * here is mergeable.
	 */
	protected boolean isMergeable(Object elem) {
		if (elem instanceof UParameter ||
				elem instanceof UTaggedValue ||
				elem instanceof UAction ||
				elem instanceof UClassifierInState ||
				elem instanceof UGuard ||
				elem instanceof UEvent ||
				elem instanceof UArgument ||
				elem instanceof UClassifierRole ||
				elem instanceof UMessage ||
				elem instanceof ERRelationshipEnd ||
				elem instanceof UAssociationRole &&
				!(elem instanceof UConnector) ||
				elem instanceof UAssociationEndRole &&
				!(elem instanceof UConnectorEnd) ||
				elem instanceof UCollaboration ||
				elem instanceof UStateVertex ||
				elem instanceof UStateMachine ||
				elem instanceof UPartition ||
				elem instanceof UAttributeLink ||
				elem instanceof UInstance &&
				!(elem instanceof UObject) &&
				!(elem instanceof UComponentInstance) &&
				!(elem instanceof UNodeInstance) ||
				elem instanceof UTransition ||
				elem instanceof UInteraction ||
				elem instanceof UInteractionFragment ||
				elem instanceof UTemplateSignature  ||
				elem instanceof UTemplateParameter) {
			return false;
		} else if (elem instanceof UModel) {
			// Only nested models are mergeable; the model root has no namespace.
			return ((UModel )elem).getNamespace() != null;
		} else if (elem instanceof UClassifier &&
				((UClassifier )elem).getOwningParameter() != null) { //template param
			return false;
		} else if (elem instanceof UGeneralization) {
			// Follows the subtype, so a generalization whose subtype is a template parameter
			// classifier is rejected too.
			Object sub = ((UGeneralization )elem).getSubtype();
			return isMergeable(sub);
		}
		return true;
	}

	/**
	 * Mirror of collectPresentationConflicts. Ref elements without a base counterpart become
	 * reversed OnlyInConflicts with the element on the right, and elements already paired are left
	 * out.
	 */
	private List collectReverseConflicts(EntityRoot baseModel, EntityRoot refModel, HashMap bmIds, HashMap selectedElementMap, HashMap selections, List elementConflicts) {
		List list = new ArrayList();
		Collection onlyInRef = collectUnmatchedElements(refModel, baseModel, selectedElementMap, bmIds, selections);
		Set alreadyReported = collectPairedElements(elementConflicts);
		for (Iterator iter = onlyInRef.iterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			if (obj instanceof UElement && alreadyReported.contains(obj)) {
				continue;
			}
			// Unselected entries and matrix-access dependencies are marked neither applied nor
			// visible.
			MergeConflict mc = new OnlyInConflict(null, obj, true);
			Object diagram = obj instanceof IUPresentation ? ((IUPresentation )obj).getDiagram() : obj;
			if (!isSelectedFor(diagram, selectedElementMap) ||
					isAutoDependency(obj)) {
				mc.setApplied(false);
				mc.setVisible(false);
			}
			list.add(mc);
		}
		return list;
	}

	/**
	 * True when the two objects are equivalent by id, or when an ElementPairConflict joins them in
	 * either order.
	 */
	@Override
	protected boolean isReferencedByChange(Object obj1, Object obj2, List existingConflicts) {
		if (isEquivalent(obj1, obj2)) {
			return true;
		}
		for (Iterator iter = existingConflicts.iterator(); iter.hasNext(); ) {
			JP.co.obnevio.caddies.jomt.jview.MergeConflict mc = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )iter.next();
			if (mc instanceof ElementPairConflict &&
					((mc.getLeft() == obj1 && mc.getRight() == obj2) ||
							(mc.getLeft() == obj2 && mc.getRight() == obj1))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Elements compare through equivalentById and presentations by their id strings. Any other
	 * objects are equal only when they are the same object, which includes two nulls.
	 */
	@Override
	public boolean isEquivalent(Object obj1, Object obj2) {
		if (obj1 instanceof UElement && obj2 instanceof UElement) {
			return equivalentById((UElement)obj1, (UElement)obj2);
		}
		if (obj1 instanceof IUPresentation && obj2 instanceof IUPresentation) {
			return ((IUPresentation)obj1).getId().equals(((IUPresentation)obj2).getId());
		}
		return obj1 == obj2;
	}

	/**
	 * Delegates to the element's own id comparison; subclasses can replace the rule here.
	 */
	protected boolean equivalentById(UElement element1, UElement element2) {
		return element1.equivalentByID(element2);
	}

	/**
	 * Applies the conflicts as chosen by the user.
	 */
	@Override
	protected List applyConflicts(EntityStore baseStore, EntityRoot refModel, List conflicts) {
		// The returned list only collects what applyPresentationConflict returns. The font is
		// handled before the per-conflict loop, and relationship removals after it.
		List list = new ArrayList();
		if (conflicts == null || conflicts.isEmpty()) return list;
		// Runs once before the loop, so it sees the model pair before any other conflict is
		// applied.
		applyFontChange(conflicts, baseStore, refModel);
		for (Iterator iter = conflicts.iterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			JP.co.obnevio.caddies.jomt.jview.MergeConflict mc = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )obj;
			if (mc instanceof NameConflict) {
				applyTextOrModelDeletion(baseStore, refModel, mc);
			} else if (mc instanceof AttributeConflict) {
				list.addAll(applyPresentationConflict(baseStore, refModel, mc, conflicts));
			} else if (mc instanceof NamespaceConflict) {
				// A namespace move is left out when an opposite-direction only-in conflict names
				// the target namespace.
				if (isRemovalAllowed(conflicts, mc)) {
					applyPackageMerge(baseStore, refModel, mc, conflicts);
				}
			} else if (mc instanceof OnlyInConflict) {
				applyIgnoredConflict(baseStore, refModel, mc, conflicts);
			} else if (mc instanceof DiagramConflict) {
				applyStateOrSequenceConflict(baseStore, refModel, mc, conflicts);
			} else if (mc instanceof IgnoredConflict) {
			} else if (mc instanceof RelationConflict) {
				applyElementMerge(baseStore, refModel, mc, conflicts);
			} else if (mc instanceof ElementPairConflict) {
				applyElementConflict(baseStore, refModel, mc);
			}
		}
		// Runs after every conflict has been applied, so the id maps it builds reflect the merged
		// models.
		applyRelationshipRemovals(baseStore, refModel, conflicts);
		return list;
	}

	/**
	 * Only acts when the two root fonts differ and an AttributeConflict pairs the two root models.
	 * A reversed conflict writes the base font into the ref model with the store pointed at the
	 * ref root; otherwise the ref font goes into the base model. Only the first such conflict is
	 * used.
	 */
	private void applyFontChange(List conflicts, EntityStore baseStore, EntityRoot refRoot) {
		UModel myModel = ERModelManager.getModel(baseStore);
		UModel yourModel1 = ERModelManager.getModel(refRoot);
		JFont font1 = FontUtilities.getFont(myModel);
		JFont font2 = FontUtilities.getFont(yourModel1);
		if (font1.equals(font2)) {
			return;
		}
		for (Iterator iter = conflicts.iterator(); iter.hasNext(); ) {
			MergeConflict mc = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )iter.next();
			if (!(mc instanceof AttributeConflict) ||
					mc.getLeft() != myModel || mc.getRight() != yourModel1) {
				continue;
			}
			// The font comes from the side whose values are kept.
			JFont font = mc.isReverse() ? font1 : font2;
			EntityRoot origRoot = baseStore.getEntityRoot();
			if (mc.isReverse()) {
				baseStore.setEntityRoot(refRoot);
			}
			SetFontCommand cmd = new SetFontCommand();
			cmd.setAllDiagrams(true);
			cmd.setFont(font);
			cmd.setStore(baseStore);
			cmd.setUseTransaction(false);
			CommandManager.getInstance().execute(cmd);
			if (mc.isReverse()) {
				baseStore.setEntityRoot(origRoot);
			}
			break;
		}
	}

	private void applyRelationshipRemovals(EntityStore baseStore, EntityRoot refRoot, List conflicts) {
		// remove relationships that would close an inheritance loop
		HashMap baseModelIds = ERModelManager.createIdMap(baseStore.getEntityRoot());
		// Both maps are built at this point so the loop checks see the models as they are after
		// the other conflicts were applied.
		HashMap refModelIds = ERModelManager.createIdMap(refRoot);
		for (Iterator iter = conflicts.iterator(); iter.hasNext(); ) {
			MergeConflict mc = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )iter.next();
			if (!(mc instanceof RelationConflict) &&
					!(mc instanceof OnlyInConflict)) {
				continue;
			}
			URelationship uRelation;
			boolean pathological = false;
			// The left, or base, relation is checked first; the right one is looked at only when
			// the left is not a removable relation.
			if (isRemovableRelation(mc.getLeft())) {
				uRelation = (URelationship )mc.getLeft();
				pathological = baseStore.isEditable(uRelation) &&
				 isInheritanceLoop(refModelIds, uRelation, conflicts);
				if (pathological) {
					applyDeletion(baseStore, uRelation);
				}
			} else if (isRemovableRelation(mc.getRight())) {
				// A ref relation that would close a loop in the base model is deleted from the ref
				// model, with the store pointed at the ref root.
				uRelation = (URelationship )mc.getRight();
				pathological = refRoot.contains(uRelation) &&
				 isInheritanceLoop(baseModelIds, uRelation, conflicts);
				if (pathological) {
					EntityRoot origRoot = baseStore.getEntityRoot();
					baseStore.setEntityRoot(refRoot);
					applyDeletion(baseStore, uRelation);
					baseStore.setEntityRoot(origRoot);
				}
			}
		}
	}

	/**
	 * Generalizations, usages, identifying ER relationships and template bindings are the
	 * relations that can form an inheritance chain.
	 */
	private boolean isRemovableRelation(Object a) {
		return a instanceof UGeneralization ||
		a instanceof UUsage ||
		a instanceof ERRelationship && ((ERRelationship )a).isIdentifying() ||
		a instanceof UTemplateBinding;
	}

	/**
	 * Applies an only-in conflict by deleting the element from the side that holds it.
	 * Matrix-access dependencies are left alone. A base-only element is deleted when the conflict
	 * is not reversed, and a ref-only element when it is. Any other combination does nothing.
	 */
	private void applyIgnoredConflict(EntityStore baseStore,
			EntityRoot refModel, MergeConflict mc, List conflicts) {
		Object left = mc.getLeft();
		Object right = mc.getRight();
		if (isAutoDependency(left) || isAutoDependency(right)) {
			return;
		} else if (left != null && right == null && !mc.isReverse()) {
			applyDeletion(baseStore, left);
		} else if (left == null && right != null && mc.isReverse()) {
			EntityRoot origRoot = baseStore.getEntityRoot();
			baseStore.setEntityRoot(refModel);
			applyDeletion(baseStore, right);
			baseStore.setEntityRoot(origRoot);
		}
	}

	/**
	 * Matrix-access dependencies are the ones marked through TaggedValueUtil.hasMatrixAccessType.
	 */
	private boolean isAutoDependency(Object left) {
		return left instanceof UDependency && TaggedValueUtil.hasMatrixAccessType((UDependency )left);
	}

	/**
	 * Maps the relation's subtype into the other model by id or pair, then maps each ancestor of
	 * that subtype, taken from its own model, the same way. The relation is a loop when isLoop
	 * reports one between the mapped subtype and any mapped ancestor.
	 */
	private boolean isInheritanceLoop(HashMap refModelIds, URelationship relation, List conflicts) {
		UGeneralizableElement subType = getTargetElement(relation);
		UGeneralizableElement mySubType = (UGeneralizableElement )resolveCounterpart(subType, refModelIds, conflicts);
		// A subtype with no counterpart cannot form a loop in the other model.
		if (mySubType == null) return false;
		Iterator st = collectAncestors(subType).iterator();
		for (Iterator iter = st; iter.hasNext(); ) {
			Object obj = iter.next();
			if (obj instanceof UGeneralizableElement) {
				UGeneralizableElement element = (UGeneralizableElement )obj;
				UGeneralizableElement myElement = (UGeneralizableElement )resolveCounterpart(element, refModelIds, conflicts);
				if (myElement != null && mySubType.isLoop(myElement)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Recursive union of everything a subtype inherits from: templates of its bindings,
	 * supertypes, suppliers of usages and, for ER entities, parents of identifying relationships
	 * where it is the child. No visited set is kept, so the recursion ends only where these chains
	 * in one model end.
	 */
	private Collection collectAncestors(UGeneralizableElement subType) {
		Collection st = new HashSet();
		if (subType instanceof UTemplateableElement) {
			UTemplateableElement tTemplate = (UTemplateableElement )subType;
			Iterator iter = tTemplate.getTemplateBinding().iterator();
			while (iter.hasNext()) {
				UTemplateBinding bind = (UTemplateBinding) iter.next();
				UTemplateableElement tEle = bind.getSignature().getTemplate();
				if (tEle instanceof UGeneralizableElement) {
					st.add(tEle);
					st.addAll(collectAncestors((UGeneralizableElement) tEle));
				}
			}
		}
		for (Iterator iter = subType.getGeneralizations().iterator(); iter.hasNext(); ) {
			UGeneralization relation = (UGeneralization )iter.next();
			UGeneralizableElement ancestor = getSourceElement(relation);
			st.add(ancestor);
			st.addAll(collectAncestors(ancestor));
		}
		for (Iterator iter = subType.getClientDependencys().iterator(); iter.hasNext(); ) {
			UDependency dep = (UDependency )iter.next();
			if (dep instanceof UUsage) {
				UGeneralizableElement ancestor = getSourceElement(dep);
				st.add(ancestor);
				st.addAll(collectAncestors(ancestor));
			}
		}
		// Every association end of an ER entity is cast to ERRelationshipEnd.
		if (subType instanceof EREntity) {
			Iterator ic = ((EREntity )subType).getAssociationEnds().iterator();
			for (Iterator iter = ic; iter.hasNext(); ) {
				ERRelationshipEnd end = (ERRelationshipEnd )iter.next();
				ERRelationship associ = (ERRelationship )end.getAssociation();
				if (associ.isIdentifying() && end == associ.getChildRelationshipEnd()) {
					UGeneralizableElement ancestor = (UGeneralizableElement )associ.getParent();
					st.add(ancestor);
					st.addAll(collectAncestors(ancestor));
				}
			}
		}
		return st;
	}

	/**
	 * Looks in the id map first, then in the element pair conflicts on either side. Returns null
	 * when neither has the element.
	 */
	private Object resolveCounterpart(UGeneralizableElement ancestor,
			HashMap refModelIds, List conflicts) {
		Object myElement = findCounterpart(ancestor, refModelIds);
		if (myElement != null) {
			return myElement;
		}
		for (Iterator iter = conflicts.iterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			if (obj instanceof ElementPairConflict) {
				MergeConflict mc = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )obj;
				Object mine = mc.getLeft();
				Object your = mc.getRight();
				if (mine == ancestor) {
					return your;
				} else if (your == ancestor) {
					return mine;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the side a relation inherits from: supertype, first supplier of a usage, or parent
	 * of an ER relationship. Any other relation gives null.
	 */
	private UGeneralizableElement getSourceElement(URelationship gen) {
		UGeneralizableElement sTarget = null;
		if (gen instanceof UGeneralization) {
			sTarget = ((UGeneralization )gen).getSupertype();
		} else if (gen instanceof UUsage) {
			sTarget = (UGeneralizableElement )((UUsage )gen).getSupplier().get(0);
		} else if (gen instanceof ERRelationship) {
			sTarget = ((ERRelationship )gen).getParent();
		}
		return sTarget;
	}

	/**
	 * Returns the inheriting side: subtype, first client of a usage if generalizable, ER child or
	 * bound element. Any other relation gives null.
	 */
	private UGeneralizableElement getTargetElement(URelationship gen) {
		UGeneralizableElement sTarget = null;
		if (gen instanceof UGeneralization) {
			sTarget = ((UGeneralization )gen).getSubtype();
		} else if (gen instanceof UUsage) {
			Object t = ((UUsage )gen).getClient().get(0);
			if (t instanceof UGeneralizableElement) {
				sTarget = (UGeneralizableElement )t;
			}
		} else if (gen instanceof ERRelationship) {
			sTarget = ((ERRelationship )gen).getChild();
		} else if (gen instanceof UTemplateBinding) {
			UTemplateBinding ub = (UTemplateBinding )gen;
		 	sTarget = (UGeneralizableElement )ub.getBoundElement();
		}
		return sTarget;
	}

	/**
	 * Applies an element pair. When isMergeable accepts the conflict, the losing element is
	 * removed, in the ref model if reversed or in the base model otherwise. If not, diagram
	 * frames, template signatures or index members are reconciled.
	 */
	protected void applyElementConflict(EntityStore baseStore, EntityRoot refModel, MergeConflict mc) {
		UElement myElement = (UElement )mc.getLeft();
		UElement yourElement = (UElement )mc.getRight();
		if (!(mc instanceof ElementPairConflict)) {
			return;
		}
		if (isMergeable(mc)) {
			if (mc.isReverse()) {
				EntityRoot origRoot = baseStore.getEntityRoot();
				baseStore.setEntityRoot(refModel);
				SimpleUml sim = SimpleUmlUtil.getSimpleUml(yourElement);
				if (sim != null) {
					sim.remove();
				}
				baseStore.setEntityRoot(origRoot);
			} else {
				SimpleUml sim = SimpleUmlUtil.getSimpleUml(myElement);
				if (sim != null) {
					sim.remove();
				}
			}
		} else {
			// Frames come first, then template parameters or index members, according to the kind
			// of the pair.
			applyNoChange(baseStore, refModel, mc);

			applyDiagramRemoval(baseStore, refModel, mc);
			if (myElement instanceof UTemplateableElement &&
					yourElement instanceof UTemplateableElement) {
				applyTemplateConflict(baseStore, refModel, mc.isReverse(), (UTemplateableElement )myElement, (UTemplateableElement )yourElement);
			} else if (myElement instanceof ERIndex && yourElement instanceof ERIndex) {
				applyIndexConflict(baseStore, refModel, mc, myElement, yourElement);
			}
		}
	}

	/**
	 * Removes the frame presentation of the losing diagram: the ref diagram when reversed, the
	 * base diagram otherwise. A diagram without a frame is left unchanged.
	 */
	private void applyDiagramRemoval(EntityStore baseStore, EntityRoot refModel, MergeConflict mc) {
		Object left = mc.getLeft();
		Object right = mc.getRight();
		if (!(left instanceof UDiagram && right instanceof UDiagram)) {
			return;
		}
		UDiagram myDgm = (UDiagram )left;
		UDiagram yourDgm = (UDiagram )right;
		UDiagram badDgm = mc.isReverse() ? yourDgm : myDgm;
		IFramePresentation frame = SimpleDiagram.getFramePresentation(badDgm);
		if (frame == null) {
			return;
		}
		EntityRoot origRoot = baseStore.getEntityRoot();
		if (mc.isReverse()) {
			baseStore.setEntityRoot(refModel);
		}
		SimpleDiagram sim = (SimpleDiagram )SimpleUmlUtil.getSimpleUml(badDgm);
		sim.removePresentation(frame);
		if (mc.isReverse()) {
			baseStore.setEntityRoot(origRoot);
		}
	}

	private void applyNoChange(EntityStore baseStore, EntityRoot refModel, MergeConflict mc) {
	}

	/**
	 * Note anchors and containments are deleted from the losing side's diagram. For other
	 * relations, each connected element that is editable in the base model and has an equivalent
	 * in the ref model is merged in the direction of its ownership conflict, and then the losing
	 * relation is removed.
	 */
	private void applyElementMerge(EntityStore baseStore, EntityRoot refModel, MergeConflict mc, List conflicts) {
		Object myElement = mc.getLeft();
		Object yourElement = mc.getRight();
		if (myElement instanceof INoteAnchorPresentation ||
				myElement instanceof IContainmentPresentation) {
			if (mc.isReverse()) {
				EntityRoot origRoot = baseStore.getEntityRoot();
				baseStore.setEntityRoot(refModel);
				deleteFromDiagram(baseStore, yourElement);
				baseStore.setEntityRoot(origRoot);
			} else {
				deleteFromDiagram(baseStore, myElement);
			}
		} else {
			List myElements = collectConnectedElements(myElement);
			List yourElements = collectConnectedElements(yourElement);
			// Index 0 is the relation itself; the rest are its connections.
			for (int si = 0; si < myElements.size(); si++) {
				UModelElement myConnectedElement = (UModelElement )myElements.get(si);
				if (!baseStore.isEditable(myConnectedElement)) continue;
				UModelElement yourConnectedElement = (UModelElement )equivalentCounterpart(myConnectedElement, yourElements);
				if (!refModel.contains(yourConnectedElement)) continue;
				// Looks for an ownership conflict on the pair with the opposite reverse flag.
				// Without one, that pair is not merged here.
				MergeConflict subsidaryConflict = findConflict(conflicts, JP.co.obnevio.caddies.jomt.jview.MergeConflict.KIND_OWNERSHIP, myConnectedElement, yourConnectedElement, !mc.isReverse());
				if (subsidaryConflict == null) continue;
				if (subsidaryConflict.isReverse()) {
					applyMergeRelation2(baseStore, yourConnectedElement, myConnectedElement);
				} else {
					applyMergeRelation2(baseStore, myConnectedElement, yourConnectedElement);
				}
			}
			// The losing relation is removed only after its connected elements have been merged.
			if (mc.isReverse()) {
				EntityRoot origRoot = baseStore.getEntityRoot();
				baseStore.setEntityRoot(refModel);
				SimpleUml sim = SimpleUmlUtil.getSimpleUml((UElement )yourElement);
				sim.remove();
				baseStore.setEntityRoot(origRoot);
			} else {
				SimpleUml sim = SimpleUmlUtil.getSimpleUml((UElement )myElement);
				sim.remove();
			}
		}
	}

	/**
	 * Returns the element followed by its connections when it is a link or association, otherwise
	 * only the element.
	 */
	private List collectConnectedElements(Object myElement) {
		List myElements = new ArrayList();
		myElements.add(myElement);
		if (myElement instanceof ULink) {
			myElements.addAll(((ULink )myElement).getConnections());
		} else if (myElement instanceof UAssociation) {
			myElements.addAll(((UAssociation )myElement).getConnections());
		}
		return myElements;
	}

	/**
	 * Compares getNamespaceOf with both sides of each only-in conflict that runs in the opposite
	 * direction. Example: a reversed move into base package P is blocked by a non-reversed only-in
	 * conflict on P, which deletes P from the base model.
	 */
	private boolean isRemovalAllowed(List conflicts, MergeConflict mc) {
		UModelElement myPackage = getNamespaceOf(mc);
		for (Iterator iter = conflicts.iterator(); iter.hasNext(); ) {
			MergeConflict confl = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )iter.next();
			if (!(confl instanceof OnlyInConflict)) continue;
			if ((confl.getLeft() == myPackage || confl.getRight() == myPackage) &&
					mc.isReverse() != confl.isReverse()){
				return false;
			}
		}
		return true;
	}

	/**
	 * First conflict with the given kind, the two elements on the given sides by identity, and the
	 * given reverse flag.
	 */
	private MergeConflict findConflict(List conflicts, String kind, Object element1, Object element2, boolean rev) {
		for (Iterator iter = conflicts.iterator(); iter.hasNext(); ) {
			MergeConflict conflict = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )iter.next();
			if (conflict.getKind().equals(kind) && conflict.getLeft() == element1 && conflict.getRight() == element2
					&& conflict.isReverse() == rev
			) {
				return conflict;
			}
		}
		return null;
	}

	/**
	 * Like findConflict but without the reverse flag.
	 */
	private MergeConflict findConflictByKind(List conflicts, String kind, Object element1, Object element2) {
		for (Iterator iter = conflicts.iterator(); iter.hasNext(); ) {
			MergeConflict conflict = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )iter.next();
			if (conflict.getKind().equals(kind) && conflict.getLeft() == element1 && conflict.getRight() == element2
			) {
				return conflict;
			}
		}
		return null;
	}

	/**
	 * Applies an AttributeConflict. Classifier type changes are handled first, then by kind of
	 * pair: presentations copy attributes, ER attributes copy aliases, and indexes, templates and
	 * template bindings are reconciled. The returned list is always new and empty.
	 */
	protected List applyPresentationConflict(EntityStore baseStore, EntityRoot refModel, MergeConflict mc, List conflicts) {
		applyClassifierTypeConflict(baseStore, refModel, mc, conflicts);
		applyClassifierTypeConflict(baseStore, refModel, mc, conflicts);
		Object left = mc.getLeft();
		Object right = mc.getRight();
		// The losing side takes every attribute of the other through attributesCopy.
		if (right instanceof UPresentation) {
			UPresentation myPresentation = (UPresentation )left;
			UPresentation yourPresentation = (UPresentation )right;
			if (mc.isReverse()) {
				yourPresentation.attributesCopy(myPresentation);
			} else {
				// The base presentation is registered with the store before it is changed.
				EntityStore.recordChange(myPresentation);
				myPresentation.attributesCopy(yourPresentation);
			}
		} else if (left instanceof ERAttribute && right instanceof ERAttribute) {
			applyAliasConflict(baseStore, refModel, mc, (ERAttribute )left, (ERAttribute )right);
		} else if(left instanceof ERIndex && right instanceof ERIndex)	{
			applyIndexConflict(baseStore, refModel, mc, left, right);
		} else if (left instanceof UTemplateableElement && right instanceof UTemplateableElement) {
			applyTemplateConflict(baseStore, refModel, mc.isReverse(), (UTemplateableElement )left, (UTemplateableElement )right);
		} else if (left instanceof UTemplateBinding && right instanceof UTemplateBinding) {
			applyTemplateBindingConflict(baseStore, refModel, mc.isReverse(), (UTemplateBinding )left, (UTemplateBinding )right);
		}
		applyNoChange(baseStore, refModel, mc);
		List appliedElementsConflictList = new ArrayList();
		return appliedElementsConflictList;
	}

	/**
	 * On the losing side, each attribute that the losing index holds but the winning index does
	 * not has the losing index removed. Example: base index (A, B) against ref index (A) without
	 * reverse removes the index from B.
	 */
	private void applyIndexConflict(EntityStore baseStore, EntityRoot refModel, MergeConflict mc, Object left, Object right) {
		ERIndex l = (ERIndex )left;
		ERIndex r = (ERIndex )right;
		if(mc.isReverse())	{
			EntityRoot origRoot = baseStore.getEntityRoot();
			baseStore.setEntityRoot(refModel);
			SimpleERAttribute simple;
			// Iterates over a snapshot, because removeERIndex may change the index's attribute
			// list.
			for(Object obj : r.getERAttributes().toArray())	{
				ERAttribute a = (ERAttribute) obj;
				if(!JomtUtilities.contains(l.getERAttributes(), a, false))	{
					simple = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(a);
					simple.removeERIndex(r);
				}
			}
			baseStore.setEntityRoot(origRoot);
		} else	{
			SimpleERAttribute simple;
			for(Object obj : l.getERAttributes().toArray())	{
				ERAttribute a = (ERAttribute) obj;
				if(!JomtUtilities.contains(r.getERAttributes(), a, false))	{
					simple = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(a);
					simple.removeERIndex(l);
				}
			}
		}
	}

	/**
	 * The losing binding drops all its parameter substitutions, in the ref model when reversed.
	 */
	private void applyTemplateBindingConflict(EntityStore baseStore, EntityRoot refModel, boolean reverse, UTemplateBinding myBind, UTemplateBinding yourBind) {
		if (reverse) {
			EntityRoot origStore = baseStore.getEntityRoot();
			baseStore.setEntityRoot(refModel);
			SimpleTemplateBinding bind = (SimpleTemplateBinding )SimpleUmlUtil.getSimpleUml(yourBind);
			bind.removeAllParameterSubstition();
			baseStore.setEntityRoot(origStore);
		} else {
			SimpleTemplateBinding bind = (SimpleTemplateBinding )SimpleUmlUtil.getSimpleUml(myBind);
			bind.removeAllParameterSubstition();
		}
	}

	/**
	 * Maps template parameters in both directions by equivalence. The losing side's signature is
	 * edited to fit the other, and unmatched ref parameters then take base ids.
	 */
	private void applyTemplateConflict(EntityStore baseStore, EntityRoot refModel, boolean reverse, UTemplateableElement myEle, UTemplateableElement yourEle) {
		UTemplateSignature myParamList = myEle.getOwnedTemplateSignature();
		UTemplateSignature yourParamList = yourEle.getOwnedTemplateSignature();
		List myParameters = myParamList != null ? myParamList.getOwnedParameters() : new ArrayList();
		List yourParameters = yourParamList != null ? yourParamList.getOwnedParameters() : new ArrayList();
		Map myToYourMap = mapTemplateParameters(myParameters, yourParameters);
		Map yourToMyMap = mapTemplateParameters(yourParameters, myParameters);
		EntityRoot origRoot = baseStore.getEntityRoot();
		if (reverse) {
			baseStore.setEntityRoot(refModel);
			// The second signature passed is the one edited, so the ref signature is edited when
			// reversed and the base signature otherwise.
			applyTemplateParameterRemoval(myParamList, yourParamList, myParameters, yourParameters, myToYourMap, yourToMyMap);
			baseStore.setEntityRoot(origRoot);
		} else {
			applyTemplateParameterRemoval(yourParamList, myParamList, yourParameters, myParameters, yourToMyMap, myToYourMap);
		}
		// Runs for both directions, so the ref parameters and signature end up with base ids.
		copyTemplateIds(yourToMyMap, myParamList, yourParamList);
	}

	/**
	 * Removes the edited side's unmatched parameters, clears the type of every remaining
	 * parameter, then renames them after the other side.
	 */
	private void applyTemplateParameterRemoval(UTemplateSignature myParamList, UTemplateSignature yourParamList, List myParams, List yourParams, Map myToYourMap, Map yourToMyMap) {
		UTemplateParameter[] params = findUnmatchedParameters(myToYourMap, myParams, yourParams);
		for (int i = 0; i < params.length; i++) {
			SimpleUml sim = SimpleUmlUtil.getSimpleUml(params[i]);
			sim.remove();
		}
		if (yourParamList != null) {
			Iterator iter = yourParamList.getOwnedParameters().iterator();
			while (iter.hasNext()) {
				UTemplateParameter param = (UTemplateParameter )iter.next();
				SimpleTemplateParameter sim = (SimpleTemplateParameter )SimpleUmlUtil.getSimpleUml(param);
				sim.setType(null);
			}
			renameTemplateParameters(yourToMyMap, yourParamList, myParamList);
		}
	}

	/**
	 * Maps each parameter of the first list to its equivalent in the second, if any; unmatched
	 * parameters get no entry.
	 */
	private Map mapTemplateParameters(List myParameters, List yourParameters) {
		Map myToYourMap = new HashMap();
		for (Iterator iter = myParameters.iterator(); iter.hasNext(); ) {
			Object myParam = iter.next();
			Object yourParam = equivalentCounterpart(myParam, yourParameters);
			if (yourParam != null) {
				myToYourMap.put(myParam, yourParam);
			}
		}
		return myToYourMap;
	}

	/**
	 * Picks parameters of the edited list that no one maps to, either beyond the length of the
	 * other list or at an index whose other-side parameter is itself mapped. Example: other [T,
	 * U], edited [T', X, Y], with T mapped to T'. X stays because U is unmapped, and Y at index 2
	 * is removed.
	 */
	private UTemplateParameter[] findUnmatchedParameters(Map myToYourMap, List myParameters, List yourParameters) {
		List params = new ArrayList();
		for (int i = 0; i < yourParameters.size(); i++) {
			UTemplateParameter yourParam = (UTemplateParameter )yourParameters.get(i);
			if (!myToYourMap.containsValue(yourParam) &&
					(i >= myParameters.size() ||
					 myToYourMap.containsKey(myParameters.get(i)))) {
				params.add(yourParam);
			}
		}
		return (UTemplateParameter[] )params.toArray(new UTemplateParameter[0]);
	}

	/**
	 * Mapped parameters take their partner's name, and unmapped ones take the name at the same
	 * index on the other side. In the example above, X is renamed to U.
	 */
	private void renameTemplateParameters(Map yourToMyMap, UTemplateSignature yourParamList, UTemplateSignature myParamList) {
		if (yourParamList == null || myParamList == null) {
			return;
		}
		List yourParameters = yourParamList.getOwnedParameters();
		List myParameters = myParamList.getOwnedParameters();
		for (int i = 0; i < yourParameters.size(); i++) {
			UTemplateParameter yourParam = (UTemplateParameter )yourParameters.get(i);
			if (yourToMyMap.containsKey(yourParam)) {
				UTemplateParameter myParam = (UTemplateParameter )yourToMyMap.get(yourParam);
				yourParam.setNameString(myParam.getNameString());
			} else if (i < myParameters.size()) {
				UTemplateParameter myParam = (UTemplateParameter )myParameters.get(i);
				yourParam.setNameString(myParam.getNameString());
			}
		}
	}

	/**
	 * Over the common index range, a ref parameter that is unmapped, facing a base parameter that
	 * is also unmapped, takes the base parameter's id and the id of its owned parametered element.
	 * The signature takes the base id in any case.
	 */
	private void copyTemplateIds(Map yourToMyMap, UTemplateSignature myParamList, UTemplateSignature yourParamList) {
		if (myParamList == null || yourParamList == null) {
			return;
		}
		List myParameters = myParamList.getOwnedParameters();
		List yourParameters = yourParamList.getOwnedParameters();
		for (int i = 0; i < yourParameters.size() && i < myParameters.size(); i++) {
			UTemplateParameter yourParam = (UTemplateParameter )yourParameters.get(i);
			if (yourToMyMap.containsKey(yourParam)) {
				continue;
			}
			UTemplateParameter myParam = (UTemplateParameter )myParameters.get(i);
			if (yourToMyMap.containsValue(myParam)) {
				continue;
			}
			yourParam.setId(myParam.getId());
            yourParam.getOwnedParameteredElement().setId(myParam.getOwnedParameteredElement().getId());
		}
		yourParamList.setId(myParamList.getId());
	}

	/**
	 * Reads the three aliases of both attributes before writing anything. The losing side then
	 * gets the other side's value for each alias that differs.
	 */
	private void applyAliasConflict(EntityStore baseStore, EntityRoot refModel, MergeConflict mc, ERAttribute left, ERAttribute right) {
		SimpleERAttribute sim = (SimpleERAttribute )SimpleUmlUtil.getSimpleUml(left);
		String al1 = sim.getAlias1();
		String al2 = sim.getAlias2();
		String al3 = sim.getAlias3();

		sim = (SimpleERAttribute )SimpleUmlUtil.getSimpleUml(right);
		String yal1 = sim.getAlias1();
		String yal2 = sim.getAlias2();
		String yal3 = sim.getAlias3();

		if (mc.isReverse()) {
			EntityRoot origRoot = baseStore.getEntityRoot();
			baseStore.setEntityRoot(refModel);
			sim = (SimpleERAttribute )SimpleUmlUtil.getSimpleUml(right);
			if (!al1.equals(yal1)) sim.setAlias1(al1);
			if (!al2.equals(yal2)) sim.setAlias2(al2);
			if (!al3.equals(yal3)) sim.setAlias3(al3);
			baseStore.setEntityRoot(origRoot);
		} else {
			sim = (SimpleERAttribute )SimpleUmlUtil.getSimpleUml(left);
			if (!al1.equals(yal1)) sim.setAlias1(yal1);
			if (!al2.equals(yal2)) sim.setAlias2(yal2);
			if (!al3.equals(yal3)) sim.setAlias3(yal3);
		}
	}

	/**
	 * Acts only when the two classifier presentations have different class types.
	 */
	private void applyClassifierTypeConflict(EntityStore baseStore, EntityRoot refModel, MergeConflict mc, List conflicts) {
		if (!(mc instanceof AttributeConflict)) return;
		Object myElement = mc.getLeft();
		Object yourElement = mc.getRight();
		if ((myElement instanceof IClassifierPresentation) &&
				(yourElement instanceof IClassifierPresentation)) {
			IClassifierPresentation myClas = (IClassifierPresentation )myElement;
			IClassifierPresentation yourClas = (IClassifierPresentation )yourElement;
			// Equal class types need no changes here.
			if (myClas.getClassType() == yourClas.getClassType()) {
				return;
			}
			// the side that is replaced by class type 0 loses its ports
			if (mc.isReverse() && myClas.getClassType() == 0) {
				EntityRoot origRoot = baseStore.getEntityRoot();
				baseStore.setEntityRoot(refModel);
				applyPortConflicts(baseStore, yourClas);
				baseStore.setEntityRoot(origRoot);
			} else if (!mc.isReverse() && yourClas.getClassType() == 0) {
				applyPortConflicts(baseStore, myClas);
			}
			// parts inside the replaced classifier that only exist on one side are deleted as well
			Object[] entries = conflicts.toArray();
			for (int fi = 0; fi < entries.length; fi++) {
				MergeConflict sub = (MergeConflict )entries[fi];
				if (!(sub instanceof OnlyInConflict)) continue;
				// Only only-in conflicts of the opposite direction are considered, and only those
				// with an element on the side the direction refers to.
				if (sub.isReverse() == mc.isReverse()) continue;
				if (sub.isReverse() && sub.getLeft() == null) continue;
				if (!sub.isReverse() && sub.getRight() == null) continue;
				// A part inside the base presentation is deleted from the base model, and a part
				// inside the ref presentation is deleted from the ref model.
				if (sub.getLeft() instanceof IPartPresentation &&
						((IPartPresentation )sub.getLeft()).getContainer() == mc.getLeft()) {
					applyDeletion(baseStore, sub.getLeft());
				} else if (sub.getRight() instanceof IPartPresentation &&
						((IPartPresentation )sub.getRight()).getContainer() == mc.getRight()) {
					EntityRoot origRoot = baseStore.getEntityRoot();
					baseStore.setEntityRoot(refModel);
					applyDeletion(baseStore, sub.getRight());
					baseStore.setEntityRoot(origRoot);
				}
			}
		}
	}

	/**
	 * Deletes every port presentation attached to the classifier presentation. A snapshot is used
	 * because deleting changes the client list.
	 */
	private void applyPortConflicts(EntityStore baseStore, IClassifierPresentation myClas) {
		Object[] clients = myClas.getClients().toArray();
		for (int i = 0; i < clients.length; i++) {
			if (clients[i] instanceof IPortPresentation) {
				applyDeletion(baseStore, clients[i]);
			}
		}
	}

	private void applyFeatureConflicts(EntityStore baseStore, MergeConflict mc) {
		// reorders the owned members of the base element like those of the reference element
		Object myEl = mc.getLeft();
		Object yourEl = mc.getRight();
		// Use cases are tested first so that their addition order is kept rather than their
		// features. Reordering happens only for non-reversed conflicts.
		if (yourEl instanceof UUseCase) {
			UUseCase myClazz = (UUseCase )myEl;
			UUseCase yourClazz = (UUseCase )yourEl;
			if (!mc.isReverse()) {
				reorderOwnedElements(myClazz.getAdditionInvs(), yourClazz.getAdditionInvs());
			}
		} else if (yourEl instanceof UClassifier) {
			UClassifier myClazz = (UClassifier )myEl;
			UClassifier yourClazz = (UClassifier )yourEl;
			if (!mc.isReverse()) {
				reorderOwnedElements(myClazz.getStructuralFeatures(), yourClazz.getStructuralFeatures());
				reorderOwnedElements(myClazz.getBehavioralFeatures(), yourClazz.getBehavioralFeatures());
				if (myClazz.getOwnedTemplateSignature() != null &&
						yourClazz.getOwnedTemplateSignature() != null) {
					reorderOwnedElements(myClazz.getOwnedTemplateSignature().getOwnedParameters(),
							yourClazz.getOwnedTemplateSignature().getOwnedParameters());
				}
			}
		} else if (yourEl instanceof USubsystem) {
			USubsystem myClazz = (USubsystem )myEl;
			USubsystem yourClazz = (USubsystem )yourEl;
			if (!mc.isReverse()) {
				reorderOwnedElements(myClazz.getOwnedElementOwnerships(), yourClazz.getOwnedElementOwnerships());
				reorderOwnedElements(myClazz.getBehavioralFeatures(), yourClazz.getBehavioralFeatures());
			}
		} else if (yourEl instanceof UPackage) {
			UPackage myClazz = (UPackage )myEl;
			UPackage yourClazz = (UPackage )yourEl;
			if (!mc.isReverse()) {
				reorderOwnedElements(myClazz.getOwnedElementOwnerships(), yourClazz.getOwnedElementOwnerships());
			}
		}
	}

	/**
	 * Permutes my_slots in place into the order of your_slots, moving each matched element into
	 * the next free slot. Example: mine [a, b, c] against yours [c, a, x] gives [c, b, a] after c,
	 * then [c, a, b] after a, and x changes nothing.
	 */
	private void reorderOwnedElements(List my_slots, List your_slots) {
		int next_slot = 0;
		Iterator iter = your_slots.iterator();
		while (iter.hasNext()) {
			UElement yourElement = (UElement )iter.next();
			boolean swapped = swapOwnedElement(my_slots, next_slot, yourElement);
			if (swapped) {
				++next_slot;
			}
		}
	}

	/**
	 * Returns false when the slots are used up or no match exists. Otherwise it swaps the match
	 * into next_slot; a match already in place swaps with itself.
	 */
	private boolean swapOwnedElement(List temp, int next_slot, UElement yourElement) {
		boolean swapped;
		if (next_slot >= temp.size()) {
			return false;
		}
		UElement myElement = (UElement )temp.get(next_slot);
		int index = indexOfMatchingElement(temp, yourElement);
		if (index == -1) {
			swapped = false;
		} else {
			temp.set(next_slot, temp.get(index));
			temp.set(index, myElement);
			swapped = true;
		}
		return swapped;
	}

	/**
	 * Ownerships are compared by their owned elements. Returns the first matching index, or -1.
	 */
	private int indexOfMatchingElement(List children, UElement yourElement) {
		int index = -1;
		for (int i = 0; i < children.size(); i++) {
			boolean same = false;
			if (yourElement instanceof UElementOwnership) {
				UElement your_element = (UElement )((UElementOwnership )yourElement).getOwnedElement();
				UElement my_element = (UElement )((UElementOwnership )children.get(i)).getOwnedElement();
				same = isSameElement(your_element, my_element);
			} else {
				UElement myElement = (UElement )children.get(i);
				same = isSameElement(yourElement, myElement);
			}
			if (same) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Equal ids match. Otherwise, elements of the same runtime class match by name for template
	 * parameters and by sameKindAndName for the rest. A null on either side never matches.
	 */
	private boolean isSameElement(UElement a, UElement a1) {
		if(a == null || a1 == null) return false;
		boolean same = a.getId().equals(a1.getId());
		if (!same && a instanceof UModelElement && a1 instanceof UModelElement) {
			UModelElement myElement = (UModelElement )a;
			UModelElement otherElement = (UModelElement )a1;
			if(a.getClass().equals(a1.getClass()))  {
				if (myElement instanceof UTemplateParameter)  {
					return myElement.getNameString().equals(otherElement.getNameString());
				}	else
					return sameKindAndName(myElement, otherElement);
			}
		}
		return same;
	}

	/**
	 * Before the losing diagram is removed, references to its state machine or interaction move to
	 * the winning one, and activity diagram header cells are pointed at the winner.
	 */
	protected void applyStateOrSequenceConflict(EntityStore baseStore, EntityRoot refModel, MergeConflict mc, List conflicts) {
		Object myElement = mc.getLeft();
		Object yourElement = mc.getRight();
		// Non-reversed conflicts move references from the base diagram to the ref diagram, because
		// the base diagram is the one removed.
		if (myElement instanceof UStateChartDiagram) {
			if (mc.isReverse()) {
				moveSubmachineStates(baseStore, baseStore.getEntityRoot(), (UStateChartDiagram )myElement, (UStateChartDiagram )yourElement, conflicts);
			} else {
				moveSubmachineStates(baseStore, refModel, (UStateChartDiagram )yourElement, (UStateChartDiagram )myElement, conflicts);
			}
		} else if (myElement instanceof USequenceDiagram) {
			if (mc.isReverse()) {
				moveInteractionUses(baseStore, baseStore.getEntityRoot(), (USequenceDiagram )myElement, (USequenceDiagram )yourElement, conflicts);
			} else {
				moveInteractionUses(baseStore, refModel, (USequenceDiagram )yourElement, (USequenceDiagram )myElement, conflicts);
			}
		}
		// The header cells are moved before the losing diagram is removed.
		if (mc.isReverse()) {
			EntityRoot origRoot = baseStore.getEntityRoot();
			baseStore.setEntityRoot(refModel);
			SimpleUml sim = SimpleUmlUtil.getSimpleUml((UElement )yourElement);
			applyActivityHeaderConflict(origRoot, yourElement, myElement, conflicts);
			if (sim != null) {
				sim.remove();
			}
			baseStore.setEntityRoot(origRoot);
		} else {
			SimpleUml sim = SimpleUmlUtil.getSimpleUml((UElement )myElement);
			applyActivityHeaderConflict(refModel, myElement, yourElement, conflicts);
			if (sim != null) {
				sim.remove();
			}
		}
	}

	/**
	 * Points the losing activity diagram's header cells at the winning diagram. Lanes whose
	 * partition has no same-id counterpart among the winner's presentations are removed; the
	 * others are pointed at the counterpart partition and take its matrix dependencies along.
	 */
	private void applyActivityHeaderConflict(EntityRoot refModel, Object myElement,
			Object yourElement, List conflicts) {
		if (!(myElement instanceof UActivityDiagram) ||
			!(yourElement instanceof UActivityDiagram)) {
			return;
		}
		UActivityDiagram myDgm = (UActivityDiagram )myElement;
		UActivityDiagram yourDgm = (UActivityDiagram )yourElement;
		// Snapshot, since replacing the model changes the diagram's presentation list.
		Object[] presentations = myDgm.getPresentations().toArray();
		for (int i = 0; i < presentations.length; i++) {
			if (!(presentations[i] instanceof IHeaderCellPresentation)) {
				continue;
			}
			IHeaderCellPresentation header = (IHeaderCellPresentation )presentations[i];
			replacePresentationModel(header, yourDgm);
			Object[] others = header.getAllSubElements().toArray();
			for (int j = 0; j < others.length; j++) {
				IHeaderCellPresentation lane = (IHeaderCellPresentation )others[j];
				UModelElement myPartition = lane.getModel();
				UModelElement yourPartition = findPresentedModel(myPartition, yourDgm);
				if (yourPartition == null) {
					lane.remove();
					continue;
				}
				replacePresentationModel(lane, yourPartition);
				moveDependencies(refModel, myPartition, yourPartition, conflicts);
			}
		}
	}

	/**
	 * Only matrix-access dependencies move. A counterpart dependency from the winning partition
	 * takes over the old dependency's presentations; without one, the old dependency's
	 * presentations are deleted and its client becomes the winning partition.
	 */
	private void moveDependencies(EntityRoot refModel, UModelElement myPartition, UModelElement yourPartition, List conflicts) {
		Object[] deps = myPartition.getClientDependencys().toArray();
		for (int i = 0; i < deps.length; i++) {
			UDependency oldDep = (UDependency )deps[i];
			if (!TaggedValueUtil.hasMatrixAccessType(oldDep)) continue;
			UDependency newDep = findMatchingDependency(oldDep, yourPartition, conflicts);
			if (newDep == null) {
				deletePresentation(refModel, oldDep);
				SimpleDependency sim = (SimpleDependency )SimpleUmlUtil.getSimpleUml(oldDep);
				sim.setClient(yourPartition);
			} else {
				Object[] presentations = oldDep.getPresentations().toArray();
				for (int j = 0; j < presentations.length; j++) {
					replacePresentationModel((IUPresentation )presentations[j], newDep);
				}
			}
		}
	}

	/**
	 * Returns the first dependency of yourPartition whose supplier is equivalent to, or paired
	 * with, oldDep's supplier.
	 */
	private UDependency findMatchingDependency(UDependency oldDep, UModelElement yourPartition, List conflicts) {
		UModelElement yourCounter = (UModelElement )oldDep.getSupplier().get(0);
		for (Iterator iter = yourPartition.getClientDependencys().iterator(); iter.hasNext();) {
			Object obj = iter.next();
			UDependency yourDep = (UDependency )obj;
			UModelElement myOther = (UModelElement )yourDep.getSupplier().get(0);
			if (isReferencedByChange(yourCounter, myOther, conflicts)) {
				return yourDep;
			}
		}
		return null;
	}

	/**
	 * Searches the winning diagram's presentations for a model with the same id.
	 */
	private UModelElement findPresentedModel(UModelElement myContext, UActivityDiagram yourDgm) {
		List presentations = yourDgm.getPresentations();
		Iterator iter = presentations.iterator();
		for (; iter.hasNext();) {
			IUPresentation pres = (IUPresentation )iter.next();
			UModelElement obj = pres.getModel();
			if (obj != null && obj.getId().equals(myContext.getId())) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Detaches the presentation from its old model, attaches it to the new one and sets the model.
	 * Both models are registered with the store before they change.
	 */
	private void replacePresentationModel(IUPresentation presentation,
			UModelElement model) {
		if (presentation == null) {
			return;
		}
		try {
			UModelElement oldModel = presentation.getModel();
			if (oldModel != null) {
				EntityStore.recordChange(oldModel);
				oldModel.removePresentation(presentation);
			}
			if (model != null) {
				EntityStore.recordChange(model);
				model.addPresentation(presentation);
			}
			presentation.setModel(model);
		} catch (IllegalModelTypeException e) {
		}
	}

	/**
	 * Moves submachine states that refer to yourDgm's state machine over to myDgm's. Only states
	 * with a presentation on a diagram that no only-in or diagram conflict claims are moved.
	 */
	private void moveSubmachineStates(EntityStore baseStore, EntityRoot origRoot, UStateChartDiagram myDgm, UStateChartDiagram yourDgm, List conflicts) {
		UStateMachine sMach = yourDgm.getStateMachine();
		if (sMach == null) return;
		List invocations = sMach.getSubmahinceInvs();
		if (invocations == null || invocations.isEmpty())return;
		EntityRoot myRoot = baseStore.getEntityRoot();
		UStateMachine dMach = myDgm.getStateMachine();
		if (dMach == null) {
			return;
		}
		Object[] array = invocations.toArray();
		for (int i = 0; i < array.length; i++) {
			USubmachineState sms = (USubmachineState )array[i];
			if (sms.getPresentations() != null && !sms.getPresentations().isEmpty()) {
				IUPresentation frist = (IUPresentation )sms.getPresentations().get(0);
				UDiagram dgm = frist.getDiagram();
				if (!isDiagramFree(dgm, conflicts)) continue;
				// All three updates are needed so that both machines and the state agree on the
				// reference.
				dMach.addSubmahinceInv(sms);
				sMach.removeSubmahinceInv(sms);
				sms.setSubmachine(dMach);
				baseStore.recordChange(sms);
			}
		}
		baseStore.setEntityRoot(myRoot);
	}

	/**
	 * Moves interaction uses that refer to yourDgm's first interaction over to myDgm's. Unlike
	 * submachine states, uses without presentations move too.
	 */
	private void moveInteractionUses(EntityStore baseStore, EntityRoot origRoot, USequenceDiagram myDgm,
			USequenceDiagram yourDgm, List conflicts)
	{
		UInteraction interaction = getFirstInteraction(yourDgm);
		if (interaction == null) return;
		List invocations = interaction.getRefersToInv();
		if (invocations == null || invocations.isEmpty()) return;
		EntityRoot myRoot = baseStore.getEntityRoot();
		UInteraction myInteraction = getFirstInteraction(myDgm);
		if (myInteraction == null) {
			return;
		}
		Object[] array = invocations.toArray();
		for (int i = 0; i < array.length; i++) {
			UInteractionUse iu = (UInteractionUse )array[i];
			if (iu.getPresentations() == null || iu.getPresentations().isEmpty() ||
					isDiagramFree(((IUPresentation )iu.getPresentations().get(0))
							.getDiagram(), conflicts)) {
				myInteraction.addRefersToInv(iu);
				interaction.removeRefersToInv(iu);
				iu.setRefersTo(myInteraction);
				baseStore.recordChange(iu);
			}
		}
		baseStore.setEntityRoot(myRoot);
	}

	/**
	 * Returns the first interaction of the diagram's collaboration, or null when there is none.
	 */
	private UInteraction getFirstInteraction(UInteractionDiagram dgm) {
		if (dgm == null || dgm.getCollaboration() == null) {
			return null;
		}
		List interactions = dgm.getCollaboration().getInteractions();
		return interactions != null && !interactions.isEmpty() ? (UInteraction )interactions.get(0) : null;
	}

	/**
	 * A diagram counts as blocked when an only-in or diagram conflict holds it and getOther() on
	 * that conflict returns something else.
	 */
	private boolean isDiagramFree(UDiagram dgm, List conflicts) {
		for (Iterator iter = conflicts.iterator(); iter.hasNext(); ) {
			JP.co.obnevio.caddies.jomt.jview.MergeConflict mc = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )iter.next();
			if (!(mc instanceof OnlyInConflict) &&
					!(mc instanceof DiagramConflict)) {
				continue;
			}
			Object a = mc.getLeft();
			Object o = mc.getRight();
			if (a == dgm || o == dgm) {
				if (mc.getOther() != dgm) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Applies a NameConflict. A model element on the losing side takes the other name. A text
	 * presentation on the losing side is deleted from its diagram.
	 */
	private void applyTextOrModelDeletion(EntityStore baseStore, EntityRoot refModel, MergeConflict mc) {
		Object myElement = mc.getLeft();
		Object yourElement = mc.getRight();
		if (myElement instanceof UModelElement) {
			UModelElement m1 = (UModelElement )myElement;
			UModelElement m2 = (UModelElement )yourElement;
			if (mc.isReverse()) {
				copyName(m1, m2);
			} else {
				EntityStore.recordChange(m1);
				copyName(m2, m1);
			}
		} else if (myElement instanceof ITextPresentation) {
			ITextPresentation pElement = (ITextPresentation )myElement;
			ITextPresentation qElement = (ITextPresentation )yourElement;
			if (mc.isReverse()) {
				if (qElement.getDiagram() != null) {
					EntityRoot origRoot = baseStore.getEntityRoot();
					baseStore.setEntityRoot(refModel);
					new DeleteFromDgmCommand().execute(baseStore, qElement.getDiagram(), new IUPresentation[] {qElement});
					baseStore.setEntityRoot(origRoot);
				}
			} else {
				if (pElement.getDiagram() != null) {
					new DeleteFromDgmCommand().execute(baseStore, pElement.getDiagram(), new IUPresentation[] {pElement});
				}
			}
		}
	}

	/**
	 * ER attributes and operations are renamed through their SimpleModelElement wrapper, other
	 * elements through setNameString.
	 */
	private void copyName(UModelElement m1,	UModelElement m2) {
		if (m1 instanceof ERAttribute && m2 instanceof ERAttribute ||
			m1 instanceof UOperation && m2 instanceof UOperation) {
			SimpleModelElement sim = (SimpleModelElement )SimpleUmlUtil.getSimpleUml(m2);
			sim.setName(m1.getNameString());
		} else {
			m2.setNameString(m1.getNameString());
		}
	}

	/**
	 * Presentations are removed from their diagram, and model elements through their SimpleUml
	 * wrapper. Any other object is ignored.
	 */
	private void applyDeletion(EntityStore baseStore, Object anchor) {
		if (anchor instanceof IUPresentation) {
			deleteFromDiagram(baseStore, anchor);
		} else if (anchor instanceof UElement) {
			SimpleUml sim = SimpleUmlUtil.getSimpleUml((UElement )anchor);
			if (sim != null) {
				sim.remove();
			}
		}
	}

	/**
	 * A presentation without a diagram is left alone.
	 */
	private void deleteFromDiagram(EntityStore baseStore, Object anchor) {
		IUPresentation pres = (IUPresentation )anchor;
		if (pres.getDiagram() != null) {
			IUPresentation[] presentations = collectPresentationsToDelete(pres);
			new DeleteFromDgmCommand().execute(baseStore, pres.getDiagram(), presentations);
		}
	}

	/**
	 * Adds the presentations that must go with the one being deleted. For an association class
	 * presentation, these are association paths anchored only through it, plus its anchors. For an
	 * association path, they are association classes anchored only on it, plus its anchors. For a
	 * classifier, the same is done for every association path attached to it.
	 */
	private IUPresentation[] collectPresentationsToDelete(IUPresentation pres) {
		List presentations = new ArrayList();
		presentations.add(pres);
		if (pres instanceof IAssociationClassPresentation) {
			IAssociationClassPresentation acp = (IAssociationClassPresentation )pres;
			List acaps = acp.getAssociationClassAnchorPresentations();
			for (int i = 0; i < acaps.size(); i++) {
				IAssociationClassAnchorPresentation acap = (IAssociationClassAnchorPresentation )acaps.get(i);
				IAssociationPathPresentation path = acap.getAssociationPathPresentation();
				// A path anchored only through this association class is deleted with it.
				if (path.getAssociationClassAnchorPresentations().size() == 1) {
					presentations.add(path);
				}
			}
			presentations.addAll(acaps);
		} else if (pres instanceof IAssociationPathPresentation) {
			collectAssociationClassPresentations(presentations, (IAssociationPathPresentation )pres);
		} else if (pres instanceof IClassifierPresentation) {
			List clients = pres.getClients();
			for (int i = 0; i < clients.size(); i++) {
				if (clients.get(i) instanceof IAssociationPathPresentation) {
					collectAssociationClassPresentations(presentations, (IAssociationPathPresentation )clients.get(i));
				}
			}

		}
		return (IUPresentation[] )presentations.toArray(new IUPresentation[0]);
	}

	/**
	 * An association class anchored only on this path is deleted with it, and every anchor of the
	 * path goes too.
	 */
	private void collectAssociationClassPresentations(List presentations,
			IAssociationPathPresentation path) {
		List acaps = path.getAssociationClassAnchorPresentations();
		for (int i = 0; i < acaps.size(); i++) {
			IAssociationClassAnchorPresentation acap = (IAssociationClassAnchorPresentation )acaps.get(i);
			IAssociationClassPresentation clazz = acap.getAssociationClassPresentation();
			if (clazz.getAssociationClassAnchorPresentations().size() == 1) {
				// this is the only AssociationClassAnchor
				// hence the AssociationClass must be deleted
				presentations.add(clazz);
			}
		}
		presentations.addAll(acaps);
	}

	/**
	 * A null or empty package list selects everything. A relationship that is not an association
	 * class is selected when either end is. A package is selected by its own id; other elements
	 * are selected by their owner package, or, for a package in an ER model, by that package's
	 * namespace.
	 */
	private boolean isInPackages(UElement element1, List packages1, EntityRoot model1, List packages2) {
		if (packages1 == null || packages1.isEmpty()) {
			return true;
		}
		if (element1 instanceof URelationship &&
				!(element1 instanceof UAssociationClass)) {
			List<UElement> relationElems = getRelationEnds((URelationship )element1);
			for (Iterator iter = relationElems.iterator(); iter.hasNext(); ) {
				UElement elem = (UElement )iter.next();
				if (isInPackages(elem, packages1, model1, packages2)) {
					return true;
				}
			}
		}
		if (element1 instanceof UPackage &&
				packages1.contains(((UPackage )element1).getId())) {
			return true;
		}
		UPackage pack = ERModelManager.findOwnerPackage(model1, packages2, element1);
		if (pack == null) return false;
		if (packages1.contains(pack.getId())) {
			return true;
		}
		if (TaggedValueUtil.isInErModel(pack) &&
				pack.getNamespace() != null) {
			return packages1.contains(pack.getNamespace().getId());
		}
		return false;
	}

	/**
	 * Returns up to two end elements without duplicates or nulls, in source-then-target order.
	 */
	private List<UElement> getRelationEnds(URelationship relation) {
		List<UElement> result = new ArrayList<UElement>();
		UElement sTarget = null;
		UElement eTarget = null;
		if (relation instanceof UAssociation) {
			UAssociation association = (UAssociation )relation;
			if (association.getConnection(0) != null) {
				sTarget = association.getConnection(0).getType();
			}
			if (association.getConnection(1) != null) {
				eTarget = association.getConnection(1).getType();
			}
		} else if (relation instanceof UDependency) {
			UDependency dependency = (UDependency )relation;
			if (!dependency.getClient().isEmpty()) {
				sTarget =  (UElement )dependency.getClient().get(0);
			}
			if (!dependency.getSupplier().isEmpty()) {
				eTarget = (UElement )dependency.getSupplier().get(0);
			}
		} else if (relation instanceof UGeneralization) {
			UGeneralization generalization =(UGeneralization )relation;
			sTarget = generalization.getSupertype();
			eTarget = generalization.getSubtype();
		} else if (relation instanceof UExtend) {
			UExtend extend = (UExtend )relation;
			sTarget = extend.getBase();
			eTarget = extend.getExtension();
		} else if (relation instanceof UInclude) {
			UInclude include = (UInclude )relation;
			sTarget = include.getBase();
			eTarget = include.getAddition();
		}
		if (sTarget != null && !result.contains(sTarget)) {
			result.add(sTarget);
		}
		if (eTarget != null && !result.contains(eTarget)) {
			result.add(eTarget);
		}
		return result;
	}

	/**
	 * Moves an element into the namespace given by a namespace conflict.
	 */
	private void applyPackageMerge(EntityStore baseStore, EntityRoot refModel, MergeConflict mc, List conflicts) {
		// The target namespace comes from the winning ownership and the moved element from the
		// losing side.
		UModelElement newParent = getNamespaceOf(mc);
		UModelElement clone = getOwnedElementOf(mc);
		if (clone == null) return;
		if (mc.isReverse()) {
			EntityRoot origRoot = baseStore.getEntityRoot();
			baseStore.setEntityRoot(refModel);
			mergeElementTree(baseStore, newParent, clone, conflicts);
			baseStore.setEntityRoot(origRoot);
		} else {
			mergeElementTree(baseStore, newParent, clone, conflicts);
		}
	}

	/**
	 * Reversed conflicts take the namespace of the left ownership, the others that of the right.
	 * Returns null when that side is not an ownership.
	 */
	private UModelElement getNamespaceOf(MergeConflict mc) {
		UNamespace newParent = null;
		if (mc.isReverse() && mc.getLeft() instanceof UElementOwnership) {
			UElementOwnership ownership = (UElementOwnership )mc.getLeft();
			newParent = ownership.getNamespace();
		} else if (!mc.isReverse() && mc.getRight() instanceof UElementOwnership) {
			UElementOwnership ownership = (UElementOwnership )mc.getRight();
			newParent = ownership.getNamespace();
		}
		return newParent;
	}

	/**
	 * The losing side gives the element: the right object when reversed, the left otherwise,
	 * unwrapping an ownership to its owned element.
	 */
	private UModelElement getOwnedElementOf(MergeConflict mc) {
		UModelElement clone = null;
		if (mc.isReverse()) {
			Object obj = mc.getRight();
			if (obj instanceof UElementOwnership) {
				clone = ((UElementOwnership )obj).getOwnedElement();
			} else if (!(obj instanceof UElementOwnership)) {
				clone = (UModelElement )obj;
			}
		} else {
			Object obj = mc.getLeft();
			if (obj instanceof UElementOwnership) {
				clone = ((UElementOwnership )obj).getOwnedElement();
			} else if (!(obj instanceof UElementOwnership)) {
				clone = (UModelElement )obj;
			}
		}
		return clone;
	}

	/**
	 * Reparents the element under the new parent. Owners of the new parent that have no
	 * counterpart in the store are cloned into it, walking up until an existing one is found.
	 */
	protected void mergeElementTree(
			EntityStore baseStore, UModelElement newParent, UModelElement clone, List conflicts) {
		// Example: moving E into P, where P lies inside Q inside model M, with P and Q missing
		// from the store and M present. P is cloned as P' and E moves under it, Q is cloned as Q'
		// and P' moves under it, then Q' moves under M.
		UModelElement first = newParent;

		if (newParent != null) {
			while (newParent != null) {

				// An ancestor that already exists in the store, found by id or through an element
				// pair, ends the climb.
				UModelElement existing = fitExisting(newParent, baseStore, conflicts);
				if (existing != null) {
					reparentElement(clone, existing);
					return;
				}

				// The clone is registered with the store before anything is placed under it.
				UModelElement cloned_ = newParent.mergeClone();
				baseStore.recordChange(cloned_);

				reparentElement(clone, cloned_);
				newParent = (UModelElement )newParent.getXMINamespace();
				clone = cloned_;
			}
			return;
		}
		// Reached only with a null parent.
		reparentElement(clone, first);
	}

	/**
	 * Looks in the store's id map first. For matchable elements it then looks for an element pair
	 * conflict holding the element on either side.
	 */
	private UModelElement fitExisting(UModelElement clone, EntityStore baseStore, List conflicts) {
		HashMap ids = baseStore.getIdMap();
		UModelElement existingByID = (UModelElement )findCounterpart(clone, ids);
		if (existingByID != null) return existingByID;
		if (isMatchable(clone)) {
			for (Iterator ci = conflicts.iterator(); ci.hasNext(); ) {
				Object obj = ci.next();
				if (obj instanceof ElementPairConflict) {
					ElementPairConflict curConl = (ElementPairConflict )obj;
					Object left = curConl.getLeft();
					Object right = curConl.getRight();
					if (left == clone) {
						return (UModelElement )right;
					} else if (right == clone) {
						return (UModelElement )left;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Diagrams also move their comment parent. An element without a SimpleUml wrapper is only
	 * logged.
	 */
	private void reparentElement(UModelElement myElement, UModelElement cloned_) {
		SimpleUml sim = SimpleUmlUtil.getSimpleUml(myElement);
		if (sim != null) {
			if (sim instanceof SimpleDiagram) {
				((SimpleDiagram )sim).changeCommentParent(cloned_);
			}
			sim.changeMergeParent(cloned_);
		} else {
			logger.warn("Null Pointer in preResetNamespace1 {}", myElement);
		}
	}

	/**
	 * Delegates to the wrapper's resetMergeRelation with false as the second argument and the
	 * reverse flag as the third.
	 */
	@Override
	protected void applyMergeRelation(UElement left, UElement right, boolean isReverse) {
		SimpleUml simple = SimpleUmlUtil.getSimpleUml(left);
		simple.resetMergeRelation(right, false, isReverse);
	}

	/**
	 * Matrix-access dependencies are excluded exactly when reverse is true. A parameterable
	 * element bound as a template parameter follows its owning parameter. Otherwise a reversed
	 * conflict on the element excludes it, and a selected element is included. Everything else is
	 * excluded.
	 */
	@Override
	protected boolean isExcludedFromMerge(UElement element, HashMap selectedElementMap, List conflicts, boolean reverse) {
		if (element instanceof UDependency && TaggedValueUtil.hasMatrixAccessType((UDependency )element)) {
			return reverse;
		}
		// template parameters follow their template
		if (element instanceof UTemplateParameter) {
			return isExcludedFromMerge(((UTemplateParameter )element).getSignatrue().getTemplate(), selectedElementMap, conflicts, reverse);
		}
		if (element instanceof UParameterableElement) {
			UTemplateParameter owningParameter = ((UParameterableElement )element).getOwningParameter();
			if (owningParameter != null) {
				return isExcludedFromMerge(owningParameter, selectedElementMap, conflicts, reverse);
			}
		}
		if (isReversedIn(element, conflicts)) {
			return true;
		}
		if (isSelectedFor(element, selectedElementMap)) {
			return false;
		}
		return true;
	}

	// returns the direction of the first attribute or element pair conflict on the element (or its owner)
	protected boolean isReversedIn(Object obj, List conflicts) {
		// Conflicts are scanned in list order and the first match decides. With no match the
		// result is false.
		for (int i = 0; i < conflicts.size(); i++) {
			MergeConflict mc = (MergeConflict )conflicts.get(i);
			if (mc instanceof AttributeConflict) {
				Object target = obj;
				if (obj instanceof UAction) {
					target = ((UAction )obj).getXMINamespace();
				} else if (obj instanceof UClassifierInState) {
					target = ((UClassifierInState )obj).getTypeInv().get(0);
				} else if (obj instanceof ERRelationshipEnd) {
					target = ((ERRelationshipEnd )obj).getAssociation();
				} else if (obj instanceof UConstraint) {
					target = ((UConstraint )obj).getConstrainedElements().get(0);
				}
				if (isEquivalent(target, mc.getLeft())) {
					return mc.isReverse();
				}
			} else if (mc instanceof ElementPairConflict && isEquivalent(obj, mc.getLeft())) {
				return mc.isReverse();
			}
		}
		return false;
	}

	/**
	 * Puts the value cells of the root's matrix diagrams in their maps in place of the ids that a
	 * read left there (UMatrixDiagram.addValueCell), so that the cells are found as presentations
	 * of the matrix diagrams. An id with no presentation in the root stays.
	 *
	 * @param store the store of the open project, which the merge changes
	 * @param root the root whose matrix diagrams are prepared (the open project's or the incoming)
	 */
	public void prepareMatrixPresentations(EntityStore store, EntityRoot root) {
		Map ids = ERModelManager.createIdMap(root);
		for (Iterator it = root.entityIterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof UMatrixDiagram) || ((UMatrixDiagram) o).getValueCellMap() == null) {
				continue;
			}
			UMatrixDiagram matrix = (UMatrixDiagram) o;
			// Iterates over a copy of the values, since addValueCell may change the map during the
			// loop.
			for (Iterator v = new ArrayList(matrix.getValueCellMap().values()).iterator(); v.hasNext();) {
				Object value = v.next();
				if (value instanceof String && ids.get(value) instanceof IUPresentation) {
					matrix.addValueCell((IUPresentation) ids.get(value));
				}
			}
		}
	}

	/**
	 * Maps the id of every base element and presentation to whether it is selected for merging.
	 * Entries with a counterpart are checked directly against the packages; the others climb to
	 * the nearest owner that has one.
	 */
	@Override
	public HashMap buildIdMapping(EntityRoot baseModel, EntityRoot refModel,
			HashMap bm_checked_id, List packageIds) {
		HashMap selectedElementMap = new HashMap();
		List packages1 = ERModelManager.getElementList(baseModel);
		List packages2 = ERModelManager.getElementList(refModel);
		Iterator iter = baseModel.entityIterator();
		for (; iter.hasNext(); ) {
			UElement baseEntry = null;
			String id = null;
			Object entry = iter.next();
			// A presentation is checked through its diagram but recorded under its own id.
			if (entry instanceof IUPresentation) {
				baseEntry = ((IUPresentation )entry).getDiagram();
				id = ((IUPresentation )entry).getId();
			} else if (entry instanceof UElement) {
				baseEntry = (UElement )entry;
				id = ((UElement )entry).getId();
			}
			if (baseEntry == null || id == null) {
				continue;
			}
			// The counterpart lookup decides which package test applies.
			Object counterpart = findCounterpart(entry, bm_checked_id);
			boolean selected = counterpart == null ? isInSelectedPackage(baseModel, refModel, packages1, packages2, bm_checked_id, packageIds, baseEntry)
					: isInPackages(baseEntry, packageIds, baseModel, packages1);
			selectedElementMap.put(id, selected);
		}
		return selectedElementMap;
	}

	/**
	 * Moves the presentations of yourElement over to myElement, replacing the equivalent
	 * presentations myElement already has.
	 */
	@Override
	protected void mergeElementInto(
			EntityStore baseStore, HashMap bmapping, List conflicts, UElement myElement, UElement yourElement) {
		// Only acts when both elements are model elements.
		if (!(yourElement instanceof UModelElement &&
				myElement instanceof UModelElement)) return;
		UModelElement yourModel = (UModelElement )yourElement;
		UModelElement myModel = (UModelElement )myElement;
		// Note anchors are pointed at the new model before any presentation moves.
		transferPresentations(yourModel, myModel);
		List yourPresentations = yourModel.getPresentations();
		if (yourPresentations == null || yourPresentations.isEmpty())return;
		EntityStore.recordChange(myModel);
		// Walks backward, and each pass removes yp from yourModel's presentations.
		for (int i = yourPresentations.size() - 1; i >= 0; i--) {
			IJomtPresentation yp = (IJomtPresentation )yourPresentations.get(i);
			IJomtPresentation mp = (IJomtPresentation )equivalentCounterpart(yp, myModel.getPresentations());
			// An equivalent base presentation hands its sub-elements, container and clients to yp.
			// It is then detached from its diagram and model and removed from the store.
			if (mp != null) {
				EntityStore.recordChange(mp);
				moveSubElements(bmapping, yp, mp);
				reparentPresentation(bmapping, conflicts, yp, mp);
				transferClients(yp, mp, conflicts);
				if (mp.getDiagram() != null) {
					EntityStore.recordChange(mp.getDiagram());
					mp.getDiagram().removePresentation(mp);
					mp.setDiagram(null);
				} else {
					logger.warn("******** {} 's diagram = null ********", mp.getModel());
				}
				if (mp.getModel() != null) {
					mp.getModel().removePresentation(mp);
					mp.unsetModel();
				}
				// Removal from the store comes last, after every link to it has been cut.
				baseStore.removeEntity(mp);
			}
			// yp takes myModel as its diagram when myModel is a diagram that yp belonged to, and
			// as its model otherwise.
			try {
				if (myModel instanceof UDiagram &&
						yp.getDiagram() == yourModel) {
					yp.setDiagram((UDiagram )myModel);
				} else if (yp.getModel() == yourModel) {
					yp.setModel(myModel);
				}
				yourModel.removePresentation(yp);
				myModel.addPresentation(yp);
			} catch (IllegalModelTypeException e) {
				logger.error("error has occurred.", e);
			}
		}
	}

	/**
	 * For attributes and operations, note anchors are found on the presentations of the owning
	 * classifier. Diagrams are skipped, and other elements use their own presentations.
	 */
	private void transferPresentations(UModelElement oldModel,
			UModelElement newModel) {
		if (oldModel instanceof UAttribute ||
				oldModel instanceof UOperation) {
			UClassifier oldS = ((UFeature )oldModel).getOwner();
			if (oldS != null) {
				Iterator it = oldS.getPresentations().iterator();
				for (; it.hasNext(); ) {
					IUPresentation pres = ((IUPresentation )it.next());
					retargetNoteAnchors(oldModel, newModel, pres);
				}
			}
		} else if (!(oldModel instanceof UDiagram)) {
			List oldDgmPresen = oldModel.getPresentations();
			Iterator it = oldDgmPresen.iterator();
			for (; it.hasNext(); ) {
				IUPresentation pres = ((IUPresentation )it.next());
				retargetNoteAnchors(oldModel, newModel, pres);
			}
		}
	}

	/**
	 * Retargets only note anchors whose annotated element is the old model.
	 */
	private void retargetNoteAnchors(UModelElement oldModel, UModelElement newModel, IUPresentation pres) {
		List clients = pres.getClients();
		Iterator it = clients.iterator();
		for (; it.hasNext(); ) {
			Object client = it.next();
			if ((client instanceof INoteAnchorPresentation) &&
				((INoteAnchorPresentation)client).getAnnotatedElement()
					== oldModel) {
				((INoteAnchorPresentation)client).setAnnotatedElement(
						newModel);
			}
		}
	}

	// moves the clients of mp that yp lacks over to yp
	private void transferClients(IJomtPresentation yp,
			IJomtPresentation mp, List conflicts) {
		// A client keeps its position: it is attached to yp at the index mp held in its server
		// list, and this repeats while mp remains there.
		if (!mp.getClients().isEmpty()) {
			Object[] clients = mp.getClients().toArray();
			for (int j = 0; j < clients.length; j++) {
				IUPresentation client = (IUPresentation ) clients[j];
				IUPresentation counterpart = (IUPresentation )equivalentCounterpart(client, yp.getClients());
				if (counterpart == null) {
					int index = client.getServers().indexOf(mp);
					while (index != -1) {
						EntityStore.recordChange(client);
						mp.removeClient(client);
						client.addServer(yp, index);
						index = client.getServers().indexOf(mp);
					}
				}
			}
		}
	}

	/**
	 * Acts only when the containers are not equivalent.
	 */
	private void reparentPresentation(HashMap bmapping, List conflicts,
			IJomtPresentation yp, IJomtPresentation mp) {
		if (!isEquivalent(mp.getContainer(), yp.getContainer())) {
			// When yp's side wins, yp moves to the ref counterpart of mp's container if that is a
			// container presentation; otherwise it takes mp's place in mp's own container. When
			// yp's side loses, mp just leaves its container.
			if (isReversedIn(yp, conflicts)) {
				IRectPresentation refContainer = (IRectPresentation )findCounterpart(mp.getContainer(), bmapping);
				if (refContainer instanceof ContainerPresentation) {
					moveSpecificationOrRealization(yp.getContainer(), refContainer, yp);
					if (yp.getContainer() instanceof ContainerPresentation) {
						((ContainerPresentation) yp.getContainer()).removeSubElement(yp);
					}
					yp.setContainer(refContainer);
					((ContainerPresentation) refContainer).addSubElement(yp);
				} else {
					moveSpecificationOrRealization(yp.getContainer(), mp.getContainer(), yp);
					if (yp.getContainer() instanceof ContainerPresentation) {
						((ContainerPresentation) yp.getContainer()).removeSubElement(yp);
					}
					yp.setContainer(mp.getContainer());
					if (mp.getContainer() instanceof ContainerPresentation) {
						((ContainerPresentation) mp.getContainer()).addSubElement(yp);
						((ContainerPresentation) mp.getContainer()).removeSubElement(mp);
					}
					mp.setContainer(null);
				}
			} else {
				// mp also leaves any specification and realization lists of a subsystem container.
				if (mp.getContainer() instanceof ISubsystemPresentation) {
					((ISubsystemPresentation) mp.getContainer()).removeSpecificationElement(mp);
					((ISubsystemPresentation) mp.getContainer()).removeRealizationElement(mp);
				}
				if (mp.getContainer() instanceof ContainerPresentation) {
					((ContainerPresentation) mp.getContainer()).removeSubElement(mp);
				}
				mp.setContainer(null);
			}
		}
	}


	/**
	 * Sub-elements of mp with no counterpart in bmapping move into yp, along with their
	 * specification or realization membership.
	 */
	private void moveSubElements(HashMap bmapping, IJomtPresentation yp,
			IJomtPresentation mp) {
		if (mp instanceof ContainerPresentation) {
			Object[] subElements = ((ContainerPresentation )mp).getAllSubElements().toArray();
			for (int j = 0; j < subElements.length; j++) {
				IJomtPresentation sub = (IJomtPresentation )subElements[j];
				IJomtPresentation refCounter = (IJomtPresentation )findCounterpart(sub, bmapping);
				if (refCounter == null) {
					moveSpecificationOrRealization(mp, yp, sub);
					((ContainerPresentation )mp).removeSubElement(sub);
					sub.setContainer((IRectPresentation )yp);
					((ContainerPresentation )yp).addSubElement(sub);
				} else if (!isEquivalent(refCounter.getContainer(), sub.getContainer())) {
				}
			}
		}
	}

	/**
	 * Keeps c's specification or realization role when moving it from a to b. When a held it in
	 * neither role, c becomes a specification of b if b is a subsystem.
	 */
	private void moveSpecificationOrRealization(IJomtPresentation a,
			IJomtPresentation b, IJomtPresentation c) {
		if (a instanceof ISubsystemPresentation) {
			if (((ISubsystemPresentation )a).getAllSpecificationElements().contains(c)) {
				((ISubsystemPresentation )a).removeSpecificationElement(c);
				if (b instanceof ISubsystemPresentation) {
					((ISubsystemPresentation )b).addSpecificationElement(c);
				}
				return;
			} else if (((ISubsystemPresentation )a).getAllRealizationElements().contains(c)) {
				((ISubsystemPresentation )a).removeRealizationElement(c);
				if (b instanceof ISubsystemPresentation) {
					((ISubsystemPresentation )b).addRealizationElement(c);
				}
				return;
			}
		}
		if (b instanceof ISubsystemPresentation) {
			((ISubsystemPresentation )b).addSpecificationElement(c);
		}
	}

	/**
	 * Reorders features for attribute conflicts and for element pairs of the same runtime class
	 * before the superclass applies the rest.
	 */
	@Override
	public void applyAll(EntityStore baseModel, List bm_checked_id, List conflicts) {
		for (Iterator icf = conflicts.iterator(); icf.hasNext(); ) {
			Object obj = icf.next();
			if (obj instanceof AttributeConflict) {
				applyFeatureConflicts(baseModel,(JP.co.obnevio.caddies.jomt.jview.MergeConflict )obj);
			} else if (obj instanceof ElementPairConflict) {
				JP.co.obnevio.caddies.jomt.jview.MergeConflict mc = (JP.co.obnevio.caddies.jomt.jview.MergeConflict )obj;
				if (mc.getLeft().getClass().equals(mc.getRight().getClass())) {
					applyFeatureConflicts(baseModel, mc);
				}
			}
		}
		super.applyAll(baseModel, bm_checked_id, conflicts);
	}

	/**
	 * Rewrites model-type hyperlinks so that ids from id_list become the names at the same index
	 * in name_list.
	 */
	@Override
	public void replaceHyperlinks(HashMap newElementList, List id_list,
			List name_list) {
		for (Iterator keys = newElementList.keySet().iterator(); keys.hasNext();) {
			Object entry = newElementList.get(keys.next());
			if (entry instanceof UTaggedValue) {
				UTaggedValue tag = (UTaggedValue)entry;
				if (!tag.getTag().getName().equals("jude.hyperlink")) continue;
				String value = tag.getValue().getBody();
				// For tagged values, only the first id found in the value's body is replaced.
				int index = value.indexOf("type=model");
				if(index != -1) {
					for(int i = 0; i < id_list.size(); i++) {
						String id = (String)id_list.get(i);
						int ix = value.indexOf(id);
						if(ix != -1) {
							value = value.replaceAll(id, (String)name_list.get(i));
							tag.getValue().setBody(value);
							break;
						}
					}
				}
			} else if (entry instanceof IUPresentation) {
				IUPresentation p = (IUPresentation)entry;
				List links = p.getHyperlinks();
				for(Iterator iter = links.iterator(); iter.hasNext(); ){
					Hyperlink h = (Hyperlink)iter.next();
					// Presentation hyperlinks of model type are renamed when their name equals an
					// id in id_list.
					if(!h.getType().equals("model")) continue;

					int ix = id_list.indexOf(h.getName());
					if(ix != -1) h.setName((String)name_list.get(ix));
				}
			}
		}
	}
}
