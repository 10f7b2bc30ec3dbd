/*
 * Orders UML model elements for display by giving each one an integer rank: higher ranks sort
 * first, and equal ranks fall back to a case-insensitive comparison of display names. A pluggable
 * ElementPriorityPolicy can override the rank of any model element before the built-in rules run.
 * The built-in rank comes from the element's kind and is then refined by its stereotype, tagged
 * values, diagram type or read-only state. Display names come from the element itself, from the
 * owning diagram for activity graphs and state machines, or from a combined part and type name for
 * RTC component parts.
 */
package com.fenralia.jude.control.structureinfo;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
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
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import com.fenralia.judebiz.model.BizDiagramChecker;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * {@link UModelElement}の表示優先順位に関するcomparatorクラスです.
 * 
 * このクラスで各{@link UModelElement}の種類毎に優先順位を割り当てています.
 */
public class ElementOrderComparator implements Comparator {

	/**
	 * Consulted first for every UModelElement; when it reports a custom priority, its value
	 * replaces the built-in ranking.
	 */
	public ElementPriorityPolicy policy;

    /**
     * デフォルトのポリシーを使って表示比較をするcomparatorを生成します.
     * デフォルトコンストラクタ.
     */
    public ElementOrderComparator() {
        // The default policy claims no custom priorities, so ordering is decided purely by the
        // rules in getPriority.
        this(new DefaultElementPriorityPolicy());
    }
    
    /**
     * The given policy is used by every later comparison that involves a model element.
     */
    public ElementOrderComparator(ElementPriorityPolicy policy) {
    	this.policy = policy;
    }

    /**
     * {@inheritDoc}
     */
    public int compare(Object o1, Object o2) {
		int p1 = getPriority(o1);
		int p2 = getPriority(o2);
        
        // 優先度が高い要素ほど前に並べ、同じ場合は名前順
        if (p1 > p2) {
            // A negative result puts o1 first, e.g. an attribute at 900 against an operation at
            // 890 returns -1, so attributes list before operations.
            return -1;
        } else if (p1 < p2) {
            return 1;
        } else {
            // Equal ranks, such as two plain classes at 470, are ordered by display name alone.
            return compareNames(o1, o2);
        }
	}

	private int compareNames(Object o1, Object o2) {
		// Case is ignored, so "account" sorts before "Billing", and "order" and "Order" compare
		// equal.
		return getElementName(o1).compareToIgnoreCase(getElementName(o2));
	}

