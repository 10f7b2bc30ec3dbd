/*
 * Scrolls a JScrollPane by dragging with the button that MouseEventUtil treats as the drag button.
 * A press records the start point; each drag moves both scroll bars by the distance since the last
 * event and makes that point the new start; a release clears it and restores the default cursor.
 * Drag events that arrive with no recorded press are ignored.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;

/**
 * スクロール用のドラッグイベントリスナ。
 * <p>
 * マウスでのドラッグ操作によりスクロール操作を可能にします。
 */
class ScrollPaneDragHandler extends MouseAdapter implements
		MouseMotionListener {

	/**
	 * Null between drags; replaced on press and moved on each drag, so movement is measured per
	 * event.
	 */
	private Point dragStart;

	private JScrollPane scrollPane;

	/**
	 * コンストラクタ。
	 * 
	 * @param scrollPane
	 *            スクロール対象の JScrollPane
	 */
	public ScrollPaneDragHandler(JScrollPane scrollPane) {
		super();
		this.scrollPane = scrollPane;
	}

	/**
	 * マウスボタン押下イベントを処理。
	 * 
	 * @param e
	 *            MouseEvent
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (MouseEventUtil.isDragButton(e))
			dragStart = new Point(e.getX(), e.getY());
	}

	/**
	 * マウスボタン解放イベントを処理。
	 * 
	 * @param e
	 *            MouseEvent
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (MouseEventUtil.isDragButton(e)) {
			dragStart = null;
			scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * マウスドラッグイベントを処理。
	 * 
	 * @param e
	 *            MouseEvent
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		// 対象のドラッグ以外ならば中止。
		if (!MouseEventUtil.isDragButton(e)) {
			return;
		}

		// ドラッグ開始点を持たない場合は何もしない。
		if (dragStart == null) {
			return;
		}
		
		scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

		JScrollBar vsbar = scrollPane.getVerticalScrollBar();
		JScrollBar hsbar = scrollPane.getHorizontalScrollBar();

		int x = e.getX();
		int y = e.getY();

		int dx = x - dragStart.x;
		int dy = y - dragStart.y;

		// Scroll values move in the same direction as the mouse, so dragging 15 pixels down adds
		// 15 to the vertical value; setValue keeps the result within the scroll bar's range.
		vsbar.setValue(vsbar.getValue() + dy);
		hsbar.setValue(hsbar.getValue() + dx);

		// Resetting the start to the current point makes each event move by its own delta only;
		// for example, dragging from y=100 to 110 and then 115 scrolls by 10 and then by 5.
		dragStart.setLocation(x, y);

		// Consumed so later listeners see the drag as already handled.
		e.consume();
	}

	/**
	 * マウス移動イベント処理。
	 * 
	 * @param e
	 *            MouseEvent
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
	}
}
