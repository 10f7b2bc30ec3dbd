/*
 * Renders a UML classifier role as a diagram node and keeps its figures in step with the role's
 * presentation. Each refresh sets the depth and lets initialize create the box and name label if
 * they are absent. It then picks one of three layouts: the base classifier's stereotype icon
 * inside a body figure (notation type 1 with an icon stereotype), stereotype figures via
 * updateFigures (notation type 2 with a valid stereotype icon), or a plain box under the name
 * label. Switching layouts removes the other forms, setting the shape and lifeline fields to null
 * until they are rebuilt. Icon sizes come from fixed width and height tables keyed by classifier
 * kind, stereotype string and three view settings; the refresh ends by placing the create-link
 * mini icon and a dashed line under the head.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.IconResources;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.List;
import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.CadEditMode;
import unnamed.ColorHandler;
import unnamed.DisplaySettings;
import unnamed.EditableLabel;
import unnamed.EditorSettings;
import unnamed.Figure;
import unnamed.InputSettings;
import unnamed.LineShape;
import unnamed.Tool;

/**
 * IObjectPresentation とjViewElementとの橋渡し
 */
public class ClassifierRoleView extends ERViewElement {

    // ----------------------------------------------------------------------
    // インスタンス変数
    // ----------------------------------------------------------------------

    /** オブジェクトの枠を表す長方形 */
    protected BoxFigure shape;

    /** ステレオタイプのアイコン */
    protected ElementBase lifeline;

    /** ステレオタイプのアイコンの大きさと位置を保持するクラス表現 */
    private IClassifierPresentation classifierPresentation;

    /** リンク作成用のミニアイコン */
    private Tool createLinkTool;

    /**
     * コンストラクタ
     * 
     * @param obj
     *            オブジェクト表現
     */
    public ClassifierRoleView(IObjectPresentation obj) {
        super(obj);
    }

    /**
     * このオブジェクトを選択状態にする。
     * 
     * @param b
     *            選択状態にする場合は true, そうでない場合は false
     */
    @Override
    public void setSelected(boolean b) {
        // The box can be null here because the icon layout removes it through removeShape; the
        // refresh below runs initialize, which recreates it before the layout is chosen again.
        if (shape != null) {
            shape.setSelected(b);
        }
        refresh();
    }

    /**
     * 表示を更新する。
     *  
     */
    @Override
    public void refresh() {
        // Depth is set first because the depth helpers, the mini icons and the dashed line all
        // derive their depths from getDepth().
        setDepth(presentation.getDepth());

        // エレメントを作成する。
        initialize();
        isMiniIconVisible();

        // Since && binds tighter than ||, the same test appears in isStandardNotation. A notation
        // type of 2 without a usable stereotype icon, and a type of 1 without an icon stereotype,
        // both fall through to the plain box.
        if (presentation.getNotationType() == 1
                && DependencyUtil
                        .hasIconStereotype((UClassifierRole) presentation.getModel())) {
            layoutActorSymbol();
            updateNameLabel();
        } else if (presentation.getNotationType() == 2
                && hasValidStereotypeIcon()) {
            updateFigures();
        } else {
            updateSimpleShape();
            updateNameLabel();
        }

        // These run after the layout branch so the mini icons and icons are placed from the
        // geometry the branch just produced.
        updateMiniIcons();
        updateIconPositions();
        updateAllIcons();
        updateLifelineLine();
    }

    /** The dashed line down from the head for the lifeline's length; it takes the mouse for the role too. */
    private LineShape lifelineLine;

    /**
     * Presentations that do not implement IClassifierRolePresentation get no line. The line is
     * created once with dash type 1 and then repositioned on each call. For example, with the
     * lifeline at (100, 40) and length 200 it runs from (100, 40) to (100, 240); a negative length
     * is clamped to 0, giving a zero-length line.
     */
    private void updateLifelineLine() {
        if (!(presentation instanceof IClassifierRolePresentation)) {
            return;
        }
        IClassifierRolePresentation role = (IClassifierRolePresentation) presentation;
        if (lifelineLine == null) {
            lifelineLine = new LineShape();
            lifelineLine.setDashType(1);
            addChild(lifelineLine);
        }
        lifelineLine.setDepth(getDepth());
        double x = role.getLifelineLocX();
        double y = role.getLifelineLocY();
        lifelineLine.setPoints(new Pnt2d[] {new Pnt2d(x, y), new Pnt2d(x, y + Math.max(0, role.getLifelineLength()))});
    }

