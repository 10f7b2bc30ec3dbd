/*
 * Collects the reading rules of the XMI vocabulary in one place. registerAll walks a fixed list of
 * class names in this package, loads each one by reflection and calls its public static
 * no-argument rule methods, so listing a class is enough to get its rules registered. The
 * digester's rule namespace is cleared before each call, and the Rose diagram rules are added
 * after all of the listed classes. addRules adds the three classifier flags for one element name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDigesterRules;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The reading rules of the XMI vocabulary as one set: {@link #registerAll} registers the rules of
 * every element and presentation class into the digester set in {@link XmlDigester}.
 */
public class RuleSet {
    private static final Logger log = LoggerFactory.getLogger(RuleSet.class);

    /** the classes whose static register...Rules...() / addDigesterRules() methods hold rules. */
    private static final String[] RULE_CLASSES = {
        "ActionElement", "ActionSequenceElement", "ArgumentElement", "AssignmentActionElement",
        "AttributeLinkElement", "CallActionElement", "ComponentInstanceElement", "CreateActionElement",
        "DateValueElement", "DestroyActionElement", "ExceptionElement", "InstanceElement", "LinkElement",
        "ActionStatePresentationHandler", "ComponentBaseHandler", "ComponentInstancePresentationHandler", "ComponentPresentationHandler",
        "CompositeJomtPresentationHandler", "CompositeStatePresentationHandler",
        "ConnectorPresentationHandler", "ContainmentGroupPresentationHandler",
        "ContainmentPresentationHandler", "DecisionPresentationHandler", "DeepHistoryPresentationHandler",
        "DependencyPresentationHandler", "DurationConstraintPresentationHandler",
        "EntryPointPresentationHandler", "ExitPointPresentationHandler", "ExtendPresentationHandler",
        "FinalStatePresentationHandler", "ForkPresentationHandler", "FramePresentationHandler",
        "GeneralizationGroupPresentationHandler", "GeneralizationPresentationHandler",
        "GroupPresentationHandler", "HeaderCellPresentationHandler", "ImagePresentationXmi",
        "IncludePresentationXmi", "InitialStatePresentationXmi", "InputPinPresentationXmi",
        "LinePresentationHandler", "LinkPresentationIo", "MMBoundaryPresentationXmi",
        "MMEdgePresentationXmi", "MMLinkPresentationXmi", "MMTopicPresentationXmi", "MatrixDiagramIo", "MergePresentationIo",
        "MessagePresentationIo", "MessageCLPresentationIo", "ModelElementTableIo", "ModelPresentationIo", "DiagramIo", "MindMapDiagramIo", "StateChartDiagramIo",
        "ExpressionWriter", "MultiplicityWriter",
        "NodeInstancePresentationIo", "NodePresentationIo", "NoteAnchorPresentationIo",
        "NotePresentationIo", "ObjectClassPresentationHandler", "PackagePresentationHandler",
        "PartPresentationHandler", "PathPresentationHandler", "PinPresentationHandler",
        "PolyLinePresentationHandler", "PortPresentationHandler", "PresentationHandler",
        "PseudoStatePresentationHandler", "QualifierBoxPresentationHandler", "RectPresentationHandler",
        "RequirementPresentationHandler", "ShallowHistoryPresentationHandler",
        "SimpleStatePresentationHandler", "StateInvariantPresentationHandler", "StatePresentationHandler",
        "StateVertexPresentationHandler", "StubStatePresentationHandler",
        "SubactivityStatePresentationHandler", "TemplateBindingPresentationXmi",
        "TerminationPresentationXmi", "TestCasePresentationXmi", "TextPresentationXmi",
        "TimeConstraintPresentationXmi", "TotalHeaderCellPresentationXmi", "TransitionPresentationXmi",
        "UsagePresentationXmi", "UseCasePresentationXmi", "ValueCellPresentationXmi",
        "ActionStateElement", "ActivityGraphElement", "ActorElement", "ArtifactElement",
        "AssociationClassElement", "AssociationElement", "AssociationEndElement",
        "AssociationEndRoleElement", "AssociationRoleElement", "AttributeElement",
        "BehavioralFeatureElement", "CallEventElement", "ChangeEventElement", "ClassifierElement",
        "ClassifierInStateElement", "ClassifierRoleElement", "ClassifierTemplateParameterElement",
        "CollaborationElement", "CombinedFragmentElement", "CommentElement", "ComponentElement",
        "CompositeStateElement", "ConnectorElement", "ConnectorEndElement", "ConstraintElement",
        "CoreDataTypeElement", "DependencyElement", "DurationConstraintElement",
        "ERAttributeElement", "EREntityElement", "ERIndexElement", "ERRelationshipElement",
        "EnumerationElement", "EventElement", "ExtendElement", "ExtensionPointElement",
        "FeatureElement", "FinalStateElement", "GateElement", "GeneralizationElement",
        "GuardElement", "IncludeElement", "InteractionConstraintElement", "InteractionElement",
        "InteractionFragmentElement", "InteractionOperandElement", "InteractionUseElement",
        "InterfaceElement", "LinkEndElement", "MessageElement", "MethodElement",
        "ModelElementElement", "NamespaceElement", "NodeElement", "NodeInstanceElement",
        "ObjectElement", "ObjectFlowStateElement", "OperationElement", "OwnershipElement",
        "PackageElement", "ParameterElement", "PartitionElement", "PortElement", "PrimitiveElement",
        "PseudostateElement", "ReceptionElement", "RelationshipEndElement", "ResidenceElement",
        "ReturnActionElement", "SendActionElement", "SignalElement", "SignalEventElement",
        "SimpleStateElement", "StateElement", "StateInvariantElement", "StateMachineElement",
        "StateVertexElement", "StereotypeElement", "StimulusElement", "StubStateElement",
        "SubactivityStateElement", "SubmachineStateElement", "SubsystemElement",
        "SubtypeRelationshipElement", "SynchStateElement", "TaggedValueElement",
        "TemplateBindingElement", "TemplateParameterElement",
        "TemplateParameterSubstitutionElement", "TemplateSignatureElement",
        "TerminateActionElement", "TimeConstraintElement", "TimeEventElement", "TransitionElement",
        "UninterpretedActionElement", "UseCaseInstanceElement",
    };

