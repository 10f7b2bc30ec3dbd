/*
 * Draws a UML link between two objects as a line carrying three labels: the link name and the role
 * names of connection ends 0 and 1. The constructor builds the line and labels in initAll and then
 * calls refresh, which also runs on each notification from a valid presentation. Each label is
 * placed from its own sub-presentation through layoutLabel, and the end decorations come from the
 * navigability and aggregation kind of each end.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.util.Observable;

import unnamed.ColorHandler;

/**
 * IObjectLinkPresentation とjViewElementとの橋渡し
 * 
 */
public class ObjectLinkView extends PresentationView {

    // ----------------------------------------------------------------------
    // インスタンス変数
    // ----------------------------------------------------------------------
    /** リンク表現への参照 */
    protected IObjectLinkPresentation presentation;

    /**
     * Role-name labels for connection 0 (A) and connection 1 (B), each bound to that connection
     * and its own role presentation.
     */
    protected LabelFigure roleAEnd;
    protected LabelFigure roleBEnd;

    /**
     * コンストラクタ
     */
    public ObjectLinkView(IObjectLinkPresentation presentation) {
        // The field and model reference are set before initAll because the create methods read the
        // presentation from the model reference, and updateColors reads the field.
        this.presentation = presentation;
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        initAll();
        refresh();
    }

    /**
     * 線とラベルを生成し、初期状態を設定する。
     */
    public void initAll() {
        // All three labels must exist before updateColors and updateStyles, which use them without
        // null checks.
        createLine();
        createNameLabel();
        createRoleAEnd();
        createRoleBEnd();
        setVisible(true);
        setEditable(true);
        updateColors();
        updateStyles();
    }

    /**
     * 始点側ロール名を生成する。
     */
    public void createRoleAEnd() {
        IObjectLinkPresentation presentation =
            (IObjectLinkPresentation) getModelRef().getPresentation();

        // Every label in this view uses the same combined flags. The initial depth of −2 is
        // replaced by lowerDepths on each refresh.
        int flags = 0 | 4 | 0x40 | 0x40000000;

        roleAEnd = AppContext.ShapeFactory.createLabel();
        roleAEnd.setFlags(flags);

        // Role A is bound to connection 0 of the link; createRoleBEnd binds role B to connection
        // 1.
        ModelRef ref = new ModelRef(((ULink) presentation.getModel())
                .getConnection(0), presentation.getRoleAPresentation());

        roleAEnd.setModelRef(ref);
        roleAEnd.setDepth(-2);
        roleAEnd.setRotation(0.0F);
        addElement(roleAEnd);
    }

    /**
     * 終点側ロール名を生成する。
     */
    public void createRoleBEnd() {
        IObjectLinkPresentation presentation =
            (IObjectLinkPresentation) getModelRef().getPresentation();

        int flags = 0 | 4 | 0x40 | 0x40000000;

        roleBEnd = AppContext.ShapeFactory.createLabel();
        roleBEnd.setFlags(flags);

        ModelRef ref = new ModelRef(((ULink) presentation.getModel())
                .getConnection(1), presentation.getRoleBPresentation());

        roleBEnd.setModelRef(ref);
        roleBEnd.setDepth(-2);
        roleBEnd.setRotation(0.0F);
        addElement(roleBEnd);
    }

    /**
     * リンク名ラベルを生成する。
     */
    public void createNameLabel() {
        IObjectLinkPresentation presentation =
            (IObjectLinkPresentation) getModelRef().getPresentation();

        int flags = 0 | 4 | 0x40 | 0x40000000;

        nameLabel = AppContext.ShapeFactory.createLabel();

        ModelRef ref =
            new ModelRef(presentation.getModel(), presentation
                    .getNamePresentation());

        nameLabel.setModelRef(ref);
        nameLabel.setFlags(flags);
        nameLabel.setDepth(-2);
        nameLabel.setRotation(0.0F);
        addElement(nameLabel);
    }

    @Override
    public void updateColors() {
        super.updateColors();
        //ルール：ObjectLinkの色の種類
        ColorHandler ch = ModelUpdater.getLabelColor(presentation);
        // Without a name color the label falls back to fill index 2. The text index is set to 2 in
        // either case, and each role label's color is looked up by its own connection element.
        if (ch != null) {
            nameLabel.setColors(ch);
        } else {
            nameLabel.setFillColorIndex((byte) 2);
        }

        // 文字色を更新する。
        nameLabel.setTextColorIndex((byte) 2);

        ColorHandler colorName =
            ModelUpdater.getRoleColor(presentation, roleAEnd.getModelRef().getElement());
        if (colorName != null) {
            roleAEnd.setColors(colorName);
        } else {
            roleAEnd.setFillColorIndex((byte) 2);
        }

        colorName =
            ModelUpdater.getRoleColor(presentation, roleBEnd.getModelRef().getElement());
        if (colorName != null) {
            roleBEnd.setColors(colorName);
        } else {
            roleBEnd.setFillColorIndex((byte) 2);
        }
    }

