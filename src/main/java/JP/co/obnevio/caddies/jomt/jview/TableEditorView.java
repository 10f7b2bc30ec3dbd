package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreListener;
import JP.co.obnevio.caddies.golf.util.MenuCombiner;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import unnamed.ViewComponent;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.core.ComponentFactory;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ElementJTable;
import unnamed.PopupMenuElement;
import unnamed.SwingUiElement;
import unnamed.UiElement;
import unnamed.ViewStyle;

/**
 * Editor view for a model element table; rendering, printing and popup menus go through the
 * TableEditorPeer held in uiViewPeer, and store changes reach the peer through entityStoreChanged.
 */
public class TableEditorView extends ViewItem
	implements EntityStoreListener {

	private UModelElementTable elementTable;
	private int pageCount;
	private boolean initialized = false;
	private HashMap cache = new HashMap();
	private static PropertyStore resources;
	private static int liveViews = 0;
	private MenuCombiner settings;

	private static final Logger logger = LoggerFactory.getLogger(TableEditorView.class);

	/**
	 * <JA>
	 * コンストラクタ
	 * @param ume UModelElementTableインスタンス
	 * @param style ピアに渡されるスタイル
	 * </JA>
	 */
	public TableEditorView(UModelElementTable ume, ViewStyle style) {
		// The resource store is static and shared by every instance, so it is fetched once;
		// remove() of the last live view sets it back to null, and the next constructor fetches it again.
		if (resources == null) {
			resources = AppContext2.getDiagramResources();
			if (resources == null) {
				throw new RuntimeException("resource for diagram editor was not found");
			}
		}
		liveViews++;
		// The table must be assigned before the peer is set up, because getName and
		// getModelElement read it.
		this.elementTable = ume;
		getPeer().setTable(ume, style);
		getPeer().initialize();
	}

	/**
	 * <JA>
	 * ピアを返します。
	 * @return ピア
	 * </JA>
	 */
	@Override
	protected Object createPeer() {
		return new TableEditorPeer();
	}

	protected TableEditorPeer getPeer() {
		// The cast assumes the peer created for this view is a TableEditorPeer; any other peer
		// type fails here with ClassCastException.
		return (TableEditorPeer) uiViewPeer;
	}

	/**
	 * <JA>
	 * ページ数を返します。
	 * @return ページ数
	 * </JA>
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * <JA>
	 * ページ数を設定します。
	 * @param cnt ページ数
	 * </JA>
	 */
	public void setPageCount(int cnt) {
		pageCount = cnt;
	}

	/**
	 * <JA>
	 * 初期化済みかを設定します。
	 * @param flag 初期化済みかを示すフラグ
	 * </JA>
	 */
	public void setInitialized(boolean flag) {
		initialized = flag;
	}

	/**
	 * <JA>
	 * 表示コンポーネントを生成します。
	 * @return 表示コンポーネント
	 * </JA>
	 */
	@Override
	protected ViewComponent createComponent() {
		return ComponentFactory.createViewComponent();
	}

	/**
	 * <JA>
	 * ピアからPrintableを取得します。
	 * @return Printable
	 * </JA>
	 */
	@Override
	public Printable getPrintable() {
		return getPeer().getPrintable();
	}

	/**
	 * <JA>
	 * 印刷対象のPrintableのリストを返します。
	 * @param pageFormat 用紙情報
	 * @return 印刷対象のPrintableのリスト
	 * </JA>
	 */
	@Override
	public List getPrintables(PageFormat pageFormat) {
		List printables = new ArrayList();
		// Recomputes the page count for this page format on every call and stores it, so
		// getPageCount reports the most recent layout.
		pageCount = getPeer().getPageCount(pageFormat);
		for (int i = 0; i < pageCount; i++) {
			// Each page gets its own Printable from the peer, so the list length always equals the
			// stored page count; a count of zero gives an empty list.
			printables.add(createPrintable());
		}
		return printables;
	}

	/**
	 * <JA>
	 * コンポーネントの表示設定された情報を元に、表示表の表示属性を設定。
	 * </JA>
	 */
	@Override
	public void configureTableGrid() {
		super.configureTableGrid();

		// Only Swing elements backed by an ElementJTable are adjusted; any other element leaves
		// the grid settings as they are.
		UiElement model = ((TableEditorPeer) uiViewPeer).getUiElement();
		if (model instanceof SwingUiElement) {
			Component table = ((SwingUiElement) model).getComponent();
			if (table instanceof ElementJTable) {
				if (!((ElementJTable) table).getShowHorizontalLines() && !((ElementJTable) table).getShowVerticalLines()) {
					((ElementJTable) table).setShowGrid(true);
				}
				// The look-and-feel ID is read once and used both for the grid color and for the
				// cell spacing below.
				String laf = UIManager.getLookAndFeel().getID();
                if(AppContext2.isGridColorEnabled()){
    				Color color = UIManager.getColor("Table.gridColor");//$NON-NLS-1$
    				// Falls back to black when the look and feel has no Table.gridColor, and
    				// always on Aqua.
    				if (laf.startsWith("Aqua") || color == null) {//$NON-NLS-1$
    					color = Color.black;
    				}
    				((ElementJTable) table).setGridColor(color);
                }

				// Nimbus and GTK get zero spacing between cells; every other look and feel gets 1
				// pixel in each direction.
				if (laf.startsWith("Nimbus") || laf.startsWith("GTK")) {//$NON-NLS-1$
					((ElementJTable) table).setIntercellSpacing(new Dimension(0, 0));
				} else {
					((ElementJTable) table).setIntercellSpacing(new Dimension(1, 1));
				}

				((SwingUiElement) ((TableEditorPeer) uiViewPeer).getUiElement()).setComponent(table);
			}
		}
	}

	/**
	 * <JA>
	 * 印刷対象の１ページのPrintableを返します。
	 * <br>
	 * [返す]新しく作成されたPrintable
	 * </JA>
	 */
	public Printable createPrintable() {
		return getPeer().createPagePrintable();
	}

	/**
	 * <JA>
	 * 表の名前を返します。
	 * </JA>
	 */
	@Override
	public String getName() {
		return elementTable.getNameString();
	}

	/**
	 * <JA>
	 * 表のモデル要素を返します。
	 * @return 表のモデル要素
	 * </JA>
	 */
	public UModelElement getModelElement() {
		return elementTable;
	}

	/**
	 * <JA>
	 * アンドゥの処理で、表のモデル要素であるかを判定します。
	 * <PRE>
	 * @param se
	 *              アンドゥ対象
	 * </PRE>
	 * [返す]セットされた表のモデル要素と、指定されたものが一致するか
	 * </JA>
	 */
	@Override
	public boolean matchesState(StateEditable se) {
		// Matches by identity, not equals, so only the exact table instance set in the constructor
		// counts.
		if (se == getModelElement()) {
			return true;
		}
		return false;
	}

	/**
	 * <JA>
	 * アンドゥーの処理で、表のモデル要素が復元可能な状態か判定します。
	 * <PRE>
	 * @param se
	 *            復元対象のObject
	 * </PRE>
	 * [返す]復元可能な状態かどうか。
	 * </JA>
	 */
	@Override
	public boolean isRestorable(StateEditable se) {
		return matchesState(se);
	}

	/** プロパティの変更をピアに伝えます。
	 */
	@Override
	public void setProperty(String name, String prop) {
        getPeer().setProperty(name, prop);
	}

	/** データモデルを返します。
	 @return 表のモデル要素
	 */
	@Override
	public Object getModel() {
		return getModelElement();
	}

	/** 要求文言ラベル名称を返します。
	 @return 要求文言ラベル名称
	 */
	@Override
	public String getRequirementLabel() {
		return getLocalizedString("editor.table.requirement");
	}

	/** EntityStoreに変化があった場合に呼び出されます。
	 @param evt EntityStoreの変化を表すイベント
	 */
	@Override
	public void entityStoreChanged(final EntityStoreEvent evt) {
		logger.trace("{}", evt);
		getPeer().entityStoreChanged(evt);
	}

	/** リソースを返します。
	 @return PropertyStore リソース
	 */
	public static PropertyStore getResources() {
		return resources;
	}

	/** 設定情報を返します。
	 @return 設定情報
	 */
	public MenuCombiner getSettings() {
		return settings;
	}

	/** 設定情報を設定します。
	 @param settings 設定情報
	 */
	public void setSettings (MenuCombiner settings) {
		this.settings = settings;
	}

	/** キャッシュを返します。
	 @return キャッシュ
	 */
	public HashMap getCache() {
		return cache;
	}

	/** モードが"P"のときにポップアップメニューを生成して返します。
	 @param key ポップアップメニューの設定名
	 @return ポップアップ
	 */
	public PopupMenuElement createPopupMenu(String key) {
		// Popup menus are built only in mode "P"; in any other mode callers get null and must
		// check for it.
		if (AppContext2.getEditionCode().equals("P")) {
			return getPeer().createPopupMenu(key);
		}
		return null;
	}

	/** リソース等の解放を行います
	 */
	@Override
	public void remove() {
		// Clears the shared static resources only when the last live instance is removed, so
		// getResources returns null until a constructor runs again.
		cache.clear();
		if (--liveViews <= 0) {
			liveViews = 0;
			resources = null;
		}
		settings = null;
		// Stops store events before the peer is released, so entityStoreChanged is not forwarded
		// to a released peer.
		ProjectAccess.getCurrentProject()
			.doc.removeListener(this);
		getPeer().release();
		super.remove();

	}

	/** スタイルマップを返します。
	 @return スタイルマップ
	 */
	public Map getStyleMap() {
		return getPeer().getStyleMap();
	}

	/**
	 * Fills offsets in place and returns the same array, which must be at least as long as
	 * lengths. Each offset after the first is the running sum of earlier lengths plus 1, and the 1
	 * does not carry forward: lengths {10, 20, 30} give {0, 11, 31}.
	 */
	public double[] computeOffsets(double[] offsets, double[] lengths) {
		double current = 0;
		offsets[0] = current;
		for (int i = 1; i < lengths.length; i++) {
			current += lengths[i - 1];
			offsets[i] = current + 1.0;
		}
		return offsets;
	}

	/**
	 * Sums the first num entries; num must not exceed list.length, and num of zero gives 0.
	 */
	public double sumPrefix(int num, double[] list) {
		double sum = 0;
		for (int i = 0; i < num; i++) {
			sum += list[i];
		}
		return sum;
	}

	/**
	 * Unlike getPrintables, this asks the peer without storing the result in pageCount.
	 */
	public int countPages(PageFormat pageFormat) {
		return getPeer().getPageCount(pageFormat);
	}

	/** モデル要素にオブザーバを登録します。
	 @param observable モデル要素インタフェース
	 @param observer オブザーバ
	 */
	public void bindObservable(IExObservable observable, PopupMenuElement observer) {
		getPeer().addObserver(observable, observer);
	}
}
