/*
 * Picks, for each element of a UML or ER model, the writer object (BaseWriter) that renders it.
 * resolve is the entry point: it sorts an element into one of six broad kinds, and model elements
 * then descend through a tree of protected create…View methods. Each of those methods tests
 * instanceof from specific types down to a generic fallback view. Within a method only the first
 * test that holds counts, so branch order decides the view for an element that fits several types.
 * The class declares no fields, so calls share no state, and a subclass can override any single
 * create method to change one branch of the tree without touching the rest.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionSequence;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAssignmentAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCallAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCreateAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDateValue;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDestroyAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObject;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReception;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReturnAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USendAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulus;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UTerminateAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UUninterpretedAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCallEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UChangeEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USignalEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTimeEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UMethod;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UEnumeration;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UElementReference;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.Iterator;
import java.util.List;

/**
 * ビューの生成を行うクラスです。 次のような処理を行っています。
 * 
 * (1) モデル要素からそのモデル要素に対応したビュー(BaseWriter)を生成し返します。
 * 
 */
public class UmlViewFactory extends ViewFactory {
    
    /**
     * モデル要素に対応したビューを生成します。
     * 
     * @param e
     *            モデル要素
     */
    @Override
    public BaseWriter resolve(UElement e) {
        // Stays null when none of the six kinds below match. Because instanceof is false for null,
        // a null element also falls through to the return at the end, so the caller gets null
        // rather than an exception.
        BaseWriter view = null;
        
        // UModelElement is tested first, so an element that also belongs to one of the later kinds
        // is rendered by the model-element tree. The other five kinds are reached only by elements
        // outside it.
        if (e instanceof UModelElement) {
            // 要素の生成
            return createModelElementView(e);
        } else if (e instanceof UTaggedValue) {
            // 要素の生成
            return createTaggedValueView(e);
        } else if (e instanceof UElementResidence) {
            // 所属先要素
            return createResidenceView((UElementResidence) e);
        } else if (e instanceof UArgument) {
            // 引数
            return createArgumentView(e);
        } else if (e instanceof UElementReference) {
            // 要素参照
            return createReferenceView(e);
        } else if (e instanceof UElementOwnership) {
            // オーナーシップ
            return createOwnershipView(e);
        }
        
        return view;
    }
    
    /**
     * 所属先要素に対応したビュー生成
     * 
     * @param e
     *            所属先要素
     */
    protected BaseWriter createResidenceView(UElementResidence e) {
        // Unlike its sibling methods this one takes the already-cast UElementResidence, so resolve
        // does the cast before the call and no cast is needed here.
        return new ResidenceElement(e);
    }
    
