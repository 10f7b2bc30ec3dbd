/*
 * Builds or refreshes a requirement-analysis mind map centred on one model element. execute picks
 * the root element, either one set through setRootElement or one from selectElement, which
 * subclasses override. It rejects elements that isTraceable refuses. If the element's SimpleUml
 * already has a traceability map, execute hands that map to UpdateTraceabilityViewCommand.
 * Otherwise it creates a new map, optionally inside a transaction, and fills it through
 * buildTopicTree. buildTopicTree labels the root topic, clamps the display depth, and then
 * recursively adds topics on both sides. Dependencies and outgoing hyperlinks go on the left;
 * dependents and incoming hyperlinks go on the right. createTopic makes every child, and it also
 * stops a branch when an element repeats an ancestor. The fields diagram, rootElement and
 * topicDepth are shared by these steps, so diagram must be set before buildTopicTree runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jutil.IconUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ObjectTypeNameFactory;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import unnamed.BaseCommand;
import unnamed.ColorStyleFactory;
import unnamed.CoordinateConverter;

/**
 * 要求分析マップを表示するアクションクラス。
 * 
 */
public class ShowTraceabilityViewCommand extends BaseCommand {
    
    /** 要求分析マップの図。 */
    protected UMindMapDiagram diagram;
    
    /** 要求分析マップの対象グループ。 */
    private UModelElement rootElement;
    
    /** トピックの表示段数。 */
    private int topicDepth = 2;
    
    /** 要求分析マップをオープンするかどうか。 */
    private boolean openEditor = true;
    