	/**
	 * Picks the label used to break rank ties.
	 */
	private String getElementName(Object obj){
        String objName;
        if(obj instanceof UActivityGraph){
            // Activity graphs and state machines are labelled by the name of their diagram, not by
            // their own name.
            objName = ((UActivityGraph)obj).getDiagram().getNameString();
        }else if(obj instanceof UStateMachine){
            objName = ((UStateMachine)obj).getDiagram().getNameString();
        }else if(obj instanceof UAssociationEnd){
        	UAssociationEnd assEnd = (UAssociationEnd) obj;
        	UStereotype stereotype = assEnd.getStereotype();
        	// An RTC component part is labelled "end:Type", e.g. end "cam" typed "Camera" gives
        	// "cam:Camera", so parts sort by both names.
        	if (stereotype != null && "rtcComponentPart".equals(stereotype.getNameString())) {
            	UClassifier type = assEnd.getType();
            	objName = assEnd.getNameString() + ":" + type.getNameString();
        	} else {
                objName = assEnd.getNameString();
        	}
        } else{
            // Every other object is treated as a model element and labelled by its own name.
            objName = ((UModelElement)obj).getNameString();
            // An anonymous template binding has no useful name of its own, so it sorts under the
            // bound-class description instead.
            if(obj instanceof UClassifier   &&
                ClassifierUtil.isAnonymousTemplate((UClassifier)obj)){
                objName = JomtUtilities.getAnonymousBoundClassInfo((UClassifier)obj);
            }
        }
        return objName;
    }


    
	/**
	 * Maps an object to a rank where higher sorts first; non-model objects and unmatched kinds get
	 * 0, the lowest built-in rank.
	 */
	private int getPriority(Object instance) {
		// A custom policy rank short-circuits every rule below, and objects that are not model
		// elements never reach the policy.
		if (instance instanceof UModelElement && policy.hasCustomPriority((UModelElement)instance)) {
			return policy.getPriority((UModelElement)instance); 
		}
		
		// The model test comes before the generic package branch so that its tagged-value ranking
		// is applied first.
		if(instance instanceof UModel) {
            // The first ER tag that equals "true" wins, checked in this order: ER model 300, ER
            // datatype model 0, ER domain model 850; otherwise the model ranks 880 like an
            // ordinary package.
            if("true".equals(findTaggedValue((UModelElement)instance, "jude.er.model"))) {
                return 300;    
            } else if("true".equals(findTaggedValue((UModelElement)instance, "jude.er.datatype.model"))) {
            	return 0;
            } else if("true".equals(findTaggedValue((UModelElement)instance, "jude.er.domain.model"))) {
                return 850;    
            } else {
                return 880;
            }
        }
        if(instance instanceof UPackage ){
            if(instance instanceof USubsystem){
                return 880;
            }
            // RTC
            if("RTC".equals(((UPackage)instance).getNameString())) {
            	if ( ((UPackage)instance).isReadOnly() ) {
            		 return 570;
            	} else {
            		 return 880;
            	}
            } else {
            	return 880;
            }
        } if ((instance instanceof UAttribute)) {
            UAttribute att = (UAttribute)instance;
            if (att.getOwner() != null) {
                return 900;
            }
            return 0;
        } if ((instance instanceof UOperation)) {
            return 890;
        } if ((instance instanceof UObject)) {
            return 0;
        } if ((instance instanceof UDiagram)) {
            // The rank comes from the exact type string, e.g. a use case diagram (690) precedes a
            // class diagram (680), and any unlisted type falls to 0.
            String diagramType = ((UDiagram) instance).getDiagramType();            
            if ("Class Diagram".equals(diagramType)) {
                return 680;
            }
            if ("UseCase Diagram".equals(diagramType)) {
                return 690;
            }
            if ("StateChart Diagram".equals(diagramType)) {
                return 650;
            }
            if ("Sequence Diagram".equals(diagramType)) {
                return 630;
            }
            if ("Collaboration Diagram".equals(diagramType)) {
                return 620;
            }
            if ("Component Diagram".equals(diagramType)) {
                return 670;
            }
            if ("Deployment Diagram".equals(diagramType)) {
                return 660;
            }
            if ("CompositeStructure Diagram".equals(diagramType)) {
                return 610;
            }
            if ("ER Diagram".equals(diagramType)) {
                return 190;
            }
            // Mind maps rank 800, ahead of matrices at 780 and requirement tables at 760.
            if ("MindMap".equals(diagramType)) {
            	UDiagram diagram = (UDiagram) instance;
            	if (TaggedValueUtil.isTraceabilityMap(diagram)) {
            		return 800;
            	} else {
            		return 800;
            	}
            }
            if ("Matrix".equals(diagramType)) {
                return 780;
            }
            if ("Requirement Table".equals(diagramType)) {
                return 760;
            }
            if ("Requirement Diagram".equals(diagramType)) {
                return 580;
            }
            // System structure diagrams rank 970, just below RTC component parts at 980.
            if ("SystemStructure Diagram".equals(diagramType)) {
            	UDiagram diagram = (UDiagram) instance;
            	if (isRtcSystemDiagram(diagram.getNamespace(), diagram)) {
            		return 970;
            	}else{
            		return 970;
            	}
            }
            return 0;
        } else if ((instance instanceof UActivityGraph)) {
            UDiagram diagram = ((UActivityGraph)instance).getDiagram();
            if(BizDiagramChecker.isFlowChartDiagram(diagram)){
                return 600;
            }
            if(PresentationUtil.isAlternateActivityDiagram(diagram)){
                return 590;
            }
            return 640;
        } else if ((instance instanceof UStateMachine)) {
            UStateMachine stateMachine = (UStateMachine)instance;
            UDiagram diagram = stateMachine.getDiagram();
            // A state machine ranks with statechart diagrams at 650 only when it has a diagram;
            // otherwise it gets 0.
            if(diagram != null){
                return 650;
            }
            return 0;
        } if ((instance instanceof UClassifier)) {
            // Artifacts, components and nodes share rank 420, so among themselves they sort by
            // name only.
            if ((instance instanceof UArtifact)) {
                return 420;
            }
            if ((instance instanceof UComponent)) {                 
                return 420;
            }
            if ((instance instanceof UNode)) {
                return 420;
            }
            if ((instance instanceof UUseCase)) {                       
                return 490;
            }
            if ((instance instanceof UClassifierInState)) {
                return 0;
            }
            // Association classes rank 470, level with plain classes.
            if ((instance instanceof UAssociationClass)) {
                return 470;
            }
            UStereotype stereotype = ((UClassifier)instance).getStereotype();
            // With no stereotype, tagged values decide and the first match wins: any ER entity
            // kind value gives 180, an er_Domain type 280, then datastore 460, external entity
            // 450, requirement 440, test case 430, and 470 otherwise.
            if(stereotype == null) {
            	if ( findTaggedValue((UModelElement)instance, "jude.erentity.kind") != null) {
            		return 180;
            	}
            	if ( "er_Domain".equals(findTaggedValue((UModelElement)instance, "jude.type")) ) {
            		return 280;
            	}
            	if (TaggedValueUtil.isDatastore((UClassifier) instance)) {
            	    return 460;
            	}
            	if (TaggedValueUtil.isExternalEntity((UClassifier) instance)) {
            	    return 450;
            	}
            	if(TaggedValueUtil.isRequirement((UClassifier) instance)) {
                    return 440;
                }
            	if(TaggedValueUtil.isTestCase((UClassifier) instance)) {
                    return 430;
                }
            	return 470;
            }
            // Stereotyped classifiers are ranked by the exact stereotype name; names not listed
            // below get 0.
            String st = stereotype.getNameString();
            if ("actor".equals(st)) {
                return 500;
            }
            if ("interface".equals(st)) {
                return 480;
            }
            if ("boundary".equals(st)) {
                return 470;
            }
            if ("control".equals(st)) {
                return 470;
            }
            if ("entity".equals(st)) {
                return 470;
            }
            // A requirement or testCase stereotype counts only when the matching tagged-value
            // check also passes; otherwise the element drops to 0.
            if ("requirement".equals(st)) {
                if(TaggedValueUtil.isRequirement((UClassifier) instance)) {
                    return 440;
                } else {
                    return 0;
                }
            }
            if ("testCase".equals(st)) {
            	if(TaggedValueUtil.isTestCase((UClassifier) instance)) {
            		return 430;
            	} else {
            		return 0;
            	}
            }
            // The RTC root component ranks 990, the highest built-in value, so it heads the list;
            // other RTC components get 560.
            if ("rtcComponent".equals(st)) {
            	if ("true".equals(findTaggedValue((UClassifier)instance, "astah.rtc.root.component"))) {
            		 return 990;	
            	}
            	return 560;	
            }
            

            return 0;
        } else if ((instance instanceof UAssociationEnd)) {
        	UAssociationEnd assEnd = (UAssociationEnd) instance;
        	UStereotype stereotype = assEnd.getStereotype();
        	if (stereotype != null && "rtcComponentPart".equals(stereotype.getNameString())) {
        		 return 980;
        	}
        }
        return 0;
	}
	
	/**
	 * Scans the tagged values in list order and returns the body of the first one whose tag name
	 * equals key, or null if none matches; callers compare against "true", so null counts as
	 * unset.
	 */
	private String findTaggedValue(UModelElement namespace, String key){
		List values = namespace.getTaggedValue();
		for(Iterator iter=values.iterator();iter.hasNext();){
			UTaggedValue value = (UTaggedValue) iter.next();
			if(key.equals(value.getTag().getName())){
				return value.getValue().getBody();
			}
		}
		return null;
	}
	/**
	 * True when the owning namespace carries the RTC root-component tag set to "true", or when the
	 * diagram has one of two fixed names.
	 */
	private boolean isRtcSystemDiagram(UNamespace namespace, UDiagram diagram) {
		return "true".equals(findTaggedValue(namespace, "astah.rtc.root.component"))
				|| "\u30b7\u30b9\u30c6\u30e0\u69cb\u6210\u56f3".equals(diagram.getNameString())
				|| "System Structure Diagram".equals(diagram.getNameString()); 
		
	}
}
