/*
 * Removes selected reference projects from the tagged values on the current model's root, then
 * renumbers the per-project tags that remain so their indices stay contiguous. execute resolves
 * the entity store, checks through containsAllPaths and containsPath that every requested path is
 * among the model's referenced paths, and makes all tag edits in one transaction. After commit,
 * when refreshView is set, it clears undo history outside batch mode, empties ModelRegistry,
 * passes the removed elements to an optional hook class named in settings, and schedules a project
 * refresh. The setters must be called before execute, and applicable is meaningful only after
 * execute has run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRegistry;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 *
 * 参照モデルの情報を削除するコマンドクラス
 *
 *
 * 1以上の参照モデルの情報をタグ付き値から削除する。<br>
 * (参照元ファイルは変更しない。)<br>
 */
public class ClearReferenceModelInformationCommand extends BaseCommand {
    
    /**
     * Store whose model is edited; when still null at execute time it is taken from the current
     * project's doc.
     */
    private EntityStore entityStore;
    /**
     * 削除する参照モデルのパスリスト。
     */
    private String[] referencePaths;

    /**
     * ビューをリフレッシュするかどうか
     */
    private boolean refreshView = true;

    /**
     * コマンドが実行可能かどうか。<br>
     * 実行可能な場合はtrue,それ以外はfalseにする.<br>
     */
    public boolean applicable = true;

    
    private static final Logger logger = LoggerFactory.getLogger(ClearReferenceModelInformationCommand.class);
    /**
     * コマンドが実行可能かどうかを取得する。<br>
     *
     * @return コマンドが実行可能な場合はtrue,それ以外はfalse
     */
    public boolean isApplicable() {
        // Starts true, and only execute sets it to false, when the path list is null, empty or
        // names a path the model does not reference.
        return applicable;
    }