    /**
     * Returns false exactly when refresh would take one of its two icon branches: (notation 1 and
     * an icon stereotype) or (notation 2 and a valid stereotype icon). Every other case counts as
     * the standard box notation.
     */
    protected boolean isStandardNotation() {
        if (presentation.getNotationType() == 1
                && DependencyUtil
                        .hasIconStereotype((UClassifierRole) presentation.getModel())
                        || presentation.getNotationType() == 2
                        && hasValidStereotypeIcon()
                        ) {
            return false;
        }
        return true;
    }

    /**
     * 表示を更新する。 選択中だった場合は選択状態を保つ。
     * 
     */
    @Override
    public void update(Observable o, Object arg) {
        // Notifications for a presentation that reports itself invalid are dropped without
        // touching any figure.
        if (!presentation.isValid()) {
            return;
        }

        // The selection is read before refresh because refresh can remove the box and create a new
        // one. The selection is then put back on the current figure afterwards.
        boolean needsRevarrangement = needsLifelineRefresh();
        refresh();

        if (needsRevarrangement) {
            refreshLifelineVisibility();
        }
    }

    /**
     * The body figure takes precedence: the box's selection counts only when there is no body
     * figure. With neither figure present the result is false.
     */
    private boolean needsLifelineRefresh() {
        boolean needsRevarrangement = false;

        if (bodyFigure != null && bodyFigure.isSelected()) {
            needsRevarrangement = true;
        } else if (bodyFigure == null && shape != null && shape.isSelected()) {
            needsRevarrangement = true;
        }

        return needsRevarrangement;
    }

    /**
     * Puts the selection back on the body figure, or on the box when there is no body figure.
     * Nothing changes while the name label itself is selected.
     */
    private void refreshLifelineVisibility() {
        if (!nameLabel.isSelected()) {
            if (bodyFigure != null) {
                bodyFigure.setSelected(true);
            } else if (shape != null) {
                shape.setSelected(true);
            }
        }
    }

    /**
     * 各図形の奥行きを設定する。
     *  
     */
    protected void isMiniIconVisible() {
        // Sets the child depths relative to this element's depth. For example, depth 10 gives the
        // box 9, the name label and other labels 8, and the stereotypes and icons 10. The box and
        // label are used without null checks, so createShapes must already have run.
        int d = getDepth();
        shape.setDepth(d - 1);
        nameLabel.setDepth(d - 2);
        setLabelDepth(d - 2);
        setStereotypeDepth(d);
        setIconDepth(d);
    }

    /**
     * UClassifierRole のノード表現を生成する。
     */
    @Override
    protected void initialize() {

        //図形を生成する。
        createShapes();

        // The box and label must exist before this point, because resetColors and onLayoutDone
        // below use them directly. getClassifier returns the role's base, which can be null;
        // getClassifierLabel handles that case.
        createStereotypeFigures(getClassifier());

        updateHyperlinks();
        // resetColors writes the default color indices first, then calls updateColors, which
        // overrides them with the presentation's colors.
        resetColors();

        onLayoutDone();

        isMiniIconVisible();
    }

    /**
     * 枠と名前ラベルを生成する。
     * 
     */
    protected void createShapes() {
        createShapeElement();
        createNameElement();
    }

    @Override
    protected void prepareFigures() {
        // Starts with the compartments hidden. Passing false to both helpers removes the box and
        // the stereotype icon and sets their fields to null.
        setCompartmentsVisible(false);
        setShapeActive(false);
        setLifelineActive(false);
    }

    @Override
    protected ModelRef getPresentationModel() {
        // Points the inherited model reference at the "object" part, the same key the box and icon
        // use. A null reference is returned unchanged.
        ModelRef ref = super.getPresentationModel();

        if (ref != null) {
            ref.setObject("object");
        }

        return ref;
    }

