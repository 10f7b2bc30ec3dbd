/*
 * Removes presentations from a diagram and from the entity store, together with every presentation
 * reachable from them as a client, and can also delete models left with no presentation. execute()
 * takes the current view's selection and diagram when none were set, may ask the user, and opens a
 * transaction only when it runs on its own. execute(store, diagram, targets) does the removal
 * inside the caller's transaction. The full set of presentations is collected before anything is
 * removed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.BaseCommand;

/**
 * 図からプレゼンテーションを取り除くコマンドです（モデルは残します。setDeleteModel(true) なら、
 * 図から消えて表示の無くなったモデルも取り除きます）。取り除くプレゼンテーションにつながる線も
 * 取り除きます。指定が無ければ編集中の図で選ばれたものを取り除きます。
 */
public class DeleteFromDgmCommand extends BaseCommand {

    private UDiagram diagram;

    private IUPresentation[] presentations;

    /** 取り除く前に確かめるかどうか */
    private boolean confirm = true;

    /** 表示の無くなったモデルも取り除くかどうか */
    private boolean deleteModel;

    /** 自分でトランザクションを開くかどうか（ほかのコマンドの一部なら false） */
    private boolean standalone = true;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentations(IUPresentation[] presentations) {
        this.presentations = presentations;
    }

    public void setConfirm(boolean flag) {
        confirm = flag;
    }

    public void setDeleteModel(boolean flag) {
        deleteModel = flag;
    }

    public void setStandalone(boolean flag) {
        standalone = flag;
    }

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        // The diagram is taken from the view only together with its selection, so presentations
        // set without setDiagram stop at the next check.
        if (presentations == null && view != null) {
            presentations = view.getSelectedPresentations();
            diagram = view.getDiagram();
        }
        if (presentations == null || presentations.length == 0 || diagram == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // run by another command inside its transaction (ChangeToFloatingTopic...): neither asks nor opens one
        boolean alone = standalone && !doc.isInTransaction();
        // The question is asked only when confirm, interactive and alone all hold; any answer but
        // Yes ends with state 1 before the store changes.
        if (confirm && interactive && alone
                && MessageDialogs.getMessageStatus("app", "ask_delete_from_diagram.message") != JOptionPane.YES_OPTION) {
            setEndState(1);
            return;
        }
        // A transaction is opened only when this command runs alone and useTransaction is set;
        // otherwise the caller owns the transaction.
        boolean own = alone && useTransaction;
        try {
            if (own) {
                doc.beginTransaction();
            }
            execute(doc, diagram, presentations);
            if (own) {
                doc.commitTransaction();
            }
        } catch (BadTransactionException e) {
            if (own) {
                doc.abortTransaction();
            }
            setEndState(1);
            MessageDialogs.showException(e);
        }
    }

    /** 図からプレゼンテーションを取り除きます（呼び出し元のトランザクションの中で）。 */
    public void execute(EntityStore store, UDiagram diagram, IUPresentation[] targets) {
        deletePresentations(store, diagram, targets);
    }

    /**
     * プレゼンテーションと、それにつながる線を、図とストアから取り除きます。
     */
    public void deletePresentations(EntityStore store, UDiagram diagram, IUPresentation[] targets) {
        // Targets and their clients are gathered first, so a line attached to two targets appears
        // once and is removed once.
        List all = new ArrayList();
        for (int i = 0; i < targets.length; i++) {
            collect(targets[i], all);
        }
        // With a null diagram the SimpleDiagram step is skipped, and each presentation is only
        // removed and dropped from the store.
        SimpleDiagram simple = diagram == null ? null : (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        for (Object item : all) {
            IUPresentation presentation = (IUPresentation) item;
            // The model is read before the presentation is removed, so the deleteModel check below
            // still has it.
            UModelElement model = presentation.getModel();
            if (simple != null) {
                simple.removePresentation(presentation);
            }
            presentation.remove();
            store.removeEntity(presentation);
            // A model is removed only with deleteModel set, when its last presentation is gone and
            // the store still contains it; the contains check skips a model the store no longer
            // holds.
            if (deleteModel && model != null && model.getPresentations().isEmpty() && store.contains(model)) {
                model.remove();
                store.removeEntity(model);
            }
        }
    }

    /**
     * Depth-first walk that adds a presentation and then its clients. The contains check stops on
     * repeats and cycles, and the client list is copied before it is iterated.
     */
    private static void collect(IUPresentation presentation, List all) {
        if (presentation == null || all.contains(presentation)) {
            return;
        }
        all.add(presentation);
        for (Object client : new ArrayList(presentation.getClients())) {
            collect((IUPresentation) client, all);
        }
    }
}
