/*
 * Gives the name label of the link selected in a mind map some text, writing "Name" when the label
 * is empty, and then selects that label's figure on the canvas. execute gets the label from
 * findNamePresentation, which reads the first selected model, unless namePresentation was set
 * before. It runs ensureLabel inside a document transaction and commits. Only then does
 * selectMatchingPresentation scan the canvas figures for a label whose owner has the same
 * presentation as the selected model. Redraw is suspended according to suspendRedraw from just
 * before the commit until the selection is done.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewPane;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.BaseCommand;
import unnamed.DiagramElement;

/**
 * <PRE>
 * マインドマップのリンクに名前を設定するコマンド。
 */
public class SetMMLinkNameCommand extends BaseCommand {

    /**
     * Label that execute edits. When it is null, execute fills it from the current selection, and
     * it then stays set for later runs of the same instance.
     */
    ILabelPresentation namePresentation;

    /**
     * Passed to ViewPane.setSuspended just before the commit and reset to false after the
     * selection. With the default false, redraw is never held.
     */
    private boolean suspendRedraw = false;

    /**
     * Text that ensureLabel last wrote, for example "Name" when the label had been empty.
     */
    String labelText = "";

    /*
     * 選択されたリンクの名前ラベルを設定し、そのラベルを選択状態にする。
     * UMLSemanticsException が発生した場合はトランザクションを中止して終了する。
     */
    @Override
    public void execute() {

        // Read before the try, so a failure while reaching the project propagates to the caller
        // instead of being shown in a dialog.
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;

        try {
            // A UMLSemanticsException aborts the transaction and is reported; every outcome
            // leaves through a return or a throw.
            while (true) {
                // A label set beforehand takes precedence over the current selection.
                if (namePresentation == null) {
                    namePresentation = findNamePresentation();
                }
                // No selection, a first selected item that is not a ModelRef, or a link with no
                // name presentation ends the command before any transaction starts.
                if (namePresentation == null) {
                    return;
                }
                try {
                    doc.beginTransaction();
                    labelText = ensureLabel(namePresentation);
                    ViewPane viewgroup = AppContext.viewManager.getProjectViewContext()
                            .getViewPane();
                    viewgroup.setSuspended(suspendRedraw);
                    doc.commitTransaction();
                    // Runs after the commit, outside the transaction, and before redraw is
                    // resumed.
                    selectMatchingPresentation();
                    viewgroup.setSuspended(false);
                    return;
                } catch (UMLSemanticsException x) {
                    // The transaction is aborted and the command ends, since the same operation
                    // would fail again.
                    MessageDialogs.showErrorDialog("uml", x.getMessage());
                    doc.abortTransaction();
                    return;
                } catch (BadTransactionException x) {
                    MessageDialogs.showException(x);
                    doc.abortTransaction();
                    return;
                } catch (Exception e) {
                    // Any other failure aborts the transaction once and is rethrown to the outer
                    // catch, which shows it. A ClassCastException from findNamePresentation also
                    // lands there, with no transaction open.
                    doc.abortTransaction();
                    throw e;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
            return;
        }
    }

    /**
     * 図から選択関連の名前ラベルを抽出し選択します。
     */
    private void selectMatchingPresentation() {

        // The selected model's presentation is compared by identity with each label owner's
        // presentation below.
        ModelRef selectMdl = (ModelRef) getSelectedModel();

        DiagramView view = AppContext.viewManager.getCurrentDiagramView();

        List selected = view.getCanvas().getFigures();

        // labelFigureはchildrenに存在する状況なので関連上の合ラベルを選択
        for (int i = 0; i < selected.size(); i++) {
            // Figures without flag 64 are skipped before the type check.
            if (!((DiagramElement) selected.get(i))
                    .hasFlag(64)) {
                continue;
            }
            if (!(selected.get(i) instanceof LabelFigure)) {
                continue;
            }
            ModelRef model = ((LabelFigure) selected.get(i))
                    .getOwnerFigure().getModelObject();

            // A label is skipped only when both its own model and its owner's model are null. If
            // only the label's model is null, the owner's model is still compared.
            if (((DiagramElement) selected.get(i))
                    .getModelObject() == null && model == null) {
                continue;
            }
            // The label belongs to the selected link when its owner figure's model has the very
            // same presentation object.
            if (model.getPresentation() == selectMdl
                            .getPresentation()) {
                LabelFigure labelFigure = (LabelFigure) selected.get(i);
                // A matching label that cannot be selected does not stop the loop, so a later
                // match can still be selected. The first selectable match ends it.
                if (labelFigure.isSelectable()) {
                    labelFigure.setSelected(true);
                    labelFigure.setHighlighted(true);
                    break;
                }
            }
        }
        // The view is refreshed whether or not a label was selected.
        view.refresh();
    }

    /**
     * Only the first selected model counts. The method returns null for an empty or null
     * selection, or when that model is not a ModelRef.
     */
    private Object getSelectedModel() {
        Object[] models = AppContext.viewManager.getCurrentDiagramView().getSelectedModels();
        if (models == null || models.length == 0 || !(models[0] instanceof ModelRef)) {
            return null;
        }
        return models[0];
    }

    private ILabelPresentation findNamePresentation() {

        // 選択モデルを取得。
        Object selectMdl = getSelectedModel();
        if (selectMdl == null) {
            return null;
        }

        // The presentation is cast to a path presentation, and its name label is returned.
        return ((IPathPresentation) ((ModelRef) selectMdl).getPresentation()).getNamePresentation();
    }

    /**
     * Records the label with EntityStore.recordChange before writing it. execute calls this inside
     * its transaction. An empty label becomes "Name", while "foo" is written back unchanged and
     * returned.
     */
    protected String ensureLabel(ILabelPresentation label) {
        EntityStore.recordChange(label);
        String labelText = label.getLabel();
        if (labelText.equals("")) {
            labelText = "Name";
        }
        label.setLabel(labelText);
        return labelText;
    }
}
