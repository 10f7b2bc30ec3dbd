/*
 * Draws a component node as a set of box figures: a root box sized to the presentation, two small
 * side boxes straddling its left edge, a name label, a header compartment when the component has
 * sub-elements, and a corner icon of three boxes inside an invisible frame when the view setting
 * "basic.show_with_uml14_notation" is false. Observer updates and highlight changes go through
 * refresh. refresh sets the depth, runs initialize, then either lays the boxes out here or hands
 * off to the inherited updateFigures. Each child is created only while its field is null, so later
 * refreshes reuse the figures and only restyle, re-depth and reposition them.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.Observable;

import unnamed.BoxFigure;
import unnamed.ColorHandler;

/**
 * <p>
 * コンポーネントの表現クラスです。
 * </p>
 *
 */
public class ComponentFigure extends NodeElement implements NotationAware {

    /** コンポーネント本体の図形変数（オーナー）を保持します。 */
    private BoxFigure rootFigure;

    /** コンポーネントのアイコン部の表現に使用する図形変数（左）を保持します。 */
    private BoxFigure leftIconFigure;

    /** コンポーネントのアイコン部の表現に使用する図形変数（右）を保持します。 */
    private BoxFigure rightIconFigure;

    /** コンポーネントのネスト要素コンパートメントの表現に使用する図形変数を保持します。 */
    private BoxFigure nameCompartmentFigure;

    /** アイコン部の四角を必要とする場合の表現に使用する図形変数を保持します。 */
    private BoxFigure iconBoxFigure;

    /** アイコンの四角部分を必要とする場合の表現に使用する図形変数を保持します。 */
    private BoxFigure iconTopFigure;

    /** アイコンの上部分の線を必要とする場合の表現に使用する図形変数を保持します。 */
    private BoxFigure iconUpperLineFigure;

    /** アイコンの下の線を必要とする場合の表現に使用する図形変数を保持します。 */
    private BoxFigure iconLowerLineFigure;

    /**
     * UML1.4表記で表示しない場合に true をセットします。
     */
    private boolean useUml14Notation = false;

    /**
     * <p>
     * ComponentFigure クラスのインスタンスを構築します。
     * </p>
     *
     * @param value
     *            IComponentPresentation クラスのインスタンス
     */
    public ComponentFigure(final IComponentPresentation value) {
        super(value);
    }

    /**
     * 強調有無の設定を行います。
     *
     * @param value
     *            強調有無を表す値
     */
    @Override
    public void setHighlighted(final boolean value) {
        // rootFigure is created by initialize, so this needs at least one earlier refresh. The
        // refresh that follows reapplies styles and layout together with the new highlight state.
        rootFigure.setHighlighted(value);
        refresh();
    }

    /**
     * 図形要素をリフレッシュします。
     */
    @Override
    public void refresh() {
        // The depth is set before initialize because the depth passes inside initialize derive
        // every child depth from getBaseDepth.
        setDepth(presentation.getDepth());
        initialize();

        // Only notation type 2 with a valid stereotype icon goes to the inherited updateFigures.
        // Every other case, including type 2 without a valid icon, positions the box figures in
        // removeMiniIconsFromList.
        if (presentation.getNotationType() == 2 && hasValidStereotypeIcon()) {
            updateFigures();
        } else {
            removeMiniIconsFromList();
        }
        // Icon positions and icons are updated on both branches, after the figures have been
        // placed.
        updateIconPositions();
        updateAllIcons();
    }

    /**
     * オブザーバの更新を行います。
     *
     * @param observable
     *            監視オブジェクト
     * @param obj
     *            更新オブジェクト
     */
    @Override
    public void update(final Observable observable, final Object obj) {
        // An invalid presentation makes the notification a no-op, so no figure is created, styled
        // or moved for it.
        if (!presentation.isValid()) {
            return;
        }
        refresh();
    }

