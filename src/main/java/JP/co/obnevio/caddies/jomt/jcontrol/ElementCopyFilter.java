/*
 * Narrows a merge conflict list to the elements chosen for copying. The
 * collectPresentationConflicts override marks as excluded each presentation or model-element entry
 * whose ID is not in allowedIds, or all of them when selectAll is set. detectConflicts then
 * re-includes entries that sit on newly added diagrams and every item that has an owner.
 * setAllowedIds must be called before collectPresentationConflicts runs with selectAll off,
 * because the ID check reads that collection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jview.ConflictDiagramEntry;
import JP.co.obnevio.caddies.jomt.jview.ConflictEntry;
import JP.co.obnevio.caddies.jomt.jview.ConflictItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * マージ時に許可された ID 以外の要素を除外対象とするクラス。
 */
public class ElementCopyFilter extends MergeConflictDetector {
    
    /**
     * IDs of presentations and elements that stay included; read only when selectAll is false, and
     * a null collection then throws NullPointerException at contains.
     */
    Collection allowedIds;
    
    /**
     * When true, every presentation and model-element entry is excluded without looking at
     * allowedIds.
     */
    boolean selectAll;
    
    /**
     * allowedIds を設定する。
     * @param allowedIds
     */
    public void setAllowedIds(Collection allowedIds) {
        this.allowedIds = allowedIds;
    }
    
    /**
     * オーバーライド。新規ダイアグラム上の要素を除外対象から外す。
     */
    @Override
    public List detectConflicts(
        EntityRoot model,
        EntityRoot target,
        HashMap targetMap,
        HashMap oldIDMap,
        HashMap copiedIDMap,
        HashMap otherUpdatedTaggedValues,
        boolean disAll) {
        
        // The superclass gets false as its last argument whatever disAll holds.
        List conflicts =
            super.detectConflicts(
                model,
                target,
                targetMap,
                oldIDMap,
                copiedIDMap,
                otherUpdatedTaggedValues,
                false);
        
        // Runs after the list is built, so its setExcluded(false) calls override exclusion flags
        // set earlier.
        filterPresentations(
            conflicts,
            model,
            target,
            targetMap,
            oldIDMap,
            copiedIDMap,
            otherUpdatedTaggedValues);

        // Any item with a non-null owner is included again and given the whole list as its group,
        // whatever the ID checks decided.
        for (Iterator ite = conflicts.iterator(); ite.hasNext();) {
            ConflictItem item = (ConflictItem) ite.next();
            if (item.getOwner() != null) {
                item.setExcluded(false);
                item.setGroup(conflicts);
            }
        }
        return conflicts;
    }

    /**
     * オーバーライド。許可されていない要素を除外対象とする。
     */
    @Override
    protected List collectPresentationConflicts(
        EntityRoot model,
        EntityRoot target,
        HashMap targetMap,
        HashMap elemConflicts,
        HashMap otherUpdatedTaggedValues,
        List list) {
        
        List conflicts =
            super.collectPresentationConflicts(
                model,
                target,
                targetMap,
                elemConflicts,
                otherUpdatedTaggedValues,
                list);
        // With selectAll on, entries for UElementResidence targets are not touched, unlike in the
        // ID branch below.
        if (selectAll) {
            for (Iterator ite = conflicts.iterator(); ite.hasNext();) {
                ConflictEntry entry = (ConflictEntry) ite.next();
                if (entry.getTarget() instanceof IUPresentation) {
                    entry.setExcluded(true);
                } else if (entry.getTarget() instanceof UModelElement) {
                    entry.setExcluded(true);
                }
            }
        } else {
            for (Iterator ite = conflicts.iterator(); ite.hasNext();) {
                ConflictEntry entry = (ConflictEntry) ite.next();
                if (entry.getTarget() instanceof IUPresentation) {
                    IUPresentation p = (IUPresentation) entry.getTarget();
                    // Example: with allowedIds holding only "p1", a presentation with ID "p2" is
                    // excluded, while one with ID "p1" keeps the flag the superclass gave it.
                    if (!allowedIds.contains(p.getId())) {
                        entry.setExcluded(true);
                    }
                } else if (
                    entry.getTarget() instanceof UModelElement
                        || entry.getTarget() instanceof UElementResidence) {
                    // Both accepted kinds are cast to UElement to read the ID.
                    UElement e = (UElement) entry.getTarget();
                    if (!allowedIds.contains(e.getId())) {
                        entry.setExcluded(true);
                    }
                }
            }
        }
        return conflicts;
    }