    /**
     * 対象要素の要求分析マップを表示する。
     * 既存のマップがあれば更新し、なければ作成する。
     */
    @Override
    public void execute() {
        // A root element supplied through setRootElement takes precedence; selectElement is
        // consulted only when none was set.
        if (this.rootElement == null) {
            this.rootElement = selectElement();
        }
        // selectElement may yield null (no current model, or a cancelled chooser), which ends the
        // command without a message.
        if (this.rootElement == null) {
            return;
        }
        // Only packages other than the reserved ones, and classifiers other than classifier roles,
        // are accepted; anything else shows an error and stops.
        if (!isTraceable(this.rootElement)) {
            MessageDialogs.showErrorMessage(
                    "app",
                    "tell_invalid_traceability_map_namespace.message");
            return;
        }
        // These two commands end name editing in the project tree and the diagram before the map
        // is looked up or built; the management-view subclass runs the same pair before calling
        // this method.
        executeCommand("ModifyNameFromPrj");
        executeCommand("ModifyName");
        // An existing map is refreshed rather than recreated, and the update command follows this
        // command's transaction setting; execute returns without building any topics itself.
        this.diagram = findMindMapDiagram(this.rootElement);
        if (this.diagram != null) {
            UpdateTraceabilityViewCommand command =
                new UpdateTraceabilityViewCommand();
            command.setUseTransaction(this.useTransaction);
            command.setDiagram(this.diagram);
            executeCommand(command);
            return;
        }
        EntityStore doc =
                AppContext.projectAccess.getCurrentProject().doc;
        try {
            // When useTransaction is false, no transaction is begun, committed or aborted anywhere
            // in this method.
            if (this.useTransaction) {
                doc.beginTransaction();
            }
            // This sets this.diagram to the created map, or to null if the creation command
            // produced none.
            createMindMapFromProject(doc);
            // A null diagram means nothing was created, so the transaction is aborted and no
            // editor is opened.
            if (this.diagram != null) {
                buildTopicTree();
                if (this.useTransaction) {
                    doc.commitTransaction();
                }
                // The editor is opened only after the commit, so it shows the finished map.
                showDiagramEditor();
            } else {
                if (this.useTransaction) {
                    doc.abortTransaction();
                }
            }
        } catch (UMLSemanticsException e1) {
            // Every failure path reports the error and then aborts the transaction when this
            // command began one. Semantic errors are shown as a "uml" resource message; the other
            // errors are shown as exception dialogs.
            MessageDialogs.showErrorMessage("uml", e1.getMessage());
            if (this.useTransaction) {
                doc.abortTransaction();
            }
        } catch (BadTransactionException e2) {
            MessageDialogs.showException(e2);
            if (this.useTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception e3) {
            MessageDialogs.showException(e3);
            if (this.useTransaction) {
                doc.abortTransaction();
            }
        }
    }
    
    /**
     * 引数で受け取ったモデル要素に対応する要求分析マップをSimpleUMLから検索して返却する。
     * @param element モデル要素
     * @return 見つかった要求分析マップ、見つからない場合はnull
     */
    private UMindMapDiagram findMindMapDiagram(UModelElement element) {
        // Only the first diagram tagged as a traceability map is returned. The cast throws
        // ClassCastException if a tagged diagram is not a UMindMapDiagram.
        List diagrams = SimpleUmlUtil.getSimpleUml(element).getDiagrams();
        for (Iterator i = diagrams.iterator(); i.hasNext();) {
            UDiagram uDiagram = (UDiagram) i.next();
            if (TaggedValueUtil.isTraceabilityMap(uDiagram)) {
                return (UMindMapDiagram) uDiagram;
            }
        }
        return null;
    }
    
    /**
     * 対象要素の要求分析マップを作成し、作成した要求分析マップを保持する。
     * @param repository リポジトリ（未使用）
     */
    private void createMindMapFromProject(EntityStore repository) {
        // The creation runs nested. It opens no transaction of its own because execute manages the
        // transaction, and it opens no editor because execute opens the editor after the topics
        // are built.
        CreateTraceabilityMapFromPrjCommand command =
            new CreateTraceabilityMapFromPrjCommand();
        command.setUseTransaction(false);
        command.setTargetElement(rootElement);
        command.setOpenEditor(false);
        executeCommand(command);
        // getCreatedDiagram may return null, which execute treats as failure.
        this.diagram = command.getCreatedDiagram();
    }
    
    /**
     * 現在選択されているモデルを選択要素として返却する。
     * @return 選択要素
     */
    protected UModelElement selectElement() {
        // By default the target is whatever SelectionHelper reports as the current model.
        return SelectionHelper.getInstance().getCurrentModel();
    }
    
    /**
     * 対象要素に対応するトピックツリーを構築する。
     */
    protected void buildTopicTree() {
        // rootトピックの設定
        IMMTopicPresentation root = diagram.getRoot();
        // Existing icons are cleared first, so the root topic carries at most the root element's
        // own icon.
        root.removeAllIcons();
        String iconName = IconUtil.getIconName(rootElement);
        if (iconName != null) {
            root.addIcon(iconName);
        }
        root.setText(topicLabel(rootElement));
        // The refer.id style entry ties a topic to its model element. createTopic compares these
        // ids along ancestors to detect cycles, and the topic-based subclass resolves them back to
        // elements.
        root.addStyleMap(
                "refer.id",
                rootElement.getId());
        
        // 表示段数を取得し、上下限に収める
        topicDepth =
            ModelUpdater.getIntProperty(diagram, "req.show.topic.hierarchy");
        topicDepth = Math.max(topicDepth, AppContext.ViewList.getInt("traceability_map.show_topic_hierarchy.min"));
        topicDepth = Math.min(topicDepth, AppContext.ViewList.getInt("traceability_map.show_topic_hierarchy.max"));
        
        // 依存先（左側）のトピック
        addLeftTopics(rootElement, root);
        
        // 依存元（右側）のトピック
        addRightTopics(rootElement, root);
        
        // Layout runs once, after both sides of the tree are populated.
        diagram.startLayout();
    }
    
    /**
     * 引数で受け取ったモデル要素に対する依存のモデル要素を関係のある（左側）のトピックとして作成し、
     * すでに作成されていた場合にはそれ以降のトピックは作成しない。
     * @param element トピックとなるモデル要素
     * @param parent 親となるトピック
     */
    private void addLeftTopics(UModelElement element, IMMTopicPresentation parent) {
        // A null parent means createTopic refused the child because of a cycle, so that branch
        // ends here.
        if (parent == null) { return; }
        // Recursion stops once the parent's topic index reaches the clamped topicDepth, which
        // bounds every branch.
        if (parent.getTopicIndex() >= topicDepth) { return; }

        // Keys are relation objects (or Hyperlink objects) and values are lists of target
        // elements. LinkedHashMap keeps collection order, so dependency topics come before
        // hyperlink topics.
        Map topiclist = new LinkedHashMap();
        // Each source is switched on by its own boolean property stored on the diagram.
        if (ModelUpdater.getBooleanProperty(diagram, "req.show.depend.to")) {
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
            topiclist.putAll(simpleUml.getAllDependTo());
        }
        if (ModelUpdater.getBooleanProperty(diagram, "req.show.hyperlink.to")) {
            topiclist.putAll(collectHyperlinkTargets(element));
        }
        for (Iterator i = topiclist.keySet().iterator(); i.hasNext();) {
            Object relation = i.next();
            List elements = (List) topiclist.get(relation);
            for (Iterator j = elements.iterator(); j.hasNext();) {
                UModelElement childElement = (UModelElement) j.next();
                // Only relationships, template parameters and association ends are passed on as
                // the edge's relation element. Hyperlink keys give null, so those edges get no
                // refer.id.
                UModelElement rel = null;
                if (relation instanceof URelationship
                        || relation instanceof UTemplateParameter
                        || relation instanceof UAssociationEnd) {
                    rel = (UModelElement) relation;
                }
                IMMTopicPresentation child =
                        createTopic(childElement, rel, parent,
                            "left");
                // The traversal is depth-first: a child's own dependencies are added before its
                // next sibling is processed.
                addLeftTopics(childElement, child);
            }
        }
    }
    
    /**
     * 引数で受け取ったモデル要素に対しリンク情報の収集を行う。
     * @param element モデル要素
     * @return リンク情報
     */
    private Map collectHyperlinkTargets(UModelElement element) {
        // Each Hyperlink key maps to a one-element list, which matches the relation-to-elements
        // shape that getAllDependTo returns.
        Map hyperlinks = new LinkedHashMap();
        List linkList = HyperlinkUtil.getHyperlinks(element);
        for (Iterator i = linkList.iterator(); i.hasNext();) {
            Hyperlink link = (Hyperlink) i.next();
            // Only links of type "model" are followed. The link name is looked up as an element id
            // under the current project's entity root.
            if (link.getType().equals("model")) {
                IExObservable target =
                    ERModelManager.findElement(
                            AppContext.projectAccess.getCurrentProject().doc.getEntityRoot(),
                            link.getName());
                List oneTo = new ArrayList();
                // A link that resolves to a presentation is followed to its model. Unresolved
                // links and presentations without a model are skipped.
                if (target instanceof UModelElement) {
                    oneTo.add(target);
                    hyperlinks.put(link, oneTo);
                } else if (target instanceof IUPresentation
                        && ((IUPresentation) target).getModel() != null) {
                    oneTo.add(((IUPresentation) target).getModel());
                    hyperlinks.put(link, oneTo);
                }
            }
        }
        return hyperlinks;
    }
    
    /**
     * 引数で受け取ったモデル要素が依存しているモデル要素を関連のある（右側）のトピックとして作成し、
     * すでに作成されていた場合にはそれ以降のトピックは作成しない。
     * @param element トピックとなるモデル要素
     * @param parent 親となるトピック
     */
    private void addRightTopics(UModelElement element, IMMTopicPresentation parent) {
        if (parent == null) { return; }
        if (parent.getTopicIndex() >= topicDepth) { return; }
        
        Map topiclist = new LinkedHashMap();
        if (ModelUpdater.getBooleanProperty(diagram, "req.show.depend.by")) {
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
            // With req.show.diagram on, all dependents are used as they are. Otherwise diagrams
            // are removed from each list, and a relation whose list becomes empty is dropped so
            // that it adds no topics.
            if (ModelUpdater.getBooleanProperty(diagram, "req.show.diagram")) {
                topiclist.putAll(simpleUml.getAllDependedBy());
            } else {
                Map dependedbyList = simpleUml.getAllDependedBy();
                for (Iterator i = dependedbyList.keySet().iterator(); i.hasNext();) {
                    Object relation = i.next();
                    List elements = (List) dependedbyList.get(relation);
                    List element3 = new ArrayList();
                    for (Iterator j = elements.iterator(); j.hasNext();) {
                        UModelElement element2 = (UModelElement) j.next();
                        if (!(element2 instanceof UDiagram)) {
                            element3.add(element2);
                        }
                    }
                    if (!element3.isEmpty()) {
                        topiclist.put(relation, element3);
                    }
                }
            }
        }
        if (ModelUpdater.getBooleanProperty(diagram, "req.show.hyperlink.by")) {
            // Incoming hyperlinks are added after the dependents, so their topics follow the
            // dependent topics in order.
            topiclist.putAll(collectHyperlinksTo(element));
        }
        for (Iterator i = topiclist.keySet().iterator(); i.hasNext();) {
            Object relation = i.next();
            List elements = (List) topiclist.get(relation);
            for (Iterator j = elements.iterator(); j.hasNext();) {
                UModelElement childElement = (UModelElement) j.next();
                UModelElement rel = null; 
                if (relation instanceof URelationship
                        || relation instanceof UTemplateParameter
                        || relation instanceof UAssociationEnd) {
                    rel = (UModelElement) relation;
                }
                IMMTopicPresentation child =
                        createTopic(childElement, rel, parent, "right");
                // This mirrors addLeftTopics but follows dependents, so the right side grows
                // outward through elements that depend on the root.
                addRightTopics(childElement, child);
            }
        }
    }
    
    /**
     * 引数で受け取ったモデル要素へのリンク情報の収集を行う。
     * @param element モデル要素
     * @return リンク情報
     */
    private Map collectHyperlinksTo(UModelElement element) {
        // Every entity in the project store is scanned for hyperlink tagged values, so the cost
        // grows with the whole repository, not with the element.
        Map hyperlinks = new LinkedHashMap();
        EntityStore repository =
                AppContext.projectAccess.getCurrentProject().doc;
        for (Iterator i = repository.entityIterator();
                i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof UTaggedValue) {
                UTaggedValue taggedValue = (UTaggedValue) entity;
                if (!taggedValue.getTag().getName().equals("jude.hyperlink")) {
                    continue;
                }
                Hyperlink hyperlink = HyperlinkUtil.toHyperlink(taggedValue);
                // A match needs a model-type link whose name equals this element's id. The link's
                // owner becomes the single element for that key.
                if (hyperlink.getType().equals("model")
                        && hyperlink.getName().equals(element.getId())) {
                    List owners = new ArrayList();
                    owners.add(hyperlink.getOwner());
                    hyperlinks.put(hyperlink, owners);
                }
            }
        }
        return hyperlinks;
    }
    
