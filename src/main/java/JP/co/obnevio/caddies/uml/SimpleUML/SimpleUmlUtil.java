/*
 * Maps a model element to the SimpleUml wrapper for its kind. getSimpleUml runs the element
 * through a chain of instanceof checks where the first match wins, and hands each wrapper the
 * EntityStore that store() picks; diagrams go on to getSimpleDiagram. That store is a static field
 * shared by every caller: setEntityStore pins one, clear unpins it, and while none is pinned the
 * current store is read on each call. doCopyModel and isDependencyBetweenInstance decide whether a
 * presentation cut from a diagram takes its model element along.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Risk;

/**
 * モデルの要素から、その種類のSimpleUmlを作ります。EntityStoreはsetEntityStoreで設定したもの、
 * なければ今のEntityStoreです。
 */
public final class SimpleUmlUtil {
    /**
     * Static, so one setting applies to every caller until clear; null means store() falls back to
     * EntityStore.getCurrentStore().
     */
    private static EntityStore entityStore;

    private SimpleUmlUtil() {
    }

    /**
     * The Object argument is cast, so anything but an EntityStore or null throws
     * ClassCastException; passing null has the same effect as clear().
     */
    public static void setEntityStore(final Object store) {
        entityStore = (EntityStore) store;
    }

    /** 設定したEntityStoreを忘れます。 */
    public static void clear() {
        entityStore = null;
    }

    /**
     * Resolved on every call and not cached: with no store pinned, a change of current store shows
     * in the next wrapper made.
     */
    private static EntityStore store() {
        return entityStore != null ? entityStore : EntityStore.getCurrentStore();
    }

