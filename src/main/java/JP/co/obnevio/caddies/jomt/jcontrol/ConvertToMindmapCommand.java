/*
 * Builds a mind map of the project's model and lays it out, in one transaction of the model store.
 * execute first runs a nested command that creates the mind map diagram, then takes the current
 * diagram view and its diagram as the target. layoutMindMap walks the project model recursively
 * and creates a topic for every package, classifier, operation or diagram that leads to diagrams
 * other than this mind map. It then reorders each topic's children into a fixed order by kind and
 * name and assigns each child a left or right side. The view is refreshed outside the transaction
 * unless the application is headless.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import unnamed.BaseCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MindMapに変換するコマンド
 *
 * @see UMindMapDiagram
 */
public class ConvertToMindmapCommand extends BaseCommand {

    /** ダイアグラムビュー */
    private DiagramView view;

    /** マインドマップ */
    private UMindMapDiagram mindMapDiagram;

    /**
     * The cast requires the current diagram to be a UMindMapDiagram at the moment it is read.
     */
    private void setMindMapDiagram(UDiagram diagram){
        mindMapDiagram = (UMindMapDiagram)diagram;
    }

    private void setView(DiagramView view){
        this.view = view;
    }

    /**
     * One static comparator instance is shared by every sort call in every instance of this
     * command.
     */
    private static final Comparator comparator = new NameComparator();

    /**
     * コマンドを実行する。
     *
     */
    @Override
    public void execute() {
        //ModelStoreを取得する。
        EntityStore store =
            AppContext.ProjectAccess.getCurrentProject().doc;
        // Without an open project there is no store, so the command does nothing and shows no
        // message.
        if (store == null) {
            return;
        }
        try {
            store.beginTransaction();
            // The view and the mind map are read only after createMindMapDiagram has run, and
            // layoutMindMap needs both to be set.
            createMindMapDiagram();
            setView(AppContext.viewManager.getCurrentDiagramView());
            setMindMapDiagram(
                    AppContext.viewManager.getCurrentDiagramView().getDiagram());
            layoutMindMap();
            store.commitTransaction();
        } catch (BadTransactionException e) {
            // Both catch blocks show the error and abort the transaction; they differ only in the
            // order of those two steps.
            MessageDialogs.showException(e);
            store.abortTransaction();
        } catch (Exception e) {
            store.abortTransaction();
            MessageDialogs.showException(e);
        }
        // The refresh happens after commit or abort, and is skipped when view was never set, for
        // example when creation threw before setView ran.
        if (!AppContext.isHeadless()) {
            if (view != null) {
                view.refresh();
            }
        }
    }

    /**
     * マインドマップ作成
     */
    public void createMindMapDiagram() {
        CreateMindMapDiagramFromPrjCommand cmd =
            new CreateMindMapDiagramFromPrjCommand();
        // The nested creation joins the transaction opened in execute instead of starting its own.
        cmd.setUseTransaction(false);
        executeCommand(cmd);
    }

    /**
     * マインドマップレイアウト
     */
    private void layoutMindMap() {
        Map topicMap = new HashMap();
        // The project model is paired with the root topic, and the recursive walk starts from
        // there.
        topicMap.put(ERModelManager.getProjectModel(), mindMapDiagram.getRoot());
        topicMap.putAll(createTopicsRecursive(ERModelManager.getProjectModel(), mindMapDiagram.getRoot()));
        // Layout runs from the root after every topic exists, because layoutTopic reads each
        // child's hyperlinks to decide its order.
        layoutTopic(mindMapDiagram.getRoot());
        mindMapDiagram.getRoot().setDepth(mindMapDiagram.getRoot().getDepth());
        mindMapDiagram.startLayout();
    }

    /**
     * 変換対象のダイアグラムの集合を取得する。
     * @param element ダイアグラムが変換されるモデル要素。
     * @return 変換対象のダイアグラムの集合。
     */
    private List getOtherDiagrams(UElement element) {
        // The mind map being built is removed from the list returned by the element's Simple UML
        // wrapper, so it never becomes a topic of itself.
        List diagrams = SimpleUmlUtil.getSimpleUml(element).getDiagrams();
        // マインドマップ自身を除去
        diagrams.remove(mindMapDiagram);

        String trackingMode = AppContext2.getEditionCode();
        // When the edition code is "T", only diagrams that are mind maps are kept and every other
        // diagram kind is dropped.
        if (trackingMode.equals("T")) {
            List tmpList = new ArrayList();
            for (int i = 0; i < diagrams.size(); ++i) {
                UDiagram ud = (UDiagram) diagrams.get(i);
                if (ud instanceof UMindMapDiagram ) {
                    tmpList.add(ud);
                }
            }
            return tmpList;
        }
        return diagrams;
    }