    /**
     * この図形に配置された図形の初期化を行います。
     */
    @Override
    protected void initialize() {
        // create body and root figure.
        createBodyFigure();
        // Order matters here. createBodyFigure must run before createRootFigure, which makes
        // rootFigure the owner of bodyFigure. The root must exist before the side icons, which are
        // added as its children.
        createRootFigure();
        // createRightIconFigure fills leftIconFigure and createLeftIconFigure fills
        // rightIconFigure. Each checks only its own field, so the two calls are independent of
        // each other.
        createRightIconFigure();
        createLeftIconFigure();
        // create name label.
        createNameFigure();
        // create compartment figure.
        createNestedFigure();
        // create sub figures.
        createSubFigures();
        updateHyperlinks();
        // reset property.
        reset();
        // reset, onLayoutDone and isMiniIconVisible write to figures created above, so they must
        // follow the create calls. Run earlier, they would hit null fields.
        onLayoutDone();
        isMiniIconVisible();

        // When the setting reads false, useUml14Notation becomes true and the corner-icon boxes
        // are built and shown. When it reads true, only the side icons are shown. Nothing in this
        // class sets the field back to false, so corner-icon bounds keep being written on later
        // refreshes.
        if (!AppContext.ViewList.getBoolean("basic.show_with_uml14_notation")) {
            useUml14Notation = true;
            buildUml2Compartments();
        } else {
            showUml14Compartments();
        }
    }

    /**
     * Creates the frame and the three icon parts, each only once, in that order. It then shows the
     * three parts and hides the side icons, colors and styles the parts, and sets their depths.
     * The frame itself stays invisible and only anchors the positions of the other three.
     */
    private void buildUml2Compartments() {
        // create iconBoxFigure.
        createNestedCompartmentFigure();
        // create iconTopFigure.
        createIconBoxFigure();
        // create iconUpperLineFigure.
        createIconTopFigure();
        // create iconLowerLineFigure.
        createIconLineFigure();

        // update invisible status.
        hideUml2Compartments();
        // update icon properties.
        updateUml2IconProperties();
        applyUml2IconStyles();

        // This runs after isMiniIconVisible, so its label depth replaces the earlier one. With
        // base depth 10 the label moves from 8 to 7, level with the two line boxes and one below
        // the icon top box at 8.
        updateUml2IconDepths();
    }

    /**
     * Shows the side icons. The corner-icon parts are hidden only if an earlier pass built them;
     * iconBoxFigure stands as the test because all four are created in the same pass.
     */
    private void showUml14Compartments() {
        leftIconFigure.setVisible(true);
        rightIconFigure.setVisible(true);
        if (iconBoxFigure != null) {
            iconTopFigure.setVisible(false);
            iconUpperLineFigure.setVisible(false);
            iconLowerLineFigure.setVisible(false);
        }
    }

    /**
     * Only buildUml2Compartments calls this, and only after the corner boxes have been created, so
     * none of the three shown here is null.
     */
    private void hideUml2Compartments() {
        leftIconFigure.setVisible(false);
        rightIconFigure.setVisible(false);
        iconTopFigure.setVisible(true);
        iconUpperLineFigure.setVisible(true);
        iconLowerLineFigure.setVisible(true);
    }

    /**
     * 名称表示を行うクラスのインスタンスを生成し、そのプロパティを設定します。
     */
    private void createNameFigure() {
        // The label is created once. Its flags combine to 0xC0, and it is added to this figure
        // itself rather than to rootFigure.
        if (nameLabel == null) {
            nameLabel = AppContext.ShapeFactory.createLabel();
            nameLabel.setAlignment((byte) 1);
            nameLabel.setModelRef(getModelRef());
            nameLabel.setDepth(-2);
            nameLabel.setRoundness(0.0f);
            int flags = 0;
            flags = flags | 0x40 | 0x80;
            nameLabel.setFlags(flags);
            addFigure(nameLabel);
        }

    }

    /**
     * rightIconFigure を生成し、そのプロパティを設定します。
     */
    private void createLeftIconFigure() {
        // Flags 4 | 1 give 5, the value every BoxFigure created in this class receives.
        if (rightIconFigure == null) {
            int flags = 0;
            flags = flags | 4 | 1;
            rightIconFigure = new BoxFigure();
            rightIconFigure.setFlags(flags);
            rightIconFigure.setSelectable(true);
            rightIconFigure.setDepth(-2);
            rightIconFigure.setDrawMode(2);
            rootFigure.addFigure(rightIconFigure);
        }
    }

    /**
     * leftIconFigure を生成し、そのプロパティを設定します。
     */
    private void createRightIconFigure() {
        if (leftIconFigure == null) {
            int flags = 0;
            flags = flags | 4 | 1;
            leftIconFigure = new BoxFigure();
            leftIconFigure.setFlags(flags);
            leftIconFigure.setSelectable(true);
            leftIconFigure.setDepth(-2);
            leftIconFigure.setDrawMode(2);
            rootFigure.addFigure(leftIconFigure);
        }
    }

