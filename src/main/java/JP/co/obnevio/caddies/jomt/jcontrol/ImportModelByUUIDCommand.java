/*
 * Merges an incoming model tree into the current project's entity store by matching elements on
 * their ids, all inside one store transaction. execute drives the steps in a fixed order.
 * prepareMergeData builds id maps for both roots and unifies the ids of root models, data types
 * and matrix connections. prepareConflicts detects conflicts and indexes them by id, and
 * applyResolutions settles some of them from package versions. A merge mode or the user settles
 * the rest, merge rewrites ids, reconciles matrix dependencies and merges copies, and finishImport
 * commits and restores package versions and flags. The id maps, conflict list and package data are
 * instance state filled by earlier steps and read by later ones, so the steps only work in that
 * order.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ModelEventSwitch;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.golf.util.ProgressReporter;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelReference;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.ConflictElement;
import JP.co.obnevio.caddies.jomt.jview.ContentConflictElement;
import JP.co.obnevio.caddies.jomt.jview.EasyMergeDialog;
import JP.co.obnevio.caddies.jomt.jview.MatchedConflictElement;
import JP.co.obnevio.caddies.jomt.jview.MergeDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ElementConverter;

public class ImportModelByUUIDCommand extends ImportModelCommand {
    
    /**
     * Conflict views that markViewAsMerge settled automatically as merges; the code here only ever
     * adds to this set.
     */
    private Set pendingViews = new HashSet();
    
    /**
     * Ids of packages present in both models, from the detector; finishImport reads it by position
     * together with packageVersions.
     */
    private List sharedIds;
    
    /**
     * Id to element map of the store's own root, built in prepareMergeData; in forward mode
     * moveElementId rekeys it when a base element takes an incoming id.
     */
    private HashMap baseElements;
    
    /**
     * Id to element map of the incoming root; in reverse mode moveElementId rekeys this map
     * instead of baseElements.
     */
    private HashMap incomingElements;
    
    /**
     * Detector mapping built from the store root against the incoming id map and shared ids;
     * rekeyed together with baseElements.
     */
    private HashMap baseCopies;
    
    /**
     * The same mapping built from the incoming side against the base map; mergeElements consumes
     * it.
     */
    private HashMap incomingCopies;
    
    /**
     * Base packages whose update state could not be read; finishImport sets their unsolved flag
     * once the merge is committed.
     */
    private List unsolvedPackages;
    
    /**
     * Element id to list of conflict views, each view listed under its base id and, when
     * different, under its incoming id; built by prepareConflicts and passed on as the selected
     * map.
     */
    private HashMap conflictMap;

    ServerLongCommand serverCommand;
    
    /**
     * When true, flagged conflicts keep the base side and confirmation is a single yes/no question
     * instead of the merge dialog.
     */
    private boolean cleanMode = false;
    
    /**
     * Filled by prepareConflicts when elements share an id but differ in class: resource bundle,
     * message key and detail text; the slots stay null otherwise.
     */
    private String[] alertArgs = new String[3];
    
    /**
     * Only read by confirmConflicts in clean mode, where it skips the yes/no question.
     */
    public void setAutoApprove(boolean autoApprove) {
        this.autoApprove = autoApprove;
    }
    
    /**
     * The array itself is returned, so a caller sees what prepareConflicts wrote to it.
     */
    public String[] getAlertArgs() {
        return alertArgs;
    }
    
    /**
     * Every id unification, id mapping and conflict detection below goes through this detector.
     */
    public ImportModelByUUIDCommand() {
        detector = new MergeConflictDetector();
    }
    
    public void setServerCommand(ServerLongCommand serverCommand) {
        this.serverCommand = serverCommand;
    }
    
    /**
     * Model events are switched off for the whole run, and the finally block turns them back on
     * for every exit from the try. Each failure path leaves read-only mode and aborts the
     * transaction, so a half-done merge is discarded rather than committed.
     */
    @Override
    public void execute() {
        ModelEventSwitch.enabled = false;
        // Merging is refused while referenced model files are open; events are re-enabled by hand
        // here because this return comes before the try.
        if (ReferModelUtil.getReferFileNumber() != 0) {
            MessageDialogs.showInformationDialog(
                    "app", "tell_not_support_merge_because_has_refer_project.message");
            ModelEventSwitch.enabled = true;
            return;
        }
        try {
            Project project = AppContext.ProjectAccess.getCurrentProject();
            if (project == null) {
                return;
            }
            store = project.doc;
            // With inMemory set, incomingRoot was supplied beforehand; with autoMerge set it is
            // not loaded here either, so a caller must have set it or the null check below ends
            // the command.
            if (!inMemory) {
                if (!autoMerge) {
                    incomingRoot = loadIncomingRoot();
                }
                if (incomingRoot == null) {
                    store.abortTransaction();
                    return;
                }
            }
            // The transaction starts before any id is rewritten, so the aborts in the catch blocks
            // can undo every change made from here on.
            store.beginTransaction();
            prepareMergeData();
            prepareConflicts();
            applyResolutions(baseElements, conflictMap);
            // Without the conflict table mode 2 is forced, so the branch below always runs and
            // calls applyChoice with false on every target.
            boolean hasConflictTable = AppContext.ViewList.getBoolean("merge_model.show_conflict_table");
            if (!hasConflictTable) {
                setMergeMode(2);
            }
            // モード1・2ではダイアログを出さずに一括で適用する
            if (mergeMode == 1 || mergeMode == 2) {
                updateViewsForMode(mergeMode == 1);
            } else if (hasConflictTable) {
                // confirmConflicts also returns false when, outside clean mode, no conflict is
                // flagged. When the conflict list is empty, finishImport still commits the
                // preparation before the abort call below.
                if (!confirmConflicts(baseElements, conflictMap)) {
                    if (conflicts.isEmpty()){
                        finishImport(project);
                    }
                    store.abortTransaction();
                    return;
                }
                // Action conflicts take over the merge decision of their enclosing class or
                // package conflict before the merge runs.
                applyConflictActions();
            }
            // merge rewrites and merges the models; finishImport then commits them.
            merge();
            finishImport(project);
            logger.debug("*********************");
        } catch (CancelException ce) {
            setReadOnlyMode(false);
            store.abortTransaction();
        } catch (NonCompatibleException e) {
            // failed is set only for an incompatible model and for read errors.
            failed = true;
            setReadOnlyMode(false);
            store.abortTransaction();
            MessageDialogs.showErrorDialog(
                    "app", e.getMessage() != null
                    ? e.getMessage() : "noncompatible_model_error.message");
        } catch (IOException e) {
            failed = true;
            setReadOnlyMode(false);
            store.abortTransaction();
            MessageDialogs.showErrorDialog(
                    "app", "tell_open_fail.message");
        } catch (Exception e) {
            setReadOnlyMode(false);
            store.abortTransaction();
            MessageDialogs.showException(e);
        } catch (java.lang.OutOfMemoryError o) {
            setReadOnlyMode(false);
            store.abortTransaction();
            MessageDialogs.showErrorDialog(
                    "app", "out_of_memory.message");
        } catch (java.lang.StackOverflowError e) {
            setReadOnlyMode(false);
            store.abortTransaction();
            MessageDialogs.showErrorDialog(
                    "app", "stack_overflow_error.message");
        } finally {
            ModelEventSwitch.enabled = true;
        }
    }
    
    /**
     * Commits the transaction and refreshes the UI, then writes the saved incoming versions back
     * onto shared base packages and sets unsolved flags. These version and flag writes run after
     * the commit.
     */
    protected void finishImport(Project project) {
        ElementConverter.getInstance().clear();
        try {
            // A missing class during selection setup is only logged; the import still finishes.
            SelectionHelper.initStore(store);
        } catch (ClassNotFoundException e) {
                logger.error("error has occurred.",e);
        }
        store.setModified(true);
        EntityStore.setNeedsRefresh(true);
        store.commitTransaction();
        JomtUtilities.ensureDefaultUMLProfile(store);
        project.clearAllUndoableEdit();
        // Headless runs skip the project view refresh and the view sequence command.
        if (!AppContext.isHeadless()) {
            AppContext.viewManager.getProjectView().setProject(project);
            AppContext.viewManager.refreshViews();
			CreateViewSeqCommand viewSeqCmd = new CreateViewSeqCommand();
			viewSeqCmd.setProject(project);
			executeCommand(viewSeqCmd);
        }

        logger.debug("*********************");
        logger.debug("Set version when checkout");
        //Set version when checkout
        for (int i = 0; i < sharedIds.size(); i++) {
            Object element = baseElements.get(sharedIds.get(i));
            if (element instanceof UPackage) {
                UPackage up = (UPackage)element;
                up.setVersion(packageVersions[i]);
                if (up.isUnsolvedFlag()) {
                    up.setUnsolvedFlag(false);
                }
                logger.debug("{}={} unsolvedFlag : {}",new Object[]{up.getFullName()
                    ,Integer.valueOf(up.getVersion())
                    ,Boolean.valueOf( up.isUnsolvedFlag() )});
            }
        }
        // The unsolved flags are set after the loop above clears them, so a package in both lists
        // ends up flagged.
        for (Iterator it = unsolvedPackages.iterator(); it.hasNext();) {
            UPackage unsolved = (UPackage)it.next();
            unsolved.setUnsolvedFlag(true);
            logger.debug("{} unsolvedFlag : {}",unsolved.getFullName(),Boolean.valueOf(unsolved.isUnsolvedFlag()));
        }
        // The view updater hook may be unset, for example when running without a UI.
        if (AppContext.viewUpdater != null) {
            AppContext.viewUpdater.update(true);
        }
    }
    
    /**
     * Applies one choice to every target of the conflict list: true for mode 1 and false for mode
     * 2.
     */
    private void updateViewsForMode(boolean merge) {
        List allViews = ConflictElement.collectTargets(conflicts, merge);
        for (Iterator it = allViews.iterator(); it.hasNext();) {
            ConflictElement view = (ConflictElement)it.next();
            view.applyChoice(merge, conflicts);
        }
    }
    
    /**
     * マージを行います。<br>
     */
    public void merge() throws CancelException {
        // Same as mergeWithProgress without a reporter, so nothing is reported.
        mergeWithProgress((ProgressReporter) null, 0);
    }
    
    /**
     * マージを行います。<br>
     */
    public void mergeWithProgress(ProgressReporter progress, int progressMax) throws CancelException {
        String indent = "    ";
        PropertyStore props = AppContext2.getResources();
        setProgressMessage(progress, indent + props.getString("ui.progress.solving_conflicts.label"));

        //コンフリクトを解決する。
        List conflictModels = collectConflicts();
        // Ids of matched pairs are unified first, so the dependency step and the copies below work
        // on the rekeyed maps.
        remapIdsForConflicts(baseElements, incomingElements, baseCopies, incomingCopies);
        mergeDependencies();
        replaceConflictElements();
        int progressUnit = progressMax * 3 / 10;
        addProgress(progress, progressUnit);
        //マージする
        setProgressMessage(progress, indent + props.getString("ui.progress.merging.label"));
        mergeElements(incomingCopies);
        addProgress(progress, progressMax * 6 / 10);
        finishPackages();
        //後処理
        setProgressMessage(progress, indent + props.getString("ui.progress.post_merging.label"));
        // Final id changes are applied after all elements are merged, then the uid of every entity
        // in the store is cleared.
        remapEntityIds(conflictModels, conflicts);
        addProgress(progress, progressMax * 1 / 10);
    }
    
    /**
     * Reconciles matrix dependencies between the two models. keepBaseMatrixValue, taken from the
     * merge dialog, decides which side loses its unmatched dependencies: the incoming ones when
     * base values are kept, otherwise the store's own. A dependency goes only when it is unmatched
     * and its client and supplier, looked up in the other side's map, show a visible matrix cell.
     */
    private void mergeDependencies() {
        Collection storeDependencies = collectDependencies(store.getEntityRoot());
        //マージ元の依存関係を取得する
        Collection incomingDependencies = collectDependencies(incomingRoot);
        //マージ元の依存関係から、マージ先に存在するものを取得する。マージ先に同じモデルに対するマトリクス依存関係がある場合、ＩＤを統一化する。
        Collection matchedDependencies = collectMatchedDependencies(incomingDependencies);
        
        if (keepBaseMatrixValue) {
            //マージ元の依存関係を削除する。
            EntityRoot base = store.getEntityRoot();
            // The store's root is swapped to the incoming root while its dependencies are removed,
            // so removal through the store works on that tree; the base root is put back
            // afterwards.
            store.setEntityRoot(incomingRoot);
            removeUnmatchedDependencies(incomingDependencies, baseElements, matchedDependencies);
            store.setEntityRoot(base);
        } else {
            //マージ先の依存関係を削除する
            removeUnmatchedDependencies(storeDependencies, incomingElements, matchedDependencies);
        }
    }
    
    /**
     * Returns the ids that removal must leave alone. An incoming dependency whose id exists in
     * base matches at once. Otherwise base is searched for a matrix value between the base
     * elements that share ids with its first supplier and first client. Example: incoming d2 from
     * C to S with a base d1 from C to S adds both d1 and d2 and passes the pair to mapObjectIds.
     */
    private Collection collectMatchedDependencies(Collection dependencies) {
        Collection matchedDependencies = new HashSet();
        for (Iterator it = dependencies.iterator(); it.hasNext();) {
            UDependency dependency = (UDependency)it.next();
            String id = getElementId(dependency);
            if (baseElements.containsKey(id)) {
                matchedDependencies.add(id);
            } else {
                //同じ関係
                UDependency baseDependency = MatrixUtilities.getMatrixValueModel(
                        (UModelElement)baseElements.get(getElementId(dependency.getSupplier().get(0)))
                        , (UModelElement)baseElements.get(getElementId(dependency.getClient().get(0)))
                );
                if (baseDependency != null) {
                    matchedDependencies.add(getElementId(baseDependency));
                    matchedDependencies.add(id);
                    mapObjectIds(baseDependency, dependency);
                }
            }
        }
        return matchedDependencies;
    }
    
    /**
     * Works on an array snapshot of the collection. Only the first supplier and first client
     * count. Ends are looked up in the other side's map, so an end absent there is passed to
     * hasVisibleCell as null.
     */
    private void removeUnmatchedDependencies(Collection dependencies, HashMap elements, Collection ignore) {
        Object[] objects = dependencies.toArray();
        for (int i = 0 ; i < objects.length ; i ++) {
            UDependency dependency = (UDependency)objects[i];
            if (!ignore.contains(dependency.getId())) {
                UModelElement supplier = (UModelElement)elements.get(getElementId(dependency.getSupplier().get(0)));
                UModelElement client = (UModelElement)elements.get(getElementId(dependency.getClient().get(0)));
                if (MatrixUtilities.hasVisibleCell(client, supplier)) {
                    removeDependency(dependency);
                }
            }
        }
    }
    
    /**
     * Only UDependency entities tagged with a matrix access type are collected; other dependencies
     * are never touched by the matrix step.
     */
    private Collection collectDependencies(EntityRoot root) {
        Collection dependencies = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UDependency) {
                UDependency dependency = (UDependency)entity;
                if (TaggedValueUtil.hasMatrixAccessType(dependency) ) {
                    dependencies.add(entity);
                }
            }
        }
        return dependencies;
    }
    
    /**
     * 依存の関係を削除します。<br>
     *
     * @param dependency 依存の関係。
     */
    private void removeDependency(UDependency dependency) {
        // Walks a copy of the presentation list, so detaching each one does not disturb the loop.
        Object[] presentations = dependency.getPresentations().toArray();
        for (int j = 0; j < presentations.length; j++) {
            IUPresentation presentation = (IUPresentation)presentations[j];
            // A presentation that refuses a null model throws IllegalModelTypeException, which is
            // ignored so the rest still get detached.
            try {
                presentation.setModel(
                        null);
            } catch (IllegalModelTypeException e) {
            }
        }
        dependency.removeAllPresentations();
        // The model element is removed through its SimpleUml wrapper when one exists; without a
        // wrapper only its presentations are gone.
        SimpleUml sUml = SimpleUmlUtil.getSimpleUml(dependency);
        if (sUml  != null) {
            sUml.remove();
        }
    }
    
    /**
     * Adds to the reporter's current value rather than setting an absolute one; a null reporter is
     * a no-op.
     */
    private void addProgress(ProgressReporter progress, int value) throws CancelException {
        if (progress != null) {
            progress.setValue(progress.getValue() + value);
        }
    }
    
    private void setProgressMessage(ProgressReporter progress, String message) {
        if (progress != null) {
            progress.setMessage(message);
        }
    }
    
    private void replaceConflictElements() {
        for (Iterator it = conflicts.iterator(); it.hasNext();) {
            ConflictElement view = (ConflictElement)it.next();
            if (view instanceof ContentConflictElement) {
                if (view.getIncoming() instanceof UElement) {
                    if (view.getIncoming() != ERModelManager.getRootModelOf(
                            incomingRoot)) {
                        if (!view.isMerge()) {
                            view.setIncomingCopy(copyElement((UElement)view.getIncoming()));
                        }
                    }
                }
            } else if (view instanceof MatchedConflictElement) {
                if ((view.getBase() instanceof UElement) && (view.getIncoming() instanceof UElement)) {
                    if (view.getBase().getClass().equals(view.getIncoming().getClass())) {
                        if (!view.isMerge()) {
                            view.setIncomingCopy(copyElement((UElement)view.getIncoming()));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Builds a new empty implementation object of the element's kind and attaches the same
     * inclusion, feature or ownership objects, not copies of them; only the template signature is
     * cloned. Branches are tried in order and the first match wins, so use case is tested before
     * classifier and subsystem before package. Any other element is returned as is. SneakyThrows
     * lets checked exceptions pass without a throws clause.
     */
    @SneakyThrows
    private UElement copyElement(UElement element) {
        UElement clone = element;
        if (element instanceof UUseCase) {
            UUseCase useCase = (UUseCase)element;
            UUseCase clone2 = new UUseCaseImp();
            clone = clone2;
            for (Iterator it = useCase.getAdditionInvs().iterator(); it.hasNext();) {
                UInclude include = (UInclude)it.next();
                clone2.addAdditionInv(include);
            }
        } else if (element instanceof UClassifier) {
            UClassifier classifier = (UClassifier)element;
            UClassifier clone2 = new UClassifierImp();
            clone = clone2;
            for (Iterator it = classifier.getStructuralFeatures().iterator(); it.hasNext();) {
                UStructuralFeature att = (UStructuralFeature)it.next();
                clone2.addStructuralFeature(att);
            }
            for (Iterator it = classifier.getBehavioralFeatures().iterator(); it.hasNext();) {
                UBehavioralFeature operation = (UBehavioralFeature)it.next();
                clone2.addBehavioralFeature(operation);
            }
            UTemplateSignature owner = classifier.getOwnedTemplateSignature();
            if (owner != null) {
                clone2.setOwnedTemplateSignature(owner.clone());
            }
        } else if (element instanceof USubsystem) {
            USubsystem subsystem = (USubsystem)element;
            USubsystem clone2 = new USubsystemImp();
            clone = clone2;
            for (Iterator iter = subsystem.getOwnedElementOwnerships().iterator(); iter.hasNext();) {
                UElementOwnership elementOwner = (UElementOwnership)iter.next();
                clone2.addOwnedElementOwnership(elementOwner);
            }
            for (Iterator iter = subsystem.getBehavioralFeatures().iterator(); iter.hasNext();) {
                UBehavioralFeature operation = (UBehavioralFeature)iter.next();
                clone2.addBehavioralFeature(operation);
            }
        } else if (element instanceof UPackage) {
            UPackage p = (UPackage)element;
            UPackage clone2 = new UPackageImp();
            clone = clone2;
            for (Iterator iter = p.getOwnedElementOwnerships().iterator(); iter.hasNext();) {
                UElementOwnership o = (UElementOwnership)iter.next();
                clone2.addOwnedElementOwnership(o);
            }
        }
        return clone;
    }
    
    public void prepareConflicts() {
        String alert = findClassConflict();
        // Both null and an empty string mean no class clash was found.
        if (alert != null && !alert.equals("")) {
            alertArgs[0] = "app";
            alertArgs[1] = "alert_for_defferent_class_with_same_id.message";
            alertArgs[2] = alert;
        }
        // A conflict list set before this call is kept; detection runs only when there is none.
        if (conflicts == null) {
            conflicts = detectConflicts(
                    baseElements, incomingElements
                    , baseCopies, incomingCopies);
        }
        // IDからコンフリクトが存在するビューを検索できるようにする
        conflictMap = new HashMap();
        for (Iterator it = conflicts.iterator(); it.hasNext();) {
            ConflictElement view = (ConflictElement)it.next();
            String id = getElementId(view.getBase());
            if (id != null) {
                addViewToMap(view, conflictMap, id);
            }
            String idg = getElementId(view.getIncoming());
            // The incoming id is indexed only when it differs, which avoids listing a view twice
            // under the same key.
            if ((idg != null) && (!idg.equals(id))) {
                addViewToMap(view, conflictMap, idg);
            }
        }
    }
    
    /**
     * Needs store and incomingRoot set, and must run before prepareConflicts, which reads the maps
     * built here. prepareModels runs first so root models and data types already share ids when
     * the maps are built. The two copy mappings are built the same way with the roles of the roots
     * swapped.
     */
    public void prepareMergeData() {
        SimpleUmlUtil.setEntityStore(store);
        prepareModels();
        sharedIds = detector.collectSharedPackageIds(incomingRoot, packages);
        baseElements = ERModelManager.createIdMap(
                store.getEntityRoot());
        incomingElements = ERModelManager.createIdMap(
                incomingRoot);
        baseCopies = detector.buildIdMapping(
                store.getEntityRoot(), incomingRoot, incomingElements, sharedIds);
        incomingCopies = detector.buildIdMapping(
                incomingRoot, store.getEntityRoot(), baseElements, sharedIds);
        //パッケージのバージョンを取得する。checkoutの時にバージョンを修正するために保存しておく。
        packageVersions = getPackageVersions(incomingElements, sharedIds);
        //パッケージの更新状態が読み取れないモデルを取得する。
        unsolvedPackages = detector.collectUnsolvedPackages(baseElements, incomingRoot, packages);
        //マージ元ＥＲモデルの名前はマージ先の名前を使う
        ERModelManager.getRootModelOf(
                incomingRoot).setNameString(ERModelManager.getProjectModel(store).getNameString());
    }
    
    /**
     * モデルを準備する。<br>
     */
    protected void prepareModels() {
        //モデルへ対応するオブジェクトのＩＤを統一化する。
        mapObjectIds(
                ERModelManager.getProjectModel(store)
                , ERModelManager.getRootModelOf(
                        incomingRoot));
        // mergeModels repeats the root pairing above and adds the ER model, the data types and the
        // first diagrams.
        mergeModels();
        // Types are replaced only after the models share ids.
        detector.replaceTypes(store, incomingRoot);
        //コネクションのＩＤを置換する
        mergeDependencyPresentations();
    }
    
    /**
     * Unifies the ids of top-level models and of their first diagrams. ER data types are paired by
     * name: base INT with id a and incoming INT with id b are mapped together, while equal ids
     * need no mapping.
     */
    private void mergeModels() {
        UModel baseModel = ERModelManager.getProjectModel(store);
        UModel incomingModel = ERModelManager.getRootModelOf(incomingRoot);
        mapObjectIds(baseModel, incomingModel);
        mapObjectIds(ERModelManager.getERModel(store), ERModelManager.getERModel(incomingRoot));
        
        UModel baseDiagModel = ERModelManager.getDataTypeModel(store);
        UModel incomingDiagModel = ERModelManager.getDataTypeModel(incomingRoot);
        // ER data type models are optional on either side; both must exist for their ids to be unified.
        if (baseDiagModel != null && incomingDiagModel != null) {
            mapObjectIds(baseDiagModel, incomingDiagModel);
            List baseElems = baseDiagModel.getAllOwnedElements();
            List incomingElems = incomingDiagModel.getAllOwnedElements();
            for (Iterator it = incomingElems.iterator(); it.hasNext();) {
                UClassifier ic = (UClassifier)it.next();
                for (Iterator it1 = baseElems.iterator(); it1.hasNext();) {
                    UClassifier bc = (UClassifier)it1.next();
                    // Data types with the same name but different ids are treated as the same; the
                    // first base match wins.
                    if ((bc.getNameString().equals(ic.getNameString())) && (!bc.getId().equals(ic.getId()))) {
                        mapObjectIds(bc , ic);
                        break;
                    }
                }
            }
        }
        // The first diagrams of the two models are paired whatever their names.
        mapObjectIds(ERModelManager.getFirstDiagram(baseModel), ERModelManager.getFirstDiagram(incomingModel));
    }
    
    /**
     * The detector decides which id survives, using the reverse flag; all id unification in this
     * class goes through here.
     */
    protected void mapObjectIds(Object obj1, Object obj2) {
        detector.unifyIds(isReverse(), obj1, obj2);
    }
    
    /**
     * ２つのコネクションのＩＤが異なり、同じサーバを持っている場合、ＩＤを統一化する。
     */
    private void mergeDependencyPresentations() {
        // Matrix presentations are prepared on both roots before they are listed.
        detector.prepareMatrixPresentations(store, store.getEntityRoot());
        detector.prepareMatrixPresentations(store, incomingRoot);
        // マトリクスとして有効化されたコネクションを得る
        List basePresentations = ERModelManager.getMatrixPresentations(
                store.getEntityRoot());
        List incomingPresentations = ERModelManager.getMatrixPresentations(
                incomingRoot);
        // Each base connection is paired with its first incoming match; pairs that already share
        // an id are skipped, others get their ids and their models' ids unified.
        for (Iterator it = basePresentations.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (!(obj instanceof IDependencyPresentation)) {
                continue;
            }
            IDependencyPresentation p = (IDependencyPresentation)obj;

            IDependencyPresentation p0 = findMatchingPresentation(p, incomingPresentations);
            if ((p0 == null) || p0.getId().equals(p.getId())) {
                continue;
            }
            mapObjectIds(p, p0);
            mapObjectIds(p.getModel(), p0.getModel());
        }
    }

    /**
     * Returns the first candidate in list order that has the same id or whose servers include
     * every server of the presentation; entries that are not dependency presentations are skipped.
     */
    private IDependencyPresentation findMatchingPresentation(
            IDependencyPresentation presentation, List list) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (!(obj instanceof IDependencyPresentation)) {
                continue;
            }
            IDependencyPresentation candidate = (IDependencyPresentation)obj;
            if (candidate.getId().equals(presentation.getId())) {
                return candidate;
            } else if (hasSameServers(candidate, presentation)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * A subset test by id: servers {A, B} match a candidate with {A, B, C} but not one with only
     * {A}. A presentation with no servers matches any candidate.
     */
    private boolean hasSameServers(
            IDependencyPresentation candidate, IDependencyPresentation presentation) {
        for (int i = 0 ; i < presentation.getServerNum() ; i ++) {
            IUPresentation server = presentation.getServer(i);
            if (!containsPresentation(server, candidate.getServers())) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Servers are compared by id, not identity, because the two models hold distinct objects.
     */
    private boolean containsPresentation(IUPresentation server, List servers) {
        for (Iterator it = servers.iterator(); it.hasNext();) {
            IUPresentation other = (IUPresentation)it.next();
            if (other.getId().equals(server.getId())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Keeps one list per id with no duplicate views in it.
     */
    private void addViewToMap(ConflictElement view, HashMap map, String id) {
        if (map.containsKey(id)) {
            List views = (List)map.get(id);
            if (!views.contains(view)) {
                views.add(view);
            }
        } else {
            List views = new ArrayList();
            views.add(view);
            map.put(id, views);
        }
    }
    
    /**
     * Returns null for anything else, null included. A reference prefers its model's id and falls
     * back to its target element's id.
     */
    private String getElementId(Object obj) {
        String id = null;
        if (obj instanceof UElement) {
            id = ((UElement)obj).getId();
        } else if (obj instanceof IUPresentation) {
            id = ((IUPresentation)obj).getId();
        } else if (obj instanceof ModelReference) {
            ModelReference ref = (ModelReference)obj;
            if (ref.getModel() != null) {
                id = ref.getModel().getId();
            } else if (ref.getTarget() instanceof UElement) {
                id = ref.getTarget().getId();
            }
        }
        return id;
    }
    
    /**
     * A presentation stands for the diagram it lies on, an element for itself; anything else gives
     * null, which resolvePackageVersion treats as no owner package.
     */
    private UElement getDiagramElement(Object obj) {
        UElement ret = null;
        if (obj instanceof IUPresentation) {
            ret = ((IUPresentation)obj).getDiagram();
        } else if (obj instanceof UElement) {
            ret = (UElement)obj;
        }
        return ret;
    }
    
    /**
     * The uid clearing covers every entity in the store, not only the merged ones.
     */
    protected void remapEntityIds(List conflictTarget, List conflicts) {
        detector.applyAll(store, conflictTarget, conflicts);
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            JomtUtilities.clearUid(it.next());
        }
    }

    /**
     * readonlyモードを設定します。<br>
     *
     * @param value readonlyモードにするには、<code>true</code>。
     */
    private void setReadOnlyMode(boolean value) {
        // A headless run has no UI to lock, so this is a no-op.
        if (AppContext.isHeadless()) {
            return;
        }
        
        ReadOnlyModeCommand modeCommand = new ReadOnlyModeCommand(
                this, value);
        modeCommand.apply();
        modeCommand = null;
    }
    
    /**
     * Only matched conflicts with elements on both sides that the detector does not exclude are
     * remapped. Hyperlinks are rewritten once, after every pair has moved.
     */
    private void remapIdsForConflicts(
            HashMap baseElements, HashMap elements
            , HashMap baseRedefineIds, HashMap redefineIds) {
        List sources = new ArrayList();
        List targets = new ArrayList();
        // The list is walked backwards, and each pair's ids are recorded before moveElementId makes
        // them equal, so sources hold the base ids and targets the incoming ids.
        for (int i = conflicts.size() - 1 ; i >= 0 ; i --) {
            ConflictElement view = (ConflictElement)conflicts.get(i);
            if ((view instanceof MatchedConflictElement) && !detector.isExcludedFromIdRemap(view)) {
                if ((view.getBase() instanceof UElement) 
                        && (view.getIncoming() instanceof UElement)) {
                    UElement e1 = (UElement)view.getBase();
                    UElement e2 = (UElement)view.getIncoming();
                    
                    // The base element is recorded before its id can change.
                    EntityStore.recordChange(e1);
                    sources.add(e1.getId());
                    targets.add(e2.getId());
                    remapElementIds(baseElements, elements, baseRedefineIds, redefineIds, e1, e2);
                }
            }
        }
        remapIdLists(baseElements, elements, sources, targets);
    }
    
    protected void remapIdLists(
            HashMap baseElements, HashMap elements, List sources, List targets) {
        // The same two id lists are passed in swapped order: forward runs rewrite hyperlinks in
        // the base map, reverse runs in the incoming map.
        if (isReverse()) {
            detector.replaceHyperlinks(
                    elements, targets, sources);
        } else {
            detector.replaceHyperlinks(
                    baseElements, sources, targets);
        }
        
    }
    
    protected void remapElementIds(
            HashMap baseElements, HashMap elements
            , HashMap baseRedefineIds, HashMap redefineIds, UElement e1, UElement e2) {
        // Forward: the base element takes the incoming id and the base maps are rekeyed. Reverse:
        // the incoming element takes the base id and the incoming maps are rekeyed.
        if (isReverse()) {
            moveElementId(elements, redefineIds, e1, e2);
        } else {
            moveElementId(baseElements, baseRedefineIds, e2, e1);
        }
    }
    
    /**
     * from takes to's id and version. Keys are renamed first because they use from's old id.
     * Example: from x and to y move the entries under x to y, then from becomes y. Feature
     * references are replaced while from still has its old id.
     */
    protected void moveElementId(HashMap baseElements, HashMap baseRedefineIds, UElement to, UElement from) {
        renameMapKey(baseElements, from.getId(), to.getId());
        renameMapKey(baseRedefineIds, from.getId(), to.getId());
        
        if ((from instanceof UOperation)
                || (from instanceof UAttribute)) {
            detector.replaceFeatureReferences(baseElements, (UFeature)to, (UFeature)from);
        }
        from.setId(to.getId());
        from.setVersion(to.getVersion());
    }
    
    /**
     * A missing key or a null value leaves the map unchanged.
     */
    private void renameMapKey(Map map, String keyFrom, String keyTo) {
        Object element = map.get(keyFrom);
        if (element != null) {
            map.put(keyTo, element);
            map.remove(keyFrom);
        }
    }
    
    /**
     * コンフリクトの解決処理を行う。
     */
    private void applyConflictActions() {
        // Only conflicts on actions are adjusted here.
        updateActionViews();
    }
    
    /**
     * Each conflict holding an action, the base side preferred, takes the merge decision of the
     * conflict on that action's namespace.
     */
    private void updateActionViews() {
        for (Iterator it = conflicts.iterator(); it.hasNext();) {
            ConflictElement view = (ConflictElement)it.next();
            UAction action = getActionOf(view);
            if (action != null) {
                linkViewToElement(view, action.getXMINamespace());
            }
        }
    }
    
    /**
     * A class-kind conflict on the namespace wins over a package-kind one; with neither, or with
     * no namespace, the view keeps its own decision.
     */
    private void linkViewToElement(ConflictElement view, UElement namespace) {
        if (namespace == null) {
            return ;
        }
        ConflictElement result = findViewByKind(
                namespace, ConflictElement.KIND_CLASS);
        if (result == null) {
            result = findViewByKind(
                    namespace, ConflictElement.KIND_PACKAGE);
        }
        if (result != null) {
            view.setMerge(result.isMerge());
        }
    }
    
    private UAction getActionOf(ConflictElement view) {
        UAction action = null;
        if (view.getBase() instanceof UAction) {
            action = (UAction)view.getBase();
        }else if (view.getIncoming() instanceof UAction) {
            action = (UAction)view.getIncoming();
        }
        return action;
    }
    
    /**
     * Matches the namespace by identity on either side and returns the first such view in list
     * order.
     */
    private ConflictElement findViewByKind(UElement namespace, String kind) {
        for (Iterator it = conflicts.iterator(); it.hasNext();) {
            ConflictElement view = (ConflictElement)it.next();
            if (view.getKind().equals(kind)) {
                if ((view.getBase() == namespace) || ( view.getIncoming() == namespace)) {
                    return view;
                }
            }
        }
        return null;
    }
    
    /**
     * The two map parameters are not read here. In clean mode, status 0 from the question counts
     * as approval. Otherwise the dialog opens only when some conflict is flagged, and the result
     * is false when none is.
     */
    private boolean confirmConflicts(HashMap conflictModels, HashMap selected) {
        boolean result = false;
        if (cleanMode) {//クリーンインのとき
            if (autoApprove) {
                result = true;
            } else {
                setReadOnlyMode(false);
                if (MessageDialogs.getMessageStatus(
                        "app", "confirm_get_clean.message") == 0) {
                    result = true;
                } else {
                    result = false;
                }
                setReadOnlyMode(true);
            }
        } else {
            if (hasSelectedConflict()) {
                setReadOnlyMode(false);
                // Assumes the main frame's component is a JFrame.
                JFrame owner = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
                MergeDialog mergeDialog = createMergeDialog(
                        owner, conflicts, store.getEntityRoot(), incomingRoot);
                mergeDialog.setTitle(AppContext2.getResources().getString("ui.easy_merge_dialog.title"));
                // Auto merge applies the template through EasyMergeDialog without showing it and
                // counts as approved.
                if (autoMerge) {
                    ((EasyMergeDialog)mergeDialog).applyByTemplate();
                    result = true;
                } else {
                    mergeDialog.setVisible(true);
                    result = mergeDialog.isApprove();
                }
                if (result) {
                    setReadOnlyMode(true);
                    // The dialog's conflict list replaces this command's own, together with its
                    // choice about base matrix values.
                    conflicts = mergeDialog.getConflictElements();
                    keepBaseMatrixValue = mergeDialog.isKeepBaseMatrixValue();
                } else {
                    setReadOnlyMode(false);
                }
            }
        }
        return result;
    }
    
    /**
     * The dialog class is named by a property and built through its static instance method, given
     * the owner, conflicts, both roots and the reverse flag. Any failure is logged and null is
     * returned.
     */
    private MergeDialog createMergeDialog(
            JFrame owner, List conflicts, EntityRoot base, EntityRoot incoming) {
        String clzName = AppContext2.getProperties().getString("jude.easy_merge_dialog");
        MergeDialog dialog = null;
        try {
            Class cls = Class.forName(clzName);
            Method method = cls.getMethod(
                    "instance"
                    , new Class[]{JFrame.class, List.class, EntityRoot.class
                    , EntityRoot.class, boolean.class});
            dialog = (MergeDialog)method.invoke(
                    cls, new Object[]{owner, conflicts, base, incoming, Boolean.valueOf(isReverse())});
        } catch (Exception e) {
            logger.error("error has occurred.",e);
        }
        return dialog;
    }
    
    /**
     * @return 選択されたコンフリクトが存在するなら、<code>true</code>
     */
    protected boolean hasSelectedConflict() {
        // True as soon as one conflict is flagged.
        boolean selected = false;
        for (Iterator it = conflicts.iterator(); it.hasNext();) {
            Object object = it.next();
            if(((ConflictElement)object).isConflict()) {
                selected = true;
                break;
            }
        }
        return selected;
    }
    
    /**
     * コンフリクトを解決する。<br>
     */
    protected void applyResolutions(HashMap conflictModels, HashMap selected) {
        // Only flagged conflicts that are not fixed are visited. Clean mode keeps the base side.
        // Otherwise they are resolved only when set_conflict_table is on and the run is not
        // reversed; the rest stay open for the dialog.
        boolean setConflictTable = AppContext.ViewList
            .getBoolean("merge_model.set_conflict_table");
        List packages = ERModelManager.getPackages(
                incomingRoot);
        for (Iterator itr = conflicts.iterator(); itr.hasNext();) {
            ConflictElement view = (ConflictElement)itr.next();
            if (view.isConflict()) {
                if (view.isFixed()) {
                    continue;
                }
                if (cleanMode) {
                    markViewAsKeep(view, selected);
                } else if (setConflictTable && !isReverse()) {
                    resolveView(view, conflictModels, selected, packages);
                }
            }
        }
    }
    
    /**
     * Picks the element whose package decides the view. Diagram presentations and same-id diagrams
     * keep base; other presentations, ownerships, references and additions go by package version.
     * Deletions and anything else stay unresolved.
     */
    private void resolveView(ConflictElement view
            , HashMap conflictModels, HashMap selected
            , List packages) {
        if ((view.getBase() instanceof IUPresentation)
                && (view.getIncoming() instanceof IUPresentation)) {
            if (!isNotDiagram(view.getBase())) {
                markViewAsKeep(view, selected);
            } else {
                resolvePackageVersion(view, view.getIncoming(), conflictModels, selected, packages);
            }
        } else if ((view.getBase() instanceof UElementOwnership)
                    && (view.getIncoming() instanceof UElementOwnership)) {
            resolvePackageVersion(view, ((UElementOwnership)view.getIncoming()).getOwnedElement()
                    , conflictModels, selected, packages);
        } else if ((view.getBase() instanceof ModelReference)
                && (view.getIncoming() instanceof ModelReference)) {
            ModelReference ref = (ModelReference)view.getBase();
            UElement ownerPackage = ref.getTarget();
            if (ownerPackage != null) {
                resolvePackageVersion(
                        view, ownerPackage, conflictModels, selected, packages);
            } else {
                resolvePackageVersion(view, ref.getModel(), conflictModels, selected, packages);
            }
        } else if (view.getBase() == null) {
            //追加
            resolvePackageVersion(view, view.getIncoming(), conflictModels, selected, packages);
        } else if (view.getIncoming() == null) {
            //削除
            view.setResolved(false);
        } else if (sameId(view.getBase(), view.getIncoming())) {
            if (!isNotDiagram(view.getBase())) {
                markViewAsKeep(view, selected);
            } else {
                resolvePackageVersion(view, view.getIncoming(), conflictModels, selected, packages);
            }
        } else {
            view.setResolved(false);
        }
    }
    
    private boolean isNotDiagram(Object toCheck) {
        if (isDiagram(toCheck)) {
            return false;//Diagram
        }
        return true;
    }
    
    /**
     * Only interaction, state chart and mind map diagrams count here; these keep the base side.
     */
    private boolean isDiagram(Object toCheck) {
        if ((toCheck instanceof UInteractionDiagram) 
                || (toCheck instanceof UStateChartDiagram)
                || (toCheck instanceof UMindMapDiagram)){
            return true;
        }
        return false;
    }
    
    /**
     * Starts from the element's package, or from the package that owns its diagram, and walks up
     * the incoming parents until a base package with the same id turns up. Example: incoming
     * package p at version 3 against base p at 3 merges, at 4 stays unresolved. No match anywhere
     * on the chain leaves the view unchanged.
     */
    private void resolvePackageVersion(ConflictElement view, Object containedElement
            ,HashMap conflictModels, HashMap selected
            , List packages) {
        UElement rootElement = null;
        UPackage ownerPackage = null;
        if (containedElement instanceof UPackage) {
            ownerPackage = (UPackage)containedElement;
        } else {
            rootElement = getDiagramElement(containedElement);
            if (rootElement != null) {
                ownerPackage = ERModelManager.findOwnerPackage(packages, rootElement);
            }
        }
        // 対応するパッケージが見つかるまで親パッケージをたどる
        while (true) {
            if (ownerPackage == null) {
                break;
            }
            UPackage currentPackage = ownerPackage;
            ownerPackage = (UPackage)conflictModels.get(ownerPackage.getId());
            if (ownerPackage == null) {
                ownerPackage = ERModelManager.findOwnerPackage(packages, currentPackage);
                continue;
            }
            // Equal versions are taken to mean base did not change the package, so the incoming
            // side is merged.
            if (ownerPackage.getVersion() == currentPackage.getVersion()) {
                markViewAsMerge(view, selected);
                break;
            }
            view.setResolved(false);
            break;
        }
    }
    
    /**
     * Mixed kinds or anything else give false.
     */
    private boolean sameId(Object e1, Object e2) {
        if ((e1 instanceof UElement) && (e2 instanceof UElement)) {
            return ((UElement)e1).getId().equals(((UElement)e2).getId());
        } else if ((e1 instanceof UPresentation) && (e2 instanceof UPresentation)) {
            return ((UPresentation)e1).getId().equals(((UPresentation)e2).getId());
        }
        return false;
    }
    
    /**
     * Marks the conflict as resolved by hand to keep the base side and updates related views;
     * selected is not read.
     */
    private void markViewAsKeep(ConflictElement view, HashMap selected) {
        view.setResolved(true);
        
        view.setMerge(false);
        view.setAutoResolved(false);
        view.updateRelated(conflicts);
    }
    
    /**
     * Marks an automatic merge and remembers the view in pendingViews before updating related
     * views.
     */
    private void markViewAsMerge(ConflictElement view, HashMap selected) {
        view.setResolved(true);
        
        view.setMerge(true);
        view.setAutoResolved(true);
        pendingViews.add(view);
        view.updateRelated(conflicts);
        
    }
    
    /**
     * @param incomings マージ元
     * @param sharedIds パッケージＩＤ
     * @return パッケージのバージョンを返却する。
     */
    private int[] getPackageVersions(HashMap incomings, List sharedIds) {
        int ret[] = null;
        List packages = new ArrayList();
        // Shared ids missing from the incoming map are skipped, so [a, b, c] with b absent gives
        // two versions, for a and c.
        for (int i = 0 ; i < sharedIds.size() ; i ++) {
            UPackage up = (UPackage)incomings.get(sharedIds.get(i));
            if (up != null) {
                packages.add(up);
            }
        }
        // Null, not an empty array, when no shared package is found.
        if (!packages.isEmpty()) {
            ret = new int[packages.size()];
            for (int i = 0 ; i < packages.size() ; i ++) {
                UPackage up = (UPackage)packages.get(i);
                ret[i] = up.getVersion();
            }
        }
        return ret;
    }
    
    public void setCleanMode(boolean cleanMode) {
        this.cleanMode = cleanMode;
    }
    
    /**
     * Set through setAutoApprove and read only in clean mode.
     */
    private boolean autoApprove = false;
    
    /**
     * 1 and 2 apply one choice to all conflicts without a dialog; any other value opens the dialog
     * when the table is shown. execute sets it to 2 when the table is hidden.
     */
    private int mergeMode;

    private static final Logger logger = LoggerFactory.getLogger(ImportModelByUUIDCommand.class);

    public void setMergeMode(int mergeMode) {
        this.mergeMode = mergeMode;
    }
}
