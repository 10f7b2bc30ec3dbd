/*
 * Adds a mind-map icon, chosen by id, to a group of figures. The figures come from
 * setPresentations or, if none were given, from every selected element of the current diagram,
 * unless that diagram is read-only. The command first points the triggering button's color
 * listener at this icon id. Inside a transaction it copies the icon from the system icon set into
 * the project's set if the project does not have it yet, then adds the icon once to each distinct
 * figure. Topic figures get a full icon, and other figures get a mini icon only when they support
 * one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.IconCapabilityChecker;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;

import unnamed.BaseCommand;
import unnamed.ColorActionListener;

public class AddMMIconCommand extends BaseCommand {

    /**
     * An empty id means nothing to add, so execute returns at once.
     */
    private String iconId;

    /**
     * Raw list of IUPresentation; if filled from the selection it stays set, so later runs reuse
     * the same figures.
     */
    private List presentations;

    public AddMMIconCommand() {
        super();
        iconId = "";

    }

    @Override
    public void setArgumentString(String s) {
        if (s != null) {
            setIconId(s);
        }
    }

    public void setIconId(String s) {
        iconId = s;
    }

    public void setPresentations(List p) {
        presentations = p;
    }

    @Override
    public void execute() {
        // With the default "" the command does nothing, not even a project lookup.
        if (iconId.equals("")) {
            return;
        }
        try {

            Project project = AppContext.ProjectAccess.getCurrentProject();
            if (project == null) {
                return;
            }
            EntityStore doc = project.doc;
            if (presentations == null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view == null) {
                    return;
                }
                // Read-only diagrams are only checked when figures come from the selection, not
                // when they were passed in.
                if (TaggedValueUtil.isReadOnly(view.getDiagram())) {
                    return;
                }
                Object[] obj = view.getSelectedModels();
                if (obj == null || obj.length == 0) {
                    return;
                }
                presentations = new ArrayList();
                for (int i = 0; i < obj.length; i++) {
                    // Each selected element is cast to ModelRef, so a selection is expected to
                    // hold only ModelRefs.
                    IUPresentation iup = ((ModelRef) obj[i])
                        .getPresentation();
                    presentations.add(iup);
                }
            }
            try {
                // When the command was fired from a button, the first ColorActionListener on it
                // gets the command "AddMMIcon%" plus the id, so later clicks repeat this icon.
                // Example: id "star" gives "AddMMIcon%star".
                if (commandEvent != null
                    && commandEvent.getSource() instanceof AbstractButton) {
                    AbstractButton box = (AbstractButton) commandEvent
                        .getSource();

                    for (int p = 0; p < box.getActionListeners().length; p++) {
                        if (box.getActionListeners()[p] instanceof ColorActionListener) {
                            ColorActionListener ca = (ColorActionListener) box
                                .getActionListeners()[p];
                            ca.setActionCommand("AddMMIcon%" + iconId);
                            break;
                        }
                    }
                }

                if (useTransaction) {
                    doc.beginTransaction();
                }

                // Looks up the icon in the system icon set; ids missing there skip the copy but
                // are still added to the figures.
                UserIcon uci = MMUserIconManager.instance()
                    .getSystemUserIconInfo().getUserIcons(iconId);
                if (uci != null) {
                    // The project icon set is only changed and rewritten to the document when the
                    // project does not already have this id.
                    if (MMUserIconManager.instance().getProjectUserIconInfo()
                        .getUserIcons(iconId) == null) {
                        MMUserIconManager.instance().getProjectUserIconInfo()
                            .addUserIcon(uci);
                        MMUserIconManager.instance().writeProjectUserIconInfo(
                            doc);
                    }
                }

                List ids = new ArrayList();
                for (Iterator it = presentations.iterator(); it.hasNext();) {
                    IUPresentation pre = (IUPresentation) it.next();
                    String id = pre.getId();
                    // Figures are keyed by id, so the same figure listed twice gets the icon once.
                    if (!ids.contains(id)) {
                        ids.add(id);
                        if (pre instanceof IMMTopicPresentation) {
                            IMMTopicPresentation tp = (IMMTopicPresentation) pre;
                            tp.addIcon(iconId);
                        } else if(IconCapabilityChecker.canAddMiniIcon(pre)) {
                            pre.addMiniIcon(iconId);
                        }
                    }
                }
                if (useTransaction) {
                    doc.commitTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                // Rethrown after the abort so the outer catch can show it.
                throw e;
            }
        } catch (Exception e1) {
            MessageDialogs.showException(e1);
        }
    }
}