    /** 
     * 全ての要素を除外対象とするかを設定する。
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }
    
    
    /**
     * 新規ダイアグラム上の要素を除外対象から外す。
     * @param conflicts
     * @param model
     * @param target
     * @param targetMap
     * @param oldIDMap
     * @param copiedIDMap
     * @param otherUpdatedTaggedValues
     */
    public void filterPresentations(
        List conflicts,
        EntityRoot model,
        EntityRoot target,
        HashMap targetMap,
        HashMap oldIDMap,
        HashMap copiedIDMap,
        HashMap otherUpdatedTaggedValues) {
        
        // Starts from all diagrams of the current project's document; a diagram counts as new only
        // when its ID is a key of oldIDMap.
        List tmpRoot = ERModelManager.getDiagrams(AppContext.ProjectAccess.getCurrentProject().doc);
        List newDiagrams = new ArrayList();
        for (Iterator i = tmpRoot.iterator(); i.hasNext();) {
            UDiagram d = (UDiagram) i.next();
            if (oldIDMap.containsKey(d.getId())) {
                newDiagrams.add(d);
            }
        }
        // Diagrams that appear as targets of element conflicts are added too, without duplicates.
        addDiagrams(
            newDiagrams,
            model,
            target,
            targetMap,
            oldIDMap,
            copiedIDMap,
            otherUpdatedTaggedValues);
        // Interaction and statechart diagrams are dropped before the check below, so entries on
        // them are never re-included by it.
        collectPairedElements(newDiagrams);

        for (Object obj : conflicts) {
            if (obj instanceof ConflictEntry) {
                Object to = ((ConflictEntry) obj).getTarget();
                if (to instanceof IUPresentation) {
                    IUPresentation pres = (IUPresentation) to;
                    // A presentation is re-included when its diagram is one of the new diagrams.
                    if (newDiagrams.contains(pres.getDiagram())) {
                        ((ConflictEntry) obj).setExcluded(false);
                    }
                } else if (to instanceof UModelElement) {
                    // For these model-element kinds the decision rests only on the diagram of the
                    // first presentation; an element with no presentations keeps its flag.
                    if (to instanceof UObject
                        || to instanceof ULink
                        || to instanceof UComment
                        || to instanceof UNodeInstance
                        || to instanceof UComponentInstance) {
                        List pres = ((UModelElement) to).getPresentations();
                        if (!pres.isEmpty()) {
                            if (newDiagrams
                                .contains(
                                    ((IUPresentation) pres.get(0))
                                        .getDiagram())) {
                                ((ConflictEntry) obj).setExcluded(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * シーケンス図・ステートチャート図をリストから取り除く。
     * @param tmpDiagrams
     */
    private void collectPairedElements(List tmpDiagrams) {
        // Matches are gathered first and removed afterwards, because removing while iterating the
        // same list would throw ConcurrentModificationException.
        List tmp = new ArrayList();
        for (Iterator it = tmpDiagrams.iterator(); it.hasNext();) {
            UDiagram diagram = (UDiagram) it.next();
            if (diagram instanceof UInteractionDiagram
                || diagram instanceof UStateChartDiagram) {
                tmp.add(diagram);
            }
        }
        tmpDiagrams.removeAll(tmp);
    }

    /**
     * コンフリクト対象のダイアグラムをリストに追加する。
     * @param tmpDiagrams
     * @param model
     * @param target
     * @param targetMap
     * @param oldIDMap
     * @param copiedIDMap
     * @param otherUpdatedTaggedValues
     */
    private void addDiagrams(
        List tmpDiagrams,
        EntityRoot model,
        EntityRoot target,
        HashMap targetMap,
        HashMap oldIDMap,
        HashMap copiedIDMap,
        HashMap otherUpdatedTaggedValues) {
        
        // Every entry returned is cast to ConflictDiagramEntry, so any other entry type throws
        // ClassCastException; only targets that are UDiagram instances are added.
        List conflicts =
            collectElementConflicts(model, target, targetMap, oldIDMap, otherUpdatedTaggedValues);
        for (Iterator ite = conflicts.iterator(); ite.hasNext();) {
            ConflictDiagramEntry entry = (ConflictDiagramEntry) ite.next();
            Object obj = entry.getTarget();
            if (obj instanceof UDiagram && !tmpDiagrams.contains(obj)) {
                tmpDiagrams.add(obj);
            }
        }
    }
    
    /**
     * 常に false を返す。
     * @param elem 処理対象の要素
     * @param other 比較相手の要素
     * @param updElemId 
     * @return false
     */
    @Override
    protected boolean isReferencedByChange(Object elem, Object other, List updElemId) {
        return false;
    }

    /**
     * ID の値をコピー
     * @param elem コンフリクト状態の要素（置き換え対象）
     * @param target 変更後の要素（参照される ID を所持）
     */
    @Override
    protected void copyId(boolean skipEitherObject, Object elem, Object target) {
        // IDs are copied only between two UElements or between two presentations; a mixed pair
        // leaves elem unchanged.
        if (elem instanceof UElement && target instanceof UElement) {
            ((UElement) elem).setId(((UElement) target).getId());
        } else if (elem instanceof IUPresentation && target instanceof IUPresentation) {
            ((IUPresentation) elem).setId(((IUPresentation) target).getId());
        }
    }

    /**
     * コピーされた要素に元の要素の ID を付け、マップのキーも付け替える。
     * @param targetMap キーを付け替えるマップ
     * @param oldIDMap
     * @param copiedIDMap
     * @param elem ID の付け替え元の要素
     * @param copiedElem ID を付け替えられる要素
     */
    @Override
    protected void transferId(
        HashMap targetMap,
        HashMap oldIDMap,
        HashMap copiedIDMap,
        UElement elem,
        UElement copiedElem) {
        
        // Example: with elem "A", copiedElem "C" and targetMap {"C": v}, the map becomes {"A": v}
        // and copiedElem takes ID "A". Without a "C" key the map is left as is, but the ID still
        // changes.
        String oldId = elem.getId();
        String copiedId = copiedElem.getId();

        if (targetMap.containsKey(copiedId)) {
            targetMap.put(oldId, targetMap.get(copiedId));
            targetMap.remove(copiedId);
        }
        copiedElem.setId(oldId);
    }
}
