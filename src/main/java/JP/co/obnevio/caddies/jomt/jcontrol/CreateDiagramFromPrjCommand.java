/*
 * Abstract command that creates a diagram in the current project's entity store under a parent
 * model element and can open it in an editor. execute makes sure a project exists, picks the
 * parent (explicit, then the selection's model, then the project model) and rejects read-only
 * parents. Inside an optional transaction it swaps in a new element from createModelElement when
 * the parent cannot hold a diagram, builds the diagram through createDiagramFor and
 * getDefaultName, and commits only if a diagram resulted. createDiagram then links, opens, frames
 * and tags the new diagram, while openCurrentDiagram opens it after commit when placement is
 * disabled. Subclasses supply the element, diagram and name, and may override the protected hooks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;
import unnamed.CoordinateConverter;

public abstract class CreateDiagramFromPrjCommand extends BaseCommand {
    /**
     * Parent of the new diagram: set by setModelElement or resolved in execute, and replaced by
     * createModelElement when isCreatable rejects it.
     */
    private UModelElement modelElement;
    private UDiagram diagram;
    private boolean autoOpen = true;
    /**
     * Becomes false when the chosen parent could not hold the diagram and a substitute element was
     * created instead; read through isAccepted.
     */
    private boolean accepted = true;
    private String diagramName;
    protected boolean isAccepted() {
        return accepted;
    }
    @Override
    public void setArgumentString(String arg) {
        // Only the string "false", in any letter case, turns auto-open off; null or any other
        // argument leaves the current setting, so it cannot turn auto-open back on.
        if(arg != null && arg.equalsIgnoreCase(Boolean.FALSE.toString())) {
            setAutoOpen(false);
        }
    }
    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }
    public void setModelElement(UModelElement me) {
        modelElement = me;
    }
    public UDiagram getDiagram() {
        return diagram;
    }
    @Override
    public void execute() {
        try {
            Project pj = AppContext.projectAccess.getCurrentProject();
            if(pj == null) {
                // With no open project a new one is created first, and the second lookup picks up
                // the project that command made current so pj.doc can be used.
                executeCommand(createNewProjectCommand());
                pj = AppContext.projectAccess.getCurrentProject();
            }
            EntityStore doc = pj.doc;
            // The store is registered before any SimpleDiagram or SimpleClassifier wrapper is
            // built further down.
            SimpleUmlUtil.setEntityStore(doc);

            executeCommand("ModelUpdate");

            // モデル要素の取得
            if(modelElement == null){
                // Fallback order for the parent: explicit element, then the selection's model,
                // then the project model of the store.
                modelElement = resolveParentModel();
            }
            if(modelElement == null) {
                modelElement = ERModelManager.getProjectModel(doc);
            }
            // Read-only parents are refused before any name-edit command runs or a transaction is
            // opened, so there is nothing to abort.
            if(isReadOnlyTarget(modelElement)){
                MessageDialogs.showErrorMessage("app", "read_only_error.message");
                return;
            }
            if (!canExecute(modelElement)) {
                return;
            }
            executeCommand("ModifyNameFromPrj");
            // Ends any in-place label edit and issues "ModifyName" before the transaction begins.
            beginModifyName();
            try {
                if(useTransaction) {
                    doc.beginTransaction();
                }
                // Nodes, components, artifacts, datastores, external entities and the elements
                // isReadOnlyElement rejects cannot own the diagram, so it goes under a freshly
                // created element.
                if(isCreatable(modelElement)==false){
                    accepted = false;
                    modelElement = createModelElement();
                }

                createDiagram(doc);
                onEntityStore(doc);
                // The commit depends on buildDiagram's result: a null diagram (no diagram from
                // createDiagramFor, or naming that failed on every try) aborts, discarding
                // anything created so far, such as a substitute element.
                if(useTransaction) {
                    if(diagram != null) {
                        doc.commitTransaction();
                    } else {
                        doc.abortTransaction();
                    }
                }
                // Runs after the commit and only acts when placement is disabled, complementing
                // openNewDiagram inside createDiagram.
                openCurrentDiagram();
            }
            catch(UMLSemanticsException usex) {
                MessageDialogs.showErrorMessage("uml", usex.getMessage());
                doc.abortTransaction();
            }
            catch(BadTransactionException btex) {
                MessageDialogs.showException(btex);
                doc.abortTransaction();
            }
            catch(Exception ex) {
                // Any other exception is rethrown after the abort to the outer handler, which
                // shows it; onDiagramCreated is then skipped.
                doc.abortTransaction();
                throw ex;
            }
            onDiagramCreated(diagram);
        }
        catch(Exception ex) {
            MessageDialogs.showException(ex);
        }

    }

    /**
     * Storeがセットされた後に行う処理を実行します。
     * @param store
     */
    protected void onEntityStore(EntityStore store){}

    protected boolean isReadOnlyTarget(UModelElement target) {
        // isCreatable already returns false for elements isReadOnlyElement rejects, so this
        // reports only targets that would be used directly and whose own isReadOnly is true;
        // rejected targets are replaced instead.
        return isCreatable(target) && target.isReadOnly();
    }

    protected CreateNewPrjCommand createNewProjectCommand() {
        return new CreateNewPrjCommand();
    }

    /**
     * 図を生成します。生成時編集ビューで開くオプション有効時は、開きます。
     * @param doc
     * @throws IllegalModelTypeException
     */
    public void createDiagram(EntityStore doc) throws IllegalModelTypeException {
        // The steps run in this order inside the caller's transaction: link to the detailed
        // element, open, add a frame, then apply stereotype tag values.
        this.diagram = buildDiagram(doc, this.modelElement);
        if(diagram != null) {
            linkSubmachineFromDiagram();
            openNewDiagram();
            addFrameIfNeeded();
            JomtUtilities.compareStereotypeAndsetTagValue(diagram);
        }
    }
    /** The element the new diagram goes under when none is set: the current selection's model. */
    protected UModelElement resolveParentModel() {
        return SelectionHelper.getInstance().getCurrentModel();
    }

    /**
     * Joins the new diagram to the element it details, inside the transaction, once it is built;
     * subclasses that make a diagram of an element do it (the base has none to join).
     */
    protected void linkSubmachineFromDiagram() throws IllegalModelTypeException {
    }

    /**
     * このコマンドが実行可能か否かを判定します。
     * サブクラスでオーバライド可能です。
     *
     * @param target
     * @return 実行可能なら true
     */
    protected boolean canExecute(UModelElement target) {
        return true;
    }

    /**
     * <p>図が作成された後の処理を実装します。
     * 継承先のクラスで実装することを想定しています。</p>
     * @param diagram 作成された図
     */
    protected void onDiagramCreated(UDiagram diagram) {
        // override this method if necessary.
    }

    /**
     * 図の配置が可能か否かを返します。
     * @return <code>true</code>（デフォルト）の場合、図を配置するので
     * <code>false</code>の場合は配置しません。
     */
    protected boolean isPlacementEnabled() {
        return true;
    }

    /**
     * 生成した図を編集ビューに開きます。
     */
    protected void openNewDiagram() {
        // Opens the new diagram only when auto-open is on and placement is enabled; the
        // placement-disabled case is left to openCurrentDiagram after the commit.
        if(diagram != null && autoOpen && isPlacementEnabled()) {
            openDiagramEditor(diagram);
        }
    }

    /**
     * 最前面の図を編集ビューに開きます。
     */
    protected void openCurrentDiagram() {
        UDiagram currentDiagram = getCurrentDiagram();
        // The reverse condition of openNewDiagram, so a diagram is opened at most once per
        // execute.
        if(autoOpen && !isPlacementEnabled() && currentDiagram != null) {
            openDiagramEditor(currentDiagram);
        }
    }

    /**
     * 最前面の図を取得します。
     * @return 最前面の図
     */
    protected UDiagram getCurrentDiagram() {
        return diagram;
    }

    /**
     * 図を編集ビューで開きます。
     * @param diagram
     */
    private void openDiagramEditor(UDiagram diagram) {
        // Without a main window (API, command line) there is no editor to open the diagram in.
        if (AppContext.viewManager == null || AppContext.isNoGui()) {
            return;
        }
        AppContext.viewManager.setUpdating(true);
        AppContext.viewManager.setUpdating(false);
        // Opening goes through a separate command from createEditorCommand, so subclasses can
        // replace the editor command.
        BaseCommand command = createEditorCommand(diagram);
        executeCommand(command);
    }

    /**
     * 図を編集ビューで開くコマンドを作成します。
     * @param diagram
     * @return 図を編集ビューで開くコマンド
     */
    protected BaseCommand createEditorCommand(UDiagram diagram) {
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setDiagramViewInfo(new DiagramViewInfo(diagram, new CoordinateConverter()));
        return command;
    }

    /**
     * 図に枠を追加します。
     * @throws IllegalModelTypeException
     */
    protected void addFrameIfNeeded() throws IllegalModelTypeException {
        UDiagram ud = diagram;
        // The cast relies on SimpleUmlUtil returning a SimpleDiagram wrapper for the diagram;
        // addNewFrameIfNeed decides whether a frame is actually added.
        SimpleDiagram sd = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(ud);
        sd.addNewFrameIfNeed();
    }

    /**
     * 要素を作成します。
     * @return 作成した要素
     */
    protected abstract UModelElement createModelElement();

    /**
     * 図を生成します。
     * @param store
     * @param me コンテキスト
     * @return 図
     */
    public UDiagram buildDiagram(EntityStore store, UModelElement me) {
        UDiagram diagram = createDiagramFor(store, me);
        if(diagram == null) {
            return null;
        }
        // 名前の適用に失敗した場合は最大100回まで再試行する
        int trial = 100;
        // Each UMLSemanticsException from naming or the well-formedness checks retries; because
        // trial is tested before it is decremented, values 100 down to 1 continue and 0 returns
        // null, giving 101 attempts in all.
        while(true) {
            try {
                applyDiagramName(store, diagram);
                diagram.ensureWellFormed();
                me.ensureWellFormed();
                break;
            }
            catch(UMLSemanticsException usex) {
                if(trial-- != 0) {
                    continue;
                }
                return null;
            }
        }
        // Only the first presentation is checked; when it is a frame, its label gets the default
        // or content-fitted size.
        if(diagram.getPresentations().size() > 0) {
            IUPresentation p = (IUPresentation) diagram.getPresentations().get(0);
            if(p instanceof IFramePresentation) {
                resizeLabel((IFramePresentation)p);
            }
        }
        return diagram;
    }
    /**
     * Null and elements that are not classifiers pass unless isReadOnlyElement rejects them;
     * classifiers are also refused when they are nodes, components, artifacts, or tagged as
     * datastore or external entity.
     */
    protected boolean isCreatable(Object target) {
        if(isReadOnlyElement(target)){
            return false;
        }
        if(target instanceof UClassifier){
            if(target instanceof UNode
                || target instanceof UComponent
                || target instanceof UArtifact
                || TaggedValueUtil.isDatastore((UClassifier)target)
                || TaggedValueUtil.isExternalEntity((UClassifier)target)){
                return false;
            }

        }
        return true;
    }
    /**
     * Store内に図を作成します。
     * @param store
     * @param target
     * @return 図
     */
    protected abstract UDiagram createDiagramFor(EntityStore store, UModelElement target);
    /**
     * 名前を図に適用します。
     * @param store
     * @param diagram
     */
    protected void applyDiagramName(EntityStore store, UDiagram diagram) {
        // getDefaultName is called again on every attempt of the retry loop in buildDiagram.
        SimpleDiagram sd = new SimpleDiagram(store, diagram);
        sd.setName(getDefaultName());
    }
    /**
     * 新規モデル要素などに付けるデフォルトの名前を取得します。
     * @return デフォルトの名前
     */
    protected abstract String getDefaultName();
    public UModelElement getModelElement() {
        return modelElement;
    }
    private void resizeLabel(ILabelPresentation label) {
        PresentationDefaultSize pds = new PresentationDefaultSize(label);
        // A configured default size fixes the label at that size; otherwise it is resized once to
        // fit its content and auto-resize is switched off again so later edits keep that size.
        if (pds.isDefaultUse()) {
            label.setAutoResize(false);
            label.setWidth(pds.getDefaultWidth());
            label.setHeight(pds.getDefaultHeight());
        } else {
            label.setAutoResize(true);
            label.resize();
            label.setAutoResize(false);
        }

    }
    /**
     * @return diagramName を戻します。
     */
    public String getDiagramName() {
        return this.diagramName;
    }
    /**
     * @param diagramName diagramName を設定します。
     */
    public void setDiagramName(String diagramName) {
        this.diagramName = diagramName;
    }
    /**
     * 名前変更開始を通知します。
     */
    protected void beginModifyName() {
        // The label edit is ended first, so the edited text is kept before the "ModifyName"
        // command runs.
        handleEnterKey();
        executeCommand("ModifyName");
    }

    /**
     * Ends the in-place edit of a label on the current diagram before the diagram is created, as
     * the Enter key does: the edited text is kept.
     */
    protected void handleEnterKey() {
        JP.co.obnevio.caddies.jomt.jview.DiagramView view =
                AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (view != null && view.getEditingLabel() != null) {
            view.stopEditing();
        }
    }

    /**
     * パラメータオブジェクトが読み取り専用要素か返します。
     */
    protected boolean isReadOnlyElement(Object o) {

        // Refused elements: every ER attribute, ER entities and domains among the classifiers
        // other than subsystems, and the store's ER model itself.
        if(o instanceof ERAttribute) {
            return true;
        }
        if(o instanceof UClassifier && !(o instanceof USubsystem)) {
            //ENTITYとドメインは作れない
            if(o instanceof EREntity){
                return true;
            }

            // The cast relies on SimpleUmlUtil returning a SimpleClassifier wrapper for any
            // classifier that is not a subsystem.
            SimpleClassifier simple = (SimpleClassifier)SimpleUmlUtil.getSimpleUml((UClassifier)o);
            if (simple.isDomain()) {
            	return true;
            }
        }
        if(o instanceof UModel){
            //ErModelの時はコマンド使用不可。
            if(o == ERModelManager.getERModel(ERModelManager.getEntityStore())){
                return true;
            }
        }
        return false;
    }
}
