/*
 * Draws a component instance node as a set of box figures: a root box sized to the presentation,
 * two small side boxes straddling its left edge, a name label reading "name : classifier", and a
 * header compartment when the instance has sub-elements. When the view setting
 * "basic.show_with_uml14_notation" is false, it also adds a corner icon of three boxes inside an
 * invisible frame. Observer updates and highlight changes call refresh, which sets the depth, runs
 * initialize and then always positions everything in removeMiniIconsFromList. Each child is
 * created only while its field is null, so later refreshes reuse the figures.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;
import java.util.Observable;

import unnamed.BoxFigure;
import unnamed.ColorHandler;

/**
 * コンポーネントインスタンスの表現クラスです。
 * 
 */
public class ComponentInstanceFigure extends NodeElement {

    /** コンポーネントインスタンス本体の図形変数（オーナー）を保持します。 */
    private BoxFigure rootFigure;

    /** コンポーネントインスタンスのアイコン部の表現に使用する図形変数（左）を保持します。 */
    private BoxFigure leftIconFigure;

    /** コンポーネントインスタンスのアイコン部の表現に使用する図形変数（右）を保持します。 */
    private BoxFigure rightIconFigure;

    /** コンポーネントインスタンスのネスト要素コンパートメントの表現に使用する図形変数を保持します。 */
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
     * ComponentInstanceFigure クラスのインスタンスを構築します。
     * </p>
     * 
     * @param value
     *            IComponentInstancePresentation クラスのインスタンス
     */
    public ComponentInstanceFigure(final IComponentInstancePresentation value) {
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
        // rootFigure exists only after initialize, so this needs at least one earlier refresh. The
        // refresh that follows reapplies the layout together with the highlight.
        rootFigure.setHighlighted(value);
        refresh();
    }

    /**
     * 図形要素をリフレッシュします。
     */
    @Override
    public void refresh() {
        // Every value in this class comes from the presentation behind the model reference, cast
        // to IComponentInstancePresentation. A presentation of another type throws
        // ClassCastException.
        setDepth(((IComponentInstancePresentation) getModelRef()
                .getPresentation()).getDepth());
        initialize();
        // There is no notation-type branch here: layout always runs through
        // removeMiniIconsFromList before the icons are updated.
        removeMiniIconsFromList();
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
        // An invalid presentation turns the notification into a no-op, so no figure is touched.
        if (!((IComponentInstancePresentation) getModelRef()
                .getPresentation()).isValid()) {
            return;
        }
        refresh();
    }

    /**
     * この図形に配置された図形の初期化を行います。
     */
    @Override
    protected void initialize() {
        // This class has no body figure, so the root comes first. The side icons must follow it
        // because they are added as its children.
        createRootFigure();
        createRightIconFigure();
        createLeftIconFigure();
        createNameFigure();
        createNestedFigure();
        createSubFigures();
        // reset and the style and depth passes write to nameLabel and the side icons, so they must
        // follow the create calls. Hyperlinks are updated after them.
        reset();
        onLayoutDone();
        isMiniIconVisible();
        updateHyperlinks();

        // When the setting reads false, useUml14Notation becomes true and the corner-icon boxes
        // are built and shown; otherwise only the side icons are shown. Nothing in this class sets
        // the field back to false.
        if (!AppContext.ViewList.getBoolean("basic.show_with_uml14_notation")) {
            useUml14Notation = true;
            buildUml2Compartments();
        } else {
            showUml14Compartments();
        }
    }

    /**
     * Creates the frame and the three icon parts, each once, then shows the parts, hides the side
     * icons, and sets colors, styles and depths.
     */
    private void buildUml2Compartments() {
        createNestedCompartmentFigure();
        createIconBoxFigure();
        createIconTopFigure();
        createIconLineFigure();

        hideUml2Compartments();
        updateUml2IconProperties();
        applyUml2IconStyles();
        // Runs after isMiniIconVisible, so its label depth wins. With base 10 the label moves from
        // 8 to 7, and the icon layers stay at 9.
        updateUml2IconDepths();
    }

