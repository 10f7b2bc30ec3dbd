/*
 * Command that takes each target line out of the shared group (trunk) it belongs to and
 * straightens it between its end points. When useTransaction is set, all of this runs in one
 * transaction of the current project's store. Lines for which groupOf finds no GroupPresentation
 * are skipped. When a removal leaves a group with fewer than two elements, the remaining line is
 * detached and straightened too. The group presentation is then removed from the diagram given by
 * setDiagram, or from the line's own diagram. Any exception aborts an open transaction and is
 * shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.GroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * Takes generalization or containment lines out of their shared trunk, so each is drawn on its
 * own again, straight between its shapes. A trunk left with fewer than two lines is removed.
 */
public class SeparateStyleCommand extends BaseCommand {

    /**
     * Raw list of IUPresentation objects; setTargets turns null into an empty list, so execute can
     * always iterate over it.
     */
    private List targets = new ArrayList();

    private UDiagram diagram;

    public void setTargets(List list) {
        targets = list == null ? new ArrayList() : list;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            for (Iterator it = targets.iterator(); it.hasNext();) {
                IUPresentation line = (IUPresentation) it.next();
                GroupPresentation group = groupOf(line);
                if (group == null) {
                    continue;
                }
                // The group and the line are both recorded with the store before they are
                // modified.
                EntityStore.recordChange(group);
                EntityStore.recordChange(line);
                group.removeElement(line);
                straighten(line);
                if (group.getElements().size() < 2) {
                    // Iterates over a copy, because removeElement changes the group's element list
                    // during the loop.
                    for (Iterator rest = new ArrayList(group.getElements()).iterator(); rest.hasNext();) {
                        IUPresentation other = (IUPresentation) rest.next();
                        EntityStore.recordChange(other);
                        group.removeElement(other);
                        straighten(other);
                    }
                    // The group's presentation is removed only after every element has been taken
                    // out of it.
                    new SimpleDiagram(doc, diagram != null ? diagram : line.getDiagram()).removePresentation(group);
                }
            }
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (Exception e) {
            if (useTransaction && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /** Draws the line straight between its shapes again. */
    private static void straighten(IUPresentation line) {
        if (line instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation relation = (IBinaryRelationPresentation) line;
            Pnt2d[] all = relation.getAllPoints();
            // Keeps only the first and last of all the points: five points p0..p4 become {p0, p4}.
            // The pair is passed to PresentationUtil.adjustPoints, and its result becomes the
            // line's points.
            relation.setPoints(PresentationUtil.adjustPoints(relation, new Pnt2d[] {all[0], all[all.length - 1]}));
        }
    }

    private static GroupPresentation groupOf(IUPresentation line) {
        Object group = null;
        if (line instanceof IGeneralizationPresentation) {
            group = ((IGeneralizationPresentation) line).getSharedGroup();
        } else if (line instanceof IContainmentPresentation) {
            group = ((IContainmentPresentation) line).getSharedGroup();
        }
        // Returns null unless the shared group is a GroupPresentation; lines that are neither
        // generalization nor containment also give null.
        return group instanceof GroupPresentation ? (GroupPresentation) group : null;
    }
}
