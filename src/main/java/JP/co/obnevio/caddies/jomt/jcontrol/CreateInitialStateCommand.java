/*
 * Creates an initial pseudostate. canCreate decides whether another one is allowed on the current
 * diagram type, and createPseudostate builds the state and assigns a generated name when none is
 * given.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

import com.fenralia.judebiz.model.BizDiagramChecker;

/**
 * 開始ノードの作成コマンドクラス
 */
public class CreateInitialStateCommand extends CreatePseudoStateCommand {

	/**
	 * 開始ノードを作成できるかを判定する。
	 * フローチャートでは常に作成でき、それ以外では設定により
	 * 複合状態につき１つだけ作れる。
	 * @return 開始ノードの作成の真偽を返す。
	 */
	@Override
	protected boolean canCreate() {

		// フローチャートの開始ノードは常に作成できる
		if (BizDiagramChecker.isFlowChartDiagram(diagram)) {
			// Flowchart diagrams bypass both one-per-composite-state preferences.
			return true;

		// StateChartダイアグラムの場合、設定により
		// コンポジットステートあたり開始状態は1つだけ
		} else if ("StateChart Diagram".equals(diagram.getDiagramType())) {
			SimpleCompositeState scs
				= new SimpleCompositeState();
			if (AppContext.ViewList.getBoolean(
							"basic.there_is_only_one_"
							+ "initalstate_in_an_"
										+ "statemachinediagram"
			)) {
				// With the state chart preference on, a parent state that already has an initial
				// state shows a warning and blocks creation.
				if (scs.hasInitialState(parentState)) {
					MessageDialogs.showWarningDialog("uml",
							"initial_state_exists.message");
					return false;
				}
			}
			return true;
		}

		// Any diagram that is neither a flowchart nor a state chart falls back to the
		// activity-diagram preference and its own warning message.
		boolean preference
			= AppContext.ViewList.getBoolean(
							"basic.there_is_only_one_"
							+ "initalstate_in_an_"
										+ "activitydiagram"
			);
		SimpleCompositeState scs = new SimpleCompositeState();
		if (preference) {
			if (scs.hasInitialState(parentState)) {
				MessageDialogs.showWarningDialog("uml",
						"initial_state_exists_option.message");
				return false;
			}
		}
		return true;
	}

	/*
	 * @see CreatePseudoStateCommand#createModel(EntityStore)
	 */
	@Override
	protected UPseudostate createPseudostate(EntityStore project){
		SimplePseudoState sps = new SimplePseudoState(project);
		UPseudostate pseudostate = sps.createInitialState();

		//名前が指定されていなければ自動生成する
		if(name == null || name.equals("")){
			if("Activity Diagram".equals(diagram.getDiagramType())){
				//フローチャートダイアグラム上のモデル要素であるか判断する
				if(BizDiagramChecker.isFlowChartDiagram(diagram)){
					//開始ノードのユニークな名前を自動生成させる
					name = AppContext2.getResources().getString(
							"uml.initial_state_flowchart.label")
							+
							AppContext.ProjectAccess.getCurrentProject().initialStateNum++;

				}else{
					//開始ノードのユニークな名前を自動生成させる
					name = AppContext2.getResources().getString(
										"uml.initial_state.label")
										+
										AppContext.ProjectAccess.getCurrentProject()
										.initialStateNum++;
				}
			}else{
				//開始状態のユニークな名前を自動生成させる
				name = AppContext2.getResources().getString(
									"uml.initial_pseudo_state.label")
									+
									AppContext.ProjectAccess.getCurrentProject()
									.initialStateNum++;

			}
		}
		// The name is set through the same SimplePseudoState that created the state, so the name
		// applies to that new state.
		sps.setName(name);
		return pseudostate;
	}
}
