/*
 * Adds a second presentation of the same interface model to a diagram. It copies the original's
 * notation and size, places it to the right, registers it as the original's partner, and can
 * redirect a usage line onto it. It opens its own transaction only when none is already open. On a
 * runtime failure it aborts that transaction and rethrows.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCommand;

/**
 * アイコン表記（円）のインタフェースに、使用の線がつながる相棒の円を作るコマンドです。<br>
 * 相棒は同じインタフェースのもう一つの図要素で、元の右隣に同じ表記・大きさで置きます。
 * 与えられた依存が元の円への使用なら、その線の先を相棒に移します。
 * トランザクションは、開いていない時だけ自分で開きます。
 */
public class CreatePartnerCommand extends BaseCommand {

    /** 元と相棒の間の間隔 */
    private static final double GAP = 40.0;

    private UDiagram diagram;

    private IClassifierPresentation presentation;

    private IDependencyPresentation dependency;

    /**
     * Execute appends one partner for each successful run. Only the failure path clears this list.
     */
    private final List createdPresentations = new ArrayList();

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentation(IClassifierPresentation presentation) {
        this.presentation = presentation;
    }

    public void setDependency(IDependencyPresentation dependency) {
        this.dependency = dependency;
    }

    /** @return 作った相棒 */
    public List getCreatedPresentations() {
        return createdPresentations;
    }

    @Override
    public void execute() {
        // The diagram set on the command wins. Otherwise the original presentation's own diagram
        // is used.
        UDiagram target = diagram != null ? diagram : presentation == null ? null : presentation.getDiagram();
        if (presentation == null || target == null) {
            setEndState(1);
            return;
        }
        // With no current project, the store falls back to EntityStore.getCurrentStore().
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject() != null
                ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
        // The command owns the transaction only when useTransaction is set, a store exists and no
        // transaction is already open. Otherwise it joins the caller's transaction.
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) doc.beginTransaction();
            ClassifierPresentation partner = new ClassifierPresentation();
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(target)).addPresentation(partner, presentation.getModel());
            partner.setNotationType(presentation.getNotationType());
            Rectangle2d bounds = presentation.getBoundsRect();
            partner.setWidth(bounds.getWidth());
            partner.setHeight(bounds.getHeight());
            // The partner sits GAP to the right of the original's right edge, with the same top.
            // For example, x 100 and width 60 give a right edge of 160, so the partner's x is 200.
            partner.setLocation(new Pnt2d(bounds.getMaxX() + GAP, bounds.getY()));
            if (presentation instanceof ClassifierPresentation) {
                ((ClassifierPresentation) presentation).addPartner(partner);
            }
            // A usage is moved only if it currently ends at the original presentation. Other
            // dependencies are left alone.
            if (dependency instanceof IUsagePresentation && dependency.getTargetPresentation() == presentation) {
                dependency.setTargetPresentation(partner);
            }
            createdPresentations.add(partner);
            if (own) doc.commitTransaction();
        } catch (RuntimeException e) {
            // The list is cleared before the abort, so a failed run reports no partner. The
            // exception is then rethrown to the caller.
            createdPresentations.clear();
            setEndState(-1);
            if (own && doc.isInTransaction()) doc.abortTransaction();
            throw e;
        }
    }
}
