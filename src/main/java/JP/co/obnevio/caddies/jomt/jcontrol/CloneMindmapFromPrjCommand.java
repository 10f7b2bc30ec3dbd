/*
 * Clones the target element into the current project, optionally under an override name, and
 * retries with suffixed names until well-formedness checks pass. execute resets the inherited
 * cloneMap, clones through the inherited cloneElement, then loops; each UMLSemanticsException
 * makes generateUniqueName append "_" and the next inputPath value. When transactional, execute
 * begins and commits its own transaction and then collapses and selects the new node in the
 * project tree; otherwise the caller owns the transaction and no tree update happens.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.jomt.jview.ViewModeFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import javax.swing.tree.TreePath;

public class CloneMindmapFromPrjCommand extends CloneModelFromPrjCommand {

    /**
     * When non-null, replaces the clone's name and is the base for retry suffixes instead of the
     * original name.
     */
    private String nameOverride;
    private boolean transactional = true;

    /**
     * 処理を実行します。
     */
    @Override
    public void execute() {
        // Always uses the current project's store, replacing any store set earlier.
        entityStore = AppContext.projectAccess.getCurrentProject().doc;
        UModelElement element = getTargetElement();
        if (entityStore == null || element == null) {
            return;
        }

        cellsByEntity = ERModelManager.getCellsByEntity(entityStore
                .getEntityRoot());

        try {
            if (transactional) {
                entityStore.beginTransaction();
            }
            // All four cloneMap collections are cleared so mappings from an earlier run cannot
            // leak into this clone.
            cloneMap.getSourceMap().clear();
            cloneMap.getTargetMap().clear();
            cloneMap.getPendingSources().clear();
            cloneMap.getPendingTargets().clear();
            
            UModelElement descElent = getDestination(element);
            SimpleUmlUtil.setEntityStore(entityStore);
            element.ensureWellFormed();
            entities = cloneElement(element);
            if (nameOverride != null) {
                entities.setNameString(nameOverride);
                // Resets the counter so the suffixes for the override name start at _0.
                inputPath = 0;
            }
            // 名前が重複しなくなるまで連番付きの名前を付け直す
            boolean nameNotResolved = true;
            // The loop ends only when the destination, the original and the clone all pass; for
            // example, a clash on "Map" with inputPath 0 tries "Map_0", then "Map_1".
            while (nameNotResolved) {
                try {
                    descElent.ensureWellFormed();
                    element.ensureWellFormed();
                    entities.ensureWellFormed();
                    nameNotResolved = false;
                } catch (UMLSemanticsException e) {
                    entities.setNameString(generateUniqueName(element));
                }
            }
            if (transactional) {
                entityStore.commitTransaction();
                // The tree is touched only after a commit made by this command; the tree model is
                // assumed to be a StructureTreeModel.
                ViewModeFactory strucTree = AppContext.viewManager.getProjectView().getTree();
                StructureTreeModel treeModel = (StructureTreeModel) strucTree
                        .getModel();
                JomtTreeNode treeNode = treeModel.getTreeNode(entities);
                strucTree.collapsePath(new TreePath(treeNode
                        .getPath()));
                AppContext.viewManager.select(entities);
            }

        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            entityStore.abortTransaction();
        } catch (Exception e) {
            entityStore.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    private String generateUniqueName(UModelElement element) {
        final String name;
        if (nameOverride != null) {
            name = nameOverride;
        } else {
            name = element.getNameString();
        }
        // Post-increment returns the current counter and then advances it, so successive calls on
        // the name "X" starting at 0 give X_0, then X_1.
        final String uniqueName = name + "_" + inputPath++;
        return uniqueName;
    }

    /**
     * トランザクションを開始するかどうかを設定する。
     * @param transactional
     */
    public void setTransactional(boolean transactional) {
        // When false, execute neither begins nor commits a transaction, yet its catch blocks still
        // call abortTransaction.
        this.transactional = transactional;
    }
    
    public void setNameOverride(String nameOverride) {
        this.nameOverride = nameOverride;
    }

}
