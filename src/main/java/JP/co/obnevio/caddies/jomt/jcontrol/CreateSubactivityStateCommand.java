/*
 * Turns a dropped activity diagram or action state into a subactivity state on an activity diagram
 * and shows it. isValidTarget screens the target diagram and the dropped elements.
 * createModelElement builds and names the state under parentState and files it in the swimlane
 * partitions found at the drop location. createPresentation puts the presentation beneath all
 * others, and placePresentation then nudges it into the first lane. The two partition fields carry
 * the swimlane result from createModelElement to placePresentation, so placement depends on model
 * creation having run first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.util.Collection;

/**
 * サブアクティビティ状態を作成するコマンド
 * サブアクティビティ状態を作成する条件は
 * ・アクティビティ図
 * 
 */
public class CreateSubactivityStateCommand extends CreateSubmachineStateCommand {

	/**
	 * Set by createModelElement when the drag start point falls inside a swimlane;
	 * placePresentation reads it to pull the new presentation inside that lane. It is not reset, so
	 * a reused command keeps the last value.
	 */
	private UPartition startPartition = null ;
	/**
	 * Set by createModelElement from the end-flag swimlane lookup and read by placePresentation;
	 * like startPartition it is never cleared.
	 */
	private UPartition endPartition = null ;
	
	/**
	 * 作成対象が有効かどうかを調べる
	 * @return 有効な場合は<code>true</code>
	 */
	@Override
	protected boolean isValidTarget() {
		
		// 対象図が作成不可の場合は作成しない
		if( isLocked(targetDiagram) || PresentationUtil.isReadOnly(targetDiagram)){
			return false ;
		}
		
		// Only activity diagrams accept subactivity states, so any other diagram type is refused
		// without a message.
		if (!(targetDiagram instanceof UActivityDiagram)) {
			return false;
		}
		
		// Each dragged element is checked in turn and the first failure returns false; a dropped
		// diagram must itself be unlocked and writable, while other elements pass unless they are
		// the target itself.
		for (UModelElement ne : (Collection<UModelElement>) targets){
			// キャンバス上の同じ図に対する状態は作成しない
			if ( ne == targetDiagram ){
				MessageDialogs.showInformationDialog( "uml" , "subactivity_state_forbid_to_self.message") ;
				return false ;	
			}
			
			if(ne instanceof UDiagram){
				UDiagram _ne = (UDiagram)ne;
				if( isLocked(_ne) || PresentationUtil.isReadOnly(_ne)) {
					return false ;
				}
				
			}
		}
		return true ;
	}

	@Override
	protected UModelElement createModelElement(UModelElement child) {
		// Only an activity diagram or an action state can become a subactivity state; anything
		// else yields null and nothing is created.
		if (!(child instanceof UActivityDiagram) && !(child instanceof UActionState ) ) {
			return null;
		}

		// With no parent set, the top state of the target diagram's state machine is used and kept
		// in the field for later calls.
		if (parentState == null) {
			parentState =
				(UCompositeState) ((UStateChartDiagram) targetDiagram).getStateMachine().getTop();
		}

		Project project = AppContext.ProjectAccess.getCurrentProject();
		JomtEntityStore store = project.doc;
		SimpleSubactivityState activityState = new SimpleSubactivityState(store);
		USubactivityState created = null ;
		// A dropped activity diagram lends its activity graph to the new state; an action state
		// gives a state with no graph.
		if(child instanceof UActivityDiagram){
			UActivityGraph graph
			= ((UActivityDiagram) child).getActivityGraph();
			
			created =
				activityState.createSubactivityState(parentState, graph);
		}
		else {
			created = activityState.createSubactivityState(parentState, null);
		}
		// Either branch leaves label equal to the dropped element's name, so a preset label
		// survives only when it already matches.
		if(label == null || !label.equals(child.getNameString())) {
			label = child.getNameString();
		}
		// An unnamed element gets the localized default label plus the post-incremented project
		// counter: with subactivityStateNum at 3 the suffix is 3 and the counter becomes 4.
		if(label.equals("")){
			label = AppContext2
					.getInstance()
					.getString( "uml.sub.Activity.state.label" )
						+ project.subactivityStateNum++;
		}
		activityState.setName(label) ;
		// Checked only after naming, so the finished state is what gets validated.
		created.ensureWellFormed();
		
		// The false flag is the start lookup and the true flag the end lookup, both at location.
		// The state is added to each lane found, so it may be added to two partitions.
		ISwimlanePresentation lane = ActivityDiagramLayout.findSwimlane((UActivityDiagram)targetDiagram, location, false);
		if( lane != null) {
			startPartition = lane.getPartition() ;
			SimplePartition p = new SimplePartition(store, startPartition);
			p.addContent(created);
		}	
		lane = ActivityDiagramLayout.findSwimlane((UActivityDiagram)targetDiagram, location, true);
		if( lane != null) {
			endPartition = lane.getPartition() ;
			SimplePartition p = new SimplePartition(store, endPartition);
			p.addContent(created);
		}
		
		// Runs once the state and its partitions exist; empty here, while the from-diagram
		// subclass deletes the source element.
		afterCreate(child);
		return created;
	}