    /**
     * 引数で受け取ったパラメータに基づいてトピックを作成する。
     * @param element トピックのモデル要素
     * @param relationElement 関係を表すモデル要素（なければnull）
     * @param parent 親トピック
     * @param pos トピックの配置方向
     * @return 作成トピック、親トピックが祖先と同じ要素を参照している場合はnull
     */
    private IMMTopicPresentation createTopic(UModelElement element,
            UModelElement relationElement, IMMTopicPresentation parent,
            String pos) {
        // This is the cycle check: if the parent's refer.id reappears on any ancestor, the parent
        // is marked with the alert style and no child is created. Example: A depends on B and B
        // depends on A. The tree becomes root A, then B, then A again. When a child is about to be
        // added under the second A, the root's id matches, so the second A is marked and its
        // branch stops.
        String id = parent.getStyleMapFromKey("refer.id");
        if (id != null) {
            IMMTopicPresentation traverser = parent.getParent();
            while (traverser != null) {
                if (id.equals(traverser
                        .getStyleMapFromKey("refer.id"))) {
                    ModelUpdater.applyStyle(
                            parent,
                            ColorStyleFactory.getInstance().getAlertStyle());
                    return null; // do nothing
                }
                traverser = traverser.getParent();
            }
        }
        // The topic is created nested, inside the caller's transaction.
        CreateMMTopicCommand command = new CreateMMTopicCommand();
        command.setUseTransaction(false);
        command.setDiagram(diagram);
        command.setParentTopic(parent);
        command.setTopicText(topicLabel(element));
        executeCommand(command);
        
        IMMTopicPresentation topic =
                command.getCreatedTopic();
        // The pos value "left" or "right" decides which side of the root the topic sits on.
        topic.setPosition(pos);
        String iconName = IconUtil.getIconName(element);
        if (iconName != null) {
            topic.addIcon(iconName);
        }
        // Properties of unknown type get no refer.id, so they take no part in cycle checks and
        // cannot be resolved from the topic; every other element stores its own id.
        if (!(element instanceof UProperty)
                || !TaggedValueUtil.isTypeUnknown((UProperty) element)) {
            // 型未定のプロパティには要素IDを持たせない。
            topic.addStyleMap(
                    "refer.id",
                    element.getId());            
        }
        IMMEdgePresentation edge =
                topic.getEdge();
        
        // 関係要素がある場合はエッジのrefer.idに関係要素のIDを設定する。
        if (relationElement != null) {
            // The edge's refer.id records the relation element, when there is one.
            edge.addStyleMap("refer.id", relationElement.getId());
        }
        
        // Left and right edges get the arrow at opposite ends; any other pos value leaves the
        // arrow style unchanged.
        if ("left".equals(pos)) {
            ModelUpdater.setArrowStyle(edge, "endarrow");
        } else if ("right".equals(pos)) {
            ModelUpdater.setArrowStyle(edge, "startarrow");
        }

        // The style commands take an array of lines, so the single edge is wrapped. Every created
        // edge is made linear with width "1".
        LinePresentation2[] lines =
            new LinePresentation2[] { edge };
        SetMMEdgeStyleCommand command2 = new SetMMEdgeStyleCommand();
        command2.setUseTransaction(false);
        command2.setLines(lines);
        command2.setArgumentString("linear");
        executeCommand(command2);

        SetMMLineWidthCommand command3 = new SetMMLineWidthCommand();
        command3.setUseTransaction(false);
        command3.setLines(lines);
        command3.setArgumentString("1");
        executeCommand(command3);
        
        return topic;
    }
    
