/*
 * Opens the mind map icon dialog for the current diagram selection. setArgumentString sets the
 * mode, "moreicon" or "moreicon_no_user_icon". execute checks the project, the diagram view and
 * the selection, then sets the dialog's topic flag from isTopicOnlySelection or forces it to
 * false. It finds the ColorActionListener on the button that fired the command and creates the
 * IconDialog, showing it or bringing it to the front. Exceptions in that part abort the store's
 * transaction and are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.IconDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import unnamed.BaseCommand;
import unnamed.ColorActionListener;
import unnamed.ComponentHolder;
import unnamed.DiagramComponent;

/**
 * MindMap のアイコンダイアログを開くコマンド。
 */

public class OpenMMIconDialogCommand extends BaseCommand {

    /** コマンドの種類を表す文字列。 */
    private String commandName;

    /**
     * コンストラクタ。
     */
    public OpenMMIconDialogCommand() {
        // An empty name means no mode has been set, and execute returns at once.
        commandName = "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setArgumentString(String str) {
        // A null argument keeps the previous mode.
        if (str != null) {
            commandName = str;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        if (commandName.equals("")) {
            return;
        }

        try {
            // 選択されているモデルを取得
            Project prj =
                    AppContext.ProjectAccess.getCurrentProject();
            // A missing project, diagram view or selection ends the command without a message.
            if (prj == null) {
                return;
            }
            EntityStore es = prj.doc;

            DiagramView dgm =
                    AppContext.viewManager.getCurrentDiagramView();
            if (dgm == null) {
                return;
            }
            Object[] selected = dgm.getSelectedModels();
            if (selected == null || selected.length == 0) {
                return;
            }

            try {
                boolean isTopicNode;
                // In "moreicon" mode, the flag is true only for a topic-only selection; any mode
                // other than the two handled ones ends the command before a dialog is built.
                if ("moreicon".equals(commandName)) {
                    isTopicNode = isTopicOnlySelection(selected);
                } else if ("moreicon_no_user_icon".equals(commandName)) {
                    isTopicNode = false;
                } else {
                    return;
                }

                // This is null when the event source is not a button carrying a
                // ColorActionListener, and the dialog then receives null.
                ActionListener iconListener = findIconListener();

                // アイコンダイアログを表示する
                DiagramComponent stateComponent =
                        (DiagramComponent) AppContext.viewManager.getMainWindow()
                                .getComponent();

                // The owner is the window of the main diagram component, cast to ComponentHolder,
                // and the title key and topic flag are passed along.
                IconDialog id =
                        IconDialog.create(
                                ((ComponentHolder) stateComponent).getWindow(),
                                "managementview.icon_total", // NOI18N
                                isTopicNode, iconListener);

                // If the returned dialog is already showing, it is raised rather than shown again.
                if (!id.isVisible()) {
                    id.setVisible(true);
                } else {
                    id.toFront();
                }
            } catch (BadTransactionException bte) {
                // A BadTransactionException is reported here before the abort; other exceptions
                // abort and are rethrown to the outer catch, which reports them.
                MessageDialogs.showException(bte);
                es.abortTransaction();
            } catch (Exception e) {
                es.abortTransaction();
                throw e;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * ColorActionListenerを検索して返す。
     *
     * @return ActionListener
     */
    private ActionListener findIconListener() {
        // The inherited commandEvent supplies the source, and only the first ColorActionListener
        // on that button is returned.
        if (commandEvent.getSource() instanceof AbstractButton) {
            AbstractButton button =
                (AbstractButton) commandEvent.getSource();
            for (int i = 0; i < button.getActionListeners().length; i++) {
                if (button.getActionListeners()[i]
                    instanceof ColorActionListener) {
                    return (ColorActionListener) button.getActionListeners()[i];
                }
            }
        }

        return null;
    }

    /**
     * トピックを含み、マインドマップ以外の要素を含まないかを調べる。
     *
     * @param selected 選択モデルの配列
     * @return トピックを含み、それ以外の要素がない場合は true
     */
    private boolean isTopicOnlySelection(Object[] selected) {
        boolean hasTopic = false;
        boolean hasEdge = false;
        boolean hasBoundary = false;
        boolean hasLink = false;
        boolean hasOther = false;
        for (int i = 0; i < selected.length; i++) {
            // Entries that are not ModelRef are skipped and set no flag.
            if (!(selected[i] instanceof ModelRef)) {
                continue;
            }
            ModelRef ref = (ModelRef) selected[i];
            IUPresentation pre = ref.getPresentation();
            if (pre instanceof IMMTopicPresentation) {
                // Topic
                hasTopic = true;
            } else if (pre instanceof IMMEdgePresentation) {
                hasEdge = true;
            } else if (pre instanceof IMMBoundaryPresentation) {
                hasBoundary = true;
            } else if (pre instanceof IMMLinkPresentation) {
                hasLink = true;
            } else {
                hasOther = true;
            }
        }

        // Any presentation outside the four mind map kinds makes the result false. Otherwise a
        // topic must be present, so edges, boundaries or links alone give false. For example, a
        // topic plus an edge gives true, while a topic plus any other presentation gives false.
        if (hasOther) {
            return false;
        }

        if (hasTopic) {
            return true;
        }

        return false;
    }
}
