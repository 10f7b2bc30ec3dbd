package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.BaseCommand;

/**
 * Adds to a diagram the relations (generalizations, dependencies, associations) between the
 * elements it shows that it does not show yet, and, through its static helpers, the elements a
 * set of elements depends on (the automatic class and ER diagrams use them).
 * <p>
 * The diagram is {@link #inputPath}, or the current diagram. The change runs in a transaction of
 * the current project's store unless {@link #setUseTransaction(boolean)} is false; a failure
 * aborts it, so the diagram stays as it was.
 */
public class AddDependedPresentationsCommand extends BaseCommand {

    /** Distance between presentations laid out by {@link #createPresentations}. */
    private static final double GAP = 40.0;

    /** The diagram to add to; the current one when null. */
    public UDiagram inputPath;

    /**
     * Cleared at the start of each run and on failure, so it holds only the presentations of the
     * last successful run.
     */
    private final List added = new ArrayList();

    /** The presentations the last run added. */
    public List getAddedPresentations() {
        // The live list; the next execute clears it.
        return added;
    }

    @Override
    public void execute() {
        added.clear();
        // Before the view manager exists there is no view, and inputPath must be set.
        DiagramView view = AppContext.viewManager != null ? AppContext.viewManager.getCurrentDiagramView() : null;
        // Once filled, inputPath stays set, so a later run works on the same diagram even if
        // another one has become current.
        if (inputPath == null && view != null) {
            inputPath = view.getDiagram();
        }
        if (inputPath == null) {
            // End state 1, and the diagram is not touched.
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject() != null
                ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
        // Opens a transaction only when none is running. Inside a caller's transaction, the caller
        // commits or aborts.
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.beginTransaction();
            }
            // SimpleUmlUtil must point at this store before the relation presentations are added.
            SimpleUmlUtil.setEntityStore(doc);
            List shown = new ArrayList();
            // Only boxes of classifiers and packages (isTargetElement) are the ends whose
            // relations are drawn.
            for (Object o : inputPath.getPresentations()) {
                if (o instanceof IUPresentation && ((IUPresentation) o).getModel() != null
                        && isTargetElement(((IUPresentation) o).getModel())) {
                    shown.add(o);
                }
            }
            added.addAll(addRelationPresentations(shown, inputPath));
            updateDiagram(inputPath);
            if (own) {
                doc.commitTransaction();
            }
        } catch (RuntimeException e) {
            // Only a transaction opened here is aborted; a caller's transaction is left to the
            // caller.
            if (own && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            added.clear();
            throw e;
        }
        // Runs only after a successful run, outside the transaction.
        afterExecute();
        if (view != null) {
            view.refresh();
        }
    }

    /** Called after the transaction is committed. */
    public void afterExecute() {
    }

    /** Called inside the transaction after the presentations were added. */
    public void updateDiagram(UDiagram diagram) {
    }

    /** Whether relations of the element are drawn. */
    public boolean isTargetElement(UElement element) {
        return element instanceof UClassifier || element instanceof UPackage;
    }

    /** Whether the diagram shows the model element (or relation). */
    public boolean existsInDiagram(UDiagram diagram, Object element) {
        return presentationOf(diagram, element) != null;
    }

    /** Elements of the list without a presentation on the diagram that need one first: none. */
    public void completeMissingElements(UDiagram diagram, List list) {
    }

    /** The classifier box the label is, or is inside. */
    public IClassifierPresentation findClassifierPresentation(ILabelPresentation presentation) {
        IUPresentation p = presentation;
        while (p != null) {
            if (p instanceof IClassifierPresentation) {
                return (IClassifierPresentation) p;
            }
            // Follows the first server upward; it is null when no classifier box encloses the
            // label.
            p = p.getServers().size() > 0 ? p.getServer(0) : null;
        }
        return null;
    }

    /** The presentation of the part inside the classifier box. */
    public IPartPresentation findPartPresentation(UProperty part, IClassifierPresentation owner) {
        if (part == null || owner == null) {
            return null;
        }
        for (Object o : part.getPresentations()) {
            // The first part presentation on the owner's diagram.
            if (o instanceof IPartPresentation && ((IPartPresentation) o).getDiagram() == owner.getDiagram()) {
                return (IPartPresentation) o;
            }
        }
        return null;
    }

    /** The part typed by the port's owner: the first property of that type shown as a part. */
    public UProperty getPartOfPort(UPort port) {
        UClassifier owner = port.getOwner();
        if (owner == null) {
            return null;
        }
        for (Object typed : owner.getTypeInv()) {
            if (typed instanceof UProperty) {
                for (Object p : ((UProperty) typed).getPresentations()) {
                    if (p instanceof IPartPresentation) {
                        // Any part presentation counts, on any diagram.
                        return (UProperty) typed;
                    }
                }
            }
        }
        return null;
    }

