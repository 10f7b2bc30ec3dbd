package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.jomt.jview.ViewIcons;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import unnamed.BaseCommand;
import unnamed.DropDownButton;

/**
 * Opens the list of a drop-down button of a diagram element (the source of the command event).
 * The list has one item per command of the button's entry in the menu resource (its resource key,
 * e.g. "CreateMessage CreateAsynMessage"); an item sets the mode "SetMode%&lt;command&gt;Mode".
 * Choosing an item (DropDownItemListener) makes it the button's own command and icon.
 */
public class SetDropDownButtonModeCommand extends BaseCommand {

    /** Prefix of an item's action command; DropDownItemListener takes the two characters off. */
    private static final String ITEM_PREFIX = "*c";

    /** The list shown by the last run; null before. */
    JPopupMenu popup;

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        // Only a DropDownButton as the event source opens a list. Otherwise popup keeps its
        // earlier value.
        if (view == null || commandEvent == null || !(commandEvent.getSource() instanceof DropDownButton)) {
            return;
        }
        DropDownButton button = (DropDownButton) commandEvent.getSource();
        PropertyStore menus = ProjectView.getMenuResource();
        String entries = menus.getString(button.getResourceKey());
        // A missing or blank entry opens nothing.
        if (entries == null || entries.trim().length() == 0) {
            return;
        }
        popup = new JPopupMenu();
        DropDownItemListener listener = new DropDownItemListener(this, button);
        // Entries are split on runs of whitespace, and "-" becomes a separator rather than a
        // command.
        for (String entry : entries.trim().split("\\s+")) {
            if ("-".equals(entry)) {
                popup.addSeparator();
                continue;
            }
            String label = menus.getString(entry + ".label");
            // The label falls back to the command name when the resource has no ".label" for it.
            JMenuItem item = new JMenuItem(label != null ? label : entry, ViewIcons.load(entry));
            item.setName(entry);
            // Example: the entry CreateMessage gives "*cSetMode%CreateMessageMode".
            item.setActionCommand(ITEM_PREFIX + "SetMode%" + entry + "Mode");
            item.addActionListener(listener);
            popup.add(item);
        }
        popup.addPopupMenuListener(new DropDownPopupListener(this));
        Point p = getClickedPoint();
        // Without a clicked point the list opens at the canvas origin.
        popup.show(view.getCanvas(), p != null ? p.x : 0, p != null ? p.y : 0);
    }
}
