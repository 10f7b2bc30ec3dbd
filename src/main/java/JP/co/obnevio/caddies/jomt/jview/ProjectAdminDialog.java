package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import unnamed.GroupDto;
import unnamed.ProjectInfo;
import unnamed.UserDto;

/**
 * The team server's administration dialog: the server's projects, groups and users side by side,
 * and the buttons that end it with a result for AdminCommand: 1 close, 3 add a project file to
 * the server (projectInfo), 6 delete the selected group, 9 delete the selected user, 11 back up.
 */
public class ProjectAdminDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Callers compare getResult against these values, so changing a value changes what they act
     * on.
     */
    public static final int CLOSE = 1;
    public static final int OPEN_PROJECT = 3;
    public static final int DELETE_GROUP = 6;
    public static final int DELETE_USER = 9;
    public static final int BACKUP = 11;

    /** The project to add to the server, chosen with the open button; null otherwise. */
    public ProjectInfo projectInfo;

    private final JList projects;
    private final JList groups;
    private final JList users;
    /**
     * Closing the window with its frame control leaves the result at CLOSE.
     */
    private int result = CLOSE;

    public ProjectAdminDialog(Frame owner, String[] projectNames, GroupDto[] groupList, UserDto[] userList,
            String selectedProject) {
        super(owner, ProjectViewComponent.getLabel("admin.dialog.title"), true);
        // A null array becomes an empty list.
        projects = list(projectNames == null ? new String[0] : projectNames);
        groups = list(groupList == null ? new GroupDto[0] : groupList);
        users = list(userList == null ? new UserDto[0] : userList);
        if (selectedProject != null) {
            // A name that is not in the list leaves nothing selected. A name that is found is
            // scrolled into view.
            projects.setSelectedValue(selectedProject, true);
        }
        JPanel lists = new JPanel(new GridLayout(1, 3));
        lists.add(titled(projects, "admin.projects.label"));
        lists.add(titled(groups, "admin.groups.label"));
        lists.add(titled(users, "admin.users.label"));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("admin.open_project.label", OPEN_PROJECT));
        buttons.add(button("admin.delete_group.label", DELETE_GROUP));
        buttons.add(button("admin.delete_user.label", DELETE_USER));
        buttons.add(button("admin.backup.label", BACKUP));
        buttons.add(button("admin.close.label", CLOSE));
        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private static JList list(Object[] items) {
        JList list = new JList(items);
        // Single selection makes getSelectedUser and getSelectedGroup name exactly one element.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return list;
    }

    private static JScrollPane titled(JList list, String key) {
        JScrollPane pane = new JScrollPane(list);
        pane.setBorder(new TitledBorder(ProjectViewComponent.getLabel(key)));
        return pane;
    }

    private JButton button(String key, final int code) {
        JButton button = new JButton(ProjectViewComponent.getLabel(key));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                choose(code);
            }
        });
        return button;
    }

    /** Ends the dialog with the button's result; a delete needs a selection, an add a chosen file. */
    private void choose(int code) {
        // A delete with nothing selected keeps the dialog open with its result unchanged.
        if ((code == DELETE_USER && getSelectedUser() == null)
                || (code == DELETE_GROUP && getSelectedGroup() == null)) {
            return;
        }
        if (code == OPEN_PROJECT) {
            JFileChooser chooser = new JFileChooser();
            // Cancelling the file chooser keeps the dialog open and leaves projectInfo as it was.
            if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            // This strips the last extension only: "model.v2.asta" gives "model.v2". A name with
            // no dot stays whole, and ".x" gives an empty name.
            String name = file.getName().replaceFirst("\\.[^.]*$", "");
            projectInfo = new ProjectInfo(file.getAbsolutePath(), name, name, file.getParent());
        }
        result = code;
        // Hiding the dialog, without disposing it, ends the modal show and lets the caller read
        // the result and selections afterwards.
        setVisible(false);
    }

    public int getResult() {
        return result;
    }

    public UserDto getSelectedUser() {
        // The cast holds because the list was built from the UserDto array.
        return (UserDto) users.getSelectedValue();
    }

    public GroupDto getSelectedGroup() {
        return (GroupDto) groups.getSelectedValue();
    }

    /** The project to select when the dialog is shown again: the one added, else the one selected. */
    public String getSelectedProjectName() {
        // projectInfo can remain from an earlier choice; it is used only while the result is
        // OPEN_PROJECT.
        if (result == OPEN_PROJECT && projectInfo != null) {
            return projectInfo.getName();
        }
        return (String) projects.getSelectedValue();
    }
}
