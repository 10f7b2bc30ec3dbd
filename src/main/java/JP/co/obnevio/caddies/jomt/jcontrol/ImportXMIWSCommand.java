/*
 * Imports packages from the server's public directory into the current project, driven by execute.
 * It first reads the package names and IDs from the server session and the packages selected in
 * the project tree. It then lets the user choose packages in a checkout dialog, which is skipped
 * in batch mode and filled in automatically in auto mode. Next it maps the chosen names to IDs and
 * rewrites the model-name prefix so it can compare them with local packages, keeping those that
 * are missing, unsolved, older than the server or, when merging, not selected. checkoutAndImport
 * then checks them out, turns the returned streams into one XMI file and merges or loads it, and
 * the lock state is refreshed at the end. packageNames and packageIds are fields shared by these
 * steps and must stay index-aligned, because several methods look up a name's position and read
 * the ID at the same index.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.DocumentMessageHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.BaseView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.jomt.jview.CheckoutDialog;
import JP.co.obnevio.caddies.jomt.server.ServerConnection;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import unnamed.FontColorChooser;
import unnamed.ComponentHolderWithFrame;
import unnamed.ServerFaultException;
import unnamed.CheckoutResult;
import unnamed.DatabaseFaultException;
import unnamed.NoPackageException;
import unnamed.ComponentHolder;
import unnamed.NoVersionException;
import unnamed.SessionException;
import unnamed.XmiOptions;
import unnamed.XmiOptionsFactory;
import unnamed.XmiPreReader;
import unnamed.WriterException;
import unnamed.LoggerAdapter;

/**
 * XMIインポートクラス（公開ディレクトリ）。
 * 
 */
@Deprecated
public class ImportXMIWSCommand extends ImportXMIByUUIDCommand {

    /** パッケージ名。 */
    private String[] packageNames = null;
    /** パッケージID。 */
    private String[] packageIds = null;

    /** パッケージバージョン。 */
    private int[] packageVersions;

    /** パッケージリビジョン。 */
    private int[] packageRevisions;

    /** インポート時にチェックアウトする場合、True。 */
    private boolean doCheckout = false;
    /**
     * When true, the checkout dialog selects and approves every package in code before it is
     * shown.
     */
    private boolean autoCheckout = false;
    /** プロジェクトツリー上で選択されたパッケージ。 */
    private List selectedPackages = new ArrayList();

    /**
     * Shared by the info messages in checkoutAndImport and by the perfTimer adapter.
     */
    private static final Logger logger = LoggerFactory.getLogger(ImportXMIWSCommand.class);

    /** パフォーマンス計測用 */
    private static final LoggerAdapter perfTimer = new LoggerAdapter(logger);

    /**
     * コマンドを開始します。
     * 
     */
    @Override
	public void start() {
        // These marks surround the inherited start, so the whole client-side checkout run can be
        // timed between them.
        perfLog.mark("CO-client-before");

        super.start();

        perfLog.mark("CO-client-after");
    }

