/*
 * Drives the administrator's project-management loop. It first requires an admin session and then
 * either refuses or closes an open project. After that it repeatedly fetches project names, groups
 * and users from the admin session and shows them in a ProjectAdminDialog. Each button result is
 * then acted on: open and register a project, delete a user or group, or back up the server. The
 * loaded lists live in instance fields that each pass overwrites before a new dialog is built.
 * Server failures become message dialogs by reading a token after the first space of the fault
 * text, and a lost session resets the client's login state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectAdminDialog;
import JP.co.obnevio.caddies.jomt.server.ServerConnection;

import java.awt.Frame;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.ComponentHolder;
import unnamed.DatabaseFaultException;
import unnamed.DuplicateProjectException;
import unnamed.FontColorChooser;
import unnamed.GroupDeletedException;
import unnamed.GroupDto;
import unnamed.LoggerAdapter;
import unnamed.ServerFaultException;
import unnamed.UserDeletedException;
import unnamed.UserDto;

public class AdminCommand extends BaseCommand {

    	private static final Logger logger = LoggerFactory.getLogger(AdminCommand.class);

        /**
         * Names returned by the admin session on the latest load pass, handed to each newly built
         * dialog.
         */
        private String[] projectNames = null;

        /**
         * Groups from the latest load, reordered by name in loadGroups; stays null when the server
         * returned null.
         */
        private GroupDto[] groups = null;

        /**
         * Users from the latest load, reordered by name in loadUsers; stays null when the server
         * returned null.
         */
        private UserDto[] users = null;

        /**
         * Wraps the class logger to bracket the open and close sub-commands with start and stop
         * trace entries.
         */
        static private final unnamed.LoggerAdapter traceLog =
                new unnamed.LoggerAdapter(logger);

//Initialization

    public AdminCommand() {
    }

