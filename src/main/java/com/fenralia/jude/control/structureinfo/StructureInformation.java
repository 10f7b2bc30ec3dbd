/*
 * Gathers the constants shared by code that describes a project's structure: string tags for
 * element and diagram kinds, string attribute keys and an integer weight for each kind. Every tag
 * has a weight with the same suffix, e.g. TAG_CLASS_DIAGRAM and WEIGHT_CLASS_DIAGRAM (680), while
 * WEIGHT_OTHER has no tag. The only logic is isDiagram, which tells diagram tags apart from the
 * rest.
 */
package com.fenralia.jude.control.structureinfo;

public class StructureInformation {

    /**
     * Boolean true in string form.
     */
    public final static String TRUE = "true";
    
    /* Diagram Name */
    public final static String NAME_SYSTEM_STRUCTURE_DIAGRAM = "System Structure Diagram";
    /**
     * The compiler joins these two literals into one constant string, so it still counts as a
     * compile-time constant.
     */
    public final static String NAME_SYSTEM_STRUCTURE_DIAGRAM_JA = "シ" + "ステム構成図"; 

    /* TAG */
    public final static String TAG_RTC_SYSTEM = "RtcSystem";
    /**
     * Tags are compared with exact, case-sensitive equals, so isDiagram and any other equals check
     * match only the literal exactly as written here.
     */
    public final static String TAG_RTC_SYSTEM_STRUCTURE_DIAGRAM = "RtcSystemStructureDiagram";
    public final static String TAG_RTC_COMPONENT_STRUCTURE_DIAGRAM = "RtcComponentStructureDiagram";
    public final static String TAG_RTC_PACKAGE = "RtcPackage";
    public final static String TAG_RTC_COMPONENT = "RtcComponent";
    public final static String TAG_RTC_PART = "RtcPart";

    public final static String TAG_PROJECT = "Project";
    public final static String TAG_ATTRIBUTE = "Attribute";
    public final static String TAG_OPERATION = "Operation";
    public final static String TAG_MODEL = "Model";
    public final static String TAG_PACKAGE = "Package";

    public final static String TAG_SUB_SYSTEM = "Subsystem";

    /**
     * Several diagram kinds, such as MindMap, TraceabilityMap and RequirementTable, lack a Diagram
     * suffix, so a suffix test would miss them; isDiagram names each tag explicitly instead.
     */
    public final static String TAG_MINDMAP_DIAGRAM = "MindMap";
    public final static String TAG_USECASE_DIAGRAM = "UsecaseDiagram";
    public final static String TAG_CLASS_DIAGRAM = "ClassDiagram";
    public final static String TAG_COMPONENT_DIAGRAM = "ComponentDiagram";
    public final static String TAG_DEPLOYMENT_DIAGRAM = "DeploymentDiagram";
    public final static String TAG_STATECHART_DIAGRAM = "StateChartDiagram";
    public final static String TAG_ACTIVITY_DIAGRAM = "ActivityDiagram";
    public final static String TAG_SEQUENCE_DIAGRAM = "SequenceDiagram";
    public final static String TAG_COMMUNICATION_DIAGRAM = "CommunicationDiagram";
    public final static String TAG_COMPOSITESTRUCTURE_DIAGRAM = "CompositeStructureDiagram";
    public final static String TAG_FLOW_CHART_DIAGRAM = "FlowChartDiagram";
    public final static String TAG_DATA_FLOW_DIAGRAM = "DataFlowDiagram";
    public final static String TAG_TRACEABILITY_MAP = "TraceabilityMap";

    public final static String TAG_REQUIREMENT_TABLE = "RequirementTable";
    public final static String TAG_REQUIREMENT_DIAGRAM = "RequirementDiagram";
    public final static String TAG_ACTOR = "Actor";
    public final static String TAG_USECASE = "Usecase";
    public final static String TAG_INTERFACE = "Interface";
    public final static String TAG_ASSOCIATION_CLASS = "AccosiationClass";
    public final static String TAG_BOUNDARY = "Boundary";
    public final static String TAG_CLASS = "Class";
    public final static String TAG_CONTROL = "Control";
    public final static String TAG_DATA_STORE="DataStore";
    public final static String TAG_ENTITY = "Entity";
    public final static String TAG_EXTERNAL_ENTITY = "ExternalEntity";
    public final static String TAG_ARTIFACT = "Artifact";
    /**
     * Component and ComponentDiagram are distinct tags, and isDiagram accepts only the latter.
     */
    public final static String TAG_COMPONENT = "Component";
    public final static String TAG_NODE = "Node";
    
