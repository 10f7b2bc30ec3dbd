/*
 * Controller for the start screen. It shows a page in a WebView and falls back to a bundled,
 * localized HTML page when the remote page cannot be reached. It also offers back and forward
 * arrows over the page history and lists recent projects as clickable labels. Clicks, drops and
 * page scripts all reach the host through one DesktopActionHandler bridge, which only logs until
 * setBridge replaces it. FXMLLoader injects the @FXML fields and then calls initialize, and
 * loadURL and updateRecentProjects need the engine and panes that initialize sets up. The listener
 * classes in this package read and write the package-private fields directly.
 */
package JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.SystemEnvironment;
import JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx.control.CommandExecuteImageView;
import JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx.control.CommandExecuteLabel;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TooltipBuilder;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandNamed;
import unnamed.DesktopActionHandler;
import unnamed.DragDropUtil;
import unnamed.LocaleSuffix;
import unnamed.StringPair;

public class InitialOperationController implements EventHandler<MouseEvent>, Initializable {
    static final Logger logger =  LoggerFactory.getLogger(InitialOperationController.class);

    @FXML private WebView infoView;
    @FXML ImageView back, backDisable;
    @FXML ImageView next, nextDisable;
    WebHistory webHistory;
    /**
     * True once the local fallback page has been requested; LoadStateListener shares it, so the
     * fallback is loaded at most once, whichever path fails first.
     */
    boolean loadLocalFile;
    /**
     * Last http or https address announced by the load worker, recorded by MessageChangeListener
     * and cleared when the local page is chosen.
     */
    String lastUrl = "";
    /**
     * homeUrl and localUrl are the two origins whose pages get the bridge as window.app in
     * LoadStateListener.
     */
    String homeUrl = "";
    String localUrl = "";

    @FXML private CommandExecuteImageView newProjectImage;
    @FXML private CommandExecuteImageView openProjectImage;
    @FXML private GridPane recentProjectList;
    @FXML Pane webToolbar;


    WebEngine engine;

    /**
     * Handlers, listeners and the page script read this field when they fire, so a bridge set
     * through setBridge applies to every later event.
     */
    DesktopActionHandler bridge = new DesktopActionHandler() {
        public void openBrowser(String uri) {
            logger.trace("********** DUMMY METHOD call openBrowser::URL:{} **********", uri);
        }
        public void commandExecute(String name) {
            logger.trace(String.format("********** DUMMY METHOD call commandExecute::commandName:%s **********"
                , name));
        }
        public void openDnDFile(List<File> files) {
            String fileNames = "";
            for (File file : files) {
                fileNames += file.getName() +", ";
            }
            logger.trace(String.format("********** DUMMY METHOD call openDnDFile::files:%s **********", fileNames));
        }
    };
    private static final double PREF_WIDTH = 350;
    private static final double PREF_HEIGHT = 40;

    /**
     * FXMLLoader runs this after field injection. The toolbar is collapsed to zero height and
     * hidden until LoadStateListener finds history to move through.
     */
    public void initialize(URL url, ResourceBundle rb) {
        logger.trace("initialize");
        infoView.setContextMenuEnabled(false);
        infoView.setOnDragDetected(new DragDetectedHandler(this));
        infoView.setOnDragOver(new DragOverHandler(this));
        infoView.setOnDragDropped(new DragDroppedHandler(this));

        webToolbar.setMinHeight(0);
        webToolbar.setMaxHeight(0);
        webToolbar.setVisible(false);

        engine = infoView.getEngine();
        webHistory = engine.getHistory();
        engine.getLoadWorker().messageProperty().addListener(new MessageChangeListener(this));
        engine.getLoadWorker().stateProperty().addListener(new LoadStateListener(this));
    }