	@Override
	protected IJomtPresentation createPresentation(UDiagram diagram, UModelElement element) {
		IJomtPresentation pd = null;
		if (element instanceof USubactivityState) {
			pd = newSubactivityPresentation();
		}
		if (pd == null)
			return null;

		//常に一番下になるようにdepthを設定する。
		pd.setDepth( PresentationUtil.getMinDepth(diagram) - 1 );
		return pd;
	}

	protected ISubactivityStatePresentation newSubactivityPresentation() {
		return new SubactivityStatePresentation();
	}

	@Override
	protected void placePresentation(IJomtPresentation pd) {

		// Base placement runs first; the lane adjustments below are measured from where it left
		// the shape.
		super.placePresentation(pd);

		if(!(pd instanceof ISubactivityStatePresentation)) {
			return ;
		}
		ISubactivityStatePresentation subactivityState = (ISubactivityStatePresentation)pd;
		
		// Swimlaneに含まれる場合の位置調整
		if( startPartition != null ) {

			// activityDiagramの最初のLaneのPresentationを取得 
			ISwimlanePresentation sp = (ISwimlanePresentation)ActivityDiagramLayout.getLanePresentations((UActivityDiagram)targetDiagram).get(0);
			//入れようとするPartitionが最初のPartitionの場合、ActionStatePresentationの冗長を削除する
			if( sp == startPartition.getPresentations().get(0) &&
					subactivityState.getMinX() < sp.getMinX() ){
				// Applies only when the start partition's first presentation is the diagram's
				// first lane: with lane minX 50 and shape minX 20 the shape moves right 30, so its
				// left edge lands on the lane edge.
				subactivityState.move( new Vec2d( sp.getMinX() - subactivityState.getMinX(), 0.0d ) );
			}
			//入れようとするPartitionが最初のPartitionの場合、ActionStatePresentationの冗長を削除する
			if( sp == startPartition.getPresentations().get(0) &&
				subactivityState.getMinY() < sp.getMinY() ){
				// Shifts down past the lane top plus 35: with lane minY 100 and shape minY 80 the
				// move is 100 - 80 + 35 = 55, leaving minY at 135.
				double value = 35.0 ; 
				subactivityState.move( new Vec2d( 0.0d, sp.getMinY() - subactivityState.getMinY() + value) );
			}
		}
		if( endPartition != null ){

			// activityDiagramの最初のLaneのPresentationを取得 
			ISwimlanePresentation sp = (ISwimlanePresentation)ActivityDiagramLayout.getLanePresentations((UActivityDiagram)targetDiagram).get(0);
			//入れようとするPartitionが最初のPartitionの場合、ActionStatePresentationの冗長を削除する
			if( sp == endPartition.getPresentations().get(0) &&
					subactivityState.getMinX() < sp.getMinX() ){
				// For the end partition the shape moves by minus its location X, so the location's
				// X becomes 0; this runs after any start-partition moves.
				subactivityState.move( new Vec2d( 0.0d - subactivityState.getLocation().getX(), 0.0d ) );
			}
			//入れようとするPartitionが最初のPartitionの場合、ActionStatePresentationの冗長を削除する
			if( sp == endPartition.getPresentations().get(0) &&
				subactivityState.getMinY() < sp.getMinY() ){
				subactivityState.move( new Vec2d( 0.0d, 0.0d - subactivityState.getLocation().getY()) );

			}
		}
		// サイズ、位置設定
		subactivityState.resizeContainer();
	}
		
	/**
	 * Empty by default; subclasses override it to act on the source element after creation.
	 */
	protected void afterCreate(UModelElement model) {};
	
	/**
	* 対象図がロックされているか否かを調べる。
	* @param diagram ロックされているか否かを調べる際の対象図
	* @return ロックされている場合は<code>true</code>、ロックされていない場合は<code>false</code>
	*/
	private boolean isLocked(UDiagram diagram) {
		
		return BizDiagramChecker.isLocked(diagram);		
	}
	
	/**
	 * ラベルプレゼンテーションの設定を行う
	 * @param label
	 */
	@Override
	protected void sizeLabel(ILabelPresentation label){
		super.sizeLabel(label) ;
		// Auto-resize is switched off after the base sizing so the label keeps that size.
		label.setAutoResize(false) ;
		
	}
	
}
