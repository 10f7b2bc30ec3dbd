package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.ColorActionListener;
import unnamed.NamedAction;

/**
 * The palette of mind-map icons: a button for each icon known to the system and, where user
 * icons are allowed, for each icon of the project. A click adds the icon to the selected
 * presentations ("AddMMIcon%id") and makes it the icon that the tool button adds from then on.
 * One palette stays open per window: create hands the open one back, filled anew.
 */
public class IconDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * A single palette at a time; asking with another owner disposes the open one.
     */
    private static IconDialog current;

    private final JPanel icons = new JPanel(new GridLayout(0, 8, 2, 2));
    private ActionListener toolListener;

    private IconDialog(JFrame owner) {
        // Not modal, so the editor stays usable while the palette is open.
        super(owner, false);
        getContentPane().add(new JScrollPane(icons), BorderLayout.CENTER);
        setSize(300, 200);
        setLocationRelativeTo(owner);
    }

    /**
     * @param owner the window the palette belongs to
     * @param titleKey the resource key of the title
     * @param userIcons whether the project's own icons are offered too
     * @param toolListener the listener of the tool button that repeats the last icon (may be null)
     */
    public static IconDialog create(JFrame owner, String titleKey, boolean userIcons, ActionListener toolListener) {
        if (current == null || current.getOwner() != owner) {
            if (current != null) {
                current.dispose();
            }
            current = new IconDialog(owner);
        }
        String title = AppContext2.getResources() == null ? null : AppContext2.getResources().getString(titleKey);
        current.setTitle(title != null ? title : titleKey);
        // Replaced on every create, so a click serves the tool button of the latest caller.
        current.toolListener = toolListener;
        current.fill(userIcons);
        return current;
    }

    private void fill(boolean userIcons) {
        icons.removeAll();
        List<String> ids = new ArrayList<String>();
        // System icons go first, so a project icon whose id is already taken is skipped.
        addIcons(ids, MMUserIconManager.instance().getSystemUserIconInfo().getUserIcons());
        if (userIcons) {
            addIcons(ids, MMUserIconManager.instance().getProjectUserIconInfo().getUserIcons());
        }
        // Buttons change while the palette may be showing, so it is laid out and painted again.
        icons.revalidate();
        icons.repaint();
    }

    private void addIcons(List<String> ids, List list) {
        for (Object o : list) {
            final UserIcon icon = (UserIcon) o;
            if (ids.contains(icon.getId())) {
                continue;
            }
            ids.add(icon.getId());
            JButton button = new JButton(icon.getImageIcon());
            button.setToolTipText(icon.getId());
            // The id is fixed per button; the tool listener is read at click time.
            button.addActionListener(e -> choose(icon.getId(), e));
            icons.add(button);
        }
    }

    private void choose(String id, ActionEvent event) {
        String command = "AddMMIcon%" + id;
        // Only a ColorActionListener is told the command; any other listener, or null, is left
        // alone.
        if (toolListener instanceof ColorActionListener) {
            ((ColorActionListener) toolListener).setActionCommand(command);
        }
        new NamedAction(command).actionPerformed(event);
    }
}
