/*
 * Holds the parts of a two-model merge that do not depend on how differences are detected.
 * Subclasses implement detection, equivalence, id mapping and applying. These helpers look up
 * counterparts by id or by content, test selection, align ids, retarget types and feature
 * references, and filter the chosen conflicts before handing them to applyConflicts. Every id
 * comparison goes through idOf, so elements, presentations and plain id strings can be mixed. The
 * class has no fields: all tables and lists come from the caller.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jview.ConflictElement;
import JP.co.obnevio.caddies.jomt.jview.OnlyInConflict;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 二つのモデルを ID で対応づけて比べ、違いを一方に取り込む処理の基底クラスです。<br>
 * 対応する要素の検索（ID が同じもの、内容が同じもの）、選ばれた範囲の判定、ID の付け替えなど、
 * 比べ方によらない部分を持ちます。違いの集め方と取り込み方はサブクラスが決めます。
 */
public abstract class MergeConflictBase {

    /** モデルを比べ、違いの一覧を返します。 */
    public abstract List detectConflicts(EntityRoot baseModel, EntityRoot refModel, HashMap selections, HashMap ids,
            HashMap checkedData, HashMap selectedElementMap, boolean allDiagram);

    /** @return 二つの要素の内容が同じなら true */
    public abstract boolean isEquivalent(Object first, Object second);

    protected abstract boolean isReferencedByChange(Object first, Object second, List existingConflicts);

    protected abstract List applyConflicts(EntityStore baseStore, EntityRoot refModel, List conflicts);

    protected abstract void applyMergeRelation(UElement left, UElement right, boolean reverse);

    protected abstract boolean isExcludedFromMerge(UElement element, HashMap selectedElementMap, List conflicts,
            boolean reverse);

    public abstract HashMap buildIdMapping(EntityRoot baseModel, EntityRoot refModel, HashMap checkedIds, List packageIds);

    protected abstract void mergeElementInto(EntityStore baseStore, HashMap mapping, List conflicts, UElement mine,
            UElement yours);

    /**
     * 違いのうち、利用者が選んだもの（基の要素か取り込む要素の ID が選んだ一覧にあるもの、
     * 一覧が無ければすべて）をこちらのモデルに取り込みます。
     */
    public void applyAll(EntityStore baseModel, List checkedIds, List conflicts) {
        List chosen = new ArrayList();
        for (Object conflict : conflicts) {
            if (conflict instanceof ConflictElement) {
                // A merge dialog row hands on its detector conflict, only when it is merged; that
                // of an element only in the incoming project (which the merge has brought in, and
                // which applyIgnoredConflict drops again) only when it is kept out.
                ConflictElement row = (ConflictElement) conflict;
                boolean dropsIncoming = row.getConflict() instanceof OnlyInConflict && row.getConflict().isReverse();
                // An incoming-only row in reverse is chosen when it is not merged. Any other row
                // is chosen only when it is merged, carries a conflict and, given a checked list,
                // has its base or incoming id in that list. Example: a merged row with base id "a"
                // is chosen for checkedIds ["a"] but not for ["b"].
                if (dropsIncoming ? !row.isMerge() : row.isMerge() && row.getConflict() != null && (checkedIds == null
                        || checkedIds.contains(idOf(row.getBase())) || checkedIds.contains(idOf(row.getIncoming())))) {
                    chosen.add(row.getConflict());
                }
            } else {
                // Plain conflicts, which are not dialog rows, are always applied, whatever
                // checkedIds holds.
                chosen.add(conflict);
            }
        }
        // The chosen list keeps the input order, and the root handed on is the target store's own
        // root.
        applyConflicts(baseModel, baseModel.getEntityRoot(), chosen);
    }

    public abstract void replaceHyperlinks(HashMap newElements, List ids, List names);

    /**
     * 要素と同じ ID を持つ要素を、ID から要素への表、要素の並び、反復子のいずれかから探します。
     *
     * @return 見つかった要素（無ければ null）
     */
    public Object findCounterpart(Object element, Object candidates) {
        // The id comes from idOf, so a model element, a presentation or an id string all work;
        // anything else gives null and no match.
        String id = idOf(element);
        if (id == null || candidates == null) {
            return null;
        }
        if (candidates instanceof Map) {
            // A map is looked up by id directly, so its keys must be id strings.
            return ((Map) candidates).get(id);
        }
        // An iterator passed in is consumed up to the match; a candidate of any other type gives
        // no iterator, and the result is null.
        Iterator i = candidates instanceof Iterator ? (Iterator) candidates
                : candidates instanceof Collection ? ((Collection) candidates).iterator() : null;
        while (i != null && i.hasNext()) {
            Object candidate = i.next();
            if (id.equals(idOf(candidate))) {
                return candidate;
            }
        }
        return null;
    }

