/*
 * Adds a new operand to a combined fragment and refreshes the fragment's display. execute uses the
 * fragment set through setFragment or returned by an overridable getFragment. It refuses a second
 * operand for operators that allow only one, creates the operand model, updates the first
 * presentation's operands and the enclosed fragments, all inside an optional transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;

import java.util.List;

import unnamed.BaseCommand;

/**
 * インタラクションオペランドの作成コマンドクラス
 */
public class CreateInteractionOperandCommand extends BaseCommand{

	/**
	 * コンバインドフラグメントに新しいオペランドを追加する。
	 */
	public void execute(){
		EntityStore project = AppContext
			.ProjectAccess.getCurrentProject().doc;
		// getFragment returns this same field here, so it matters only when a subclass overrides
		// it.
		if(fragment == null){
			fragment = getFragment();
		}
		if (fragment == null) {
			return;
		} try {
			try{
				// オペランドを1つしか持てない演算子の場合は、
				// ２つ以上のオペランドを作らない
				if(fragment.getOperator().isParticularOperator() &&
					!fragment.getOperands().isEmpty()) {
					MessageDialogs.showWarningDialog(
						"uml",
						"one_operand_only.message"
					);
					return;
				}

				if(useTransaction){
					project.beginTransaction();
				}
				// オペランドのモデルを作成する
				createOperand(project, fragment);
				// This runs inside the transaction, so a failure while updating the presentation
				// also aborts the new operand.
				updateFragmentOperands();

				if(useTransaction){
					project.commitTransaction();
				}
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				if(useTransaction){
					project.abortTransaction();
				}
			} catch (Exception e) {
				// The transaction is aborted here and the exception is rethrown; the outer handler
				// only reports it.
				if(useTransaction){
					project.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}

	/**
	 * @param document 作業中のプロジェクト
	 * @param fragment コンバインドフラグメント
	 */
	private UInteractionOperand createOperand(EntityStore document,
		UCombinedFragment fragment) {

		SimpleInteractionOperand simpleObject =
				new SimpleInteractionOperand(document);
		return simpleObject.createInteractionOperand(fragment);
	}

	/**
	 * フラグメントを返す
	 * @return 記述対象モデルの親となるフラグメントモデル
	 */
	protected UCombinedFragment getFragment(){
		return fragment;
	}

	/**
	 * 記述対象モデルの親となるフラグメントモデル
	 */
	private UCombinedFragment fragment;

	/**
	 * フラグメントを設定する。
	 * @param fragment コンバインドフラグメント
	 */
	public void setFragment(UCombinedFragment fragment){
		this.fragment = fragment;
	}

	/**
	 * オペランドを追加したコンバインドフラグメントの表示を更新する。
	 */
	private void updateFragmentOperands() {
		// Only the first presentation is updated, and an empty list throws an exception, which
		// execute reports.
		List presentations = fragment.getPresentations();
		ICombinedFragmentPresentation clp =
			(ICombinedFragmentPresentation) presentations.get(0);
		clp.updateOperands();

		// The command is used directly through updateEnclosedFragments rather than through
		// executeCommand, so it runs within the caller's transaction.
		SetEnclosingCombinedFragmentsCommand command =
				new SetEnclosingCombinedFragmentsCommand();
		command.setCombinedFragment(clp);
		command.updateEnclosedFragments(clp);
	}

}
