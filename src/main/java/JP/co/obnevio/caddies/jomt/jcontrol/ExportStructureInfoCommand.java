/*
 * Builds an XML tree of the current project's structure as a string. It writes the tree after an
 * XML declaration, to the output file or to standard output. buildTree starts at the project's
 * root model, and appendTag and appendElement recurse through getChildren. getChildren collects
 * owned elements and features and keeps only those getTag can classify. getTag decides both the
 * tag name and whether an element appears: a null tag drops the element and everything under it.
 * Diagram tags are always leaves that carry the diagram's name, id and qualified path.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import com.fenralia.jude.control.structureinfo.ElementOrderComparator;
import com.fenralia.jude.control.structureinfo.StructureInformation;
import com.fenralia.judebiz.model.BizDiagramChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * Writes the structure of the current project as a tag tree (the tags and attributes of
 * {@link StructureInformation}): the project, its models, packages, classifiers with their
 * attributes and operations, and diagrams with their path; children in the order of
 * {@link ElementOrderComparator}, each level indented by {@link StructureInformation#INDENT}.
 * The tree goes to the output file, or to standard output when none is set.
 */
public class ExportStructureInfoCommand extends BaseCommand {

    private static final Logger logger = LoggerFactory.getLogger(ExportStructureInfoCommand.class);

    /**
     * Null means the tree goes to standard output.
     */
    private String outputFile;

