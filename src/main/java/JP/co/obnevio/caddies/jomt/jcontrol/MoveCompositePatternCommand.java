/*
 * Moves a set of structure-diagram presentations and re-parents them. execute gathers the
 * selection, the subtype relations and the interface into one list without duplicates, and moves
 * that list by the vector with a MoveCommand. changeContainers then re-parents each box of the
 * selection and, where allowed, its model. Both steps run in the same ModelTransaction.run body,
 * so re-parenting sees the positions that were just set. setTargets, setLocation and setMovement
 * are aliases of setPresentations, setAnchorPoint and setMoveVector.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * Moves packages, classifiers, parts and instances on a structure diagram, as MoveStateCommand
 * moves states: the presentations (with the subtype relations and the interface that go with
 * them) are moved by the vector through MoveCommand, and those whose container changes go into
 * the drop container (none: the diagram), their models into the container's model, or into the
 * diagram's namespace when dropped outside every container, where the namespace allows it.
 * A rule violation or failure aborts the whole move.
 */
public class MoveCompositePatternCommand extends BaseCommand {

    /**
     * Only the presentations in this list are considered for a container change; the subtype
     * relations and the interface are moved but never re-parented.
     */
    private List presentations = new ArrayList();

    /**
     * The drop target; null stands for the diagram itself.
     */
    private IRectPresentation container;

    private Pnt2d anchorPoint;

    private Vec2d moveVector;

    private IClassifierPresentation interfacePresentation;

    private List subtypeRelations = new ArrayList();

    public void setPresentations(List presentations) {
        this.presentations = presentations;
    }

    public void setTargets(List targets) {
        setPresentations(targets);
    }

    public void setContainer(IRectPresentation container) {
        this.container = container;
    }

    public void setAnchorPoint(Pnt2d point) {
        this.anchorPoint = point;
    }

    public void setLocation(Pnt2d point) {
        setAnchorPoint(point);
    }

    public void setMoveVector(Vec2d vector) {
        this.moveVector = vector;
    }

    public void setMovement(Vec2d vector) {
        setMoveVector(vector);
    }

    public void setInterface(IClassifierPresentation interfacePresentation) {
        this.interfacePresentation = interfacePresentation;
    }

    public void setSubtypeRelations(List subtypeRelations) {
        this.subtypeRelations = subtypeRelations;
    }

    @Override
    public void execute() {
        // Without targets or a vector, execute returns at once and leaves the end state untouched.
        if (presentations == null || presentations.isEmpty() || moveVector == null) {
            return;
        }
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
        ModelTransaction.run(this, doc, true, null, () -> {
            // Points SimpleUmlUtil at this store before changeContainers calls getSimpleUml on the
            // models.
            SimpleUmlUtil.setEntityStore(doc);
            // The copy keeps the caller's list from being extended with the relations and the
            // interface.
            List moving = new ArrayList(presentations);
            addAll(moving, subtypeRelations);
            // Duplicates are kept out here and in addAll, so each presentation is passed to
            // MoveCommand only once.
            if (interfacePresentation != null && !moving.contains(interfacePresentation)) {
                moving.add(interfacePresentation);
            }
            MoveCommand move = new MoveCommand();
            // MoveCommand must not open a transaction of its own, because it already runs inside
            // this one.
            move.setUseTransaction(false);
            move.setTargets((IUPresentation[]) moving.toArray(new IUPresentation[0]));
            move.setMovement(moveVector);
            move.execute();
            changeContainers(doc);
        });
    }

    /**
     * Appends the items of more that are not yet present and keeps their order. A null list is a
     * no-op. For example, moving [A, B] and more [B, C] give [A, B, C].
     */
    private static void addAll(List moving, List more) {
        if (more == null) {
            return;
        }
        for (Iterator it = more.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!moving.contains(o)) {
                moving.add(o);
            }
        }
    }

    /**
     * For each box of the selection, the presentation's container is changed first. Its model is
     * moved only when a target namespace exists, differs from the current one, and allowsPlacement
     * agrees. Otherwise the box is re-parented while its model stays where it was.
     */
    private void changeContainers(EntityStore doc) throws UMLSemanticsException {
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IRectPresentation) || o == container) {
                continue;
            }
            IRectPresentation p = (IRectPresentation) o;
            // Skips boxes already in the target, and boxes that are the target or one of its
            // ancestors. For example, dropping package P into box Q that sits inside P walks Q,
            // then P, finds P, and skips it.
            if (p.getContainer() == container || isInside(container, p)) {
                continue;
            }
            EntityStore.recordChange(p);
            if (p.getContainer() != null) {
                EntityStore.recordChange(p.getContainer());
            }
            if (container != null) {
                EntityStore.recordChange(container);
            }
            p.setContainer(container);
            UModelElement model = p.getModel();
            // The new namespace is the container's model when that model is a UNamespace.
            // Otherwise, including when the box is dropped on the diagram or on a container whose
            // model is not a namespace, it is the diagram's namespace.
            UNamespace namespace = container != null && container.getModel() instanceof UNamespace
                    ? (UNamespace) container.getModel()
                    : (p.getDiagram() != null ? p.getDiagram().getNamespace() : null);
            if (model == null || namespace == null || model.getNamespace() == namespace
                    || !CreateModelPresentationCommand.allowsPlacement(doc, namespace, model)) {
                continue;
            }
            // The old namespace is kept so that both the old and the new owner are checked after
            // the move.
            UNamespace old = model.getNamespace();
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(model)).setNamespace(namespace, model);
            namespace.ensureWellFormed();
            // A model that had no namespace has no old owner to check. Any UMLSemanticsException
            // from these checks leaves the transaction body.
            if (old != null) {
                old.ensureWellFormed();
            }
            model.ensureWellFormed();
        }
    }

    /** @return true when the presentation is the container or holds it (a box is not put in itself) */
    private static boolean isInside(IRectPresentation container, IJomtPresentation p) {
        // Walks from the target up its chain of containers. A null target (the diagram) yields
        // false at once.
        for (IRectPresentation c = container; c != null; c = c.getContainer()) {
            if (c == p) {
                return true;
            }
        }
        return false;
    }
}
