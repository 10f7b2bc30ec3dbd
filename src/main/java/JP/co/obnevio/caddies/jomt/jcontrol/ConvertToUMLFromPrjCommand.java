/*
 * Turns the elements selected in the project into UML use cases, actors or classes after the user
 * confirms them in a dialog. The command checks that at least one candidate passes isConvertible,
 * shows the subclass's dialog, and on OK creates one element per confirmed source inside a single
 * transaction. A ConversionDialog also supplies the user's chosen elements, a target namespace per
 * element, and the hyperlinks. Any other dialog converts every convertible candidate into that
 * candidate's own namespace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.AbstractConversionDialog;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.BaseCommand;

/**
 * プロジェクトで選ばれた要素を、ダイアログで確かめてから UML の要素に変換するコマンドの基底。<br>
 * 変換先の種類は引数（inputPath: "UseCase"、"Actor"、"Class"）で決まります。確かめられた要素ごとに、
 * 同じ名前と定義の要素をダイアログで選ばれた名前空間（要素自身のものならそれを含むパッケージ）に作り、
 * ダイアログが求めれば元の要素とハイパーリンクで結びます。全体が一つのトランザクションです。
 */
public abstract class ConvertToUMLFromPrjCommand extends BaseCommand {

    /** 変換先の種類 */
    protected String inputPath = "UseCase";

    @Override
    public void setArgumentString(String argument) {
        super.setArgumentString(argument);
        // A null or empty argument keeps the previous kind, which starts as UseCase.
        if (argument != null && argument.length() > 0) {
            inputPath = argument;
        }
    }

    @Override
    public void execute() {
        if (AppContext.ProjectAccess.getCurrentProject() == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        Object[] objs = getSelectedObjects();
        // No dialog is shown unless at least one selected object is a UModelElement that passes
        // isConvertible.
        if (doc == null || objs == null || collectConvertible(objs).isEmpty()) {
            return;
        }
        JFrame frame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
        AbstractConversionDialog dialog = createDialog(objs, frame);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
        // Any result other than 1 counts as a cancel, and nothing is created.
        if (dialog.getResult() != 1) {
            return;
        }
        Set elements = dialog instanceof ConversionDialog
                ? ((ConversionDialog) dialog).getSelectedElements() : collectConvertible(objs);
        try {
            doc.beginTransaction();
            for (Iterator it = elements.iterator(); it.hasNext();) {
                UModelElement element = (UModelElement) it.next();
                UNamespace namespace = dialog instanceof ConversionDialog
                        ? ((ConversionDialog) dialog).getNamespace(element) : element.getNamespace();
                // A namespace that is not a package is replaced by whatever
                // ERModelManager.getDefaultPackage returns for it.
                if (!(namespace instanceof JP.co.obnevio.caddies.uml.ModelManagement.UPackage)) {
                    namespace = ERModelManager.getDefaultPackage(namespace);
                }
                UClassifier converted = createElement(doc, namespace, element.getNameString());
                // Only the name and the definition are carried over to the new element.
                converted.setDefinition(element.getDefinition());
                if (dialog instanceof ConversionDialog) {
                    JomtUtilities.setHyperlinkRelation((ConversionDialog) dialog, element, converted);
                }
            }
            doc.commitTransaction();
        } catch (UMLSemanticsException e) {
            // A semantic error rolls back every element created so far and shows its message.
            doc.abortTransaction();
            MessageDialogs.showErrorDialog("uml", e.getMessage());
        } catch (Exception e) {
            // Other failures roll back only if a transaction is still open, for example one thrown
            // before begin or after commit.
            if (doc.isInTransaction()) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /** 変換先の種類の要素を作ります。 */
    protected UClassifier createElement(EntityStore doc, UNamespace namespace, String name) {
        // The comparison ignores case, so "actor" also matches. Any other value, including an
        // unknown one, creates a use case.
        if ("Actor".equalsIgnoreCase(inputPath)) {
            return ClassifierFactory.createActor(doc, namespace, name);
        } else if ("Class".equalsIgnoreCase(inputPath)) {
            return ClassifierFactory.createClass(doc, namespace, name);
        }
        return ClassifierFactory.createUseCase(doc, namespace, name);
    }

    /** @return 変換できる要素（順序を保ち、重複なし） */
    public Set collectConvertible(Object[] objects) {
        // A LinkedHashSet keeps the selection order and drops an object selected twice.
        Set result = new LinkedHashSet();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof UModelElement && isConvertible(objects[i])) {
                result.add(objects[i]);
            }
        }
        return result;
    }

    protected abstract boolean isConvertible(Object element);

    /** @return 変換の候補 */
    protected abstract Object[] getSelectedObjects();

    /** @return 変換する要素を確かめるダイアログ */
    protected abstract AbstractConversionDialog createDialog(Object[] objs, JFrame parentFrame);
}
