/*
 * Draws, for a part or port presentation, each of its model's connectors that has no presentation
 * on the diagram yet and whose other end is shown there. Every new ConnectorPresentation is added
 * through the diagram's SimpleDiagram, given ends in the connector's own end order, and drawn as a
 * straight line between centres. The created list collects them for selection in the current view;
 * on failure it is emptied, the end state becomes -1, and the exception is rethrown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * パートやポートの図要素に、そのモデルのコネクタで図にまだ描かれていないものを描くコマンドです。<br>
 * 相手の端（パートやポート）が同じ図にある時だけ描きます。既定では描いた線を図で選びます。
 * トランザクションは、開いていない時だけ自分で開きます。
 */
public class ShowConnectorsCommand extends BaseCommand {

    /**
     * Set by either setter; a port presentation is stored directly, any other presentation is
     * cast.
     */
    private IUPresentation presentation;

    /** 描いた線を選ぶ時 true */
    private boolean selectConnectors = true;

    /**
     * Lines drawn by this run, selected afterwards when selectConnectors is true.
     */
    private final List created = new ArrayList();

    public void setPresentation(IJomtPresentation presentation) {
        this.presentation = (IUPresentation) presentation;
    }

    public void setPortPresentation(IPortPresentation presentation) {
        this.presentation = presentation;
    }

    public void setSelectConnectors(boolean flag) {
        selectConnectors = flag;
    }

    @Override
    public void execute() {
        // Ends with state 1 and no change when there is no presentation, its model is not
        // connectable, or it is on no diagram.
        if (presentation == null || !(presentation.getModel() instanceof UConnectableElement)
                || presentation.getDiagram() == null) {
            setEndState(1);
            return;
        }
        UDiagram diagram = presentation.getDiagram();
        // Without a current project, the current entity store is used.
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject() != null
                ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
        // Opens and commits a transaction only when none is open already, so a surrounding
        // transaction is joined rather than nested.
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) doc.beginTransaction();
            SimpleDiagram simple = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            UConnectableElement role = (UConnectableElement) presentation.getModel();
            // Iterates a snapshot of the role's connector ends rather than the live collection.
            for (Iterator i = new ArrayList(role.getConnectorEnds()).iterator(); i.hasNext();) {
                UConnector connector = ((UConnectorEnd) i.next()).getAssociation();
                // A connector with any presentation on this diagram is taken as already drawn.
                if (connector == null || presentationOf(diagram, connector) != null) {
                    continue;
                }
                UConnectorEnd first = connector.getConnection(0);
                UConnectorEnd second = connector.getConnection(1);
                // Connectors missing either end are skipped.
                if (first == null || second == null) {
                    continue;
                }
                Object otherRole = first.getRole() == role ? second.getRole() : first.getRole();
                // When both ends are this role, the line runs from the presentation to itself.
                IUPresentation other = otherRole == role ? presentation : presentationOf(diagram, otherRole);
                if (other == null) {
                    continue;
                }
                ConnectorPresentation line = new ConnectorPresentation();
                simple.addPresentation(line, connector);
                // Connection 0 becomes the source: if this role is at end 0 the line starts here,
                // else at the other presentation.
                boolean forward = first.getRole() == role;
                line.setSourcePresentation(forward ? presentation : other);
                line.setTargetPresentation(forward ? other : presentation);
                // Centre to centre, as two points only.
                line.setPoints(new Pnt2d[] {center(line.getSourcePresentation()), center(line.getTargetPresentation())});
                created.add(line);
            }
            if (own) doc.commitTransaction();
        } catch (RuntimeException e) {
            // Clears the list so nothing half-made is selected, then aborts only a transaction
            // opened here.
            created.clear();
            setEndState(-1);
            if (own && doc.isInTransaction()) doc.abortTransaction();
            throw e;
        }
        if (selectConnectors && !created.isEmpty() && AppContext.viewManager != null) {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // Selects only when the current view shows the diagram the lines were added to.
            if (view != null && view.getDiagram() == diagram) {
                for (Iterator i = created.iterator(); i.hasNext();) {
                    view.selectPresentation((IUPresentation) i.next());
                }
            }
        }
    }

    /**
     * Linear scan by identity of model; returns the first match or null.
     */
    private static IUPresentation presentationOf(UDiagram diagram, Object model) {
        for (Iterator i = diagram.getPresentations().iterator(); i.hasNext();) {
            Object p = i.next();
            if (p instanceof IUPresentation && ((IUPresentation) p).getModel() == model) {
                return (IUPresentation) p;
            }
        }
        return null;
    }

    private static Pnt2d center(IUPresentation p) {
        Rectangle2d r = p.getRect();
        return new Pnt2d(r.getCenterX(), r.getCenterY());
    }
}
