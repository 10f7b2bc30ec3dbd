/*
 * Asks a server for the projects linked to a model element and keeps only those in which a
 * member's parent is that element. execute fetches all projects for the target id and token.
 * filterProjects then walks each project's data entries, resolves them through the entry list or
 * directly as member ids, and keeps a project when a resolved member's parent id equals targetId.
 * Each server call builds a new ServerClient from the secure flag, host and user. Results and any
 * throwable stay in projects and error; only the no-argument form shows them in a dialog, and
 * finish is called on every path out of execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemEnvironment;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.DataEntry;
import unnamed.EntryInfo;
import unnamed.MemberDescriptor;
import unnamed.MemberInfo;
import unnamed.NoSuchMemberException;
import unnamed.ProjectInfo;

/**
 * 関連プロジェクトの参照
 */
public class SeeProjectsCommand extends ServerLongCommand {
    private String hostName = null;

    private String userName = null;

    private boolean secure = false;

    private String targetId = null;

    private String authToken = null;

    private Throwable error = null;

    private ProjectInfo[] projects = null;

    private boolean showProjects = false;

    /**
     * Holds a throwable from fetching or filtering; failures that the helper methods report in
     * their own dialogs do not set it.
     */
    public Throwable getError() {
        return error;
    }

    /**
     * Null before execute, after a failed fetch, or when nothing matched; otherwise the matched
     * projects come first, followed by null slots.
     */
    public ProjectInfo[] getProjects() {
        return projects;
    }

    /**
     * Built this way the command only stores results: showProjects stays false, so no dialog
     * appears and the caller reads getProjects and getError.
     */
    public SeeProjectsCommand(String hostName, String userName, boolean secure, String targetId,
            String authToken) {
    	super();
        this.hostName = hostName;
        this.userName = userName;
        this.secure = secure;
        this.targetId = targetId;
        this.authToken = authToken;
    }

    /**
     * From the window: the element selected in the project tree, on the server of the user's
     * session (the host and user of its login, its session as the token); the projects found are
     * shown.
     */
    public SeeProjectsCommand() {
        this(SystemEnvironment.getString("server.host"), SystemEnvironment.getString("server.user"),
                SystemEnvironment.getBoolean("server.secure"), selectedId(),
                AppContext.ServerAccess.serverSession == null ? null : AppContext.ServerAccess.serverSession.getSessionId());
        showProjects = true;
    }

    private static String selectedId() {
        UModelElement selected = AppContext.viewManager.getProjectView().getSelectedModel();
        // Null when nothing is selected in the project view; that null then becomes targetId.
        return selected == null ? null : selected.getId();
    }

    private void show() {
        // Each non-null project name is put on its own line after a newline, e.g. projects A and B
        // give "\nA\nB"; the null slots left by filterProjects are skipped, and if no name remains
        // the no-related-project message is shown.
        StringBuilder names = new StringBuilder();
        for (int i = 0; projects != null && i < projects.length; i++) {
            if (projects[i] != null) {
                names.append("\n").append(projects[i].getName());
            }
        }
        if (names.length() == 0) {
            MessageDialogs.showInformationDialog("app", "no_related_project.message");
        } else {
            MessageDialogs.showInformationDialogWithArgs("app", "see_projects.message", new Object[] {names.toString()});
        }
    }

    @Override
    public void execute() {
        // The window form without a session token stops before contacting the server; finish is
        // called here because this return is outside the try.
        if (showProjects && authToken == null) {
            MessageDialogs.showErrorDialog("app", "no_login.message");
            super.finish();
            return;
        }
        try {
            String connectUrl = JP.co.obnevio.caddies.jomt.server.ServerUrl.build(secure,
                    hostName, userName);
            ServerClient fs = new ServerClient(connectUrl);
            projects = null;
            try {
                // A failure here is kept in error without a dialog, and the finally block still
                // calls finish.
                projects = fs.getProjects(targetId, authToken);
            } catch (Throwable e) {
                error = e;
                return;
            }

            // API経由の特殊処理(関連するプロジェクト)
            // targetIdからモデル要素の親要素を絞り込む
            projects = filterProjects(targetId, projects);
            if (showProjects) {
                show();
            }
        } catch (Throwable e) {
            error = e;
        } finally {
            super.finish();
        }
    }

