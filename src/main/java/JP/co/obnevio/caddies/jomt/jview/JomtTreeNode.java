/*
 * Tree node for the model tree that keeps, for each child kind string, a running count of its
 * children, and uses those counts to work out where a new child belongs. insert and remove pass
 * each child's kind to incrementCount or decrementCount, so the counters follow the children as
 * long as every child is a JomtTreeNode whose kind is set before insertion and not changed while
 * attached. getTypeIndex and getTypeIndexFrom walk the kinds in a fixed order and add up the
 * counts of earlier kinds to find a kind's block of children. getTypeIndexFrom then places most
 * kinds within that block by case-insensitive name through countPeers and adjustIndex. toString
 * builds the label from the ModelRef user object and uses display names for ER elements while the
 * structure view tree is expanded.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import unnamed.NameUtil;

/**
 * ツリーノードクラス
 * @see javax.swing.tree.DefaultMutableTreeNode
 */

public class JomtTreeNode extends DefaultMutableTreeNode {
    /**
     * Each counter is keyed by the kind string matched in incrementCount and decrementCount. They
     * are shorts, so one kind holds at most 32767 children before the count wraps negative.
     */
    protected short classCount = 0;
    protected short packageCount = 0;
    protected short schemaCount = 0;

    protected short modelCount = 0;
    protected short subsystemCount = 0;
    protected short useCaseCount = 0;
    protected short actorCount = 0;
    protected short componentCount = 0;
    protected short nodeCount = 0;
    protected short artifactCount = 0;

    protected short mindmapCount = 0;
    protected short traceabilityMapCount = 0;
    protected short matrixCount = 0;
    protected short requirementTableCount = 0;

    protected short useCaseDiagramCount = 0;
    protected short classDiagramCount = 0;
    protected short statechartDiagramCount = 0;
    protected short activityDiagramCount = 0;
    protected short sequenceDiagramCount = 0;
    protected short collaborationDiagramCount = 0;
    protected short componentDiagramCount = 0;
    protected short deploymentDiagramCount = 0;
    protected short compositeStructureDiagramCount = 0;
    protected short erDiagramCount = 0;
    protected short flowchartDiagramCount = 0;
    protected short dataflowDiagramCount = 0;
    protected short requirementDiagramCount = 0;

    protected short attributeCount = 0;
    protected short methodCount = 0;
    protected short associationEndCount = 0;

    protected short interfaceCount = 0;
    protected short templateParameterCount = 0;
    protected short topicCount = 0;
    protected short objectCount = 0;
    protected short parameterCount = 0;
    
    protected short domainCount = 0;
    protected short erEntityCount = 0;
    protected short erAttributeCount = 0;
    protected short erPrimaryKeyAttributeCount = 0;

	protected short componentInstanceCount = 0;
	protected short classifierRoleCount = 0;
	protected short nodeInstanceCount = 0;
	protected short portCount = 0;
    
    protected short useCasePresentationCount = 0;
    protected short erEntityPresentationCount = 0;
    protected short actionStatePresentationCount = 0;
    protected short subactivityPresentationCount = 0;
    protected short headerCellPresentationCount = 0;
    protected short dataStoreCount = 0;
    protected short externalEntityCount = 0;
    protected short requirementCount = 0;
    protected short testCaseCount = 0;
	
	/**
	 * The other and frame counts are only part of getTypeIndex's ordering; getTypeIndexFrom never
	 * reads them.
	 */
	protected short otherCount = 0;
	protected short frameCount = 0;
	
    /**
     * Kind string of this node as a child of its parent. The parent's insert and remove read it to
     * pick which counter to change, and countPeers calls equals on it for every sibling, so it
     * must be set and non-null before the node is inserted.
     */
    private String kind = null;

	public JomtTreeNode() {
		super();
	}

	/**
	 * The superclass constructor assigns the object directly rather than calling setUserObject, so
	 * the String check below does not apply to objects passed here.
	 */
	public JomtTreeNode(Object userObject) {
		super(userObject);
	}

	/**
	 * A String is silently ignored unless this node has no parent. A node not yet inserted counts
	 * as root, so it still accepts a String. Every other object, null included, is stored;
	 * getElement and toString cast non-null objects to ModelRef.
	 */
	public void setUserObject(Object userObject) {
		if ((userObject instanceof String) && !(isRoot())) {
			//文字列はルートノードにしか設定しない。
			return;
		}
		super.setUserObject(userObject);
	}
    