    /**
     * 引数で受け取ったモデル要素からトピックラベルを生成して返却する。
     * @param element トピックのモデル要素
     * @return トピックラベル
     */
    private String topicLabel(UModelElement element) {
        // The branches below build typed labels. A branch that cannot build one falls through to
        // the plain name, and then to the element's type name in parentheses when the name is
        // empty.
        if (element instanceof UAssociationEnd) {
            // isDerived に該当する関連端は UnkownType を表示し、
            // それ以外は name : type を表示する。
            UAssociationEnd assosEnd = (UAssociationEnd) element;
            if (TaggedValueUtil.isDerived(assosEnd)) {
                return "UnkownType";
            }
            return assosEnd.getNameAndType();
        } else if (element instanceof UClassifierRole) {
            UClassifierRole role = (UClassifierRole) element;
            UClassifier base = role.getBase();
            if (base != null) {
                return role.getNameString() + " : "
                        + base.getNameString();
            }
        } else if (element instanceof UObjectFlowState) {
            UObjectFlowState objectflowstate =
                    (UObjectFlowState) element;
            UClassifierInState classInState =
                    objectflowstate.getType();
            if (classInState != null && classInState.getType() != null) {
                return objectflowstate.getNameString() + " : "
                        + classInState.getType().getNameString();
            }
        } else if (element instanceof UInstance) {
            UInstance instance = (UInstance) element;
            // Only the first of the instance's classifiers appears in the label.
            if (!instance.getAllClassifiers().isEmpty()) {
                UClassifier type =
                    (UClassifier) instance.getAllClassifiers().get(0);
                return instance.getNameString() + " : "
                        + type.getNameString();
            }
        } else if (element instanceof UClassifier) {
            UClassifier egClassifier = (UClassifier) element;
            // An anonymous bound template uses the bound-class text. A template signature with
            // parameters gives the name followed by the parameters in angle brackets.
            if (ClassifierUtil
                    .isAnonymousTemplate(egClassifier)) {
                return JomtUtilities
                        .getAnonymousBoundClassInfo(egClassifier, false, false)
                        .toString();
            } else if (egClassifier.getOwnedTemplateSignature() != null) {
                List params = egClassifier.getOwnedTemplateSignature()
                        .getOwnedParameters();
                if (!params.isEmpty()) {
                    StringBuilder ret = new StringBuilder();
                    ret.append(egClassifier.getNameString());
                    ret.append("<");
                    for (Iterator i = params.iterator(); i.hasNext();) {
                        UClassifierTemplateParameter param =
                                (UClassifierTemplateParameter) i.next();
                        ret.append(ClassifierPresentation.getTemplateParameterFullName(param));
                        // The parameter is compared by identity with the last parameter, so no
                        // comma follows the final one. For example, parameters T and U give
                        // "Name<T,U>".
                        if (param != params.get(params.size() - 1)) {
                            ret.append(",");
                        }
                    }
                    ret.append(">");
                    return ret.toString();
                }
            }
        } else if (element instanceof UParameter) {
            UParameter parameter = (UParameter) element;
            // A parameter is labelled as its owning behavioral feature, by recursion.
            return topicLabel(parameter.getBehavioralFeature());
        }
        if (!element.getNameString().equals("")) {
            return element.getNameString();
        }
        // An unnamed element shows its type name wrapped in parentheses.
        return "("+ObjectTypeNameFactory.getTypeOfElement(element, false)+")";
    }
    
