/*
 * Adapts one internal diagram presentation, held in the inherited field presentation, to the
 * node-presentation interface. Each query picks one branch by the presentation's concrete type, or
 * by its model element and diagram type. A branch either reads geometry or walks model relations,
 * and it converts the internal presentations it finds into interface objects through the
 * ElementConverter singleton. Each setter first runs the three inherited guard checks. It then
 * either runs move or resize commands with their own transaction turned off, or sets the location
 * directly, and it reports failures as InvalidEditingException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortLocationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NodePresentationAdapter extends BasePresentation implements INodePresentation{
	/**
	 * Wraps the given internal presentation; every method below reads it through the inherited
	 * presentation field.
	 */
	public NodePresentationAdapter(IUPresentation presentation){
		super(presentation);
	}
	/**
	 * The first matching branch wins, so order matters. The statechart test comes before the
	 * model-type tests, so on any other diagram type a UCompositeState target falls through to the
	 * later branches. If nothing matches, the result is an empty array.
	 */
	public INodePresentation[] getChildren(){

		@SuppressWarnings("unchecked")
		List list = new ArrayList();
		UModelElement target=presentation.getModel();
		// Putting the constant first keeps the comparison from failing when the diagram type is
		// null.
		if (("StateChart Diagram").equals(presentation.getDiagram().getDiagramType())) {
			if (target instanceof UCompositeState) {
				List stateVertex;
				// An orthogonal state's composite subvertexes are flattened by one level, so the
				// result holds the vertices inside them. For example, R1{A,B} and R2{C} give A, B
				// and C, while a non-composite subvertex placed directly under the state is kept
				// as it is.
				if (((UCompositeState) target).isOrthogonal()) {
					stateVertex = new ArrayList();
					Iterator itr = ((UCompositeState) target).getSubvertexes().iterator();
					while (itr.hasNext()) {
						Object elem = itr.next();
						if (elem instanceof UCompositeState) {
							stateVertex.addAll(((UCompositeState) elem).getSubvertexes());
						} else {
							stateVertex.add(elem);
						}
					}
				} else {
					// The model's own subvertex list is used as is and is only read, never
					// modified.
					stateVertex = ((UCompositeState) target).getSubvertexes();
				}
				for (int i = 0; i < stateVertex.size(); i++) {
					UModelElement tmpModel = (UModelElement) stateVertex.get(i);
					// Null entries in the vertex list are skipped rather than converted.
					if (tmpModel != null) {
						addVertexPresentations(list, tmpModel);
					}
				}
			}
		}else if (target instanceof UPartition) {
			//lane
			List partitionModels = ((UPartition) target).getContents();
			for (int i = 0; i < partitionModels.size(); i++) {
				UModelElement tmpModel = (UModelElement) partitionModels.get(i);
				if (tmpModel != null) {
					// Only state-vertex presentations of each lane's contents are kept. A content
					// element with several such presentations contributes each of them.
					List pres = tmpModel.getPresentations();
					for (int j = 0; j < pres.size(); j++) {
						IUPresentation temp  = (IUPresentation)pres.get(j);
						if(temp instanceof IStateVertexPresentation){
							list.add(ElementConverter.getInstance().toPresentation(temp));
						}
					}
				}
			}

		} else if (target instanceof UClassifierRole) {
			// For a lifeline model, the children are the activation presentations among this
			// presentation's clients.
			List clients = presentation.getClients();
			for (int i = 0; i < clients.size(); i++) {
				IUPresentation pres = (IUPresentation) clients.get(i);
				if (pres instanceof IActivationPresentation) {
					list.add(ElementConverter.getInstance().toPresentation(pres));
				}
			}
		} else if (presentation instanceof IActivationPresentation) {
			// For an activation, the children are the activations nested to its right.
			List clients = ((IActivationPresentation) presentation).getAllRightActivations();
			for (int i = 0; i < clients.size(); i++) {
				IUPresentation pres = (IUPresentation) clients.get(i);
				if (pres instanceof IActivationPresentation) {
					list.add(ElementConverter.getInstance().toPresentation(pres));
				}
			}
		}else if(target instanceof UPackage){
			// Assumes that a package model is always shown by a PackagePresentation, because the
			// cast would fail for any other class.
			List allSubElements = ((PackagePresentation)presentation).getAllSubElements();
			Iterator it = allSubElements.iterator();
			while(it.hasNext()){
				IUPresentation pres = (IUPresentation)it.next();
				list.add(ElementConverter.getInstance().toPresentation(pres));
			}

		}else if (presentation instanceof IMMTopicPresentation) {
			List children = ((IMMTopicPresentation)presentation).getChildren();
			// The list is replaced by the converted children, and the boundary, when there is one,
			// is appended last.
			list = ElementConverter.getInstance().convertPresentations(children);
			IMMBoundaryPresentation boundary = ((IMMTopicPresentation)presentation).getBoundary();
			if(boundary!=null)list.add(ElementConverter.getInstance().toPresentation(boundary));
		}
		// Every collected element must be an INodePresentation, or toArray throws
		// ArrayStoreException.
		return (INodePresentation[]) list.toArray(new INodePresentation[list.size()]);
	}


	/**
	 * Adds the converted state-vertex presentations of one model to the list; presentations of
	 * other kinds are ignored.
	 */
	private void addVertexPresentations(List list, UModelElement tmpModel){
		List states = tmpModel.getPresentations();
		for (int j = 0; j < states.size(); j++) {
			IUPresentation temp = (IUPresentation)states.get(j);
			if (temp instanceof IStateVertexPresentation) {
				list.add(ElementConverter.getInstance().toPresentation(temp));
			}
		}
	}


	/**
	 * For a message, the height is the vertical distance between the first two arrow points, and
	 * abs makes the arrow's direction irrelevant. For example, y=40 and y=25 give 15. Types
	 * without a rectangle give 0.
	 */
	public double getHeight() {
		if (presentation instanceof IMessageCLPresentation) {
			Pnt2d points[] = ((IMessageCLPresentation) presentation).getArrowPoints();
			return Math.abs(points[0].getY() - points[1].getY());
		} else if(presentation instanceof IRectPresentation){
			return ((IRectPresentation)presentation).getHeight();
		}
		return 0;
	}


	/**
	 * Returns the top-left corner. For a message, each coordinate takes the smaller value on its
	 * own, so points (100,50) and (20,70) give (20,50). Presentations that match no branch report
	 * the origin.
	 */
	public Point2D getLocation(){
		if(presentation instanceof IMessageCLPresentation){
			IMessageCLPresentation message = (IMessageCLPresentation)presentation;
			Pnt2d[] pnts = message.getArrowPoints();
			double x1 = pnts[0].getX(),y1=pnts[0].getY();
			double x2 = pnts[1].getX(),y2=pnts[1].getY();
			double x = Math.min(x1,x2);
			double y = Math.min(y1,y2);
			return new Point2D.Double(x,y);
		}else if(presentation instanceof	IMMBoundaryPresentation){
			Pnt2d[]pts= ((IMMBoundaryPresentation)presentation).getPoints();
			return findMinPoint(pts);
		}else if(presentation instanceof IJomtPresentation){
			Pnt2d pt =((IJomtPresentation)presentation).getLocation();
			return new Point2D.Double(pt.x, pt.y);
		}
		return new Point2D.Double();
	}
	/**
	 * Picks a point whose x and y are both at or below the current pick, and a later tie replaces
	 * an earlier one. If no point dominates, the first point stays; for example, (5,1) and (1,5)
	 * give (5,1). An empty array gives (0,0).
	 */
	private Point2D findMinPoint(Pnt2d[] pnts){
		if(pnts.length==0)return new Pnt2d(0,0);
		Pnt2d min = pnts[0];
		for(int i=0;i<pnts.length;i++){
			if(pnts[i].x<=min.x&&pnts[i].y<=min.y){
				min = pnts[i];
			}
		}
		return min;
	}

	/**
	 * Returns a single parent, tried in this order: the element an attached node sits on, the
	 * composite state, the swimlane, the covered lifeline, the enclosing activation, the mind-map
	 * parent, then the rectangle container. If nothing matches, it returns null.
	 */
	public INodePresentation  getParent() {
		UModelElement model = presentation.getModel();
		UDiagram diagram = presentation.getDiagram();
		if(presentation instanceof IPortPresentation||
				presentation instanceof IEntryPointPresentation||
				presentation instanceof IExitPointPresentation||
				presentation instanceof IPinPresentation||
				presentation instanceof IActivityParameterNodePresentaion||
				presentation instanceof ITerminationPresentation){
			// Ports, entry and exit points, pins, parameter nodes and terminations treat their
			// server at index 0 as the element they are attached to.
			IUPresentation component = presentation.getServer(0);
			return (INodePresentation) ElementConverter.getInstance().toPresentation(component);
		}else if(("StateChart Diagram").equals(diagram.getDiagramType())){
			INodePresentation[] ips = getCompositeParents(model);
			// Both a null result and an empty one mean the vertex has no composite parent.
			if(ips ==null ||ips.length <1)return null;
			return ips[0];
		}else if (model instanceof UPartition) {
			//lane
			UPartition partition = (UPartition)model;
			// A lane's parent is the first swimlane presentation of its super partition, so lanes
			// at the top level fall through to null.
			UPartition swimlane = partition.getSuperPartition();
			if(swimlane!=null){
				List lanes = swimlane.getPresentations();
				for(int i=0;i<lanes.size();i++){
					IUPresentation lane = (IUPresentation)lanes.get(i);
					if(lane instanceof ISwimlanePresentation){
						return (INodePresentation) ElementConverter.getInstance().toPresentation(((IUPresentation)lanes.get(i)));
					}
				}
			}
		}else if(model instanceof UPseudostate||model instanceof UStateVertex){
			//Activity Diagram
			List swimlanes = ActivityDiagramLayout.getPartitions((UActivityDiagram)presentation.getDiagram());
			for(int i=0;i<swimlanes.size();i++){
				UPartition swimlane = (UPartition)swimlanes.get(i);
				List contents = swimlane.getContents();
				if(contents.contains(model)){
					List lanes = swimlane.getPresentations();
					for(int j=0;j<lanes.size();j++){
						IUPresentation lane = (IUPresentation)lanes.get(j);
						if(lane instanceof ISwimlanePresentation){
							return (INodePresentation) ElementConverter.getInstance().toPresentation(((IUPresentation)lanes.get(j)));
						}
					}
				}
			}
		}else if(model instanceof UInteractionFragment){
			if(model instanceof UCombinedFragment){
				// A combined fragment never reports a parent.
				return null;

			}else{
				UInteractionFragment fragment = (UInteractionFragment) model;
				if(!fragment.getCovereds().isEmpty()){
			    	// The first covered element is cast to a lifeline model, and the parent is
			    	// that lifeline's first presentation.
			    	UClassifierRole role = (UClassifierRole) fragment.getCovereds().get(0);
			    	if(!role.getPresentations().isEmpty()){
			    		IUPresentation rolePresentation = (IUPresentation) role.getPresentations().get(0);
			    		return (INodePresentation)(ElementConverter.getInstance().toPresentation(rolePresentation));
			    	}
				}
			}
		}
		else if(presentation instanceof IPortPresentation||presentation instanceof ITerminationPresentation){
			IUPresentation c = presentation;
			return (INodePresentation) ElementConverter.getInstance().toPresentation(c.getServer(0));
		}else if(presentation instanceof IActivationPresentation){
			// A top-level activation returns its server, which is the lifeline. A nested
			// activation returns the first activation to its left.
			if(((IActivationPresentation)presentation).getAllLeftActivation().isEmpty()){
				IUPresentation c = presentation.getServer(0);
			    return (INodePresentation) ElementConverter.getInstance().toPresentation(c);
			}else{
				List activations = ((IActivationPresentation)presentation).getAllLeftActivation();
			    return (INodePresentation) ElementConverter.getInstance().toPresentation((IUPresentation)activations.get(0));
			}
		}else if (presentation instanceof IMMTopicPresentation) {
			return  (INodePresentation)(ElementConverter.getInstance().toPresentation(((IMMTopicPresentation)presentation).getParent()));
		}else if(presentation instanceof IMMBoundaryPresentation){
			return  (INodePresentation)(ElementConverter.getInstance().toPresentation(((IMMBoundaryPresentation)presentation).getTopic()));

		} else if(presentation instanceof IJomtPresentation) {
			// The generic case returns the rectangle that geometrically contains this node.
			IRectPresentation rect = ((IJomtPresentation)presentation).getContainer();
			return  (INodePresentation)(ElementConverter.getInstance().toPresentation(rect));
		}
		return null;
	}
	/**
	 * Works like getParent, but lanes and activity vertices collect every matching swimlane
	 * presentation instead of the first. Interaction fragments and activations have no branch of
	 * their own here, and the generic case delegates to getParent.
	 */
	public INodePresentation[] getParents() {

		List list = new ArrayList();
		UModelElement model = presentation.getModel();
		if(presentation instanceof IPortPresentation||
				presentation instanceof IEntryPointPresentation||
				presentation instanceof IExitPointPresentation||
				presentation instanceof IPinPresentation||
				presentation instanceof IActivityParameterNodePresentaion||
				presentation instanceof ITerminationPresentation){
			IUPresentation component = presentation.getServer(0);
			list.add(ElementConverter.getInstance().toPresentation(component));
		}else{
			UDiagram diagram = presentation.getDiagram();
			if(("StateChart Diagram").equals(diagram.getDiagramType())){
				INodePresentation[] ips = getCompositeParents(model);
				// If getCompositeParents returns null, the method falls through to an empty array
				// rather than returning null.
				if(ips !=null)return ips;
			}else	if (model instanceof UPartition) {
				//lane
				UPartition partition = (UPartition)model;
				UPartition swimlane = partition.getSuperPartition();
				if(swimlane!=null){
					List lanes = swimlane.getPresentations();
					for(int j=0;j<lanes.size();j++){
						IUPresentation temp = (IUPresentation)lanes.get(j);
						if(temp instanceof ISwimlanePresentation){
							list.add(ElementConverter.getInstance().toPresentation(temp));
						}
					}
				}
			}else if(model instanceof UPseudostate||model instanceof UStateVertex){
				//Activity Diagram
				List swimlanes = ActivityDiagramLayout.getPartitions((UActivityDiagram)presentation.getDiagram());
				// A vertex listed in several partitions gets the lanes of each of them, in
				// partition order.
				for(int i=0;i<swimlanes.size();i++){
					UPartition swimlane = (UPartition)swimlanes.get(i);
					List contents = swimlane.getContents();
					if(contents.contains(model)){
						List lanes = swimlane.getPresentations();
						for(int j=0;j<lanes.size();j++){
							IUPresentation lane =(IUPresentation)lanes.get(j);
							if(lane instanceof ISwimlanePresentation){
								list.add(ElementConverter.getInstance().toPresentation(lane));
							}
						}
					}
				}
			}else if(presentation instanceof IMMTopicPresentation){
				IMMTopicPresentation topic = ((IMMTopicPresentation)presentation).getParent();
				if(topic!=null) list.add(ElementConverter.getInstance().toPresentation(topic));

			}else if(presentation instanceof IMMBoundaryPresentation){
				IMMTopicPresentation topic = ((IMMBoundaryPresentation)presentation).getTopic();
				if(topic!=null) list.add(ElementConverter.getInstance().toPresentation(topic));

			} else if(presentation instanceof IJomtPresentation) {
				INodePresentation parent = getParent();
				if(parent!=null) {
					list.add(parent);
				}
			}

		}
		return (INodePresentation[]) list.toArray(new INodePresentation[list.size()]);
	}

	/**
	 * Only pseudostates, final, stub and composite states are handled; any other model gives null.
	 * A vertex without a container also gives null. Otherwise the result is an array of zero or
	 * one composite-state presentation.
	 */
	private INodePresentation[] getCompositeParents(UModelElement model) {
		List list = new ArrayList();
		if(model instanceof UPseudostate ||
				model instanceof UFinalState||
				model instanceof UStubState||
				model instanceof UCompositeState){
			UCompositeState state = ((UStateVertex)model).getContainer();
			if(state==null)return null;
			ICompositeStatePresentation pres = CompositeStateUtil.getPresentation(state);

			// When the lookup finds no presentation, the instanceof test fails and the result is
			// an empty array.
			if(pres instanceof ICompositeStatePresentation){
				list.add(ElementConverter.getInstance().toPresentation(pres));
			}
			return (INodePresentation[]) list.toArray(new INodePresentation[list.size()]);
		}
		return null;
	}

	/**
	 * For a message, the width is the horizontal distance between the first two arrow points; for
	 * example, x=100 and x=20 give 80.
	 */
	public double getWidth() {
		if (presentation instanceof IMessageCLPresentation) {
			Pnt2d points[] = ((IMessageCLPresentation) presentation).getArrowPoints();
			return Math.abs(points[0].getX() - points[1].getX());
		} else if(presentation instanceof IRectPresentation){
			return ((IRectPresentation)presentation).getWidth();
		}
		return 0;
	}
	/**
	 * Collects the links touching this node, using a different source per type. Every result
	 * passes through filterLinks, so converted clients that are not links are dropped, and
	 * duplicates are not removed.
	 */
	public ILinkPresentation[] getLinks() {

		List list = new ArrayList();
		if(presentation instanceof IUPresentation){
			if(presentation instanceof IObjectPresentation){
				List clients = presentation.getClients();
				for(int i=0;i<clients.size();i++){
					IUPresentation client = (IUPresentation)clients.get(i);
					if(client instanceof ILinkPresentation){
						// For an object, the clients of each attached link are included as well,
						// which picks up presentations hanging off those links.
						List linkedClients = client.getClients();
						list.addAll(ElementConverter.getInstance().convertPresentations(linkedClients));
					}
				}
				list.addAll(ElementConverter.getInstance().convertPresentations(clients));
			}else if (presentation instanceof IMMTopicPresentation) {
				List clients = presentation.getClients();
				list.addAll(ElementConverter.getInstance().convertPresentations(clients));
				// A topic's links are its clients, the edge to its own parent, and the edge of
				// each child topic.
				list.add(ElementConverter.getInstance().toPresentation(((IMMTopicPresentation)presentation).getEdge()));
				List topics = ((IMMTopicPresentation)presentation).getChildren();
				Iterator it = topics.iterator();
				while(it.hasNext()){
					IMMTopicPresentation topic = (IMMTopicPresentation)it.next();
					list.add(ElementConverter.getInstance().toPresentation(topic.getEdge()));
				}
			}else if(presentation instanceof IMessageCLPresentation){
				IMessageCLPresentation message = (IMessageCLPresentation)presentation;
				// A message contributes only the single link presentation it is drawn on.
				LinkPresentation link = (LinkPresentation)message.getLinkPresentation();
				list.add(ElementConverter.getInstance().toPresentation(link));
			}else if(presentation instanceof IGeneralizationGroupPresentation){
				List lines = ((IGeneralizationGroupPresentation)presentation).getElements();
				Iterator it = lines.iterator();
				while(it.hasNext()){
					IUPresentation link = (IUPresentation)it.next();
					list.add(ElementConverter.getInstance().toPresentation(link));
				}
			}else if(presentation instanceof IContainmentGroupPresentation){
				List lines = ((IContainmentGroupPresentation)presentation).getElements();
				Iterator it = lines.iterator();
				while(it.hasNext()){
					IUPresentation link = (IUPresentation)it.next();
					list.add(ElementConverter.getInstance().toPresentation(link));
				}

			}
			else{
				List clients = presentation.getClients();
				list.addAll(ElementConverter.getInstance().convertPresentations(clients));

			}

		}
		// Filtering happens after every branch, so each branch may add non-link or anchor entries
		// freely.
		list = filterLinks(list);
		return (ILinkPresentation[]) list.toArray(new ILinkPresentation[list.size()]);
	}
	// keeps links only, leaving out association class anchors
	private List filterLinks (List links){
		List filtered = new ArrayList();
		Iterator itr = links.iterator();
		ILinkPresentation link;
		while (itr.hasNext()) {
			Object next = itr.next();
			if (!(next instanceof ILinkPresentation)) {
				continue;
			}
			link = (ILinkPresentation)next;
			// Reaching the wrapped presentation needs the cast, so every converted link must
			// extend BasePresentation.
			BasePresentation tmpPres = (BasePresentation)link;
			if (tmpPres.getUPresentation() instanceof IAssociationClassAnchorPresentation) {
				continue;
			}
			filtered.add(link);
		}
		return filtered;
	}


	/**
	 * setFrameFromDiagonal normalises the two message points whatever their order. For example,
	 * (100,50) and (20,70) give x=20, y=50, width 80 and height 20, which matches getLocation,
	 * getWidth and getHeight. Unknown types get a zero rectangle at the origin.
	 */
	public Rectangle2D getRectangle() {
		if(presentation instanceof IMessageCLPresentation){
			Pnt2d[] pnts = ((IMessageCLPresentation)presentation).getArrowPoints();
			double x1 = pnts[0].getX(),y1=pnts[0].getY();
			double x2 = pnts[1].getX(),y2=pnts[1].getY();
			Rectangle2D.Double rect = new Rectangle2D.Double();
			rect.setFrameFromDiagonal(x1, y1, x2, y2);
			return rect;
		}else if(presentation instanceof IJomtPresentation) {
			return ((IJomtPresentation)presentation).getBoundsRect();
		}
		return new Rectangle2D.Double(0,0,0,0);
	}

	/**
	 * After the guard checks, each branch moves one kind of node. Presentations that match no
	 * branch are left unchanged without an error.
	 */
	public void setLocation(Point2D pt) throws InvalidEditingException {
		checkNotCommunityEdition();
		checkNotReadOnly();
		checkPresentationSettable();

		try {
			if (presentation instanceof IClassifierRolePresentation) {
				IClassifierRolePresentation role = (IClassifierRolePresentation)presentation;
				MoveCommand move = new MoveCommand();
				// The command does not open its own transaction, so it runs inside the caller's.
				// If no transaction is open, the BadTransactionException is reported as
				// badTransaction.
				move.setUseTransaction(false);
				move.setDiagram(role.getDiagram());
				// A lifeline moves horizontally only and the y of pt is ignored. For example, a
				// current x of 120 and a new x of 200 give a movement of (80,0).
				double x = pt.getX()-getLocation().getX();
				move.setMovement(new Vec2d(x, 0));
				IUPresentation[] presenations = {role};
				move.setTargets(presenations);
				// getCenterX is read before the move runs, so adding x gives the lifeline's new
				// centre, which selects the combined fragment it lands in.
				ICombinedFragmentPresentation cf = findCombinedFragmentAt(role, role.getCenterX()+x);
				move.setTargetFragment(cf);
				move.execute();
			} else if(presentation instanceof IPortPresentation||
					presentation instanceof IEntryPointPresentation||
					presentation instanceof IExitPointPresentation||
					presentation instanceof IActivityParameterNodePresentaion){
				ILabelPresentation port = (ILabelPresentation)presentation;
				IUPresentation component = port.getServer(0);
				// A port-like node is not placed at pt exactly; PortLocationUtil adjusts the point
				// against its owner's bounds and the node's own size.
				Point2D updated = PortLocationUtil.adjustLocation(new Pnt2d(pt.getX(),pt.getY()), (ILabelPresentation)component, port.getWidth(), port.getHeight());
				port.setLocation(new Pnt2d(updated.getX(), updated.getY()));
			} else if(presentation instanceof IStateVertexPresentation && getDiagram() instanceof IActivityDiagram){
				IStateVertexPresentation vertex = (IStateVertexPresentation)presentation;
				UActivityDiagram diagram = (UActivityDiagram)vertex.getDiagram();
				MoveStateCommand moveState = new MoveStateCommand();
				moveState.setUseTransaction(false);
				moveState.setPresentations(Arrays.asList(new IUPresentation[]{presentation}));
				// The move vector is pt minus the current location, and pt itself is the anchor.
				// The top state of the diagram's activity graph is given as the composite state.
				moveState.setMoveVector(new Vec2d(pt.getX() - vertex.getLocation().getX(), pt.getY()- vertex.getLocation().getY()));
				moveState.setAnchorPoint(new Pnt2d(pt.getX(), pt.getY()));
				moveState.setCompositeState((UCompositeState)diagram.getActivityGraph().getTop());
				moveState.execute();
			} else if(presentation instanceof IJomtPresentation) {
				((IJomtPresentation)presentation).setLocation(new Pnt2d(pt.getX(), pt.getY()));
			}
		} catch(BadTransactionException e){
			// This handler must stay ahead of the catch-all, which would otherwise turn every
			// failure, runtime errors included, into the generic hasException error.
			throw new InvalidEditingException("badTransaction","Transaction should be set.");

		}catch (Exception e) {
			throw new InvalidEditingException("hasException","An exception has occurred.");
		}
	}

	/**
	 * Scans the diagram's presentations in list order and returns the first combined fragment
	 * whose horizontal span strictly contains center. The edges are excluded, so a fragment from
	 * 50 to 150 does not match a center of 150. If none matches, the result is null.
	 */
	private ICombinedFragmentPresentation findCombinedFragmentAt(
			IClassifierRolePresentation role, double center) {

		Iterator itr = role.getDiagram().getPresentations().iterator();
		while(itr.hasNext()){
			Object elem = itr.next();
			if(elem instanceof ICombinedFragmentPresentation){
				IRectPresentation r = (IRectPresentation)elem;
				double x1 = r.getMinX();
				double x2 = r.getMaxX();
				if(x1<center&&x2 > center){
					return (ICombinedFragmentPresentation)elem;
				}
			}
		}
		return null;
	}
	/**
	 * Label nodes must reach both of their minimum resize heights, so with minimums of 20 and 30 a
	 * height of 25 is rejected. Types that resize square get both sides set to height. Rectangles
	 * check only their minimum height. Any other type is left unchanged without an error.
	 */
	public void setHeight(double height) throws InvalidEditingException {
		checkNotCommunityEdition();
		checkNotReadOnly();
		checkPresentationSettable();


		if(presentation instanceof ILabelPresentation){
			ILabelPresentation pres = (ILabelPresentation)presentation;
			// Stub states in submachine states and lifelines refuse a height change outright,
			// whatever the value.
			String type = getType();
			if(type.equals("StubState in SubmachineState")||
					type.equals("Lifeline")) {
				throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
			}
			if(height <pres.getMinResizeDownHeight()||height<pres.getMinResizeUpHeight()){
				throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
			}

			ResizeCommand resize = new ResizeCommand();
			resize.setUseTransaction(false);
			resize.setPresentation(presentation);
			if(checkHyperlinkAllowed()){
				resize.setSize(height, height);
			}else{
				resize.setSize(pres.getWidth(), height);
			}
			resize.execute();

			// An error flag on the command, rather than a thrown exception, signals that the
			// resize failed.
			if(resize.hasError()){
				throw new InvalidEditingException("badTransaction","Transaction should be set.");
			}
		} else if(presentation instanceof IRectPresentation){
			IRectPresentation rect = (IRectPresentation)presentation;
			if(height <rect.getMinHeight()){
				throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
			}
			ResizeCommand resize = new ResizeCommand();
			resize.setUseTransaction(false);
			resize.setPresentation(presentation);
			resize.setSize(rect.getWidth(), height);
			resize.execute();

			if(resize.hasError()){
				throw new InvalidEditingException("badTransaction","Transaction should be set.");
			}
		}
	}
	/**
	 * Mirrors setHeight for width, using the minimum resize widths to the left and right.
	 * Square-resizing types get both sides set to width, and the current height is kept otherwise.
	 */
	public void setWidth(double width) throws InvalidEditingException {
		checkNotCommunityEdition();
		checkNotReadOnly();
		checkPresentationSettable();


		if(presentation instanceof ILabelPresentation){
			ILabelPresentation pres = (ILabelPresentation)presentation;
			if(width <pres.getMinResizeLeftWidth()||width<pres.getMinResizeRightWidth()){
				throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
			}
			ResizeCommand resize = new ResizeCommand();
			resize.setUseTransaction(false);
			resize.setPresentation(presentation);
			if(checkHyperlinkAllowed()){
				resize.setSize(width, width);
			}else{
				resize.setSize(width, pres.getHeight());
			}
			resize.execute();
			if(resize.hasError()){
				throw new InvalidEditingException("badTransaction","Transaction should be set.");
			}
		} else if(presentation instanceof IRectPresentation){
			IRectPresentation rect = (IRectPresentation)presentation;
			if(width <rect.getMinWidth()){
				throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
			}
			ResizeCommand resize = new ResizeCommand();
			resize.setUseTransaction(false);
			resize.setPresentation(presentation);
			resize.setSize(width, ((IRectPresentation)presentation).getHeight());
			resize.execute();
			if(resize.hasError()){
				throw new InvalidEditingException("badTransaction","Transaction should be set.");
			}
		}
	}

	/**
	 * <P>ノードにラベルを設定します。</P>
	 *
	 * @param text ラベル名
	 * @throws InvalidEditingException
	 *             矩形・楕円・画像のノードの場合、設定に失敗した場合
	 */
	public void setLabel(String text) throws InvalidEditingException {
		// These three shape types are rejected before super.setLabel is called, so nothing in the
		// inherited setter runs for them.
		String type  = getType();
		if(type.equals("Rectangle")||
				type.equals("Oval")||
				type.equals("Image")){
			throw new InvalidEditingException("parameterError","Parameter should be set correctly.");
		}
		super.setLabel(text);
	}
	/**
	 * @return
	 * 		縦横を同じ大きさで変更するノードの場合はtrue, それ以外の場合はfalse
	 */
	private boolean checkHyperlinkAllowed() {
		String type  = getType();
		// The six types are matched by exact type string. Fork and join pseudostates are not in
		// the list, so they resize one side at a time.
		if(type.equals("InitialPseudostate")||
				type.equals("FinalState")||
				type.equals("ShallowHistoryPseudostate")||
				type.equals("DeepHistoryPseudostate")||
				type.equals("JunctionPseudostate")||
				type.equals("ChoicePseudostate")){
			return true;
		}
		return false;
	}

	@Override
	protected boolean isValidLabel(String text) {
		String type  = getType();
		if(type.equals("InitialPseudostate")||
				type.equals("FinalState")||
				type.equals("ShallowHistoryPseudostate")||
				type.equals("DeepHistoryPseudostate")||
				type.equals("JunctionPseudostate")||
				type.equals("ChoicePseudostate")||
				type.equals("ForkPseudostate")||
				type.equals("JoinPseudostate")||
				type.equals("InstanceSpecification")||
				type.equals("MMBoundary")){
			return false;
		}
		if ((!(type.equals("Note")))&&
				(!(type.equals("Text")))&&
				(text.equals(""))){
			return false;
		}
		return super.isValidLabel(text);
	}

	/**
	 * Text presentations print their own text; all others use the inherited form.
	 */
	public String toString(){
		if(presentation instanceof ITextPresentation){
			return ((ITextPresentation)presentation).getText();
		}
		return super.toString();
	}
	

}