    /**
     * Each project is looked up among its own members by its name to find the member whose data
     * entries are inspected; a project without such a member has no entries and is dropped.
     */
    public ProjectInfo[] filterProjects(String targetId,
            ProjectInfo[] projs) {
        // projsのうちtargetIdを含むものだけを絞り込む
        java.util.ArrayList list = new java.util.ArrayList();

        // The entry list is fetched once for all projects, while each key and each unmatched entry
        // name still costs one getMember call.
        EntryInfo[] prjEntris = fetchEntries();

        for (int i = 0; i < projs.length; i++) {
            boolean isTarget = false;

            MemberInfo[] members = fetchMembersOf(projs[i]);
            Object mem = findMemberByName(projs[i].getName(), members);
            String[] keys = null;

            DataEntry[] dtsArr = null;

            // mem is a MemberInfo only when a member with the project's name was found; otherwise
            // an empty array is used.
            if (mem instanceof MemberInfo) {
                dtsArr = ((MemberInfo) mem).getDataEntries();
            } else {
                dtsArr = new DataEntry[0];
            }

            if (dtsArr != null) {
                for (int j = 0; j < dtsArr.length; j++) {
                    String dtsName = dtsArr[j].getName();
                    // A data entry name found in the entry list stands for that entry's keys; a
                    // name not found there is used as a member id itself.
                    EntryInfo entry = findEntryByName(dtsName, prjEntris);
                    if (entry != null) {
                        keys = entry.getKeys();
                        for (int k = 0; k < keys.length; k++) {
                            // 拾ってきたキーに対応したモデル要素を
                            MemberDescriptor descriptor = fetchMemberById(keys[k]);
                            // 関連しているかどうか(パラメータとして渡されたモデルIDが
                            // keys[k]のparentIdかどうか)

                            if (descriptor != null
                                    && descriptor.getParentId().equals(targetId)) {
                                // ここまで来ていれば対象
                                isTarget = true;
                                // This break leaves only the key loop; the data-entry loop goes
                                // on, though the project is already marked.
                                break;
                            }
                        }
                    } else {
                        // Entry Name=mc*の場合には、モデル要素
                        MemberDescriptor descriptor = fetchMemberById(dtsName);
                        // 関連しているかどうか(パラメータとして渡されたモデルIDが
                        // dtsNameのparentIdかどうか)

                        if (descriptor != null
                                && descriptor.getParentId().equals(targetId)) {
                            // ここまで来ていれば対象
                            isTarget = true;
                            // Here the break leaves the data-entry loop and ends the search for
                            // this project.
                            break;
                        }
                    }
                }

            }
            if (isTarget) {
                list.add(projs[i]);
            }
        } // end of projs

        if (list.size() == 0) {
            // No match gives null, not an empty array.
            return null;
        } else {
            // The target array has the length of projs, so with fewer matches toArray fills it
            // from the start and leaves null after them; e.g. 2 matches out of 5 projects give [p,
            // q, null, null, null].
            return (ProjectInfo[]) list.toArray(new ProjectInfo[projs.length]);
        }
    }

    /**
     * Returns null after showing a warning or error dialog; the caller gets no exception.
     */
    private EntryInfo[] fetchEntries() {
        EntryInfo[] entries = null;
        String connectUrl = JP.co.obnevio.caddies.jomt.server.ServerUrl.build(secure, hostName,
                userName);
        ServerClient fs = new ServerClient(connectUrl);
        try {
            entries = fs.getEntries();
        } catch (unnamed.ServerFaultException e) {
            String faultReason = e.getFaultReason();
            // サーバーエラーメッセージ設定
            if (faultReason.indexOf(" ") != -1) {
                // The text after the first space of the fault reason picks the message, e.g. "E
                // OUT_OF_MEMORY" gives "OUT_OF_MEMORY" and the out-of-memory warning; a reason
                // without a space shows the restart warning.
                String errorMsg = faultReason.substring(
                        faultReason.indexOf(" ") + 1, faultReason.length());
                if (errorMsg.equals("OUT_OF_MEMORY")) {
                    // サーバメモリオーバー
                    MessageDialogs.showWarningDialog("app",
                            "server_need_reboot_out_of_memory_error.message");
                } else if (errorMsg.equals("NO_LICENCE")) {
                    // 共有設定のダイアグラム共有を行う権限がありません。
                    MessageDialogs.showWarningDialog("app",
                            "no_server_license.message");
                } else {
                    // サーバーにエラーが発生しました。サーバーを再起動して下さい。
                    MessageDialogs.showWarningDialog("app",
                            "need_reboot.message");
                }
            } else {
                // サーバーにエラーが発生しました。サーバーを再起動して下さい。
                MessageDialogs
                        .showWarningDialog("app", "need_reboot.message");
            }
            return null;

        } catch (java.rmi.RemoteException e1) {
            // Remote errors follow the same rule on the exception message: "NO_SESSION" after the
            // first space means cannot connect, anything else failed to connect.
            String msgString = e1.getMessage();
            if (msgString.indexOf(" ") != -1) {
                String errorMsg = msgString.substring(
                        msgString.indexOf(" ") + 1, msgString.length());
                if (errorMsg.equals("NO_SESSION")) {
                    // サーバーへ接続できません。
                    MessageDialogs
                            .showErrorDialog("app", "cannot_connect.message");
                } else {
                    // サーバーへ接続出来ませんでした。
                    MessageDialogs.showErrorDialog("app",
                            "fail_to_connect.message");
                }
            } else {
                // サーバーへ接続出来ませんでした。
                MessageDialogs
                        .showErrorDialog("app", "fail_to_connect.message");
            }
            return null;
        }
        return entries;
    }