    /**
     * 引数で受け取ったモデル要素が要求分析マップの対象にできる要素かどうか判別する。
     * @param element モデル要素
     * @return 対象にできる場合にtrue、できない場合はfalse
     */
    protected boolean isTraceable(UModelElement element) {
        // Packages are traceable except the project model and the system, library, profile and
        // hidden packages, which are matched by identity.
        if (element instanceof UPackage) {
            if (element == ERModelManager.getProjectModel()
             || element == ERModelManager.getSystemPackage()
             || element == ERModelManager.getLibraryPackage()
             || element == ERModelManager.getProfilePackage()
             || element == ERModelManager.getHiddenPackage()) {
                return false;
            }
            return true;
        } else if (element instanceof UClassifier) {
            // Classifier roles are classifiers but are excluded.
            if (element instanceof UClassifierRole) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 要求分析マップがまだ表示されていなければエディタを開く。
     */
    protected void showDiagramEditor() {
        // Nothing is opened when there is no view manager or editor pane, or when the call is not
        // on the Swing event dispatch thread.
        if (AppContext.viewManager == null
                || AppContext.viewManager.getMainWindow().getEditorPane() == null
                || !SwingUtilities.isEventDispatchThread()) {
            return;
        }
        DiagramView currentView = AppContext.viewManager.getCurrentDiagramView();
        // setOpenEditor(false) suppresses opening even when the map is not on screen.
        if (!openEditor) {
            return;
        }
        // The editor is opened only when the current view is missing or shows a different diagram.
        if (currentView == null || currentView.getDiagram() != diagram) {
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            command.setDiagramViewInfo(
                new DiagramViewInfo(
                    diagram,
                    new CoordinateConverter()));
            executeCommand(command);
        }
    }

    /**
     * 対象ルート要素を設定します。
     * @param rootElement rootElement
     */
    public void setRootElement(UModelElement rootElement) {
        this.rootElement = rootElement;
    }

    /**
     * openEditor を設定します。
     * @param openEditor openEditor
     */
    public void setOpenEditor(boolean openEditor) {
        this.openEditor = openEditor;
    }
}