    private final ElementOrderComparator comparator = new ElementOrderComparator();

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    @Override
    public void execute() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        // With no open project, nothing is written and end state 1 is set.
        if (project == null) {
            setEndState(1);
            return;
        }
        try {
            // Standard output is only flushed, never closed; a file stream is closed after a
            // successful write.
            OutputStream out = outputFile == null ? System.out : new FileOutputStream(outputFile);
            Writer writer = new OutputStreamWriter(out, "UTF-8");
            // The declaration is written separately because buildTree returns only the element
            // tree.
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writer.write(buildTree(project));
            writer.flush();
            if (outputFile != null) {
                writer.close();
            }
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            setEndState(1);
        }
    }

    /** The tag tree of the project: its root model is the Project tag. */
    public String buildTree(Project project) {
        UModel root = ERModelManager.getProjectModel(project.doc);
        StringBuilder text = new StringBuilder();
        String path = project.doc.getFilePath();
        String attributes = attribute(StructureInformation.ATTR_NAME, root.getNameString())
                + attribute(StructureInformation.ATTR_MODEL_ID, root.getId());
        // Path and modification time are added only when the project file exists on disk, so an
        // unsaved project gets just a name and id. The time is formatted in the local zone with a
        // numeric offset such as +0900.
        if (path != null && new File(path).exists()) {
            attributes += attribute(StructureInformation.ATTR_DIAGRAM_PATH, path)
                    + attribute(StructureInformation.ATTR_UPDATED_AT,
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(new File(path).lastModified())));
        }
        // The root model becomes the Project tag at level 0, and its children go one level deeper.
        appendTag(text, 0, StructureInformation.TAG_PROJECT, attributes, getChildren(root));
        return text.toString();
    }

    private void appendTag(StringBuilder text, int level, String tag, String attributes, List children) {
        // The indent is level times INDENT spaces; with INDENT at 2, a level-3 tag would start
        // after 6 spaces.
        for (int i = 0; i < level * StructureInformation.INDENT; i++) {
            text.append(' ');
        }
        text.append('<').append(tag).append(attributes);
        // An element without children gets a self-closing tag, and no closing line is written.
        if (children.isEmpty()) {
            text.append("/>\n");
            return;
        }
        text.append(">\n");
        for (Iterator i = children.iterator(); i.hasNext();) {
            appendElement(text, level + 1, (UModelElement) i.next());
        }
        // The closing tag gets the same indent as its opening tag.
        for (int i = 0; i < level * StructureInformation.INDENT; i++) {
            text.append(' ');
        }
        text.append("</").append(tag).append(">\n");
    }

    private void appendElement(StringBuilder text, int level, UModelElement element) {
        String tag = getTag(element);
        if (StructureInformation.isDiagram(tag)) {
            // a state machine or activity graph stands for its diagram
            UDiagram diagram = element instanceof UStateMachine ? ((UStateMachine) element).getDiagram() : (UDiagram) element;
            // Here the path attribute is the diagram's qualified model name joined with ::, not a
            // file path, and diagram tags never get children.
            appendTag(text, level, tag, attribute(StructureInformation.ATTR_NAME, diagram.getNameString())
                    + attribute(StructureInformation.ATTR_MODEL_ID, diagram.getId())
                    + attribute(StructureInformation.ATTR_DIAGRAM_PATH, diagram.getFullName("::")), Collections.EMPTY_LIST);
        } else {
            // Elements that are not diagrams recurse into their own filtered children.
            appendTag(text, level, tag, attribute(StructureInformation.ATTR_NAME, element.getNameString())
                    + attribute(StructureInformation.ATTR_MODEL_ID, element.getId()), getChildren(element));
        }
    }

    /** The elements of the tree under element, those with a tag, in the comparator's order. */
    private List getChildren(UModelElement element) {
        List all = new ArrayList();
        // The contents of state machines are not descended into.
        if (element instanceof UNamespace && !(element instanceof UStateMachine)) {
            all.addAll(((UNamespace) element).getOwnedElements());
        }
        // Classifier features follow the owned elements; the sort below sets the final order.
        if (element instanceof UClassifier) {
            all.addAll(((UClassifier) element).getStructuralFeatures());
            all.addAll(((UClassifier) element).getBehavioralFeatures());
        }
        List children = new ArrayList();
        for (Iterator i = all.iterator(); i.hasNext();) {
            Object child = i.next();
            // Elements that getTag cannot classify are dropped here, together with all their
            // descendants.
            if (child instanceof UModelElement && getTag((UModelElement) child) != null) {
                children.add(child);
            }
        }
        // Collections.sort is stable, so elements the comparator ranks as equal keep the
        // collection order built above.
        Collections.sort(children, comparator);
        return children;
    }

    /** The tag of an element, by the kinds the comparator ranks; null for one the tree leaves out. */
    private String getTag(UModelElement element) {
        if (element instanceof UModel) {
            // The model checks run in order. ER models get their own tag, ER data-type models are
            // left out entirely, ER domain models get theirs, and any other model is a plain
            // model.
            if (StructureInformation.TRUE.equals(findTaggedValue(element, "jude.er.model"))) {
                return StructureInformation.TAG_ER_MODEL;
            } else if (StructureInformation.TRUE.equals(findTaggedValue(element, "jude.er.datatype.model"))) {
                return null;
            } else if (StructureInformation.TRUE.equals(findTaggedValue(element, "jude.er.domain.model"))) {
                return StructureInformation.TAG_ER_DOMAIN_MODEL;
            }
            return StructureInformation.TAG_MODEL;
        }
        // Checked before UPackage, so a subsystem that is also a package keeps its own tag.
        if (element instanceof USubsystem) {
            return StructureInformation.TAG_SUB_SYSTEM;
        }
        if (element instanceof UPackage) {
            // Only a read-only package named exactly RTC gets the RTC package tag.
            if ("RTC".equals(element.getNameString()) && element.isReadOnly()) {
                return StructureInformation.TAG_RTC_PACKAGE;
            }
            return StructureInformation.TAG_PACKAGE;
        }
        if (element instanceof UAttribute) {
            // An attribute without an owner is left out.
            return ((UAttribute) element).getOwner() != null ? StructureInformation.TAG_ATTRIBUTE : null;
        }
        if (element instanceof UOperation) {
            return StructureInformation.TAG_OPERATION;
        }
        if (element instanceof UDiagram) {
            return getDiagramTag((UDiagram) element);
        }
        // An activity graph is listed by the kind of its diagram. Flow chart is tested before data
        // flow, the rest are activity diagrams, and a graph without a diagram is left out.
        if (element instanceof UActivityGraph) {
            UDiagram diagram = ((UActivityGraph) element).getDiagram();
            if (diagram == null) {
                return null;
            }
            if (BizDiagramChecker.isFlowChartDiagram(diagram)) {
                return StructureInformation.TAG_FLOW_CHART_DIAGRAM;
            }
            if (PresentationUtil.isAlternateActivityDiagram(diagram)) {
                return StructureInformation.TAG_DATA_FLOW_DIAGRAM;
            }
            return StructureInformation.TAG_ACTIVITY_DIAGRAM;
        }
        if (element instanceof UStateMachine) {
            // A state machine appears only when it has a diagram.
            return ((UStateMachine) element).getDiagram() != null ? StructureInformation.TAG_STATECHART_DIAGRAM : null;
        }
        if (element instanceof UClassifier) {
            return getClassifierTag((UClassifier) element);
        }
        // Only association ends with the rtcComponentPart stereotype appear; other ends are left
        // out.
        if (element instanceof UAssociationEnd && element.getStereotype() != null
                && "rtcComponentPart".equals(element.getStereotype().getNameString())) {
            return StructureInformation.TAG_RTC_PART;
        }
        // Any other kind of element is left out of the tree.
        return null;
    }

    private String getDiagramTag(UDiagram diagram) {
        // the diagram of a state machine or activity graph is listed through its machine
        if (diagram instanceof UStateChartDiagram && ((UStateChartDiagram) diagram).getStateMachine() != null) {
            return null;
        }
        // Types are matched as exact strings; an unmatched type yields null, and the diagram is
        // left out.
        String type = diagram.getDiagramType();
        if ("Class Diagram".equals(type)) {
            return StructureInformation.TAG_CLASS_DIAGRAM;
        } else if ("UseCase Diagram".equals(type)) {
            return StructureInformation.TAG_USECASE_DIAGRAM;
        } else if ("StateChart Diagram".equals(type)) {
            return StructureInformation.TAG_STATECHART_DIAGRAM;
        } else if ("Sequence Diagram".equals(type)) {
            return StructureInformation.TAG_SEQUENCE_DIAGRAM;
        } else if ("Collaboration Diagram".equals(type)) {
            return StructureInformation.TAG_COMMUNICATION_DIAGRAM;
        } else if ("Component Diagram".equals(type)) {
            return StructureInformation.TAG_COMPONENT_DIAGRAM;
        } else if ("Deployment Diagram".equals(type)) {
            return StructureInformation.TAG_DEPLOYMENT_DIAGRAM;
        } else if ("CompositeStructure Diagram".equals(type)) {
            return StructureInformation.TAG_COMPOSITESTRUCTURE_DIAGRAM;
        } else if ("ER Diagram".equals(type)) {
            return StructureInformation.TAG_ER_DIAGRAM;
        } else if ("MindMap".equals(type)) {
            return TaggedValueUtil.isTraceabilityMap(diagram)
                    ? StructureInformation.TAG_TRACEABILITY_MAP : StructureInformation.TAG_MINDMAP_DIAGRAM;
        } else if ("Matrix".equals(type)) {
            return StructureInformation.TAG_MATRIX_DIAGRAM;
        } else if ("Requirement Table".equals(type)) {
            return StructureInformation.TAG_REQUIREMENT_TABLE;
        } else if ("Requirement Diagram".equals(type)) {
            return StructureInformation.TAG_REQUIREMENT_DIAGRAM;
        } else if ("SystemStructure Diagram".equals(type)) {
            UNamespace owner = diagram.getNamespace();
            // Because && binds before ||, the name checks apply even when the owner is null. The
            // root-component tagged value on the owner, or either standard name, marks a system
            // structure diagram; anything else is a component structure diagram.
            if (owner != null && StructureInformation.TRUE.equals(findTaggedValue(owner, "astah.rtc.root.component"))
                    || StructureInformation.NAME_SYSTEM_STRUCTURE_DIAGRAM.equals(diagram.getNameString())
                    || StructureInformation.NAME_SYSTEM_STRUCTURE_DIAGRAM_JA.equals(diagram.getNameString())) {
                return StructureInformation.TAG_RTC_SYSTEM_STRUCTURE_DIAGRAM;
            }
            return StructureInformation.TAG_RTC_COMPONENT_STRUCTURE_DIAGRAM;
        }
        return null;
    }

    private String getClassifierTag(UClassifier classifier) {
        // The first matching instanceof check wins, so the order of these checks decides the tag;
        // a classifier-in-state is left out.
        if (classifier instanceof UArtifact) {
            return StructureInformation.TAG_ARTIFACT;
        } else if (classifier instanceof UComponent) {
            return StructureInformation.TAG_COMPONENT;
        } else if (classifier instanceof UNode) {
            return StructureInformation.TAG_NODE;
        } else if (classifier instanceof UUseCase) {
            return StructureInformation.TAG_USECASE;
        } else if (classifier instanceof UClassifierInState) {
            return null;
        } else if (classifier instanceof UAssociationClass) {
            return StructureInformation.TAG_ASSOCIATION_CLASS;
        }
        String stereotype = classifier.getStereotype() == null ? null : classifier.getStereotype().getNameString();
        // Without a stereotype, the tagged values decide in this order, falling back to a plain
        // class.
        if (stereotype == null) {
            if (findTaggedValue(classifier, "jude.erentity.kind") != null) {
                return StructureInformation.TAG_ER_ENTITY;
            } else if ("er_Domain".equals(findTaggedValue(classifier, "jude.type"))) {
                return StructureInformation.TAG_ER_DOMAIN;
            } else if (TaggedValueUtil.isDatastore(classifier)) {
                return StructureInformation.TAG_DATA_STORE;
            } else if (TaggedValueUtil.isExternalEntity(classifier)) {
                return StructureInformation.TAG_EXTERNAL_ENTITY;
            } else if (TaggedValueUtil.isRequirement(classifier)) {
                return StructureInformation.TAG_REQUIREMENT;
            } else if (TaggedValueUtil.isTestCase(classifier)) {
                return StructureInformation.TAG_TESTCASE;
            }
            return StructureInformation.TAG_CLASS;
        } else if ("actor".equals(stereotype)) {
            return StructureInformation.TAG_ACTOR;
        } else if ("interface".equals(stereotype)) {
            return StructureInformation.TAG_INTERFACE;
        } else if ("boundary".equals(stereotype)) {
            return StructureInformation.TAG_BOUNDARY;
        } else if ("control".equals(stereotype)) {
            return StructureInformation.TAG_CONTROL;
        } else if ("entity".equals(stereotype)) {
            return StructureInformation.TAG_ENTITY;
        } else if ("requirement".equals(stereotype) && TaggedValueUtil.isRequirement(classifier)) {
            return StructureInformation.TAG_REQUIREMENT;
        } else if ("testCase".equals(stereotype) && TaggedValueUtil.isTestCase(classifier)) {
            return StructureInformation.TAG_TESTCASE;
        } else if ("rtcComponent".equals(stereotype)) {
            // An RTC component flagged as the root component becomes the RTC system; the others
            // are RTC components.
            return StructureInformation.TRUE.equals(findTaggedValue(classifier, "astah.rtc.root.component"))
                    ? StructureInformation.TAG_RTC_SYSTEM : StructureInformation.TAG_RTC_COMPONENT;
        }
        return StructureInformation.TAG_CLASS;
    }

    private static String findTaggedValue(UModelElement element, String key) {
        // The first tagged value whose tag name equals key wins and its body is returned; null
        // means no tag matched.
        for (Iterator i = element.getTaggedValue().iterator(); i.hasNext();) {
            UTaggedValue value = (UTaggedValue) i.next();
            if (key.equals(value.getTag().getName())) {
                return value.getValue().getBody();
            }
        }
        return null;
    }

    private static String attribute(String name, String value) {
        // A null value drops the attribute entirely instead of writing an empty one.
        if (value == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(" ").append(name).append("=\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Escapes XML special characters, so a"b<c becomes a&quot;b&lt;c. A newline becomes
            // &#10; so that an XML parser does not normalize it to a space.
            switch (c) {
            case '&': text.append("&amp;"); break;
            case '<': text.append("&lt;"); break;
            case '>': text.append("&gt;"); break;
            case '"': text.append("&quot;"); break;
            case '\n': text.append("&#10;"); break;
            default: text.append(c);
            }
        }
        return text.append('"').toString();
    }
}
