/*
 * Writes edited text into a text presentation inside an entity-store transaction. Text and
 * presentation can be set beforehand; if either is missing, both are taken from the label being
 * edited in the current diagram view. Unchanged text, a blank mind-map topic name or a read-only
 * mind-map diagram end the command before any transaction starts. A root topic can also rename the
 * linked SimpleUML diagram and check its namespace, and topic views are refreshed only after the
 * commit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationRefresher;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;

public class ModifyTextCommand extends BaseCommand {
    private String text;
    private ITextPresentation presentation;
    /**
     * Starts true and is cleared only by a blank topic name or a UMLSemanticsException, so the
     * other early returns leave it true.
     */
    private boolean valid = true;

    public void setText(String text) {
        this.text = text;
    }

    public void setPresentation(ITextPresentation presentation) {
        this.presentation = presentation;
    }

    public boolean getValid() {
        return valid;
    }

    @Override
    public void execute() {
        JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            DiagramView view;
            view = AppContext.viewManager.getCurrentDiagramView();
            // Editing is ended before any text is read, on both the preset and the label-derived
            // path.
            view.getEditor().stopEditing();
            // If either field is unset, both are replaced from the editing label, so a preset text
            // is overwritten by the label's text.
            if (text == null || presentation == null) {
                LabelFigure figure = view.getEditingLabel();
                if (figure == null) {
                    return;
                }
                text = figure.getTextField().getText();
                ModelRef ref = figure.getModelObject();
                IUPresentation p = ref.getPresentation();
                // A label whose model is not a text presentation ends the command without changing
                // anything.
                if (!(p instanceof ITextPresentation)) {
                    return;
                }
                presentation = (ITextPresentation) p;
            }
            if (text == null || presentation == null) {
                return;
            }
            // Identical text returns before beginTransaction, so no transaction is opened for a
            // no-op edit.
            if (text.equals(presentation.getText())) {
                return;
            }

            // Only mind-map topics reject blank names: "  " trims to "" and is refused, while
            // other presentations accept it.
            if (presentation instanceof IMMTopicPresentation
                    && text.trim().equals("")) {
                MessageDialogs.showErrorMessage("uml",
                        "model_element_no_name_error.message");
                valid = false;
                return;
            }

            //MindMap凍結
            if(presentation instanceof IMMTopicPresentation && presentation.getDiagram().isReadOnly()){
                return;
            }

            try {
                doc.beginTransaction();
                presentation.setText(text);
                // ルートトピックでかつSimpleUMLのdiagramとの同期を取る設定の場合には処理
                if (presentation instanceof IMMTopicPresentation) {
                    // The sync option is read inside the transaction, and the rename happens only
                    // when the topic is the root and the option is set.
                    boolean synch = AppContext.ViewList
                            .getBoolean("basic.synchronize_root_with_mindmap");
                    if (((IMMTopicPresentation) presentation).isRoot() && synch) {
                        SimpleUmlUtil.getSimpleUml(presentation.getDiagram()).setName(text);
                        checkNamespace((ILabelPresentation) presentation);
                    }
                }
                doc.commitTransaction();
                // TopicViewのtextをMindmapとエンティティに同期
                if (presentation instanceof IMMTopicPresentation) {
                    // This runs only after commitTransaction returns, so a failed commit skips the
                    // refresh.
                    refreshTopicView((IMMTopicPresentation) presentation);
                }
            } catch (UMLSemanticsException e) {
                MessageDialogs.showErrorMessage("uml", e.getMessage());
                doc.abortTransaction();
                valid = false;
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * @param presentation the topic whose view is refreshed
     */
    private void refreshTopicView(IMMTopicPresentation presentation) {
        DiagramView view = null;
        // Without a view manager or current view, no refresh happens.
        if (AppContext.viewManager != null) {
            view = AppContext.viewManager.getCurrentDiagramView();
        }
        if (presentation != null && null != view) {
            PresentationRefresher refresh = new PresentationRefresher(view);
            refresh.refresh(new IUPresentation[] { presentation });
        }
    }

    private void checkNamespace(ILabelPresentation p) {
        UNamespace ou = p.getDiagram().getNamespace();
        // A diagram with no namespace skips the well-formedness check.
        if (ou != null) {
            ou.ensureWellFormed();
        }
    }
}
