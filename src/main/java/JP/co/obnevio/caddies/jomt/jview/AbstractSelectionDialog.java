/*
 * Provides the shared frame for modal selection dialogs whose body is a panel that subclasses
 * place in contentPanel. Both constructors call the abstract initComponents, and subclasses then
 * add a bar from createButtonBar whose buttons all report to actionPerformed. OK sets confirmed to
 * true, while Cancel and the Escape key set it to false, and each of the three hides and disposes
 * the dialog. The select-all button toggles between selecting and deselecting everything.
 * Selection queries and toggling reach contentPanel only when it is a CheckListPanel; otherwise
 * they do nothing or return null.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

/**
 * チェックボックスを表示する選択ダイアログの抽象クラス。
 */
public abstract class AbstractSelectionDialog extends BaseDialog implements
		ActionListener {

	/** 確認状態 */
	protected boolean confirmed = false;
	
    /**
     * Created by createSelectAllPanel; its current label text is also the toggle state that
     * actionPerformed reads.
     */
    protected JButton selectAllButton = null;

	/** OKボタン */
	protected JButton okButton = null;

	/** CANCELボタン */
	protected JButton cancelButton = null;

	/** コンテントペイン */
	protected JPanel contentPanel = null;

	/**
	 * 複数選択を許可するかどうか
	 */
	protected boolean multiSelect = false;

	protected boolean showSelectAll = true;

	/** 
	 * コンストラクタ。<br>
	 * @param parent <code>Frame</code>
	 */
	public AbstractSelectionDialog(JFrame parent) {
		super(parent, true);
		// initComponents runs from inside this constructor, so a subclass override executes before
		// that subclass's own field initializers and constructor body have run.
		initComponents();
	}

	/** 
	 * コンストラクタ。<br>
	 * @param parent <code>Frame</code> 親フレーム。
	 * @param multiSelect <code>boolean</code> 複数選択を許可するかどうか。
	 * @param showSelectAll <code>boolean</code> 全選択ボタンを表示するかどうか。
	 */
	public AbstractSelectionDialog(JFrame parent, boolean multiSelect,
			boolean showSelectAll) {
		super(parent, true);
		// Field initializers have already run once super returns, so these assignments are not
		// overwritten, and they happen before initComponents so an override sees the requested
		// values.
		this.multiSelect = multiSelect;
		this.showSelectAll = showSelectAll;
		initComponents();
	}


	// 継承クラスはオーバーライドすること。
	protected abstract void initComponents();

	/** 
	 * アクションイベントを処理。<br>
	 * @param e <code>ActionEvent</code>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == okButton) {
			/* OKボタンが選択された場合。 */
			confirmed = true;
			// confirmed keeps its value after dispose, so a caller can still read isConfirmed once
			// the dialog has closed.
			setVisible(false);
			this.dispose();
		} else if (src == cancelButton) {
			/* CANCELボタンが選択された場合。 */
			confirmed = false;
			setVisible(false);
			this.dispose();
		} else if (src == selectAllButton) {
            /* 全て選択ボタンが選択された場合 */
            if (selectAllButton.getText().equals(translate("projectview.button.select_all.label"))) {
                // The label decides the direction. If it still reads the select-all text,
                // everything is selected and the label flips to deselect-all; any other label
                // deselects and flips back. Both texts come from translate, so the comparison
                // works even when it falls back to the key.
                selectAll();
                selectAllButton.setText(translate("projectview.button.deselect_all.label"));
            } else {
                deselectAll();
                selectAllButton.setText(translate("projectview.button.select_all.label"));
            }
		}

	}

    /**
     * 全て非選択にする
     */
    protected void deselectAll() {
        // Does nothing when contentPanel is not a CheckListPanel, including when it is still null,
        // since instanceof is false for null.
        if(this.contentPanel instanceof CheckListPanel) {
            CheckListPanel panel = (CheckListPanel) this.contentPanel;
            panel.deselectAll();
        }
    }

	/**
	 * すべて選択する。
	 * 
	 */
	protected void selectAll() {
		if(this.contentPanel instanceof CheckListPanel) {
			CheckListPanel panel = (CheckListPanel) this.contentPanel;
			panel.selectAll();
		}
	}

	/** 
	 * 確認状態を取得。<br>
	 * @return <code>boolean</code> 確認状態
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * 与えられたIDに対応する文字列返す。<br>
	 * 
	 * @param id <code>String</code>
	 * @return <code>String</code>
	 */
	protected String translate(String id) {
		String ret = AppContext2.getResources().getString(id);
		// When the resource lookup gives null, the id itself becomes the visible text, so a
		// missing entry shows the raw key rather than an empty label.
		return (ret != null) ? ret : id;
	}

	/** 
	 * OK/CANCELボタンパネルを構築。<br>
	 * @return <code>JPanel</code>
	 */
	protected JPanel createButtonBar() {

		// 全部選択と決定／取消ボタン
		GridLayout layoutManager = new GridLayout();
		// A GridLayout built with no arguments puts the two sub-panels in one row of equal-width
		// cells, here 5 pixels apart.
		layoutManager.setHgap(5);
		JPanel buttonBar = new JPanel(layoutManager);
		// Each call creates fresh buttons and reassigns the button fields, so events from buttons
		// made by an earlier call would no longer match any branch of actionPerformed.
		buttonBar.add(createSelectAllPanel());
		buttonBar.add(createOkCancelPanel());

		return buttonBar;
	}

    /** 
     * 全部選択ボタンパネルを構築。<br>
     * @return <code>JPanel</code>
     */
    protected JPanel createSelectAllPanel() {
        JPanel panel = new JPanel(new GridLayout());
             
        selectAllButton = new JButton(translate("projectview.button.select_all.label"));
        selectAllButton.addActionListener(this);
        panel.add(selectAllButton);
        
        return panel;
    }

	/** 
	 * 決定／取消ボタンパネルを構築。<br>
	 * @return <code>JPanel</code>
	 */
	protected JPanel createOkCancelPanel() {
        JPanel panel = new JPanel(new GridLayout());
        
		// ok button
		okButton = new JButton(translate("projectview.button.ok.label"));
		cancelButton = new JButton(translate("projectview.button.cancel.label"));

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// The application setting only decides whether Cancel is placed before OK; both buttons
		// are added either way.
		if (AppContext2.isReverseButtonOrder()) {
			panel.add(cancelButton);
			panel.add(okButton);
		} else {
			panel.add(okButton);
			panel.add(cancelButton);
		}

		return panel;
	}

	/**
	 * 選択された項目を取得する。
	 * 
	 * @return <code>List</code>
	 */
	public List getSelectedItems() {
		// Returns null rather than an empty list when contentPanel is not a CheckListPanel, so
		// callers must check for null.
		if(contentPanel instanceof CheckListPanel) {
			CheckListPanel panel = (CheckListPanel) contentPanel;
			return panel.getSelectedItems();
		}
		return null;
	}
	
	/**
	 * Same fallback as getSelectedItems, but asks the panel for its checked items, which
	 * CheckListPanel reports through a separate method.
	 */
	public List getCheckedItems() {
        if(contentPanel instanceof CheckListPanel) {
            CheckListPanel panel = (CheckListPanel) contentPanel;
            return panel.getCheckedItems();
        }
        return null;
    }

	/**
	 * キーボード入力イベントを処理。
	 * 
	 * @param e
	 *            Key Event
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		/* ESC キーにより閉じる。 */
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// Escape is handled exactly like the Cancel button.
			confirmed = false;
			setVisible(false);
			this.dispose();
		}
	}
}
