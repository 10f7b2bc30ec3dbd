/*
 * Copies a project element into a store; diagrams are copied here, and other kinds are left to
 * subclasses that override cloneElement. execute picks the store and the element and runs
 * cloneElement, inside a transaction when useTransaction is set. If the result is a diagram and
 * openDiagram is true, it is then opened in an editor. cloneModel builds a new diagram of the same
 * class, names it through getCloneName, copies its tagged values and presentations, and records
 * every original-to-copy pair in the shared CloneMap. A failure clears the result, aborts the
 * transaction and reports the exception.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationClipboard;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BaseCommand;

/**
 * プロジェクトで選ばれた要素を複製するコマンドクラス。<br>
 * 図は同じ種類の新しい図になり、その図要素は写しになります（図要素どうしのつながりと入れ子は
 * 写しの間で保たれます）。図に属するモデル（状態、遷移、ノートなど）は貼り付けと同じく新しい図の
 * モデルへ写され、ほかのモデルは元と同じものを表します。写しは元と同じ名前空間に、重ならない名前で置かれます。
 * 図以外の要素はサブクラスが写します（cloneElement）。
 */
public class CloneModelFromPrjCommand extends BaseCommand {

    /** 元と写しの対応 */
    public static class CloneMap {
        /**
         * Insertion-ordered, so iterating the pairs follows the order in which put was called.
         */
        private final Map sourceMap = new LinkedHashMap();
        private final Map targetMap = new LinkedHashMap();
        /**
         * Filled only by collectElement; a copy with no recorded original adds nothing to
         * pendingSources, so the two lists can differ in length.
         */
        private final List pendingSources = new ArrayList();
        private final List pendingTargets = new ArrayList();

        /** 元 → 写し */
        public Map getSourceMap() {
            return sourceMap;
        }

        /** 写し → 元 */
        public Map getTargetMap() {
            return targetMap;
        }

        /** 写しを集めた元の要素（collectElement） */
        public List getPendingSources() {
            return pendingSources;
        }

        /** 集めた写しの要素（collectElement） */
        public List getPendingTargets() {
            return pendingTargets;
        }

        /**
         * Records the pair both ways; putting a source again replaces its target in sourceMap but
         * leaves the old reverse entry in targetMap.
         */
        public void put(Object source, Object target) {
            sourceMap.put(source, target);
            targetMap.put(target, source);
        }
    }

    /** 写しを作るストア */
    protected EntityStore entityStore;

    /** 写しを作るストアのエンティティの表（サブクラスが設定します） */
    protected Object cellsByEntity;

    /**
     * Shared by cloneElement, collectElement and cloneModel for the life of the command, so pairs
     * from earlier copies stay in it.
     */
    protected CloneMap cloneMap = new CloneMap();

    /** 作った写し */
    protected UModelElement entities;

    /** 名前が重なった時に付ける番号 */
    protected int inputPath = 0;

    /**
     * When null, getTargetElement falls back to the current selection.
     */
    private UModelElement sourceModel;

    private boolean openDiagram = true;

    public void setSourceModel(UModelElement sourceModel) {
        this.sourceModel = sourceModel;
    }

    public void setOpenDiagram(boolean openDiagram) {
        this.openDiagram = openDiagram;
    }

    /** @return 作った写し（まだ無ければ null） */
    public UModelElement getClonedModel() {
        return entities;
    }

    @Override
    public void execute() {
        // A store set beforehand, for example by a subclass, is kept; otherwise the current
        // project's document is used.
        if (entityStore == null) {
            entityStore = AppContext.projectAccess.getCurrentProject().doc;
        }
        UModelElement element = getTargetElement();
        // No store or nothing to copy ends the command without any change or message.
        if (entityStore == null || element == null) {
            return;
        }
        try {
            if (useTransaction) {
                entityStore.beginTransaction();
            }
            // Points SimpleUmlUtil at the store the copies go into before any copying runs.
            SimpleUmlUtil.setEntityStore(entityStore);
            entities = cloneElement(element);
            if (useTransaction) {
                entityStore.commitTransaction();
            }
        } catch (BadTransactionException e) {
            // Cleared so that getClonedModel returns null after a failure.
            entities = null;
            MessageDialogs.showException(e);
            if (useTransaction) {
                entityStore.abortTransaction();
            }
            return;
        } catch (Exception e) {
            entities = null;
            if (useTransaction) {
                entityStore.abortTransaction();
            }
            MessageDialogs.showException(e);
            return;
        }
        // Only a diagram result is opened, and only after a successful copy, through a nested
        // command.
        if (openDiagram && entities instanceof UDiagram) {
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setDiagram((UDiagram) entities);
            executeCommand(open);
        }
    }