    /*
     * 参照モデルの情報を削除する。<br>
     * (参照元ファイルは変更しない。)<br>
     * @see
     * unnamed.BaseCommand#execute()
     */
    @Override
    public void execute() {
        // The fallback can itself yield null, which is why the store is checked again just after.
        if (entityStore == null) {
            entityStore = AppContext.projectAccess.getCurrentProject().doc;
        }
        if (entityStore == null) {
            return;
        }
        // With no store or no model the method returns without touching applicable, so it still
        // reports true.
        UModel umodel =ERModelManager.getModel(entityStore);
        if (umodel == null) {
            return;
        }
        // 削除するパスが指定されていないか、参照モデルに含まれないパスがある場合は実行不可とする。
        if (referencePaths == null || referencePaths.length == 0 || !containsAllPaths(referencePaths)) {
            applicable = false;
            return;
        }

        try {
            // Every tag change happens inside this transaction, and both catch blocks abort it, so
            // a failure part way leaves the tags as they were.
            entityStore.beginTransaction();
            // The simple-UML helper is pointed at this store before the model is wrapped, so the
            // wrapper's edits go into the same transaction.
            SimpleUmlUtil.setEntityStore(this.entityStore);
            SimpleModelElement smodel = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(umodel);
            // These three model-wide reference tags are dropped whenever the command runs, even
            // when only some of the paths are removed.
            smodel.removeTaggedValue("jude.referenceModelPaths");
            smodel.removeTaggedValue("jude.referenceModelsTimeStamp");
            smodel.removeTaggedValue("jude.referenceModels");
            // num starts at the stored file count and drops by one per removed path; its final
            // value becomes the new jude.ref_prj.num.
            int num = ReferModelUtil.getReferFileNumber(umodel);
            // The paths are read before any renaming, so position i matches the original numbering
            // of the jude.ref_prj.*.i tags.
            String[] prjPaths = ReferModelUtil.getAllReferedFilePaths(umodel);
            // index is the next free slot for a kept project, and it advances only when that
            // project's path tag exists.
            int index = 0;
            // Example: paths A, B, C with B removed. A stays at 0, B's .1 tags are deleted and num
            // goes from 3 to 2, C is renamed from .2 to .1, and the count tag is set to 2.
            for (int i = 0; i < prjPaths.length; i++) {
                // 削除するパスと一致する場合、そのタグの値を削除する。
                if (containsPath(referencePaths, prjPaths[i])) {
                    smodel.removeTaggedValue("jude.ref_prj.path." + i);
                    smodel.removeTaggedValue("jude.ref_prj.models." + i);
                    smodel.removeTaggedValue("jude.ref_prj.timestamp." + i);
                    num--;
                    // 削除するパスと一致しない場合は残す。
                } else {
                    UTaggedValue taggedValue = SimpleModelElement.getTaggedValue(umodel, "jude.ref_prj.path." + i);
                    // i番のプロジェクトファイルのパスをindexにリネームする。
                    if (taggedValue != null) {
                        // Because index never exceeds i, the target slot belongs to an entry
                        // already handled (removed or moved), so a rename cannot overwrite a
                        // project not yet processed.
                        taggedValue.setTag(new UName("jude.ref_prj.path." + index));
                        // タイムスタンプもindexにリネームする。
                        UTaggedValue times = SimpleModelElement.getTaggedValue(umodel, "jude.ref_prj.timestamp." + i);
                        if (times != null) {
                            times.setTag(new UName("jude.ref_prj.timestamp." + index));
                        }
                        // モデルの名前リストもindexにリネームする。
                        UTaggedValue models = SimpleModelElement.getTaggedValue(umodel, "jude.ref_prj.models." + i);
                        if (models != null) {
                            models.setTag(new UName("jude.ref_prj.models." + index));
                        }
                        index++;
                    }
                }
            }
            // 残ったプロジェクトファイル数を再設定する(0の場合は削除する)。
            if (num == 0) {
                smodel.removeTaggedValue("jude.ref_prj.num");
            } else {
                smodel.setTaggedValue("jude.ref_prj.num", String.valueOf(num));
            }
            entityStore.commitTransaction();
            if (refreshView) {
                if (!AppContext.isBatchMode()) {
                    Project pj = AppContext.projectAccess.getCurrentProject();
                    // The committed edits become the baseline: earlier undoable edits are
                    // discarded and the undo/redo controls are refreshed.
                    pj.clearAllUndoableEdit();
                    if (AppContext.undoRedoUpdater != null) {
                        AppContext.undoRedoUpdater.update();
                    }
                }
                // The registered elements are captured before the registry is cleared, so the hook
                // receives them.
                List compositeModels = ModelRegistry.getElements();
                ModelRegistry.clear();
                // The hook logs its own failures instead of throwing, so a hook error cannot abort
                // the transaction that was already committed.
                invokePostClearHook(entityStore, compositeModels);
                notifyProjectChanged();
            }
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            entityStore.abortTransaction();
        } catch (Exception e) {
            entityStore.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * 設定されたクラスがあれば、その doAfterClearReadOnlyElements を呼び出す。
     *
     * @param es エンティティストア
     * @param a_models 渡す要素のリスト
     */
    private static void invokePostClearHook(EntityStore es, List a_models) {
        // The class is named by the setting jude.do_after_clear_read_only_elements, and an empty
        // value means no hook. Otherwise the class needs a public no-argument constructor and a
        // public doAfterClearReadOnlyElements(EntityStore, List) method; a new instance is created
        // on each call, and each reflective failure is logged.
        try {
            String className =
                AppContext2.getInstance().getString("jude.do_after_clear_read_only_elements");
            if ("".equals(className)) {
                return;
            } else {
                Class c = Class.forName(className);
                if (c != null) {
                    Method method =
                        c.getMethod("doAfterClearReadOnlyElements", new Class[]{EntityStore.class, List.class});
                    Object po = c.newInstance();
                    method.invoke(po, new Object[]{es, a_models});
                }
            }
        } catch (InstantiationException iee) {
            logger.error("error has occurred.", iee);
        } catch (IllegalArgumentException iae) {
            logger.error("error has occurred.", iae);
        } catch (IllegalAccessException iae) {
            logger.error("error has occurred.", iae);
        } catch (InvocationTargetException ite) {
            logger.error("error has occurred.", ite);
        } catch (ClassNotFoundException cnfe) {
            logger.error("error has occurred.", cnfe);
        } catch (SecurityException se) {
            logger.error("error has occurred.", se);
        } catch (NoSuchMethodException nsme) {
            logger.error("error has occurred.", nsme);
        }
    }

    
    private boolean containsAllPaths(String[] paths) {
        // Returns true for an empty array, a case execute rules out before calling this.
        String[] prjPaths = ReferModelUtil.getAllReferedFilePaths(ERModelManager.getModel(entityStore));
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            if (!containsPath(prjPaths, path)) {
                return false;
            }
        }
        return true;

    }

    /**
     * 引数のプロジェクトパスの配列内に引数で渡されたパスが存在するかどうかを返す
     * パスはOSに依存せず同一とみなされる
     * @param paths プロジェクトパスの配列
     * @param path 渡すパス
     * @return 存在する場合はtrue
     */
    private boolean containsPath(String[] paths, String path) {
        // Both the searched path and every entry are made absolute and normalized before
        // comparison, so a relative and an absolute spelling of the same file match. Each call
        // converts every entry again.
        String absPath = ReferModelUtil.convertRelativeToAbsolute(path);
        absPath = JomtUtilities.convertForAllOsString(absPath);
        for (int i = 0; i < paths.length; i++) {
            String entryPath = ReferModelUtil.convertRelativeToAbsolute(paths[i]);
            entryPath = JomtUtilities.convertForAllOsString(entryPath);
            if (entryPath.equals(absPath)) {
                return true;
            }
        }
        return false;
    }

    private void notifyProjectChanged() {
        // Does nothing in batch mode or without a view manager; otherwise it sets the current
        // project for selection and queues ProjectRefreshTask through TaskRunner.invokeLater.
        Project pj = AppContext.projectAccess.getCurrentProject();
        if (AppContext.viewManager == null || AppContext.isBatchMode()) {
            return;
        }
        
        // プロジェクト内変更通知
        AppContext.SelectionAccess.setProject(pj);
        TaskRunner.invokeLater(new ProjectRefreshTask(this, pj));
    }

    
    public void setEntityStore(EntityStore entityStore) {
        this.entityStore = entityStore;
    }

       
    public void setReferencePaths(String[] referencePaths) {
        this.referencePaths = referencePaths;
    }

    
    /**
     * When false, execute still commits the tag changes but skips the undo clearing, the registry
     * clearing, the hook and the view refresh.
     */
    public void setRefreshView(boolean refreshView) {
        this.refreshView = refreshView;
    }

    
}