    /**
     * 上位の図形（本体）を生成し、そのプロパティを設定します。
     */
    private void createRootFigure() {
        ModelRef ref = getModelRef();
        if (rootFigure == null) {
            int flags = 0;
            flags = flags | 4 | 1;
            rootFigure = new BoxFigure();
            rootFigure.setFlags(flags);
            rootFigure.setSelectable(true);
            rootFigure.setModelRef(ref);
            rootFigure.setDepth(-1);
            rootFigure.setDrawMode(2);
            // The first setOwner is overwritten by the next one, so rootFigure ends up owned by
            // this figure. bodyFigure, which createBodyFigure must already have made, is then
            // owned by rootFigure.
            rootFigure.setOwner(rootFigure);
            rootFigure.setOwner(this);
            bodyFigure.setOwner(rootFigure);
            addFigure(rootFigure);
        }
    }

    /**
     * アイコン部の四角の表現に使用する図形変数を生成し、そのプロパティを設定します。
     */
    private void createNestedCompartmentFigure() {
        // The frame is created invisible and nothing in this class makes it visible. Its bounds
        // are still written because the three drawn parts are placed relative to them.
        if (iconBoxFigure == null) {
            int flags = 0;
            flags = flags | 4 | 1;
            iconBoxFigure = new BoxFigure();
            iconBoxFigure.setFlags(flags);
            iconBoxFigure.setSelectable(true);
            iconBoxFigure.setDepth(-2);
            iconBoxFigure.setVisible(false);
            rootFigure.addFigure(iconBoxFigure);
        }
    }

    /**
     * アイコンの四角部分を必要とする場合の表現に使用する図形変数を生成し、そのプロパティを設定します。
     */
    private void createIconBoxFigure() {
        if (iconTopFigure == null) {
            int flags = 0;
            flags = flags | 4 | 1;
            iconTopFigure = new BoxFigure();
            iconTopFigure.setFlags(flags);
            iconTopFigure.setSelectable(true);
            iconTopFigure.setDepth(-2);
            iconTopFigure.setVisible(false);
            rootFigure.addFigure(iconTopFigure);
        }
    }

    /**
     * アイコン上部の線を使用する場合の表現に使用する図形変数を生成し、そのプロパティを設定します。
     */
    private void createIconTopFigure() {
        if (iconUpperLineFigure == null) {
            int flags = 0;
            flags = flags | 4 | 1;
            iconUpperLineFigure = new BoxFigure();
            iconUpperLineFigure.setFlags(flags);
            iconUpperLineFigure.setSelectable(true);
            iconUpperLineFigure.setDepth(-2);
            iconUpperLineFigure.setVisible(false);
            rootFigure.addFigure(iconUpperLineFigure);
        }
    }

    /**
     * アイコン下部の線を使用する場合の表現に使用する図形変数を生成し、そのプロパティを設定します。
     */
    private void createIconLineFigure() {
        if (iconLowerLineFigure == null) {
            int flags = 0;
            flags = flags | 4 | 1;
            iconLowerLineFigure = new BoxFigure();
            iconLowerLineFigure.setFlags(flags);
            iconLowerLineFigure.setSelectable(true);
            iconLowerLineFigure.setDepth(-2);
            iconLowerLineFigure.setVisible(false);
            rootFigure.addFigure(iconLowerLineFigure);
        }
    }

