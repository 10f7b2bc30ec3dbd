/*
 * Merges one or more referenced project files into the current project as a progress command, and
 * records on the ER model, as tagged values, what was merged from each file. execute removes
 * duplicate paths and checks that each file exists, is readable and has a project extension. It
 * then loads each file, corrects it and merges it by UUID, all inside one transaction with update
 * notification suspended and no entity listener, and writes a timestamp and the merged IDs under
 * the file's index. On a later run those ID tags are read back to decide which elements each file
 * may merge, and the listener and notifier are put back whatever the outcome.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtReadOnlyElementRule;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ElementConverter;

public class UpdateReferedModelsCommand extends unnamed.ProgressCommand {
    protected static final PropertyStore messages =
            JP.co.obnevio.caddies.jomt.jsystem.AppContext2.getResources();
    /**
     * Paths of the projects to merge; set through setReferencePaths or, if still null, filled by
     * start from every referred file path.
     */
    protected String[] referencePaths;

    /**
     * Starts true; becomes false when the path check fails or when an error is caught in execute.
     */
    public boolean succeeded;

    /**
     * 参照ファイルのタイムスタンプ取得に組み込みの計算方式を使うかどうか
     */
    private boolean useBuiltinTime;

    /**
     * Throwable caught during execute; a non-null value means the run failed, and succeeded is
     * forced to false in the finally block.
     */
    protected Throwable error;

    /**
     * コンストラクタです。
     */
    public UpdateReferedModelsCommand() {

        // The read-only rule and entity listener are installed only when the application is active
        // and no listener is set yet, so an existing listener is not replaced here.
        if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.isActive()
                && EntityStore.getEntityListener() == null) {

            EntityStore.setReadOnlyElementRule(createElementRule());
            EntityStore.setEntityListener(new EntityChangeListener());
        }

        succeeded = true;
        // The default for useBuiltinTime comes from the merge_model.use_builtin_time view setting;
        // setUseBuiltinTime can override it before the run.
        useBuiltinTime = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ViewList.getBoolean("merge_model.use_builtin_time");
    }

    /**
     * Protected factory; a subclass may return another rule.
     */
    protected JomtReadOnlyElementRule createElementRule() {
        return new JomtReadOnlyElementRule();
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * 参照プロジェクトのパスを設定します。
     *
     * @param referencePaths 参照プロジェクトのパス
     */
    public void setReferencePaths(String[] referencePaths) {
        // Converts each path in place, so the caller's array is changed and then kept as the
        // field; a null array throws NullPointerException.
        for (int i = 0; i < referencePaths.length; i++) {
            referencePaths[i] = JomtUtilities.convertForAllOsString(referencePaths[i]);
        }
        this.referencePaths = referencePaths;
    }

    @Override
    protected boolean isProgressEnabled() {
        return true;
    }

    @Override
    public boolean isAutoCloseProgressAfterFinishSucessfully() {
        return true;
    }

    /**
     * Mergeの途中で起きた例外を返します。
     *
     * @return 例外
     */
    public Throwable getError() {
        return error;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {

        Project project = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess.getCurrentProject();
        JomtEntityStore doc = project.doc;
        JP.co.obnevio.caddies.golf.model.EntityListener imcoming = EntityStore.getEntityListener();
        // Tracks whether UpdateNotifier is still suspended, so that the finally block resumes it
        // only once.
        boolean suspended = false;

        try {

            //参照プロジェクトのファイルの重複を排除
            referencePaths = removeDuplicatePaths();

            //マージ対象のモデル参照プロジェクトのチェック 5%
            inputPath.setMessage(messages.getString("ui.progress.checking_reference_projects.label")); //$NON-NLS-1$

            // On failure the finally block still runs; suspended is still false here, so the
            // notifier isn't resumed.
            if (!checkReferencePaths()) {
                inputPath.setMessage(messages.getString("ui.progress.fail.label"));
                succeeded = false;
                return;
            }

            // Progress is 5 after the check, rises to 80 over the merges, is 90 after the commit
            // and 100 when done.
            int steps = 5;
            inputPath.setValue(steps);

            if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager != null) {

                JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.stopEditing();
            }

            // project and doc were read before this reassignment, so the merge and the commit use
            // that store.
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.projectAccess = JP.co.obnevio.caddies.jomt.jmodel.ProjectAccessFactory.create();
            FramePresentation.NEED_UPDATED = false;
            SelectionHelper.initStore(doc);

            // Notification is suspended and the entity listener removed for the whole merge; the
            // previous listener is saved in imcoming to be put back.
            JP.co.obnevio.caddies.jomt.jmodel.UpdateNotifier.suspend();
            suspended = true;
            EntityStore.setEntityListener((JP.co.obnevio.caddies.golf.model.EntityListener) null);

            //トランザクション開始
            doc.beginTransaction();
            beforeMerge();

            int count = 0;

            for (int i = 0; i < referencePaths.length; i++) {

                // Each file gets an equal share of the 75 progress points, e.g. 3 files give 25
                // each, which mergeReferencePath uses in thirds.
                mergeReferencePath(doc, referencePaths[i], 75 / referencePaths.length);
                // Recomputed from the count so that rounding in the shares doesn't drift: with 3
                // files the value is set to 30, 55 and 80.
                steps = 5 + 75 * (++count) / referencePaths.length;
                inputPath.setValue(steps);
            }
            afterMerge(project);

            inputPath.setMessage(messages.getString("ui.progress.commit_transaction.label"));

            ElementConverter.getInstance().clear();
            doc.setModified(true);
            EntityStore.setNeedsRefresh(true);

            //トランザクションのコミット
            doc.commitTransaction();

            steps = 90;
            inputPath.setValue(steps);

            // Listener and notifier are restored right after the commit, before the undo stack is
            // cleared and the view is updated; suspended is reset so the finally block does not
            // resume the notifier a second time.
            EntityStore.setEntityListener(imcoming);
            JP.co.obnevio.caddies.jomt.jmodel.UpdateNotifier.resume();
            suspended = false;

            //Undo stackをクリア
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess.getCurrentProject()
                    .clearAllUndoableEdit();
            if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.ActionStateUpdater
                    != null) {

                JP.co.obnevio.caddies.jomt.jsystem.AppContext.ActionStateUpdater.update();
            }

            inputPath.setMessage(messages.getString("ui.progress.updating_view.label")); //$NON-NLS-1$
            // The view refresh is queued through TaskRunner.invokeLater instead of running on this
            // thread.
            JP.co.obnevio.caddies.jomt.jutil.TaskRunner.invokeLater(new ReferedModelsViewUpdater(this, project));

            inputPath.setValue(100);
            inputPath.setMessage(messages.getString("ui.progress.done.label")); //$NON-NLS-1$

        } catch (OutOfMemoryError e) {

            // In these handlers, dialogs appear only outside batch mode; each handler keeps the
            // caught throwable in error.
            if (!JP.co.obnevio.caddies.jomt.jsystem.AppContext.isBatchMode()) {
                MessageDialogs.showErrorDialog("app", "out_of_memory.message");
            }
            error = e;

        } catch (StackOverflowError soe) {

            if (!JP.co.obnevio.caddies.jomt.jsystem.AppContext.isBatchMode()) {
                MessageDialogs.showWarningDialog("app", "stack_overflow_error.message");
            }
            inputPath.setMessage(messages.getString("ui.progress.fail.label")); //$NON-NLS-1$


            error = soe;

        } catch (IOException ioe) {

            if (!JP.co.obnevio.caddies.jomt.jsystem.AppContext.isBatchMode()) {

                MessageDialogs.showWarningDialogWithArg("app", "tell_refer_file_not_exist.message",
                        ioe.getMessage());
            }
            inputPath.setMessage(messages.getString("ui.progress.fail.label")); //$NON-NLS-1$

            error = ioe;

        } catch (CancelException uioe) {
            if (!JP.co.obnevio.caddies.jomt.jsystem.AppContext.isBatchMode()) {

                MessageDialogs.showWarningDialog("app", "tell_open_fail.message");
            }
            inputPath.setMessage(messages.getString("ui.progress.fail.label")); //$NON-NLS-1$

            error = uioe;

        } catch (NonCompatibleException ncee) {

            if (!JP.co.obnevio.caddies.jomt.jsystem.AppContext.isBatchMode()) {
                MessageDialogs.showWarningDialog("app",
                        null != ncee.getMessage() ? ncee.getMessage()
                                : "noncompatible_model_error.message");
            }
            inputPath.setMessage(messages.getString("ui.progress.fail.label")); //$NON-NLS-1$

            error = ncee;

        } catch (Exception e) {
            // Any other exception, ClassNotFoundException from loading included, is shown even in
            // batch mode.
            MessageDialogs.showException(e);
            inputPath.setMessage(messages.getString("ui.progress.fail.label")); //$NON-NLS-1$
            error = e;
        } finally {
            // Whatever the outcome, the transaction is ended and the listener put back;
            // UpdateNotifier is resumed here if it is still suspended.
            FramePresentation.NEED_UPDATED = true;
            finished = true;
            if (error != null) {
                succeeded = false;
            }
            doc.endTransaction();
            EntityStore.setEntityListener(imcoming);
            if (suspended) {
                JP.co.obnevio.caddies.jomt.jmodel.UpdateNotifier.resume();
            }
        }
    }

    /**
     * 全ての参照モデルをマージした後に呼ばれるメソッドです。
     *
     * @param project マージ先のプロジェクト
     */
    protected void afterMerge(Project project) {
    }

    /**
     * トランザクション開始後、最初のマージの前に呼ばれるメソッドです。
     */
    protected void beforeMerge() {
    }

    /**
     * このクラスのインスタンスが保持する参照プロジェクトのパスから重複を取り除きます。
     * <p>
     * 絶対パスに変換したファイルパスで比較を行う。
     */
    private String[] removeDuplicatePaths() {

        // Null or single-path arrays are returned unchanged.
        if (referencePaths == null
                || referencePaths.length < 2) {
            return referencePaths;
        }

        List list = new ArrayList();
        Set absolutePaths = new HashSet();
        // Keeps the first occurrence of each absolute path, with the original spelling and order
        // of the kept entries; e.g. a relative path and an absolute path that resolve to the same
        // file leave only the first.
        for (int i = 0; i < referencePaths.length; i++) {
            String ab = toAbsolutePath(referencePaths[i]);
            if (!absolutePaths.contains(ab)) {
                list.add(referencePaths[i]);
                absolutePaths.add(ab);
            }
        }
        return (String[]) list.toArray(new String[]{});
    }

    /**
     * このクラスのインスタンスが保持する参照プロジェクトパスが実在するかどうかを確認します。
     *
     * @return 実在する場合はtrue、しない場合はfalse
     */
    protected boolean checkReferencePaths() {
        return checkPathsExist(true);
    }

    /**
     * 参照プロジェクトの実在チェックを行います。
     *
     * @param inputMessage メッセージを表示させる場合はtrue、しない場合はfalse
     * @return 実在する場合はtrue、しない場合はfalse
     */
    private boolean checkPathsExist(boolean inputMessage) {

        // A null or empty list counts as failure, so execute stops when there is nothing to merge.
        if (referencePaths == null || referencePaths.length == 0) {
            return false;
        }

        for (int i = 0; i < referencePaths.length; i++) {

            String p = referencePaths[i];
            // Relative paths are resolved the same way as in toAbsolutePath before the file is
            // tested.
            if (!ReferModelUtil.isAbsoluteFilePath(p)) {
                p = ReferModelUtil.convertRelativeToAbsolute(p);
            }

            File f = new File(p);

            // Stops at the first path that is missing, unreadable or not a project file; later
            // paths are not checked.
            if (!f.exists() || !f.canRead() || !isSupportedExtension(p)) {
                reportMissingPath(inputMessage, i);
                return false;
            }
        }

        return true;
    }

    private boolean isSupportedExtension(String p) {

        // Only the path is lowercased before the suffix test against the three project extension
        // constants.
        String toCheck = p.toLowerCase();

        if (toCheck.endsWith(Project.FILE_EXTENTION)
                || toCheck.endsWith(Project.FILE_EXTENTION_ASTA)
                || toCheck.endsWith(Project.FILE_EXTENTION_JUTH)) {
            return true;
        }

        return false;
    }

    private void reportMissingPath(boolean inputMessage, int current) {

        // start calls the check with false, so the pre-check there is silent and only execute
        // reports the missing file.
        if (inputMessage) {

            inputPath.setMessage(
                    messages.getString("ui.progress.reference_project.label")
                            + referencePaths[current]
                            + messages.getString("ui.progress.not_exists.label"));
        }
    }

    /**
     * 参照プロジェクトを読み込み、UUID に基づいて指定されたストアにマージします。
     */
    protected void mergeReferencePath(JomtEntityStore store, String path, int count)
            throws ClassNotFoundException, IOException,
            CancelException, NonCompatibleException {

        // count is this file's share of the progress, split into three equal parts: one after
        // reading, one after the conflict check and one passed to the merge; e.g. a share of 25
        // gives 8 at each step.
        inputPath.setMessage(messages.getString("ui.progress.start_to_merge.label")
                + path + "\"\n");

        String tab = "    ";

        inputPath.setMessage(tab + messages.getString("ui.progress.reading.label"));
        // Loads a separate store for the file; its element IDs are collected here, before merging,
        // to be recorded once the merge ends.
        JomtEntityStore refModel = loadReferStore(toAbsolutePath(path));
        String ids = collectElementIds(refModel);
        inputPath.setValue(inputPath.getValue() + count / 3);

        EntityStore.setCurrentStore(store);

        MergeByUUIDCommand mergeCommand = createMergeCommand();
        mergeCommand.setTargetStore(store);
        mergeCommand.setRoot(refModel.getEntityRoot());
        // The merge is limited to the IDs recorded for this file that no other referred file
        // claims, widened by package IDs; see getReferredModelElements.
        mergeCommand.setMergeIds(getReferredModelElements(path));
        mergeCommand.setShowDialog(false);
        mergeCommand.prepare();

        inputPath.setMessage(tab + messages.getString("ui.progress.checking_conflicts.label"));
        mergeCommand.checkConflicts();

        inputPath.setValue(inputPath.getValue() + count / 3);

        mergeCommand.merge(inputPath, count / 3);

        inputPath.setMessage(tab + messages.getString("ui.progress.resetting_tagged_values.label"));

        // Writes the timestamp and the IDs collected from the loaded file under this path's index.
        recordReferredModels(path, ids);
    }

    /**
     * パスが相対パスの場合は絶対パスに変換して返します。それ以外は引数をそのまま返します。
     *
     * @param path 参照プロジェクト
     * @return 絶対パス
     */
    protected String toAbsolutePath(String path) {

        String ret = path;
        if (!ReferModelUtil.isAbsoluteFilePath(path)) {
            ret = ReferModelUtil.convertRelativeToAbsolute(path);
        }
        return ret;
    }

    /**
     * ユーザインタフェースを更新します。
     *
     * @param project Project
     */
    private void updateView(Project project) {

        // The selection is updated and a refresher queued only when a view manager exists and the
        // application is not in batch mode.
        if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager != null
                && !JP.co.obnevio.caddies.jomt.jsystem.AppContext.isBatchMode()) {

            JP.co.obnevio.caddies.jomt.jsystem.AppContext.SelectionAccess.setProject(project);

            JP.co.obnevio.caddies.jomt.jutil.TaskRunner.invokeLater(new ReferedModelsViewRefresher(this, project));
        }
    }

    /**
     * マージに使用するコマンドを生成します。
     *
     * @return MergeByUUIDCommand
     */
    protected MergeByUUIDCommand createMergeCommand() {

        return new MergeByUUIDCommand();
    }

    /**
     * マージされたことを管理するために、プロジェクトのタグ値を更新します。
     *
     * @param path       マージ元のファイルパス
     * @param elementIds マージされたモデル要素のID
     */
    protected void recordReferredModels(String path, String elementIds) {

        // Tags go on the ER model of the current store; getReferredModelIds reads the same models
        // key on a later run.
        SimpleModelElement erModel = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ERModelManager.getERModel());

        int index = ReferModelUtil.getReferedFilePathIndex(path);
        // A path with no registered index (-1) gets no tags.
        if (index != -1) {

            // タイムスタンプタグを設定
            erModel.setTaggedValue(
                    "jude.ref_prj.timestamp." //$NON-NLS-1$
                            + index,
                    getReferTimestamp(path));

            // モデル要素UUID タグを設定
            erModel.setTaggedValue(
                    "jude.ref_prj.models." //$NON-NLS-1$
                            + index,
                    elementIds);
        }
    }

    /**
     * 参照モデルのタイムスタンプを取得します。
     *
     * @param path マージ元ファイルパス
     * @return 指定モデルのタイムスタンプ
     */
    protected String getReferTimestamp(String path) {

        // useBuiltinTime chooses how ReferModelUtil computes the file's time stamp, and the value
        // is then turned into a string.
        return String.valueOf(ReferModelUtil.getProjectTimeStampValue(
                path, useBuiltinTime));
    }

    /**
     * {@link EntityStore} に含まれている
     * {@link UElement} 、{@link IUPresentation} の ID をカンマ区切りで保持する文字列を取得する。
     *
     * @param store {@link EntityStore} のインスタンス
     * @return 以下の書式を持つ文字列
     * <pre>
     * &lt;UuElementID&gt;,&lt;UuPresentationID&gt;,...
     * </pre>
     */
    private String collectElementIds(EntityStore store) {

        // base is the model root of the given store, used to tell its own tagged values apart.
        UModel base = ERModelManager.getModel(store);

        StringBuilder ids = new StringBuilder();
        for (Iterator iAll = store.entityIterator(); iAll.hasNext(); ) {
            Object obj = iAll.next();

            // モデル自身に付けられたタグ値は取得しない。
            if ((obj instanceof UTaggedValue)) {
                if (((UTaggedValue) obj).getInvTaggedValue() == base) {
                    continue;
                }
            }

            String id = getElementId(obj);

            // Objects that are neither a UElement nor an IUPresentation have no ID and are
            // skipped.
            if (id == null) {
                continue;
            }

            // Every ID is followed by a comma, so the result ends with one; e.g. IDs a and b give
            // a,b, with a trailing comma.
            ids.append(id).append(","); //$NON-NLS-1$
        }

        return ids.toString();
    }

    /**
     * 指定されたファイルパスからモデルをロードし、修正処理とフォントの設定を行います。
     *
     * @param incompingPath マージ元ファイルパス
     * @return ロードした {@link JomtEntityStore}
     */
    protected JomtEntityStore loadReferStore(String incompingPath)
            throws ClassNotFoundException, IOException,
            CancelException, NonCompatibleException {

        JomtEntityStore store = new JomtEntityStore();
        // The store is flagged as reference loading, with warnings off, before its root is read
        // from the file.
        store.setReferenceLoading(true);
        store.setWarningEnabled(false);

        store.setEntityRoot(store.readEntityRoot(incompingPath));

        // Project wrapping the loaded store, passed to each correction command below.
        Project project = new Project(store);

        // 参照モデルの修正処理
        CorrectModelForProjectModelCommand prjCmd = createProjectModelCommand();
        prjCmd.setProject(project);
        prjCmd.setArgumentString("false"); //$NON-NLS-1$
        executeCommand(prjCmd);


        CorrectModelForInvalidNamespaceCommand invalidNameSpaceCmd = new CorrectModelForInvalidNamespaceCommand();
        invalidNameSpaceCmd.setProject(project);
        invalidNameSpaceCmd.setArgumentString("false"); //$NON-NLS-1$
        executeCommand(invalidNameSpaceCmd);

        CorrectModelForCommentAnnotatedElementCommand correctComment = new CorrectModelForCommentAnnotatedElementCommand();
        correctComment.setProject(project);
        correctComment.setArgumentString("false"); //$NON-NLS-1$
        executeCommand(correctComment);


        CorrectUML2Command correctUML2Command = new CorrectUML2Command();
        correctUML2Command.setProject(project);
        correctUML2Command.setArgumentString("false"); //$NON-NLS-1$
        executeCommand(correctUML2Command);

        CorrectUserDefinedTaggedValueCommand correctTaggedValue = new CorrectUserDefinedTaggedValueCommand();
        correctTaggedValue.setProject(project);
        correctTaggedValue.setArgumentString("false"); //$NON-NLS-1$
        executeCommand(correctTaggedValue);


        JFont fontOfCurrentProject = JP.co.obnevio.caddies.jomt.jutil.FontUtilities.getDefaultFont();
        JFont fontOfIncomingStore = JP.co.obnevio.caddies.jomt.jutil.FontUtilities.getProjectFont(store);
        // When the loaded file's font differs from the default font, every diagram of the loaded
        // store is set to the default font before merging.
        if (!fontOfCurrentProject.equals(fontOfIncomingStore)) {
            SetFontCommand setFontCommand = new SetFontCommand();
            setFontCommand.setAllDiagrams(true);
            setFontCommand.setFont(fontOfCurrentProject);
            setFontCommand.setStore(store);
            executeCommand(setFontCommand);
        }

        return store;
    }

    /**
     * マージ元ロードの際に使用するプロジェクトモデル修正コマンドを生成します。
     *
     * @return プロジェクトモデル修正コマンド
     */
    protected CorrectModelForProjectModelCommand createProjectModelCommand() {

        return new CorrectModelForProjectModelCommand();
    }

    /**
     * 参照プロジェクトに対して、マージ対象として参照されているモデル要素を取得します。
     *
     * @param path ファイルのパス
     * @return マージ対象となるモデル要素のUUIDリスト
     */
    protected Collection getReferredModelElements(String path) {

        Collection idSet = new HashSet();

        int pathIndex = ReferModelUtil.getReferedFilePathIndex(path);
        Collection current = getReferredModelIds(pathIndex);
        // With no IDs recorded for this path the result is empty and no package expansion runs.
        if (current == null || current.size() == 0) {
            return idSet;
        }
        idSet.addAll(current);

        // IDs also recorded for any other referred file are removed; e.g. {a,b,c} here and {b} for
        // another index leave {a,c}.
        for (int i = 0; i < ReferModelUtil.getReferFileNumber(); i++) {

            if (i == pathIndex) {
                continue;
            }

            Collection temp = getReferredModelIds(i);
            if (temp != null) {
                idSet.removeAll(temp);
            }
        }
        idSet = expandPackageIds(idSet);
        return idSet;
    }


    /**
     * マージ対象として参照されているモデル要素 ID を取得します。
     *
     * @param pathIndex 参照プロジェクトの index
     * @return 指定 index に対応する ID のコレクション
     */
    private Collection getReferredModelIds(int pathIndex) {

        // Reads the jude.ref_prj.models.<index> tag that recordReferredModels wrote; returns null
        // when the tag, its value or its body is missing.
        UTaggedValue tag = SimpleModelElement.getTaggedValue(
                ERModelManager.getERModel(),
                "jude.ref_prj.models." //$NON-NLS-1$
                        + pathIndex);

        if (tag == null
                || tag.getValue() == null
                || tag.getValue().getBody() == null) {
            return null;
        }

        String idString = tag.getValue().getBody();
        // Splits the comma-separated body into a fixed-size list.
        return java.util.Arrays.asList(GolfUtilities.split(idString, ",")); //$NON-NLS-1$
    }

    /**
     * マージ対象として選択されているモデル要素のID一覧を、パッケージ単位にまとめます。
     * <p>
     * パッケージの中身が全て含まれていたら、 そのパッケージのIDも一覧に加えます。
     *
     * @param elementIds マージ対象として参照されているモデル要素のUUID一覧
     * @return 次の要素を含むコレクション。
     * <ul>
     * <li>パッケージではない要素のID
     * <li>中身を持たないパッケージのID
     * <li>全ての要素が参照されているパッケージのID
     * </ul>
     */
    private Collection expandPackageIds(Collection elementIds) {

        // IDs are looked up in the current project's store, the merge target; an ID not found
        // there yields null and is kept as a plain ID.
        Map allElements = ERModelManager.createIdMap(
                JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess.getCurrentProject()
                        .doc.entityIterator());

        Collection result = new HashSet();
        List packageElements = new ArrayList();

        for (Iterator i = elementIds.iterator(); i.hasNext(); ) {
            String id = (String) i.next();
            Object obj = allElements.get(id);

            if (obj instanceof UPackage) {

                // Packages inside the ER model are dropped from the result.
                if (TaggedValueUtil.isInErModel((UPackage) obj)) {
                    continue;
                }

                // Empty packages are kept at once; the others wait until every plain ID is in
                // result.
                if (getPackageMembers((UPackage) obj).isEmpty()) {
                    result.add(id);
                } else {
                    packageElements.add(obj);
                }
            } else {
                result.add(id);
            }
        }

        // Runs after the first loop so that the full set of plain IDs is in result; a package
        // added here is also seen by the checks of later packages.
        for (Iterator i = packageElements.iterator(); i.hasNext(); ) {

            UPackage pkg = (UPackage) i.next();

            if (isPackageFullyReferred(pkg, result)) {
                // パッケージのIDを加えます。
                result.add(pkg.getId());
            }
        }
        return result;
    }

    /**
     * {@link UPackage} が所有する要素と振る舞いを取得します。
     *
     * @param obj パッケージ
     * @return 指定されたパッケージの所有要素と振る舞いの一覧
     */
    private List getPackageMembers(UPackage obj) {

        List list = new ArrayList();
        list.addAll(obj.getAllOwnedElements());
        list.addAll(obj.getBehavior());

        return list;
    }

    /**
     * パッケージの中身が全て含まれていたら true を返します。
     * @param pkg パッケージ
     * @param refereds 含まれているIDリスト
     * @return パッケージの中身が全て含まれていたら true
     */
    private boolean isPackageFullyReferred(UPackage pkg, Collection refereds) {

        List members = getPackageMembers(pkg);


        // A member counts as referred if its ID is in the set or, for a nested package, if its own
        // members are all referred, recursively; e.g. P holding class A and package Q with class B
        // is fully referred when A and B are listed, even if Q is not.
        for (Iterator i = members.iterator(); i.hasNext(); ) {

            Object member = i.next();

            if (!refereds.contains(getElementId(member))) {
                if (!(member instanceof UPackage)) {
                    return false;
                } else if (!isPackageFullyReferred((UPackage) member, refereds)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * {@link UElement} か {@link IUPresentation} の ID を返します。
     * どちらでもない場合は、<code>null</code> を返します。
     *
     * @param obj {@link UElement} か、 {@link IUPresentation}
     * @return 該当する場合は、対象オブジェクトのID。
     * そうでない場合は、<code>null</code>
     */
    private String getElementId(Object obj) {

        if (obj instanceof UElement) {
            return ((UElement) obj).getId();
        } else if (obj instanceof IUPresentation) {
            return ((IUPresentation) obj).getId();
        }

        return null;
    }

    @Override
    public void start() {

        // Run from the menu without paths, it updates the projects referred to now.
        if (referencePaths == null && ReferModelUtil.getAllReferedFilePaths() != null) {
            setReferencePaths(ReferModelUtil.getAllReferedFilePaths());
        }
        // Silent existence check; editing is stopped here only when every path is present and a
        // view manager exists.
        if (checkPathsExist(false)
                && JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager != null) {
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.stopEditing();
        }
        super.start();

        addCompletionTask(new ReferedModelsCompletionTask(this));
    }

    /**
     * @param useBuiltinTime the useBuiltinTime to set
     */
    public void setUseBuiltinTime(boolean useBuiltinTime) {
        this.useBuiltinTime = useBuiltinTime;
    }


}