    /**
     * モデル要素に対応したビュー生成
     * 
     * @param e
     *            モデル要素
     */
    protected BaseWriter createModelElementView(UElement e) {
        // Branches run top to bottom and the first instanceof that holds wins, so a new subtype
        // test must go above any supertype or interface it also satisfies. For example, if a port
        // were also an association end, it would get PortElement only because its test comes
        // first. Callers must pass a UModelElement, as resolve does, or the final fallback cast
        // fails.
        if (e instanceof UPort) {
            return new PortElement((UPort) e);
        } else if (e instanceof UAssociationEnd) {
            // Association ends have their own sub-dispatch, which separates ER relationship ends,
            // connector ends and collaboration end roles before the generic end view.
            return createAssociationEndView((UAssociationEnd) e);
        } else if (e instanceof UStereotype) {
            return new StereotypeElement((UStereotype) e);
        } else if (e instanceof UFeature) {
            // The feature test runs before the UParameter, UNamespace and relationship tests, so
            // an element matching several of these lands in the feature tree.
            return createFeatureView(e);
        } else if (e instanceof UParameter) {
            return new ParameterElement((UParameter) e);
        } else if (e instanceof UNamespace) {
            // Namespaces reach classifiers and packages through this call. An element that is a
            // namespace is therefore never seen by any test further down, such as the
            // generalizable-element or interaction-fragment branches.
            return createNamespaceView(e);
        } else if (e instanceof URelationship) {
            // Relationships are split into associations, dependencies, generalizations, extend,
            // include and template bindings by their own method.
            return createRelationshipView(e);
        } else if (e instanceof UStateMachine) {
            return createStateMachineView(e);
        } else if (e instanceof ULink) {
            // ULinkObject is tested inside the ULink branch so that a link object gets its own
            // view. Otherwise the plain LinkElement below would take it.
            if (e instanceof ULinkObject) {
                return new LinkObjectElement((ULinkObject) e);
            } else {
                return new LinkElement((ULink) e);
            }
        } else if (e instanceof UInstance) {
            return createInstanceView(e);
        } else if (e instanceof UAttributeLink) {
            return new AttributeLinkElement((UAttributeLink) e);
        } else if (e instanceof UExtensionPoint) {
            return new ExtensionPointElement((UExtensionPoint) e);
        } else if (e instanceof ULinkEnd) {
            return new LinkEndElement((ULinkEnd) e);
        } else if (e instanceof UStateVertex) {
            // State vertices go through a three-level chain: vertex kind, then state kind, then
            // simple-state kind. This keeps the most specific state view.
            return createStateVertexView(e);
        } else if (e instanceof UEvent) {
            return createEventView(e);
        } else if (e instanceof UGuard) {
            return new GuardElement((UGuard) e);
        } else if (e instanceof UTransition) {
            return new TransitionElement((UTransition) e);
        } else if (e instanceof UPartition) {
            return new PartitionElement((UPartition) e);
        } else if (e instanceof UInteraction) {
            return new InteractionElement((UInteraction) e);
        } else if (e instanceof UMessage) {
            return new MessageElement((UMessage) e);
        } else if (e instanceof UAction) {
            return createActionView(e);
        } else if (e instanceof UStimulus) {
            return new StimulusElement((UStimulus) e);
        } else if (e instanceof UComment) {
            return new CommentElement((UComment) e);
        } else if (e instanceof UConstraint) {
            // The three constraint kinds are tested inside the constraint branch. A plain
            // ConstraintElement is built only when none of them applies.
            if (e instanceof UInteractionConstraint) {
                return new InteractionConstraintElement(
                        (UInteractionConstraint) e);
            } else if (e instanceof UTimeConstraint) {
                return new TimeConstraintElement((UTimeConstraint) e);
            } else if (e instanceof UDurationConstraint) {
                return new DurationConstraintElement((UDurationConstraint) e);
            } else {
                return new ConstraintElement((UConstraint) e);
            }
        } else if (e instanceof UGeneralizableElement) {
            // Reached only by generalizable elements that failed every earlier test, including the
            // UNamespace one. This branch therefore does not see namespaces that are also
            // generalizable.
            return new GeneralizableElementElement((UGeneralizableElement) e);
        } else if (e instanceof UInteractionFragment) {
            // Fragment kinds are tested before the generic InteractionFragmentElement, which
            // serves any fragment that is none of the four.
            if (e instanceof UInteractionUse) {
                return new InteractionUseElement((UInteractionUse) e);
            } else if (e instanceof UCombinedFragment) {
                return new CombinedFragmentElement((UCombinedFragment) e);
            } else if (e instanceof UInteractionOperand) {
                // An interaction operand that is also a UNamespace is handled earlier in
                // createNamespaceView. Both routes build the same InteractionOperandElement, so
                // the view does not depend on which route is taken.
                return new InteractionOperandElement((UInteractionOperand) e);
            } else if (e instanceof UStateInvariant) {
                return new StateInvariantElement((UStateInvariant) e);
            } else {
                return new InteractionFragmentElement((UInteractionFragment) e);
            }
        } else if (e instanceof UMessageEnd) {
            // UGate is checked first so that gates get their own view. All other message ends
            // share MessageEndElement.
            if (e instanceof UGate) {
                return new GateElement((UGate) e);
            } else {
                return new MessageEndElement((UMessageEnd) e);
            }
        } else if (e instanceof UTemplateableElement) {
            // UTemplateableElement precedes the template-parameter and parameterable tests, so an
            // element matching both is rendered as templateable.
            return new TemplateableElementElement((UTemplateableElement) e);
        } else if (e instanceof UClassifierTemplateParameter) {
            // UClassifierTemplateParameter is tested before UTemplateParameter, so a classifier
            // template parameter gets its own view rather than the general one.
            return new ClassifierTemplateParameterElement(
                    (UClassifierTemplateParameter) e);
        } else if (e instanceof UTemplateParameter) {
            return new TemplateParameterElement((UTemplateParameter) e);
        } else if (e instanceof UTemplateParameterSubstition) {
            return new TemplateParameterSubstitutionElement(
                    (UTemplateParameterSubstition) e);
        } else if (e instanceof UParameterableElement) {
            // UParameterableElement comes after the template-parameter tests, so it catches only
            // parameterable elements that are not template parameters or substitutions.
            return new ParameterableElementElement((UParameterableElement) e);
        } else if (e instanceof UTemplateSignature) {
            return new TemplateSignatureElement((UTemplateSignature) e);
        } else if (e instanceof ERIndex) {
            // ER indexes are tested near the end, so an index that also matched an earlier UML
            // type would get that view instead.
            return new ERIndexElement((ERIndex) e);
        } else {
            // 上記を除く
            return new ModelElementElement((UModelElement) e);
        }
    }
    
