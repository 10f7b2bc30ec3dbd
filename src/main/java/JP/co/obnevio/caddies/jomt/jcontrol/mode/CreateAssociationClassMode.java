/*
 * Turns a finished drag between two diagram nodes into an association class. endAction checks that
 * both ends held in presentations are classifiers or subsystems, with components rejected. It then
 * builds an association path, an association-class box and an anchor, and hands all three to a
 * CreateAssociationClassCommand fired as a CommandEvent. canCreate and isCreatable give the base
 * mode the same end rules, the first on the chosen pair and the second on one candidate at a time.
 * The three new presentations share one depth and, in class diagrams, take some visibility
 * settings from the diagram's style map instead of the global view list.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 関連クラスを作成するためのモードクラス。<br>
 *
 */
public class CreateAssociationClassMode extends CreateRelationMode {
    private static final Logger logger = LoggerFactory.getLogger(CreateAssociationClassMode.class);
    /**
     * AssociationClass作成の可否
     */
    boolean classAssociationEnabled = false;

    /**
     * @param classAssociationEnabled AssociationClass作成の可否
     */
    protected void setClassAssociationEnabled(
        final boolean classAssociationEnabled) {
        this.classAssociationEnabled = classAssociationEnabled;
    }

    /**
     * 関連クラスを作成するためのモードクラス。<br>
     *
     */
    public CreateAssociationClassMode() {
        super();
        // The constructor turns the association-class flag on for every instance.
        setClassAssociationEnabled(true);
    }

    /**
     * AssociationClassを作成します。<br>
     */
    @Override
    public void endAction(final MouseEvent me) {
        // 関連線作成に適さないプレゼンテーション同士になっているかどうか
        if (!isValidAssociationEnds()) {
            // Invalid ends show the error under message key invalid_association.message in the uml
            // group and abandon the creation, so no command is fired.
            MessageDialogs.showErrorMessage("uml",
                                            "invalid_association.message");
            cancelCreation();
            return;
        }
        RectPresentation rp1;
        RectPresentation rp2;
        rp1 = null;
        rp2 = null;
        // Each end is narrowed to a RectPresentation so its location can be read for placement;
        // after the check above only the classifier and subsystem branches can be reached.
        if (presentations[0] instanceof ClassifierPresentation) {
            rp1 = (ClassifierPresentation) presentations[0];
        } else if (presentations[0] instanceof SubsystemPresentation) {
            rp1 = (SubsystemPresentation) presentations[0];
        } else {
            ErrorSettings.reportError("Invalid association");
        }
        if (presentations[1] instanceof ClassifierPresentation) {
            rp2 = (ClassifierPresentation) presentations[1];
        } else if (presentations[1] instanceof SubsystemPresentation) {
            rp2 = (SubsystemPresentation) presentations[1];
        } else {
            ErrorSettings.reportError("Invalid association");
        }
        if (rp1 == null || rp2 == null) {
            return;
        }
        final AssociationPathPresentation ap = new AssociationPathPresentation();
        final UDiagram dgrm = diagramView.getDiagram();
        // Only class diagrams take the name-direction flag, from the diagram style key;
        // Boolean.parseBoolean gives false for a missing value, so an unset key hides the
        // direction, while other diagram types keep the path's default.
        if ("Class Diagram".equals(dgrm.getDiagramType())) {
            ap.setNameDirectionVisible(
                Boolean.parseBoolean(dgrm.getStyleMapFromKey("association.name.direction.visibility")));
        }
        // Stereotype, constraint and end visibility-kind settings start from the global view list.
        ap.setStereotypeVisibility(
            AppContext.ViewList.getBoolean("uml.association.stereotype_visibility"));
        ap.setConstraintVisibility(
            AppContext.ViewList.getBoolean("uml.association.constraint_visibility"));
        ap.setAssociationEndVisibilitykindVisibility(AppContext.ViewList
                .getBoolean("uml.association_end.visibility_kind.visibility"));
        // In class diagrams a stored style value overrides the global end visibility-kind setting:
        // with the global value true and the style "false" the result is false, and with no style
        // entry the global value stays.
        if ("Class Diagram".equals(dgrm.getDiagramType())) {
            final String visible = dgrm.getStyleMapFromKey("association.end.visibility");
            boolean isVisible = ap.getAssociationEndVisibilityKindVisibility();
            if (visible != null) {
                isVisible = Boolean.valueOf(visible).booleanValue();
            }
            ap.setAssociationEndVisibilitykindVisibility(isVisible);
        }
        final AssociationClassPresentation ac = new AssociationClassPresentation();
        PresentationInitializer.initialize(ac);

        // AssociationClassは両端の中点から左へ33、下へ80ずらした位置に配置する。
        {
            Pnt2d baseLoc = rp1.getLocation();
            Pnt2d secondLoc = rp2.getLocation();
            // Example: ends at (100, 200) and (300, 400) give a midpoint of (200, 300), so the box
            // is placed at (167, 380).
            Pnt2d centerLoc = new Pnt2d(
                (baseLoc.x + secondLoc.x) / 2.0,
                (baseLoc.y + secondLoc.y) / 2.0);
            int randomRadius = 80;

            ac.setLocation(new Pnt2d(
                centerLoc.x - 33.0,
                centerLoc.y + randomRadius));
        }

        // The anchor is only given a depth here and is passed to the command together with the
        // path and the box.
        final AssociationClassAnchorPresentation ca = new AssociationClassAnchorPresentation();

        // initRelation prepares the path first; orientEnds is then called once per direction with
        // the two ends swapped.
        initRelation(ap);
        orientEnds(ap, rp1, rp2);
        orientEnds(ap, rp2, rp1);

        // All three new presentations get one depth, one less than the minimum PresentationUtil
        // reports for the diagram; a minimum of 5 gives 4.
        final int depth = PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1;
        ap.setDepth(depth);
        ac.setDepth(depth);
        ca.setDepth(depth);

        // The name label may be absent; when present, its visibility follows the global
        // association name setting.
        final ILabelPresentation namePresentation = ap.getNamePresentation();
        if (namePresentation != null) {
            namePresentation.setVisibility(AppContext.ViewList.
                getBoolean("uml.association_name_visibility"));
        }
        // Editing in the view is stopped before the command is built and fired.
        diagramView.stopEditing();

        // The command receives both ends, the three new presentations, the diagram and the Shift
        // state; the event carries the mouse source, id and modifiers under the command name
        // CreateAssociationClass.
        final CreateAssociationClassCommand c = new CreateAssociationClassCommand();
        c.setSource(rp1);
        c.setTarget(rp2);
        c.setAssociation(ap);
        c.setAssociationClass(ac);
        c.setAnchor(ca);
        c.setDiagram(diagramView.getDiagram());
        c.setShiftDown(me.isShiftDown());
        final CommandEvent ce = new CommandEvent(
            me.getSource(), me.getID(), "CreateAssociationClass",
            c, me.getModifiers());
        fireCommand(ce);
        // The event is consumed after the command is fired so it goes no further.
        me.consume();
    }