//Operations

    @Override
    public void execute() {
        // 未ログイン
        if (AppContext.ServerAccess.adminSession == null) {
            MessageDialogs.showErrorDialog("app", "no_admin_login.message");
            return;
        }

        // サーバモードでプロジェクトをオープンしている場合は何も処理しない
        if (AppContext.ServerAccess.serverMode && AppContext.ProjectAccess.getCurrentProject() != null) {
            MessageDialogs.showErrorDialog("app", "cannot_manage_project.message");
            return;
        }

        // クライアントモードでプロジェクトをオープンしている場合はプロジェクトを閉じる
        if (AppContext.ProjectAccess.getCurrentProject() != null) {
            // 確認で「はい」以外が選ばれた場合は中止
            if (MessageDialogs.getMessageStatus("app", "confirm_manage_project_close.message") != 0) {
                return;
            }
            // Closing here means the dialog and the open action below start with no current
            // project; the user has already confirmed with the dialog above.
            ClosePrjSeqCommand closePrj = new ClosePrjSeqCommand();
            executeCommand(closePrj, 1);
        }

        ProjectAdminDialog dialog = null;
        // The main frame's component serves as owner and centering reference for every dialog
        // built in the loop.
        Frame frame = (Frame) AppContext.viewManager.getMainFrame().getComponent();
        // FontColorChooser gets the same main frame as its parent before any admin dialog is
        // shown.
        FontColorChooser.setParentComponent(AppContext.viewManager.getMainFrame().getComponent());
        // Only the close result and a failed open clear this flag; delete, backup and any
        // unmatched result go round again.
        boolean infinitLoop = true;
        // Starts null so the first dialog has no preselected project; later passes take it from
        // the previous dialog.
        String selectedProject = null;

        while (infinitLoop) {
            // All three lists are fetched afresh on every pass, so deletions and newly added
            // projects appear in the next dialog; a false result ends the command, and the loader
            // has already shown its message.
            if (!loadProjectNames()) {
                return;
            }

            if (!loadGroups()) {
                return;
            }

            if (!loadUsers()) {
                return;
            }

            // A new dialog is built each pass from the freshly loaded arrays rather than reusing
            // the previous one.
            dialog = new ProjectAdminDialog(frame, projectNames, groups, users, selectedProject); // 最初の選択プロジェクト
            dialog.setSize(600, 300);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
            // The result is read as soon as setVisible returns; result codes not matched below
            // simply redisplay the dialog on the next pass.
            if (dialog.getResult() == 1) {          // 閉じる
                infinitLoop = false;
            } else if (dialog.getResult() == 3) {   // プロジェクトを開く
                // A successful open and registration keeps the loop running so the admin sees the
                // updated list; any failure, including no project chosen, ends the command.
                if (!openProject(dialog)) {
                    infinitLoop = false;
                }
            } else if (dialog.getResult() == 9) {   // ユーザ削除
                UserDto userDto = dialog.getSelectedUser();
                removeUser(userDto);
            } else if (dialog.getResult() == 6) {   // グループ削除
                GroupDto groupDto = dialog.getSelectedGroup();
                removeGroup(groupDto);
            } else if (dialog.getResult() == 11) {  // バックアップ
                backup();
            }

            selectedProject = dialog.getSelectedProjectName(); // ログに表示→OPEN後、再選択するため
        }
    }

    /**
     * プロジェクト名をロードします。
     * <p>
     */
    private boolean loadProjectNames() {
        // Every catch path shows its own dialog and returns false, which makes execute stop.
        try {
            if (AppContext.ServerAccess.adminSession != null) {
                projectNames = AppContext.ServerAccess.adminSession.getProjectNames();
            } else {
                MessageDialogs.showWarningDialog("app", "cannot_connect.message");
            }

            return true;
        } catch (ServerFaultException ex) {
            // The reason is split at its first space and only the rest is compared. For example,
            // "E12 NO_LICENCE" gives "NO_LICENCE", while "a b NO_LICENCE" gives "b NO_LICENCE"
            // and, like a reason with no space, falls to the generic reboot message.
            String msg = ex.getFaultReason();
            if (msg.indexOf(" ") != -1) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarningDialog("app", "server_need_reboot_out_of_memory_error.message");
                } else if (sysmsg.equals("NO_LICENCE")) {
                    MessageDialogs.showWarningDialog("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarningDialog("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarningDialog("app", "need_reboot.message");
            }
            return false;
        } catch (DatabaseFaultException ex) {
            MessageDialogs.showErrorDialog("app", "db_error.message");
            return false;
        } catch (RemoteException ex) {
            // RemoteException messages may be null, hence the null check before looking for the
            // space.
            String msg = ex.getMessage();
            if ((msg != null) && (msg.indexOf(" ") != -1)) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                // NO_SESSION means the server no longer holds this session: the session handle is
                // cleared, the main frame shows a logged-out status and the connection is dropped.
                if (sysmsg.equals("NO_SESSION")) {
                    MessageDialogs.showErrorDialog("app", "cannot_connect.message");
                    AppContext.ServerAccess.adminSession.setSession(null);
                    AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                    AppContext.ServerAccess.setConnection((ServerConnection) null);
                } else {
                    MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
            }
            return false;
        } catch (Throwable ex) {
            // Unlike the user and group loaders, any other failure here is caught and shown in a
            // generic exception dialog.
            MessageDialogs.showException(ex);
            return false;
        }
    }

    /**
     * ユーザプロファイルをロードします。
     */
    private boolean loadUsers() {
        // Uses the same fault mapping as loadProjectNames but has no database or catch-all branch,
        // so exceptions not caught here leave the method.
        try {
            if (AppContext.ServerAccess.adminSession != null) {
                users = AppContext.ServerAccess.adminSession.getUsers();
            } else {
                MessageDialogs.showWarningDialog("app", "cannot_connect.message");
            }
        } catch (ServerFaultException ex) {
            String msg = ex.getFaultReason();
            if (msg.indexOf(" ") != -1) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarningDialog("app", "server_need_reboot_out_of_memory_error.message");
                } else if (sysmsg.equals("NO_LICENCE")) {
                    MessageDialogs.showWarningDialog("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarningDialog("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarningDialog("app", "need_reboot.message");
            }
            return false;
        } catch (RemoteException ex) {
            String msg = ex.getMessage();
            if ((msg != null) && (msg.indexOf(" ") != -1)) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("NO_SESSION")) {
                    MessageDialogs.showErrorDialog("app", "cannot_connect.message");
                    AppContext.ServerAccess.adminSession.setSession(null);
                    AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                    AppContext.ServerAccess.setConnection((ServerConnection) null);
                } else {
                    MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
            }
            return false;
        }

        // A null array from the server stays null; otherwise the array is rebuilt in name order.
        UserDto[] tmpusers = null;
        if (users != null) {
            // ユーザの名前順にソート
            String[] keys = new String[users.length];
            for (int i = 0; i < users.length; i++) {
                keys[i] = users[i].getName();
            }
            // Sorting a copy of the names in String's natural order, then taking for each sorted
            // name the first user with an equal name, puts the DTOs in that order; for example,
            // users named "b","a" give keys ["a","b"] and tmpusers holds user a first.
            Arrays.sort(keys);
            tmpusers = new UserDto[users.length];
            int cnt = 0;
            // The nested search is quadratic in the number of users; break stops at the first
            // match for each key.
            for (int i = 0; i < keys.length; i++) {
                for (int j = 0; j < users.length; j++) {
                    if (keys[i].equals(users[j].getName())) {
                        tmpusers[cnt] = users[j];
                        cnt++;
                        break;
                    }
                }
            }
        }
        // The reordered copy replaces the field so the dialog receives users in name order.
        users = tmpusers;
        return true;
    }

    /**
     * ユーザタイプをロードします。
     */
    private boolean loadGroups() {
        try {
            // Unlike the other two loaders, a missing session stops the command here by returning
            // false.
            if (AppContext.ServerAccess.adminSession == null) {
                MessageDialogs.showWarningDialog("app", "cannot_connect.message");
                return false;
            }
            groups = AppContext.ServerAccess.adminSession.getGroups();
        } catch (ServerFaultException ex) {
            String msg = ex.getFaultReason();
            if (msg.indexOf(" ") != -1) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarningDialog("app", "server_need_reboot_out_of_memory_error.message");
                } else if (sysmsg.equals("NO_LICENCE")) {
                    MessageDialogs.showWarningDialog("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarningDialog("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarningDialog("app", "need_reboot.message");
            }
            return false;
        } catch (RemoteException ex) {
            String msg = ex.getMessage();
            if ((msg != null) && (msg.indexOf(" ") != -1)) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("NO_SESSION")) {
                    MessageDialogs.showErrorDialog("app", "cannot_connect.message");
                    AppContext.ServerAccess.adminSession.setSession(null);
                    AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                    AppContext.ServerAccess.setConnection((ServerConnection) null);
                } else {
                    MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
            }
            return false;
        }

        GroupDto[] tmpgroups = null;
        if (groups != null) {
            // グループの名前順にソート
            String[] keys = new String[groups.length];
            for (int i = 0; i < groups.length; i++) {
                keys[i] = groups[i].getName();
            }
            // Groups are reordered with the same copy, sort and match scheme as users: names
            // ["y","x"] give keys ["x","y"], and tmpgroups holds the x group first.
            Arrays.sort(keys);
            tmpgroups = new GroupDto[groups.length];
            int cnt = 0;
            for (int i = 0; i < keys.length; i++) {
                for (int j = 0; j < groups.length; j++) {
                    if (keys[i].equals(groups[j].getName())) {
                        tmpgroups[cnt] = groups[j];
                        cnt++;
                        break;
                    }
                }
            }
        }
        // The reordered copy replaces the field so the dialog receives groups in name order.
        groups = tmpgroups;
        return true;
    }

    /**
     * プロジェクトをオープンします。
     */
    private boolean openProject(ProjectAdminDialog dialog) {
        // No project information from the dialog returns false, which ends the admin loop in
        // execute.
        if (dialog.projectInfo == null) {
            return false;
        }
        String serverName = dialog.projectInfo.getServerName();
        String userDir = dialog.projectInfo.getUserDir();
        String projectName = dialog.projectInfo.getProjectName();

        // クライアントモードでプロジェクトの追加
        traceLog.start("[client]OpenPrjCommand()");
        Throwable error = null;
        // The admin-open flag is set only while OpenPrjWSCommand runs and is cleared straight
        // after it, before its error key is inspected.
        AppContext.setAdminOpen(true); // Open Project(Admin)

        // まずプロジェクトをオープンする.
        OpenPrjWSCommand openPrjWS = new OpenPrjWSCommand();
        openPrjWS.setArgumentString(projectName);
        openPrjWS.setFromAdminDialog(true); // 組織設計ダイアログから
        openPrjWS.setConvertEncoding(false); // 他社エンコーディング変換なし.
        openPrjWS.setInteractive(false);
        executeCommand(openPrjWS, 1);
        traceLog.stop("[client]OpenPrjCommand()");
        AppContext.setAdminOpen(false); // Open Project(Admin)
        // The error key is empty on success. An out-of-memory key gets its own message and any
        // other non-empty key gets the generic open failure; both return before the project is
        // registered.
        String e = openPrjWS.getErrorKey();
        Throwable error1 = null;
        if (e.equals("java.lang.OutOfMemoryError")) {
            MessageDialogs.showErrorDialog("app", "out_of_memory_error.message");
            return false; // 失敗した場合
        } else {
            if (!e.equals("")) {
                MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
                return false;
            }
        }

        // The project is registered with the dialog's server name and user directory only after a
        // clean open; the error is kept and inspected after closing.
        AddNewProjectWSCommand addNewProjectWS = new AddNewProjectWSCommand();
        addNewProjectWS.setServerName(serverName);
        addNewProjectWS.setUserDir(userDir);
        executeCommand(addNewProjectWS, 1);
        error = addNewProjectWS.getError();
        traceLog.start("[client]ClosePrjSeqCommand()");
        // The project is closed whether or not registration failed, so the admin-opened project is
        // not left open; the saved error then decides the message.
        ClosePrjSeqCommand closePrj = new ClosePrjSeqCommand();
        executeCommand(closePrj, 1);
        traceLog.stop("[client]ClosePrjSeqCommand()");

        // This matches only a plain java.lang.Exception whose message is exactly ContainReadOnly,
        // because Throwable.toString yields the class name, a colon and the message; a subclass
        // carrying that message would go to a later branch.
        if (error instanceof java.lang.Exception
                && error.toString().equals("java.lang.Exception: ContainReadOnly")) {
            // クライアントモードで排他できないためプロジェクトを追加不可
            MessageDialogs.showErrorDialog("app", "can_not_add_collaboration_read_only.message");
            return false; // 失敗した場合
        } else if (error instanceof SocketException) {
            // ソケットエラー
            MessageDialogs.showErrorDialog("app", "socket_error.message");
            return false; // 失敗した場合
        } else if (error instanceof DuplicateProjectException) {
            // すでにそのサーバのプロジェクトがオープンしてる
            MessageDialogs.showErrorDialog("app", "cannot_add_project_same_project.message");
            return false; // 失敗した場合
        } else if (error instanceof ServerFaultException) {
            String msg = ((ServerFaultException) error).getFaultReason();
            if (msg.indexOf(" ") != -1) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarningDialog("app", "server_need_reboot_out_of_memory_error.message");
                } else if (sysmsg.equals("NO_LICENCE")) {
                    MessageDialogs.showWarningDialog("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarningDialog("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarningDialog("app", "need_reboot.message");
            }
            return false; // 失敗した場合
        } else if (error instanceof DatabaseFaultException) {
            // Database faults use the same after-first-space token scheme as server faults, with
            // their own tokens for out of memory, pre-read and invalid XML characters, all shown
            // as errors rather than warnings.
            String msg = ((DatabaseFaultException) error).getFaultReason();
            if (msg.indexOf(" ") != -1) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showErrorDialog("app", "server_out_of_memory_error.message");
                } else if (sysmsg.equals("PRE_READ")) {
                    MessageDialogs.showErrorDialog("app", "server_preread_error.message");
                } else if (sysmsg.equals("INVALID_XML_CHARACTER")) {
                    MessageDialogs.showErrorDialog("app", "server_invalid_xml_charater.message");
                } else {
                    MessageDialogs.showErrorDialog("app", "db_error.message");
                }
            } else {
                MessageDialogs.showErrorDialog("app", "db_error.message");
            }
            return false; // プロジェクトが追加できない時
        } else if (error instanceof RemoteException) {
            String msg = error.getMessage();
            if ((msg != null) && (msg.indexOf(" ") != -1)) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("NO_SESSION")) {
                    MessageDialogs.showErrorDialog("app", "cannot_connect.message");
                    AppContext.ServerAccess.adminSession.setSession(null);
                    AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                    AppContext.ServerAccess.setConnection((ServerConnection) null);
                } else {
                    MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
            }
            return false; // 失敗した場合
        } else if (error instanceof Throwable) {
            // Any error not matched above reaches here, since every non-null value passes
            // instanceof Throwable; only a null error reaches the success branch.
            MessageDialogs.showException(error);
            return false; // 失敗した場合
        } else {
            // プロジェクトの追加成功
            MessageDialogs.showInformationDialog("app", "add_project.message");
            // True tells execute to keep looping, so the refreshed project list is shown again.
            return true;
        }
    }

    /**
     * ユーザを削除します。
     */
    private void removeUser(UserDto userDto) {
        // Deletion runs as a sub-command, and its stored error, or null on success, picks the
        // dialog shown.
        RemoveUserWSCommand removeUserWS = new RemoveUserWSCommand(userDto);
        executeCommand(removeUserWS, 1);
        Throwable error = removeUserWS.getError();
        if (error instanceof UserDeletedException) {
            // 削除済みなのでユーザーの削除が出来ない
            MessageDialogs.showErrorDialog("app", "cannot_delete_user_for_deleted.message");
        } else if (error instanceof ServerFaultException) {
            String msg = ((ServerFaultException) error).getFaultReason();
            if (msg.indexOf(" ") != -1) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarningDialog("app", "server_need_reboot_out_of_memory_error.message");
                } else if (sysmsg.equals("NO_LICENCE")) {
                    MessageDialogs.showWarningDialog("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarningDialog("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarningDialog("app", "need_reboot.message");
            }
        } else if (error instanceof DatabaseFaultException) {
            // Database faults here show one fixed message without parsing a reason token, unlike
            // in openProject.
            MessageDialogs.showErrorDialog("app", "db_error.message");
        } else if (error instanceof RemoteException) {
            String msg = error.getMessage();
            if ((msg != null) && (msg.indexOf(" ") != -1)) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("NO_SESSION")) {
                    MessageDialogs.showErrorDialog("app", "cannot_connect.message");
                    AppContext.ServerAccess.adminSession.setSession(null);
                    AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                    AppContext.ServerAccess.setConnection((ServerConnection) null);
                } else {
                    MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
            }
        } else if (error == null) {
            // Success is reported only when the sub-command left no error; the next loop pass then
            // reloads the user list.
            MessageDialogs.showInformationDialog("app", "delete_user.message");
        }
    }

    /**
     * ユーザタイプを削除します。
     */
    private void removeGroup(GroupDto groupDto) {
        // Mirrors removeUser for groups: the delete sub-command runs, and its error is mapped to a
        // dialog, with GroupDeletedException checked first.
        RemoveGroupWSCommand removeGroupWS = new RemoveGroupWSCommand(groupDto);
        executeCommand(removeGroupWS, 1);
        Throwable error = removeGroupWS.getError();
        if (error instanceof GroupDeletedException) {
            // 削除済みなのでユーザタイプを削除が出来ない
            MessageDialogs.showErrorDialog("app", "can'tDeleteGroupForDeleted");
        } else if (error instanceof ServerFaultException) {
            String msg = ((ServerFaultException) error).getFaultReason();
            if (msg.indexOf(" ") != -1) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showWarningDialog("app", "server_need_reboot_out_of_memory_error.message");
                } else if (sysmsg.equals("NO_LICENCE")) {
                    MessageDialogs.showWarningDialog("app", "no_server_license.message");
                } else {
                    MessageDialogs.showWarningDialog("app", "need_reboot.message");
                }
            } else {
                MessageDialogs.showWarningDialog("app", "need_reboot.message");
            }
        } else if (error instanceof DatabaseFaultException) {
            MessageDialogs.showErrorDialog("app", "db_error.message");
        } else if (error instanceof RemoteException) {
            String msg = error.getMessage();
            if ((msg != null) && (msg.indexOf(" ") != -1)) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("NO_SESSION")) {
                    MessageDialogs.showErrorDialog("app", "cannot_connect.message");
                    AppContext.ServerAccess.adminSession.setSession(null);
                    AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                    AppContext.ServerAccess.setConnection((ServerConnection) null);
                } else {
                    MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
            }
        } else if (error == null) {
            // Success is reported only when the sub-command left no error; the next loop pass
            // reloads the group list.
            MessageDialogs.showInformationDialog("app", "delete_group.message");
        }
    }

    /**
     * 共用サーバーをバックアップします。
     */
    private void backup() {

        try {
            // A missing session only warns, and the success message appears only when backup()
            // returns without throwing.
            if (AppContext.ServerAccess.adminSession != null) {
                AppContext.ServerAccess.adminSession.backup();
                MessageDialogs.showInformationDialog("app", "backup_success.message");
            } else {
                MessageDialogs.showWarningDialog("app", "cannot_connect.message");
            }
        } catch (DatabaseFaultException ex) {
            // Database and server faults get backup-specific messages without reading the fault
            // reason.
            MessageDialogs.showErrorDialog("app", "backup_fail.message");
        } catch (ServerFaultException ex) {
            MessageDialogs.showErrorDialog("app", "backup_fail_need_reboot.message");
        } catch (RemoteException ex) {
            String msg = ex.getMessage();
            if ((msg != null) && (msg.indexOf(" ") != -1)) {
                String sysmsg = msg.substring(msg.indexOf(" ") + 1, msg.length());
                if (sysmsg.equals("NO_SESSION")) {
                    MessageDialogs.showErrorDialog("app", "cannot_connect.message");
                    AppContext.ServerAccess.adminSession.setSession(null);
                    AppContext.viewManager.getMainFrame().setLoginStatus(false, "", "", "", false);
                    AppContext.ServerAccess.setConnection((ServerConnection) null);
                } else {
                    MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
                }
            } else {
                MessageDialogs.showErrorDialog("app", "fail_to_connect.message");
            }
        } catch (Throwable ex) {
            // Any other failure during backup is shown in a generic exception dialog.
            MessageDialogs.showException(ex);
        }
    }
}