    /**
     * オーナーシップに対応したビュー生成
     * 
     * @param e
     *            オーナーシップ
     */
    protected BaseWriter createOwnershipView(UElement e) {
        // The cast assumes the caller has already checked the type, as resolve does. Any other
        // UElement makes it throw ClassCastException.
        return new OwnershipElement((UElementOwnership) e);
    }
    
    /**
     * 要素参照に対応したビュー生成
     * 
     * @param e
     *            要素参照
     */
    protected BaseWriter createReferenceView(UElement e) {
        // Like createOwnershipView, this casts without checking and is reached from resolve only
        // after the UElementReference test.
        return new ElementReferenceElement((UElementReference) e);
    }
    
    /**
     * 引数に対応したビュー生成
     * 
     * @param e
     *            引数
     */
    protected BaseWriter createArgumentView(UElement e) {
        // Reached from resolve only after the UArgument test, which keeps the cast below valid.
        return new ArgumentElement((UArgument) e);
    }
    
    /**
     * タグ付き値に対応したビュー生成
     * 
     * @param e
     *            タグ付き値
     */
    protected BaseWriter createTaggedValueView(UElement e) {
        // Reached from resolve only after the UTaggedValue test, and only for elements that are
        // not UModelElements.
        return new TaggedValueElement((UTaggedValue) e);
    }
    
    /**
     * アクションに対応したビュー生成
     * 
     * @param e
     *            アクション
     */
    protected BaseWriter createActionView(UElement e) {
        // Each action kind maps to its own view. The order matters only if one action implements
        // several of these interfaces; in that case the earlier test wins, for example an action
        // sequence before an assignment.
        if (e instanceof UActionSequence) {
            // アクションシーケンス
            return new ActionSequenceElement((UActionSequence) e);
        } else if (e instanceof UAssignmentAction) {
            // 代入アクション
            return new AssignmentActionElement((UAssignmentAction) e);
        } else if (e instanceof UCallAction) {
            // コールアクション
            return new CallActionElement((UCallAction) e);
        } else if (e instanceof UCreateAction) {
            // 生成アクション
            return new CreateActionElement((UCreateAction) e);
        } else if (e instanceof UDestroyAction) {
            // 破壊アクション
            return new DestroyActionElement((UDestroyAction) e);
        } else if (e instanceof UReturnAction) {
            // リターンアクション
            return new ReturnActionElement((UReturnAction) e);
        } else if (e instanceof USendAction) {
            // 送信アクション
            return new SendActionElement((USendAction) e);
        } else if (e instanceof UTerminateAction) {
            // 終端アクション
            return new TerminateActionElement((UTerminateAction) e);
        } else if (e instanceof UUninterpretedAction) {
            // 本態的でないアクション
            return new UninterpretedActionElement((UUninterpretedAction) e);
        } else {
            // 上記を除く
            return new ActionElement((UAction) e);
        }
    }
    
    /**
     * 関連端に対応したビュー生成
     * 
     * @param e
     *            関連端
     */
    protected BaseWriter createAssociationEndView(UAssociationEnd e) {
        // ER relationship ends are tested first, so an ER end that also matches a UML end kind
        // still gets the ER view.
        if (e instanceof ERRelationshipEnd) {
            // ERRelationshipEnd
            return new RelationshipEndElement((ERRelationshipEnd) e);
        } else if (e instanceof UConnectorEnd) {
            // UConnectorEnd
            return new ConnectorEndElement((UConnectorEnd) e);
        } else if (e instanceof UAssociationEndRole) {
            // コラボレーション関連線を構成する関連端
            return new AssociationEndRoleElement((UAssociationEndRole) e);
        } else {
            // 上記を除く
            return new AssociationEndElement(e);
        }
    }
    
