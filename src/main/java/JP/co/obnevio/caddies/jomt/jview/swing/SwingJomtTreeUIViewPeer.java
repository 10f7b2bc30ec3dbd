/*
 * A Swing peer that sets up a JTree as a project tree view, returns its selected user objects,
 * forwards focus loss, starts in-place renaming of the selected node and tears the tree down.
 * setViewTarget must run first, because it installs the renderer and editor from the overridable
 * factory methods, which close and refresh later rely on. refresh detaches the tree model from the
 * model element and the tree, releases the component and sets it to null. After that, getView
 * returns null, and getSelectedUserObjects returns null because null is not a JTree.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.golf.view.swing.SwingUIViewPeer;
import JP.co.obnevio.caddies.jomt.jview.BaseView;
import JP.co.obnevio.caddies.jomt.jview.ChooserCallback;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeCellEditor;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeUIViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ProjectNameUpdater;
import JP.co.obnevio.caddies.jomt.jview.ViewModeFactory;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.SwingViewTarget;
import unnamed.ViewTarget;

/**
 * Swing用のJomtTreeUIViewPeerの実装クラスです。
 *
 */
public class SwingJomtTreeUIViewPeer extends SwingUIViewPeer implements JomtTreeUIViewPeer {
    private static final Logger logger = LoggerFactory.getLogger(SwingJomtTreeUIViewPeer.class);

    /*
     * コンポーネントの初期化を行います。
     */
    @Override
    public void setViewTarget(ViewTarget view) {
        // ターゲットコンポーネントの設定
        JTree treeView = ((SwingViewTarget) view).getTargetComponent();

        // ルートノードのハンドルを表示します。
        treeView.setShowsRootHandles(true);

        // セルレンダーラ・セルエディタのインストール
        ChooserCallback cellRenderer = createCellRenderer();
        // The editor is built with the same renderer instance that is installed on the tree below.
        JomtTreeCellEditor cellEditor = createCellEditor(treeView,
                                                             cellRenderer);

        // The tree background and the renderer's non-selected background both come from the
        // default color scheme, so unselected nodes match the tree.
        treeView.setBackground(PresentationViewBase.getDefaultColorScheme().getBackgroundColor());
        cellRenderer.setBackgroundNonSelectionColor((PresentationViewBase
                .getDefaultColorScheme()).getBackgroundColor());
        treeView.setCellRenderer(cellRenderer);
        treeView.setCellEditor(cellEditor);

        // Discontiguous selection lets several separate nodes be selected at once, and
        // getSelectedUserObjects returns all of them.
        treeView.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }


    /**
     * setViewTarget から呼び出されるセルレンダラの作成メソッドです。
     * @return ChooserCallback
     */
    protected ChooserCallback createCellRenderer() {
        // Subclasses can override this to supply their own renderer. The result must still be a
        // ChooserCallback, because setViewTarget calls setBackgroundNonSelectionColor on it and
        // close checks for that type.
        return new ChooserCallback();
    }


    /**
     * setViewTarget から呼び出されるセルエディターの作成メソッドです。
     * @param tree JTree
     * @param renderer DefaultTreeCellRenderer
     * @return JomtTreeCellEditor
     */
    protected JomtTreeCellEditor
        createCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        return new JomtTreeCellEditor(tree, renderer);
    }


    /**
     * 選択されたユーザーオブジェクトを返します。
     * @return　ユーザーオブジェクトの配列
     */
    @Override
    public Object[] getSelectedUserObjects() {
        // Returns null, not an empty array, when the component is not a JTree or nothing is
        // selected, so callers must handle null.
        if (!(component instanceof JTree)) {
            return null;
        }

        List selectionNodes = new ArrayList();
        JTree tree = (JTree) component;
        TreePath[] selectionPath = tree.getSelectionPaths();

        if (selectionPath == null) {
            return null;
        }

        for (int i = 0; i < selectionPath.length; i++) {
            // Each selected node is cast to DefaultMutableTreeNode, and its user object is added
            // in the order that getSelectionPaths returns.
            selectionNodes.add(((DefaultMutableTreeNode)selectionPath[i]
                                .getLastPathComponent()).getUserObject());
        }

        return selectionNodes.toArray();
    }


    /**
     * FocusLostのイベントをビューに渡します。
     *
     * @param evt フォーカスイベント
     */
    @Override
    public void focusLost(FocusEvent evt) {
        ((BaseView) view).focusLost(evt);
    }

    /*
     * ツリーに関連するオブジェクトを解放します。
     */
    @Override
    public void refresh() {
        // The name updater is removed as a listener from the model element and the tree before it
        // is cleared and unset, so no further model or property events reach it.
        BaseView target = (BaseView) view;
        ViewModeFactory jomtTree = (ViewModeFactory) component;
        ProjectNameUpdater nameUpdater = target.getTreeModel();
        target.getModelElement().removeListener(nameUpdater);
        target.getModelElement().removePropertyListener("documentName", nameUpdater);
        nameUpdater.removeTreeModelListener(jomtTree);
        nameUpdater.clear();
        target.setTreeModel((ProjectNameUpdater) null);

        // Editing is cancelled before the tree releases its resources, so a pending rename is
        // discarded rather than committed.
        JomtTreeCellEditor editor = jomtTree.getCellEditor();
        editor.cancelEditing();
        jomtTree.releaseResources();
        jomtTree.removeAll();
        jomtTree.removeNotify();
        // The peer is released, and then component is set to null, which ends all later use of the
        // tree through this peer.
        release();
        component = null;
    }


    /** ツリービューを取得します。
     * @return ツリービュー
     */
    public Component getView() {
        // Returns null after refresh has run.
        return component;
    }


    /*
     * 選択されたアイテムのノード名を編集対象とし
     * ツリービューでそのノードを選択状態にします。
     * @see JP.co.obnevio.caddies.jomt.jview.JomtTreeUIViewPeer#close()
     */
    @Override
    public void close() {
        // Assumes the component is a JTree, which is the case after setViewTarget and before
        // refresh.
        JTree tree = (JTree) component;

        TreeCellRenderer cellRenderer = tree.getCellRenderer();
        // Highlighting is turned off only when the installed renderer is a ChooserCallback.
        if (cellRenderer instanceof ChooserCallback) {
            ChooserCallback renderer = (ChooserCallback) cellRenderer;
            renderer.setHighlight(false);
        }

        TreePath path = tree.getSelectionPath();

        //ツリーノードでない場合は何もしない
        if (!(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
            return;
        }

        //ルートノードは編集しない
        if (((DefaultMutableTreeNode) path.getLastPathComponent()).isRoot()) {
            // The root node cannot be renamed, so the user gets an alert and no editing starts.
            ErrorSettings.alert();
            return;
        }
        // The parents are expanded and the tree is made editable before editing starts, so the
        // editor appears on a visible node.
        tree.makeVisible(path);
        tree.setEditable(true);
        tree.startEditingAtPath(path);
    }
}