    public void setKind(String kind) {
    	this.kind = kind;
        return;
    }
    public String getKind() {
        return this.kind;
    }
    
    /**
     * Widened from the short counter. Topic children are counted, but neither index method gives
     * them a slot.
     */
    public int getTopicCount() {
        return topicCount;
    }

    /**
     * Returns the position just past the last child of typeName. It adds each kind's count in a
     * fixed order (frame, attribute, method, template parameter, association end, package, ...,
     * test case) and stops right after adding the requested kind. For example, with 2 frames, 3
     * attributes and 1 method, "method" gives 2+3+1 = 6, where another method is appended.
     * anElement is not read. An unmatched typeName adds every listed counter and returns their
     * total.
     */
    public int getTypeIndex(UElement anElement, String typeName) {
        int index = 0;

        index += frameCount; // frame
        if(typeName.equals("frame") ) { return index; };

        index += attributeCount; // attribute
        if(typeName.equals("attribute") ) { return index; };
        index += methodCount; // method
        if(typeName.equals("method") ) { return index; };
        index += templateParameterCount; // template param
        if(typeName.equals("template parameter") ) { return index; };
        index += associationEndCount; // association end
        if(typeName.equals("association end") ) { return index; };
        index += packageCount; // package
        if(typeName.equals("package") ) { return index; };
        index += schemaCount; // schema
        if(typeName.equals("schema") ) { return index; };
        index += modelCount; // model
        if(typeName.equals("model") ) { return index; };
        index += subsystemCount; // subsystem
        if(typeName.equals("subsystem") ) { return index; };
        index += traceabilityMapCount; // traceabilitymap
        if(typeName.equals("traceability map") ) { return index; };
        index += mindmapCount; // mindmap
        if(typeName.equals("mindmap") ) { return index; };
        index += matrixCount; // matrix
        if(typeName.equals("matrix") ) { return index; };
        index += requirementTableCount; // requirement table
        if(typeName.equals("requirement table") ) { return index; };
        index += useCaseDiagramCount; // usecase Diagramp
        if(typeName.equals("usecase diagram") ) { return index; };
        index += classDiagramCount; // class Diagramp
        if(typeName.equals("class diagram") ) { return index; };
        index += componentDiagramCount; // component Diagramp
        if(typeName.equals("component diagram") ) { return index; };
        index += deploymentDiagramCount; // deployment Diagramp
        if(typeName.equals("deployment diagram") ) { return index; };
        index += statechartDiagramCount; // statechart Diagramp
        if(typeName.equals("statechart diagram") ) { return index; };
        index += activityDiagramCount; // activity Diagramp
        if(typeName.equals("activity diagram") ) { return index; };

        index += sequenceDiagramCount; // sequence Diagramp
        if(typeName.equals("sequence diagram") ) { return index; };
        index += collaborationDiagramCount; // collaboration Diagramp
        if(typeName.equals("collaboration diagram") ) { return index; };
        index += compositeStructureDiagramCount; // program structure Diagramp
        if(typeName.equals("compositestructure diagram") ) { return index; };
        index += flowchartDiagramCount; // flowchart Diagramp
        if(typeName.equals("flowchart diagram") ) { return index; };
        index += dataflowDiagramCount; // dataflow Diagramp
        if(typeName.equals("dataflow diagram") ) { return index; };
        
        index += requirementDiagramCount; // requirement Diagramp
        if(typeName.equals("requirement diagram") ) { return index; };
        index += erDiagramCount; // er Diagramp
        if(typeName.equals("er diagram") ) { return index; };
        index += actorCount; // actor
        if(typeName.equals("actor") ) { return index; };
        index += useCaseCount; // usecase
        if(typeName.equals("usecase") ) { return index; };
        index += interfaceCount; // interface
        if(typeName.equals("interface") ) { return index; };
        index += classCount; // class
        if(typeName.equals("class") ) { return index; };
        index += componentCount; // component
        if(typeName.equals("component") ) { return index; };
        index += nodeCount; // node
        if(typeName.equals("node") ) { return index; };
        index += artifactCount; // artifact
        if(typeName.equals("artifact") ) { return index; };
        index += objectCount; // object
        if(typeName.equals("object") ) { return index; };
        index += otherCount; // other
        if(typeName.equals("other") ) { return index; };
        // Kind strings must match those given to setKind and incrementCount character for
        // character, this spelling included. A string that matches nothing falls through to the
        // next kind.
        index += erPrimaryKeyAttributeCount; // PrimaryKeyAttribute
        if(typeName.equals("er primerty key attribute") ) { return index; };
        index += erAttributeCount; // Attribute
        if(typeName.equals("erattribute") ) { return index; };
        index += erEntityCount; // Entity
        if(typeName.equals("erentity") ) { return index; };
        index += domainCount; // Domain
        if(typeName.equals("domain") ) { return index; };    	        
        index += useCasePresentationCount; // UseCasePresentation
        if(typeName.equals("usecase presentation") ) { return index; };
        index += erEntityPresentationCount; // EREntityPresentation
        if(typeName.equals("erentity presentation") ) { return index; };
        index += actionStatePresentationCount; // ActionStatePresentation
        if(typeName.equals("actionstate presentation") ) { return index; };
        index += subactivityPresentationCount; // SubactivityPresentation
        if(typeName.equals("subactivity presentation") ) { return index; };
        index += headerCellPresentationCount; // HeaderCellPresentation
        if(typeName.equals("headercell presentation") ) { return index; };
        index += dataStoreCount; // DataStore
        if(typeName.equals("datastore") ) { return index; };    	        
        index += externalEntityCount; // External Entity
        if(typeName.equals("external entity") ) { return index; };    	        
        index += requirementCount; // Requirement
        if(typeName.equals("requirement") ) { return index; };    	        
        index += testCaseCount; // Test Case
        if(typeName.equals("test case") ) { return index; };    	        
        
        return index;
    }

