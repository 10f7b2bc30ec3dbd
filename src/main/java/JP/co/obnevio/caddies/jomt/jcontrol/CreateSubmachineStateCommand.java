/*
 * Creates a submachine state from a state chart diagram dropped onto another state chart diagram
 * that is not an activity diagram. isValidTarget refuses activity diagrams and self-drops.
 * createModelElement places the new state under parentState, linked to the dropped diagram's state
 * machine, and names it from a project counter. createPresentation sizes the presentation and
 * layers it just beneath the parent state's presentation. parentState is shared with subclasses
 * and, if unset, falls back to the top state of the target's state machine.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;

import java.util.Collection;

/**
 * サブマシン状態を作成するコマンド
 * サブマシン状態を作成する条件は
 * ・ステートチャート図(ただしアクティビティ図以外)
 */
public class CreateSubmachineStateCommand extends CreateModelPresentationCommand {
	
	/**
	 * Composite state the new state is created in; set by setParentState, otherwise filled by
	 * createModelElement with the target machine's top state and then kept.
	 */
	protected UCompositeState parentState = null;

	/**
	* 親状態を変更する。<br>
	* @param state 新しい親状態。
	*/
	public void setParentState(UCompositeState state) {
		parentState = state;
	}

	@Override
	protected boolean isValidTarget() {
		// Only state chart diagrams that are not activity diagrams are accepted as targets.
		if (!(targetDiagram instanceof  UStateChartDiagram) || (targetDiagram instanceof UActivityDiagram) )
			return false;
		
		// Dropping the target diagram onto itself shows a message and is refused; other elements
		// are not checked here.
		for( UModelElement ne : (Collection<UModelElement>) targets){
			// キャンバス上の同じ図に対する状態は作成しない
			if ( ne == targetDiagram ){
				MessageDialogs.showInformationDialog( "uml", "submachinestate_forbid_to_self.message") ;
				return false ;	
			}
		}

		return true;
	}

	@Override
	protected UModelElement createModelElement(UModelElement child) {
		// The dropped element must obey the same rule, a non-activity state chart diagram, or null
		// is returned.
		if (!(child instanceof UStateChartDiagram)
			|| (child instanceof UActivityDiagram))
			return null;

		if (parentState == null) {
			parentState =
			(UCompositeState) ((UStateChartDiagram) targetDiagram).getStateMachine().getTop();
		}

		Project project = AppContext.ProjectAccess.getCurrentProject();
		JomtEntityStore store = project.doc;
		SimpleSubmachineState submachineState = new SimpleSubmachineState(store);
		USubmachineState created =
			submachineState.createSubmachineState(
				parentState,
				((UStateChartDiagram) child).getStateMachine());
		// The name is the localized label plus the post-incremented submachineStateNum: a counter
		// of 5 gives suffix 5 and leaves 6.
		submachineState.setName((AppContext2
				.getInstance()
				.getString(
					"uml.submachine_state.label"))
				+ project.submachineStateNum ++);
		created.ensureWellFormed();
		return created;
	}

	@Override
	protected IJomtPresentation createPresentation(UDiagram diagram, UModelElement element) {
		IJomtPresentation pd = null;
		if (element instanceof USubmachineState) {
			pd = newSubmachinePresentation();
			PresentationDefaultSize defaultSize = new PresentationDefaultSize(pd);
			ISubmachineStatePresentation submachine = (ISubmachineStatePresentation)pd;
			// With a configured default size, auto-resize is off and that size is fixed; otherwise
			// the shape sizes itself through resize().
			if (defaultSize.isDefaultUse()) {
				submachine.setAutoResize(false);
				submachine.setWidth(defaultSize.getDefaultWidth());
				submachine.setHeight(defaultSize.getDefaultHeight());
			} else {
				submachine.setAutoResize(true);
				submachine.resize();
			}
		}
		if (pd == null)
			return null;
		
		
		//常に一番下になるようにdepthを設定する。
		ICompositeStatePresentation parent = CompositeStateUtil.getPresentation(parentState);
		// One below the parent's depth keeps the new shape under its parent; with no parent
		// presentation it goes one below the diagram's lowest depth.
		if( parent != null ) {
			pd.setDepth( parent.getDepth() - 1);
		}
		else {
			pd.setDepth( PresentationUtil.getMinDepth(diagram) - 1 );
		}
		return pd;
	}
	
	private ISubmachineStatePresentation newSubmachinePresentation() {
		return new SubmachineStatePresentation();
	}

}