    /**
     * Ensures the body figure exists, then drops an icon that no longer fits the base classifier.
     * For example, if the stereotype changes from actor to entity, the existing BusinessClassView
     * fails isAllowedBaseClass and is removed. An EntityFigure is then built below.
     */
    protected void updateCollaborationView() {
        createBodyFigure();

        if (!isAllowedBaseClass()) {
            removeLifeline();
        }

        if (lifeline == null
                && presentation.getNotationType() == 1
                && DependencyUtil
                        .hasIconStereotype((UClassifierRole) presentation.getModel())) {
            // The new icon gets its own "object" reference copied from the box's model reference.
            // It is added both to the body figure and to this element's list, so removeLifeline
            // can take it out again.
            ModelRef boxRef = getModelRef();
            lifeline = createPresentationForStereotype();
            // No icon is made for a role without a matching base classifier.
            if (lifeline == null) {
                return;
            }
            lifeline.setLineWidth(2);

            ModelRef figureRef = new ModelRef(boxRef);
            figureRef.setObject("object");
            lifeline.setModelRef(figureRef);

            bodyFigure.add((Figure) lifeline);
            addElement(lifeline);
        }

        // These three calls use lifeline without a null check; the early return above keeps them
        // from running when no icon could be built.
        updateLifelineStyle();
        updateLifelineOrder();
        updateDepthOrder();
    }

