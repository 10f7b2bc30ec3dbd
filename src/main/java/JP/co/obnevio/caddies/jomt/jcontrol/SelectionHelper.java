/*
 * Gives control code one shared access point to what the user has selected in the current diagram,
 * table editor or tree view, plus a few view-wide operations. The instance comes from getInstance.
 * Every view is looked up through AppContext.viewManager at call time, so the only state kept here
 * is the enabled flag. Most view-touching methods return early while AppContext.isBusy() is true.
 * getSelectedElements is the main path: it gathers ModelRef entries from the diagram or else the
 * table editor, filters them, and maps each to a model element or a presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.QualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.StoreInitializer;
import JP.co.obnevio.caddies.jomt.jutil.EventState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.jomt.jview.TreeView;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.jomt.jview.ViewPane;
import JP.co.obnevio.caddies.jomt.jview.TableEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewAdapter;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentHolderWithFrame;
import unnamed.SwingUiElement;
import unnamed.ElementJTable;
import unnamed.RequirementTableModel;
import unnamed.ProjectAccessorImpl;

/**
 * 選択モデルへのアクセス手段の提供、およびエディタ操作を提供するクラス。
 */
public class SelectionHelper {
    
    private static final Logger logger = LoggerFactory.getLogger(SelectionHelper.class);
    
    /**
     * Filled on the first getInstance call and returned unchanged afterwards.
     */
    private static SelectionHelper instance = null;

    /**
     * Starts false. In this class it is only written by setEnabled and read by getEnabled.
     */
    private boolean enabled = false;

    /**
     * インスタンスを生成します。
     */
    protected SelectionHelper() {
    }

    /**
     * このクラスのインスタンスを取得します。
     * @return SelectionHelper
     */
    public static SelectionHelper getInstance() {
        // The constructor is protected, so callers outside the package or subclasses get the
        // object only through this method.
        if (instance == null) {
            instance = new SelectionHelper();
        }
        return instance;
    }

