/*
 * Lays out presentations across the whole diagram, reusing PartialLayoutCommand's layout with
 * empty prepare and finish steps.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.List;

/**
 * オートレイアウトコントローラ。
 *
 */
public class AutoLayoutCommand extends PartialLayoutCommand {

	/**
	 * PartialLayoutCommandのメソッドを利用します。
	 *
	 * @param view DiagramView
	 *
	 * @return List
	 */
	@Override
	protected List getLayoutPresentations(DiagramView view) {
		// Targets are taken from all presentations of the view's diagram and filtered by
		// selectLayoutTargets.
		return selectLayoutTargets(view.getDiagram().getPresentations());
	}

	@Override
	protected void prepareLayout() {
		// NOP
	}

	@Override
	protected void finishLayout() {
		// NOP
	}
}