    /** @return 並びのうち、要素と内容が同じ（{@link #isEquivalent}）最初の要素（無ければ null） */
    public Object equivalentCounterpart(Object element, List candidates) {
        // The scan is linear and the first equivalent candidate wins, so the list order decides
        // among several.
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            Object candidate = i.next();
            if (isEquivalent(element, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /** @return 要素が選ばれた範囲にあれば true（範囲の表が無ければすべてが範囲） */
    public boolean isSelectedFor(Object element, HashMap selectedElementMap) {
        if (selectedElementMap == null) {
            return true;
        }
        // An element is in range only when the map holds Boolean.TRUE under its id; a missing id
        // or FALSE puts it out of range.
        return Boolean.TRUE.equals(selectedElementMap.get(idOf(element)));
    }

    /** 相手側の関係を、こちらの要素に結び直します。 */
    public void applyMergeRelation2(EntityStore store, UModelElement yours, UModelElement mine) {
        // mine is recorded as changed before the subclass rewires the relations from yours onto
        // it, with reverse false.
        EntityStore.recordChange(mine);
        applyMergeRelation(yours, mine, false);
    }

    /** 依存のプレゼンテーションを、それが載る図から取り除きます。 */
    public void deletePresentation(EntityRoot root, UDependency dependency) {
        // Iterating over a copy keeps the loop valid if remove() detaches the presentation from
        // the dependency's list.
        for (Object presentation : new ArrayList(dependency.getPresentations())) {
            ((IUPresentation) presentation).remove();
            root.removeEntity(presentation);
        }
    }

    /** @return モデルの名前のプロファイル（無ければ null） */
    public UMLProfile getProfileOf(UModel model) {
        return model == null ? null : UMLProfileManager.instance().getProfile(model.getNameString());
    }

    /**
     * @return 取り込むモデルにあるパッケージのうち、選ばれたパッケージ（指定が無ければすべて）の ID
     */
    public List collectSharedPackageIds(EntityRoot incoming, Object packages) {
        List ids = new ArrayList();
        for (Iterator i = incoming.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            // When packages is not a Collection (null included), every package counts; otherwise a
            // package is picked when the collection holds either the package itself or its id.
            if (entity instanceof UPackage && (!(packages instanceof Collection)
                    || ((Collection) packages).contains(entity) || ((Collection) packages).contains(idOf(entity)))) {
                ids.add(idOf(entity));
            }
        }
        return ids;
    }

    /** @return 取り込むモデルのパッケージのうち、こちらのモデルに無い（対応の分からない）もの */
    public List collectUnsolvedPackages(HashMap baseElements, EntityRoot incoming, Object packages) {
        List unsolved = new ArrayList();
        for (Iterator i = incoming.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            // Only packages are considered, and a package is unsolved when its id is not a key of
            // baseElements.
            if (entity instanceof UPackage && !baseElements.containsKey(idOf(entity))) {
                unsolved.add(entity);
            }
        }
        return unsolved;
    }

    /** 取り込むモデルの属性と引数の型を、同じ ID を持つこちらのモデルの分類子に付け替えます。 */
    public void replaceTypes(EntityStore store, EntityRoot incoming) {
        // An id-to-classifier table of the base store is built first, so each incoming feature is
        // resolved with one map lookup.
        Map base = new HashMap();
        for (Object entity : store.getAllEntities()) {
            if (entity instanceof UClassifier) {
                base.put(idOf(entity), entity);
            }
        }
        for (Iterator i = incoming.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof UStructuralFeature) {
                // If no base classifier has the same id as the feature's type, the feature keeps
                // its incoming type; a null type gives a null id and no match.
                UClassifier type = (UClassifier) base.get(idOf(((UStructuralFeature) entity).getType()));
                if (type != null) {
                    ((UStructuralFeature) entity).setType(type);
                }
            } else if (entity instanceof UParameter) {
                UClassifier type = (UClassifier) base.get(idOf(((UParameter) entity).getType()));
                if (type != null) {
                    ((UParameter) entity).setType(type);
                }
            }
        }
    }

    /** 二つの要素の ID を揃えます。逆向きなら一つ目に二つ目の ID を、そうでなければ二つ目に一つ目の ID を与えます。 */
    public void unifyIds(boolean reverse, Object first, Object second) {
        if (reverse) {
            copyId(reverse, first, second);
        } else {
            copyId(reverse, second, first);
        }
    }

    /** 要素に、もう一方の要素の ID を与えます。 */
    protected void copyId(boolean reverse, Object elem, Object target) {
        // The id is copied only when both objects are UElements; presentations and strings are
        // left unchanged.
        if (elem instanceof UElement && target instanceof UElement) {
            ((UElement) elem).setId(((UElement) target).getId());
        }
    }

    /** 表の中で、古い特性を指しているものを新しい特性に付け替えます。 */
    public void replaceFeatureReferences(HashMap elements, UFeature to, UFeature from) {
        // Matching is by identity, not equals, and every key whose value is from is redirected to
        // to.
        for (Object key : new ArrayList(elements.keySet())) {
            if (elements.get(key) == from) {
                elements.put(key, to);
            }
        }
    }

    /** @return 対応づけても ID を付け替えない違い（モデル全体やプロジェクトの根）なら true */
    public boolean isExcludedFromIdRemap(Object conflict) {
        Object base = conflict instanceof ConflictElement ? ((ConflictElement) conflict).getBase() : null;
        // Only a dialog row whose base is a UModel with no namespace, the topmost model, is
        // excluded; plain conflicts never are.
        return base instanceof UModel && ((UModel) base).getNamespace() == null;
    }

    /** @return 要素（またはプレゼンテーション）の ID */
    protected static String idOf(Object element) {
        // Elements and presentations give their own id, and a String is taken as an id already;
        // anything else, null included, gives null.
        if (element instanceof UElement) {
            return ((UElement) element).getId();
        }
        if (element instanceof IUPresentation) {
            return ((IUPresentation) element).getId();
        }
        return element instanceof String ? (String) element : null;
    }
}