    private MemberInfo[] fetchMembersOf(ProjectInfo prjDesc) {
        // 当プロジェクトのメンバー要素を調べる
        MemberInfo[] members = null;
        String connectUrl = JP.co.obnevio.caddies.jomt.server.ServerUrl.build(secure,
                hostName, userName);
        ServerClient fs = new ServerClient(connectUrl);
        try {
            members = fs.getMembers(prjDesc);
        } catch (unnamed.SessionException e) {
            // そのようなプロジェクトはありません。
            MessageDialogs.showErrorDialog("app", "NO such Project");
            // A SessionException shows a dialog with the literal key "NO such Project" and yields
            // null, which findMemberByName treats as no members.
            return null;
        } catch (java.rmi.RemoteException e1) {
            String msgString = e1.getMessage();
            if (msgString.indexOf(" ") != -1) {
                String errorMsg = msgString.substring(
                        msgString.indexOf(" ") + 1, msgString.length());
                if (errorMsg.equals("NO_SESSION")) {
                    // サーバーへ接続できません。
                    MessageDialogs
                            .showErrorDialog("app", "cannot_connect.message");
                } else {
                    // サーバーへ接続出来ませんでした。
                    MessageDialogs.showErrorDialog("app",
                            "fail_to_connect.message");
                }
            } else {
                // サーバーへ接続出来ませんでした。
                MessageDialogs
                        .showErrorDialog("app", "fail_to_connect.message");
            }
            return null;

        }
        return members;
    }

    private EntryInfo findEntryByName(String name,
            EntryInfo[] prjEntris) {
        EntryInfo entry = null;
        // Takes the first exact, case-sensitive name match and returns null when there is none.
        for (int k = 0; k < prjEntris.length; k++) {
            if (prjEntris[k].getName().equals(name)) {
                entry = prjEntris[k];
                break;
            }
        }
        return entry;
    }

    private MemberDescriptor fetchMemberById(String id) {
        String connectUrl = JP.co.obnevio.caddies.jomt.server.ServerUrl.build(secure,
                hostName, userName);
        ServerClient fs = new ServerClient(connectUrl);
        MemberDescriptor descriptor = null;
        try {
            // On an unknown id or a failed call, a dialog is shown and null is returned, so every
            // failing key in filterProjects can raise its own dialog and is counted as unrelated.
            descriptor = fs.getMember(id);
        } catch (NoSuchMemberException nsme) {
            // そのような要素はありません。
            MessageDialogs.showErrorDialog("app", "no_such_member_id.message");

        } catch (java.rmi.RemoteException e1) {
            String msgString = e1.getMessage();
            if (msgString.indexOf(" ") != -1) {
                String errorMsg = msgString.substring(
                        msgString.indexOf(" ") + 1, msgString.length());
                if (errorMsg.equals("NO_SESSION")) {
                    // サーバーへ接続できません。
                    MessageDialogs
                            .showErrorDialog("app", "cannot_connect.message");
                } else {
                    // サーバーへ接続出来ませんでした。
                    MessageDialogs.showErrorDialog("app",
                            "fail_to_connect.message");
                }
            } else {
                MessageDialogs
                        .showErrorDialog("app", "fail_to_connect.message");
            }
        }
        return descriptor;
    }

    private Object findMemberByName(String name,
            MemberInfo[] members) {
        Object mem = null;
        // A null member array, as fetchMembersOf returns on failure, yields null here.
        for (int i = 0; members != null && i < members.length; i++) {
            if (members[i].getName().equals(name)) {
                // 見つかった
                mem = members[i];
                break;
            }
        }
        return mem;
    }
}
