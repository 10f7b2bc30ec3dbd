/*
 * Creates dependencies from the property view. It opens a model chooser, resolves each chosen name
 * to a model element, and links each one to the classifier shown in the property view, all in one
 * transaction when useTransaction is set. If the selected property tab is a ModelChooserTab, the
 * chosen elements become sources and the property-view classifier becomes the target; otherwise
 * the roles are reversed. The overridden createModelElement ignores presentations and getExisting,
 * and it always builds a new dependency carrying the stereotype string the dialog returned.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.ClassifierTextConverter;
import JP.co.obnevio.caddies.jomt.jview.DiagramTreeCellRenderer;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.NamespaceChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.TreeChooserModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.awt.Component;

import javax.swing.JFrame;

import unnamed.ComponentHolder;
import unnamed.ModelChooserTab;

public class CreateDependencyFromPropViewCommand
        extends CreateDependencyCommand
 {

    /**
     * Set to true in selectModelElements when the selected tab is a ModelChooserTab; once true, it
     * stays true for this instance.
     */
    private boolean selectedFromTarget = false;
    /**
     * Holds one entry per item chosen in the dialog, in dialog order, and is rebuilt on each
     * selection.
     */
    private UElement[] selectedElements;
    /**
     * The empty string means no stereotype is added; it is overwritten with the dialog's
     * stereotype during selection.
     */
    private String stereotypeName = "";

    public CreateDependencyFromPropViewCommand() {
    }

    @Override
    public void execute() {

        final EntityStore doc =
                AppContext.projectAccess.getCurrentProject().doc;

        try {

            // A cancelled or empty selection returns here, before any transaction begins and
            // before the try whose finally notifies the command listener, so no notification is
            // sent.
            if (!selectModelElements(doc)) {
                return;
            }

            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }
                // Each pass overwrites sourceElement and targetElement. getSelectedClassifier is
                // called every time, and it can return null when the property view does not show a
                // classifier.
                if (selectedElements != null) {
                    for (int i = 0; i < selectedElements.length; i++) {
                        if (selectedFromTarget) {
                            this.sourceElement =
                                    (UModelElement) selectedElements[i];
                            this.targetElement = this.getSelectedClassifier();
                        } else {
                            this.sourceElement = this.getSelectedClassifier();
                            this.targetElement =
                                    (UModelElement) selectedElements[i];
                        }
                        // The returned dependency is not kept; the model changes themselves are
                        // what the transaction commits.
                        createModelElement(doc);
                    }
                }
                if (useTransaction) {
                    doc.commitTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    createdModel = null;
                    doc.abortTransaction();
                }
                // Only a transaction failure marks the end state as 1 here; the other handled
                // exceptions below only show a message and abort.
                setEndState(1);
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    createdModel = null;
                    doc.abortTransaction();
                }
            } catch (UMLSemanticsException e) {
                MessageDialogs.showErrorMessage("uml", e.getMessage());
                if (useTransaction) {
                    createdModel = null;
                    doc.abortTransaction();
                }
            } catch (ERException e) {
                MessageDialogs.showErrorMessage("er", e.getMessage());
                if (useTransaction) {
                    createdModel = null;
                    doc.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    createdModel = null;
                    doc.abortTransaction();
                }
                throw e;
            } finally {
                // This runs after a commit and after every catch, so each attempted creation sends
                // one notification.
                if (AppContext.commandListener != null) {
                    AppContext.commandListener.commandExecuted(commandEvent);
                }
            }

        } catch (Exception e) {
            MessageDialogs.showException(e);
            setEndState(1);
        }

    }

    private boolean selectModelElements(EntityStore peer) {

        Component comp = AppContext.viewManager.getMainFrame().getPropertyView()
                .getTabbedPane().getSelectedComponent();

        // The null title keeps the dialog's own title. The isSourceTab flag is true exactly when
        // the selected tab is a ModelChooserTab.
        PropViewPair[] pairs = showModelChooser(null, getSelectedClassifier(),
                (comp instanceof ModelChooserTab));
        if (pairs == null || pairs.length == 0) {
            return false;
        }

        selectedElements = new UElement[pairs.length];

        for (int i = 0; i < pairs.length; ++i) {
            PropViewPair pair = pairs[i];
            String name = pair.getKey();
            // Every pair built by showModelChooser carries the same stereotype, so keeping the
            // last value loses nothing.
            stereotypeName = pair.getValue();
            // Each chosen name is looked up from the project's entity root.
            selectedElements[i] =
                    (UModelElement) ERModelManager.findElement(peer.getEntityRoot(), name);
        }

        if (comp instanceof ModelChooserTab) {
            selectedFromTarget = true;
        }

        return true;
    }

    /**
     * Unlike the parent class, this sets no presentations and does not call getExisting, so
     * choosing the same element twice yields two dependencies.
     */
    @Override
    protected UModelElement createModelElement(EntityStore doc) {

        UModelElement fromElement = sourceElement;
        UModelElement toElement = targetElement;

        SimpleDependency simple = new SimpleDependency(doc);
        // The arguments are passed target first and source second, matching the parent class.
        UDependency dependency = simple.createDependency(toElement, fromElement);

        if (name != null) {
            simple.setName(name);
        }
        // Adds the stereotype only when the dialog supplied a non-empty one.
        if (!stereotypeName.equals("")) {
            simple.addStereotype(stereotypeName);
        }

        return dependency;
    }

    private UClassifier getSelectedClassifier() {

        UModelElement selectedElement = AppContext.viewManager.getMainFrame()
                .getPropertyView().getTabbedPane().getModelElement();

        // A non-classifier selection returns null without touching diagram editing.
        if (!(selectedElement instanceof UClassifier)) {
            return null;
        }

        DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
        if (diagramView != null) {
            // Any in-progress edit in the current diagram view is stopped before the classifier is
            // handed back.
            diagramView.stopEditing();
        }

        return (UClassifier) selectedElement;
    }

    private PropViewPair[] showModelChooser(String title,
            UModelElement elem,
            boolean isSourceTab) {

        ClassifierTextConverter converter = new ClassifierTextConverter();
        TreeChooserModel model =
                new TreeChooserModel(NamespaceChooserDialog.getRootNode());
        DiagramTreeCellRenderer renderer = new DiagramTreeCellRenderer();

        String msg =
                AppContext2.getInstance().getString("ui.model_chooser_from_source_tab.title");

        // When isSourceTab is true, the target-tab title key is used; otherwise the source-tab key
        // is used.
        if (isSourceTab) {
            msg =
                    AppContext2.getInstance().getString("ui.model_chooser_from_target_tab.title");
        } else {
            msg =
                    AppContext2.getInstance().getString("ui.model_chooser_from_source_tab.title");
        }

        ComponentHolder holder =
                (ComponentHolder) AppContext.viewManager.getMainWindow().getComponent();
        JFrame frame = (JFrame) holder.getTopLevelWindow();
        ModelChooserDialog dialog = null;
        if (isSourceTab) {
            dialog =
                    new ModelChooserDialog(frame, converter, model, renderer,
                    elem, isSourceTab, "deriveReqt", msg);
        } else {
            dialog =
                    new ModelChooserDialog(frame, converter, model, renderer,
                    elem, isSourceTab, "deriveReqt", msg);
        }

        if (title != null) {
            dialog.setChooserTitle(title);
        }
        dialog.setVisible(true);

        PropViewPair[] selectedPair = null;
        String[] selectedItems = dialog.getSelectedItems();
        String stereotype = dialog.getStereotype();
        // Returns null when nothing is chosen. Otherwise every pair shares the single dialog
        // stereotype; for example, picking A and B with stereotype "trace" gives (A, trace) and
        // (B, trace).
        if (selectedItems != null && selectedItems.length > 0) {
            selectedPair = new PropViewPair[selectedItems.length];
            for (int i = 0; i < selectedItems.length; ++i) {
                selectedPair[i] = new PropViewPair(this, selectedItems[i],
                        stereotype);
            }
        }
        return selectedPair;
    }
}