    /**
     * Same as getTypeIndexFrom with no offset.
     */
    public int getTypeIndexFromStart(UElement anElement, String typeName) {
    	
        return getTypeIndexFrom(anElement, typeName, 0);
    }
    
    /**
     * Computes the insertion index for a new child of kind typeName, counted from start.
     * Member-like kinds (template parameter, attribute, method, ER primary-key attribute, ER
     * attribute) go to the end of their block. For every other kind, the sum stops before that
     * kind's own count and countPeers adds the name-sorted position inside its block. The order
     * differs from getTypeIndex: template parameters come before attributes, and frame, topic and
     * other have no place here.
     */
    public int getTypeIndexFrom(UElement anElement, String typeName, int start) {
        int index = start;

        // Example: start 0, 2 template parameters and 3 attributes, so "attribute" returns 0+2+3 =
        // 5, the slot after the last attribute.
        index += templateParameterCount; // template param
        if(typeName.equals("template parameter") ) { return index; };
        index += attributeCount; // attribute
        if(typeName.equals("attribute") ) { return index; };
        index += methodCount; // method
        if(typeName.equals("method") ) { return index; };
    	index += erPrimaryKeyAttributeCount; // PrimaryKeyAttribute
    	if(typeName.equals("er primerty key attribute") ) { return index; };
    	index += erAttributeCount; // Attribute
    	if(typeName.equals("erattribute") ) { return index; };
        // 以降は先行する種類の数だけを加算し、同じ種類の兄弟ノードはcountPeers()で数える
        if(typeName.equals("association end") ) { return index+countPeers(anElement, typeName); };
        index += associationEndCount; // association end
        if(typeName.equals("package") ) { return index+countPeers(anElement, typeName); };
        index += packageCount; // package
        if(typeName.equals("schema") ) { return index+countPeers(anElement, typeName); };
        index += schemaCount;//schema
        if(typeName.equals("model") ) { return index+countPeers(anElement, typeName); };
        index += modelCount; // model
        if(typeName.equals("subsystem") ) { return index+countPeers(anElement, typeName); };
        index += subsystemCount;
        if(typeName.equals("traceability map") ) { return index+countPeers(anElement, typeName); };
        index += traceabilityMapCount; // traceabilitymap
        if(typeName.equals("mindmap") ) { return index+countPeers(anElement, typeName); };
        index += mindmapCount; // mindmap
        if(typeName.equals("matrix") ) { return index+countPeers(anElement, typeName); };
        index += matrixCount; // matrix
        if(typeName.equals("requirement table") ) { return index+countPeers(anElement, typeName); };
        index += requirementTableCount; // requirement table
        if(typeName.equals("usecase diagram") ) { return index+countPeers(anElement, typeName); };
        index += useCaseDiagramCount; // usecase Diagramp
        if(typeName.equals("class diagram") ) { return index+countPeers(anElement, typeName); };
        index += classDiagramCount; // class Diagramp
        if(typeName.equals("component diagram") ) { return index+countPeers(anElement, typeName); };
        index += componentDiagramCount; // component Diagramp
        if(typeName.equals("deployment diagram") ) { return index+countPeers(anElement, typeName); };
        index += deploymentDiagramCount; // deployment Diagramp
        if(typeName.equals("statechart diagram") ) { return index+countPeers(anElement, typeName); };
        index += statechartDiagramCount; // statechart Diagramp
        if(typeName.equals("activity diagram") ) { return index+countPeers(anElement, typeName); };
        index += activityDiagramCount; // activity Diagramp

        if(typeName.equals("sequence diagram") ) { return index+countPeers(anElement, typeName); };
        index += sequenceDiagramCount; // sequence Diagramp
        if(typeName.equals("collaboration diagram") ) { return index+countPeers(anElement, typeName); };
        index += collaborationDiagramCount; // collaboration Diagramp
        if(typeName.equals("compositestructure diagram") ) { return index+countPeers(anElement, typeName); };
        index += compositeStructureDiagramCount; // program structure Diagramp
        if(typeName.equals("flowchart diagram") ) { return index+countPeers(anElement, typeName); };
        index += flowchartDiagramCount; // flowchart Diagramp
        if(typeName.equals("dataflow diagram") ) { return index+countPeers(anElement, typeName); };
        index += dataflowDiagramCount; // dataflow Diagramp
        
        if(typeName.equals("requirement diagram") ) { return index+countPeers(anElement, typeName); };
        index += requirementDiagramCount; // requirement Diagramp
        if(typeName.equals("er diagram") ) { return index+countPeers(anElement, typeName); };
        index += erDiagramCount; // er Diagramp
        if(typeName.equals("actor") ) { return index+countPeers(anElement, typeName); };
        index += actorCount; // actor
        if(typeName.equals("usecase") ) { return index+countPeers(anElement, typeName);  };
        index += useCaseCount; // usecase
        if(typeName.equals("interface") ) { return index+countPeers(anElement, typeName); };
        index += interfaceCount; // interface
        // Example: 4 children of earlier kinds, existing classes "A" and "C", and a new class "B".
        // countPeers passes "A", stops at "C" and returns 1, so the result is 5, provided the last
        // child does not hold a UModel.
        if(typeName.equals("class") ) { return index+countPeers(anElement, typeName); };
        index += classCount; // class
        if(typeName.equals("component") ) { return index+countPeers(anElement, typeName); };
        index += componentCount; // component
        if(typeName.equals("node") ) { return index+countPeers(anElement, typeName); };
        index += nodeCount; // node
        if(typeName.equals("artifact") ) { return index+countPeers(anElement, typeName); };
        index += artifactCount; // artifact
        if(typeName.equals("object") ) { return index+countPeers(anElement, typeName); };
        index += objectCount; // object
        // "parameter" has a slot in this ordering only.
        if(typeName.equals("parameter") ) { return index+countPeers(anElement, typeName); };
        index += parameterCount; // Parameter
        if(typeName.equals("erentity") ) { return index+countPeers(anElement, typeName); };
        index += erEntityCount; // Entity
        if(typeName.equals("domain") ) { return index+countPeers(anElement, typeName); };    	        
        index += domainCount; // Domain
        if(typeName.equals("usecase presentation") ) { return index+countPeers(anElement, typeName); };
        index += useCasePresentationCount; // UseCasePresentation
        if(typeName.equals("erentity presentation") ) { return index+countPeers(anElement, typeName); };
        index += erEntityPresentationCount; // EREntityPresentation
        if(typeName.equals("actionstate presentation") ) { return index+countPeers(anElement, typeName); };
        index += actionStatePresentationCount; // ActionStatePresentation
        if(typeName.equals("subactivity presentation") ) { return index+countPeers(anElement, typeName); };
        index += subactivityPresentationCount; // SubactivityPresentation
        if(typeName.equals("headercell presentation") ) { return index+countPeers(anElement, typeName); };
        index += headerCellPresentationCount; // HeaderCellPresentation
        if(typeName.equals("datastore") ) { return index+countPeers(anElement, typeName); };    	        
        index += dataStoreCount; // DataStore
        if(typeName.equals("external entity") ) { return index+countPeers(anElement, typeName); };    	        
        index += externalEntityCount; // External Entity
        if(typeName.equals("requirement") ) { return index+countPeers(anElement, typeName); };    	        
        index += requirementCount; // Requirement
        if(typeName.equals("test case") ) { return index+countPeers(anElement, typeName); };    	        
        index += testCaseCount; // Test Case
        
    	// Reached only when typeName matched none of the kinds above. The index is the total of
    	// every counted child, minus one when the last child holds an ER model, so a new child
    	// goes in front of that node. The last child's user object must be a ModelRef for the
    	// cast.
    	if(this.getChildCount() > 0 && this.getLastChild() instanceof JomtTreeNode) {
	        UElement lastChildElement = ((ModelRef)((JomtTreeNode)this.getLastChild()).getUserObject()).getElement();
	        if(lastChildElement instanceof UModel) {
	        	if(SimpleModel.isERModel((UModel)lastChildElement)) { 
	        		index--;
	        	}
	        }
        }
        
        return index;
    }

