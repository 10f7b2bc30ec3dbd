/*
 * Turns mind-map topics into UML model elements or diagram shapes on the target diagram, all
 * inside one entity-store transaction. Three parallel lists, topics, topicTypes and topicNames,
 * are read at the same index. For each topic, convertTopics() either builds a model element
 * through createModelElement(), which queues it in the inherited targets list for
 * createPresentations() to draw afterwards, or builds a presentation directly through
 * createPresentation(), placing it at the moving location cursor. createdElements keeps one entry
 * per topic in topic order, and later steps rely on that alignment. convertedTopics remembers what
 * each topic became, so that parent and child topics can be joined by an association or a
 * transition.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.jomt.jutil.ActivityElementPlacer;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.jomt.jview.ConvertToUmlDialog;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewAdapter;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleFinalState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTree;

import unnamed.DiagramElement;

/**
 * A command that is configured either by configure() or by the conversion dialog in start(), and
 * then run through execute(). It relies on the inherited targetDiagram, location, targets and
 * currentElement state of CreateModelPresentationCommand.
 */
public class AdvancedConvertToUMLCommand extends CreateModelPresentationCommand {
    /**
     * Captured once, from the diagram that is current when the command is constructed. The
     * diagram-type checks and casts in the presentation builders read this field, whereas
     * configure() separately sets the inherited targetDiagram that placement and layout checks
     * use.
     */
    protected final UDiagram diagram = AppContext.viewManager.getCurrentDiagram();
        // ユーザによってチェックが入れられたノードのリスト
    protected List topics;
        // ユーザによって選択されたノードのタイプ
    protected List topicTypes;
        // 作成されるノードの名前のリスト
    protected List topicNames;
        // ModelElementsにリンクするかどうか
    protected boolean linkToModelElements;
        // DiagramItemsにリンクするかどうか
    protected boolean linkToDiagramItems;
        // モデル要素からトピックへリンクするかどうか
    protected boolean linkTopicsToModel;
        // MindmapNodeへリンクするかどうか
    protected boolean linkTopicNodes;
        // このコマンドのexecute()で作成された
        // 要素のホルダとなるリスト
    protected List createdElements;
        // EntityStore
    protected EntityStore entityStore;
        // 変換したトピックごとの作成要素（親トピック接続用）
    private final java.util.Map convertedTopics = new java.util.LinkedHashMap();
    /**
     * @param topics             ユーザによってチェックが入れられたノードのリスト
     * @param topicTypes         ユーザによって選択されたノードのタイプ
     * @param topicNames         作成されるノードの名前のリスト
     * @param mms                ModelElementsにリンクするかどうか
     * @param dis                DiagramItemsにリンクするかどうか
     * @param mtt                モデル要素からトピックへリンクするかどうか
     * @param diagram            変換先の図
     * @param startNode          パレットで選択されたUMLノード
     * @param location           変換したUMLノードを配置する先頭の位置
     * @param setTopicNode       MindmapNodeにリンクするかどうか
     */
    public void configure(List      topics,
                          List      topicTypes,
                          List      topicNames,
                          boolean   mms,
                          boolean   dis,
                          boolean   mtt,
                          UDiagram diagram,
                          IRectPresentation startNode,
                          Pnt2d     location,
                          boolean   setTopicNode) {
        // Only stores the values; nothing is checked here. topics, topicTypes and topicNames must
        // be parallel, because convertTopics() reads all three at the same index, and location
        // becomes the cursor that moveToNextRow() and moveToNextColumn() advance as shapes are
        // placed.
        setTopics(topics);
        setTopicTypes(topicTypes);
        setTopicNames(topicNames);
        setLinkToModelElements(mms);
        setLinkToDiagramItems(dis);
        setLinkTopicsToModel(mtt);
        setTargetDiagram(diagram);
        setContainer(startNode);
        setLocation(location);
        setLinkTopicNodes(setTopicNode);
    }
    /**
     * Run from a menu entry (the topic popup, Tool > Mind Map), the command is handed no topics:
     * it takes the topics selected on the current diagram and converts them as the user answers
     * in the conversion dialog, as a drop of topics on a diagram does.
     */
    @Override
    public void start() {
        // The dialog path runs only when no topics were configured beforehand and a diagram view
        // is open. A command that was already configured goes straight to the inherited start()
        // with its settings unchanged.
        if (topics == null && AppContext.viewManager.getCurrentDiagramView() != null) {
            List selected = new ArrayList();
            UPresentation[] presentations = AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations();
            for (int i = 0; i < presentations.length; i++) {
                // Only topic presentations are kept; any other selected shapes are ignored.
                if (presentations[i] instanceof IMMTopicPresentation) {
                    selected.add(presentations[i]);
                }
            }
            // With no topic selected the command stops here, without showing the dialog and
            // without calling the inherited start().
            if (selected.isEmpty()) {
                return;
            }
            JFrame frame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
            ConvertToUmlDialog dialog = new ConvertToUmlDialog(frame, selected, diagram.getDiagramType());
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
            // If the dialog hands back no conversion targets, the command ends without configuring
            // or starting.
            if (dialog.getConvertTargets() == null) {
                return;
            }
            // New elements start 40 units to the right of the first selected topic, on the same
            // row. For example, a topic at (100, 50) that is 80 wide gives a start location of
            // (220, 50).
            IRectPresentation first = (IRectPresentation) selected.get(0);
            // By position, the dialog's results become configure()'s arguments. Convert targets
            // become topics, modifiers become topicTypes, stereotypes become topicNames.
            // isAutoNaming, isAutoStereotype and isAutoAssociation fill the three link flags in
            // that order, and isConnectParentTopic fills linkTopicNodes. No container is passed.
            configure(dialog.getConvertTargets(), dialog.getModifiers(), dialog.getStereotypes(),
                    dialog.isAutoNaming(), dialog.isAutoStereotype(), dialog.isAutoAssociation(), diagram, null,
                    new Pnt2d(first.getLocation().x + first.getWidth() + 40, first.getLocation().y),
                    dialog.isConnectParentTopic());
        }
        // Reached both after the dialog has configured the command and when it was configured in
        // advance.
        super.start();
    }
    /**
     * トランザクション内でUMLのノードを作成する
     */
    @Override
    public void execute() {
        try {
            // The store is fetched before the empty check, so entityStore is set even when nothing
            // is converted.
            entityStore = AppContext.ProjectAccess.getCurrentProject().doc;
            // With nothing to convert, no transaction is opened.
            if (topics == null
                    || topics.size() == 0) {
                return;
            }
            // On an activity diagram, the start location must pass ActivityDiagramLayout.canPlace.
            // Otherwise an error dialog is shown and nothing is created.
            if ((targetDiagram instanceof UActivityDiagram
                    && !ActivityDiagramLayout.canPlace(location, (UActivityDiagram) targetDiagram))
                    || (targetDiagram instanceof UActivityDiagram
                        && !ActivityDiagramLayout
                             .canPlace(location, (UActivityDiagram) targetDiagram))) {
                MessageDialogs.showErrorDialog("app", "tell_invalid_location_to_create_elements.message");
                return;
            }
            try {
                // Everything created from here to the commit belongs to this transaction, and each
                // catch below aborts it on failure.
                entityStore.beginTransaction();
                // targets is filled by createModelElement() during convertTopics(), so it
                // must be reset here before the conversion runs.
                targets = new ArrayList();
                // createdElements receives exactly one entry per topic, in topic order. An entry
                // may be a model element, a presentation or null, depending on the topic's type
                // and source.
                createdElements = new ArrayList();
                // Returns only the topics that were turned into model elements, in the same order.
                // linkHyperlinks() depends on that order.
                List sourceTopics = convertTopics();
                // The inherited createPresentations() draws the queued model elements. It is
                // skipped when every topic became a presentation directly.
                if (targets.size() != 0) {
                    createPresentations(entityStore, targets);
                }
                if (linkToDiagramItems) {
                    // Pairs the model-element topics, in order, with the model-type entries of
                    // createdElements.
                    linkHyperlinks(sourceTopics, createdElements);
                }
                // The structure tree flag is raised only around the commit and lowered right after
                // it.
                StructureTreeModel model = getStructureTreeModel();
                if (model != null) {
                    model.setInvalidReloadMMTopoicNode(true);
                }
                entityStore.commitTransaction();
                if (model != null) {
                    model.setInvalidReloadMMTopoicNode(false);
                }
                // After a successful commit, the highlight is cleared on the label figures of the
                // current view.
                refreshDiagramNodes();
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            } catch (UMLSemanticsException e) {
                entityStore.abortTransaction();
                MessageDialogs.showErrorDialog("uml", "classifier_unique_name_error.message");
            } catch (ERException e) {
                entityStore.abortTransaction();
                MessageDialogs.showErrorDialog("er", "er_entity_unique_name_error.message");
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                entityStore.abortTransaction();
            } catch (Exception e) {
                entityStore.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
    		MessageDialogs.showException(e);
    	}
    }
    private StructureTreeModel getStructureTreeModel() {
        // Returns null when no project view is open or when the structure tree uses another model
        // type. execute() then skips the reload flag.
        ProjectViewContext view = AppContext.viewManager.getProjectViewContext();
        if (view == null) {
            return null;
        }
        JTree tree = view.getStructureView().getTree();
        if (tree.getModel() instanceof StructureTreeModel) {
            return (StructureTreeModel) tree.getModel();
        }
        return null;
    }
    @Override
    public void createPresentations(EntityStore entityStore,Collection elementsTobeCreated)
        throws IllegalModelTypeException {
        // After the inherited drawing, topicTypes and createdElements are walked in step. Each
        // structure-class entry gets class type 1 on its first presentation. A structure class was
        // created as a plain class in createElementOfType(), so this is the only place where the
        // two types differ.
        super.createPresentations(entityStore, elementsTobeCreated);
        String temp;
        for (int i = 0; i < topicTypes.size(); i++) {
            temp = (String) topicTypes.get(i);
            // Stops when createdElements is shorter than topicTypes. For example, with three types
            // and two created entries, the loop ends at index 2.
            if (i >= createdElements.size()) {
                break;
            }
            if (temp.equalsIgnoreCase(getLocalizedString("ui.mindmap_topic_uml_convert.structure_class.label"))) {
                UClassifier element = (UClassifier) createdElements.get(i);
                if (!element.getPresentations().isEmpty()) {
                    ((IClassifierPresentation) element.getPresentations().get(0))
                        .setClassType(1);
                }
            }
        }
    }
    /**
     * ModelTree、Diagramを再表示する
     */
    private void refreshDiagramNodes() {
        // Refreshing currently amounts to clearing label highlights.
        clearNodeHighlights();
    }
    private void clearNodeHighlights() {
        // This local list holds the figures of the current diagram view and hides the topics
        // field. A current view must exist here.
        List topics = AppContext.viewManager.getCurrentDiagramView().getFigures();
        for (int i = 0; i < topics.size(); i++) {
            DiagramElement node = (DiagramElement) topics.get(i);
            // Only label figures have their highlight reset; all other figures keep their state.
            if (node instanceof LabelFigure) {
                node.setHighlighted(false);
            }
        }
    }
    /**
     * 実際の変換処理を行う
       @return モデル要素に変換されたトピックのリスト
     */
    protected List convertTopics() throws IllegalModelTypeException {
        // Walks the topics by index. topicTypes and topicNames must each have at least as many
        // entries as topics.
        List updatedTopics = new ArrayList();
        IJomtPresentation drawnElement = null;
        UModelElement modelElement = null;
        for (int i = 0; i < topics.size(); i++) {
            // The type is trimmed before any label comparison, so surrounding spaces in the
            // dialog's values do not matter.
            String type = ((String) topicTypes.get(i)).trim();
            Object node = topics.get(i);
            // For a model type, the package is looked up by the name at the same index in
            // topicNames, starting from the store's root. The result is added even when it is
            // null, which keeps createdElements aligned with topics.
            if (isModelType(type)) {
                UPackage p = ERModelManager.findPackage(
                    entityStore.getEntityRoot(), (String) topicNames.get(i));
                modelElement = createModelElement(node, type, p);
                createdElements.add(modelElement);
                updatedTopics.add(node);
            } else {
                // Non-model types produce a presentation, which may be null for an unmatched type
                // or source. It is added in either case, for the same alignment.
                drawnElement = createPresentation(node, type);
                if (drawnElement instanceof ILabelPresentation) {
                    ILabelPresentation label
                        = (ILabelPresentation) drawnElement;
                    PresentationDefaultSize size = createSizeDefaults(label);
                    // With default sizes in use, the label gets a fixed width and height.
                    // Otherwise auto-resize is switched on just for one resize() to fit the text,
                    // then switched off again so the fitted size stays as it is.
                    if (size.isDefaultUse()) {
                        label.setAutoResize(false);
                        label.setWidth(size.getDefaultWidth());
                        label.setHeight(size.getDefaultHeight());
                    } else {
                        label.setAutoResize(true);
                        label.resize();
                        label.setAutoResize(false);
                    }
                }
                createdElements.add(drawnElement);
            }
        }
        return updatedTopics;
    }
    /**
     * MindmapNodeとの間でリンクさせる作業を行う
       @param updatedTopics モデル要素を作成されたリンク元となるＭＭトピックのリスト
       @param createdElements リンク先となる作成された要素のリスト
     */
    private void linkHyperlinks(List updatedTopics, List createdElements) {
        // i walks createdElements while j walks the converted topics. Only model-type entries
        // advance j, so the j-th converted topic pairs with the j-th model entry. For example,
        // types [class, note, actor] give created [C, N, A] and topics [t0, t2]: i=0 links t0 to
        // C, i=1 is skipped, and i=2 links t2 to A.
        for (int i = 0, j = 0; i < createdElements.size() && j < updatedTopics.size(); i++) {
            if (!isModelType(((String) topicTypes.get(i)).trim())) {
                continue;
            }
            IExObservable source = (IExObservable) updatedTopics.get(j++);
            IExObservable target = (IExObservable) createdElements.get(i);
            String name = null;
            // The link names the created object by its id. An entry that is neither a presentation
            // nor an element, such as null, is skipped after j has already moved on, so its topic
            // gets no link.
            if (target instanceof IUPresentation) {
                name = ((IUPresentation) target).getId();
            } else if (target instanceof UElement) {
                name = ((UElement) target).getId();
            } else {
                continue;
            }
            // The hyperlink is created on the topic, has type model, and carries the target's id
            // as its name.
            Hyperlink link = HyperlinkUtil.createHyperlink(source);
            link.setType("model");
            link.setName(name);
        }
    }
    /**
     * プレゼンテーションのハイパーリンクの所有者を設定する
       @param presentation MindmapNodeと関係のあるDiagramElement
       @param sourceElement ModelElement、または DiagramElement
     */
    protected void attachHyperlinks(IUPresentation presentation,
                                    IExObservable sourceElement) {
        // An object flow state tagged as an external entity or a datastore is replaced, as link
        // owner, by the classifier that types its classifier-in-state. The links then belong to
        // the classifier rather than to the flow state.
        if (sourceElement instanceof UObjectFlowState) {
            UObjectFlowState objectFlow
                = (UObjectFlowState) sourceElement;
            if (TaggedValueUtil
                .isExternalEntityElement(
                    (UModelElement) objectFlow)
                || TaggedValueUtil
                    .isDatastoreElement(
                        (UModelElement) objectFlow)) {
                UClassifierInState cis
                    = objectFlow.getType();
                sourceElement = cis.getType();
            }
        }
        setHyperlinkOwners(presentation, sourceElement);
    }
    private void setHyperlinkOwners(IUPresentation presentation, IExObservable sourceElement) {
        // Every hyperlink of the presentation gets an owner and is then registered through
        // HyperlinkUtil.addHyperlink. A presentation source contributes its model as the owner,
        // and any other source is used as it is.
        List links = presentation.getHyperlinks();
        for (int i = 0; i < links.size(); i++) {
            Hyperlink hlink = (Hyperlink) links.get(i);
            if (sourceElement instanceof UPresentation) {
                hlink.setOwner(
                    ((UPresentation) sourceElement).getModel());
            } else {
                hlink.setOwner(sourceElement);
            }
            HyperlinkUtil.addHyperlink(hlink);
        }
    }
    /**
     * UMLモデルエレメントを作成する
     */
    private UModelElement createModelElement(
            Object mindmapModel,
            String type,
            UPackage packag) {
        UModelElement modelElement = null;
        // 変換元がnullの場合は作成しない
        if (mindmapModel == null) {
            // A null source yields null, and convertTopics() still stores that null to keep
            // indexes aligned.
            return null;
        }
        // 元がMMのトピックか文字列でなければ作成しない
        if (mindmapModel instanceof IMMTopicPresentation
            || mindmapModel instanceof String) {
            modelElement = null;
        } else {
            return null;
        }
        // トピックの文字列だけを取り出す
        String temp;
        // A topic contributes its text with newlines removed, while a string is used as it is.
        if (mindmapModel instanceof IMMTopicPresentation) {
            temp = getTopicText(
                ((IMMTopicPresentation) mindmapModel));
        } else {
            temp = (String) mindmapModel;
        }
        // ここから本来の作成処理
        if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.er_entity.label"))) {
            // For an ER entity, a UModel package is swapped for its ER model when one exists, so
            // the entity is created inside that ER model.
            packag =resolvePackage(packag);
        }          
        // Returns null for a type with no branch in createElementOfType(). Activity class and
        // process class pass isModelType() but have no branch there, so they reach this null
        // return and nothing is queued.
        modelElement = createElementOfType(
            mindmapModel, packag, temp, type);
        if (modelElement == null) {
            return null;
        }
        UObjectFlowState objectFlowState = null;
        // An external entity also needs an object flow state in the top state of the activity
        // graph of this.diagram, which must be an activity diagram. A classifier-in-state named
        // after the topic is typed with the new classifier and linked both ways with the flow
        // state.
        if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.external_entity.label"))) {
            UCompositeState cs = (UCompositeState)
                ((UActivityDiagram) diagram)
                    .getActivityGraph()
                        .getTop();
            objectFlowState = new SimpleObjectFlowState(entityStore)
                .createExternalEntity(cs);
            SimpleClassifierInState sclassInState
                = new SimpleClassifierInState(entityStore);
            UClassifierInState classInState = 
                        sclassInState.createClassifierInState(null, temp);
            sclassInState.setType((UClassifier) modelElement);
            classInState.addTypeInv(objectFlowState);
            objectFlowState.setType(classInState);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.datastore.label"))) {
            UCompositeState cs = (UCompositeState)
                ((UActivityDiagram) diagram)
                    .getActivityGraph()
                        .getTop();
            objectFlowState = new SimpleObjectFlowState(entityStore)
                .createDataStore(cs);
            SimpleClassifierInState sclassInState
                = new SimpleClassifierInState(entityStore);
            UClassifierInState classInState
                = sclassInState.createClassifierInState(null, temp);
            sclassInState.setType((UClassifier) modelElement);
            classInState.addTypeInv(objectFlowState);
            objectFlowState.setType(classInState);
        }
        // Records the new element for this topic and joins it to its converted parent or children.
        if (linkTopicNodes
            && mindmapModel instanceof IMMTopicPresentation) {
            linkTopicToElement((IMMTopicPresentation) mindmapModel, modelElement);
        }
        // Adds a model hyperlink on the topic, named by the new element's id.
        if (linkToModelElements
            && mindmapModel instanceof IMMTopicPresentation) {
            Hyperlink link = HyperlinkUtil.createHyperlink(
                (IMMTopicPresentation) mindmapModel);
            link.setType("model");
            link.setName(modelElement.getId());
        }
        // modelElement is non-null here because null results returned earlier. When a flow state
        // exists, the flow state is queued for drawing instead of the classifier, so the diagram
        // shows the object flow.
        if (modelElement != null) {
            packag.ensureWellFormed();
            modelElement.ensureWellFormed();
            if (objectFlowState != null) {
                objectFlowState.ensureWellFormed();
                targets.add(objectFlowState); 
            } else {
                targets.add(modelElement);
            }
        }
        // Adds a reverse hyperlink owned by the new element and named by the topic's id,
        // registered through HyperlinkUtil.
        if (linkTopicsToModel
            && mindmapModel instanceof IMMTopicPresentation) {
            Hyperlink hlink = new Hyperlink();
            hlink.setOwner(modelElement);
            hlink.setType("model");
            hlink.setName(
                ((IMMTopicPresentation) mindmapModel).getId());
            HyperlinkUtil.addHyperlink(hlink);
        }
        // For external entities and datastores the caller receives the flow state, so
        // createdElements and linkHyperlinks() see the flow state, not the classifier.
        if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.external_entity.label"))) {
            modelElement = objectFlowState;
        }
        if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.datastore.label"))) {
            modelElement = objectFlowState;
        }
        setSelectCreated(false); 
        return modelElement;    
    }
    /**
     * Stores the result in the inherited currentElement field and returns it; for an unmatched
     * type the field is cleared and null is returned.
     */
    protected UModelElement createElementOfType(
            Object mindmapModel,
            UPackage packag,
            String temp,
            String type) {
        // Each branch compares the type with a localized label, using the key itself when no text
        // exists. Class, structure class and classifier all build the same plain class.
        currentElement = null;
        if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.er_entity.label"))) {
            currentElement = ClassifierFactory.createEREntity(entityStore, packag, temp);
            // An ER entity additionally gets the topic text as an alias, but only on
            // physical-model ER diagrams.
            setEntityAlias(temp, currentElement);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.class.label"))) {
            currentElement = ClassifierFactory.createClass(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.structure_class.label"))) {
            currentElement = ClassifierFactory.createClass(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.interface.label"))) {
            // The only branch that goes through an overridable method, so subclasses can change
            // how interfaces are created.
            currentElement = createInterface(packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.actor.label"))) {
            currentElement = ClassifierFactory.createActor(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.usecase.label"))) {
            currentElement = ClassifierFactory.createUseCase(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.classifier.label"))) {
            currentElement = ClassifierFactory.createClass(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.artifact.label"))) {
            currentElement = ClassifierFactory.createArtifact(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.component.label"))) {
            currentElement = ClassifierFactory.createComponent(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.node.label"))) {
            currentElement = ClassifierFactory.createNode(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.package.label"))) {
            // Packages and subsystems are built through their Simple wrappers rather than
            // ClassifierFactory.
            currentElement = new SimplePackage(entityStore).createPackage(packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.subsystem.label"))) {
            currentElement = new SimpleSubsystem(entityStore).createSubsystem(packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.external_entity.label"))) {
            currentElement = ClassifierFactory.createExternalEntity(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.datastore.label"))) {
            currentElement = ClassifierFactory.createDatastore(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.requirement.label"))) {
            currentElement = ClassifierFactory.createRequirement(entityStore, packag, temp);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.testcase.label"))) {
            currentElement = ClassifierFactory.createTestCase(entityStore, packag, temp);
        }    
        return currentElement;
    }
    protected UClassifier createInterface(UPackage packag, String temp) {
        // Default interface creation through ClassifierFactory in the command's store.
        return ClassifierFactory.createInterface(entityStore, packag, temp);
    }
    /**
     * トピックの種類に応じてプレゼンテーションを作成し、図に追加する
       @param mindmapModel 変換元のトピック、または文字列
       @param type 作成するプレゼンテーションの種類
     */
    private IJomtPresentation createPresentation(Object mindmapModel, String type) throws IllegalModelTypeException {
		// The presentation is chosen from the type first, so an unmatched type returns null before
		// the source is even examined.
		IJomtPresentation drawnElement = newPresentationForType(type);
        if (drawnElement == null) {
            return null;
        }
        // As with model elements, only a topic or a string can be converted.
        if (!(mindmapModel instanceof IMMTopicPresentation)
          && !(mindmapModel instanceof String)) {
            return null;
        }
        // トピックの文字列だけを取り出す
        String temp = null;
        if (mindmapModel instanceof IMMTopicPresentation) {
            temp = getTopicText(
                ((IMMTopicPresentation) mindmapModel));
        } else {
            temp = (String) mindmapModel;
        }
        // 以下本来の処理
        // 種類に応じて適宜追加
        if (type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.activity.label")) ||
            type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.flowchart.label"))) {
            // An activity or flowchart topic becomes an action state. After the row move,
            // ActivityElementPlacer places it once more at its new location when its model is an
            // action state.
            addActionState(temp, drawnElement);
            moveToNextRow(drawnElement);
            if (drawnElement.getModel() instanceof UActionState) {
                ActivityElementPlacer.place(
				  entityStore, (UActivityDiagram) targetDiagram, drawnElement.getModel(),
				   (IRectPresentation) drawnElement);
            }
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.state.label"))) {
            addCompositeState(temp, drawnElement);
            moveToNextRow(drawnElement);
        } else if (type.equalsIgnoreCase(
            getLocalizedString("ui.mindmap_topic_uml_convert.processbox.label"))) {
            // addSubactivityState() has already advanced the cursor by one column. moveToNextRow()
            // then sets the element at the advanced location and adds 60 to y. For example, from
            // (200, 100) the cursor ends at (300, 160).
            addSubactivityState(temp, drawnElement);
            moveToNextRow(drawnElement);
        } else if (type.equalsIgnoreCase(
                     getLocalizedString("ui.mindmap_topic_uml_convert.anchor.label"))) {
            addFinalState(temp, drawnElement);
            moveToNextRow(drawnElement);
        } else if (type.equalsIgnoreCase(
                    getLocalizedString("ui.mindmap_topic_uml_convert.lifeline.label"))) {
            // On a sequence diagram, lifelines advance by column; on a collaboration diagram,
            // objects advance by row. newPresentationForType() yields null for other diagram
            // types, so they never reach this branch.
            String diagramType = diagram.getDiagramType();
            if (diagramType.equals("Sequence Diagram")) {
                addClassifierToDiagram(temp, drawnElement);
                moveToNextColumn(drawnElement);
            } else if (diagramType.equals("Collaboration Diagram")) {
                addClassifierToDiagram(temp, drawnElement);
                moveToNextRow(drawnElement);
            }
        } else if (type.equalsIgnoreCase(
                    getLocalizedString("ui.mindmap_topic_uml_convert.object.label"))) {
            String diagramType = diagram.getDiagramType();
            // Objects are placed only on deployment and class diagrams.
            if (diagramType.equals("Deployment Diagram")
               || diagramType.equalsIgnoreCase("Class Diagram")) {
                addInstanceToDiagram(temp, drawnElement);
                moveToNextRow(drawnElement);
            }
        } else if (type.equalsIgnoreCase(
                    getLocalizedString("ui.mindmap_topic_uml_convert.note.label"))) {
            addCommentToDiagram(temp, drawnElement);
            moveToNextRow(drawnElement);
        } else if (type.equalsIgnoreCase(
                    getLocalizedString("ui.mindmap_topic_uml_convert.text.label"))) {
            addTextToDiagram(temp, drawnElement);
            moveToNextRow(drawnElement);
        }
        
        // Joins the new shape's model to the models made from the parent and child topics.
        if (linkTopicNodes
            && mindmapModel instanceof IMMTopicPresentation) {
            linkTopicToElement((IMMTopicPresentation) mindmapModel, drawnElement);
        }
        // Anchor topics get no topic-to-shape hyperlink; all other types link to the
        // presentation's id.
        if (linkToDiagramItems
            && mindmapModel instanceof IMMTopicPresentation
            && !type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.anchor.label"))) {
            Hyperlink link = HyperlinkUtil.createHyperlink(
                (IMMTopicPresentation) mindmapModel);
            link.setType("model");
            link.setName(drawnElement.getId());
        }
        // The reverse link is owned by the presentation's model and named by the topic's id.
        if (linkTopicsToModel
            && mindmapModel instanceof IMMTopicPresentation) {
            Hyperlink hlink = new Hyperlink();
            hlink.setOwner(drawnElement.getModel());
            hlink.setType("model");
            hlink.setName(
                ((IMMTopicPresentation) mindmapModel).getId());
            HyperlinkUtil.addHyperlink(hlink);
        }
        return drawnElement;
    }
    /**
     * 引数で渡されたタイプがモデル要素か否かを判定する
       @param type 利用者によってチェックされたMindNodeのタイプ
       @return モデル要素なら true
     */
    protected boolean isModelType(String type) {
        // True for the types that become model elements in convertTopics(); every other type is
        // handled as a presentation.
        if (type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.class.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.structure_class.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.interface.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.actor.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.usecase.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.classifier.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.artifact.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.component.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.node.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.package.label"))  
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.subsystem.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.activity_class.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.process_class.label"))
            || type.equalsIgnoreCase( 
                getLocalizedString("ui.mindmap_topic_uml_convert.er_entity.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.external_entity.label"))  
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.datastore.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.requirement.label"))
            || type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.testcase.label"))) {
            return true;
        }
        return false;
    }
    /**
     * タイプに応じて作成するダイアグラムエレメントを生成する
       @return drawnElement 生成されたdiagram element
     */
    private IJomtPresentation newPresentationForType(String type) {
        IJomtPresentation drawnElement = null;
        // Returns null for an unmatched type, or for a lifeline or object on a diagram type that
        // is not listed here.
        if (type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.activity.label")) ||
            type.equalsIgnoreCase(
                getLocalizedString("ui.mindmap_topic_uml_convert.flowchart.label"))) {
            drawnElement = newActionStatePresentation();
        } else if (type.equalsIgnoreCase(
                       getLocalizedString("ui.mindmap_topic_uml_convert.state.label"))) {
            drawnElement = newCompositeStatePresentation();
        } else if (type.equalsIgnoreCase(
                    getLocalizedString("ui.mindmap_topic_uml_convert.lifeline.label"))) {
            String diagramType = diagram.getDiagramType();
            if (diagramType.equals("Sequence Diagram")) {
                drawnElement = 
                    newLifelinePresentation(diagram);
            } else if (diagramType.equals("Collaboration Diagram")) {
                drawnElement = 
                    newObjectPresentation();
            }
        } else if (type.equalsIgnoreCase(
                    getLocalizedString("ui.mindmap_topic_uml_convert.object.label"))) {
            String diagramType = diagram.getDiagramType();
            if (diagramType.equals("Deployment Diagram")
                || diagramType.equals("Class Diagram")) {
                drawnElement = 
                    newObjectClassPresentation();
            }
        } else if (type.equalsIgnoreCase(
                    getLocalizedString("ui.mindmap_topic_uml_convert.note.label"))) {
            drawnElement = newNotePresentation();
        } else if (type.equalsIgnoreCase(
                    getLocalizedString("ui.mindmap_topic_uml_convert.processbox.label"))) {
            drawnElement = newSubactivityStatePresentation();
        } else if (type.equalsIgnoreCase(
                     getLocalizedString("ui.mindmap_topic_uml_convert.anchor.label"))) {
            drawnElement = newFinalStatePresentation();
        } else if (type.equalsIgnoreCase(
                    getLocalizedString("ui.mindmap_topic_uml_convert.text.label"))) {
            drawnElement = newTextPresentation();
        }
        if (drawnElement == null) {
            return null;
        }
        // Sets the new shape one depth below the smallest depth currently on the diagram. For
        // example, a minimum depth of 5 gives depth 4.
        drawnElement.setDepth(
            PresentationUtil.getMinDepth(diagram) -1);  
        return drawnElement;
    }
    private IActionStatePresentation newActionStatePresentation() {
        return new ActionStatePresentation();
    }
    private ISubactivityStatePresentation newSubactivityStatePresentation() {
        return new SubactivityStatePresentation();
    }
    private IFinalStatePresentation newFinalStatePresentation() {
        return new FinalStatePresentation();
    }
    private ICompositeStatePresentation newCompositeStatePresentation() {
        ICompositeStatePresentation compositeStatePresentation
          = new CompositeStatePresentation();
        // A composite state starts at 50 by 50.
        compositeStatePresentation.setWidth(50);
        compositeStatePresentation.setHeight(50);
        return compositeStatePresentation;
    }
    private IObjectPresentation newLifelinePresentation(UDiagram diagram) {
        IObjectPresentation classifierRolePresentation
          = new ClassifierRolePresentation();
        // A lifeline keeps the cursor's x but always sits at y 30. Its length comes from the
        // diagram through SequenceDiagramLayout.
        classifierRolePresentation
            .setLocation(new Pnt2d(location.x,  30));
        ((IClassifierRolePresentation) classifierRolePresentation)
            .setLifelineLength(
                SequenceDiagramLayout
                .getLifelineLength(diagram));
        return classifierRolePresentation;
    }
    private INotePresentation newNotePresentation() {
        INotePresentation notePresentation = new NotePresentation();
        // A note starts at 150 by 60.
        double width = 150;
        double height = 60;    
        notePresentation.setWidth(width);
        notePresentation.setHeight(height);
        return notePresentation;
    }
    private ITextPresentation newTextPresentation() {
        return new TextPresentation();
    }
    private IObjectPresentation newObjectPresentation() {
        return new ObjectPresentation();
    }
    private ILabelPresentation newObjectClassPresentation() {
        return new ObjectClassPresentation();
    }
    private void addInstanceToDiagram(String tmp, IJomtPresentation drawnElement)
    throws IllegalModelTypeException {
        // SimpleUmlUtil is given this command's store before the diagram is wrapped. The instance
        // is created in the diagram's namespace, and the presentation is added to the store before
        // being bound to it.
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram simpleDiagram
            = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        UNamespace n = simpleDiagram.getNamespace();
        UInstance modelElement = ClassifierFactory.createInstance(entityStore, n, tmp);
        entityStore.addEntity(drawnElement);
        simpleDiagram.addPresentation(
            drawnElement, modelElement);
        ((IRectPresentation) drawnElement).setBodyColorWithDefault();
        n.ensureWellFormed();
        modelElement.ensureWellFormed();        
    }
    private void addClassifierToDiagram(String tmp, IJomtPresentation drawnElement)
    throws IllegalModelTypeException {
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram simpleDiagram
            = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        UNamespace n = simpleDiagram.getNamespace();
        // A classifier role is created in the diagram's namespace, with no base given, and named
        // after the topic.
        UClassifier modelElement = ClassifierFactory.createClassifierRole(entityStore, n, null, tmp);
        entityStore.addEntity(drawnElement);
        simpleDiagram.addPresentation(
            drawnElement, modelElement);
        ((IRectPresentation) drawnElement).setBodyColorWithDefault();
        n.ensureWellFormed();
        modelElement.ensureWellFormed();        
    }
    private void addCommentToDiagram(String tmp, IJomtPresentation drawnElement)
    throws IllegalModelTypeException {
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram simpleDiagram
            = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        SimpleComment simpleComment = new SimpleComment(entityStore);
        // The comment annotates the diagram's parent, and the topic text becomes its name. The
        // parent is then made well formed along with the comment.
        UComment modelElement = simpleComment.createComment(null);
        simpleComment.addAnnotatedElement(simpleDiagram.getParent());
        simpleComment.setName(tmp);
        entityStore.addEntity(drawnElement);
        simpleDiagram.addPresentation(
            drawnElement, modelElement);
        ((IRectPresentation) drawnElement).setBodyColorWithDefault();
        simpleDiagram.getParent().ensureWellFormed();
        modelElement.ensureWellFormed();        
    }
    private void addTextToDiagram(String tmp, IJomtPresentation drawnElement)
    throws IllegalModelTypeException {
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram simpleDiagram
            = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        ((ITextPresentation) drawnElement)
            .setText(tmp);
        entityStore.addEntity(drawnElement);
        simpleDiagram.addPresentation(
            drawnElement, null);
        ((IRectPresentation) drawnElement).setBodyColorWithDefault();
    }
    private void addCompositeState(String nodeName, IJomtPresentation drawnElement)
    throws IllegalModelTypeException {
        ICompositeStatePresentation compositeStatePresentation
            = (ICompositeStatePresentation) drawnElement;
        // this.diagram must be a state chart diagram. The new composite state is created inside
        // the machine's top state.
        UCompositeState topState = (UCompositeState)
            ((UStateChartDiagram) diagram).getStateMachine().getTop();
        SimpleStateChartDiagram simpleDiagram
            = new SimpleStateChartDiagram(entityStore, diagram);
        SimpleCompositeState simpleCompositeState
            = new SimpleCompositeState(entityStore);
        UCompositeState compositeState = simpleCompositeState
            .createCompositeState(topState);
        simpleCompositeState.setName(nodeName);
        entityStore.addEntity(compositeStatePresentation);
        simpleDiagram.addPresentation(
            compositeStatePresentation, compositeState);
        compositeStatePresentation.setBodyColorWithDefault();
        // When the top state is drawn, the new state gets one depth less than the top state's
        // first presentation.
        if (topState.getPresentations().size() > 0) {
            compositeStatePresentation
                .setDepth(
                ((ICompositeStatePresentation)
                    topState.getPresentations()
                        .get(0))
                            .getDepth() - 1);
        }
        compositeState.ensureWellFormed();
    }
    private void addSubactivityState(String nodeName, IJomtPresentation drawnElement)
    throws IllegalModelTypeException {
        ISubactivityStatePresentation subactivityStatePresentation
            = (ISubactivityStatePresentation) drawnElement;
        // For action, subactivity and final states, the enclosing composite state is looked up at
        // the cursor location. Only a nested state, never the top, moves the new shape to one
        // depth below the parent's first presentation.
        UCompositeState topState = (UCompositeState)
            ((UActivityDiagram) diagram).getStateMachine().getTop();
        UCompositeState parentState
            = CompositeStateUtil.getCompositeStateAt((UActivityDiagram) diagram, location);
        if (parentState != null && parentState != topState) {
            IStateVertexPresentation stateVertexPresentation
                = (IStateVertexPresentation) parentState.getPresentations().get(0);
            subactivityStatePresentation
                .setDepth(stateVertexPresentation.getDepth() - 1);
        }
        SimpleStateChartDiagram simpleDiagram
            = new SimpleStateChartDiagram(entityStore, diagram);
        SimpleSubactivityState simpleSubactivityState
            = new SimpleSubactivityState(entityStore);
        // The subactivity state is created inside the state found at the location and tagged as a
        // process box.
        USubactivityState subactivityState = simpleSubactivityState
            .createSubactivityState(parentState, null);
        simpleSubactivityState.setTaggedValue("jude.dfd.kind.processbox", "true");
        simpleSubactivityState.setName(nodeName);
            if (targetDiagram instanceof UActivityDiagram) {
                ActivityElementPlacer.place(
                entityStore, 
                (UActivityDiagram) targetDiagram, subactivityState, 
                (IRectPresentation) drawnElement);
            }
        simpleSubactivityState.setName(nodeName);
        entityStore.addEntity(subactivityStatePresentation);
        simpleDiagram.addPresentation(
            subactivityStatePresentation, subactivityState);
        subactivityStatePresentation.setBodyColorWithDefault();
        subactivityState.ensureWellFormed();  
        // Advances the cursor by one column; createPresentation() then also advances it by one
        // row.
        moveToNextColumn(subactivityStatePresentation);
    }
    private void addFinalState(String nodeName, IJomtPresentation drawnElement)
    throws IllegalModelTypeException {
        IFinalStatePresentation finalStatePresentation
            = (IFinalStatePresentation) drawnElement;
        UCompositeState topState = (UCompositeState)
            ((UActivityDiagram) diagram).getStateMachine().getTop();
        UCompositeState parentState
            = CompositeStateUtil.getCompositeStateAt((UActivityDiagram) diagram, location);
        if (parentState != null && parentState != topState) {
            IStateVertexPresentation stateVertexPresentation
                = (IStateVertexPresentation) parentState.getPresentations().get(0);
            finalStatePresentation
                .setDepth(stateVertexPresentation.getDepth() - 1);
        }
        SimpleStateChartDiagram simpleDiagram
            = new SimpleStateChartDiagram(entityStore, diagram);
        SimpleFinalState simpleSubactivityState
            = new SimpleFinalState(entityStore);
        // The final state is created inside the state found at the location and tagged as an
        // anchor.
        UFinalState finalState = simpleSubactivityState
            .createFinalState(parentState);
        simpleSubactivityState.setTaggedValue("jude.dfd.kind.anchor", "true");
        simpleSubactivityState.setName(nodeName);
            if (targetDiagram instanceof UActivityDiagram) {
                ActivityElementPlacer.place(
                entityStore, 
                (UActivityDiagram) targetDiagram, finalState, 
                (IRectPresentation) drawnElement);
            }
        entityStore.addEntity(finalStatePresentation);
        simpleDiagram.addPresentation(
            finalStatePresentation, finalState);
        finalStatePresentation.setBodyColorWithDefault();
        finalState.ensureWellFormed();  
        moveToNextColumn(finalStatePresentation);
    }
    @Override
    protected void sizeLabel(ILabelPresentation label) {
        PresentationDefaultSize size = createSizeDefaults(label);
        EntityStore.recordChange(label);
        if (size.isDefaultUse()) {
            label.setAutoResize(false);
            label.setWidth(size.getDefaultWidth());
            label.setHeight(size.getDefaultHeight());
        } else {
            applyLabelDefaultWidth(label);
            label.resize();
        }    
    }
    protected void applyLabelDefaultWidth(ILabelPresentation label) {
        // Auto-resize is turned on for every label. A subactivity state also gets its width set to
        // the larger of its default label width and its minimum width, plus W_OFFSET on each side.
        // For example, a default width of 80 and a minimum of 60 give 80 plus twice W_OFFSET.
        label.setAutoResize(true);
        if (label instanceof ISubactivityStatePresentation) {
            label.setWidth(Math.max(
                (((LabelPresentation) label).getDefaultLabelWidth()), label.getMinWidth())
                 + (SubactivityStatePresentation.W_OFFSET * 2));
        }
    }
    private void addActionState(String nodeName, IJomtPresentation drawnElement) throws IllegalModelTypeException {
        IActionStatePresentation actionStatePresentation
            = (IActionStatePresentation) drawnElement;
        UCompositeState topState = (UCompositeState)
            ((UActivityDiagram) diagram).getStateMachine().getTop();
        UCompositeState parentState
            = CompositeStateUtil.getCompositeStateAt((UActivityDiagram) diagram, location);
        if (parentState != null && parentState != topState) {
            IStateVertexPresentation stateVertexPresentation
                = (IStateVertexPresentation) parentState.getPresentations().get(0);
            actionStatePresentation
                .setDepth(stateVertexPresentation.getDepth() - 1);
        }
        SimpleStateChartDiagram simpleDiagram
            = new SimpleStateChartDiagram(entityStore, diagram);
        SimpleActionState simpleActionState
            = new SimpleActionState(entityStore);
        // The action state is created inside the state found at the location. It is placed before
        // it is named or drawn.
        UActionState actionState = simpleActionState
            .createActionState(parentState);
            if (targetDiagram instanceof UActivityDiagram) {
                ActivityElementPlacer.place(
                entityStore, 
                (UActivityDiagram) targetDiagram, actionState, 
                (IRectPresentation) drawnElement);
            }
        // The name is set on both the state and its entry action, so both show the topic text.
        simpleActionState.setName(nodeName);
        actionState.getEntry().setNameString(nodeName);
        entityStore.addEntity(actionStatePresentation);
        simpleDiagram.addPresentation(
            actionStatePresentation, actionState);
        actionStatePresentation.setBodyColorWithDefault();
        actionState.ensureWellFormed();
        // Auto-resize is on only long enough to fit the text. The height is then fixed at 45, and
        // resizeContainer() is called once that final size is set.
        actionStatePresentation.setAutoResize(true);
        actionStatePresentation.resize();
        actionStatePresentation.setAutoResize(false);
        actionStatePresentation.setHeight(45);
        actionStatePresentation.resizeContainer();
    }
    protected void moveToNextColumn(IJomtPresentation drawnElement) {
        // Keeps the element's own y, puts the element at the cursor, and then moves the cursor 100
        // to the right. For example, a cursor at (200, 50) and an element at y 80 place the
        // element at (200, 80) and leave the cursor at (300, 80).
        location.y = drawnElement.getLocation().y;
        drawnElement.setLocation(location);
        location.x = location.x + 100;
    }
    protected void moveToNextRow(IJomtPresentation drawnElement) {
        // A null element leaves the cursor untouched. Otherwise the element is put at the cursor
        // and the cursor moves down 60, so (100, 40) becomes (100, 100).
        if (drawnElement != null) {
            drawnElement.setLocation(location);
            location.y += 60;
        }
    }    
    protected static String getLocalizedString(String key) {
        // When no localized text exists, the key itself is returned, so type comparisons then
        // match against the key text.
        String value = AppContext2.getInstance().getString(key);
        if (value == null) {
            value = key;
        }
        return value;
    }
    /**
     * Connects what was made of the topic with what was made of its parent topic and of its child
     * topics, as the topics are connected: two classifiers by an association, two state vertices by
     * a transition from the parent's; of a presentation its model is taken.
     */
    protected void linkTopicToElement(IMMTopicPresentation topic, Object element) {
        // A presentation contributes its model. A null model records nothing and connects nothing,
        // which is the case for text shapes.
        Object model = element instanceof IUPresentation ? ((IUPresentation) element).getModel() : element;
        if (model == null) {
            return;
        }
        // The parent side of a pair is joined when the second topic of the pair is converted,
        // whichever order they come in. For example, converting child C before parent P finds no
        // parent for C; converting P then finds C through the loop below and connects P to C.
        convertedTopics.put(topic, model);
        // A parent that was never converted, or that is not a topic at all, is simply absent from
        // the map.
        if (convertedTopics.get(topic.getParent()) != null) {
            connectConverted(convertedTopics.get(topic.getParent()), model);
        }
        for (java.util.Iterator it = convertedTopics.keySet().iterator(); it.hasNext();) {
            IMMTopicPresentation other = (IMMTopicPresentation) it.next();
            if (other != topic && other.getParent() == topic) {
                connectConverted(model, convertedTopics.get(other));
            }
        }
    }

    private void connectConverted(Object parent, Object child) {
        // An element is never connected to itself.
        if (parent == child) {
            return;
        }
        // Two classifiers get an association between them, and two state vertices get a transition
        // from parent to child. Any other pairing is left unconnected.
        if (parent instanceof UClassifier && child instanceof UClassifier) {
            new JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation(entityStore).createAssociation(
                new UClassifier[] {(UClassifier) parent, (UClassifier) child});
        } else if (parent instanceof UStateVertex && child instanceof UStateVertex) {
            new JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition(entityStore).createTransition(
                (UStateVertex) parent, (UStateVertex) child);
        }
    }

    public void setLinkTopicNodes(boolean linkTopicNodes) {
        this.linkTopicNodes = linkTopicNodes;
    }
    public void setTopics(List topics) {
        this.topics = topics;
    }
    public void setTopicTypes(List topicTypes) {
        this.topicTypes = topicTypes;
    }
    public void setTopicNames(List topicNames) {
        this.topicNames = topicNames;
    }
    public void setLinkTopicsToModel(boolean linkTopicsToModel) {
        this.linkTopicsToModel = linkTopicsToModel;
    }
    public void setLinkToDiagramItems(boolean linkToDiagramItems) {
        this.linkToDiagramItems = linkToDiagramItems;
    }
    public void setLinkToModelElements(boolean linkToModelElements) {
        this.linkToModelElements = linkToModelElements;
    }
    private void setEntityAlias(String temp, UModelElement modelElement) {
        // The alias is set only on ER diagrams whose model type is "Physical Model". The topic
        // text becomes alias3 of the entity.
        if (targetDiagram instanceof UERDiagram
            && ((UERDiagram) targetDiagram).getModelType()
            .equals("Physical Model")) {
            SimpleEREntity simpleEntity = (SimpleEREntity) 
                                SimpleUmlUtil.getSimpleUml(modelElement);
            simpleEntity.setAlias3(temp);
        }
    }
    private UPackage resolvePackage(UPackage packag) {
        // Only a UModel is swapped, and only when it has an ER model; any other package is
        // returned unchanged.
        if (packag instanceof UModel) {
            UPackage p = null;
            if ((p = ERModelManager
                .getERModel((UModel) packag)) != null) {
                packag = p;
            }
        }
        return packag;
    }
    private String getTopicText(IMMTopicPresentation temp) {
        // Only "\n" is removed, so the pieces of a multi-line topic are joined without a
        // separator, and any "\r" is kept.
        String tmp = temp.getText();
        // 改行を取り除く
        tmp = tmp.replaceAll("\n", "");
        return tmp;
    }
}