    /**
     * Registers the flags a classifier shares with its kind (its features and generalizations are
     * read by the rules of {@link BaseElement}).
     *
     * @param name XMI element name
     */
    public static void addRules(String name) {
        String pattern = "!*/" + name;
        // Each XMI attribute is mapped to the bean name without "is", so isAbstract="true" sets
        // the property abstract.
        XmlDigester.addSetProperties(pattern, "isAbstract", "abstract");
        XmlDigester.addSetProperties(pattern, "isLeaf", "leaf");
        XmlDigester.addSetProperties(pattern, "isRoot", "root");
    }

    /**
     * Registers the rules of every class of the vocabulary, each under no namespace restriction,
     * then the Rose diagram rules. A class missing from this build is skipped.
     */
    public static void registerAll() throws Exception {
        // The digester is fetched once so its rule namespace can be reset around every
        // registration below.
        ProjectDigester digester = XmlDigester.getDigester();
        // Registration follows the order of RULE_CLASSES, and the digester fires rules on a
        // matching element in the order they were added, so reordering the list can change which
        // rule acts first on the same element.
        for (String name : RULE_CLASSES) {
            Class clazz;
            try {
                // Names are looked up in the package unnamed; a missing class, or one that fails
                // to link or initialise (a LinkageError), is only logged at debug level and
                // skipped, so the rest still register.
                clazz = Class.forName("unnamed." + name);
            } catch (ClassNotFoundException | LinkageError ex) {
                log.debug("no rules of {}", name);
                continue;
            }
            // getDeclaredMethods skips inherited methods, so a subclass does not run its
            // superclass's rule methods again; the array has no fixed order, so several matching
            // methods in one class may run in any order.
            for (Method method : clazz.getDeclaredMethods()) {
                String m = method.getName();
                // Only public static methods with no parameters count: registerRules and
                // addDigesterRules match, while registerBaseRules(String) and
                // registerPropertyRules(String) are left out by the parameter check and only run
                // when another rule method calls them.
                if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())
                        && method.getParameterTypes().length == 0
                        && (m.equals("addDigesterRules") || (m.startsWith("register") && m.contains("Rules")))) {
                    // Cleared before every call so a namespace set by one class's rules does not
                    // carry over into the next class's registrations.
                    digester.setRuleNamespaceURI(null);
                    // Called on null because the method is static; anything it throws comes out
                    // wrapped in an InvocationTargetException and ends registerAll, so the
                    // remaining classes and the Rose rules are not registered.
                    method.invoke(null);
                }
            }
        }
        digester.setRuleNamespaceURI(null);
        // The Rose diagram rules go in after all of the vocabulary, with the namespace cleared
        // before and after so neither side's setting leaks into the other or into later additions.
        new XMIRoseDigesterRules().addRulesTo(digester);
        digester.setRuleNamespaceURI(null);
    }
}