    /**
     * イベントに対応したビュー生成
     * 
     * @param e
     *            イベント
     */
    protected BaseWriter createEventView(UElement e) {
        // Call, signal, time and change events each get their own view, and any other event falls
        // back to EventElement.
        if (e instanceof UCallEvent) {
            return new CallEventElement((UCallEvent) e);
        } else if (e instanceof USignalEvent) {
            return new SignalEventElement((USignalEvent) e);
        } else if (e instanceof UTimeEvent) {
            return new TimeEventElement((UTimeEvent) e);
        } else if (e instanceof UChangeEvent) {
            return new ChangeEventElement((UChangeEvent) e);
        } else {
            return new EventElement((UEvent) e);
        }
    }
    
    /**
     * 状態推移先に対応したビュー生成
     * 
     * @param e
     *            状態推移先
     */
    protected BaseWriter createStateVertexView(UElement e) {
        // States are passed to createStateView, which splits them further. Synch, stub and
        // pseudostates are built directly here.
        if (e instanceof UState) {
            // 状態
            return createStateView(e);
        } else if (e instanceof USynchState) {
            // 同期状態
            return new SynchStateElement((USynchState) e);
        } else if (e instanceof UStubState) {
            return new StubStateElement((UStubState) e);
        } else if (e instanceof UPseudostate) {
            // 疑似状態
            return new PseudostateElement((UPseudostate) e);
        } else {
            // 上記を除く
            return new StateVertexElement((UStateVertex) e);
        }
    }
    
    /**
     * 状態に対応したビュー生成
     * 
     * @param e
     *            状態
     */
    protected BaseWriter createStateView(UElement e) {
        // The nesting runs composite, then submachine, then subactivity, so the deepest matching
        // type wins. A USubactivityState that is also a submachine and a composite state yields
        // SubactivityStateElement, and a composite state that is neither yields
        // CompositeStateElement.
        if (e instanceof UCompositeState) {
            if (e instanceof USubmachineState) {
                if (e instanceof USubactivityState) {
                    return new SubactivityStateElement((USubactivityState) e);
                } else {
                    return new SubmachineStateElement((USubmachineState) e);
                }
            } else {
                return new CompositeStateElement((UCompositeState) e);
            }
        } else if (e instanceof USimpleState) {
            // Simple states have their own sub-dispatch for action and object-flow states.
            return createSimpleStateView(e);
        } else if (e instanceof UFinalState) {
            // 終端状態
            return new FinalStateElement((UFinalState) e);
        } else {
            // States of no listed kind get the generic StateElement.
            return new StateElement((UState) e);
        }
    }
    
    /**
     * 単純状態に対応したビュー生成
     * 
     * @param e
     *            単純状態
     */
    protected BaseWriter createSimpleStateView(UElement e) {
        // Action states are tested before object-flow states, and activity parameter nodes are
        // tested inside the object-flow branch. A parameter node therefore gets
        // ActivityParameterNodeElement, not ObjectFlowStateElement.
        if (e instanceof UActionState) {
            return new ActionStateElement((UActionState) e);
        } else if (e instanceof UObjectFlowState) {
            if (e instanceof UActivityParameterNode) {
                // パラメータノード
                return new ActivityParameterNodeElement(
                        (UActivityParameterNode) e);
            } else {
                return new ObjectFlowStateElement((UObjectFlowState) e);
            }
        } else {
            return new SimpleStateElement((USimpleState) e);
        }
    }
    
    /**
     * インスタンスに対応したビュー生成
     * 
     * @param e
     *            インスタンス
     */
    protected BaseWriter createInstanceView(UElement e) {
        // Node and component instances are tested before UObject, so an instance that matches one
        // of these and is also an object gets the more specific view.
        if (e instanceof UNodeInstance) {
            return new NodeInstanceElement((UNodeInstance) e);
        } else if (e instanceof UComponentInstance) {
            return new ComponentInstanceElement((UComponentInstance) e);
        } else if (e instanceof UObject) {
            return new ObjectElement((UObject) e);
        } else if (e instanceof UUseCaseInstance) {
            return new UseCaseInstanceElement((UUseCaseInstance) e);
        } else if (e instanceof UDateValue) {
            return new DateValueElement((UDateValue) e);
        } else {
            // Instances of no listed kind get InstanceElement.
            return new InstanceElement((UInstance) e);
        }
    }
    