    /**
     * 有効フラグを設定します。
     * @param active SelectionHelperを使用可能とする場合はtrue。
     */
    public void setEnabled(boolean active) {
        enabled = active;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * ビューペインのウィンドウフラグを設定します。
     * @param flag フラグ。
     */
    public void setWindowFlag(boolean flag) {
        // While the application is busy this call does nothing, so the pane keeps its previous
        // flag. Several methods below use the same guard.
        if (AppContext.isBusy()) {
            return;
        }
        AppContext.viewManager.getProjectViewContext().getViewPane().setWindowFlag(flag);
    }

    /**
     * このプロジェクトのビューを再描画します。
     */
    public void repaintView() {
        if (AppContext.isBusy()) {
            return;
        }
        // Before a view manager exists there is nothing to repaint, so the call is skipped instead
        // of failing.
        if (AppContext.viewManager != null) {
            AppContext.viewManager.repaint();
        }
    }

    /**
     * このプロジェクトのビューを再検証します。
     */
    public void revalidateView() {
        if (AppContext.isBusy()) {
            return;
        }
        if (AppContext.viewManager != null) {
            AppContext.viewManager.revalidate();
        }
    }

    /**
     * プロジェクトをプロジェクトビューに適用します。
     * @param project このアプリケーションで開かれたプロジェクト。
     */
    public void applyProject(Project project) {
        ProjectView pv = AppContext.viewManager.getProjectView();
        // Without a project view the project is not applied anywhere and no error is raised.
        if (pv != null) {
            pv.setProject(project);
        }
    }

    /**
     * ビューで編集が行われていた場合、強制終了します。
     */
    public void finishEditing() {
        if (AppContext.isBusy()) {
            return;
        }
        AppContext.viewManager.getProjectView().finishEditing();
    }

    /**
     * ViewPaneの最初のタブを選択します。
     */
    public void resetView() {
        ProjectViewContext ctx = AppContext.viewManager.getProjectViewContext();
        // Either a missing context or a missing view pane makes this a no-op. Otherwise the tab at
        // index 0 becomes current.
        if (ctx == null) {
            return;
        }
        ViewPane vp = ctx.getViewPane();
        if (vp != null) {
            vp.setCurrentTab(0);
        }
    }

    /**
     * 図またはテーブルエディタで選択されているモデルを取得します。
     * lifeCycleUid が null のときは、一部の要素を対象外とします。
     * @param lifeCycleUid null なら選択対象を絞り込む
     * @return 選択モデルの集合。要素がないときは空の集合。
     */
    public Set getSelectedElements(String lifeCycleUid) {
        // Stays null when neither a diagram view nor a table editor is current, which leads to the
        // empty set below.
        Object[] array = null;
        // A current diagram view takes precedence. The table editor is consulted only when no
        // diagram view is current.
        DiagramView dview = AppContext.viewManager.getCurrentDiagramView();
        if (dview != null) {
            array = dview.getSelectedModels();
        } else {
            ViewItem vi = AppContext.viewManager.getCurrentItem();

            // selection from TableEditorView.
            if (vi instanceof TableEditorView) {
                TableEditorView tev = (TableEditorView) vi;
                // Assumes the table editor's peer shows its table as a SwingUiElement wrapping an
                // ElementJTable; any other type throws ClassCastException.
                SwingUiElement tholder = (SwingUiElement) ((TableEditorPeer) tev.getUiViewPeer()).getUiElement();
                ElementJTable table = (ElementJTable) tholder.getComponent();
                int[] rowindices = table.getSelectedRows();
                // 選択列。列ヘッダ選択時は-1になる。
                // 列ヘッダ選択時は、最後のカラムの値を使う。
                int selectedColumn = table.getSelectedColumn();
                ITableRowPresentation row;
                RequirementTableModel tableModel = (RequirementTableModel) table.getModel();
                // One slot per selected row. For example, rows {2, 5} selected in cell column 1
                // give two refs built from the values at (2,1) and (5,1).
                array = new ModelRef[rowindices.length];
                for (int i = 0; i < rowindices.length; i++) {
                    row = null;
                    if (selectedColumn != -1) {
                        // セルが選択された。
                        row = tableModel.getValueAt(rowindices[i], selectedColumn);
                        array[i] = new ModelRef(row.getModel(), row);
                    } else {
                        // 列ヘッダが選択された
                        if (table.getColumnCount() > 0) {
                            // With the column header selected and, say, 4 columns, column index 3
                            // supplies each row's value.
                            row = tableModel.getValueAt(rowindices[i], table.getColumnCount() - 1);
                            array[i] = new ModelRef(row.getModel(), row);
                        }
                    }
                }
                // 選択列を解除
                table.getSelectionModel().clearSelection();
            }
        }
        // A HashSet, so the same element reached through two selected presentations is returned
        // once.
        Set modelSet = new HashSet();
        if (array == null || array.length == 0) {
            return modelSet;
        }
        for (int i = 0; i < array.length; i++) {
            ModelRef ref = (ModelRef) array[i];
            UElement element = ref.getElement();
            IUPresentation pre = ref.getPresentation();
            Object obj = ref.getObject();
            // The exclusions below apply only when lifeCycleUid is null. With a non-null value,
            // only the submachine include check in the final else branch can skip an entry.
            if (lifeCycleUid == null
                && element instanceof UAssociationEnd
                    && !(pre instanceof IPartPresentation)) {
                // パート以外の関連端は対象外。
                continue;
            }
            if (lifeCycleUid == null && element instanceof ULinkEnd) {
                // リンク端は対象外。
                continue;
            }
            if (lifeCycleUid == null && element instanceof UStereotype) {
                // 拡張・包含・テンプレートバインディング等に付いたステレオタイプは対象外。
                UStereotype stereo = (UStereotype) element;
                List elems = stereo.getExtendedElements();
                if (!elems.isEmpty()) {
                    // Only the first extended element decides. A stereotype with no extended
                    // elements is kept.
                    UModelElement ximi = (UModelElement) elems.get(0);
                    if (ximi instanceof UExtend
                            || ximi instanceof UInclude
                            || ximi instanceof UTemplateBinding
                            || (ximi instanceof UDependency
                                    && TaggedValueUtil.isHiddenDependency((UDependency) ximi))) {
                        continue;
                    }
                }
            } else if (lifeCycleUid == null && element == null && pre != null) {
                // モデルのないプレゼンテーションは、フレーム以外の図形・線・テキスト等のみ対象。
                if (pre instanceof IFramePresentation
                    || !(pre instanceof IMMTopicPresentation
                        || pre instanceof IMMEdgePresentation
                        || pre instanceof IMMLinkPresentation
                        || pre instanceof TextPresentation
                        || pre instanceof IContainmentPresentation
                        || pre instanceof RectPresentation
                        || pre instanceof LinePresentation
                        || pre instanceof ImagePresentation)) {
                    // A model-less frame is skipped, and so is any presentation type not named in
                    // the list. For example, a model-less TextPresentation is kept and added below
                    // as a presentation.
                    continue;
                }
            } else {
                // サブマシン集約は対象外。
                if ("submachineStateInclude".equals(obj)) {
                    // Reached for entries the previous two branches did not take, including every
                    // entry when lifeCycleUid is non-null. Stereotypes and model-less
                    // presentations with a null lifeCycleUid never get this check.
                    continue;
                }
            }
            // Entries with an element contribute a model element. Entries without one fall through
            // to the presentation branch.
            if (element != null) {
                // DFD・要求のタグ付き値の場合は、図要素のモデルを返す。
                if (element instanceof UTaggedValue && pre != null) {
                    String tag = ((UTaggedValue) element).getTag().getName();
                    if ("jude.dfd.id".equals(tag) || "jude.dfd.operation".equals(tag)) {
                        // A DFD tag is replaced by the presentation's model only on a data flow
                        // presentation. Otherwise the tagged value itself is added.
                        if (PresentationUtil.isDataFlowPresentation(pre)) {
                            element = pre.getModel();
                        }
                    } else if ("jude.require.id".equals(tag) || "jude.require.text".equals(tag)) {
                        UModelElement model = pre.getModel();
                        // A requirement tag becomes its owning classifier only when that
                        // classifier is a requirement. Otherwise the tagged value stays.
                        if (model instanceof UClassifier && TaggedValueUtil.isRequirement((UClassifier) model)) {
                            element = model;
                        }
                    }
                }
                modelSet.add(element);
            } else if (pre != null) {
                // A requirement shape whose ModelRef object is the id or text marker yields its
                // model. Any other model-less presentation is added as is.
                if (pre instanceof RequirementPresentation
                        && obj != null && ("jude.require.id".equals(obj) || "jude.require.text".equals(obj))) {
                    modelSet.add(pre.getModel());
                } else {
                    modelSet.add(pre);
                }
            }
        }
        return modelSet;
    }
    
   /**
     * 選択されているノートアンカーを取得します。
     * @param lifeCycleUid null なら修飾子ボックス上の関連端を対象外とする
     * @return 選択ノートアンカーのリスト。要素がないとき、空のリスト。
     */
    public List getNoteAnchors(String lifeCycleUid) {
        List list = new ArrayList();
        Object[] array = null;
        // Only diagram selections are searched. Table editor and tree selections give an empty
        // list.
        DiagramView dview = AppContext.viewManager.getCurrentDiagramView();
        if (dview != null) {
            array = dview.getSelectedModels();
        }
        if (array == null || array.length == 0) {
            return list;
        }
        for (int i = 0; i < array.length; i++) {
            ModelRef ref = (ModelRef) array[i];
            UElement element = ref.getElement();
            if (lifeCycleUid == null
                && element instanceof UAssociationEnd
                && ref.getPresentation() instanceof QualifierBoxPresentation) {
                // 修飾子ボックス上の関連端は対象外
                continue;
            }
            // Only model-less entries whose presentation is a NoteAnchorPresentation are
            // collected. Every other entry is ignored.
            if (element == null) {
                IUPresentation pre = ref.getPresentation();
                if (pre instanceof NoteAnchorPresentation) {
                    list.add(pre);
                }
            }
        }
        return list;
    }

   /**
     * 選択されているサブマシン集約を取得します。
     * @return 選択サブマシン集約のリスト。要素がないとき、空のリスト。
     */
    public List getSubmachineStateIncludes() {
        List list = new ArrayList();
        Object[] array = null;
        DiagramView dview = AppContext.viewManager.getCurrentDiagramView();
        if (dview != null) {
            array = dview.getSelectedModels();
        }
        if (array == null || array.length == 0) {
            return list;
        }
        for (int i = 0; i < array.length; i++) {
            ModelRef ref = (ModelRef) array[i];
            Object obj = ref.getObject();
            // Entries are recognised by this marker object on the ModelRef. The model of the
            // selected presentation is returned, not the presentation.
            if ("submachineStateInclude".equals(obj)) {
                list.add(ref.getPresentation().getModel());
            }
        }
        return list;
    }

    /**
     * 指定されたプロジェクトを選択状態にします。
     * @param project 選択状態にするプロジェクト。
     */
    public void activateProject(Project project) {
        // Event state is reset before focus moves and listeners are added, so the newly active
        // project starts from a cleared state.
        EventState.reset();
        
        ((ComponentHolderWithFrame) AppContext.viewManager.getProjectView().getComponent()).getContent().requestFocus();

        // Registers the view manager for change notifications from the project's document.
        project.doc.addListener(AppContext.viewManager);
        AppContext.viewManager.updateMenus();
        AppContext.viewManager.getProjectView().update();
        // Menus are refreshed both before and after the project view update. This second call sees
        // the state the update produced.
        AppContext.viewManager.updateMenus();
        AppContext.viewManager.updateTitle();
        AppContext.viewManager.updateCaption();
    }

   /**
     * ツリービューで現在編集されているモデルを取得します。
     * @return 編集中のモデル。モデルがないとき、null。
     */
    public Object getEditingElement() {
        ProjectViewContext ctx = AppContext.viewManager.getProjectViewContext();
        // Only a tree view can be edited in place. Any other current view gives null.
        if (!(ctx.getCurrentUIView() instanceof TreeView)) {
            return null;
        }
        Object value;
        Object element;
        JTree tree = getTree(ctx.getCurrentUIView());
        TreePath path = tree.getEditingPath();
        // The editing path is null when no cell is being edited.
        if (path == null) {
            return null;
        }
        value = path.getLastPathComponent();
        if (!(value instanceof DefaultMutableTreeNode)) {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        if (node.isRoot()) {
            // Editing the root node prints a stack trace to standard error but does not stop the
            // method.
            Thread.dumpStack();
        }
        // Each editable tree node is expected to hold a ModelRef. Its element, which may be null,
        // is returned.
        ModelRef ref = (ModelRef) node.getUserObject();
        element = ref.getElement();
        return element;
    }

    /**
     * ツリービューのエディタ上に表示されている値を取得します。
     * @return 編集中の値。
     */
    public Object getEditingValue() {
        ProjectViewContext ctx = AppContext.viewManager.getProjectViewContext();
        if (!(ctx.getCurrentUIView() instanceof TreeView)) {
            return null;
        }
        Object elementValue;
        JTree tree = getTree(ctx.getCurrentUIView());
        // Returns the editor's current, not yet committed value, which can differ from the
        // element's stored name.
        elementValue = tree.getCellEditor().getCellEditorValue();
        return elementValue;
    }

    /**
     * ツリーの編集可否を設定します。
     * @param b trueなら編集可能。
     */
    public void setTreeEditable(boolean b) {
        ProjectViewContext ctx = AppContext.viewManager.getProjectViewContext();
        // For a view that is not a tree view, the editable setting is left as it is.
        if (!(ctx.getCurrentUIView() instanceof TreeView)) {
            return;
        }
        JTree tree = getTree(ctx.getCurrentUIView());
        tree.setEditable(b);
    }

    /**
     * ツリービューが持つ JTreeインスタンスを取得します。
     * @return JTreeインスタンス。
     */
    private JTree getTree(TreeView view) {
        // The tree view's component must be a SwingViewAdapter for the JTree to be reached.
        return ((SwingViewAdapter) view.getComponent()).getTree();
    }

    /**
     * プロジェクトのカレントモデルを取得します。
     * @return カレントモデル。
     */
    public UModelElement getCurrentModel() {
        // Delegates to the current project view context, with no busy check and no null check.
        return AppContext.viewManager.getProjectViewContext().getCurrentModel();
    }

    /**
     * プロジェクトの選択要素セットを取得します。
     * @return 選択要素セット。
     */
    public Set getSelectedElementSet() {
        return AppContext.viewManager.getProjectViewContext().getSelectedElementSet();
    }

    /**
     * プロジェクトの選択要素リストを取得します。
     * @return 選択要素リスト。
     */
    public List getSelectedList() {
        return AppContext.viewManager.getProjectViewContext().getSelectedList();
    }

    /**
     * プロジェクトの図上で選択されている、プレゼンテーションの集合を返します。
     * @return プレゼンテーションの集合。
     */
    public Set getSelectedPresentations() {
        // The context's array is copied into a new set. Changes to the result do not reach the
        // context, and repeated presentations appear once.
        return new java.util.HashSet(java.util.Arrays.asList(AppContext.viewManager.getProjectViewContext().getSelectedPresentations()));
    }

    /**
     * プロジェクトの選択モデルから、対応する最初のValueを取得します。
     * @return 選択モデルに対応する最初のValue 。見つからない場合は null。
     */
    public Object getFirstSelectedValue() {
        Object[] refArray = AppContext.viewManager.getProjectViewContext().getSelectedModels();
        if (refArray == null || refArray.length == 0) {
            return null;
        }
        // Only the first entry is examined. If it is not a ModelRef the result is null, even when
        // later entries are.
        if (!(refArray[0] instanceof ModelRef)) {
            return null;
        }
        return ((ModelRef) refArray[0]).getObject();
    }

    /**
     * プロジェクトの選択モデルから、対応するValueのリストを取得します。
     * @return 対応するValueのリスト。選択モデルがない場合は null。
     */
    public List getSelectedValues() {
        Object[] refArray = AppContext.viewManager.getProjectViewContext().getSelectedModels();
        if (refArray == null || refArray.length == 0) {
            // No selection gives null, while a selection with no ModelRef entries gives an empty
            // list. For example, one non-ModelRef entry returns [].
            return null;
        }
        List list = new ArrayList();
        for (int i = 0; i < refArray.length; i++) {
            if (!(refArray[i] instanceof ModelRef)) {
                continue;
            }
            ModelRef ref = (ModelRef) refArray[i];
            list.add(ref.getObject());
        }
        return list;
    }

    /**
     * プロジェクトの選択モデルから、対応するUTaggedValueを取得します。
     * @return UTaggedValue 。見つからない場合は null を返します。
     */
    public UTaggedValue getSelectedTaggedValue() {
        Object[] refArray = AppContext.viewManager.getProjectViewContext().getSelectedModels();
        // The first entry may be a UTaggedValue itself, or a ModelRef whose element is one. Both
        // forms are accepted.
        if (refArray != null && refArray.length > 0 && refArray[0] instanceof UTaggedValue) {
            return (UTaggedValue) refArray[0];
        }
        if (refArray == null || refArray.length == 0) {
            return null;
        }
        if (!(refArray[0] instanceof ModelRef)) {
            return null;
        }
        UElement elt = ((ModelRef) refArray[0]).getElement();
        if (!(elt instanceof UTaggedValue)) {
            return null;
        }
        return (UTaggedValue) elt;
    }  

    /**
     * エンティティ格納庫をクリア、初期化します。
     * @param store 格納庫。
     * @throws ClassNotFoundException 例外。
     */
    public static void initStore(EntityStore store) throws ClassNotFoundException {
        // Entities and relations are cleared before any listener is registered, so the new
        // listeners are not notified of this clearing.
        store.clearEntities();
        store.clearRelations();
        StoreInitializer initializer = new StoreInitializer();
        store.addListener(initializer);
        // When the project accessor is in use it also listens to the store and to its
        // "documentName" property. It must be a ProjectAccessorImpl, or the cast throws.
        if (AppContext.useProjectAccessor) {
            ProjectAccessorImpl pa = (ProjectAccessorImpl) ProjectAccessorFactory.getProjectAccessor();
            store.addListener(pa);
            store.addPropertyChangeListener("documentName", pa);
        }
    }

    /**
     * カレントビューで起動しているモードを終了します。
     * ex. ダイアグラムツールモード、テーブルの編集
     */
    public static void exitMode() {
        if (AppContext.isBusy()) {
            return;
        }
        // Only the current diagram view is consulted. When none is shown the method returns
        // without doing anything.
        ViewItem view = AppContext.viewManager.getCurrentDiagramView();

        if (view == null) {
            return;
        }

        if (view instanceof DiagramView) {
            DiagramView dview = (DiagramView) view;
            // Order matters: the mode's feedback is cleared and editing cancelled before the mode
            // is popped, and the default selection mode (unless the mode toolbar is locked) comes
            // back last.
            dview.clear();
            dview.cancelEditing();
            dview.getModeManager().popMode();
            // Runs after the old mode is popped, so the selection mode is restored on top of a
            // cleared mode stack.
            DiagramModeController.getInstance().resetSelectionMode(false);
        } else {
            // 図以外のビューは、ビュー自身にモードを終了させる。
            view.exit();
        }
    }

}