    /**
     * 現在のステレオタイプのアイコンがベースクラスの種類に合っているかを判定する。
     * @return 合っていればTrue。
     */
    private boolean isAllowedBaseClass() {
        // Checks that the current icon's class matches what createPresentationForStereotype would
        // build now, including the business flag for actor, control and entity. Use case and
        // subsystem bases are tested first, under their view settings. A null lifeline fails every
        // instanceof test, so the result is false and removeLifeline has nothing to do.
        boolean allowUseCase = AppContext.ViewList
                .getBoolean("basic.seq_col.allow_usecase_base_class");
        boolean allowSubsystem = AppContext.ViewList
                .getBoolean("basic.seq_col.allow_subsystem_base_class");
        boolean userDomainIcon = AppContext.ViewList
                .getBoolean("basic.seq_col.use_package_icon_domain_base_class");
        UClassifier classifier = getClassifier();
        boolean isBusinessStereotype = classifier != null && hasBusinessStereotype(classifier
                .getStereotypes());

        if ((classifier instanceof UUseCase
                && allowUseCase && (lifeline instanceof RectNodeView)
                )
                || (classifier instanceof USubsystem
                        && allowSubsystem && (lifeline instanceof FlowBarView)
                        )) {
            return true;
        } else if (classifier != null) {
            String stereotypeString = classifier.getStereotypeString();
            if (("interface".equals(stereotypeString)
                    && (lifeline instanceof RectPresentationView))
                    ||
                    ("actor".equals(stereotypeString) && !isBusinessStereotype && (lifeline instanceof BusinessClassView) && !((BusinessClassView) lifeline)
                            .isBusiness())
                    ||
                    ("actor".equals(stereotypeString) && isBusinessStereotype && (lifeline instanceof BusinessClassView) && ((BusinessClassView) lifeline)
                            .isBusiness())
                    ||
                    ("control".equals(stereotypeString) && !isBusinessStereotype && (lifeline instanceof ControlFigure) && !((ControlFigure) lifeline)
                            .isBusiness())
                    ||
                    ("control".equals(stereotypeString) && isBusinessStereotype && (lifeline instanceof ControlFigure) && ((ControlFigure) lifeline)
                            .isBusiness())
                    ||
                    ("boundary".equals(stereotypeString) && (lifeline instanceof BoundaryFigure))
                    ||
                    ("entity".equals(stereotypeString) && !isBusinessStereotype && (lifeline instanceof EntityFigure) && !((EntityFigure) lifeline)
                            .isBusiness())
                    ||
                    ("entity".equals(stereotypeString) && isBusinessStereotype && (lifeline instanceof EntityFigure) && ((EntityFigure) lifeline)
                            .isBusiness())
                    ||
                    ("information".equals(stereotypeString) && (lifeline instanceof SlantedLabelView))

                    || ("domain".equals(stereotypeString)
                            && userDomainIcon && (lifeline instanceof FlowBarView))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a fresh ClassifierPresentation sized from the width and height tables, then picks
     * the icon class. It returns null when the notation type is not 1, when the base classifier is
     * null, or when no branch matches (for example "domain" with the package-icon setting off).
     * For example, a "control" classifier that also carries a "business" stereotype gets a
     * business ControlFigure sized 25 by 25.
     */
    private ElementBase createPresentationForStereotype() {
        ElementBase viewObj = null;

        boolean allowUseCase = AppContext.ViewList
                .getBoolean("basic.seq_col.allow_usecase_base_class");
        boolean allowSubsystem = AppContext.ViewList
                .getBoolean("basic.seq_col.allow_subsystem_base_class");
        boolean userDomainIcon = AppContext.ViewList
                .getBoolean("basic.seq_col.use_package_icon_domain_base_class");
        UClassifier classifier = getClassifier();

        if (presentation.getNotationType() == 1) {
            //クラスの分類を判別し、それに応じたインスタンスを生成する
            classifierPresentation = new ClassifierPresentation();
            classifierPresentation
                    .setSize(getPresentationWidth(), getPresentationHeight());
            // A use case or subsystem base takes precedence over the stereotype string, but only
            // while its view setting is on; otherwise the stereotype string decides.
            if (classifier instanceof UUseCase && allowUseCase) {
                viewObj = new RectNodeView(classifierPresentation);
            } else if (classifier instanceof USubsystem && allowSubsystem) {
                viewObj = new FlowBarView(classifierPresentation);
            } else if (classifier != null) {
                String stereotypeString = classifier.getStereotypeString();
                List stereotypes = classifier.getStereotypes();
                if ("interface".equals(stereotypeString)) {
                    viewObj = new RectPresentationView(classifierPresentation);
                } else if ("actor".equals(stereotypeString)) {
                    if (hasBusinessStereotype(stereotypes)) {
                        viewObj = new BusinessClassView(classifierPresentation,
                                true);
                    } else {
                        viewObj = new BusinessClassView(classifierPresentation);
                    }
                } else if ("control".equals(stereotypeString)) {
                    if (hasBusinessStereotype(stereotypes)) {
                        viewObj = new ControlFigure(classifierPresentation,
                                true);
                    } else {
                        viewObj = new ControlFigure(classifierPresentation);
                    }
                } else if ("boundary".equals(stereotypeString)) {
                    viewObj = new BoundaryFigure(classifierPresentation);
                } else if ("entity".equals(stereotypeString)) {
                    if (hasBusinessStereotype(stereotypes)) {
                        viewObj = new EntityFigure(classifierPresentation, true);
                    } else {
                        viewObj = new EntityFigure(classifierPresentation);
                    }
                } else if ("information".equals(stereotypeString)) {
                    viewObj = new SlantedLabelView(classifierPresentation);
                } else if ("domain".equals(stereotypeString) && userDomainIcon) {
                    viewObj = new FlowBarView(classifierPresentation);
                }
            }
        }

        return viewObj;
    }

    /**
     * Matches stereotypes by their name string "business", casting each list element to
     * UStereotype; an empty list yields false.
     */
    private boolean hasBusinessStereotype(List stereotypes) {
        for (int i = 0; i < stereotypes.size(); i++) {
            if ("business".equals(((UStereotype) stereotypes.get(i))
                    .getNameString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Width table for the icon, following the same precedence as createPresentationForStereotype.
     * It returns 0.0 when no icon applies. For example, a "boundary" classifier gets width 40, and
     * with the height table a 40 by 25 icon.
     */
    private double getPresentationWidth() {
        double ret = 0.0;
        boolean allowUseCase = AppContext.ViewList
                .getBoolean("basic.seq_col.allow_usecase_base_class");
        boolean allowSubsystem = AppContext.ViewList
                .getBoolean("basic.seq_col.allow_subsystem_base_class");
        boolean userDomainIcon = AppContext.ViewList
                .getBoolean("basic.seq_col.use_package_icon_domain_base_class");
        UClassifier classifier = getClassifier();
        if (classifier instanceof UUseCase
                && allowUseCase) {
            ret = 30.0;
        } else if (classifier instanceof USubsystem
                && allowSubsystem) {
            ret = 20.0;
        } else if (classifier != null) {
            String stereotypeString = classifier.getStereotypeString();
            if ("interface".equals(stereotypeString)) {
                ret = 20.0;
            } else if ("actor".equals(stereotypeString)) {
                ret = 20.0;
            } else if ("control".equals(stereotypeString)) {
                ret = 25.0;
            } else if ("boundary".equals(stereotypeString)) {
                ret = 40.0;
            } else if ("entity".equals(stereotypeString)) {
                ret = 25.0;
            } else if ("domain".equals(stereotypeString) && userDomainIcon) {
                ret = 20.0;
            } else if ("information".equals(stereotypeString)) {
                ret = 30.0;
            }
        }
        return ret;
    }

    /**
     * Height table matching getPresentationWidth case for case. Both are read when the icon's
     * ClassifierPresentation is sized, and the width is also used to centre the icon in
     * layoutActorSymbol.
     */
    private double getPresentationHeight() {
        double ret = 0.0;
        boolean allowUseCase = AppContext.ViewList
                .getBoolean("basic.seq_col.allow_usecase_base_class");
        boolean allowSubsystem = AppContext.ViewList
                .getBoolean("basic.seq_col.allow_subsystem_base_class");
        boolean userDomainIcon = AppContext.ViewList
                .getBoolean("basic.seq_col.use_package_icon_domain_base_class");
        UClassifier classifier = getClassifier();
        if (classifier instanceof UUseCase
                && allowUseCase) {
            ret = 20.0;
        } else if (classifier instanceof USubsystem
                && allowSubsystem) {
            ret = 20.0;
        } else if (classifier != null) {
            String stereotypeString = classifier.getStereotypeString();
            if ("interface".equals(stereotypeString)) {
                ret = 20.0;
            } else if ("actor".equals(stereotypeString)) {
                ret = 25.0;
            } else if ("control".equals(stereotypeString)) {
                ret = 25.0;
            } else if ("boundary".equals(stereotypeString)) {
                ret = 25.0;
            } else if ("entity".equals(stereotypeString)) {
                ret = 25.0;
            } else if ("domain".equals(stereotypeString) && userDomainIcon) {
                ret = 20.0;
            } else if ("information".equals(stereotypeString)) {
                ret = 20.0;
            }
        }
        return ret;
    }

    /**
     * オブジェクトの名前ラベルを生成する。
     */
    protected void createNameElement() {
        // The label is built once; later refreshes only update its text and bounds in
        // updateNameLabel.
        if (nameLabel != null) {
            return;
        }

        nameLabel = AppContext.ShapeFactory.createLabel();

        // The label editor is configured only when the factory returns an EditableLabel.
        if (nameLabel instanceof EditableLabel) {
            ((EditableLabel) nameLabel).configureEditor(InputSettings
                    .getDefault(), CadEditMode.CAD_KEY_LEFT_RIGHT, EditorSettings
                    .getInstance().getValue(), DisplaySettings.getInstance().getValue());
        }
        nameLabel.setFont(presentation.getFont());

        // UML1.4 の記法で表示する設定を反映する。
        if (AppContext.ViewList
                .getBoolean("basic.show_with_uml14_notation")) {
            nameLabel.setUml14Notation(true);
        }

        nameLabel.setHorizontalAlignment((byte) 1);

        ModelRef mr = new ModelRef(getModelRef());
        mr.setObject("name");

        nameLabel.setModelRef(mr);
        nameLabel.setRotation(0.0F);
        nameLabel.setAutoWrap(false);
        nameLabel.setFixedSize(true);

        // The same combined value 0xC4 is used for both the label's flags and its selection flags.
        int flags = 0 | 0x40 | 0x80 | 4;
        nameLabel.setFlags(flags);

        nameLabel.setSelectionFlags(flags);

        // The label is attached to the box figure, so createShapeElement must run first, which
        // createShapes guarantees.
        shape.add((Figure) nameLabel);
        addElement(nameLabel);
    }

    @Override
    protected double getTitleY() {
        // The 4-unit offset is the same top margin updateNameLabel uses for the label's y in the
        // box layout.
        return presentation.getLocation().y + 4.0;
    }

    /**
     * オブジェクトの長方形部分を生成する。
     */
    private void createShapeElement() {
        ModelRef br = getModelRef();

        //オブジェクトの長方形部分を生成する。
        if (shape == null) {
            // The box is created only when absent, for example after removeShape has set the field
            // to null; each call then makes it visible, editable and movable again.
            shape = new BoxFigure();

            ModelRef mr2 = new ModelRef(br);
            mr2.setObject("object");
            shape.setModelRef(mr2);

            int flags = 0 | 4 | 1;
            shape.setFlags(flags);

            shape.setFilled(true);
            shape.setLineWidth(2);

            shape.add((Figure) shape);

            shape.add((Figure) this);
            addElement(shape);
        }
        shape.setVisible(true);
        shape.setEditable(true);
        shape.setMovable(true);
    }

    /**
     * すべての区画の色を更新する。
     *  
     */
    @Override
    public void updateColors() {
        // presentation is cast to LinePresentation2 here; the icon, when present, gets the same
        // fill color as the box.
        shape.setFillColor(ModelUpdater.getFillColor((LinePresentation2) presentation));

        if (lifeline != null) {
            lifeline.setFillColor(ModelUpdater.getFillColor(
                    (LinePresentation2) presentation));
        }

        ColorHandler ch = ModelUpdater.getLabelColor(this.presentation);
        // When ModelUpdater returns no label color, the label keeps the indices set in
        // resetColors.
        if (ch != null) {
            nameLabel.setColors(ch);
        }

        setColorIndices((byte) 2, (byte) 2);
    }

    /**
     * すべての区画に既定の色を設定する。
     */
    public void resetColors() {
        shape.setFillColor((byte) 2);
        shape.setTextColorIndex((byte) 2);
        shape.setLineColor((byte) 7);

        nameLabel.setFillColorIndex((byte) 2);
        nameLabel.setTextColorIndex((byte) 2);

        if (lifeline != null) {
            lifeline.setLineColorIndex((byte) 7);
            lifeline.setFillColorIndex((byte) 2);
        }

        updateColors();
    }

    /**
     * 各区画の表示スタイルを設定する。
     *  
     */
    @Override
    public void onLayoutDone() {
        shape.setStyle((byte) 3);

        if (lifeline != null) {
            lifeline.setStyle((byte) 2);
        }
        nameLabel.setStyle((byte) 1);

        setFrameStyle((byte) 1);
    }

    /**
     * クラス名を更新する。
     */
    protected void updateNameLabel() {
        // Lays the name label out from the presentation's geometry.
        nameLabel.setLabel(presentation.getLabel());
        nameLabel.setText(getClassifierLabel());
        nameLabel.setFont(presentation.getFont());

        // UML1.4 の記法で表示する設定を反映する。
        if (AppContext.ViewList
                .getBoolean("basic.show_with_uml14_notation")) {
            nameLabel.setUml14Notation(true);
        } else {
            nameLabel.setUml14Notation(false);
        }

        //複数行混在可否
        if (((IObjectPresentation) presentation)
                .getLineCount(presentation.getLabel()) 
                > 1) {
            nameLabel.setHorizontalAlignment((byte) 0);
        } else {
            nameLabel.setHorizontalAlignment((byte) 1);
        }

        // クラスのステレオタイプを除いたラベル部の位置を取得する。
        Pnt2d loc = presentation.getLocation();
        double w = presentation.getWidth();
        double h = ((IObjectPresentation) presentation).getNameHeight();
        double x = presentation.getCenterX();

        // Box layout example: location (100, 50), width 120, name height 16, visible stereotypes
        // 14 high. The label gets x = 110, y = 50 + 4 + 14 = 68, width 100 and height 16.
        double rectH = h;
        double rectX = loc.x + 10.0;
        double rectY = loc.y + 4.0;

        if (presentation.getStereotypeVisibility()) {
            rectY += presentation.getStereotypesHeight();
        }

        double rectW = w - 20.0;

        // This applies when the notation is 2 or (notation 1 with an icon stereotype). With centre
        // x 160 and height 80, the example above moves the label to x = 160 − 50 = 110 and y = 50
        // + 80 − 16 = 114.
        if (presentation.getNotationType() == 2
                || presentation.getNotationType() == 1
                && DependencyUtil
                        .hasIconStereotype((UClassifierRole) presentation.getModel())) {
            // アイコン表示の場合、ラベルは下端の中央に置く。
            rectX = x - (rectW / 2.0);
            rectY = loc.y + presentation.getHeight() - rectH;
        }

        // 自動リサイズの設定に応じてラベルの大きさの固定を切り替える。
        boolean autoResize = !presentation.getAutoResize();
        // The label is fixed-size exactly when the presentation's auto-resize is off.
        nameLabel.setFixedSize(autoResize);

        nameLabel
                .setBounds(new Rectangle2d(rectX, rectY, rectW, rectH));
    }

    /**
     * 名前ラベルの位置と大きさを再設定する。
     */
    @Override
    protected void updateLabel() {
        double x, y, w, h;

        // Puts the label at the bottom with the same 20-unit inset as updateNameLabel. For
        // example, width 120, centre x 160 and max y 130 with label height 16 give a frame
        // starting at (110, 114) and 100 wide. The frame's height comes from getNameHeight.
        w = presentation.getWidth() - 20.0;
        h = ((IObjectPresentation) presentation).getNameHeight();
        x = presentation.getCenterX() - (w / 2.0);
        y = presentation.getMaxY() - presentation.getLabelHeight();

        nameLabel.setHorizontalAlignment((byte) 1);
        nameLabel.setLabel(presentation.getLabel());
        nameLabel.setFont(presentation.getFont());
        nameLabel.setFrame(x, y, w, h);
    }

    /**
     * 通常ボックスを更新する。
     *  
     */
    private void updateSimpleShape() {

        // Activating the box first removes the stereotype figure, the body figure and the icon, so
        // only the plain box remains.
        setShapeActive(true);

        Pnt2d loc = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();

        shape.setFrame(loc.x, loc.y, w, h);

        // An active object is drawn with line width 3 instead of 2.
        if (((IObjectPresentation) presentation).getActive()) {
            shape.setLineWidth(3);
        } else {
            shape.setLineWidth(2);
        }

        updateStereotypeFigures(getClassifier());
    }

    private void layoutActorSymbol() {
        // Builds or checks the icon first. It then switches to body mode, which removes the box,
        // and sizes the body to the presentation. Finally it centres the icon at the top: x = 100
        // + (120 − 20) / 2 = 150 for an actor icon 20 wide in a presentation at x 100 and 120
        // wide.
        updateCollaborationView();

        setLifelineActive(true);
        setShapeActive(false);
        updateLifelineBounds();

        // アイコンを上端の中央に配置する。
        Pnt2d loc = presentation.getLocation();
        classifierPresentation
                .setLocation(new Pnt2d(
                        loc.x + (presentation.getWidth() 
                                - getPresentationWidth()) 
                                / 2.0, 
                        loc.y));

        // The icon can still be null when no icon class matched the base classifier.
        if (lifeline != null) {
            lifeline.layout();
        }
    }

    private void updateLifelineBounds() {
        Pnt2d loc = presentation.getLocation();

        // Gives the body figure the presentation's full bounds; the icon is placed inside it
        // separately.
        bodyFigure.setLocation(loc.x, loc.y);
        bodyFigure.setWidth(presentation.getWidth());
        bodyFigure.setHeight(presentation.getHeight());
    }

    private void updateLifelineStyle() {
        lifeline.setLineColorIndex((byte) 7);
        lifeline.setFillColorIndex((byte) 2);
        lifeline.setFillColor(ModelUpdater.getFillColor(
                (LinePresentation2) presentation));
        bodyFigure.setTextColorIndex((byte) 2);
    }

    private void updateLifelineOrder() {
        lifeline.setStyle((byte) 2);
        bodyFigure.setStyle((byte) 1);
    }

    private void updateDepthOrder() {
        // The body sits one below this element's depth and the icon two below, matching the box
        // and label offsets in isMiniIconVisible.
        bodyFigure.setDepth(getDepth() - 1);
        lifeline.setDepth(getDepth() - 2);
    }

    private void setShapeActive(boolean b) {
        // True removes every other form and shows the box, if one exists, with its compartments.
        // False discards the box entirely; the next initialize recreates it.
        if (b) {
            removeStereotypeFigure();
            removeBodyFigure();
            removeLifeline();

            if (shape != null) {
                shape.setVisible(b);
                shape.setEditable(b);
                shape.setMovable(b);
            }

            setCompartmentsVisible(true);
        } else {
            removeShape();
        }
    }

    private void setLifelineActive(boolean b) {
        // True removes the stereotype figure and the box, shows the body and hides the
        // compartments. False discards the icon so updateCollaborationView can build a new one.
        if (b) {
            removeStereotypeFigure();

            setBodyVisible(true);
            removeShape();

            if (lifeline != null) {
                lifeline.setVisible(b);
            }

            setCompartmentsVisible(false);
        } else {
            removeLifeline();
        }
    }

    private void removeLifeline() {
        if (lifeline != null) {
            // Setting the field to null is what lets updateCollaborationView create a new icon on
            // the next layout.
            removeElement(lifeline);
            lifeline = null;
        }
    }

    private void removeShape() {
        if (shape != null) {
            removeElement(shape);
            shape = null;
        }
    }

    protected UClassifier getClassifier() {
        // Assumes getClassifierRole() is non-null; its base may be null.
        return ((IObjectPresentation) presentation)
                .getClassifierRole().getBase();
    }

    protected String getClassifierLabel() {
        // Builds "role : Base". For example, role "a" with base "Order" gives "a : Order", and
        // with no base just "a". A model that is not a UClassifierRole yields an empty string.
        String text = "";
        if (presentation.getModel() instanceof UClassifierRole) {
            UClassifierRole obj = (UClassifierRole) presentation.getModel();
            text = obj.getNameString();
            UClassifier obj2 = obj.getBase();
            if (obj2 != null) {
                text += " : ";
                text += obj2.getNameString();
            }
        }
        return text;
    }

    @Override
    protected void updateMiniIcons() {
        addCreateLinkTool();
        updateCreateLinkTool();
        // Mini icons sit four levels below this element's depth.
        setMiniIconDepth(getDepth() - 4);
    }

    private void addCreateLinkTool() {
        ensureCreateLinkTool();
    }

    private void ensureCreateLinkTool() {
        // The tool is built once and re-added on each call; updateCreateLinkTool may set it back
        // to null, in which case a new one is made here.
        if (createLinkTool == null) {
            ButtonIcon icon = new ButtonIcon(IconResources.getCreateLinkIcon());
            String encodedCommand = "SetMode%CreateLinkMode";
            createLinkTool = new Tool(icon, encodedCommand, 1);
            createLinkTool
                    .setEnabled(true);
            createLinkTool
                    .setAlignment(0);
        }
        addMiniIcon(createLinkTool);
    }

    private void updateCreateLinkTool() {
        if (createLinkTool != null) {
            Pnt2d loc = getLinkTargetPoint();
            // When no location is available the tool is removed and the field set to null;
            // otherwise it is shown at that point.
            if (loc == null) {
                removeMiniIcon(createLinkTool);
                createLinkTool = null;
            } else {
                showMiniIcon(createLinkTool);
                createLinkTool.setLocation(loc);
            }
        }
    }

    private Pnt2d getLinkTargetPoint() {
        // The location is computed from the presentation's geometry and the tool itself.
        return GeometryUtil.getMiniIconLocation(presentation, createLinkTool);
    }
}