    /**
     * 名前空間要素に対応したビュー生成
     * 
     * @param e
     *            名前空間要素
     */
    protected BaseWriter createNamespaceView(UElement e) {
        // Classifiers are tested before packages, so an element that is both, such as a subsystem
        // that is also a classifier, goes to createClassifierView. That method also yields
        // SubsystemElement for subsystems.
        if (e instanceof UClassifier) {
            return createClassifierView(e);
        } else if (e instanceof UPackage) {
            return createPackageView(e);
        } else if (e instanceof UCollaboration) {
            return new CollaborationElement((UCollaboration) e);
        } else if (e instanceof UInteractionOperand) {
            // This branch is reached before the interaction-fragment branch of
            // createModelElementView. Both build the same InteractionOperandElement.
            return new InteractionOperandElement((UInteractionOperand) e);
        } else {
            return new NamespaceElement((UNamespace) e);
        }
    }
    
    /**
     * パッケージに対応したビュー生成
     * 
     * @param e
     *            パッケージ
     */
    protected BaseWriter createPackageView(UElement e) {
        // Subsystems are separated before other packages. Both a UModel and a plain UPackage end
        // up in PackageElement.
        if (e instanceof USubsystem) {
            return new SubsystemElement((USubsystem) e);
        } else {
            if (e instanceof UModel) {
                // The cast fixes the static type as UModel, so Java picks the most specific
                // PackageElement constructor that accepts a UModel. The plain-package branch uses
                // the UPackage one.
                return new PackageElement((UModel) e);
            } else {
                return new PackageElement((UPackage) e);
            }
        }
    }
    
    /**
     * ステートマシンに対したビュー生成
     * 
     * @param e
     *            ステートマシン
     */
    protected BaseWriter createStateMachineView(UElement e) {
        // Activity graphs are tested before the general state machine view.
        if (e instanceof UActivityGraph) {
            return new ActivityGraphElement((UActivityGraph) e);
        } else {
            return new StateMachineElement((UStateMachine) e);
        }
    }
    
    /**
     * 関連に対したビュー生成
     * 
     * @param e
     *            関連
     */
    protected BaseWriter createRelationshipView(UElement e) {
        // Within associations, ER relationships are tested first, then connectors, association
        // roles and association classes. An association matching none of these gets
        // AssociationElement.
        if (e instanceof UAssociation) {
            if (e instanceof ERRelationship) {
                return new ERRelationshipElement((ERRelationship) e);
            } else if (e instanceof UConnector) {
                return new ConnectorElement((UConnector) e);
            } else if (e instanceof UAssociationRole) {
                return new AssociationRoleElement((UAssociationRole) e);
            } else if (e instanceof UAssociationClass) {
                // Association classes can also arrive through createClassifierView, which builds
                // the same AssociationClassElement, so the view does not depend on the route.
                return new AssociationClassElement((UAssociationClass) e);
            } else {
                return new AssociationElement((UAssociation) e);
            }
        } else if (e instanceof UDependency) {
            if (e instanceof UUsage) {
                // Both branches build DependencyElement, but the UUsage cast selects the
                // constructor overload for that static type.
                return new DependencyElement((UUsage) e);
            } else {
                return new DependencyElement((UDependency) e);
            }
        } else if (e instanceof UGeneralization) {
            if (e instanceof ERSubtypeRelationship) {
                // ER subtype relationships are separated from ordinary generalizations so that
                // they get their own view.
                return new SubtypeRelationshipElement(
                        (ERSubtypeRelationship) e);
            } else {
                return new GeneralizationElement((UGeneralization) e);
            }
        } else if (e instanceof UExtend) {
            return new ExtendElement((UExtend) e);
        } else if (e instanceof UInclude) {
            return new IncludeElement((UInclude) e);
        } else if (e instanceof UTemplateBinding) {
            return new TemplateBindingElement((UTemplateBinding) e);
        } else {
            // Relationships of no listed kind get RelationshipElement.
            return new RelationshipElement((URelationship) e);
        }
    }
    
