/*
 * Builds and runs the application's main Swing window: a frame with a menu bar and toolbar, editor
 * tabs above a desktop pane of diagram windows, and split panes exposed through the model getters.
 * initialize builds everything in a fixed order, because each part uses the ones made before it,
 * then restores the saved size and location from AppContext.ViewList and shows the frame. After
 * that, the ProjectView context drives the peer through addItem, removeItem, setItemVisible and
 * the getters, which wrap the built components in new model objects. Headless runs create only the
 * editor and desktop panes, and frame stays null.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.Golf;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.golf.util.MenuCombiner;
import JP.co.obnevio.caddies.golf.util.MenuFactory;
import JP.co.obnevio.caddies.golf.util.OsUtilities;
import JP.co.obnevio.caddies.golf.view.swing.AbstractSwingViewPeer;
import JP.co.obnevio.caddies.golf.view.swing.EditorTabbedPane;
import JP.co.obnevio.caddies.golf.view.swing.SidePane;
import JP.co.obnevio.caddies.jomt.jcontrol.FileChooserAction;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.BasePrint;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiCrudPrinter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiDiagramPrinter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintPreviewAction;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.SingleDiagramPrint;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.FileDnDMode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.SystemInfo;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.StartupTasks;
import JP.co.obnevio.caddies.jomt.jview.EditorPane;
import JP.co.obnevio.caddies.jomt.jview.LookAndFeelMenuListener;
import JP.co.obnevio.caddies.jomt.jview.MainMenuListener;
import JP.co.obnevio.caddies.jomt.jview.ManagementViewPeer;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;

import com.fenralia.astah.extension.plugin.ui.PluginUIManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleSelection;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ButtonIcon;
import unnamed.ComponentHolder;
import unnamed.ComponentHolderWithFrame;
import unnamed.DesktopModel;
import unnamed.FrameAdapter;
import unnamed.InitialOperationPanel;
import unnamed.MenuModel;
import unnamed.NamedAction;
import unnamed.PanelHolder;
import unnamed.PanelModel;
import unnamed.SplitModel;
import unnamed.SwingDesktopModel;
import unnamed.SwingMenuModel;
import unnamed.SwingSplitModel;
import unnamed.SwingTabModel;
import unnamed.TabModel;

public class SwingManagementViewPeer extends AbstractSwingViewPeer implements
        ManagementViewPeer {
    
    static final Logger logger =
        LoggerFactory.getLogger(SwingManagementViewPeer.class);

    private JMenuBar menuBar;

    private JToolBar toolBar;
    
    /**
     *プログラムのアイコン
     */
    protected transient ImageIcon productIcon;
    
    /**
     * 編集領域
     */
    private JDesktopPane desktopPane;

    /** メインパネル */
    private JPanel mainPanel;
    
    /** 
     * 基本の分割
     */
    private JSplitPane baseSplitPane;
    
    /** エディタータブ */
    protected JTabbedPane editorTabs;
    
    /**
     * フレーム
     */
    JFrame frame;
    
    /**
     * 上位パネル
     */
    private JPanel topPanel;
    
    /**
     * サイドパネル
     */
    private JPanel sidePanel;
    
    /** タブ変更リスナー */
    private EditorTabChangeListener tabChangeListener;
    
    /** 右側の分割 */
    private JSplitPane rightSplitPane;
    /**
     * Set only when isJavaFxAvailable agrees at startup; close and detach use it only when it is
     * non-null.
     */
    private InitialOperationPanel javaFxPanel;

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize() {
        // Headless runs get only the editor pane and the desktop pane; frame stays null, and the
        // frame-dependent methods such as setEditable, flush and getViewSize check for that.
        if (GraphicsEnvironment.isHeadless()) {
            ProjectView view = viewContext;
            view.setEditorPane(createEditorPane());
            desktopPane = new JDesktopPane();
            return;
        }
        frame = new JFrame();
        
        // With DO_NOTHING_ON_CLOSE the window stays open after the close button is pressed unless
        // a window listener acts on it.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        new FileDnDMode().install(frame);
        viewContext.addComponent(new ComponentHolder(frame));
        frame.removeMouseWheelListener(this);

        //プログラムのアイコンを設定
        String iconName = AppContext2.getProductProperties().getString("product.icon.name");
        productIcon = JomtUtilities.getIcon(iconName);
        // A missing icon resource trips the assertion helper before the icon is used below.
        if (productIcon == null) {
            Golf.assertNotReached();
        }
        
        if (frame == null) {
            return;
        }
        frame.setIconImage(productIcon.getImage());

        mainPanel = null;

        BorderLayout borderlayout = new BorderLayout();
        mainPanel = new JPanel(borderlayout);

        ProjectView view = viewContext;
        view.setEditorPane(createEditorPane());
        
        // メニューバーを作成
        MenuCombiner carcomb = new MenuCombiner(
                ProjectView.getMenuResource());

        // The combiner merges the static menu resource with the view's own action source, and
        // putToolActions then fills the print and image-export entries into that same source
        // before any menu or toolbar is built.
        carcomb.addMenuSource(view.getMenuManager().getMenuSource());
        putToolActions(view.getMenuManager().getMenuSource());

        // The view list settings are loaded here, before the menu bar and the later steps read
        // AppContext.ViewList.
        AppContext.ViewList.load();
        menuBar = carcomb.createMenuBar();
        menuBar.grabFocus();
        addMenuListeners(menuBar);

        // Each top-level entry must be a JMenu, or checkMenu throws; the collaboration menu is
        // taken off the bar, and every other menu gets this peer as a focus listener.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            checkMenu(menu);
            
            if ("managementview.menu.collaboration".equals(menu.getName())) {
                if (false) {
                    //フォーカスリスナーを追加
                    menu.addFocusListener(this);
                } else {
                    //メニューバーから削除
                    menuBar.remove(menu);
                }
            } else {
                //フォーカスリスナーを追加
                menu.addFocusListener(this);
            }
            
        }
        frame.setJMenuBar(menuBar);

        toolBar = carcomb.createToolBar("managementview.menu.edit_toolbar");

        // Toolbar components also report focus changes to this peer.
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component comp = toolBar.getComponentAtIndex(i);
            comp.addFocusListener(this);
        }

        // The menu manager receives the finished bar and toolbar and is then asked to update them.
        view.getMenuManager().setMenuBar(menuBar);
        view.getMenuManager().setToolBar(toolBar);
        view.getMenuManager().update();
        
        // メインパネルを作成する
        // -- タブを作成
        // ぺインを作成
        frame.getContentPane().add(mainPanel);

        // Order matters from here on: initEditorTabs creates editorTabs, createTopPanel places
        // them, and createRightComponent needs both topPanel and the desktop pane made just below.
        initEditorTabs(carcomb);
        
        // 右サイドパネルを作成
        createSidePanel();
        
        createTopPanel();
        desktopPane = new JDesktopPane();
        // In outline drag mode, only an outline of an internal frame moves while it is dragged,
        // not the frame's contents.
        desktopPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

        try {
            // The JavaFX start panel is built and shown on the desktop pane only when
            // isJavaFxAvailable agrees; if a NoClassDefFoundError is raised while it is built, a
            // warning is logged and startup continues.
            if (isJavaFxAvailable()) {
                javaFxPanel = new InitialOperationPanel(desktopPane);
                javaFxPanel.onCreate();
                javaFxPanel.show();
            }
        } catch (NoClassDefFoundError error) {
            // JavaFX=true, JavaFX Runtime=false case
            logger.warn("JavaFX Runtime is not found. C");
        }
        
        JComponent rightComponent = createRightComponent();
        
        //　メインパネルへ取り合えず設定する
        baseSplitPane = new JSplitPane();
        baseSplitPane.setName("base");
        baseSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        baseSplitPane.setDividerSize(10);
        // A divider at 0.0 with a null left component gives the whole width to the right side.
        baseSplitPane.setDividerLocation(0.0);
        baseSplitPane.setRightComponent(rightComponent);
        baseSplitPane.setLeftComponent(null);
        baseSplitPane.setOneTouchExpandable(true);
        
        JPanel p = new JPanel(new BorderLayout());
        // The saved toolbar position is also used as the BorderLayout constraint, and west or east
        // turn the toolbar vertical; for example, BorderLayout.EAST puts a vertical toolbar to the
        // right of the split pane.
        if (getToolbarPosition().equals(BorderLayout.WEST)
                || getToolbarPosition().equals(BorderLayout.EAST)) {
            toolBar.setOrientation(JToolBar.VERTICAL);
        }

        p.add(getToolbarPosition(), toolBar);
        p.add(BorderLayout.CENTER, baseSplitPane);
        mainPanel.add(BorderLayout.CENTER, p);

        // 各ビューのGUI部品の初期化処理
        view.initializeViews();
        // The views build their GUI parts before pack, so the preferred size includes them; the
        // restored size set below then replaces it.
        frame.pack();
        
        // キーボードアクションの設定
        mainPanel.getActionMap().put(
                "ModelValidation",
                view.getAction("ModelValidation"));
        // Shift+Ctrl+F12 runs ModelValidation from any focused component inside the main panel,
        // because WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fires for every focused descendant.
        mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke("shift ctrl F12"),
                "ModelValidation");
        // The desktop pane of the diagrams binds the same key itself (previous frame), so it
        // would take the key from a diagram that has the focus.
        desktopPane.getActionMap().put("ModelValidation", view.getAction("ModelValidation"));
        desktopPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke("shift ctrl F12"), "ModelValidation");
        mainPanel.getActionMap().put(
                "CollectAllProperties",
                view.getAction("CollectAllProperties"));
        // Shift+Ctrl+F9 triggers CollectAllProperties in the same way, but it is bound on the main
        // panel only.
        mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke("shift ctrl F9"),
                "CollectAllProperties");
        
        // フレームサイズとロケーション
        restoreFrameSize();
        
        // The location is restored right away here, and again when the task that restoreFrameSize
        // queued runs and finds the frame showing.
        restoreFrameLocation();
        
        // Starting iconified shrinks the frame to 5 by 5 pixels and minimizes it, which overrides
        // the restored size.
        if (AppContext.startIconified) {
            frame.setSize(5, 5);
            frame.setState(Frame.ICONIFIED);
        }
        // In batch mode the frame is never shown, so the queued size and location tasks find it
        // not showing and return.
        if (!AppContext.isBatchMode()) {
            // for debug
            logger.debug("frame.setVisible");
            frame.setVisible(true);
            frame.doLayout();
        }

        PluginUIManager um = PluginUIManager.getInstance();
        // notify must be called while holding the manager's monitor; it wakes one thread waiting
        // on it, if there is one, once the window is fully built.
        synchronized (um) {
            um.notify();
        }
    }

    /**
     * 印刷と画像出力の項目に、jcontrol.tools の印刷(印刷ダイアログはシステムのもの)と
     * FileChooserAction(画像出力ダイアログ)をつなぐ。
     */
    private static void putToolActions(ActionMap source) {
        // ExportImage opens the image file chooser, and Print, PrintDiagrams and PrintMatrices go
        // through print with SingleDiagramPrint, MultiDiagramPrinter and MultiCrudPrinter
        // respectively.
        source.put("ExportImage", toolAction("ExportImage", () -> new FileChooserAction().choose()));
        source.put("Print", toolAction("Print", () -> print(new SingleDiagramPrint(true))));
        source.put("PrintDiagrams", toolAction("PrintDiagrams", () -> print(new MultiDiagramPrinter(true))));
        source.put("PrintMatrices", toolAction("PrintMatrices", () -> print(new MultiCrudPrinter(true))));
        // The preview builds its own printer and opens only when that printer reports it is
        // available; otherwise nothing happens.
        source.put("PrintPreview", toolAction("PrintPreview", () -> {
            SingleDiagramPrint printer = new SingleDiagramPrint(false);
            if (printer.isAvailable()) {
                new PrintPreviewAction(printer).execute();
            }
        }));
    }

    /** A window action (a NamedAction, as the save commands expect of every action) that runs the job. */
    private static Action toolAction(String name, Runnable job) {
        // Each call creates a new anonymous NamedAction whose actionPerformed runs the job on the
        // calling thread, which for menu clicks is the event dispatch thread.
        return new NamedAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                job.run();
            }
        };
    }

    /** 印刷対象の本を、システムの印刷ダイアログで選んだプリンタに印刷する。 */
    private static void print(BasePrint printer) {
        // Returns quietly when the printer reports that it is unavailable.
        if (!printer.isAvailable()) {
            return;
        }
        Book book = printer.createBook(false);
        PrinterJob job = printer.getPrinterJob();
        job.setPageable(book);
        // An empty book skips the dialog entirely, and cancelling the dialog (printDialog returns
        // false) also prints nothing; a PrinterException is shown to the user rather than thrown.
        if (book.getNumberOfPages() > 0 && job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                MessageDialogs.showException(e);
            }
        }
    }

    /**
     * メインメニューにエディションのリスナ、ルック＆フィールのメニューにそのリスナ、外部ツールの
     * メニューに設定された外部ツールの項目を付ける。
     */
    private static void addMenuListeners(JMenuBar bar) {
        MainMenuListener mainMenuListener = new MainMenuListener();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            bar.getMenu(i).addMenuListener(mainMenuListener);
        }
        // The look-and-feel and external-tool menus are found by name anywhere in the bar; when a
        // lookup does not yield a JMenu, that step is skipped.
        JMenuItem lookAndFeel = MenuFactory.findMenuItem(bar.getSubElements(),
                "managementview.menu.window.look_and_feel");
        if (lookAndFeel instanceof JMenu) {
            ((JMenu) lookAndFeel).addMenuListener(new LookAndFeelMenuListener());
        }
        JMenuItem tools = MenuFactory.findMenuItem(bar.getSubElements(),
                "managementview.menu.tool.external_tool");
        if (tools instanceof JMenu) {
            addExternalTools((JMenu) tools);
        }
    }

    /**
     * 利用者の設定(view_list.properties)に &lt;key&gt;.program のある外部ツールごとに、
     * ExecuteExternalTool%&lt;key&gt; を実行する項目を加える。
     */
    private static void addExternalTools(JMenu menu) {
        String dir = AppContext2.getUserConfigDir();
        Properties settings = new Properties();
        // If there is no user configuration directory, or the settings file cannot be opened or
        // read, the menu is left unchanged.
        if (dir == null) {
            return;
        }
        try (InputStream in = new FileInputStream(new File(dir, "view_list.properties"))) {
            settings.load(in);
        } catch (IOException e) {
            return;
        }
        // Keys are sorted through a TreeSet, so the tools appear in alphabetical key order, and
        // keys not ending in .program are ignored. For example, the key grep.program gives an item
        // labelled grep whose name and NamedAction are ExecuteExternalTool%grep.
        for (String key : new TreeSet<String>(settings.stringPropertyNames())) {
            if (key.endsWith(".program")) {
                String tool = key.substring(0, key.length() - ".program".length());
                String command = "ExecuteExternalTool%" + tool;
                JMenuItem item = new JMenuItem(new NamedAction(command));
                item.setName(command);
                item.setText(tool);
                menu.add(item);
            }
        }
    }

    /**
     * Four checks must all pass: the JFXPanel class loads, the OS is not Linux, the view list flag
     * diagram.editor.initial_operation is true, and the edition code is J, U or P. The first check
     * that fails logs a warning and returns false.
     */
    private boolean isJavaFxAvailable() {
        try {
            Class<?> jfxpanel =
                Class.forName("javafx.embed.swing.JFXPanel");
            logger.trace(Boolean.toString(jfxpanel != null));
            if (jfxpanel == null) {
                return false;
            }
        } catch (NoClassDefFoundError error){
            logger.warn("JavaFX Runtime is not found. A");
            return false;
        } catch (ClassNotFoundException e1) {
            // JavaFX=false case
            logger.warn("JavaFX Runtime is not found. B");
            return false;
        }
        if (OsUtilities.isLinux()) {
            logger.warn("Linux does not support JavaFX.");
            return false;
        }
        if (!AppContext.ViewList.getBoolean("diagram.editor.initial_operation")) {
            logger.warn("diagram.editor.initial_operation : false");
            return false;
        }
        String productCode = AppContext2.getEditionCode();
        if(!productCode.equals("J")
                && !productCode.equals("U")
                && !productCode.equals("P") ) {
            logger.warn("Only Astah Professional, UML or Community are effective.");
            return false;
        }
        return true;
    }

    /**
     * エディターペインを生成する
     */
    protected EditorPane createEditorPane() {
        return new EditorPane();
    }

    /**
     * メニューバーに JMenu 以外が追加されていないか調べる。
     * 
     * @param menu メニュー
     */
    private void checkMenu(JMenu menu) {
        // JMenuBar.getMenu returns null for a component that is not a JMenu, so a null here means
        // a plain item was put on the bar.
        if (menu == null) {
            throw new IllegalStateException("Menubar needs to add only"
                + " JMenu instances.(Maybe you added MenuItem directly.)");
        }
    }

    /**
     * 右コンポーネントの作成
     *  
     * @return 右コンポーネント
     */
    protected JComponent createRightComponent() {
        // topPanel and desktopPane must already exist; initialize creates both before it calls
        // this method.
        JPanel rp = new JPanel(new BorderLayout());
        rp.add(topPanel, BorderLayout.NORTH);
        rp.add(desktopPane, BorderLayout.CENTER);
        
        rightSplitPane = new JSplitPane();
        rightSplitPane.setName("right");
        rightSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        rightSplitPane.setDividerSize(10);
        // A resize weight of 1.0 gives all extra height to the top part (the tabs and the
        // desktop); with the divider at 1f and no bottom component, the lower area starts
        // collapsed.
        rightSplitPane.setResizeWeight(1.0);
        rightSplitPane.setTopComponent(rp);
        rightSplitPane.setOneTouchExpandable(true);
        rightSplitPane.setDividerLocation(1f);
        rightSplitPane.setBottomComponent(null);

        return rightSplitPane;
    }
    
    /** 上位パネルを生成します。 */
    private void createTopPanel() {
        
        topPanel = new JPanel(new BorderLayout());
        // Needs editorTabs from initEditorTabs, which initialize calls first.
        topPanel.add(editorTabs, BorderLayout.CENTER);
    }
    
    /** 右サイドパネルを生成します。 */
    private void createSidePanel() {
        sidePanel = new JPanel(new BorderLayout());
        // The empty border has insets of 5 top, 2 left, 5 bottom and 1 right; sidePanel is not
        // added to the frame here and is reached through getDiagramModelView.
        sidePanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 1));
        
        sidePanel.add(new SidePane(), BorderLayout.CENTER);
    }
    
    /**
     * エディタータブの初期化処理を行う
     */
    private void initEditorTabs(MenuCombiner carcomb) {
        
        editorTabs = new EditorTabbedPane();
        editorTabs.setPreferredSize(new Dimension(100, 30));
        // The scroll tab layout keeps all tabs in one row with scroll arrows instead of wrapping
        // them onto several rows.
        editorTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        
        // タブ変更リスナーの作成
        tabChangeListener = new EditorTabChangeListener(this);
        editorTabs.addChangeListener(tabChangeListener);
        
        // タブ用のポップアップメニュー
        JPopupMenu menu = carcomb.createPopupMenu(
        "managementview.editor_tab.popup");
        // The popup's extra action toggles the project view, and the TabPopupListener receives the
        // tabs, the popup and this action together; subclasses may override createTabPopupListener
        // to supply a different listener.
        NamedAction na = new NamedAction(
                "ShowHideProjectView%projectView");
        
        TabPopupListener tabbedPaneListener =
            createTabPopupListener(menu, na);
        this.editorTabs.addMouseListener(tabbedPaneListener);
    }
    
    /**
     * タブのポップアップリスナを生成する。
     * @param menu
     * @param namedAction
     * @return TabPopupListener
     */
    protected TabPopupListener createTabPopupListener(JPopupMenu menu,
            NamedAction namedAction) {
        return new TabPopupListener(
                this.editorTabs, menu, namedAction);
    }

    /**
     * ツールバー位置を取得する。
     * 
     * @return ツールバー位置
     */
    private String getToolbarPosition() {
        // Falls back to north only when the view list is absent; otherwise the stored string is
        // returned unchecked and used directly as a BorderLayout constraint.
        if (AppContext.ViewList != null) {
            return AppContext.ViewList.getString(
                "view.toolbar.selected");
        } else {
            return BorderLayout.NORTH;
        }
    }
    
    /**
     * フレームサイズを復元する。
     *
     */
    private void restoreFrameSize() {
        // Without a frame, as in headless mode, there is nothing to size.
        if (frame == null) {
            return;
        }

        //復元するサイズを設定ファイルより取得
        int preWidth = AppContext.ViewList.getInt(
                "ui.window.size.width");
        int preHeight = AppContext.ViewList.getInt(
                "ui.window.size.height");

        // メインフレーム最小サイズ設定
        if (preWidth < 10
                || preHeight < 10) {
            // A stored width or height below 10 replaces both with the defaults; for example, 5 by
            // 700 becomes the default width and the default height.
            preWidth = AppContext.ViewList.getDefaultInt(
                    "ui.window.size.width");
            preHeight = AppContext.ViewList.getDefaultInt(
                    "ui.window.size.height");
        }
        
        // for debug
        logger.debug("frame.setSize: {}, {}", preWidth, preHeight);
        
        Runnable runByViewManager = createFrameSizeTask();

        // The versions are compared as strings. From 1.8.0 on, the frame first gets 10 pixels less
        // in each direction (1200 by 800 starts as 1190 by 790), a startup task sets the full size
        // once the frame is showing, and the location task is queued as a late task. Earlier
        // versions set the full size at once and queue the location task as a normal task.
        if (SystemInfo.getJavaVersion().compareTo("1.8.0") >= 0) {
            final int lambdaWidth = preWidth;
            final int lambdaHeight = preHeight;
            frame.setSize(lambdaWidth - 10, lambdaHeight - 10);
            StartupTasks.addTask(
                    new Runnable() {

                        public void run() {
                            // Skipped when the frame has not been shown or is no longer showing,
                            // as in batch mode.
                            if (frame == null || !frame.isShowing()) {
                                return;
                            }
                            frame.setSize(lambdaWidth, lambdaHeight);
                        }
                    });
            StartupTasks.addLateTask(runByViewManager);
        } else {
            frame.setSize(preWidth, preHeight);
            StartupTasks.addTask(runByViewManager);
        }
    }

    /**
     * フレーム座標を復元するタスクを生成する。
     * @return Runnable
     */
    private Runnable createFrameSizeTask() {
        // Despite the method's name, the task restores the location, and only while the frame is
        // showing.
        return new Runnable() {

            public void run() {
                if (frame == null || !frame.isShowing()) {
                    return;
                }
                restoreFrameLocation();
            }
        };
    }
    
    /**
     * フレーム座標を復元する。
     *
     */
    private void restoreFrameLocation() {
        //復元する座標を設定ファイルより取得
        int x = AppContext.ViewList.getInt(
                "ui.window.location.x");
        int y = AppContext.ViewList.getInt(
                "ui.window.location.y");
        
        final GraphicsEnvironment env =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        Point maxLocation = env.getMaximumWindowBounds().getLocation();
        final double maxX = maxLocation.getX();
        final double maxY = maxLocation.getY();
        // The origin of the maximum window bounds is the lower limit. If both saved coordinates
        // are below it, the frame is centred; if only one is, that coordinate alone is set to the
        // origin, rounded. For example, with origin (0,0) a saved (-8, 300) gives (0, 300), and a
        // saved (-8, -8) centres the frame.
        if (x < maxX && y < maxY) {
            logger.info("maybe initial value of system property.");
            frame.setLocationRelativeTo(null);
            return;
        }
        if (x < maxX) {
            logger.info("invalid value. x is negative.");
            x = (int) (maxX + 0.5);
        }
        if (y < maxY) {
            logger.info("invalid value. y is negative.");
            y = (int) (maxY + 0.5);
        }
        // for debug
        logger.debug("frame.setLocation: {}, {}", x, y);
        
        frame.setLocation(x, y);
    }
    
    /**
     * ビューのロケーションを返す。
     *
     * @return Point ビューのロケーション
     */
    @Override
    public Point getViewLocation() {
        // Callers get null instead of a location whenever the frame is absent or not visible.
        if (frame == null || frame == null
                || !frame.isVisible()) {
            return null;
        } else {
            return frame.getLocationOnScreen();
        }
    }

    /**
     * ビューのサイズを取得する。
     *
     * @return Dimension ビューのサイズ
     */
    @Override
    public Dimension getViewSize() {
        if (frame == null || frame == null
                || !frame.isVisible()) {
            return null;
        } else {
            return frame.getSize();
        }
    }

    /**
     * プロパティが変更されたときに呼び出される。<br>
     * ProjectViewのpropertyChangeを呼び出す。
     * 
     * @param evt プロパティ変更イベント
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        ProjectView projectView = viewContext;
        projectView.propertyChange(evt);
    }
    
    /**
     * アイテムを追加する。
     * 
     * @param item 追加するアイテム
     */
    @Override
    public void addItem(ViewItem item) {
        // Every tab component is an ItemTabPanel that wraps the item; getTabIndex, getItemAt and
        // getElements rely on this by casting each tab component back.
        ItemTabPanel di = new ItemTabPanel(
                item);
        di.setSize(100, 0);
        
        String title = item.getTitle();
        ButtonIcon buttonIcon = item.getIconHolder();
        ImageIcon icon = buttonIcon.getImageIcon();
        // A tab gets the item's icon only when its icon holder yields a non-null ImageIcon.
        if (icon != null) {
            editorTabs.addTab(title, icon, di);
        } else {
            editorTabs.addTab(title, di);
        }
    }
    
    /**
     * アイテムを削除する。
     * 
     * @param item 削除するアイテム
     */
    @Override
    public void removeItem(ViewItem item) {
        int index = getTabIndex(item);
        // Items with no tab are ignored; updateUI afterwards refreshes the look of the tab pane.
        if (index >= 0) {
            editorTabs.removeTabAt(index);
            editorTabs.updateUI();
        }
    }
    
    /**
     * 指定アイテムのタブインデックスを返す。
     *
     * @param item 指定アイテム値
     * @return int タブインデックス
     */
    protected int getTabIndex(ViewItem item) {
        int tabCount = editorTabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ItemTabPanel di = (ItemTabPanel) editorTabs.getComponentAt(
                    i);
            // Items are matched by identity, not by equals; the first matching tab wins, and -1
            // means no tab holds the item.
            if (di.getItem() == item) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * 指定インデックスのアイテムを返す。
     * 
     * @param index 指定インデックス
     * @return ViewItem 指定インデックスのアイテム
     */
    @Override
    public ViewItem getItemAt(int index) {
        // The index must be within the tab count, or JTabbedPane throws an
        // IndexOutOfBoundsException.
        return ((ItemTabPanel) editorTabs
                .getComponentAt(index)).getItem();
    }
    
    /**
     * 指定アイテムのタブを選択する。
     * 
     * @param item 選択対象アイテム
     * @param visible 選択中のタブ変更リスナーの状態
     */
    @Override
    public void setItemVisible(ViewItem item, boolean visible) {
        int index = getTabIndex(item);
        if (index >= 0) {
            // The change listener's active flag takes the value of visible only for this selection
            // and is set back to true afterwards, so with visible false the tab switch happens
            // while the flag is off.
            tabChangeListener.setActive(visible);
            editorTabs.setSelectedIndex(index);
            tabChangeListener.setActive(true);
        }
    }
    
    /**
     * 指定アイテムのタブのタイトルを更新する。
     * 
     * @param item 対象アイテム
     */
    @Override
    public void selectItem(ViewItem item) {
        int index = getTabIndex(item);
        if (index >= 0) {
            // Despite the method's name, this only refreshes the tab title and tooltip from
            // item.getTitle and redraws the tab; the selected tab does not change.
            editorTabs.setTitleAt(index, item.getTitle());
            editorTabs.setToolTipTextAt(index, item.getTitle());
            ((EditorTabbedPane) editorTabs)
                    .refreshTab(index);
        }
    }

    /**
     * フレームのコンポーネントツリーの UI を更新します
     * 
     * {@inheritDoc}
     */
    @Override
    public void clearSelection() {
        Component frameComponent = ((ComponentHolderWithFrame) getFrameAdapter()).getComponent();
        // Re-applies the current look-and-feel UI delegates to every component under the frame.
        SwingUtilities.updateComponentTreeUI(frameComponent);
    }
    
    /**
     * メニューバーの選択を解除する。
     * 
     */
    @Override
    public void reset() {
        // For a JMenuBar, getComponent returns the bar itself, and the bar's accessible context
        // implements AccessibleSelection; clearing it leaves no top-level menu selected.
        Component menuItemGroup = menuBar.getComponent();
        AccessibleContext ac = menuItemGroup.getAccessibleContext();
        AccessibleSelection selection = (AccessibleSelection)ac;
        selection.clearAccessibleSelection();
    }

    /**
     * 選択モデルを返す。
     * 
     * @return DesktopModel 選択モデル
     */
    @Override
    public DesktopModel getSelectionModel() {
        // Each model getter wraps the live component in a new model object on every call, and no
        // model is cached.
        return new SwingDesktopModel(desktopPane);
    }

    /**
     * アクションモデルを返す。
     * 
     * @return TabModel アクションモデル
     */
    @Override
    public TabModel getActionModel() {
        return new SwingTabModel(editorTabs);
    }
    
    /**
     * 編集モデルを返す。
     * 
     * @return SplitModel 編集モデル
     */
    @Override
    public SplitModel getEditModel() {
        return new SwingSplitModel(baseSplitPane);
    }
    
    @Override
    public SplitModel getSnapshotModel() {
        // The snapshot model controls the right split, whose bottom side starts empty.
        return new SwingSplitModel(rightSplitPane);
    }

    /**
     * メニューモデルを返す。
     * 
     * @return MenuModel メニューモデル
     */
    @Override
    public MenuModel getMenuModel() {
        return new SwingMenuModel(menuBar);
    }
    

    /**
     * フレームを表示する。
     * 
     * @param visible true:表示する/false:表示しない
     */
    @Override
    public void setEditable(boolean visible) {
        if (frame != null) {
            // Despite the method's name, this shows or hides the main frame, and it does nothing
            // when there is no frame.
            frame.setVisible(visible);
        }
    }

    /**
     * ウィンドウを削除する。
     *
     */
    @Override
    public void flush() {
        if (frame != null) {
            // Disposes the frame's native window resources when a frame exists.
            frame.dispose();
        }
    }

    /**
     * フレームアダプタを返す。
     * 
     * @return FrameAdapter フレームアダプタ
     */
    public FrameAdapter getFrameAdapter() {
        // A new holder wraps the frame on every call.
        return new ComponentHolder(
                frame);
    }
   
    /**
     * フレームが最大化されているかを判定する
     * 
     * @return 最大化判定結果 true:最大化 / false:最大化ではない
     */
    @Override
    public boolean isModified() {
        GraphicsEnvironment env = GraphicsEnvironment
                .getLocalGraphicsEnvironment();

        Rectangle rect = env.getMaximumWindowBounds();
        
        Dimension dim = getViewSize();
        
        // 2ピクセルの許容範囲を持つ
        int theshold = 2;

        // Despite the method's name, this reports whether the frame is maximized: the extended
        // state must be MAXIMIZED_BOTH, and each dimension must be within 2 pixels of the maximum
        // window bounds. For example, with bounds of 1920 by 1040, a frame of 1921 by 1040 gives
        // true, and a frame 1917 wide gives false.
        return (frame.getExtendedState() == Frame.MAXIMIZED_BOTH)
                && Math.abs(rect.getWidth() - dim.getWidth()) < theshold
                && Math.abs(rect.getHeight() - dim.getHeight()) < theshold;
    }

    /**
     * MainFrame を最大化するかどうかを設定する
     * 
     * @param isReadOnly 最大化/最大化ではない指定
     */
    @Override
    public void setReadOnly(boolean isReadOnly) {
        // true maximizes the frame in both directions, and false returns it to its normal state,
        // whatever the parameter's name suggests.
        if (isReadOnly) {
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
        } else {
            frame.setExtendedState(Frame.NORMAL);
        }
    }
    
    /**
     * 図モデルを返す。
     * 
     * @return PanelModel 図モデル
     */
    @Override
    public PanelModel getDiagramModel() {
        // topPanel holds the editor tabs, and the returned model wraps it.
        return new PanelHolder(topPanel);
    }
    
    /**
     * 図モデルを返す。
     * 
     * @return PanelModel 図モデル
     */
    @Override
    public PanelModel getDiagramModelView() {
        // The side panel built in createSidePanel is reachable only through this model.
        return new PanelHolder(sidePanel);
    }

    /**
     * エディタータブに表示されているViewItemのリストを返す。
     */
    @Override
    public List getElements() {
        // The items come back in tab order, and every tab component is expected to be an
        // ItemTabPanel.
        List views = new ArrayList(0);
        int tabCount = editorTabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ItemTabPanel di =
                (ItemTabPanel) editorTabs.getComponentAt(i);
            views.add(di.getItem());
        }
        return views;
    }

    @Override
    public void close() {
        // close hides and detach shows the JavaFX start panel; both do nothing when JavaFX was not
        // available at startup.
        if (javaFxPanel != null) {
            javaFxPanel.hide();
        }
    }
    
    @Override
    public void detach() {
        if (javaFxPanel != null) {
            javaFxPanel.show();
        }
    }
}