    /**
     * モデルの内容に応じて、この図形の情報をリセットします。
     */
    @Override
    public void reset() {
        // update body figure property.
        bodyFigure.setLineStyle((byte) 2);
        // update root figure property.
        rootFigure.setBorderStyle((byte) 2);
        // The cast requires the presentation to also be a LinePresentation2, otherwise a
        // ClassCastException is thrown. The same line color is looked up again for each box.
        rootFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) presentation));
        rootFigure.setLineStyle((byte) 2);
        rootFigure.setFillStyle((byte) 7);

        // update figure property.
        leftIconFigure.setBorderStyle((byte) 2);
        leftIconFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) presentation));
        rightIconFigure.setBorderStyle((byte) 2);
        rightIconFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) presentation));

        // update namecompartment property.
        nameLabel.setBorderStyle((byte) 2);
        // A null color handler leaves the label's earlier handler in place instead of clearing it.
        ColorHandler ch = ModelUpdater.getColorHandler(presentation);
        if (ch != null) {
            nameLabel.setColorHandler(ch);
        }
        nameLabel.setLineStyle((byte) 2);
        setStyles((byte) 2, (byte) 2);
    }

    /**
     * アイコンのプロパティを設定します。
     */
    private void updateUml2IconProperties() {
        iconTopFigure.setBorderStyle((byte) 2);
        iconTopFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) presentation));
        iconUpperLineFigure.setBorderStyle((byte) 2);
        iconUpperLineFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) presentation));
        iconLowerLineFigure.setBorderStyle((byte) 2);
        iconLowerLineFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) presentation));
    }

    /**
     * 子図形のレイアウトが完了した段階で、この図形の属性を設定します。
     */
    @Override
    public void onLayoutDone() {
        // Only rootFigure gets style 3. The body, the label and both side icons get style 1.
        bodyFigure.setStyle((byte) 1);
        // update root figure property.
        rootFigure.setStyle((byte) 3);
        nameLabel.setStyle((byte) 1);
        leftIconFigure.setStyle((byte) 1);
        rightIconFigure.setStyle((byte) 1);
        setFillStyle((byte) 1);
    }

    /**
     * アイコンの各図形のスタイルを設定します。
     */
    private void applyUml2IconStyles() {
        iconTopFigure.setStyle((byte) 1);
        iconUpperLineFigure.setStyle((byte) 1);
        iconLowerLineFigure.setStyle((byte) 1);
    }

    /**
     * 各図形の深さを設定します。
     */
    public void isMiniIconVisible() {
        // Example with a base depth of 10: body, root and nested compartment get 9, the side icons
        // and the name label get 8, and both icon layers get 10.
        int depth = getBaseDepth();

        bodyFigure.setDepth(depth - 1);
        rootFigure.setDepth(depth - 1);

        leftIconFigure.setDepth(depth - 2);
        rightIconFigure.setDepth(depth - 2);
        nameLabel.setDepth(depth - 2);
        setLabelDepth(depth - 2);

        setNestedDepth(depth - 1);

        setIconLayer(depth);
        setMiniIconLayer(depth);
    }

    /**
     * アイコンの深さを設定します。
     */
    private void updateUml2IconDepths() {
        int depth = getBaseDepth();
        iconTopFigure.setDepth(depth - 2);
        iconUpperLineFigure.setDepth(depth - 3);
        iconLowerLineFigure.setDepth(depth - 3);
        nameLabel.setDepth(depth - 3);
        setLabelDepth(depth - 3);
        setIconLayer(depth);
        setMiniIconLayer(depth);
    }

    /**
     * 本体を表示し、各図形の位置と大きさを更新します。
     */
    public void removeMiniIconsFromList() {
        // Passing true also drops any stereotype figure before the bounds are recomputed.
        setCompartmentVisible(true);
        setMiniIconVisible(false);
        // Every bound is read fresh from the presentation on each call, so moves and resizes in
        // the model appear on the next refresh.
        updateLabelBounds();
        updateRootBounds();
        // The side icons are 20 by 10 and centered on the left edge at x − 10. With a height of
        // 80, the 30-unit stack starts at (80 − 30) / 2 = 25. leftIconFigure therefore sits at y +
        // 25 and rightIconFigure at y + 45, leaving a 10-unit gap.
        updateRightIconBounds();
        updateLeftIconBounds();
        // The name label and nested compartment bounds are written after layoutFigures, so theirs
        // are the last values this method sets.
        layoutFigures();
        updateNameLabels();
        updateNestedFigureBounds();

        // Corner-icon bounds are written only when a refresh has read the view setting as false
        // and built those boxes.
        if (useUml14Notation) {
            updateIconBoxBounds();
        }
    }

    /**
     * 本体とネストされたコンパートメントを非表示にします。
     */
    @Override
    protected void prepareFigures() {
        // Hides the root and the nested compartment; removeMiniIconsFromList later shows them
        // again with true.
        setCompartmentVisible(false);
    }

    /**
     * 本体の表示有無を設定し、ネストされたコンパートメントの表示有無を設定します
     *
     * @param visible
     *            表示有無を表す値
     */
    public void setCompartmentVisible(final boolean visible) {
        // Showing the body removes the stereotype figure completely; hiding the body leaves the
        // stereotype figure in place.
        if (visible && stereotypeFigure != null) {// delete stereotype.
            removeFigure(stereotypeFigure);
            stereotypeFigure = null;
        }

        // rootFigure is null before the first initialize, and then only the nested part is
        // updated.
        if (rootFigure != null) {
            rootFigure.setVisible(visible);
            rootFigure.setFilled(visible);
            rootFigure.setEditable(visible);
        }
        setNestedVisible(visible);
    }

    /**
     * 本体矩形の位置と大きさを設定します。
     */
    private void updateLabelBounds() {
        // Values pass through int, so fractions are cut toward zero. A location x of 100.7 and a
        // width of 199.9 give a body at 100 with width 199, while the root box keeps the
        // fractional values.
        Pnt2d location = presentation.getLocation();
        int x = (int) location.x;
        int y = (int) location.y;
        int width = (int) presentation.getWidth();
        int height = (int) presentation.getHeight();
        bodyFigure.setLocation(x, y);
        bodyFigure.setWidth((double) width);
        bodyFigure.setHeight((double) height);
    }

    /**
     * 名称ラベルの内容と位置、大きさを設定します。
     */
    private void updateNameLabels() {
        // retrieve bounds from module.
        Pnt2d location = presentation.getLocation();

        nameLabel.setLabel(presentation.getLabel());
        nameLabel.setName(presentation.getName());
        nameLabel.setFont(presentation.getFont());

        // Example: location (100, 50), width 200 and stereotypes height 12 give a label box at
        // (120, 66) with width 160. That leaves a 20-unit margin on each side, below a 4-unit top
        // gap and the stereotype area.
        double x = location.x + 20.0;
        double y = location.y + 4.0 + presentation.getStereotypesHeight();
        double w = presentation.getWidth() - 40.0;
        double h = presentation.getLabelHeight();
        nameLabel.setBounds(x, y, w, h);
    }

    /**
     * 下側のアイコン（rightIconFigure）の位置と大きさを設定します。
     */
    private void updateLeftIconBounds() {
        // retrieve bounds from module.
        Pnt2d location = presentation.getLocation();
        // update lower icon figure property.
        rightIconFigure.setBounds(location.x - 10.0, location.y + ((presentation.getHeight() - 20.0 - 10.0) / 2) + 10.0 + 10.0, 20.0, 10.0);
    }

    /**
     * 上側のアイコン（leftIconFigure）の位置と大きさを設定します。
     */
    private void updateRightIconBounds() {
        // retrieve bounds from module.
        Pnt2d location = presentation.getLocation();

        // update upper icon figure property.
        leftIconFigure.setBounds(location.x - 10.0, location.y + ((presentation.getHeight() - 20.0 - 10.0) / 2), 20.0, 10.0);
    }

    /**
     * Sub-element presence and location come from the presentation behind the model reference,
     * while width and height come from the presentation field.
     */
    private void updateRootBounds() {
        // get reference and membership.
        IComponentPresentation pres = (IComponentPresentation) getModelRef().getPresentation();
        Pnt2d loc = pres.getLocation();

        // update root figure property.
        if (!pres.getAllSubElements().isEmpty()) {
            rootFigure.setHasSubElements(true);
        } else {
            rootFigure.setHasSubElements(false);
        }
        rootFigure.setBounds(loc.x, loc.y, presentation.getWidth(), presentation.getHeight());
        rootFigure.setDrawMode(2);
    }

    /**
     * コンポーネントアイコンの各図形の位置と大きさを設定します。
     */
    private void updateIconBoxBounds() {
        // Example: location (100, 50) and width 200 put the 16 by 16 frame at (279, 55), 5 units
        // in from the top-right corner. The 12 by 14 top box lands at (282, 56), and the two 6 by
        // 3 bars at (280, 59) and (280, 64) overlap its left edge.
        Pnt2d loc = presentation.getLocation();
        // update iconBoxFigure property.
        iconBoxFigure.setBounds(loc.x + (presentation.getWidth() - 16.0 - 5.0), loc.y + 5.0, 16.0, 16.0);

        iconTopFigure.setBounds(iconBoxFigure.getX() + 3.0, iconBoxFigure.getY() + 1.0, 12.0, 14.0);
        iconUpperLineFigure.setBounds(iconBoxFigure.getX() + 1.0, iconBoxFigure.getY() + 4.0, 6.0, 3.0);
        iconLowerLineFigure.setBounds(iconBoxFigure.getX() + 1.0, iconBoxFigure.getY() + 9.0, 6.0, 3.0);
    }

    /**
     * 名称と図形上端の間の位置を返します。
     *
     * @return 上端から余白分下げた位置
     */
    @Override
    protected double getTopMargin() {
        // The margin is measured from the presentation's minimum y, not its location, plus the
        // same 4-unit gap used above the stereotypes in the label layout.
        return presentation.getMinY() + 4.0;
    }

    /**
     * ネスト要素コンパートメント表現をする図形変数がない場合は、図形変数を生成し、プロパティを設定します。
     */
    private void createNestedFigure() {
        ModelRef ref = getModelRef();
        boolean visibleSection = false;
        // The compartment is created only when sub-elements exist. Nothing in this class removes
        // it afterwards, and updateNestedFigureBounds shows it whenever it exists.
        if (!((IComponentPresentation) ref.getPresentation()).getAllSubElements().isEmpty()) {
            visibleSection = true;
        }
        if (visibleSection && nameCompartmentFigure == null) {
            // create the nested compartment.
            int flags = 0;
            flags = flags | 4 | 1;
            nameCompartmentFigure = new BoxFigure();
            nameCompartmentFigure.setFlags(flags);
            nameCompartmentFigure.setSelectable(false);
            nameCompartmentFigure.setRoundness(0.0f);
            nameCompartmentFigure.setModelRef(ref);
            nameCompartmentFigure.setDepth(-1);
            nameCompartmentFigure.setOwner(rootFigure);
            addFigure(nameCompartmentFigure);
        }
    }

    /**
     * ネスト要素コンパートメントのビジビリティ、透明度、大きさを設定します。
     */
    private void updateNestedFigureBounds() {
        if (nameCompartmentFigure != null) {
            IComponentPresentation pres = (IComponentPresentation) getModelRef().getPresentation();
            Pnt2d loc = pres.getLocation();
            double x = loc.x;
            double y = loc.y;
            double width = pres.getWidth();
            // This height equals the header height in getBoundary, so the compartment covers the
            // stereotype and name area and getBoundary returns the remainder.
            double height = 4.0 + pres.getStereotypesHeight() + pres.getLabelHeight();

            nameCompartmentFigure.setVisible(true);
            nameCompartmentFigure.setFilled(true);
            nameCompartmentFigure.setBounds(x, y, width, height);
            nameCompartmentFigure.setEditable(true);
        }
    }

    /**
     * ネスト要素コンパートメントの深さを設定します。
     *
     * @param depth
     *            深さ
     * @see #createNestedFigure()
     */
    private void setNestedDepth(final int depth) {
        if (nameCompartmentFigure != null) {
            nameCompartmentFigure.setDepth(depth);
        }
    }

    /**
     * 名称部分を除いた本体の領域を返します。
     *
     * @return 名称部分を除いた本体の領域
     */
    @Override
    public Rectangle2d getBoundary() {
        // Example: location y 50, height 80, stereotypes height 12 and label height 16 give a
        // header of 32. The boundary therefore starts at y 82 with a height of 48.
        IComponentPresentation pres = (IComponentPresentation) getModelRef().getPresentation();
        Pnt2d loc = pres.getLocation();
        // bounds of stereotype and name label.
        double headerHeight = 4.0 + pres.getStereotypesHeight() + pres.getLabelHeight();
        // get boundary of this figure.
        double x = loc.x;
        double y = loc.y + headerHeight;
        double width = pres.getWidth();
        double height = pres.getHeight() - headerHeight;
        return new Rectangle2d(x, y, width, height);
    }

    /**
     * 選択状態を設定します。
     *
     * @param value
     *            選択状態を表す値
     */
    @Override
    public void setSelectedState(final boolean value) {
        // Records the selection state on rootFigure.
        rootFigure.setSelected(value);
    }

    /**
     * 選択状態を判別します。
     *
     * @return 選択状態の場合 true を返します。
     */
    @Override
    public boolean isSelected() {
        // Reads rootFigure's own selection state, written by setSelectedState.
        return rootFigure.isSelected();
    }

}