    /**
     * 要素またはその子孫に変換対象のダイアグラムがあるか判定する。
     * @param o 要素。
     * @return 変換対象のダイアグラムがあれば true。
     */
    private boolean hasMovableContent(Object o) {
        // Returns true if this namespace has convertible diagrams, or if any owned operation,
        // classifier or package has them; classifiers and packages are searched recursively, while
        // other owned elements are ignored.
        if (o instanceof UNamespace) {
            if (!getOtherDiagrams((UElement) o).isEmpty()) {
                return true;
            }
            List owned = ((UNamespace) o)
            .getAllOwnedElements();
            for (Object oneObj : owned) {
                if (oneObj instanceof UOperation) {
                    if (!getOtherDiagrams((UElement) oneObj).isEmpty()) {
                        return true;
                    }
                } else if (oneObj instanceof UClassifier || oneObj instanceof UPackage) {
                    if (!getOtherDiagrams((UElement)(UNamespace) oneObj).isEmpty()) {
                        return true;
                    }
                    if (hasMovableContent(oneObj)) {
                        return true;
                    }
                }
            }
        }
        // An operation is not a namespace, so it is tested here on its own diagrams only.
        if (o instanceof UOperation){
            if (!getOtherDiagrams((UElement) o).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 新しいトピックを右側に配置するか判定する。
     * @return 左側の子トピックが右側より多ければ false。
     */
    boolean shouldPlaceRight() {
        IMMTopicPresentation root = mindMapDiagram.getRoot();
        // Ties go to the right: with 2 children on the left and 2 on the right the result is true,
        // but with 3 on the left and 2 on the right it is false.
        return root.getChildren("left").size() >
                root.getChildren("right").size() ? false : true;
    }
    /**
     * 要素からトピックを作成する。
     * @param parent 親トピック。
     * @param elements 要素のコレクション。
     * @return トピックと要素のマップ。
     */
    private Map createTopics(IMMTopicPresentation parent, List elements, boolean shouldPlaceRight) {
       // Topics are created by a drag-and-drop style command that joins the current transaction,
       // and its created topics map, keyed by element, is returned.
       CreateMMTopicDnDCommand cmd = new CreateMMTopicDnDCommand();
        cmd.setUseTransaction(false);
        cmd.setDiagram(mindMapDiagram);
        cmd.setParentTopic(parent);
        cmd.setRightSide(shouldPlaceRight);
        cmd.setElements(elements);
        cmd.setLinkElements(true);
        cmd.setIncludeChildren(true);

        executeCommand(cmd);
        return cmd.getCreatedTopics();
    }
    /**
    * 要素集合から、トピックを再帰的に作成する。
    * @param parent 要素のトピック。
    * @param element 要素
    * @return マップ。
    */
   private Map createTopicsRecursive(UModelElement element, IMMTopicPresentation parent) {
       // Topics are created for one level at a time, then each namespace or operation among them
       // is expanded under its own new topic, and all the maps are merged into the result.
       Map newMap = new HashMap();
       List children = collectElements(element);
       // The side is computed afresh for each level from the root's current child counts, so
       // levels added later follow whichever side is smaller at that moment.
       Map newMap2  = createTopics(parent, children, shouldPlaceRight());
       newMap.putAll(newMap2);

       for (UModelElement o : (List<UModelElement>)children) {
           if (o instanceof UNamespace
                   || o instanceof UOperation) {
                   // The parent for the recursion is looked up by the element in the map just
                   // returned, so every namespace or operation in children is expected to have its
                   // own created topic.
                   newMap.putAll(createTopicsRecursive(o, (IMMTopicPresentation)newMap2.get(o)));
           }
       }

       return newMap;
   }

    /**
     * エレメント集合を取得し、変換対象を含む要素があれば追加する。
     * デフォルトスキーマのパッケージは再帰的に展開する。
     * @param element エレメント。
     * @return 要素集合。
     */
   private List collectElements(UModelElement element) {
       // Collects the element's own convertible diagrams, then every owned classifier, operation
       // or package for which hasMovableContent is true.
       List elements = new ArrayList();
       if (element instanceof UNamespace) {
           elements.addAll(getOtherDiagrams(element));
           List owned = ((UNamespace) element)
           .getAllOwnedElements();
           for (Object o: owned) {
               if (    (o instanceof UClassifier || o instanceof UOperation || o instanceof UPackage) &&
                       hasMovableContent(o)) {
                   if (o instanceof UPackage) {
                       // A package flagged as default schema is not added itself; its collected
                       // contents are added in its place, which flattens it into the parent level.
                       if (((SimplePackage) SimpleUmlUtil.getSimpleUml((UPackage)o))
                               .isDefaultSchema()) {
                           elements.addAll(collectElements((UModelElement) o));
                       } else {
                           elements.add(o);
                       }
                   } else {
                       elements.add(o);
                   }
               }
           }
       }
       if (element instanceof UOperation) {
           elements.addAll(getOtherDiagrams(element));
       }
       return elements;
   }

    /**
     * トピックレイアウトを行う。
     * 再帰的
     * @param topic トピック。
     */
    private void layoutTopic(IMMTopicPresentation topic) {
        // Children are first reordered and given sides, and only then is each one laid out
        // recursively, so a child's position is fixed before its own children copy it.
        Map childMap = mapChildrenByKey(topic);
        List orderedKeys = orderKeys(childMap);
        assignPositions(topic, childMap, orderedKeys);
        List children = topic.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation child =
                (IMMTopicPresentation) children.get(i);
            layoutTopic(child);
        }
    }

    /**
     * 子トピックをキーと関係付けする。
     * @param topic 親トピック。
     * @return 子トピックとキーのマップ。
     */
    private Map mapChildrenByKey(IMMTopicPresentation topic) {
        Map map = new HashMap();
        List children = topic.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation child =
                (IMMTopicPresentation) children.get(i);
            // Each child must have at least one hyperlink, and the last one's observable is used
            // as the child's model element key.
            List links = child.getHyperlinks();
            Object data =
                ((Hyperlink) links.get(links.size() - 1)).getExObservable();
            // Two children with the same key leave only the later one in the map, and orderKeys
            // returns only keys of this map.
            map.put(data, child);
        }
        return map;
    }

    /**
     * マップのキーをパッケージ、図、その他の順にソートしたリストを戻す。
     * @param map 子トピックとキーのマップ。
     * @return キーのソートされたリスト。
     */
    private List orderKeys(Map map) {
        List orderedKeys = new ArrayList();

        List packages = new ArrayList();
        List diagrams = new ArrayList();
        List classifiers = new ArrayList();
        UModel model = (UModel) AppContext.ProjectAccess.getCurrentProject().doc
                    .getEntity("ProjectModel");
        for (Object key: map.keySet()) {
            // The project model's key is skipped, so a child keyed by it is left out of the
            // ordered list.
            if (key.equals(model)) {
                continue;
            }
            if (key instanceof UPackage) {
                packages.add(key);
            } else if (key instanceof UDiagram) {
                diagrams.add(key);
            } else {
                classifiers.add(key);
            }
        }
        // Final order: packages, then diagrams in orderDiagrams' grouping, then classifiers and
        // other elements in orderClassifiers' grouping.
        orderedKeys.addAll(sortByComparator(packages));
        orderedKeys.addAll(orderDiagrams(diagrams));
        orderedKeys.addAll(orderClassifiers(classifiers));
        return orderedKeys;
    }

    /**
     * 位置の指定。
     * @param topic トピック
     * @param map 子トピックとキーのマップ
     * @param orderedKeys キーのソートされたリスト。
     */
    private void assignPositions(IMMTopicPresentation topic, Map map, List orderedKeys) {
        List orderedChildTopics = new ArrayList();
        int size = orderedKeys.size();
        for (int i = 0; i < size; i++) {
            Object key = orderedKeys.get(i);
            IMMTopicPresentation child = (IMMTopicPresentation)map.get(key);
            if (topic.isRoot()) {
                // Under the root the first half goes right and the rest left, using integer
                // division: with 5 keys, size / 2 is 2, so positions 0 and 1 go right and 2 to 4
                // go left; with a single key it goes left.
                if (i + 1 <= size / 2) {
                    child.setPosition("right");
                } else {
                    child.setPosition("left");
                }
            } else {
                // Below the root every child takes its parent's side, so a whole branch stays on
                // one side.
                child.setPosition(topic.getPosition());
            }
            // Grandchildren are given the same side as their parent child here and are re-linked
            // to it, before layoutTopic recurses into them.
            List grandParenTags = child.getChildren();
            for (int j = 0; j < grandParenTags.size(); j++) {
                IMMTopicPresentation grand = (IMMTopicPresentation) grandParenTags.get(j);
                if (topic.isRoot()) {
                    if (i + 1 <= size / 2) {
                        grand.setPosition("right");
                    } else {
                        grand.setPosition("left");
                    }
                } else {
                    grand.setPosition(topic.getPosition());
                }
                grand.setParent(child);
            }
            orderedChildTopics.add(child);
        }
        // The parent's children are replaced by the ordered list, so the order of keys becomes the
        // display order.
        topic.setChildren(orderedChildTopics);
    }

    /**
     * 図のソートを行う。
     * @param list 図のリスト。
     * @return 図のソートされたリスト。
     */
        private List orderDiagrams(List list) {
            List diagram = new ArrayList();
            List evidence = new ArrayList();
            List deployment = new ArrayList();
            List component = new ArrayList();
            List classDiagram = new ArrayList();
            List useCase = new ArrayList();
            List stateCharts = new ArrayList();
            List activity = new ArrayList();
            List sequences = new ArrayList();
            List collaboration = new ArrayList();
            List others = new ArrayList();

            for (int i = 0; i < list.size(); i++) {
                UDiagram dia = (UDiagram) list.get(i);
                // Interaction diagrams are kept only if they are collaboration or sequence
                // diagrams.
                if (dia instanceof UInteractionDiagram) {
                    if (dia instanceof UCollaborationDiagram) {
                        collaboration.add(dia);
                    } else if (dia instanceof USequenceDiagram) {
                        sequences.add(dia);
                    }
                } else if (dia instanceof UStateChartDiagram) {
                    // Activity diagrams are checked inside the state chart branch, so they get
                    // their own group instead of falling in with state charts.
                    if(dia instanceof UActivityDiagram){
                        activity.add(dia);
                    }else{
                        stateCharts.add(dia);
                    }
                } else if (dia.getDiagramType().equals("UseCase Diagram")) {
                    useCase.add(dia);
                } else if (dia.getDiagramType().equals("Class Diagram")) {
                    classDiagram.add(dia);
                } else if (dia.getDiagramType().equals("Component Diagram")) {
                    component.add(dia);
                } else if (dia.getDiagramType().equals("Deployment Diagram")) {
                    deployment.add(dia);
                } else if (dia.getDiagramType().equals("MindMap")) {
                    // Mind maps are split into traceability maps and ordinary mind maps by
                    // TaggedValueUtil.
                    if (TaggedValueUtil.isTraceabilityMap(dia)) {
                        evidence.add(dia);
                    } else {
                        diagram.add(dia);
                    }
                } else {
                    others.add(dia);
                }
            }
            // Groups are joined in a fixed order, each one sorted by the shared comparator:
            // traceability maps, other mind maps, use case, class, component, deployment, state
            // chart, activity, sequence, collaboration, then all others.
            List ordered = new ArrayList();
            ordered.addAll(sortByComparator(evidence));
            ordered.addAll(sortByComparator(diagram));
            ordered.addAll(sortByComparator(useCase));
            ordered.addAll(sortByComparator(classDiagram));
            ordered.addAll(sortByComparator(component));
            ordered.addAll(sortByComparator(deployment));
            ordered.addAll(sortByComparator(stateCharts));
            ordered.addAll(sortByComparator(activity));
            ordered.addAll(sortByComparator(sequences));
            ordered.addAll(sortByComparator(collaboration));
            ordered.addAll(sortByComparator(others));
            return ordered;
        }

    /**
     * 分類子のソートを行う。
     * @param list 分類子のリスト。
     * @return 分類子のソートされたリスト。
     */
    private List orderClassifiers(List list) {
        List ret = new ArrayList();
        List actor = new ArrayList();
        List useCase = new ArrayList();
        List interf = new ArrayList();
        List classifiers = new ArrayList();
        List others = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Object element = list.get(i);
            // The actor test comes first, so a classifier with the actor stereotype is grouped as
            // an actor even if it is also a use case or has the interface stereotype.
            if (element instanceof UClassifier && isActor((UClassifier) element)) {
                actor.add(element);
            } else if (element instanceof UUseCase) {
                useCase.add(element);
            } else if (element instanceof UClassifier && isInterface((UClassifier) element)) {
                interf.add(element);
            } else if (element instanceof UClassifier) {
                classifiers.add(element);
            } else {
                others.add(element);
            }
        }
        ret.addAll(sortByComparator(actor));
        ret.addAll(sortByComparator(useCase));
        ret.addAll(sortByComparator(interf));
        ret.addAll(sortByComparator(classifiers));
        ret.addAll(sortByComparator(others));
        return ret;
    }

    /**
     * 分類子がアクターか判定する。
     * @param uml 分類子
     * @return アクターであれば true。
     */
    private boolean isActor(UClassifier uml) {
        return SimpleModelElement.containsSpecifiedStereotype(uml, "actor"); //$NON-NLS-1$
    }

    /**
     * 分類子がインターフェイスか判定する。
     * @param uml 分類子
     */
    private boolean isInterface(UClassifier uml) {
        return SimpleModelElement.containsSpecifiedStereotype(uml, "interface"); //$NON-NLS-1$
    }

    /**
     * リストのソートを行う。
     * @param list ソートするコレクション。
     * @return list ソートされたコレクション。
     */
    private List sortByComparator(List list) {
        // The list passed in is sorted in place and the same instance is returned.
        Collections.sort(list, comparator);
        return list;
    }
}