    /**
     * type が同じ同階層の弟を数える
     * 0から開始のため、同階層の弟が無い場合 0が返る
     * 仮に４つの弟がある場合は、4が返る
     * @param anElement 自ノードのユーザーオブジェクト
     * @param kind タイプ
     * @return 同じ種類の兄弟ノードから求めた位置
     */    
    protected int countPeers(UElement anElement, String kind) {
        // Number of same-kind siblings passed before the stopping point; it becomes the offset
        // inside the kind's block.
        int brother = 0;
        // Set once any same-kind sibling has been passed. adjustIndex uses it to subtract one when
        // the last child holds any UModel.
        boolean flagInserting = false;

        // Elements that are not model elements get offset 0, which puts them at the start of their
        // block.
        if(!(anElement instanceof UModelElement)) return 0;
        //ERモデルの場合は子ノードの数を返す
        if((anElement instanceof UModel) && ((SimpleModel)SimpleUmlUtil.getSimpleUml(anElement)).isERModel()) {
        	return this.getChildCount();
        }
    	// getDiagramName returns an empty string for any element that is not a subactivity state
    	// or activity graph, and then the entity name is kept. The same rule is applied to each
    	// sibling, so like is compared with like.
    	String insertingName = this.getElementName(anElement);
    	//図の場合は図の名前を使う
    	if(!getDiagramName(anElement).equals("")) {
    		insertingName = getDiagramName(anElement);
    	}

        // All children are walked, not only the kind's block, but only siblings whose kind equals
        // the requested one are counted. Each child must be a JomtTreeNode with a non-null kind
        // holding a ModelRef.
        Enumeration enumeration = this.children();
        while (enumeration.hasMoreElements()) {
            Object userObjectObj = enumeration.nextElement();
            if (userObjectObj instanceof JomtTreeNode) {
            	JomtTreeNode sibTreeNode = (JomtTreeNode) userObjectObj;
                if (sibTreeNode.getKind().equals(kind)) {
                    UElement sibElement = this.getElement(sibTreeNode.getUserObject());
                    if(sibElement instanceof UModelElement) {
                        String sibName = getElementName(sibElement);
                        //図の場合は図の名前を使う
                        if(!getDiagramName(sibElement).equals("")) {
                        	sibName = getDiagramName(sibElement);
                        }
                        // The walk ends at the first same-kind sibling whose name sorts strictly
                        // after the new one. Names equal apart from case count as earlier, so a
                        // duplicate name goes after its existing peers. The result is a sorted
                        // position only if same-kind siblings are already in name order.
                        if (sibName.compareToIgnoreCase(insertingName) > 0) {
                            // insert brother should be
                            if(!(anElement instanceof UPackage)) {
                                brother = adjustIndex(brother, flagInserting);
                            }
                            return brother;
                            
                        }
                        else {
                            brother ++;
                            // a sibling of the same type was found.
                            flagInserting = true;
                        }
                    }
                    else {
                        // A same-kind sibling without a model element is counted as coming before
                        // the new one.
                        brother ++;
                        // a sibling of the same type was found.
                        flagInserting = true;
                    }
                }
            }
        }
            
        // No same-kind sibling sorted after the new one, so it goes after all of them. For
        // example, 3 peers give 3, less one when adjustIndex applies.
        return adjustIndex(brother, flagInserting);
    }
    
