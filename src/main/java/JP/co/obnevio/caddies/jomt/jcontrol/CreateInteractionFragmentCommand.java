/*
 * Base for commands that create an interaction fragment in a sequence diagram. It holds the target
 * diagram, the new fragment's label presentation, a Y position, and the presentations to check.
 * hasTerminationBelow tests the lifelines in that list against the Y position.
 * attachEnclosingFragment uses findOperand to choose the operand of an enclosing combined fragment
 * under the new fragment's location, then runs SetEnclosingCombinedFragmentsCommand to place the
 * fragment there.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * インタラクションフラグメントの作成コマンドクラス
 */
public abstract class CreateInteractionFragmentCommand extends BaseCommand {
	/**
	 * インタラクションフラグメントラベルプレゼンテーションを設定する。
	 * @param labelPresentaion 新規作成されたインタクラクションフラグメント
	 */
	public void setLabelPresentation(ILabelPresentation labelPresentaion) {
		this.labelPresentation = labelPresentaion;
	}
	/**
	 * インタラクションフラグメントを配置するダイアグラムを設定する。
	 * @param diagram インタラクションフラグメントを配置するダイアグラム
	 */
	public void setDiagram(UDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * インタラクションフラグメントを配置するダイアグラム
	 */
	protected UDiagram diagram;

	/**
	 * 自動配置するかを設定する。
	 * @param autoPosition boolean
	 */
	public void setAutoPosition(boolean autoPosition) {
		this.autoPosition = autoPosition;
	}

	/** 自動生成の設定
	 */
	protected boolean autoPosition = false;

	/**
	 * 設定するプレゼンテーションコレクション
	 */
	protected List presentations = new ArrayList();

	/**
	 * プレゼンテーションコレクションを設定する。
	 * @param presentations プレゼンテーションコレクション
	 */
	public void setPresentations(List presentations) {
		this.presentations = presentations;
	}

	/**
	 * 配置する位置より上で終了しているライフラインがあるかを判定する
	 * @return あるならtrue、ないならfalse
	 */
	protected boolean hasTerminationBelow(){
		// Only classifier-role presentations that have a termination are considered. The method
		// returns true when yPosition is greater than the related activation's maximum Y, or is at
		// least the termination's minimum Y; for example, yPosition 300 with an activation maxY of
		// 250 returns true. An empty list returns false.
		Iterator ite = this.presentations.iterator();
		while (ite.hasNext()) {
			Object o = ite.next(); //.xxxPresentation
			if(o instanceof IClassifierRolePresentation){
				IClassifierRolePresentation crp
					= (IClassifierRolePresentation)o;
				if(crp.hasTermination()){
					ITerminationPresentation tp
						= crp.getTermination();
					IActivationPresentation ap
						= tp.getRelatedAp();
					if(ap != null){
						if(this.yPosition > ap.getMaxY()){
							return true;
						}
					}
					if(this.yPosition >= tp.getMinY()){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * インタラクションフラグメントを配置するY座標
	 */
	private double yPosition;

	/**
	 * インタラクションフラグメントを配置するY座標を設定する
	 * @param yPosition インタラクションフラグメントを配置するY座標
	 */
	public void setYPosition(double yPosition) {
		this.yPosition = yPosition;
	}

	/**
	 *  イベントを包含するコンバインドフラグメントを表す。
	 */
	private ICombinedFragmentPresentation enclosingFragment = null;

	/** 作成したインタラクションフラグメントのラベルプレゼンテーション */
	private ILabelPresentation labelPresentation;
	public void setEnclosingFragment(
			ICombinedFragmentPresentation enclosingFragment) {
		this.enclosingFragment = enclosingFragment;
	}

	/**
	 * 包含するフラグメントを関連付ける
	 */
	protected void attachEnclosingFragment() {
		// Does nothing unless an enclosing fragment was set. When one is, labelPresentation must
		// be set and its model must be a UInteractionFragment.
		if(this.enclosingFragment != null){
			SetEnclosingCombinedFragmentsCommand command
				   = new SetEnclosingCombinedFragmentsCommand();

			command.setFragment(
					(UInteractionFragment)this.labelPresentation.getModel()
				   );
			command.setEnclosingOperand(findOperand(enclosingFragment, labelPresentation));
			command.setCombinedFragment(enclosingFragment);
			executeCommand(command);
		}
	}

	/**
	 *
	 * @param frg コンバインドフラグメントプレゼンテーション
	 * @param clp 包含されるコンバインドフラグメント
	 * @return オペランド
	 */
	protected UInteractionOperand findOperand(ICombinedFragmentPresentation frg,
			ILabelPresentation clp){
		// Operand offsets are taken relative to the fragment's top. The first operand whose offset
		// lies above the point, and whose next offset lies below it or is 0.0 (treated as having
		// no lower edge), is chosen; otherwise index 0 is used. Example: with the fragment at y
		// 100, offsets [0, 50, 120] and a point at y 180, i=0 tests 180>150 and 180<220, so
		// operand 1 is returned.
		Pnt2d fragxy = frg.getLocation();
		int operandOffsetIndex = 0;
		Pnt2d p = clp.getLocation();
		for(int i = 0; i < frg.getOperandOffsets().size() - 1; i++){
			double offset = frg.getOperandOffset(i+1);
			double offset2 = (i+2 < frg.getOperandOffsets().size()) ? frg.getOperandOffset(i+2) : 0.0;
			// 次の境界が0なら、下端のないオペランドとみなす
			if(p.y > (offset + fragxy.y)
					&& (offset2 == 0.0 || p.y < (offset2 + fragxy.y))){
				operandOffsetIndex = i+1;
				break;
			}
		}

		return (UInteractionOperand) ((UCombinedFragment) frg.getModel())
				  .getOperands().get(operandOffsetIndex);
	}
}