    /**
     * The corner parts are hidden only if an earlier pass built them; iconBoxFigure is the test
     * because all four are created together.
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
     * Called only after buildUml2Compartments has created the corner boxes, so none of the three
     * shown here is null.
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
        if (nameLabel == null) {
            // Auto-size is switched on for this label. Its flags combine to 0xC0, and it is added
            // to this figure rather than to rootFigure.
            nameLabel = AppContext.ShapeFactory.createLabel();
            nameLabel.setAutoSize(true);
            nameLabel.setAlignment((byte) 1);
            nameLabel.setModelRef(getModelRef());
            nameLabel.setDepth(-2);
            nameLabel.setRoundness(0.0f);
            int flags = 0;
            flags =
                    flags | 0x40
                            | 0x80;
            nameLabel.setFlags(flags);
            addFigure(nameLabel);
        }
    }

    /**
     * rightIconFigure を生成し、そのプロパティを設定します。
     */
    private void createLeftIconFigure() {
        // Flags 4 | 1 give 5, the value every BoxFigure in this class receives.
        if (rightIconFigure == null) {
            int flags = 0;
            flags =
                    flags | 4
                            | 1;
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
            flags =
                    flags | 4
                            | 1;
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
            flags =
                    flags | 4
                            | 1;
            rootFigure = new BoxFigure();
            rootFigure.setFlags(flags);
            rootFigure.setSelectable(true);
            rootFigure.setModelRef(ref);
            rootFigure.setDepth(-1);
            rootFigure.setDrawMode(2);
            // The second setOwner call overrides this one, so the owner becomes this figure.
            rootFigure.setOwner(rootFigure);
            rootFigure.setOwner(this);
            addFigure(rootFigure);
        }
    }

