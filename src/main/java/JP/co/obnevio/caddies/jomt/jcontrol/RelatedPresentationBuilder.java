/*
 * Gathers the generalizations, specializations, client and supplier dependencies and associations
 * of one model element, then draws or lists those its diagram lacks. build draws through
 * AddDependedPresentationsCommand.addRelationPresentations for the single presentation, then, when
 * placements are set, removes each drawn line whose far end's model is not among them. collect
 * only gathers undrawn relation models. collectFor adds every model on the diagram to the given
 * list, replaces any earlier placements with the result, and calls build.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 図に置いた要素（のプレゼンテーション）と、図に既にある要素との間の関係（汎化・依存・関連）で、
 * 図にまだ描かれていないものを描きます。<br>
 * 置く先の要素（placements）が与えられれば、相手がその中にある関係だけを描きます。
 */
public class RelatedPresentationBuilder {

    private final UDiagram diagram;

    private final UModelElement element;

    private final IUPresentation presentation;

    /** 相手として認める要素（null なら図にあるもの全部） */
    private List placements;

    public RelatedPresentationBuilder(UDiagram diagram, UModelElement element, IUPresentation presentation) {
        this.diagram = diagram;
        this.element = element;
        this.presentation = presentation;
    }

    public void setPlacements(List placements) {
        this.placements = placements;
    }

    /** @return 描いた関係のプレゼンテーション */
    public List build() {
        // The drawn lines are copied into a list this method owns, so lines can be removed from it
        // through the iterator below.
        List created = new ArrayList(AddDependedPresentationsCommand.addRelationPresentations(
                Collections.singletonList(presentation), diagram));
        // Without placements, every drawn line is kept.
        if (placements == null) {
            return created;
        }
        for (Iterator i = created.iterator(); i.hasNext();) {
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) i.next();
            // The far end is whichever end is not this presentation; for a self-relation both ends
            // match, other equals presentation, and the line is kept.
            IUPresentation other = line.getSourcePresentation() == presentation
                    ? line.getTargetPresentation() : line.getSourcePresentation();
            // A line with no far end, or whose far end's model is outside placements, is removed
            // both from the diagram and from the result.
            if (other != presentation && (other == null || !placements.contains(other.getModel()))) {
                line.remove();
                i.remove();
            }
        }
        return created;
    }

    /** 図にまだ描かれていない、要素の関係のモデルをリストに加えます。 */
    public void collect(List list) {
        for (Iterator i = relations().iterator(); i.hasNext();) {
            Object relation = i.next();
            // Relations already drawn on this diagram, and relations already in the list, are
            // skipped.
            if (!isShown(relation) && !list.contains(relation)) {
                list.add(relation);
            }
        }
    }

    /** @return 相手がリストの要素（か図にある要素）の関係を描いたプレゼンテーション */
    public List collectFor(List list) {
        // Models on the diagram are appended after the caller's list; duplicates do no harm, since
        // the list is only used with contains.
        List all = new ArrayList(list);
        for (Iterator i = diagram.getPresentations().iterator(); i.hasNext();) {
            Object p = i.next();
            if (p instanceof IUPresentation && ((IUPresentation) p).getModel() != null) {
                all.add(((IUPresentation) p).getModel());
            }
        }
        setPlacements(all);
        return build();
    }

    private Set relations() {
        // LinkedHashSet keeps discovery order and drops a relation reached twice, such as a
        // self-association seen through both of its ends.
        Set relations = new LinkedHashSet();
        if (element instanceof UGeneralizableElement) {
            relations.addAll(((UGeneralizableElement) element).getGeneralizations());
            relations.addAll(((UGeneralizableElement) element).getSpecializations());
        }
        // A null element yields an empty set.
        if (element != null) {
            relations.addAll(element.getClientDependencys());
            relations.addAll(element.getSupplierDependencys());
        }
        if (element instanceof UClassifier) {
            for (Iterator i = ((UClassifier) element).getAssociationEnds().iterator(); i.hasNext();) {
                relations.add(((UAssociationEnd) i.next()).getAssociation());
            }
        }
        // Drops the null added by an association end that has no association.
        relations.remove(null);
        return relations;
    }

    private boolean isShown(Object relation) {
        // Every relation is cast to UModelElement to reach its presentations.
        for (Iterator i = ((UModelElement) relation).getPresentations().iterator(); i.hasNext();) {
            Object p = i.next();
            // A relation drawn only on other diagrams counts as not shown here.
            if (p instanceof IUPresentation && ((IUPresentation) p).getDiagram() == diagram) {
                return true;
            }
        }
        return false;
    }
}