    /** Whether the presentation is in the main box (not inside a part). */
    public boolean isInMainPart(IUPresentation presentation) {
        // False for a part, or for anything whose first server is a part; true for null.
        return !(presentation instanceof IPartPresentation)
                && !(presentation != null && presentation.getServers().size() > 0
                        && presentation.getServer(0) instanceof IPartPresentation);
    }

    /** Lays the presentations out in a row below what the diagram shows. */
    public void arrangePresentations(List list) {
        // GAP below the lowest box that is not in the list. With no diagram the row starts at y =
        // 40.
        layoutInRows(list, lowestPoint(inputPath, list) + GAP);
    }

    /** Lays the presentations out in a row below the label. */
    public void arrangeAround(ILabelPresentation label, List list) {
        double x = label.getMinX();
        double y = label.getMaxY() + GAP;
        for (Object o : list) {
            if (o instanceof IRectPresentation && o != label) {
                IRectPresentation r = (IRectPresentation) o;
                r.setLocation(new Pnt2d(x, y));
                // Boxes of width 100 and 80, starting at x = 10, land at x = 10 and x = 150.
                x += r.getMaxX() - r.getMinX() + GAP;
            }
        }
    }

    // ----------------------------------------------------------------------------------------

    /**
     * Adds to the list (once) the elements its classifiers depend on: their supertypes, the
     * suppliers of their dependencies and the types at the other ends of their associations.
     */
    public static void addDependedElements(List list) {
        // Starts with the list's own order and keeps each element once. Only one level is
        // followed: what the added elements depend on is not added.
        Set all = new LinkedHashSet(list);
        for (Object o : new ArrayList(list)) {
            if (o instanceof UGeneralizableElement) {
                for (Object g : ((UGeneralizableElement) o).getGeneralizations()) {
                    all.add(((UGeneralization) g).getSupertype());
                }
            }
            if (o instanceof UModelElement) {
                for (Object d : ((UModelElement) o).getClientDependencys()) {
                    all.addAll(((UDependency) d).getSupplier());
                }
            }
            if (o instanceof UClassifier) {
                for (Object e : ((UClassifier) o).getAssociationEnds()) {
                    UAssociationEnd opposite = ((UAssociationEnd) e).getOppositeAssociationEnd();
                    if (opposite != null && opposite.getType() != null) {
                        all.add(opposite.getType());
                    }
                }
            }
        }
        // Drops null supertypes, suppliers or types.
        all.remove(null);
        list.clear();
        list.addAll(all);
    }

    /** Drops from the list what the diagram shows already, repeats and what no box shows. */
    public static void prepareTargets(UDiagram diagram, List list) {
        Set keep = new LinkedHashSet();
        for (Object o : list) {
            // Order is kept. Only classifiers and packages with no presentation on the diagram
            // stay, each once.
            if ((o instanceof UClassifier || o instanceof UPackage) && presentationOf(diagram, o) == null) {
                keep.add(o);
            }
        }
        list.clear();
        list.addAll(keep);
    }

    /** Keeps only the presentations that show a model (relations are drawn between those). */
    public static void prepareRelations(List presentations) {
        // Changes the given list in place.
        presentations.removeIf(o -> !(o instanceof IUPresentation) || ((IUPresentation) o).getModel() == null);
    }

    /**
     * Makes a box for each element of the list on the diagram (packages, use cases, ER entities,
     * other classifiers), in rows below what it shows, and returns the new presentations.
     */
    public static List createPresentations(EntityStore store, UDiagram diagram, List list) {
        List result = new ArrayList();
        SimpleUmlUtil.setEntityStore(store);
        // The diagram must map to a SimpleDiagram, or the cast throws.
        SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        for (Object o : list) {
            JomtPresentation p = newPresentation(o);
            // Elements with no kind of box are skipped and not returned.
            if (p == null) {
                continue;
            }
            simpleDiagram.addPresentation(p, o);
            result.add(p);
        }
        // Laid out below the boxes that were already there.
        layoutInRows(result, lowestPoint(diagram, result) + GAP);
        return result;
    }