    /**
     * selectedPresentationsの適正判定を行います。<br>
     * @return boolean AssociationClassableの場合はtrue、それ以外はfalseを返します。
     */
    private boolean isValidAssociationEnds() {
        // Components are refused before the general test below, so a component end fails whatever
        // else it is.
        if (presentations[0] instanceof ComponentPresentation
            || presentations[1] instanceof ComponentPresentation) {
            return false;
        }
        // Both ends must then be a ClassifierPresentation or a SubsystemPresentation, in any mix;
        // a null end fails here because instanceof is false for null.
        if (!(
                (presentations[0] instanceof ClassifierPresentation
                 || presentations[0] instanceof SubsystemPresentation
                 )
                && (presentations[1] instanceof ClassifierPresentation
                    || presentations[1] instanceof SubsystemPresentation)
                )) {
            return false;
        }
        return true;
    }

    /**
     * 作成可能なAssociationClass同士かどうかの判定メソッド。<br>
     * @return boolean 作成可能ならtrue、不可能ならfalse
     */
    @Override
    protected boolean canCreate() {
        // Uses the same concrete-class test that endAction applies before building anything.
        return isValidAssociationEnds();
    }

    /**
     * @return 確定する選択数
     */
    @Override
    protected int getConfirmSelectionCount() {
        // Returns the same count as CreateAssociationMode.
        return 4;
    }

    /**
     * 渡されたプレゼンテーションが作成可能なAssociationClassableかどうかの
     * 確認を行います。<br>
     *
     *
     * @param p プレゼンテーション
     * @return boolean 作成可能な場合true、不可能な場合false
     */
    @Override
    public boolean isCreatable(final IJomtPresentation p) {
        // Same rule as isValidAssociationEnds, but on interfaces and for a single presentation:
        // component classifiers and objects (joined by links) are excluded, subsystems always pass.
        if ((p instanceof IClassifierPresentation
                && !(p instanceof IComponentPresentation)
                && !(p instanceof IObjectClassPresentation))
                || p instanceof ISubsystemPresentation) {
            return true;
        }
        return false;
    }

}