    /**
     * The home URL is recorded before loading so LoadStateListener can match its origin. A
     * reachable URL is loaded directly; otherwise the bundled page is loaded, but only the first
     * time, so repeated offline calls do not reload it.
     */
    public void loadURL(String url) {
        homeUrl = url;
        if (checkConnection(url)) {
            engine.load(url);
        } else {
            if (!loadLocalFile) {
                localUrl = loadLocalFile().toString();
                engine.load(localUrl);
                loadLocalFile = true;
            }
        }
    }

    /**
     * Puts the language and country suffixes from LocaleSuffix, joined, into the %s of
     * index%s.html and resolves that name with this class's loader. Clearing lastUrl keeps a
     * following cancelled load from opening the old remote address in the browser.
     */
    protected URL loadLocalFile() {
        LocaleSuffix localeSuffix = new LocaleSuffix();
        String langSuffix = localeSuffix.appendSuffix("_");
        String countrySuffix = localeSuffix.appendCountrySuffix("_");

        final String filename = "JP/co/obnevio/caddies/jomt/jview/initialOperation/javafx/index%s.html";
        String baseName = String.format(filename, String.format("%s%s", langSuffix, countrySuffix));
        lastUrl = "";
        logger.trace(baseName);

        ClassLoader classloader = this.getClass().getClassLoader();
        URL url = classloader.getResource(baseName);
        return url;
    }

    @FXML
    public void handleBack(MouseEvent e) {
        // Steps back only when an earlier entry exists; index 0 is the first page.
        if (0 < webHistory.getCurrentIndex()) {
            webHistory.go(-1);
        }
    }

    @FXML
    public void handleNext(MouseEvent e) {
        // Example: with 3 entries at index 2, 2 + 1 < 3 is false, so nothing happens on the last
        // page.
        if (webHistory.getCurrentIndex() + 1 < webHistory.getEntries().size()) {
            webHistory.go(1);
        }
    }

    @FXML
    public void handleEntered(MouseEvent e) {
        // The cast requires that these handlers are attached only to ImageView nodes.
        ImageView imageview = (ImageView) e.getSource();
        imageview.setCursor(Cursor.HAND);
    }

    @FXML
    public void handleExited(MouseEvent e) {
        ImageView imageview = (ImageView) e.getSource();
        imageview.setCursor(Cursor.DEFAULT);
    }

    @FXML
    public void handleClickCommandExecute(MouseEvent e) {
        // Sources that are not CommandNamed are ignored; only the command name, not the node,
        // reaches the host.
        if (e.getSource() instanceof CommandNamed){
            CommandNamed commandNamed = (CommandNamed) e.getSource();
            bridge.commandExecute(commandNamed.getCommandName());
        }
    }

    /**
     * ロケールによって画像を変更
     */
    public void updateProjectImages() {
        // Image locations come from the same bundle the application uses for the layout, so the
        // locale chooses the images.
        ResourceBundle bundle = ResourceBundle.getBundle("JP/co/obnevio/caddies/jomt/jview/initialOperation/javafx/fx_init_operation");
        newProjectImage.setImage(new Image(bundle.getString("new_project_image")));
        openProjectImage.setImage(new Image(bundle.getString("open_project_image")));
    }

