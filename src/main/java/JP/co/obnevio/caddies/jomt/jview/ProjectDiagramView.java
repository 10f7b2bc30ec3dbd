package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.awt.Component;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;

import unnamed.ViewMode;

/** The diagram list of an open project (the "Diagram" tab beside the project tree). */
public class ProjectDiagramView extends DiagramView2 {

    private static final long serialVersionUID = 1L;

    private final Project project;
    private final List<ViewMode> defaultModes = new ArrayList<ViewMode>();

    public ProjectDiagramView(Project project) {
        this.project = project;
    }

    /** Lists the project's diagrams anew. */
    public void refresh() {
        JList<Object> list = listPanel.getListComponent();
        // The selection is kept across the refresh. If the old item is gone, or nothing was
        // selected, the list ends with no selection.
        Object selected = list.getSelectedValue();
        // No project or no document gives an empty list.
        listPanel.setItems(project == null || project.doc == null ? new ArrayList<Object>()
                : ERModelManager.getDiagrams(project.doc));
        list.setSelectedValue(selected, true);
    }

    /** Brings the list up to date and gives it the focus. */
    public void activate() {
        refresh();
        listPanel.getListComponent().requestFocusInWindow();
    }

    /** The modes that take the list's mouse and keys; a mode already listening is not added twice. */
    public void addDefaultMode(ViewMode[] modes) {
        Component list = listPanel.getListComponent();
        for (ViewMode mode : modes) {
            // Null modes are skipped, and defaultModes keeps a mode from being taken twice.
            if (mode == null || defaultModes.contains(mode)) {
                continue;
            }
            defaultModes.add(mode);
            // This check keeps a mode already listening on the list from getting each event twice.
            if (!Arrays.asList(list.getMouseListeners()).contains(mode)) {
                // Each mode must be both a MouseListener and a KeyListener; otherwise this cast
                // throws.
                list.addMouseListener((MouseListener) mode);
            }
            if (!Arrays.asList(list.getKeyListeners()).contains(mode)) {
                list.addKeyListener((KeyListener) mode);
            }
        }
    }
}