    /**
     * Sort name taken from JomtEntityStore for the element.
     */
    protected String getElementName(UElement element) {
        return JomtEntityStore.getEntityName((Object) element);
    }
    
    /**
     * Casts to ModelRef, so any user object passed here must be one.
     */
    protected UElement getElement(Object userObject) {
        return ((ModelRef)userObject).getElement();
    }

    /**
     * Subtracts one when the last child holds a UModel that is an ER model, or any UModel when
     * flagInserting is set. In every other case, including no children, index is returned
     * unchanged. Example: index 3 and a last child holding an ER model returns 2.
     */
    private int adjustIndex(int index, boolean flagInserting) {
    	if(this.getChildCount() > 0 && this.getLastChild() instanceof JomtTreeNode) {
	        UElement lastChildElement = ((ModelRef)((JomtTreeNode)this.getLastChild()).getUserObject()).getElement();
	        if(lastChildElement instanceof UModel) {
	        	if(SimpleModel.isERModel((UModel)lastChildElement) 
                        || flagInserting) { 
	        		index--;
	        	}
	        }
        }
	    return index;

    }
    
    
    /**
     * サブアクティビティ状態またはアクティビティグラフの場合、図の名前を返却する
     *
     * @param element 要素
     * @return サブアクティビティ状態またはアクティビティグラフの場合、図の名前。それ以外は空文字を返却
     */
    private String getDiagramName(UElement element) {
    	String diagramName = "";
    	if(element instanceof USubactivityState) {
    		// Prefers the name of the submachine's diagram, then the submachine's own name, then
    		// the subactivity state's own name.
    		if(((USubactivityState)element).getSubmachine() != null
    			&& ((USubactivityState)element).getSubmachine().getDiagram() != null) {
    			diagramName = JomtEntityStore.getEntityName((Object) ((USubactivityState)element).getSubmachine().getDiagram());
    		}
    		else if(((USubactivityState)element).getSubmachine() != null) { 
    			diagramName = JomtEntityStore.getEntityName((Object) ((USubactivityState)element).getSubmachine());
    		}
    		else {
    			diagramName = JomtEntityStore.getEntityName((Object) ((USubactivityState)element));
    		}
    	}
    	else if(element instanceof  UActivityGraph) {
    		diagramName = JomtEntityStore.getEntityName((Object) ((UActivityGraph)element).getDiagram());
    	}
    	return diagramName;
    }
	