    /**
     * Replaces the recent-project rows. Each element must be a StringPair whose first value is the
     * label text and whose second value is the file path. Old rows are removed first, so repeated
     * calls do not stack rows.
     */
    public void updateRecentProjects(List list) {
        // 最近使用したプロジェクトをクリア
        deleteRows();
        // Custom Row
        for (int i = 0; i < list.size(); i++) {
            StringPair pair = (StringPair) list.get(i);
            Image img = new Image(this.getClass().getResourceAsStream("img/astah_icon_gray.png"));

            FlowPane paneList = new FlowPane();
            paneList.getChildren().add(new ImageView(img));

            CommandExecuteLabel projLabel = new CommandExecuteLabel(pair.first);
            projLabel.getStyleClass().add("recentProjectLabel");
            projLabel.getStyleClass().add("mouseHover");

            // Clicks go to this controller's handle, which sends the label's command name to the
            // bridge; deleteRows removes this registration again.
            projLabel.addEventHandler(MouseEvent.MOUSE_CLICKED, this);
            // %% yields a literal percent sign, so the path /p/x gives the command
            // OpenPrjSeq%/p/x.
            projLabel.setCommandName(String.format("OpenPrjSeq%%%s", pair.second));

          //ファイルパスをラベルのツールチップとして使用
            Font font = new Font(projLabel.getFont().getName(), 10);
            projLabel.setTooltip(
                TooltipBuilder.create()
                    .text(pair.second)
                    .font(font)
                    .build()
            );
            projLabel.setPrefWidth(PREF_WIDTH);
            projLabel.setPrefHeight(PREF_HEIGHT);
            paneList.getChildren().add(projLabel);
            // Column 0 and row i keep the rows in list order.
            recentProjectList.add(paneList, 0, i);
        }

    }

    /**
     * Finds each FlowPane row in the grid and detaches this controller's click handler from its
     * labels, so removed labels no longer call back. Only panes that carry a grid row index are
     * removed; GridPane.add stores that index in the node's properties under gridpane-row.
     * Collecting the panes first and removing them afterwards avoids changing the child list while
     * iterating over it.
     */
    private void deleteRows() {
        //現在のGridPane配下のChildrenを取得
        ObservableList children = this.recentProjectList.getChildren();

        // カスタマイズされた履歴項目を配置したnodeに関する参照
        List<Node> childNodes = new ArrayList<Node>();

        for (Object child : children) {
            Node childNode = (Node) child;
            if (childNode instanceof FlowPane) {
                FlowPane paneNode = (FlowPane) childNode;

                for (Object attachedNode : paneNode.getChildren()) {
                    Node subChildnode = (Node) attachedNode;
                    if (subChildnode instanceof Label) {
                        Label labelNode = (Label) subChildnode;
                        labelNode.removeEventHandler(MouseEvent.MOUSE_CLICKED, this);
                    }
                }

                Object rowIndex = paneNode.getProperties().get("gridpane-row");
                if (null != rowIndex) {
                    childNodes.add(childNode);
                }
            }
        }
        //子要素を削除
        this.recentProjectList.getChildren().removeAll(childNodes);
    }

    @Override
    public void handle(MouseEvent e) {
        if (e.getSource() instanceof CommandNamed){
            CommandNamed commandNamed = (CommandNamed) e.getSource();
            bridge.commandExecute(commandNamed.getCommandName());
        }
    }

    @FXML
    public void handleDragOver(final DragEvent e) {
       // Same delegation as DragOverHandler and DragDroppedHandler, for nodes wired through @FXML.
       DragDropUtil.handleDragOver(e);
    }

    @FXML
    public void handleDragDropped(final DragEvent e) {
        DragDropUtil.handleDragDropped(e, bridge);
    }

    /**
    * メイン画面への通信用Bridge
    */
    public void setBridge(DesktopActionHandler bridge) {
        this.bridge = bridge;
    }

    /**
     * Stand-alone entry point. The context and properties must be set up before launch, because
     * launch blocks until the application exits, and JavaFX constructs InitialOperationApplication
     * and calls its start.
     */
    public static void main(String args[]) {
        AppContext.ViewList = new SystemEnvironment();
        AppContext2.loadProperties();
        Application.launch(InitialOperationApplication.class, new String[0]);
    }

    /**
     * Sends a HEAD request and treats only HTTP 200 as reachable. Any exception, including a
     * malformed URL or a non-HTTP scheme that fails the cast, yields false. The connection is
     * disconnected in every case.
     */
    private boolean checkConnection(String targetUrl) {
        boolean result = false;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(targetUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            result = code == HttpURLConnection.HTTP_OK;
            logger.debug("Http connection response code: {}", code);
        } catch (Exception e) {
            logger.debug("Http connection can not be connected.");
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return result;
    }
}
