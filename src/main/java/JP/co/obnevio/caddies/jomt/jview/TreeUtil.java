/*
 * Turns model elements into navigation-tree nodes and tags each with a kind string taken from its
 * UML type, stereotype, tagged values and view settings. It also answers the tree's questions
 * about visibility, role icons, end owners and property labels. createNode wraps the element in a
 * ModelRef node and runs one chain of instanceof checks; a null result means the element gets no
 * node. Diagram kinds are resolved through addDiagramTypeLabel. Role-icon rules read the same
 * ViewList keys in createNode and isRoleIconVisible, and property labels are built from
 * getPropertyType and getPropertyDimension.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.util.Map;

public class TreeUtil implements ModelTreeHelper {

    /**
     * Branch order matters: specific classifier types are tested before the generic class branch,
     * and inside that branch later checks overwrite earlier kinds. Elements that match no branch,
     * or a branch that sets nothing, come back with no kind set here. nodeRelations is not read.
     */
    public JomtTreeNode createNode( Map nodeRelations, UModelElement theNode ) {
        JomtTreeNode node = newNode( new ModelRef( theNode ));
        if( theNode instanceof UPackage ) {
            SimplePackage pkg = (SimplePackage)SimpleUmlUtil.getSimpleUml( theNode );
            // Schema packages get "schema" unless they are the default schema, which gets no kind;
            // ordinary packages get "package".
            if( pkg.isSchema() ) {
                if( !pkg.isDefaultSchema() ) {
                    node.setKind( "schema" );
                }
            } else {
                node.setKind( "package" );
            }
        } else if( theNode instanceof UModel ) {
            node.setKind( "model" );
        } else if( theNode instanceof UClassifier ) {
            // Specialised classifiers are matched first so they never fall through to the class
            // branch.
            if( theNode instanceof UArtifact ){
                node.setKind( "artifact" );
            } else if( theNode instanceof UComponent ){
                node.setKind( "component" );
            } else if( theNode instanceof UNode ){
                node.setKind( "node" );
            } else if( theNode instanceof USubsystem ){
                node.setKind( "subsystem" );
            } else if( theNode instanceof UUseCase ){
                node.setKind( "usecase" );
            } else if( theNode instanceof UClassifierInState ){
                // Classifier-in-state elements get no tree node at all.
                return null;
            } else if( theNode instanceof EREntity ) {
                node.setKind( "erentity" );
            } else if(TaggedValueUtil.isErDomain(( UClassifier )theNode )) {
                node.setKind( "domain" );
            } else if((( UClassifier )theNode).getOwningParameter() == null ){
                // The kind is overwritten step by step: first "class", then "actor" or "interface"
                // from the stereotype name, then the first matching tagged-value check. So a class
                // stereotyped "actor" that is also tagged as a requirement ends as "requirement".
                node.setKind( "class" );
                UStereotype st = theNode.getStereotype();
                if( st != null ) {
                    String stName = st.getNameString();
                    if( stName.equals( "actor" )){
                        node.setKind( "actor" );
                    }
                    else if( stName.equals( "interface" )) {
                        node.setKind( "interface" );
                    }
                }
                if (TaggedValueUtil.isExternalEntity((UClassifier)theNode)) {
                	node.setKind("external entity");
                } else if (TaggedValueUtil.isDatastore((UClassifier)theNode)) {
                	node.setKind("datastore");
                } else if (TaggedValueUtil.isRequirement((UClassifier)theNode)) {
                	node.setKind("requirement");
                } else if (TaggedValueUtil.isTestCase((UClassifier)theNode)) {
                	node.setKind("test case");
                }
            }

        } else if( theNode instanceof UAttribute ) {
            // Attributes without an owner get no node.
            if( ((UAttribute)theNode).getOwner() == null ){
                return null;
            }else if( theNode instanceof ERAttribute ){
                if(((ERAttribute)theNode).isPrimaryKey()) {
                    node.setKind( "er primerty key attribute" );
                } else {
                    node.setKind( "erattribute" );
                }
            } else {
                node.setKind( "attribute" );
            }
        } else if( theNode instanceof UOperation ) {
            node.setKind( "method" );
        } else if( theNode instanceof UDiagram ) {
            // The declared diagram type is replaced by the first special check that matches, tried
            // as flowchart, then data flow, then traceability map, and the resulting label is
            // mapped to a kind. A flowchart whose declared type is "Activity Diagram" therefore
            // becomes "flowchart diagram".
            String diagramType = ((UDiagram)theNode).getDiagramType();

            if( BizDiagramChecker.isFlowChartDiagram(( UDiagram )theNode )) {
                diagramType = "FlowChart Diagram";
            } else if( PresentationUtil.isDataFlowDiagram(( UDiagram )theNode )) {
                diagramType = "DataFlow Diagram";
            } else if (TaggedValueUtil.isTraceabilityMap((UDiagram)theNode)) {
                diagramType = "Traceability Map";
            }

            addDiagramTypeLabel( node, diagramType );
        } else if( theNode instanceof UAssociationEnd ) {

            // ER relationship ends get a kind only while the basic.er_show_relation_on_tree
            // setting is on.
            if(theNode instanceof ERRelationshipEnd) {
                if(AppContext.ViewList.getBoolean( "basic.er_show_relation_on_tree" )) {
                    node.setKind( "ERRelationshipEnd" );
                }
            } else {
                // Other ends get "association end" only when role icons are on and the opposite
                // end exists with a defined type. If the navigable-only setting is also on, the
                // end's own navigable type must be "navigable". Unlike isRoleIconVisible, this
                // path also requires the opposite-end check.
                if(AppContext.ViewList.getBoolean( "basic.show_role_icons_on_the_tree" )) {

                    UAssociationEnd end = ( UAssociationEnd )theNode;
                    SimpleAssociationEnd alternativeEnd = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(SimpleAssociationEnd.getOppositeAssociationEnd(end));
                    if ( alternativeEnd != null && !alternativeEnd.isTypeUndefined() ) {
                        if(AppContext.ViewList.getBoolean( "basic.only_show_navigatable_associationend_on_the_tree" )) {

                            if( "navigable".equals( end.getNavigableType())) {
                                node.setKind( "association end" );
                            }
                        } else {
                            node.setKind( "association end" );
                        }
                    }
                }
            }

        } else if( theNode instanceof UCompositeState ) {
            node.setKind( "state" );

        } else if( theNode instanceof UActionState ) {
            node.setKind( "action" );
        }
        return node;
    }

    protected JomtTreeNode newNode( ModelRef ref ) {
        return new JomtTreeNode( ref );
    }

    /**
     * Matches the label exactly and case-sensitively against known diagram names and sets the
     * matching lower-case kind. For example "Sequence Diagram" gives "sequence diagram", while an
     * unknown label, or "sequence diagram", leaves the kind as it was.
     */
    public void addDiagramTypeLabel( JomtTreeNode node,
            String diagramTypeLabel ) {

        if( diagramTypeLabel.equals( "UseCase Diagram" )) {
            node.setKind( "usecase diagram" );
        } else if( diagramTypeLabel.equals( "Class Diagram" )) {
            node.setKind( "class diagram" );
        } else if( diagramTypeLabel.equals( "Component Diagram" )) {
            node.setKind( "component diagram" );
        } else if( diagramTypeLabel.equals( "Deployment Diagram" )) {
            node.setKind( "deployment diagram" );
        } else if( diagramTypeLabel.equals( "StateChart Diagram" )) {
            node.setKind( "statechart diagram" );
        } else if( diagramTypeLabel.equals( "Activity Diagram" )) {
            node.setKind( "activity diagram" );
        } else if( diagramTypeLabel.equals( "Sequence Diagram" )) {
            node.setKind( "sequence diagram" );
        } else if( diagramTypeLabel.equals( "Collaboration Diagram" )) {
            node.setKind( "collaboration diagram" );
        } else if( diagramTypeLabel.equals( "CompositeStructure Diagram" )) {
            node.setKind( "compositestructure diagram" );
        } else if( diagramTypeLabel.equals( "FlowChart Diagram" )) {
            node.setKind( "flowchart diagram" );
        } else if( diagramTypeLabel.equals( "DataFlow Diagram" )) {
            node.setKind( "dataflow diagram" );
        } else if( diagramTypeLabel.equals( "ER Diagram" )) {
            node.setKind( "er diagram" );
        }else if (diagramTypeLabel.equals( "MindMap" )) {
            node.setKind( "mindmap" );
        } else if (diagramTypeLabel.equals( "Requirement Diagram" )) {
            node.setKind( "requirement diagram" );
        } else if (diagramTypeLabel.equals( "Traceability Map" )) {
            node.setKind( "traceability map" );
        } else if (diagramTypeLabel.equals( "Matrix" )) {
            node.setKind( "matrix" );
        } else if (diagramTypeLabel.equals( "Requirement Table" )) {
            node.setKind( "requirement table" );
        } else if (diagramTypeLabel.equals( "RiskControlMatrix" )) {
            node.setKind( "risk control matrix" );
        }
    }

    public boolean isVisibleElement( UModelElement elment ) {

        // Only the ER model root is hidden, and the test is by identity; every other element is
        // visible.
        if( elment == ERModelManager.getERModel() ) {
            return false;
        }

        return true;

    }

    public UModelElement getEndOwner( UAssociationEnd end ) {
        return end.getOwner();
    }

    /**
     * Uses the same settings as the association-end branch of createNode. With role icons on and
     * navigable-only on, an end whose navigable type is "navigable" returns true and any other end
     * returns false; with navigable-only off, every end returns true.
     */
    public boolean isRoleIconVisible( UAssociationEnd end ) {
        if ( !AppContext.ViewList.getBoolean( "basic.show_role_icons_on_the_tree" ) ) {
            return false;
        }
        if ( AppContext.ViewList.getBoolean( "basic.only_show_navigatable_associationend_on_the_tree" ) ) {
            if  ( !"navigable".equals( end.getNavigableType() ) ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getClassifierName( UClassifier element ) {
        // Goes through getNameString2, so a subclass that overrides that method changes the name
        // returned here as well.
        return getNameString2( element );
    }

    public String getNameString2( UClassifier element ) {
        return element.getNameString();
    }

    /**
     * Returns a String in every case. It gives "UnknownType" when the simple-UML wrapper reports
     * the type as undefined and an empty string when no type is set. Otherwise it gives the type's
     * name, falling back to the anonymous bound class description from JomtUtilities when that
     * name is empty.
     */
    public Object getPropertyType( UProperty property ) {
        SimpleProperty simpleProperty = (SimpleProperty)SimpleUmlUtil.getSimpleUml(property);
        if(simpleProperty.isTypeUndefined()) {
            return "UnknownType";
        }
        String type = "";
        if( property.getType() != null ) {
            type = property.getType().getNameString();
            if( type.equals("")) {
                type = JomtUtilities.getAnonymousBoundClassInfo( property.getType() );
            }
		}
		return type;

    }

    public String getPropertyDimension( UProperty property ) {
        String dnsn = "";
        // Only attributes get a dimension, derived from their multiplicity by TypeExpression;
        // every other property yields an empty string.
        if( property instanceof UAttribute) {
			dnsn = TypeExpression.getDimention(property.getMultiplicity());
		}
		return dnsn;

    }

    public String getPropertyDescription( UProperty property ) {
        // Concatenates name, colon, type, type modifier and dimension with no separator beyond the
        // colon. A property "count" of type "int" whose modifier and dimension are empty strings
        // gives "count:int".
        StringBuilder builder = new StringBuilder();
        builder.append(property.getNameString());
        builder.append(":");
        builder.append(getPropertyType(property));
        builder.append(property.getTypeModifier());
        builder.append(getPropertyDimension(property));
        return builder.toString();
    }

    public String getPropertyLabel( ModelRef propertyRef, UProperty property ) {
        // propertyRef is not used; the label depends only on the property.
        return getPropertyDescription( property );
    }
}
