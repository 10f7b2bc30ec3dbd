/*
 * Turns a finished drag between two diagram nodes into a plain association. endAction styles a new
 * AssociationPresentation, checks that both chosen ends are classifiers or subsystems, and orients
 * the ends. It then fires a CreateAssociationCommand carrying the navigability and aggregation
 * held in the four fields. Subclasses set those fields in their constructors to give each tool its
 * own end kinds, and override updateArrowShape for the preview. canCreate and isCreatable apply
 * the same end rules, the first to the chosen pair by concrete class and the second to one
 * candidate by interface.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 関連線を作成するためのモードクラス。<br>
 *
 */
public class CreateAssociationMode extends CreateRelationMode {
    private static final Logger logger = LoggerFactory.getLogger(CreateAssociationMode.class);
    /**
     * ソースナビゲイション
     */
    String sourceNavigability = "";

    /**
     * ターゲットナビゲイション
     */
    String targetNavigability = "";

    /**
     * ソースアグリゲーションタイプ
     */
    UAggregationKind sourceAggregation = UAggregationKind.NONE;

    /**
     * ターゲットアグリゲーションタイプ
     */
    UAggregationKind targetAggregation = UAggregationKind.NONE;

    /**
     * 関連線を作成するためのモードクラス。<br>
     *
     */
    public CreateAssociationMode() {
        super();
        // Both ends default to unspecified navigability; the aggregation fields stay NONE unless a
        // subclass calls their setters.
        setSourceNavigability("unspecified navigable");
        setTargetNavigability("unspecified navigable");
    }

    /**
     * @param sourceNavigability ソースナビゲイションの種類
     */
    protected void setSourceNavigability(final String sourceNavigability) {
        this.sourceNavigability = sourceNavigability;
    }

    /**
     * @param targetNavigability ターゲットナビゲイションの種類
     */
    protected void setTargetNavigability(final String targetNavigability) {
        this.targetNavigability = targetNavigability;
    }

    /**
     * @param sourceAggregation ソースアグリゲーション種別
     */
    protected void setSourceAggregation(
        final UAggregationKind sourceAggregation) {
        this.sourceAggregation = sourceAggregation;
    }

    /**
     * @param targetAggregation ターゲットアグリゲーション種別
     */
    protected void setTargetAggregation(
        final UAggregationKind targetAggregation) {
        this.targetAggregation = targetAggregation;
    }

    /**
     * 関連線を作成します。<br>
     */
    @Override
    public void endAction(final MouseEvent me) {
        // The presentation is styled before the ends are checked; when the check fails it is
        // simply dropped.
        final AssociationPresentation ap = new AssociationPresentation();
        final UDiagram dgrm = diagramView.getDiagram();
        // Name-direction visibility comes from the diagram's style key in class diagrams, where
        // parseBoolean turns a missing value into false, and from the global view list in every
        // other diagram type.
        if (dgrm.getDiagramType().equals("Class Diagram")) {
            ap.setNameDirectionVisible(
                Boolean.parseBoolean(dgrm.getStyleMapFromKey("association.name.direction.visibility")));
        } else {
            ap.setNameDirectionVisible(
                AppContext.ViewList.getBoolean("uml.association_name_direction_visibility"));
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

        // Invalid ends show the uml error message and cancel the creation without firing a
        // command.
        if (!isValidAssociationEnds()) {
            MessageDialogs.showErrorMessage("uml",
                                            "invalid_association.message");
            cancelCreation();
            return;
        }
        LabelPresentation rp1 = null;
        LabelPresentation rp2 = null;
        // After the check above, only the classifier and subsystem branches can be reached, so
        // both ends get set.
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

        // initRelation prepares the presentation first; orientEnds is then called once per
        // direction with the two ends swapped.
        initRelation(ap);
        orientEnds(ap, rp1, rp2);
        orientEnds(ap, rp2, rp1);

        // The new association gets a depth one less than the diagram's minimum; a minimum of 5
        // gives 4.
        final int depth = PresentationUtil.getMinDepth(dgrm) - 1;
        ap.setDepth(depth);

        // The name label may be absent; when present, its visibility follows the global
        // association name setting.
        final ILabelPresentation namePresentation = ap.getNamePresentation();
        if (namePresentation != null) {
            namePresentation.setVisibility(AppContext.ViewList.
                getBoolean("uml.association_name_visibility"));
        }

        // Editing in the view is stopped before the command is built and fired.
        diagramView.stopEditing();

        // Navigability strings and aggregation kinds go in as first and second values, in the same
        // source-then-target order as rp1 and rp2.
        final CreateAssociationCommand c = new CreateAssociationCommand();
        c.setSourcePresentation(rp1);
        c.setTargetPresentation(rp2);
        c.setPresentation(ap);
        c.setDiagram(dgrm);
        c.setFirstNavigableType(sourceNavigability);
        c.setSecondNavigableType(targetNavigability);
        c.setFirstAggregation(sourceAggregation);
        c.setSecondAggregation(targetAggregation);
        c.setShiftDown(me.isShiftDown());
        final CommandEvent ce = new CommandEvent(
            me.getSource(), me.getID(), "CreateAssociation",
            c, me.getModifiers());
        fireCommand(ce);
        // The event is consumed after the command is fired so it goes no further.
        me.consume();
    }

    /**
     * 作成可能なAssociation同士かどうかの判定メソッド。
     *
     * @return boolean 作成可能ならtrue
     */
    @Override
    protected boolean canCreate() {
        // Uses the same concrete-class test that endAction applies.
        return isValidAssociationEnds();
    }

    /**
     * 作成可能なAssociation同士かどうかの判定メソッド。
     *
     * @return boolean 作成可能ならtrue
     */
    private boolean isValidAssociationEnds() {
        // Components are refused before the general test below, so a component end fails whatever
        // else it is.
        if (presentations[0] instanceof ComponentPresentation
            || presentations[1] instanceof ComponentPresentation) {
            return false;
        }
        // True only when both ends are a ClassifierPresentation or a SubsystemPresentation, in any
        // mix; a null end fails.
        if (((presentations[0] instanceof ClassifierPresentation
              || presentations[0] instanceof SubsystemPresentation)
             && (presentations[1] instanceof ClassifierPresentation
                 || presentations[1] instanceof SubsystemPresentation))) {
            return true;
        }
        return false;
    }

    /**
     * @return 確定する選択数
     */
    @Override
    protected int getConfirmSelectionCount() {
        // Returns the same count as CreateAssociationClassMode.
        return 4;
    }

    /**
     * 渡されたプレゼンテーションが作成可能なAssociationableかどうかの
     * 確認を行います。<br>
     *
     *
     * @param p プレゼンテーション
     * @return boolean 作成可能な場合true、不可能な場合false
     */
    @Override
    public boolean isCreatable(final IJomtPresentation p) {
        // Checks one presentation by interface. Component classifiers and objects (joined by
        // links) are excluded and subsystems are always accepted.
        if ((p instanceof IClassifierPresentation
                && !(p instanceof IComponentPresentation)
                && !(p instanceof IObjectClassPresentation))
                || p instanceof ISubsystemPresentation) {
            return true;
        }
        return false;
    }

}