    /**
     * 要素をラップするSimpleUmlを返します。ラップできない要素ならnullです。
     */
    public static SimpleUml getSimpleUml(final Object e) {
        // The store is resolved before any check, even when the input is null or a store, where it
        // then goes unused.
        final EntityStore s = store();
        // A store stands for its project: the model at its root (StandardAdaptor lists its diagrams)
        if (e instanceof EntityStore) {
            // This branch wraps with the store passed in, not with s, so it wins over one pinned
            // by setEntityStore.
            return new SimpleModel((EntityStore) e, JP.co.obnevio.caddies.jomt.jmodel.ERModelManager.getProjectModel((EntityStore) e));
        }
        // ER
        if (e instanceof ERAttribute) {
            return new SimpleERAttribute(s, (ERAttribute) e);
        }
        if (e instanceof EREntity) {
            return new SimpleEREntity(s, (EREntity) e);
        }
        if (e instanceof ERIndex) {
            return new SimpleERIndex(s, (ERIndex) e);
        }
        if (e instanceof ERRelationship) {
            return new SimpleERRelationship(s, (ERRelationship) e);
        }
        if (e instanceof ERSubtypeRelationship) {
            return new SimpleERSubtypeRelationship(s, (ERSubtypeRelationship) e);
        }
        // diagrams
        if (e instanceof UDiagram) {
            // Every diagram gets a wrapper: getSimpleDiagram ends in a plain SimpleDiagram, so
            // this branch never yields null.
            return getSimpleDiagram(s, (UDiagram) e);
        }
        // features and relations
        if (e instanceof UParameter) {
            // From here on the order of checks matters: the first match wins, so a type that
            // extends another in this chain must stay above it.
            return new JSimpleParameter(s, (UParameter) e);
        }
        if (e instanceof UOperation) {
            return new SimpleOperation(s, (UOperation) e);
        }
        if (e instanceof UConnectorEnd) {
            return new SimpleConnectorEnd(s, (UConnectorEnd) e);
        }
        if (e instanceof UAssociationEnd) {
            return new SimpleAssociationEnd(s, (UAssociationEnd) e);
        }
        if (e instanceof UPort) {
            return new SimplePort(s, (UPort) e);
        }
        if (e instanceof UAttribute) {
            return new SimpleAttribute(s, (UAttribute) e);
        }
        if (e instanceof UProperty) {
            return new SimpleProperty(s, (UProperty) e);
        }
        if (e instanceof UConnector) {
            return new SimpleConnector(s, (UConnector) e);
        }
        if (e instanceof UAssociation) {
            return new SimpleAssociation(s, (UAssociation) e);
        }
        if (e instanceof UGeneralization) {
            return new SimpleGeneralization(s, (UGeneralization) e);
        }
        // For example, an element that is both a UUsage and a UDependency gets a SimpleUsage only
        // because this check comes first.
        if (e instanceof UUsage) {
            return new SimpleUsage(s, (UUsage) e);
        }
        if (e instanceof UDependency) {
            return new SimpleDependency(s, (UDependency) e);
        }
        if (e instanceof UInclude) {
            return new SimpleInclude(s, (UInclude) e);
        }
        // Tested ahead of UConstraint, so an element of both types gets the duration wrapper.
        if (e instanceof UDurationConstraint) {
            return new SimpleDurationConstraint(s, (UDurationConstraint) e);
        }
        if (e instanceof UConstraint) {
            return new SimpleConstraint(s, (UConstraint) e);
        }
        if (e instanceof UComment) {
            return new SimpleComment(s, (UComment) e);
        }
        if (e instanceof UTaggedValue) {
            return new SimpleTaggedValue(s, (UTaggedValue) e);
        }
        if (e instanceof UStereotype) {
            return new JSimpleStereotype(s, (UStereotype) e);
        }
        if (e instanceof UTemplateBinding) {
            return new SimpleTemplateBinding(s, (UTemplateBinding) e);
        }
        if (e instanceof UTemplateParameter) {
            return new SimpleTemplateParameter(s, (UTemplateParameter) e);
        }
        if (e instanceof UTemplateSignature) {
            return new SimpleTemplateSignature(s, (UTemplateSignature) e);
        }
        // interactions
        if (e instanceof UMessage) {
            return new SimpleMessage(s, (UMessage) e);
        }
        if (e instanceof UCombinedFragment) {
            return new SimpleCombinedFragment(s, (UCombinedFragment) e);
        }
        if (e instanceof UInteractionOperand) {
            return new SimpleInteractionOperand(s, (UInteractionOperand) e);
        }
        if (e instanceof UInteractionUse) {
            return new SimpleInteractionUse(s, (UInteractionUse) e);
        }
        if (e instanceof UInteractionFragment) {
            return new SimpleInteractionFragment(s, (UInteractionFragment) e);
        }
        if (e instanceof UGate) {
            return new SimpleGate(s, (UGate) e);
        }
        // state machines and activities
        if (e instanceof USubactivityState) {
            // Sub-activity and submachine states come before UCompositeState, and the specific
            // state kinds before UState, so an element matching several gets the wrapper listed
            // first.
            return new SimpleSubactivityState(s, (USubactivityState) e);
        }
        if (e instanceof USubmachineState) {
            return new SimpleSubmachineState(s, (USubmachineState) e);
        }
        if (e instanceof UCompositeState) {
            return new SimpleCompositeState(s, (UCompositeState) e);
        }
        if (e instanceof UObjectFlowState) {
            return new SimpleObjectFlowState(s, (UObjectFlowState) e);
        }
        if (e instanceof UActionState) {
            return new SimpleActionState(s, (UActionState) e);
        }
        if (e instanceof UFinalState) {
            return new SimpleFinalState(s, (UFinalState) e);
        }
        if (e instanceof UState) {
            return new SimpleState(s, (UState) e);
        }
        if (e instanceof UPseudostate) {
            return new SimplePseudoState(s, (UPseudostate) e);
        }
        if (e instanceof UTransition) {
            return new SimpleTransition(s, (UTransition) e);
        }
        if (e instanceof UPartition) {
            return new SimplePartition(s, (UPartition) e);
        }
        if (e instanceof UAction) {
            return new SimpleAction(s, (UAction) e);
        }
        // instances
        if (e instanceof UComponentInstance) {
            // Comes before UInstance for the same first-match reason; every other UInstance
            // becomes a SimpleObject.
            return new SimpleComponentInstance(s, (UComponentInstance) e);
        }
        if (e instanceof UInstance) {
            return new SimpleObject(s, (UInstance) e);
        }
        if (e instanceof ULinkEnd) {
            return new SimpleLinkEnd(s, (ULinkEnd) e);
        }
        // business
        if (e instanceof Business) {
            return new SimpleBusiness(s, (Business) e);
        }
        if (e instanceof Organization) {
            return new SimpleOrganization(s, (Organization) e);
        }
        if (e instanceof Risk) {
            return new SimpleRisk(s, (Risk) e);
        }
        // namespaces and classifiers
        if (e instanceof USubsystem) {
            return new SimpleSubsystem(s, (USubsystem) e);
        }
        if (e instanceof UModel) {
            // The element is passed uncast here, as in the UModelElement branch below.
            return new SimpleModel(s, e);
        }
        if (e instanceof UPackage) {
            return new SimplePackage(s, (UPackage) e);
        }
        if (e instanceof UClassifierInState) {
            return new SimpleClassifierInState(s, (UClassifierInState) e);
        }
        if (e instanceof UUseCase) {
            return new SimpleUseCase(s, (UUseCase) e);
        }
        if (e instanceof UArtifact) {
            return new SimpleArtifact(s, (UArtifact) e);
        }
        if (e instanceof UComponent) {
            return new SimpleComponent(s, (UComponent) e);
        }
        // The last three checks go from narrow to broad: classifier, then namespace, then any
        // UModelElement that no earlier branch took.
        if (e instanceof UClassifier) {
            return new SimpleClassifier(s, (UClassifier) e);
        }
        if (e instanceof UNamespace) {
            return new SimpleNamespace(s, (UNamespace) e);
        }
        if (e instanceof UModelElement) {
            return new SimpleModelElement(s, e);
        }
        // Reached for null and for any object no check above matches; callers must test the result
        // for null.
        return null;
    }

