/*
 * Debug view showing a tree built on a DebugTreeModel whose root node has the kind "package". The
 * tree sits in a scroll pane wrapped in a ComponentHolderWithFrame, and the view's title and
 * tooltip come from resource keys.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewAdapter;

import javax.swing.JScrollPane;

import unnamed.ComponentHolderWithFrame;

public class DebugView extends BaseView {

    /**
     * DebugViewのコンストラクタ
     * @param store 管理するデータモデル
     */
    public DebugView(EntityStore store) {
        super(store);
        // initView runs after the base constructor, so the base view exists before the adapter and
        // model are registered with it.
        initView(store);
    }

    private void initView(EntityStore model) {
        StructureViewTree tree = new StructureViewTree();
        SwingViewAdapter treeAdapter = new SwingViewAdapter(tree);

        JomtTreeNode root = new JomtTreeNode();
        root.setKind("package");
        ProjectNameUpdater.updateProjectName(model.getProjectName());
        DebugTreeModel tm = new DebugTreeModel(root);

        // The tree is added as a listener of its own model before the model is set; registerModel
        // below hands the same model to the base view.
        tm.addTreeModelListener(tree);
        tree.setModel(tm);
        tree.setAutoscrolls(true);

        addComponent(treeAdapter);
        registerModel(tm);

        JScrollPane treeScroll = new JScrollPane(tree);
        setBaseComponent(new ComponentHolderWithFrame(treeScroll));
    }

    @Override
    public String getViewTitle() {
        return translate("projectview.view.debug.label");
    }

    @Override
    public String getViewDescription() {
        return translate("projectview.view.debug.tooltip");
    }

    /**
     * Returns whatever the shared resources give for the key, with no fallback when an entry is
     * missing.
     */
    private String translate(String key) {
        return AppContext2.getResources().getString(key);
    }

}