    /**
     * サーバからXMIファイルパッケージ情報を読み込む。
     * 
     * @return 読み込みに成功すれば true を返す。
     */
    private boolean loadServerInfo() {
        // Package names are fetched only when none are set yet, but IDs are fetched on every call;
        // both come from the same session and later code assumes position i of one matches
        // position i of the other.
        try {
            // 公開されている全パッケージを読み込む。
            if (packageNames == null) {
                packageNames = AppContext.ServerAccess.serverSession.getPackageNames();
            }
            packageIds = AppContext.ServerAccess.serverSession.getPackageIds();
            return true;
        } catch (DatabaseFaultException t) {
            // Busy state is lowered while the modal dialog shows and raised again afterwards;
            // every error branch does this and returns false, so execute stops.
            setBusy(false);
            MessageDialogs.showErrorDialog("app", "db_error.message");
            setBusy(true);

            return false;

        } catch (ServerFaultException d) {
            setBusy(false);
            // Fault reasons are read as a prefix, a space, then a code, and only the text after
            // the first space is compared, e.g. "X OUT_OF_MEMORY" gives OUT_OF_MEMORY; a reason
            // with no space gets the generic reboot warning.
            String msg = d.getFaultReason();
            if (msg.indexOf(" ") != -1) {
                msg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (msg.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarningDialog("app", "server_need_reboot_out_of_memory_error.message");
                } else if (msg.equals("NO_LICENCE")) {
                    MessageDialogs.showWarningDialog("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarningDialog("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarningDialog("app", "need_reboot.message");
            }
            setBusy(true);

            return false;

        } catch (RemoteException e) {
            setBusy(false);
            String msg = e.getMessage();
            if (msg.indexOf(" ") != -1) {
                msg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                // NO_SESSION clears the local session id, user id, login display, connection and
                // connected flag, leaving the client logged out.
                if (msg.equals("NO_SESSION")) {
                    MessageDialogs.showErrorDialog("app", "cannot_connect.message");
                    AppContext.ServerAccess.serverSession.setSessionId((String) null);
                    AppContext.ServerAccess.serverSession.setUserId((String) null);
                    AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                    AppContext.ServerAccess.setConnection((ServerConnection) null);
                    AppContext.ServerAccess.connected = false;
                } else {
                    MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
            }
            setBusy(true);

            return false;
        }
    }

    /*
     * プロジェクトツリー上で選択されたパッケージに対応する
     * サーバ上のパッケージ名を集める。
     * 
     * @param packageName
     */
    private void collectSelectedPackages(String packageName) {
        // Fills selectedPackages with server package names that match the nodes selected in the
        // current project tree view. It sets the list to null when there is no BaseView, no
        // selection, or a selected package with no server match. A selected node that is not a
        // DefaultMutableTreeNode stops the scan and keeps the names found so far.
        ProjectViewContext context = AppContext.viewManager.getProjectViewContext();
        BaseView currentUIView = null;
        JTree projectTreeBase = null;
        if (context != null) {
            if (context.getCurrentUIView() instanceof BaseView) {
                currentUIView = (BaseView) context.getCurrentUIView();
            }
        }
        if (currentUIView != null) {
            ComponentHolderWithFrame tree = currentUIView.getComponent();
            projectTreeBase = (JTree) tree.getComponent();
            TreePath[] selectedTreePaths = projectTreeBase.getSelectionPaths();
            if (selectedTreePaths == null) {
                selectedPackages = null;
                return;
            }
            for (int i = 0; i < selectedTreePaths.length; i++) {
                Object selectedObj = selectedTreePaths[i].getLastPathComponent();
                if (!(selectedObj instanceof DefaultMutableTreeNode)) {
                    return; // プロジェクト選択時は処理しない。
                }
                Object obj = ((DefaultMutableTreeNode) selectedObj).getUserObject();
                UElement element = null;
                if (obj instanceof ModelRef) {
                    element = ((ModelRef) obj).getElement();
                } else {
                    // Nodes whose user object is not a ModelRef are skipped.
                    continue;
                }

                // The project name is the last path segment with its extension cut off, e.g.
                // /work/Sample plus the project extension gives Sample; the extension is searched
                // for in the lower-cased name.
                String path = AppContext.projectAccess.getCurrentProject().doc.getFilePath();
                String projectName = path.substring(path.lastIndexOf(File.separator) + 1, path.length());
                projectName = projectName.substring(0, projectName.toLowerCase().lastIndexOf(Project.FILE_EXTENTION));

                // A model node whose text contains the project name maps to the project-level name
                // passed in from execute; package nodes are matched by full name or ID through
                // findMatchingPackage.
                if (element instanceof UModel && element.toString().indexOf(projectName) != -1) {
                    selectedPackages.add(packageName);
                } else if (element instanceof UPackage) {
                    UPackage sp = (UPackage) element;
                    String pname = findMatchingPackage(projectName, sp.getFullNameForToken(), sp.getId());
                    if (pname != null) {
                        selectedPackages.add(pname);
                    } else {
                        // One unmatched package discards the whole preselection instead of keeping
                        // a partial list.
                        selectedPackages = null;
                        break;
                    }
                }
            }
        } else {
            selectedPackages = null;
        }
    }

    /**
     * チェックアウトダイアログを作成する。
     * 
     * @param packageName
     * @return
     */
    private CheckoutDialog createCheckoutDialog(String packageName) {
        // The main frame's component is cast to Frame and later to JFrame, so it must be a JFrame.
        // The dialog gets the full server name list plus the preselection, which may be null.
        Frame frame = (Frame) AppContext.viewManager.getMainFrame().getComponent();
        FontColorChooser.initialize(AppContext.viewManager.getMainFrame().getComponent());
        CheckoutDialog dialog = new CheckoutDialog((JFrame) frame, packageName, packageNames, selectedPackages);
        dialog.setTitle(AppContext2.getResources().getString("ui.ws_checkout_dialog.title"));
        dialog.setSize(600, 500);
        dialog.setLocationRelativeTo(frame);
        return dialog;
    }

    /**
     * コマンドを実行する。
     * 
     */
    @Override
	public void execute() {
        try {
            // A null session means no login; finish still runs through the finally block.
            if (AppContext.ServerAccess.serverSession == null) {
                // ログインしていない場合
                setBusy(false);
                MessageDialogs.showErrorDialog("app", "no_login.message");
                return;
            }

            // This resource name labels the project-level entry and is also the prefix that the
            // server package names carry, which renamePackages swaps for the local model name.
            String packageName = AppContext2.getResources().getString("ws.login.project_name");

            // サーバから対応するXMIファイルパッケージ情報を読み込む。
            if (!loadServerInfo()) {
                return;
            }

            // In batch mode no tree selection is collected and no dialog is shown, so every server
            // package name is imported with conversion enabled and the inherited mergeExisting
            // value kept.
            if (!AppContext.isBatchMode()) {
                collectSelectedPackages(packageName);
            }

            String[] importFiles = packageNames;
            boolean needConv = true;
            if (!AppContext.isBatchMode()) {
                setBusy(false);

                // ユーザにパッケージを選択さる。
                CheckoutDialog dialog = createCheckoutDialog(packageName);

                // In auto mode the selection and approval are made in code before the dialog is
                // shown.
                if (autoCheckout) {
                    dialog.setAutoMode(true);
                    dialog.selectAll();
                    dialog.approve();
                }

                dialog.setVisible(true);

                // A cancelled dialog ends the command with nothing imported.
                if (dialog.isApproved() == false) {
                    return;
                }

                importFiles = dialog.getSelectedPackages();
                needConv = dialog.isConversionNeeded();
                // ダイアログで選択された結果で上書き
                mergeExisting = dialog.isMergeExisting();

                setBusy(true);
            }

            // A null list, e.g. no package names from the server in batch mode, ends the command
            // without importing.
            if (importFiles == null) {
                return;
            }

            // チェックアウトテーブルと表示用のﾊﾟｯｹｰｼﾞ配列の整合に必要
            packageNames = trimPackageNames();

            // 選択されたパッケージに対応するIDを取得する。
            packageIds = mapByIndex(importFiles, packageNames, packageIds);

            Project prj = AppContext.projectAccess.getCurrentProject();
            EntityStore doc = prj.doc;
            String modelName = ERModelManager.getModel(doc).getNameString();
            String toModelName = packageName;
            // Selected names are moved from the server prefix to the local model name so they
            // compare with local full names, e.g. with packageName P and model M, P::a becomes
            // M::a.
            String[] renamedFiles = renamePackages(importFiles, toModelName, modelName);
            // These are the local packages whose IDs are among the selected IDs, that is, the
            // selected packages already loaded.
            List elems = ERModelManager.findPackagesByIds(doc.getAllEntities(), packageIds);
            List importedPackageList = new ArrayList();
            if (mergeExisting) {
                importedPackageList = collectPackagesToCheckout(elems, renamedFiles, packageIds);
                List currPakageList = new ArrayList();
                for (Iterator iter = currPakageList.iterator(); iter.hasNext();) {
                    UPackage pkg = (UPackage) iter.next();
                    if (!importedPackageList.contains(pkg.getFullName())) {
                        importedPackageList.add(pkg.getFullName());
                    }
                }
            } else {
                importedPackageList = collectPackagesToCheckout(elems, renamedFiles, packageIds);
            }

            // With nothing missing or newer to fetch, only the lock state is refreshed.
            if (importedPackageList.isEmpty()) {
                runUpdateLockCommand();
                return;
            }
            // Names go back to the server prefix, and from here packageNames holds only the
            // packages to check out, no longer the full server list.
            packageNames = renamePackages((String[]) importedPackageList.toArray(new String[0]), modelName, toModelName);

            setBusy(true);

            // サーバからXMIをコピーする。
            XmiPreReader.setNeedsConversion(needConv);

            // Passing true routes checkoutAndImport to merge into the open project rather than
            // replacing it.
            doCheckout = true;
            if (!checkoutAndImport(packageNames, packageVersions, packageRevisions, doCheckout)) {
                // インポートに失敗したのでオープンしたプロジェクトを閉じる
                ClosePrjCommand close = new ClosePrjCommand();
                close.setShowConfirm(false);
                executeCommand(close);
            } else {
                runUpdateLockCommand();
            }
        } catch (IOException e) {
            // File errors get a dedicated open-failure message; any other exception, including
            // parser and writer errors from the import, is shown as it is.
            setBusy(false);
            MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
            return;
        } catch (Exception e) {
            setBusy(false);
            MessageDialogs.showException(e);
            return;
        } finally {
            // finish runs on every path, including the early returns above.
            finish();
        }
    }

    /*
     * パッケージ名に含まれるコロン前の改行を取り除く。
     */
    private String[] trimPackageNames() {
        // Edits packageNames in place, removing a newline that sits directly before a colon, e.g.
        // "M\n::a" becomes "M::a", and returns the same array.
        for (int i = 0; i < packageNames.length; i++) {
            packageNames[i] = packageNames[i].replaceAll("\n:", ":");
        }
        return packageNames;
    }

    /*
     * パッケージテーブルに表示されたパッケージのインデックスに対応した パッケージIDの配列を返す。
     */
    private String[] mapByIndex(String[] toPackages, String[] fromPackages, String[] IDs) {
        // For each selected name, its position in the full list gives the ID at the same position,
        // e.g. names [A,B,C], IDs [1,2,3] and selection [C,A] give [3,1]. A name missing from the
        // list gives index -1 and throws ArrayIndexOutOfBoundsException.
        String[] mapping = new String[toPackages.length];
        List fromPackageList = Arrays.asList(fromPackages);
        for (int i = 0; i < toPackages.length; i++) {
            mapping[i] = IDs[fromPackageList.indexOf(toPackages[i])];
        }
        return mapping;
    }

    /*
     * パッケージ名の先頭のモデル名を置き換える。
     */
    private String[] renamePackages(String[] toPackages, String oldModelName, String modelName) {
        // Drops the first oldModelName.length() characters of each name and puts modelName in
        // front. The prefix is cut by length alone, so every name must be at least that long or
        // substring throws.
        String[] modifiedPackages = new String[toPackages.length];
        for (int i = 0; i < modifiedPackages.length; i++) {

            String pathFragment = toPackages[i].substring(oldModelName.length(), toPackages[i].length());
            modifiedPackages[i] = modelName + pathFragment;
        }

        return modifiedPackages;
    }

    /*
     * インポートの対象となるパッケージのバージョンを調べ、 ローカルのパッケージのバージョンと比較検討して、 チェックアウトするものを抽出する。
     */
    private List collectPackagesToCheckout(List elems, String[] selectedPackages, String[] selectedIds) throws RemoteException {
        // 未解決のパッケージはすべて追加
        List packageList = new ArrayList();
        // Loaded packages flagged as unsolved are always fetched, and each full name is added only
        // once.
        for (Iterator iter = elems.iterator(); iter.hasNext();) {
            UPackage up = (UPackage) iter.next();
            if (up.isUnsolvedFlag()) {
                if (!packageList.contains(up.getFullName())) {
                    packageList.add(up.getFullName());
                }
            }
        }

        // 選択されたパッケージから未解決でないものを抽出する。
        List loadedPackages = Arrays.asList(ERModelManager.getFullNames(elems));

        List notLoadedPackages = new ArrayList();
        List notLoadedIds = new ArrayList();
        // Selected names already present locally are skipped. The others are added directly when
        // merging, or otherwise queued with their ID for a server version check.
        for (int i = 0; i < selectedPackages.length; i++) {
            if (packageList.contains(selectedPackages[i]) || loadedPackages.contains(selectedPackages[i])) {
                continue;
            } else {
                // notLoadedPackages receives IDs and notLoadedIds receives names; the two lists
                // are filled together, so they stay index-aligned.
                if (!mergeExisting) {
                    notLoadedPackages.add(selectedIds[i]);
                    notLoadedIds.add(selectedPackages[i]);
                } else {
                    packageList.add(selectedPackages[i]);
                }
            }
        }

        // ID指定でサーバ上のバージョンを取得
        String[] selectedPackageArray = (String[]) notLoadedPackages.toArray(new String[0]);
        // This local array hides the field of the same name. The server is asked for versions by
        // ID, and a name is kept only when its version is not negative, e.g. -1 drops it.
        int[] packageRevisions = AppContext.ServerAccess.serverSession.getVersions(selectedPackageArray);
        for (int i = 0; i < selectedPackageArray.length; i++) {
            String name = (String) notLoadedIds.get(i);
            if (!packageList.contains(name)) {
                if (-1 < packageRevisions[i]) {
                    packageList.add(name);
                }
            }

        }
        // When merging, every loaded package whose ID was not selected is also added to the
        // checkout list.
        for (int i = 0; i < elems.size(); i++) {
            UPackage targetPkg = (UPackage) elems.get(i);
            String targetPkgName = targetPkg.getFullName();

            if (Arrays.asList(selectedIds).contains(targetPkg.getId()) || !(mergeExisting)) {
                continue;
            }
            packageList.add(targetPkgName);
        }

        // ロード済みのパッケージのIDを集める。
        String[] loadedIds = new String[elems.size()];
        // IDs are collected in elems order, so revisions[i] below belongs to elems.get(i).
        for (int i = 0; i < elems.size(); i++) {
            UElement elm = (UElement) elems.get(i);
            loadedIds[i] = elm.getId();
        }

        int[] revisions = AppContext.ServerAccess.serverSession.getVersions(loadedIds);

        for (int i = 0; i < elems.size(); i++) {
            UPackage targetPkg = (UPackage) elems.get(i);
            String targetPkgName = targetPkg.getFullName();

            int localVersion = targetPkg.getVersion();

            if (packageList.contains(targetPkgName)) {
                continue;
            }

            // A package is fetched when the server version is newer, e.g. local 3 and server 4.
            // The project model is also fetched when the server returns -1 for it.
            if (localVersion < revisions[i]) {
                packageList.add(targetPkgName);
            } else if (targetPkg == ERModelManager.getProjectModel() && revisions[i] == -1) {
                packageList.add(targetPkgName);
            }
        }

        return packageList;
    }

    private void runUpdateLockCommand() {
        // execute calls this after a successful import, and also when there is nothing to fetch.
        perfTimer.start("[client]doUpdateLock()");

        UpdataLockCommand updataLockCommand = new UpdataLockCommand();
        executeCommand(updataLockCommand);

        perfTimer.stop("[client]doUpdateLock()");
    }

    /**
     * <i>toPackage</i>に対応するプロジェクト配下のパッケージに対応する 公開ディレクトリのパッケージ名を返す。
     * 
     * @param modelName
     *            モデル名
     * @param toPackage
     *            公開ディレクトリに対応するパッケージ名
     * @param packageId
     *            パッケージID
     * @return プロジェクト配下のパッケージに対応する公開ディレクトリのパッケージ名
     */
    private String findMatchingPackage(String modelName, String toPackage, String packageId) {
        // The first occurrence of the model name in the package's full name is replaced by the
        // resource project name plus the file extension. The server list is then searched for that
        // name or for the same ID; the first hit wins, and null means no match.
        String fromModelName = modelName;
        String toModelName = toPackage.replaceFirst(fromModelName,
                AppContext2.getResources().getString("ws.login.projectname") + Project.FILE_EXTENTION);
        for (int i = 0; i < packageNames.length; i++) {
            if (packageNames[i].equals(toModelName) || packageIds[i].equals(packageId)) {
                return packageNames[i];
            }
        }
        return null;
    }

    /*
     * サーバから選択されたパッケージをチェックアウトし、 そのXMIファイルを読み込んでカレントプロジェクトを更新する。
     */
    protected boolean checkoutAndImport(String[] packages, int[] version, int[] revision, boolean canCheckout) throws IOException, SAXException,
            SAXNotSupportedException, ParserConfigurationException, ClassNotFoundException, BadTransactionException, PresentationException, WriterException {

        // The path is saved now and written back after the import, because importXmiIntoProject
        // can install a different current project. With no document, NO_TITLE is used.
        Project prj = AppContext.projectAccess.getCurrentProject();
        String modifyName = "";
        if (prj.doc == null) {
            modifyName = "NO_TITLE";
        } else {
            modifyName = prj.doc.getFilePath();
        }

        Object[] xmiFiles = null;
        File convertedFile = null;
        // Holds the two streams from the server; both must be non-null for any import to happen.
        InputStream[] imgFiles = new InputStream[2];
        boolean retry = false;
        CheckoutResult checkoutResult = null;
        do {
            retry = false;
            try {
                // 選択されたパッケージをサーバからチェックアウトする
                boolean overwrite = XmiPreReader.getNeedsConversion();
                // The conversion flag set in execute doubles as the overwrite argument of the
                // checkout.
                checkoutResult = AppContext.ServerAccess.serverSession.checkout(packages, version, revision, overwrite);

                List packagesList = new ArrayList();
                // Packages refused for lack of permission are dropped, so only permitted names
                // reach importFile.
                for (int i = 0; i < packages.length; i++) {
                    if (!Arrays.asList(checkoutResult.getNoPermissionPackages()).contains(packages[i])) {
                        packagesList.add(packages[i]);
                    }
                }

                packages = (String[]) packagesList.toArray(new String[0]);

                // The result is read as a file at position 0 and streams at positions 1 and 2; the
                // casts throw ClassCastException if the array is shaped differently.
                xmiFiles = AppContext.ServerAccess.serverSession.getCheckoutFiles();
                convertedFile = (File) xmiFiles[0];
                imgFiles[0] = (InputStream) xmiFiles[1];
                imgFiles[1] = (InputStream) xmiFiles[2];
            } catch (NoVersionException da1) {
                setBusy(false);
                MessageDialogs.showErrorDialog("app", "cannot_checkout_no_version.message");
                return false;
            } catch (SessionException dk1) {
                setBusy(false);
                // connection error
                String msg = dk1.getMessage();
                if (msg.indexOf(" ") != -1) {
                    msg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                    if (msg.equals("NO_SESSION")) {
                        MessageDialogs.showErrorDialog("app", "cannot_connect.message");
                        AppContext.ServerAccess.serverSession.setSessionId((String) null);
                        AppContext.ServerAccess.serverSession.setUserId((String) null);
                        AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                        AppContext.ServerAccess.setConnection((ServerConnection) null);
                        AppContext.ServerAccess.connected = false;
                    } else {
                        MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                }
                return false;
            } catch (NoPackageException z1) {
                setBusy(false);
                MessageDialogs.showErrorDialog("app", "cannot_checkout_no_package.message");
                return false;
            } catch (ServerFaultException d) {
                setBusy(false);
                String msg = d.getFaultReason();
                if (msg.indexOf(" ") != -1) {
                    msg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                    if (msg.equals("OUT_OF_MEMORY")) {
                        MessageDialogs.showWarningDialog("app", "server_need_reboot_out_of_memory_error.message");
                    } else if (msg.equals("NO_LICENCE")) {
                        MessageDialogs.showWarningDialog("app", "no_server_license.message");
                    } else {
                        MessageDialogs.showWarningDialog("app", "need_reboot.message");
                    }
                } else {
                    MessageDialogs.showWarningDialog("app", "need_reboot.message");
                }
                return false;
            } catch (DatabaseFaultException t) {
                setBusy(false);
                // Database faults single out only OUT_OF_MEMORY after the first space; anything
                // else is reported as a generic database error.
                String msg = t.getFaultReason();
                if (msg.indexOf(" ") != -1) {
                    msg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                    if (msg.equals("OUT_OF_MEMORY")) {
                        MessageDialogs.showErrorDialog("app", "server_out_of_memory_error.message");
                    } else {
                        MessageDialogs.showErrorDialog("app", "db_error.message");
                    }
                } else {
                    MessageDialogs.showErrorDialog("app", "db_error.message");
                }
                return false;
            } catch (RemoteException e) {
                setBusy(false);
                String msg = e.getMessage();
                if (msg.indexOf(" ") != -1) {
                    msg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                    if (msg.equals("NO_SESSION")) {
                        MessageDialogs.showErrorDialog("app", "cannot_connect.message");
                        AppContext.ServerAccess.serverSession.setSessionId((String) null);
                        AppContext.ServerAccess.serverSession.setUserId((String) null);
                        AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                        AppContext.ServerAccess.setConnection((ServerConnection) null);
                        AppContext.ServerAccess.connected = false;
                    } else {
                        MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                    }
                } else {
                    MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                }
                return false;
            }
        } while (retry);

        if (imgFiles[0] != null && imgFiles[1] != null) {

            perfTimer.start("[client]XMLImporter.preRead");
            // The pre-reader combines both streams into one XMI file; a null result means nothing
            // could be produced.
            File importFile = XmiPreReader.convertStreams(imgFiles);
            perfLog.mark("CO-client-preReaded", importFile);
            perfTimer.stop("[client]XMLImporter.preRead");

            // The file delivered with the streams is deleted once the streams have been converted.
            if (convertedFile != null && //
                    convertedFile.exists() && convertedFile.isFile()) {
                perfLog.mark("CO-client-axis", convertedFile);
                convertedFile.delete();
            }

            if (importFile == null) {
                // Warnings are still shown before returning false, so locked or refused packages
                // are reported.
                showCheckoutWarnings(checkoutResult);
                logger.info("file is null.");
                return false;
            } else {
                logger.info("file:{}", importFile.getAbsoluteFile());
            }

            perfTimer.start("[client]***merge");

            // チェックアウトしたパッケージをインポートする。
            if (!canCheckout) {// ワークスペースにインポートする場合。
                // プロジェクトを全て削除し、読み込む。
                importXmiIntoProject(prj, importFile);
            } else {// 公開ディレクトリにインポートする場合。
                // Merges the permitted packages into the open project through the inherited
                // importFile.
                importFile(packages, importFile);

            }

            // XMIファイルは削除する
            importFile.delete();
            setBusy(true);

            perfTimer.stop("[client]***merge");
            perfTimer.start("[client]showNoCheckoutPackage()");
            // Restores the saved path on whatever project is now current.
            AppContext.projectAccess.getCurrentProject().doc.setFilePath(modifyName);
            AppContext.viewManager.getMainFrame().refresh();

            showCheckoutWarnings(checkoutResult);
            perfTimer.stop("[client]showNoCheckoutPackage()");

        } else {// checkout failed
            // Missing streams still count as success: only lock and permission warnings are shown,
            // and true is returned.
            setBusy(false);
            showCheckoutWarnings(checkoutResult);
            setBusy(true);
        }

        return true;
    }

    /*
     * インポートできなったパッケージを表示する。
     */
    private void showCheckoutWarnings(CheckoutResult checkoutResult) {
        // A null result shows nothing. Locked packages and permission-refused packages each get
        // one dialog listing their names, and busy state is lowered only while that dialog is
        // open.
        if (checkoutResult != null) {
            String[] cannotCheckoutPackages = checkoutResult.getLockedPackages();
            String[] noPermittedPackages = checkoutResult.getNoPermissionPackages();
            if (cannotCheckoutPackages.length > 0) {
                String msg = joinLines(cannotCheckoutPackages);
                setBusy(false);
                MessageDialogs.showErrorDialogWithArg("app", "show_locked_package.message", msg);
                setBusy(true);
            }

            if (noPermittedPackages.length > 0) {
                String msg = joinLines(noPermittedPackages);
                setBusy(false);
                MessageDialogs.showErrorDialogWithArg("app", "show_no_enough_permission_package.message", msg);
                setBusy(true);
            }
        }
    }

    /*
     * 各文字列の前に改行を付けて連結する。
     * 
     * @param messages
     * @return
     */
    private String joinLines(String[] messages) {
        // Every name is preceded by a newline, so the result starts with a line break, e.g. [a,b]
        // gives "\na\nb"; an empty array gives an empty string.
        StringBuilder builer = new StringBuilder();
        for (int i = 0; i < messages.length; i++) {
            builer.append("\n" + messages[i]);
        }
        return builer.toString();
    }

    /*
     * Projectを読み込む
     */
    private void importXmiIntoProject(Project prj, File xmiFile) throws SAXNotRecognizedException, SAXNotSupportedException,
            ParserConfigurationException, IOException, ClassNotFoundException, SAXException, PresentationException, WriterException {

        // 既存のプロジェクトがあるなら、いったん閉じる
        if (prj != null) {
            // The current project is closed before the XMI is loaded into a new one.
            ClosePrjCommand closePrjCommand = new ClosePrjCommand();
            closePrjCommand.setProject(prj);
            executeCommand(closePrjCommand);
        }
        // targetProject is an inherited field, and a new Project is created only when none is set.
        // Its doc is dereferenced next, so it must be non-null.
        if (targetProject == null) {
            // プロジェクトファイルの新規作成
            targetProject = new Project();
        }
        targetProject.doc.setMessageHandler(new DocumentMessageHandler());
        targetProject.doc.setParentComponent(AppContext.viewManager.getMainFrame().getComponent());

        // オプションを漁る
        XmiOptions xo = XmiOptionsFactory.create(true);

        // Files below the options' minimum size are rejected before parsing; the WriterException
        // reaches execute, which shows it.
        if (xmiFile.length() < xo.getMinimumSize()) {
            throw new WriterException("XMI data is too short.");
        }

        // ファイル変換
        perfTimer.start("prj.doc.importXMI");
        targetProject.doc.loadFromFile(xmiFile, xo, "");
        perfTimer.stop("prj.doc.importXMI");

        // 初期化
        AppContext.ProjectAccess.setCurrentProject(targetProject);
        // The loaded project is made current in both the project access and the main frame before
        // its properties are synced and its sequence views are built.
        AppContext.viewManager.getMainFrame().setProject(targetProject);

        // 表示系の設定
        targetProject.syncProperty();

        // init & resolve sequence diagrams
        CreateViewSeqCommand createViewSeq = new CreateViewSeqCommand();
        createViewSeq.setProject(targetProject);
        executeCommand(createViewSeq);

        // 表示を更新する
        AppContext.viewManager.getMainFrame().refresh();

        targetProject.doc.setMessageHandler(new DocumentMessageHandler());

    }

    /**
     * Call this before execute; when true, the checkout dialog selects and approves all packages
     * on its own.
     */
    public void setAutoCheckout(boolean isAuto) {
        autoCheckout = isAuto;
    }

}