	/**
	 * The counter changes only after super.insert returns, so an insert that throws (for example
	 * with an index out of range) leaves the counts as they were. The node must be a JomtTreeNode
	 * with its kind already set. DefaultMutableTreeNode.add calls this method, so children added
	 * that way are counted too.
	 */
	public void insert(MutableTreeNode node, int index) {
	    super.insert(node, index);
	    incrementCount(((JomtTreeNode)node).getKind());
	    return;
	}
	
	/**
	 * Decrements before super.remove, because afterwards the index no longer refers to this child.
	 * DefaultMutableTreeNode.remove(MutableTreeNode) and removeAllChildren both go through this
	 * method.
	 */
	public void remove(int index) {
	    decrementCount(((JomtTreeNode)this.getChildAt(index)).getKind());
	    super.remove(index);
	    return;
	}
    
    /**
     * Returns the first child whose ModelRef element is the same object as element (identity, not
     * equals), or null if none matches.
     */
    protected JomtTreeNode findChildByElement(UModelElement element) {
        JomtTreeNode node = null;
        Enumeration enumeration = this.children();
        while (enumeration.hasMoreElements()) {
            Object userObjectObj = enumeration.nextElement();
            if (userObjectObj instanceof JomtTreeNode) {
                if (element == getElement(((JomtTreeNode)userObjectObj).getUserObject())) {
                    node = (JomtTreeNode)userObjectObj;
                    break;
                }
            }
        }
        
        return node;
    }
    /**
     * Returns the first child whose ModelRef presentation is the same object as presentation, or
     * null. Every JomtTreeNode child must hold a ModelRef for the cast.
     */
    protected JomtTreeNode findChildByPresentation(IUPresentation presentation) {
        JomtTreeNode node = null;
        Enumeration enumeration = this.children();
        while (enumeration.hasMoreElements()) {
            Object userObjectObj = enumeration.nextElement();
            if (userObjectObj instanceof JomtTreeNode) {
                if (presentation == ((ModelRef)((JomtTreeNode)userObjectObj).getUserObject()).getPresentation()) {
                    node = (JomtTreeNode)userObjectObj;
                    break;
                }
            }
        }
        
        return node;
    }
    