    /** @return 複製する要素: 設定された要素、無ければ選ばれている要素 */
    public UModelElement getTargetElement() {
        if (sourceModel != null) {
            return sourceModel;
        }
        return SelectionHelper.getInstance().getCurrentModel();
    }

    /** @return 写しを置く要素（元の名前空間、属性ならその持ち主） */
    public UModelElement getDestination(UModelElement element) {
        // A feature lives in its owner classifier rather than in a namespace, so the owner is
        // returned.
        if (element instanceof UFeature) {
            return ((UFeature) element).getOwner();
        }
        return element.getNamespace();
    }

    /**
     * 要素を写します。ここでは図を写します。
     *
     * @throws IllegalModelTypeException 写せない種類の要素
     */
    protected UModelElement cloneElement(UModelElement original) throws IllegalModelTypeException {
        if (!(original instanceof UDiagram)) {
            throw new IllegalModelTypeException();
        }
        // Placed beside the original with move true, so the copy takes a name not already used
        // there.
        UModelElement clone = cloneModel((UDiagram) original, getDestination(original), true);
        collectElement(clone);
        return clone;
    }

    /** 写した要素を集めます（null は集めません）。 */
    protected void collectElement(UModelElement element) {
        // Skips null and any copy already collected, so collecting one copy twice records it once.
        if (element == null || cloneMap.getPendingTargets().contains(element)) {
            return;
        }
        cloneMap.getPendingTargets().add(element);
        Object source = cloneMap.getTargetMap().get(element);
        if (source != null) {
            cloneMap.getPendingSources().add(source);
        }
    }