    @Override
    protected byte getLineStyleCode() {
        return -1;
    }

    @Override
    public void updateStyles() {
        super.updateStyles();
        nameLabel.setStyle((byte) 1);
        roleAEnd.setStyle((byte) 1);
        roleBEnd.setStyle((byte) 1);
    }

    /*
     * 線、リンク名ラベル、ロール名の奥行きを現在の奥行きより一つ下げる。
     */
    public void lowerDepths() {
        // Places the line and all three labels one below this view's depth. For example, depth 5
        // gives 4.
        int d = getDepth();
        setLineDepth(d - 1);
        nameLabel.setDepth(d - 1);
        roleAEnd.setDepth(d - 1);
        roleBEnd.setDepth(d - 1);
    }

    @Override
    public void refresh() {
        IObjectLinkPresentation presentation =
            (IObjectLinkPresentation) getModelRef().getPresentation();
        ULink link = (ULink) presentation.getModel();
        setDepth(presentation.getDepth());

        // Depths are applied both before and after the labels are laid out; the values that remain
        // are the ones from the second call.
        lowerDepths();

        updateLine();

        // リンク名ラベルを更新する。
        layoutLabel(nameLabel, presentation.getNamePresentation());

        //リンク始点側ロール名を更新する。
        layoutLabel(roleAEnd, presentation.getRoleAPresentation());
        // Role label text comes from the connection's name, so it is read again on every refresh.
        String role = link.getConnection(0).getNameString();
        roleAEnd.setText(role);

        // リンク終点側ロール名を更新する。
        layoutLabel(roleBEnd, presentation.getRoleBPresentation());
        role = link.getConnection(1).getNameString();
        roleBEnd.setText(role);

        // 奥行きを設定する。
        lowerDepths();

        // 色を更新する。
        updateColors();
    }

    /**
     * オブジェクトリンク両端の矢印形状を設定する。<BR>
     * 
     * 　0..始点側 1..終点側
     */
    @Override
    protected void updateDecorations() {
        IObjectLinkPresentation presentation =
            (IObjectLinkPresentation) getModelRef().getPresentation();

        // Each end starts from its aggregation-based code, and navigable ends are then overridden
        // with 1. With both ends navigable, both become 1 unless the setting hides
        // double-navigable arrows. Otherwise end A is checked first. For example, A "navigable"
        // and B "non navigable" composite, with non-navigable display on, give A = 1 and B = 8.
        int decorationA =
            arrowTypeOf(presentation.getNavigableTypeA(), presentation
                .getAggregationKindA());

        int decorationB =
            arrowTypeOf(presentation.getNavigableTypeB(), presentation
                .getAggregationKindB());

        if (presentation.getNavigableTypeA().equals("navigable")
                && presentation.getNavigableTypeB().equals("navigable")) {
            if (isDoubleNavigableArrowShown()) {
                decorationA = 1;
                decorationB = 1;
            }
        } else {
            if (presentation.getNavigableTypeA().equals("navigable")) {
                decorationA = 1;
            } else if (presentation.getNavigableTypeB().equals("navigable")) {
                decorationB = 1;
            }
        }

        setDecoration(0, decorationA);
        setDecoration(1, decorationB);
    }

    private boolean isDoubleNavigableArrowShown() {
        return !AppContext.ViewList
                .getBoolean("basic.show_no_arrow_of_double_navigable_in_other_diagram");
    }

    /**
     * With show_non_navigable on and a "non navigable" end: aggregate gives 7, composite 8 and any
     * other kind 6. Otherwise aggregate gives 3, composite 4 and any other kind 0.
     */
    private int arrowTypeOf(String save,
            UAggregationKind aggregationKindA) {
        int result = 0;
        if (AppContext.ViewList.getBoolean("basic.show_non_navigable")
                && save.equals("non navigable")) {
            if (aggregationKindA.equals(UAggregationKind.AGGREGATE)) {
                result = 7;
            } else if (aggregationKindA.equals(UAggregationKind.COMPOSITE)) {
                result = 8;
            } else {
                result = 6;
            }
        } else {
            if (aggregationKindA.equals(UAggregationKind.AGGREGATE)) {
                result = 3;
            } else if (aggregationKindA.equals(UAggregationKind.COMPOSITE)) {
                result = 4;
            }
        }
        return result;
    }

    @Override
    public void update(Observable o, Object arg) {
        // An invalid presentation is ignored without a refresh.
        if (!presentation.isValid()) {
            return;
        }
        refresh();
    }

    @Override
    public void setVisible(boolean parentIsVisible) {
        // Label visibility follows the line's visibility.
        super.setVisible(parentIsVisible);
        setLabelsVisible(parentIsVisible);
    }

}
