/*
 * Shows a requirement table element as a Swing table with up to three columns (ID, name, text),
 * each shown or hidden by flags on the UModelElementTable. setupTable builds or updates the
 * RequirementTableModel and fills it with one row per presentation. configureColumns then binds
 * the model to the table, applies widths, editors and renderers from the element's style map, and
 * applies the stored sort order. The panel listens on the table header, saving changed widths
 * through a SetTableHeaderCommand on release and toggling the sort on a single click.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.MenuCombiner;
import JP.co.obnevio.caddies.jomt.jcontrol.SetTableHeaderCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.StyledModel;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.table.JTableHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandManager;
import unnamed.DynamicPopupMenu;
import unnamed.ElementJTable;
import unnamed.IdCellEditor;
import unnamed.IdCellRenderer;
import unnamed.NameCellEditor;
import unnamed.NameCellRenderer;
import unnamed.PopupMenuElement;
import unnamed.RequirementTableModel;
import unnamed.SortableTableModel;
import unnamed.TableTransferHandler;
import unnamed.TextCellEditor;
import unnamed.TextCellRenderer;

public class RequirementTablePanel extends ElementTablePanel {

	//header Label
    final protected static String idHeader  =
        getResourceString("projectview.item.id.label");
    final protected static String textHeader  =
        getResourceString("projectview.item.text.label");

    // 各カラムの幅（カラムごとに幅を保持する）
    private int idWidth = 150;
    private int nameWidth = 200;
    private int textWidth = 350;

	//--- Objects for components
	private static JPanel  panel;

	//--- Table Object
	private UModelElementTable elementTable;

	final static Logger logger = LoggerFactory.getLogger(RequirementTablePanel.class);

	/**
     * <JA>要求表パネルを生成します。</JA>
     *
     */
    public RequirementTablePanel(UModelElementTable ele) {
        super();
        logger.trace("RequirementTableModel create");
        this.setLayout(new BorderLayout());

        // Must be set before setupTable, which reads the visibility flags and the style map from
        // it.
        elementTable = ele;

        //テーブル設定
        setupTable();

        //--- create components
        panel = new JPanel(new GridLayout(1, 0));
        scrollPane =
            new JScrollPane(
                table);
        panel.add(scrollPane);
        this.add("Center", panel);
    }

    /**
     * <JA>表の設定を行います。</JA>
     *
     */
    private void setupTable() {
		
    	// The model is created when none exists yet. Otherwise it is updated in place, so later
    	// calls keep the same model instance.
    	if (tableModel == null) {
            tableModel =
                new RequirementTableModel(
                    countVisibleColumns(),
                    elementTable.isIdVisible(),
                    elementTable.isNameVisible(),
                    elementTable.isTextVisible(),
                    ModelUpdater.getStyle(
                        elementTable,
                        "table.order"));
    	}else{
    		// モデルを作り直さず、既存のモデルの列情報を更新する
            ((RequirementTableModel) tableModel).setIdVisible(elementTable.isIdVisible());
            ((RequirementTableModel) tableModel).setNameVisible(elementTable.isNameVisible());
            ((RequirementTableModel) tableModel).setTextVisible(elementTable.isTextVisible());
            ((RequirementTableModel) tableModel).setOrder(ModelUpdater.getStyle(elementTable, "table.order"));
        }

        // Rows and column names are derived from the same visibility flags, so each row has
        // exactly as many cells as there are header names. configureColumns must follow, because
        // it binds the model to the table and looks columns up by header label.
        tableModel.setDataVector(this.buildRowData(), this.buildColumnNames());
        this.configureColumns();
    	Map styleMap = elementTable.getStyleMap();
    	
    	int columnIndex = 0;
        if (styleMap != null) {
        	
        	// If the style map has no table.order entry, no sort order is applied.
        	String tableOrder = (String)styleMap.get("table.order");
        	if (tableOrder == null) {
        		tableOrder = "";
        	}
        	        	
        	// ID Column
        	if (elementTable.isIdVisible()) {
        		if (tableOrder.equals("id_asc")) {                    	
                    tableModel.sortByColumn(getColumnIndex(table, idHeader));
            		
        		}else if (tableOrder.equals("id_desc")) {
                    int column = getColumnIndex(table, idHeader);
                    // The toggle happens only when the column is not already descending. If the
                    // pass in configureColumns has already left the column descending, this second
                    // pass changes nothing.
                    if (!tableModel.isDescending(column)) {
                        tableModel.toggleOrder(column);
                        tableModel.sortByColumn(column);
                    }
                    
        		}
        		columnIndex++;
        	}
        	
        	// Name Column
            if (elementTable.isNameVisible()) {
                if (tableOrder.equals("name_asc")) {
                    tableModel.sortByColumn(getColumnIndex(table, nameHeader));
            		
        		}else if (tableOrder.equals("name_desc")) {
                    int column = getColumnIndex(table, nameHeader);
                    if (!tableModel.isDescending(column)) {
                        tableModel.toggleOrder(column);
                        tableModel.sortByColumn(column);
                    }
                    
        		}
                columnIndex++;
            }
        	
        	// Text Column
            if (elementTable.isTextVisible()) {
                if (tableOrder.equals("text_asc")) {
                    tableModel.sortByColumn(getColumnIndex(table, textHeader));
                } else if (tableOrder.equals("text_desc")) {
                	int column = getColumnIndex(table, textHeader);
                    if (!tableModel.isDescending(column)) {
                        tableModel.toggleOrder(column);
                        tableModel.sortByColumn(column);
                    }
                }                
                columnIndex++;
            }
        }
        // The panel itself is the header's mouse listener. The contains check stops refresh from
        // registering it twice, which would save widths and toggle sorting twice per event,
        // cancelling the toggle.
        final JTableHeader header = table.getTableHeader();
		if (Arrays.asList(header.getMouseListeners()).contains(this) == false) {
			header.addMouseListener(this);
		}

        // キー入力で編集モードにならないようにする
        i_2PutNoAutoStartsEdit();

        table.setTransferHandler(new TableTransferHandler());

    }

    /**
     * Setting the JTable.autoStartsEdit client property to false stops a keystroke on a selected
     * cell from opening the cell editor, so editing must be started another way.
     */
    private void i_2PutNoAutoStartsEdit() {
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
    }


    /**
     * <JA>カラム幅の設定を行います</JA>
     *
     */
    private void configureColumns() {

        // The table is created on first use and reused afterwards. Listeners added below would
        // therefore pile up without their duplicate checks.
        if (table == null) {
            table = new ElementJTable();
        }

        // モデルをセット
        table.setModel(tableModel);
        
        // グリッド表示と行選択を設定
        table.setShowGrid(true);
        table.setRowSelectionAllowed(true);
       
        // カラム幅の読み込み
        loadIdWidth();
        loadNameWidth();
        loadTextWidth();

        // Edition code "P" decides whether cell editors, header sorting and the key listener are
        // set up; in other editions none of these is set here.
        String mode  = AppContext2.getEditionCode();
        int columnIndex = 0;
		//ID column
		if (elementTable.isIdVisible()) {
			// getColumn throws IllegalArgumentException for an identifier that is not in the
			// column model. Each column is therefore touched only inside its visibility check,
			// matching buildColumnNames.
			table.getColumn(idHeader).setPreferredWidth(idWidth);
			//モードが"P"で読み取り専用でないときのみセルエディタを設定
	        if (mode.equals("P") && !elementTable.isReadOnly()) {
	            table.getColumn(idHeader).setCellEditor(new IdCellEditor());
	        }
	        table.getColumn(idHeader).setCellRenderer(new IdCellRenderer());

	        // columnIndex counts visible columns in the same ID, name, text order as
	        // buildColumnNames. With ID hidden, the name column is index 0 and the text column is
	        // index 1.
	        table.getTableHeader().getColumnModel().getColumn(columnIndex++).setWidth(idWidth);
		}

		//Name column
		if (elementTable.isNameVisible()) {
			table.getColumn(nameHeader).setPreferredWidth(nameWidth);
			//モードが"P"で読み取り専用でないときのみセルエディタを設定
			if (mode.equals("P") && !elementTable.isReadOnly()) {
	            table.getColumn(nameHeader).setCellEditor(new NameCellEditor());
			}
            table.getColumn(nameHeader).setCellRenderer(
                    new NameCellRenderer());

            table.getTableHeader().getColumnModel().getColumn(columnIndex++).setWidth(nameWidth);
		}

		//Text column
		if (elementTable.isTextVisible()) {
			table.getColumn(textHeader).setPreferredWidth(textWidth);
			//モードが"P"で読み取り専用でないときのみセルエディタを設定
	        if (mode.equals("P") && !elementTable.isReadOnly() ) {
	            table.getColumn(textHeader).setCellEditor(new TextCellEditor());
	        }
	        table.getColumn(textHeader).setCellRenderer(new TextCellRenderer());

	        table.getTableHeader().getColumnModel().getColumn(columnIndex).setWidth(textWidth);
		}

        // テーブルのマウスクリックイベントを追加
        boolean hasClickListener = false;
        // Scanning for an existing TableClickListener keeps refresh from adding a second one,
        // which would select elements and open popups twice per click.
        for (MouseListener m : table.getMouseListeners()) {
        	if (m instanceof TableClickListener) {
        		hasClickListener = true;
        		break;
        	}
        }
        if (!hasClickListener) {
        	table.addMouseListener(new TableClickListener(this));
        }

        // モードが"P"のときのみ、キーリスナを一度だけ追加
        if (AppContext2.getEditionCode().equals("P")) {
			KeyListener[] keylistner = table.getKeyListeners();
        	boolean flag = false;
        	for (KeyListener k : keylistner) {
        		if (k instanceof TableKeyListener) {
        			flag = true;
        			break;
        		}
        	}
			if (!flag) {
				table.addKeyListener(new TableKeyListener(this));
	        }
		}
                
        // The stored order is applied here right after the model is bound, and setupTable applies
        // it again. Because the desc branch here toggles unconditionally, setupTable guards its
        // own toggle with isDescending.
        Map styleMap = elementTable.getStyleMap();
        
        columnIndex = 0;
        
        if (styleMap != null) {
        	
	        String tableOrder = (String) styleMap.get("table.order");
	        if (tableOrder == null) {
	            tableOrder = "";
	        }
	        
	        // ID Column
	        if (elementTable.isIdVisible()) {
	            if (tableOrder.equals("id_asc")) {
	                tableModel.sortByColumn(getColumnIndex(table, idHeader));
	            } else if (tableOrder.equals("id_desc")) {
	                tableModel.toggleOrder(getColumnIndex(table, idHeader));
	                tableModel.sortByColumn(getColumnIndex(table, idHeader));
	            }
	            columnIndex++;
	        }
	        
	        // Name Column
	        if (elementTable.isNameVisible()) {
	            if (tableOrder.equals("name_asc")) {
	                tableModel.sortByColumn(getColumnIndex(table, nameHeader));
	            } else if (tableOrder.equals("name_desc")) {
	                tableModel.toggleOrder(getColumnIndex(table, nameHeader));
	                tableModel.sortByColumn(getColumnIndex(table, nameHeader));
	            }
	            columnIndex++;
	        }
	        
	        // Text Column
	        if (elementTable.isTextVisible()) {
	            if (tableOrder.equals("text_asc")) {
	                tableModel.sortByColumn(getColumnIndex(table, textHeader));
	            } else if (tableOrder.equals("text_desc")) {
	                tableModel.toggleOrder(getColumnIndex(table, textHeader));
	                tableModel.sortByColumn(getColumnIndex(table, textHeader));
	            }
	            columnIndex++;
	        }
        }
        
        final JTableHeader header = table.getTableHeader();
		if (Arrays.asList(header.getMouseListeners()).contains(this) == false) {
			header.addMouseListener(this);
		}

        // キー入力で編集モードにならないようにする
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

		table.setTransferHandler(new TableTransferHandler());

    }

    /**
     * <JA>カラム幅の読み込み</JA>
     *
     */
    private void loadIdWidth() {
    	// A null style map or a missing key leaves idWidth at its default or last loaded value; a
    	// stored "180" sets it to 180. Integer.valueOf throws NumberFormatException for a
    	// non-numeric string.
    	Map styleMap = elementTable.getStyleMap();
        if (styleMap == null) {
            return;
        }
        String width = (String) styleMap.get("table.id.width");
        if (width != null) {
        		idWidth = Integer.valueOf(width);
        }
    }

    /**
     * <JA>カラム幅の読み込み</JA>
     *
     */
    private void loadNameWidth() {
    	Map styleMap = elementTable.getStyleMap();
        if (styleMap == null) {
            return;
        }
        String width = (String) styleMap.get("table.name.width");
        if (width != null) {
        		nameWidth = Integer.valueOf(width);
        }
    }

    /**
     * <JA>カラム幅の読み込み</JA>
     *
     */
    private void loadTextWidth() {
    	Map styleMap = elementTable.getStyleMap();
        if (styleMap == null) {
            return;
        }
        String width = (String) styleMap.get("table.text.width");
        if (width != null) {
        		textWidth = Integer.valueOf(width);
        }
    }
 
    /**
     * <JA>対象のUmlElementを選択状態にする。
     * 設定に応じて構造ツリーでも対象を表示する</JA>
     * <PRE><br>引数：UMLElement 選択状態とする対象</PRE>
     */
    private void selectElement(UModelElement element) {
        //選択状態にする
        AppContext.viewManager.select(element);
        //構造ツリーでも対象を選択する
        DiagramView superView = AppContext.viewManager.getCurrentDiagramView();
        // The structure tree follows the selection only when the active view is a diagram view
        // and the sync setting is enabled.
        if (superView != null) {
            if (AppContext.ViewList.getBoolean(
                    "basic.structure_tree_sync_with_diagram_selection")) {
                JomtUtilities.showTreeNodeInStructureView(element, false);
            }
        }
    }

    /**
     * <JA>行のポップアップメニューを作成</JA>
     * <PRE><br>引数：String settingName ユーザ設定名
     * 引数：IUPresentation pres
     * <br>戻り値：ポップアップメニュー</PRE>
     */
    private PopupMenuElement createPresentationMenu(
        String settingName,
        IUPresentation pres) {
        // No popup is built without a model element, since the menu items are prepared against it.
        // Callers get null and must handle it.
        if (pres == null || pres.getModel() == null) {
            return null;
        }
        UModelElement umlele = pres.getModel();

        // getDiagramEditor casts the current view item, so this must run while a TableEditorView
        // is current, or a ClassCastException is thrown.
        TableEditorView view = this.getDiagramEditor();
        TableEditorPeer peer = view.getPeer();
        MenuCombiner settings = view.getSettings();
        // A setting name the MenuCombiner does not know yields null rather than an empty menu.
        // TableClickListener shows a popup only when the result is non-null.
        if (settings.findMenu(settingName) == null) {
            return null;
        }
        //settingsの設定情報を元に、ポップアップメニューを生成
        DynamicPopupMenu dynaPopup = new DynamicPopupMenu(settings.createPopupMenu(settingName));

        // Positions 6 and 7 are fixed. The menu built from settingName must have at least eight
        // sub-elements, with JMenuItems at those positions, or this throws
        // ArrayIndexOutOfBoundsException or ClassCastException.
        MenuElement[] items = dynaPopup.getMenuComponent().getSubElements();
        peer.prepareMenuItem(
            umlele,
            (JMenuItem) items[6]);
        peer.prepareLinkMenuItem(
            umlele,
            (JMenuItem) items[7]);
        return dynaPopup;
    }
    

    /**
     * Works like createPresentationMenu but without element-specific item preparation;
     * TableClickListener uses it for multi-row selections.
     */
    private PopupMenuElement createMenu(String settingName) {
        TableEditorView view = this.getDiagramEditor();
        view.getPeer();
        
        MenuCombiner settings = view.getSettings();
        if (settings.findMenu(settingName) == null) {
            return null;
        }
        //settingsの設定情報を元に、ポップアップメニューを生成
        PopupMenuElement dynaPopup = new DynamicPopupMenu(settings.createPopupMenu(settingName));
        return dynaPopup;
    }


    /**
     * <JA>TableEditorViewを取得</JA>
     * <PRE><br>引数：なし
     * <br>戻り値：TableEditorView TableEditorView</PRE>
     */
    protected TableEditorView getDiagramEditor() {
        return
            (TableEditorView) AppContext.viewManager.getCurrentItem();
    }

    /**
     * <JA>行データを作成</JA>
     * <PRE><br>引数：なし
     * <br>戻り値：Vector 行データのリスト</PRE>
     */
    private Vector buildRowData() {

        // Each row holds the same presentation object once per visible column, and the cell
        // renderers pick what to show. With ID and text visible and three presentations, the
        // result is three rows of two identical cells. An empty list gives no rows.
        List presentations = elementTable.getPresentations();
        Vector rowData = new Vector(presentations.size());
        int counter = 0;
        for (int rowIndex = 0;
            rowIndex < presentations.size();
            rowIndex++) {
			counter = countVisibleColumns();
			Vector colData = new Vector(counter);
			for (int columnIndex = 0; columnIndex < counter; columnIndex++) {
                Object presentation = presentations.get(rowIndex);
                colData.add(presentation);
            }
            rowData.add(colData);
        }
        return rowData;

    }

    /**
     * <JA>可視列の列名リストを返す</JA>
     */
    private Vector buildColumnNames() {
        // The order ID, name, text must match the running index in configureColumns and the row
        // width from countVisibleColumns.
        Vector termList =
            new Vector(countVisibleColumns());
        if (elementTable.isIdVisible()) {
            termList.add(idHeader);
        }
        if (elementTable.isNameVisible()) {
            termList.add(nameHeader);
        }
        if (elementTable.isTextVisible()) {
            termList.add(textHeader);
        }
        return termList;
    }

    /**
     * <JA>可視列数を返す</JA>
     */
    private int countVisibleColumns() {
        // Returns a value from 0 to 3, used both as the model's column count and as each row's
        // length.
        int counter = 0;
        if (elementTable.isIdVisible()) {
            counter++;
        }
        if (elementTable.isNameVisible()) {
            counter++;
        }
        if (elementTable.isTextVisible()) {
            counter++;
        }
        return counter;
    }

    /**
     * <JA>テーブルビューの再設定</JA>
     */
    public void refresh() {
        logger.trace("updateTable in");
        // Rebuilds rows from the current presentations and reapplies flags, widths and order. The
        // selection is cleared because rebuilt row indexes may no longer point at the same
        // elements.
        setupTable();
        table.clearSelection();
    }

	// カラム幅を取得し、変更があればコマンドで保存
    private void saveColumnWidths() {
        // Copies the current preferred width of each visible column into the fields. Hidden
        // columns keep their last loaded or default width.
        if (elementTable.isIdVisible()) {
            saveColumnWidth(idHeader);
        }
        if (elementTable.isNameVisible()) {
            saveColumnWidth(nameHeader);
        }
        if (elementTable.isTextVisible()) {
            saveColumnWidth(textHeader);
        }        

        // 変更があった場合のみ保存
        int id = ModelUpdater.getIntStyle(elementTable, "table.id.width");        
        int name = ModelUpdater.getIntStyle(elementTable, "table.name.width");
        int text = ModelUpdater.getIntStyle(elementTable, "table.text.width");
        
        // A command is issued only when some width differs from the stored style, so a header
        // click without a resize issues none. Example: stored 150/200/350 with the ID column
        // dragged to 180 sends {180, 200, 350}, always in fixed ID, name, text order.
        if (id != idWidth || name != nameWidth || text != textWidth) {           

            int[] newColumnSize = { idWidth, nameWidth, textWidth };
                  
            SetTableHeaderCommand cmd = new SetTableHeaderCommand();
            cmd.setColumnWidths(newColumnSize);

            cmd.setTargets(new StyledModel[] { elementTable });

            // コマンドマネージャ経由で実行
    		CommandManager.getInstance().execute(cmd);

        }
    }

    /**
     * <JA>現在のカラム幅を取得します</JA>
     *
     */
    private void saveColumnWidth(String columnName) {

        // Matches by header label. A name matching none of the three leaves every width unchanged.
        if (columnName.equals(idHeader)) {
        	idWidth = table.getColumn(idHeader).getPreferredWidth();

        } else if (columnName.equals(nameHeader)) {
        	nameWidth = table.getColumn(nameHeader).getPreferredWidth();

        } else if (columnName.equals(textHeader)) {
        	textWidth = table.getColumn(textHeader).getPreferredWidth();
        }

    }

    // TableClickListener から非公開メソッドを呼び出すための中継
    static void invokeSelectElement(RequirementTablePanel owner, UModelElement element) {
        // These package-private static relays let TableClickListener, in the same package, call
        // the owner panel's private methods.
        owner.selectElement(element);
    }

    static PopupMenuElement invokeCreatePresentationMenu(RequirementTablePanel owner, String settingName, IUPresentation pres) {
        return owner.createPresentationMenu(settingName, pres);
    }

    static PopupMenuElement invokeCreateMenu(RequirementTablePanel owner, String settingName) {
        return owner.createMenu(settingName);
    }

    
	@Override
	public void mouseReleased(MouseEvent e) {

    	// ﾀﾞﾌﾞﾙｸﾘｯｸ時は無視
        if (e.getClickCount() > 1) {
            return;
        }

    	// Releases from sources other than the header are ignored. A release on the header ends a
    	// column resize drag, so that is when widths are compared and saved.
    	if (e.getSource() instanceof JTableHeader) {
    		// 列幅保存サブ
    		saveColumnWidths();
        }

	}          

    /**
     * <JA>マウスクリック時の処理.</JA>
     */
    @Override
    public void mouseClicked(MouseEvent me) {

    	// ﾀﾞﾌﾞﾙｸﾘｯｸ時は無視
        if (me.getClickCount() > 1) {
            return;
        }

        // ヘッダーのクリック
        if (me.getSource() instanceof JTableHeader) {

            final JTableHeader header     = (JTableHeader) me.getSource();

            // getColumnIndexAtX returns -1 when x lies past the last column, and such a click is
            // ignored.
            final int columnIndex = header.getColumnModel().getColumnIndexAtX(me.getX());

            if (columnIndex == -1) {
                return;
            }

            // Converted to a model index because it may differ from the view index once columns
            // are reordered, and the model sorts by model column.
            final int viewColumn = header.getColumnModel().getColumn(columnIndex).getModelIndex();
            final SortableTableModel model =
            		(SortableTableModel) header.getTable().getModel();

            // シングルクリック時
            if (me.getClickCount() == 1 && viewColumn != -1) {

                //モードが"P"の時のみ昇順・降順を設定。
                if (AppContext2.getEditionCode().equals("P"))
               	    if (!elementTable.isReadOnly()) {
                	   	// Sorting is toggled only in edition "P" on a table that is not read-only.
                	   	// The new order is not written back to the table.order style here.
                	   	model.toggleSort(viewColumn);
                   	}

            }
            }
    }	

}