    /**
     * 図を写します。
     *
     * @param diagram 元の図
     * @param owner 写しを置く名前空間（名前空間でなければ元の図の名前空間）
     * @param move true なら名前を重ならないものにします
     */
    public UDiagram cloneModel(UDiagram diagram, UModelElement owner, boolean move) {
        UDiagram copy;
        try {
            // The copy is a fresh instance of the original's own class and needs a no-argument
            // constructor; a reflective failure becomes an IllegalStateException, which execute
            // reports.
            copy = diagram.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The name is worked out from the original's destination before the copy joins any
        // namespace.
        String name = getCloneName(diagram, move);
        entityStore.addEntity(copy);
        // Attributes are copied first so that the computed name set next is the one kept.
        copy.copyAttributes(diagram);
        copy.setNameString(name);
        // When owner is not a namespace, the original diagram's namespace is used; if that is null
        // too, the copy joins no namespace.
        UNamespace namespace = owner instanceof UNamespace ? (UNamespace) owner : diagram.getNamespace();
        SimpleUmlUtil.setEntityStore(entityStore);
        SimpleDiagram simpleDiagram = new SimpleDiagram(entityStore, copy);
        if (namespace != null) {
            simpleDiagram.setNamespace(namespace, copy);
        }
        // A state machine's diagram (activity, data flow) gets a state machine of its own to draw in.
        if (diagram instanceof UStateChartDiagram && ((UStateChartDiagram) diagram).getStateMachine() != null) {
            UStateMachine machine;
            try {
                // Only a new machine of the original machine's class is made here; it is linked to
                // the copy in the copy's namespace.
                machine = ((UStateChartDiagram) diagram).getStateMachine().getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            new SimpleStateChartDiagram(entityStore, copy).setStateMachine((UStateChartDiagram) copy, machine, namespace);
        }
        // The tagged values (a data flow diagram's or a flowchart's kind) go with the copy.
        for (Iterator i = diagram.getTaggedValue().iterator(); i.hasNext();) {
            UTaggedValue tv = (UTaggedValue) i.next();
            simpleDiagram.setTaggedValue(tv.getTag().getName(), tv.getValue().getBody());
        }
        // The diagram pair goes into the ordered map ahead of its presentations.
        cloneMap.put(diagram, copy);

        // The presentations are copied linked among themselves as on the clipboard, and each
        // model that belongs to its diagram (actions, flows, processes, notes, ...) is copied into
        // the copy's model as a paste copies it, so that a template's elements come into this store.
        List originals = new ArrayList();
        // Only JomtPresentation instances are copied; other presentations on the diagram are left
        // out.
        for (Iterator i = diagram.getPresentations().iterator(); i.hasNext();) {
            Object p = i.next();
            if (p instanceof JomtPresentation) {
                originals.add(p);
            }
        }
        // The loop below pairs clones with originals by index, so it needs this list in the same
        // order and length as originals.
        List clones = PresentationClipboard.copyPresentations(originals);
        Map models = new HashMap();
        for (int i = 0; i < originals.size(); i++) {
            JomtPresentation original = (JomtPresentation) originals.get(i);
            JomtPresentation cloned = (JomtPresentation) clones.get(i);
            UModelElement model = original.getModel();
            // The clone still names the original's diagram and model; both are cleared so that
            // addPresentation registers it with the new diagram and with the model.
            cloned.setDiagram(null);
            cloned.setModel(null);
            // Three cases: a presentation of the diagram itself is pointed at the copy; one whose
            // model doCopyModel says belongs to the diagram gets a cloned model, added to this
            // store and passed through SnapGuide; any other keeps the original model, which the
            // copy then shares.
            if (model == diagram) {
                model = copy;
            } else if (SimpleUmlUtil.doCopyModel(diagram, original)) {
                UModelElement modelCopy = (UModelElement) model.clone();
                // Kept in both directions; the map is handed to the activity and state chart copy
                // steps below.
                models.put(model, modelCopy);
                models.put(modelCopy, model);
                entityStore.addEntity(modelCopy);
                // The presentation is attached to the element SnapGuide returns, not directly to
                // modelCopy.
                model = SnapGuide.getInstance().addCopiedElement(copy, modelCopy);
            }
            simpleDiagram.addPresentation(cloned, model);
            cloneMap.put(original, cloned);
        }
        IUPresentation[] copied = (IUPresentation[]) clones.toArray(new IUPresentation[clones.size()]);
        // These extra steps depend on the copy's type; a diagram of none of these types needs
        // nothing more after the loop.
        if (copy instanceof UActivityDiagram) {
            SnapGuide.getInstance().copyActivityPresentations(copied, (UActivityDiagram) copy, models, entityStore, true);
        }
        if (copy instanceof UStateChartDiagram) {
            SnapGuide.getInstance().copyStateChartPresentations(copy, copied, models, entityStore);
        }
        // The root is looked up in the map filled above, so the copy's root is the clone of the
        // original root; a root that was not copied gives null.
        if (copy instanceof UMindMapDiagram) {
            ((UMindMapDiagram) copy).setRoot((IMMTopicPresentation) cloneMap.getSourceMap().get(((UMindMapDiagram) diagram).getRoot()));
        }
        return copy;
    }

    /**
     * @param move false なら元の名前のまま、true なら写しを置く所で重ならない名前
     *             （"名前", "名前_0", "名前_1", ...）
     * @return 写しの名前
     */
    public String getCloneName(UModelElement element, boolean move) {
        String name = element.getNameString();
        if (!move) {
            return name;
        }
        // The used names are those of the siblings at the destination: a feature's fellow
        // attributes and operations, or a namespace's owned elements. Otherwise the set stays
        // empty and the name is returned as is.
        Set used = new HashSet();
        UModelElement destination = getDestination(element);
        List siblings = new ArrayList();
        if (destination instanceof UClassifier && element instanceof UFeature) {
            siblings.addAll(((UClassifier) destination).getStructuralFeatures());
            siblings.addAll(((UClassifier) destination).getBehavioralFeatures());
        } else if (destination instanceof UNamespace) {
            siblings.addAll(((UNamespace) destination).getOwnedElements());
        }
        for (Iterator i = siblings.iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof UModelElement) {
                used.add(((UModelElement) o).getNameString());
            }
        }
        String candidate = name;
        // Example: with "Main" and "Main_0" taken and inputPath at 0, "Main_0" is tried and found
        // used, then "Main_1" is free and returned, leaving inputPath at 2. The counter is never
        // reset, so a later copy in the same command starts from 2.
        while (used.contains(candidate)) {
            candidate = name + "_" + inputPath++;
        }
        return candidate;
    }
}