    public final static String TAG_ER_MODEL = "ERModel";
    public final static String TAG_ER_DOMAIN_MODEL = "ERDomainModel";
    public final static String TAG_ER_DOMAIN = "ERDomain";
    public final static String TAG_MATRIX_DIAGRAM = "MatrixDiagram";
    public final static String TAG_ER_DIAGRAM= "ERDiagram";
    public final static String TAG_ER_ENTITY= "EREntity";
    
    public final static String TAG_REQUIREMENT = "Requirement";
    public final static String TAG_TESTCASE = "Testcase";
    
    /* ATTRIBUTE */
    public final static String ATTR_NAME = "name";
    /**
     * The keys are short literals: name, id, path and updatedAt; ATTR_MODEL_ID maps to plain id.
     */
    public final static String ATTR_MODEL_ID = "id";
    public final static String ATTR_DIAGRAM_PATH = "path";
    public final static String ATTR_UPDATED_AT = "updatedAt";
    
    /* WEIGHT */
    public final static int WEIGHT_PROJECT = 1000;
    /**
     * In declaration order the weights never rise, running from WEIGHT_PROJECT at 1000 down to
     * WEIGHT_OTHER at 0. Equal values tie, e.g. the two RTC structure diagrams here at 970.
     */
    public final static int WEIGHT_RTC_SYSTEM = 990;
    public final static int WEIGHT_RTC_PART = 980;
    public final static int WEIGHT_RTC_SYSTEM_STRUCTURE_DIAGRAM = 970;
    public final static int WEIGHT_RTC_COMPONENT_STRUCTURE_DIAGRAM = 970;
    public final static int WEIGHT_ATTRIBUTE = 900;
    public final static int WEIGHT_OPERATION = 890;
    public final static int WEIGHT_MODEL = 880;
    /**
     * Model, package and subsystem all weigh 880, so weight alone cannot order them.
     */
    public final static int WEIGHT_PACKAGE = 880;

    public final static int WEIGHT_SUB_SYSTEM = 880;
    
    public final static int WEIGHT_ER_DOMAIN_MODEL = 850;
    
    /**
     * Mind maps and traceability maps tie at 800, above every other diagram kind except the two
     * RTC structure diagrams at 970.
     */
    public final static int WEIGHT_MINDMAP_DIAGRAM = 800;
    public final static int WEIGHT_TRACEABILITY_MAP = 800;
    
    public final static int WEIGHT_MATRIX_DIAGRAM = 780;
    public final static int WEIGHT_REQUIREMENT_TABLE = 760;
    public final static int WEIGHT_USECASE_DIAGRAM = 690;
    public final static int WEIGHT_CLASS_DIAGRAM = 680;
    public final static int WEIGHT_COMPONENT_DIAGRAM = 670;
    public final static int WEIGHT_DEPLOYMENT_DIAGRAM = 660;
    public final static int WEIGHT_STATECHART_DIAGRAM = 650;
    public final static int WEIGHT_ACTIVITY_DIAGRAM = 640;
    public final static int WEIGHT_SEQUENCE_DIAGRAM = 630;
    public final static int WEIGHT_COMMUNICATION_DIAGRAM = 620;
    public final static int WEIGHT_COMPOSITESTRUCTURE_DIAGRAM = 610;
    public final static int WEIGHT_FLOW_CHART_DIAGRAM = 600;
    public final static int WEIGHT_DATA_FLOW_DIAGRAM = 590;
    public final static int WEIGHT_REQUIREMENT_DIAGRAM = 580;
    public final static int WEIGHT_RTC_PACKAGE = 570;
    public final static int WEIGHT_RTC_COMPONENT = 560;