    /**
     * Same first-match order as getSimpleUml, but this never returns null, since any other
     * UDiagram falls through to a plain SimpleDiagram.
     */
    private static SimpleDiagram getSimpleDiagram(final EntityStore s, final UDiagram d) {
        if (d instanceof UERDiagram) {
            return new SimpleERDiagram(s, d);
        }
        if (d instanceof UMatrixDiagram) {
            return new SimpleMatrixDiagram(s, (UMatrixDiagram) d);
        }
        if (d instanceof UMindMapDiagram) {
            return new SimpleMindMapDiagram(s, (UMindMapDiagram) d);
        }
        if (d instanceof UCollaborationDiagram) {
            return new SimpleCollaborationDiagram(s, d);
        }
        if (d instanceof USequenceDiagram) {
            return new SimpleSequenceDiagram(s, d);
        }
        if (d instanceof UActivityDiagram) {
            return new SimpleActivityDiagram(s, d);
        }
        if (d instanceof UStateChartDiagram) {
            return new SimpleStateChartDiagram(s, d);
        }
        return new SimpleDiagram(s, d);
    }

    /**
     * 図からプレゼンテーションを切り取るときにモデルも一緒に移すか: ノートと、図だけのモデル
     * (状態、遷移、パーティション、ライフライン、メッセージ、フラグメント、ゲート)です。
     */
    public static boolean doCopyModel(final UDiagram diagram, final IUPresentation presentation) {
        final UModelElement m = presentation.getModel();
        // A presentation with no model, or whose model is the diagram itself, has nothing to copy
        // and yields false.
        if (m == null || m == diagram) {
            return false;
        }
        // Otherwise true for comments, state vertices, transitions, partitions, classifier and
        // association roles, messages, interaction fragments and gates, or a dependency whose ends
        // are all instances; a model of none of these types yields false, so only its presentation
        // moves.
        return m instanceof UComment
            || m instanceof UStateVertex
            || m instanceof UTransition || m instanceof UPartition
            || m instanceof UClassifierRole || m instanceof UAssociationRole
            || m instanceof UMessage || m instanceof UInteractionFragment || m instanceof UGate
            || isDependencyBetweenInstance(m);
    }

    /** 依存元と依存先がすべてインスタンスの依存か */
    public static boolean isDependencyBetweenInstance(final UModelElement element) {
        // Anything that is not a dependency, null included, yields false.
        if (!(element instanceof UDependency)) {
            return false;
        }
        final UDependency d = (UDependency) element;
        // A dependency missing either end is false, so an empty side never counts as all
        // instances.
        if (d.getClient().isEmpty() || d.getSupplier().isEmpty()) {
            return false;
        }
        // Every client and then every supplier must be a UInstance; the first that is not ends the
        // check with false, so a dependency from an object to a class is false.
        for (Object o : d.getClient()) {
            if (!(o instanceof UInstance)) {
                return false;
            }
        }
        for (Object o : d.getSupplier()) {
            if (!(o instanceof UInstance)) {
                return false;
            }
        }
        return true;
    }
}
