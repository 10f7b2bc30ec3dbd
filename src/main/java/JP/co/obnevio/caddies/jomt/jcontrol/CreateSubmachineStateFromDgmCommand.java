/*
 * Converts a dropped simple state into a submachine state that references no state machine, named
 * like the parent command's states. Editor creation ends with the cancel flag set through
 * setRemoveOnCancel.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;

/**
 * 図からサブマシン状態を作成するコマンド。
 */
public class CreateSubmachineStateFromDgmCommand extends CreateSubmachineStateCommand {

	/**
	 * 取り消し時に削除するかどうか。
	 */
	protected boolean removeOnCancel = false;
	
	/**
	 * UモデルエレメントをUMLのモデルに付加する時の処理。<br>
	 * @param child 子となるUモデルエレメント
	 * @return 作成したサブマシン状態
	 */
	@Override
	protected UModelElement createModelElement(UModelElement child) {
		
		// Only simple states are accepted, in place of the parent's state chart diagram check;
		// anything else returns null.
		if (!( child instanceof USimpleState))
			return null;
		else{
			
			if (parentState == null) {
				parentState =
				(UCompositeState) ((UStateChartDiagram) targetDiagram).getStateMachine().getTop();
			}

			Project project = AppContext.ProjectAccess.getCurrentProject();
			JomtEntityStore store = project.doc;
			SimpleSubmachineState submachineState = new SimpleSubmachineState(store);
			// Passing null as the machine gives a submachine state that refers to no state
			// machine.
			USubmachineState created =
				submachineState.createSubmachineState(
					parentState,
					null );
			// Shares project.submachineStateNum with the parent command, so both draw names from
			// one sequence.
			submachineState.setName((AppContext2
					.getInstance()
					.getString(
						"uml.submachine_state.label"))
					+ project.submachineStateNum ++);
			created.ensureWellFormed();
			return created;
		}
	}
	
	/**
	 * ゴーストを消すメソッド。<br>
	 */
	@Override
	protected void clearGhost() {
		
		// removeOnCancel starts false, so endCreation gets false unless setRemoveOnCancel was
		// called first.
		AppContext.EditorAccess.endCreation(removeOnCancel);
		
	};

	/**
	 * 取り消し時に削除するかのフラグをセットする。<br>
	 * @param bln 取り消し時に削除するかのフラグ。
	 */
	public void setRemoveOnCancel(boolean bln) {
		removeOnCancel = bln;
	};
}