    /**
     * アイコン部の四角の表現に使用する図形変数を生成し、そのプロパティを設定します。
     */
    private void createNestedCompartmentFigure() {
        // The frame starts invisible and nothing here shows it. It only anchors the three drawn
        // parts in updateIconBoxBounds.
        if (iconBoxFigure == null) {
            int flags = 0;
            flags =
                    flags | 4
                            | 1;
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
            flags =
                    flags | 4
                            | 1;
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
            flags =
                    flags | 4
                            | 1;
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
            flags =
                    flags | 4
                            | 1;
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
        // get reference and membership.
        IComponentInstancePresentation pres =
                (IComponentInstancePresentation) getModelRef()
                        .getPresentation();
        // update root figure property.
        rootFigure.setBorderStyle((byte) 2);
        // The cast requires the presentation to also be a LinePresentation2. The same line color
        // is looked up again for each box.
        rootFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) pres));
        rootFigure.setLineStyle((byte) 2);
        rootFigure.setFillStyle((byte) 7);

        // update figure property.
        leftIconFigure.setBorderStyle((byte) 2);
        leftIconFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) pres));
        rightIconFigure.setBorderStyle((byte) 2);
        rightIconFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) pres));

        // update namecompartment property.
        nameLabel.setBorderStyle((byte) 2);
        // A null color handler leaves the label's earlier handler in place.
        ColorHandler ch = ModelUpdater.getColorHandler(pres);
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
        IComponentInstancePresentation pres =
                (IComponentInstancePresentation) getModelRef()
                        .getPresentation();
        iconTopFigure.setBorderStyle((byte) 2);
        iconTopFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) pres));
        iconUpperLineFigure.setBorderStyle((byte) 2);
        iconUpperLineFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) pres));
        iconLowerLineFigure.setBorderStyle((byte) 2);
        iconLowerLineFigure.setLineColor(ModelUpdater.getLineColor((LinePresentation2) pres));
    }

    /**
     * 子図形のレイアウトが完了した段階で、この図形の属性を設定します。
     */
    @Override
    public void onLayoutDone() {
        // update root figure property.
        rootFigure.setStyle((byte) 3);
        // With no body figure, only the root gets style 3. The label and both side icons get style
        // 1.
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
        // Example with a base depth of 10: root and nested compartment get 9, the side icons and
        // label get 8, and both icon layers get 9.
        int depth = getBaseDepth();
        // 深さを設定します。
        rootFigure.setDepth(depth - 1);

        leftIconFigure.setDepth(depth - 2);
        rightIconFigure.setDepth(depth - 2);
        nameLabel.setDepth(depth - 2);
        setLabelDepth(depth - 2);

        setNestedDepth(depth - 1);

        // アイコンの深さを設定します。
        setIconLayer(depth - 1);
        setMiniIconLayer(depth - 1);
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
    }

    StringBuilder labelBuilder = new StringBuilder();

    /**
     * ネストされたコンパートメントを表示し、各図形の位置と大きさを更新します。
     */
    public void removeMiniIconsFromList() {
        // Only the nested compartment is made visible. The root's visibility and any stereotype
        // figure are left as they are.
        setCompartmentVisible(true);
        updateRootBounds();
        // leftIconFigure is placed first, then rightIconFigure through the public
        // updateIconBounds.
        updateLeftIconBounds();
        updateIconBounds();
        // The label and nested compartment bounds are written after layoutFigures, so theirs are
        // the last values this method sets.
        layoutFigures();
        updateLabelBounds();
        updateNestedFigureBounds();

        // Corner-icon bounds are written only when a refresh has built those boxes.
        if (useUml14Notation) {
            updateIconBoxBounds();
        }
    }

    /**
     * ネストされたコンパートメントの表示有無を設定します。
     * 
     * @param visible
     *            表示有無を表す値
     */
    private void setCompartmentVisible(final boolean visible) {
        // Only nested visibility changes here; rootFigure keeps whatever visibility it had.
        setNestedVisible(visible);
    }

    private void updateLabelBounds() {
        // get reference and membership.
        IComponentInstancePresentation pres =
                (IComponentInstancePresentation) getModelRef()
                        .getPresentation();
        Pnt2d loc = pres.getLocation();

        // update label property.
        nameLabel.setLabel(pres.getLabel());
        // The shown name is built from the model element instead of being taken from the
        // presentation's name.
        nameLabel.setName(buildLabelText());
        nameLabel.setFont(pres.getFont());

        // Example: location (100, 50), width 200 and stereotypes height 12 give a label box at
        // (110, 66) with width 180. That is a 10-unit margin on each side, half the margin used
        // for components.
        double x = loc.x + 10.0;
        double y =
                loc.y + 4.0
                        + pres.getStereotypesHeight();
        double w =
                pres.getWidth()
                        - 20.0;
        double h = pres.getLabelHeight();

        nameLabel.setBounds(x, y, w, h);
        // Visibility is forced on at every layout pass.
        nameLabel.setVisible(true);
    }

    public void updateIconBounds() {
        // get reference and membership.
        IComponentInstancePresentation pres =
                (IComponentInstancePresentation) getModelRef()
                        .getPresentation();
        // With a height of 80, the lower box lands at y + (80 − 30) / 2 + 20 = y + 45. It is 20 by
        // 10 and centered on the left edge at x − 10.
        Pnt2d loc = pres.getLocation();

        // update lower icon figure property.
        rightIconFigure.setBounds(loc.x - 10.0, loc.y + ((pres.getHeight() - 20.0 - 10.0) / 2) + 10.0 + 10.0, 20.0, 10.0);
    }

    private void updateLeftIconBounds() {
        // get reference and membership.
        IComponentInstancePresentation pres =
                (IComponentInstancePresentation) getModelRef()
                        .getPresentation();
        // With a height of 80, the upper box starts at y + 25, so a 10-unit gap separates it from
        // the lower box at y + 45.
        Pnt2d loc = pres.getLocation();

        // update upper icon figure property.
        leftIconFigure.setBounds(loc.x - 10.0, loc.y + ((pres.getHeight() - 20.0 - 10.0) / 2), 20.0, 10.0);
    }

    private void updateRootBounds() {
        // get reference and membership.
        IComponentInstancePresentation pres =
                (IComponentInstancePresentation) getModelRef()
                        .getPresentation();
        // hasSubElements follows whether the presentation currently lists any sub-elements, and
        // the root takes the presentation's full box.
        Pnt2d loc = pres.getLocation();

        // update root figure property.
        if (!pres.getAllSubElements().isEmpty()) {
            rootFigure.setHasSubElements(true);
        } else {
            rootFigure.setHasSubElements(false);
        }
        rootFigure.setBounds(loc.x, loc.y, pres.getWidth(), pres.getHeight());
        rootFigure.setDrawMode(2);
    }

    private void updateIconBoxBounds() {
        // get reference and membership.
        IComponentInstancePresentation pres =
                (IComponentInstancePresentation) getModelRef()
                        .getPresentation();
        // Example: location (100, 50) and width 200 put the 16 by 16 frame at (279, 55), 5 units
        // in from the top-right corner. The parts are offset from the frame: the top box at (282,
        // 56), and the bars at (280, 59) and (280, 64).
        Pnt2d loc = pres.getLocation();
        // update iconBoxFigure property.
        iconBoxFigure.setBounds(loc.x + (pres.getWidth() - 16.0 - 5.0), loc.y + 5.0, 16.0, 16.0);
        iconTopFigure.setBounds(
                iconBoxFigure.getX() + 3.0,
                iconBoxFigure.getY() + 1.0,
                12.0,
                14.0);
        iconUpperLineFigure.setBounds(
                iconBoxFigure.getX() + 1.0,
                iconBoxFigure.getY() + 4.0,
                6.0,
                3.0);
        iconLowerLineFigure.setBounds(
                iconBoxFigure.getX() + 1.0,
                iconBoxFigure.getY() + 9.0,
                6.0,
                3.0);
    }

    private String buildLabelText() {
        // get connected model element.
        UElement element = getModelRef().getElement();

        // Starting empty means any element that is not a UComponentInstance yields an empty name.
        String result = "";
        if (element instanceof UComponentInstance) {
            UComponentInstance instance = (UComponentInstance) element;

            // Example: an instance named srv with classifiers [Server, Base] gives "srv : Server".
            // With a null or empty classifier list the result is "srv : ", keeping the separator.
            result += instance.getNameString();
            result += " : ";

            List classifierList = instance.getAllClassifiers();
            if (classifierList != null && !classifierList.isEmpty()) {
                // Only the first classifier in the list is used.
                UClassifier classifier = (UClassifier) classifierList.get(0);
                result += classifier.getNameString();
            }
        }
        return result;
    }

    /**
     * ネスト要素コンパートメント表現をする図形変数がない場合は、図形変数を生成し、プロパティを設定します。
     */
    private void createNestedFigure() {
        ModelRef ref = getModelRef();
        boolean visibleSection = false;
        // The compartment is created only when sub-elements exist, and nothing in this class
        // removes it once made.
        if (!((IComponentInstancePresentation) ref.getPresentation())
                .getAllSubElements().isEmpty()) {
            visibleSection = true;
        }
        if (visibleSection && nameCompartmentFigure == null) {
            // create the nested compartment.
            int flags = 0;
            flags =
                    flags | 4
                            | 1;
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
            IComponentInstancePresentation pres =
                    (IComponentInstancePresentation) getModelRef()
                            .getPresentation();
            Pnt2d loc = pres.getLocation();
            double x = loc.x;
            double y = loc.y;
            double width = pres.getWidth();
            // The height is the header: a 4-unit gap plus the stereotype and label heights, e.g. 4
            // + 12 + 16 = 32.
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
     *            初期の深さ
     * @see #createNestedFigure()
     */
    private void setNestedDepth(final int depth) {
        // The compartment exists only for instances that have had sub-elements, so the depth is
        // skipped otherwise.
        if (nameCompartmentFigure != null) {
            nameCompartmentFigure.setDepth(depth);
        }
    }

}