    /**
     * フィーチャーに対応したビュー生成
     * 
     * @param e
     *            フィーチャー
     */
    protected BaseWriter createFeatureView(UElement e) {
        // Operations, receptions and methods are sorted inside the behavioral branch, and other
        // behavioral features fall back to BehavioralFeatureElement.
        if (e instanceof UBehavioralFeature) {
            if (e instanceof UOperation) {
                return new OperationElement((UOperation) e);
            } else if (e instanceof UReception) {
                return new ReceptionElement((UReception) e);
            } else if (e instanceof UMethod) {
                return new MethodElement((UMethod) e);
            } else {
                return new BehavioralFeatureElement((UBehavioralFeature) e);
            }
        } else if (e instanceof UStructuralFeature) {
            // ERAttribute is tested before UAttribute, so an ER attribute that is also a UML
            // attribute still gets the ER view.
            if (e instanceof ERAttribute) {
                return new ERAttributeElement((ERAttribute) e);
            } else if (e instanceof UAttribute) {
                return new AttributeElement((UAttribute) e);
            } else {
                return new StructuralFeatureElement((UStructuralFeature) e);
            }
        } else {
            return new FeatureElement((UFeature) e);
        }
    }
    
    /**
     * 分類子に対応したビュー生成
     * 
     * @param e
     *            分類子
     */
    protected BaseWriter createClassifierView(UElement e) {
        // EREntity is tested first, so ER entities are never treated as plain UML classifiers.
        if (e instanceof EREntity) {
            return new EREntityElement((EREntity) e);
        } else if (e instanceof UDataType) {
            // This UDataType is the one imported from the DataTypes package. Primitives and
            // enumerations are split out before the generic data type view.
            if (e instanceof UPrimitive) {
                return new PrimitiveElement((UPrimitive) e);
            } else if (e instanceof UEnumeration) {
                return new EnumerationElement((UEnumeration) e);
            } else {
                return new DataTypeElement((UDataType) e);
            }
        } else if (e instanceof UComponent) {
            return new ComponentElement((UComponent) e);
        } else if (e instanceof USubsystem) {
            return new SubsystemElement((USubsystem) e);
        } else if (e instanceof UArtifact) {
            return new ArtifactElement((UArtifact) e);
        } else if (e instanceof UNode) {
            return new NodeElement((UNode) e);
        } else if (e instanceof UUseCase) {
            // Use cases share ClassifierElement, but the UUseCase cast selects the constructor
            // overload for that static type.
            return new ClassifierElement((UUseCase) e);
        } else if (e instanceof UAssociationClass) {
            return new AssociationClassElement((UAssociationClass) e);
        } else if (e instanceof UClassifierInState) {
            return new ClassifierInStateElement((UClassifierInState) e);
        } else if (e instanceof UClassifierRole) {
            return new ClassifierRoleElement((UClassifierRole) e);
        } else if (e instanceof USignal) {
            return new SignalElement((USignal) e);
        } else if (e instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UDataType) {
            return new CoreDataTypeElement(
                    (JP.co.obnevio.caddies.uml.Foundation.Core.UDataType) e);
        } else {
            // Fallback for any other classifier. It becomes an ExceptionElement, an ActorElement,
            // an InterfaceElement or a plain ClassifierElement, in that order of precedence.
            UClassifier c = (UClassifier) e;
            // getContext returns a raw List, so each entry is an Object and is checked with
            // instanceof. A null list is skipped, and an empty one falls through to the stereotype
            // check.
            List contexts = c.getContext();
            if (contexts != null) {
                Object context;
                Iterator i = contexts.iterator();
                // The loop stops at the first context that is a UBehavioralFeature. One such entry
                // anywhere in the list is enough to make the classifier an exception view.
                while (i.hasNext()) {
                    context = i.next();
                    if (context instanceof UBehavioralFeature) {
                        return new ExceptionElement(c);
                    }
                }
            }
            // The stereotype is checked only when no behavioral-feature context was found. A
            // classifier stereotyped "actor" that is also such a context therefore still becomes
            // an ExceptionElement.
            UStereotype stereo = c.getStereotype();
            if (stereo != null) {
                String stereoValue = stereo.getNameString();
                if (stereoValue != null) {
                    // The comparison ignores case, so "Actor", "ACTOR" and "actor" all yield
                    // ActorElement, and likewise for "Interface".
                    if (stereoValue.equalsIgnoreCase("actor")) {
                        return new ActorElement((UClassifier) e);
                    } else if (stereoValue.equalsIgnoreCase("interface")) {
                        return new InterfaceElement((UClassifier) e);
                    }
                }
            }
            // Used when the stereotype or its name is null, or the name is neither "actor" nor
            // "interface".
            return new ClassifierElement((UClassifier) e);
        }
    }
}