    public final static int WEIGHT_ACTOR = 500;
    public final static int WEIGHT_USECASE = 490;
    public final static int WEIGHT_INTERFACE = 480;
    /**
     * Class, association class, boundary, control and entity all weigh 470.
     */
    public final static int WEIGHT_CLASS = 470;
    public final static int WEIGHT_ASSOCIATION_CLASS = 470;
    public final static int WEIGHT_BOUNDARY = 470;
    public final static int WEIGHT_CONTROL = 470;
    public final static int WEIGHT_ENTITY = 470;
    public final static int WEIGHT_DATA_STORE = 460;
    public final static int WEIGHT_EXTERNAL_ENTITY = 450;

    public final static int WEIGHT_REQUIREMENT = 440;
    public final static int WEIGHT_TESTCASE = 430;
    /**
     * Artifact, component and node tie at 420.
     */
    public final static int WEIGHT_ARTIFACT = 420;
    public final static int WEIGHT_COMPONENT = 420;
    public final static int WEIGHT_NODE = 420;
    /**
     * Most ER kinds sit at the low end: ER model 300, ER domain 280, ER diagram 190 and ER entity
     * 180. The ER domain model is the exception, up at 850.
     */
    public final static int WEIGHT_ER_MODEL = 300;
    public final static int WEIGHT_ER_DOMAIN = 280;
    public final static int WEIGHT_ER_DIAGRAM = 190;
    public final static int WEIGHT_ER_ENTITY = 180;
    
    /**
     * This is the lowest weight, below every named kind, and no tag carries this suffix.
     */
    public final static int WEIGHT_OTHER = 0;
    public final static int INDENT =2;
    
    /**
     * Returns true only for the 19 diagram tags tested below, compared with exact, case-sensitive
     * equals. Element tags such as Class or Project, unknown text and null all give false, since
     * each test calls equals on the constant.
     */
    public static boolean isDiagram(String tag){
        if(StructureInformation.TAG_MINDMAP_DIAGRAM.equals(tag) // MINDMAP
                || StructureInformation.TAG_USECASE_DIAGRAM.equals(tag) // USECASE
                || StructureInformation.TAG_CLASS_DIAGRAM.equals(tag)  // CLASS
                || StructureInformation.TAG_COMPONENT_DIAGRAM.equals(tag) // COMPONENT
                || StructureInformation.TAG_DEPLOYMENT_DIAGRAM.equals(tag) // DEPLOYMENT
                || StructureInformation.TAG_STATECHART_DIAGRAM.equals(tag) // STATECHART
                || StructureInformation.TAG_ACTIVITY_DIAGRAM.equals(tag) // ACTIVITY
                || StructureInformation.TAG_SEQUENCE_DIAGRAM.equals(tag) //SEQUENCE
                || StructureInformation.TAG_COMMUNICATION_DIAGRAM.equals(tag) // COMMUNICATION
                || StructureInformation.TAG_COMPOSITESTRUCTURE_DIAGRAM.equals(tag)
                || StructureInformation.TAG_FLOW_CHART_DIAGRAM.equals(tag) // FLOW_CHART
                || StructureInformation.TAG_ER_DIAGRAM.equals(tag) //ER_DIAGRAM
                || StructureInformation.TAG_DATA_FLOW_DIAGRAM.equals(tag) // DataFlowDiagram
                || StructureInformation.TAG_MATRIX_DIAGRAM.equals(tag) //Matrix
                || StructureInformation.TAG_REQUIREMENT_TABLE.equals(tag) //RequirementTable
                || StructureInformation.TAG_REQUIREMENT_DIAGRAM.equals(tag) //RequirementDiagram
                || StructureInformation.TAG_TRACEABILITY_MAP.equals(tag)
                || StructureInformation.TAG_RTC_SYSTEM_STRUCTURE_DIAGRAM.equals(tag)
                || StructureInformation.TAG_RTC_COMPONENT_STRUCTURE_DIAGRAM.equals(tag)){
                return true;
        }        
        return false;
    }
}
