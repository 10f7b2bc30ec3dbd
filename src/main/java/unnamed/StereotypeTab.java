/*
 * Lists the stereotype definitions of one UML profile in a read-only table with stereotype, kind
 * and icon columns. The definitions are also kept in a list in row order, so a selected row maps
 * back to its definition. Add, delete and edit buttons and a double-click send named commands
 * instead of editing cells. The tab observes the model given at construction and contributes no
 * parameter sets of its own.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * ステレオタイプ定義一覧のタブ。
 */
public class StereotypeTab extends AbstractModelTab {
	// ビュー自身のテーブルモデル
	protected DefaultTableModel tableModel = null;

	// プロファイルテーブル
	protected JTable table = null;

	// 編集用に定義を保持する
	private List definitions = new ArrayList();

	/**
	 * The constructor.
	 */
	public StereotypeTab() {
		// Defaults to the project model.
		this(ERModelManager.getProjectModel());
	}

	public StereotypeTab(UModel model) {
		super(model);
		// Registers the inherited observer on the model passed in.
		model.addObserver(observer);
	}

	@Override
	protected void createComponents() {
		JPanel panel1 = new JPanel(new BorderLayout());

		// ステレオタイプテーブルを生成
		tableModel = new StereotypeTableModel(this);
		tableModel.addColumn(translate("projectview.table.header.stereotype.label")); // Ster
		tableModel.addColumn(translate("projectview.table.header.kind.label")); // Kind
		tableModel.addColumn(translate("projectview.table.header.icon.label")); // Icon

		this.table = new JTable(tableModel);
		this.table.setShowGrid(false);
		this.table.setRowHeight(22);
		// 0 means single selection, so at most one row can be selected at a time.
		this.table.setSelectionMode(0);
		table.setSurrendersFocusOnKeystroke(false);

		// アイコンを表示するカラムに IconRenderer を設定
		table.setDefaultRenderer(
			table.getColumnClass(2),
			new IconRenderer());

		// テーブルのダブルクリックリスナーを設定
		this.table.addMouseListener(new StereotypeDoubleClickListener(this));

		// スクロールパネル上にテーブルを配置
		JScrollPane scrollPane = new JScrollPane(table);

		// コマンドボタン配置用パネル
		JButton addButton =
			new JButton(translate("projectview.button.add.label")); 
		JButton deleteButton =
			new JButton(translate("projectview.button.delete.label")); 
		JButton editButton =
			new JButton(translate("projectview.button.edit.label")); 

		addButton.addActionListener(new NamedAction("AddStereotypeDefinition"));
		deleteButton.addActionListener(
			new NamedAction("DeleteStereotypeDefinition"));
		editButton.addActionListener(
			new NamedAction("EditStereotypeDefinition"));

		//  ButtonPanel を生成
		JPanel buttonPanel = new JPanel(new GridLayout(0, 1));
		JPanel panel2 = new JPanel(new GridLayout(1, 0));

		// ボタンをパネルに配置
		panel2.add(addButton);
		panel2.add(deleteButton);
		panel2.add(editButton);
		buttonPanel.add(panel2);

		panel1.add("Center", scrollPane);
		panel1.add("South", buttonPanel);

		// リサイズ保障
		scrollPane.addMouseListener(new TableResizeListener(this, table));

		this.add(panel1);
	}

	@Override
	public String getTabName() {
		return translate("projectview.tab.profile_stereotype.label");
	}

	@Override
	public void loadFromModel() {

		init();

		// プロファイルを取得
		UMLProfile profile =
			UMLProfileManager.instance().getProfile("jude.profiles");

		// Cleared before refilling so that row i and index i of definitions keep matching.
		definitions.clear();

		// ステレオタイプ定義一覧を取得
		List list = profile.getAllStereotypeDefinitions();

		// テーブルの行数を設定
		tableModel.setNumRows(list.size());

		// ステレオタイプ定義を表示
		// カラム位置を取得
		int kindCol =
			JomtUtilities.getColumnIndex(
				table,
				translate("projectview.table.header.kind.label"));
		// Columns are found by their translated header text, using the same keys that created
		// them.
		int steroCol =
			JomtUtilities.getColumnIndex(
				table,
				translate("projectview.table.header.stereotype.label"));
		int iconCol =
			JomtUtilities.getColumnIndex(
				table,
				translate("projectview.table.header.icon.label"));

		// i counts rows in step with the iterator, so each definition lands in row i.
		int i = 0;
		for (Iterator itr = list.iterator(); itr.hasNext();) {

			StereotypeDefinition definition = (StereotypeDefinition)itr.next();
			ImageIcon icon = definition.getThumbnail();

			table.setValueAt(definition.getStereotype(), i, steroCol);
			// The metamodel value is used as an index into the array of kind labels.
			table.setValueAt(
				StereotypeDefinition.typeStrings[definition
					.getMetaModel()],
				i,
				kindCol);
			table.setValueAt(icon, i, iconCol);
			i++;

			// 編集のために保持
			this.definitions.add(definition);
		}
		// The selection is cleared because every row was replaced.
		table.clearSelection();
		this.table.repaint();
		setUpdating(true);
	}

	@Override
	public List getModelParameters() {
		// Always empty, because changes on this tab go through the named commands.
		List parameterList = new ArrayList();
		return parameterList;
	}

	/**
	 * 選択中のステレオタイプ定義を返します。
	 *
	 * @return 選択中の定義、未選択の場合は null
	 */
	public StereotypeDefinition getSelectedStereotype() {
		// With single selection only the first index matters; for example, selecting row 2 returns
		// definitions.get(2).
		int[] index = table.getSelectedRows();
		if (index == null || index.length == 0) {
			return null;
		}
		return (StereotypeDefinition) definitions.get(index[0]);
	}
}