    /**
     * Draws the relations between the models of the presentations (and the other boxes of the
     * diagram) that the diagram does not show yet; returns the new relation presentations.
     */
    public static Collection<? extends Object> addRelationPresentations(List presentations, UDiagram diagram) {
        List created = new ArrayList();
        Set<UModelElement> models = new LinkedHashSet<>();
        for (Object o : presentations) {
            if (o instanceof IUPresentation && ((IUPresentation) o).getModel() != null) {
                models.add(((IUPresentation) o).getModel());
            }
        }
        Set relations = new LinkedHashSet();
        for (UModelElement m : models) {
            if (m instanceof UGeneralizableElement) {
                // Both directions, so a relation is found from either end.
                relations.addAll(((UGeneralizableElement) m).getGeneralizations());
                relations.addAll(((UGeneralizableElement) m).getSpecializations());
            }
            relations.addAll(m.getClientDependencys());
            relations.addAll(m.getSupplierDependencys());
            if (m instanceof UClassifier) {
                for (Object e : ((UClassifier) m).getAssociationEnds()) {
                    // A null association is skipped below.
                    relations.add(((UAssociationEnd) e).getAssociation());
                }
            }
        }
        SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        for (Object r : relations) {
            if (r == null || presentationOf(diagram, r) != null) {
                continue;
            }
            UModelElement[] ends = endsOf(r);
            if (ends == null) {
                continue;
            }
            IUPresentation source = presentationOf(diagram, ends[0]);
            IUPresentation target = presentationOf(diagram, ends[1]);
            // Both ends need a box on this diagram, and at least one end must be among the given
            // models. Relations between two other boxes are left alone.
            if (source == null || target == null
                    || !(models.contains(ends[0]) || models.contains(ends[1]))) {
                continue;
            }
            // A generalization or an association gets its own line; anything else is drawn as a
            // dependency.
            BinaryRelationPresentation line = r instanceof UGeneralization ? new GeneralizationPresentation()
                    : r instanceof UAssociation ? new AssociationPresentation() : new DependencyPresentation();
            simpleDiagram.addPresentation(line, r);
            line.setSourcePresentation(source);
            line.setTargetPresentation(target);
            // A straight line between the two centres.
            line.setPoints(new Pnt2d[] {center(source), center(target)});
            created.add(line);
        }
        return created;
    }

    // ----------------------------------------------------------------------------------------

    private static UModelElement[] endsOf(Object relation) {
        if (relation instanceof UGeneralization) {
            UGeneralization g = (UGeneralization) relation;
            // The first end is the source: the supertype here, the first supplier for a
            // dependency.
            return new UModelElement[] {g.getSupertype(), g.getSubtype()};
        }
        if (relation instanceof UDependency) {
            UDependency d = (UDependency) relation;
            if (d.getClient().isEmpty() || d.getSupplier().isEmpty()) {
                return null;
            }
            return new UModelElement[] {(UModelElement) d.getSupplier().get(0), (UModelElement) d.getClient().get(0)};
        }
        if (relation instanceof UAssociation) {
            List ends = ((UAssociation) relation).getConnections();
            // Only binary associations are drawn.
            if (ends.size() != 2) {
                return null;
            }
            return new UModelElement[] {((UAssociationEnd) ends.get(0)).getType(), ((UAssociationEnd) ends.get(1)).getType()};
        }
        return null;
    }

    private static JomtPresentation newPresentation(Object model) {
        // The specific kinds are tested before UClassifier, so an element that is also a
        // classifier gets its own kind of box.
        if (model instanceof UPackage) {
            return new PackagePresentation();
        }
        if (model instanceof UUseCase) {
            return new UseCasePresentation();
        }
        if (model instanceof EREntity) {
            return new EREntityPresentation();
        }
        if (model instanceof UClassifier) {
            return new ClassifierPresentation();
        }
        return null;
    }

    private static IUPresentation presentationOf(UDiagram diagram, Object model) {
        // Non-model objects never have a presentation.
        if (diagram == null || !(model instanceof UModelElement)) {
            return null;
        }
        for (Object p : ((UModelElement) model).getPresentations()) {
            // The first presentation on that diagram.
            if (p instanceof IUPresentation && ((IUPresentation) p).getDiagram() == diagram) {
                return (IUPresentation) p;
            }
        }
        return null;
    }

    private static Pnt2d center(IUPresentation p) {
        if (p instanceof IRectPresentation) {
            IRectPresentation r = (IRectPresentation) p;
            // The x centre comes from the bounds and the y centre from getCenterY.
            return new Pnt2d((r.getMinX() + r.getMaxX()) / 2, r.getCenterY());
        }
        // A presentation that is not a box gives the origin.
        return new Pnt2d(0, 0);
    }

    private static double lowestPoint(UDiagram diagram, List exclude) {
        // An empty diagram gives 0, so the rows then start at y = 40.
        double y = 0;
        if (diagram != null) {
            for (Object o : diagram.getPresentations()) {
                if (o instanceof IRectPresentation && (exclude == null || !exclude.contains(o))) {
                    y = Math.max(y, ((IRectPresentation) o).getMaxY());
                }
            }
        }
        return y;
    }

    private static void layoutInRows(List presentations, double top) {
        double x = GAP;
        double y = top;
        double rowHeight = 0;
        for (Object o : presentations) {
            if (!(o instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation r = (IRectPresentation) o;
            double w = r.getMaxX() - r.getMinX();
            // Wraps when a box would pass x = 800, but never for the first box in a row. Three
            // boxes of width 300 go to x = 40 and x = 380. The third would end at 1020, so it
            // starts a new row at x = 40, one row height plus GAP lower.
            if (x > GAP && x + w > 800) {
                x = GAP;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            r.setLocation(new Pnt2d(x, y));
            x += w + GAP;
            rowHeight = Math.max(rowHeight, r.getHeight());
        }
    }
}