	/**
	 * kind must be non-null. A kind that matches no branch changes no counter, so that child is
	 * invisible to the index methods.
	 */
	protected void incrementCount(String kind){
	    if(kind.equals("class"))                classCount++;
	    else if(kind.equals("component"))       componentCount++;
	    else if(kind.equals("node"))            nodeCount++;
	    else if(kind.equals("artifact"))        artifactCount++;
	    else if(kind.equals("actor"))           actorCount++;
	    else if(kind.equals("usecase"))         useCaseCount++;
	    else if(kind.equals("package"))         packageCount++;
	    else if(kind.equals("schema"))          schemaCount++;
	    else if(kind.equals("model"))           modelCount++;
	    else if(kind.equals("subsystem"))       subsystemCount++;
	    else if(kind.equals("attribute"))       attributeCount++;
	    else if(kind.equals("method"))          methodCount++;
	    else if(kind.equals("template parameter"))         templateParameterCount++;
	    else if(kind.equals("association end"))         associationEndCount++;
	    else if(kind.equals("interface"))           interfaceCount++;
	    else if(kind.equals("class diagram"))         classDiagramCount++;
	    else if(kind.equals("component diagram"))      componentDiagramCount++;
	    else if(kind.equals("deployment diagram"))     deploymentDiagramCount++;
	    else if(kind.equals("traceability map")) traceabilityMapCount++;
	    else if(kind.equals("mindmap")) mindmapCount++;
        else if(kind.equals("matrix")) matrixCount++;
        else if(kind.equals("requirement table")) requirementTableCount++;
	    else if(kind.equals("usecase diagram"))         useCaseDiagramCount++;
	    else if(kind.equals("statechart diagram"))      statechartDiagramCount++;
	    else if(kind.equals("activity diagram"))        activityDiagramCount++;
	    else if(kind.equals("sequence diagram"))         sequenceDiagramCount++;
	    else if(kind.equals("collaboration diagram"))   collaborationDiagramCount++;
	    else if(kind.equals("compositestructure diagram"))   compositeStructureDiagramCount++;
	    else if(kind.equals("flowchart diagram"))   flowchartDiagramCount++;
        else if(kind.equals("dataflow diagram"))  dataflowDiagramCount++;
        else if(kind.equals("requirement diagram"))   requirementDiagramCount++;
        else if(kind.equals("er diagram"))   erDiagramCount++;
	    else if(kind.equals("topic"))                   topicCount++;
	    else if(kind.equals("object"))    objectCount++;
	    else if (kind.equals("other") )     otherCount++;
	    else if (kind.equals("frame") )     frameCount++;
        else if(kind.equals("erentity"))         		erEntityCount++;
	    else if(kind.equals("erattribute"))       	erAttributeCount++;
	    else if(kind.equals("er primerty key attribute"))   erPrimaryKeyAttributeCount++;
	    else if(kind.equals("domain"))              domainCount++;    	        
	    else if(kind.equals("usecase presentation"))           		useCasePresentationCount++;
        else if(kind.equals("erentity presentation"))         		erEntityPresentationCount++;
        else if(kind.equals("actionstate presentation"))    		actionStatePresentationCount++;
        else if(kind.equals("subactivity presentation"))         	subactivityPresentationCount++;
        else if(kind.equals("headercell presentation"))    		headerCellPresentationCount++;
        else if(kind.equals("datastore"))    		dataStoreCount++;    	        
        else if(kind.equals("external entity"))    		externalEntityCount++;    	        
        else if(kind.equals("requirement"))    		requirementCount++;    	        
        else if(kind.equals("test case"))    		testCaseCount++;
	    return;
	}
	/**
	 * Must mirror incrementCount().
	 */
	protected void decrementCount(String kind){
	    // Each branch undoes the matching increment, and an unmatched kind again changes nothing.
	    // A new kind added to one method and not the other makes the counts drift.
	    if(kind.equals("class"))                classCount--;
	    else if(kind.equals("component"))       componentCount--;
	    else if(kind.equals("node"))            nodeCount--;
	    else if(kind.equals("artifact"))        artifactCount--;
	    else if(kind.equals("actor"))           actorCount--;
	    else if(kind.equals("usecase"))         useCaseCount--;
	    else if(kind.equals("package"))         packageCount--;
	    else if(kind.equals("schema"))          schemaCount--;
	    else if(kind.equals("model"))           modelCount--;
	    else if(kind.equals("subsystem"))       subsystemCount--;
	    else if(kind.equals("attribute"))       attributeCount--;
	    else if(kind.equals("method"))          methodCount--;
	    else if(kind.equals("template parameter"))         templateParameterCount--;
	    else if(kind.equals("association end"))         associationEndCount--;
	    else if(kind.equals("interface"))           interfaceCount--;
	    else if(kind.equals("class diagram"))         classDiagramCount--;
	    else if(kind.equals("component diagram"))      componentDiagramCount--;
	    else if(kind.equals("deployment diagram"))     deploymentDiagramCount--;
	    else if(kind.equals("traceability map")) traceabilityMapCount--;
	    else if(kind.equals("mindmap")) mindmapCount--;
        else if(kind.equals("matrix")) matrixCount--;
        else if(kind.equals("requirement table")) requirementTableCount--;
	    else if(kind.equals("usecase diagram"))         useCaseDiagramCount--;
	    else if(kind.equals("statechart diagram"))      statechartDiagramCount--;
	    else if(kind.equals("activity diagram"))        activityDiagramCount--;
	    else if(kind.equals("sequence diagram"))         sequenceDiagramCount--;
	    else if(kind.equals("collaboration diagram"))   collaborationDiagramCount--;
	    else if(kind.equals("compositestructure diagram"))   compositeStructureDiagramCount--;
	    else if(kind.equals("flowchart diagram"))   flowchartDiagramCount--;
        else if(kind.equals("dataflow diagram"))  dataflowDiagramCount--;
        else if(kind.equals("requirement diagram"))   requirementDiagramCount--;
        else if(kind.equals("er diagram"))   erDiagramCount--;
	    else if(kind.equals("topic"))                   topicCount--;
	    else if(kind.equals("object"))    objectCount--;
	    else if (kind.equals("other") )     otherCount--;
	    else if (kind.equals("frame") )     frameCount--;
        else if(kind.equals("erentity"))            erEntityCount--;
	    else if(kind.equals("erattribute"))         erAttributeCount--;
	    else if(kind.equals("er primerty key attribute"))   erPrimaryKeyAttributeCount--;
	    else if(kind.equals("domain"))        	domainCount--;    	        
	    else if(kind.equals("usecase presentation"))           		useCasePresentationCount--;
        else if(kind.equals("erentity presentation"))         		erEntityPresentationCount--;
        else if(kind.equals("actionstate presentation"))    		actionStatePresentationCount--;
        else if(kind.equals("subactivity presentation"))         	subactivityPresentationCount--;
        else if(kind.equals("headercell presentation"))    		headerCellPresentationCount--;
        else if(kind.equals("datastore"))    		dataStoreCount--;    	        
        else if(kind.equals("external entity"))    		externalEntityCount--;    	        
        else if(kind.equals("requirement"))    		requirementCount--;    	        
        else if(kind.equals("test case"))    		testCaseCount--;
	    return;
	}

    /**
     * Builds the label from the user object. A null object uses the superclass label. ER entities,
     * ER attributes and ER-domain classifiers show their display name while the structure view
     * tree is expanded. ER relationship ends show name:type. Anything else uses the superclass
     * label, which is the user object's own toString.
     */
    public String toString() {
        String treeNodeLabel = null;
        Object nodeObj = this.getUserObject();
        if (nodeObj == null) {
            return super.toString();
        }
        if(nodeObj instanceof ModelRef) {
            UElement element = getElement(nodeObj);
            if(((element instanceof EREntity) ||
                 (element instanceof ERAttribute) ||
                 (element instanceof UClassifier && TaggedValueUtil.isErDomain((UClassifier)element)))
                 && isStructureViewExpanded()) {

                // 表示名が空の場合はtoString()の値をそのまま返す
                if(getDisplayName(element).equals("")) {
                    return super.toString();
                }

                return getDisplayName(element);
            }
            else if (element instanceof ERRelationshipEnd) {
               ERRelationshipEnd end = (ERRelationshipEnd)element;
                
                // An end whose type is undefined is labelled UnknownType before its type is read.
                if (((SimpleProperty) SimpleUmlUtil.getSimpleUml(end)).isTypeUndefined()) {
                    return "UnknownType";
                }

               // When expanded, the type's display name is used; otherwise the end falls back to
               // the type's own toString.
               if(isStructureViewExpanded()) {
                   return  end.getNameString() + ":" + getDisplayName(((ERRelationshipEnd)element).getType());
               }
               else {
                   return  end.getNameString() + ":" + ((ERRelationshipEnd)element).getType();
               }
            }else {
                treeNodeLabel = super.toString();
            }
        }else {
            treeNodeLabel = super.toString();
        }

        return treeNodeLabel;
    }

    /**
     * True only when a structure view tree exists and is expanded; a missing tree counts as
     * collapsed.
     */
    private boolean isStructureViewExpanded() {
        StructureViewTree structureViewTree  = JomtUtilities.getStructureViewTree();
        if(structureViewTree != null && structureViewTree.isExpanded()) {
            return true;
        }

        return false;
    }
    private String getDisplayName(UElement element) {
        return NameUtil.getDisplayName(element);
    }

}
