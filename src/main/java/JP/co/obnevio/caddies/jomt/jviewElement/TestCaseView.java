/*
 * Renders a test case as a bounding box with stacked stereotype labels, a name label and an
 * optional horizontal detail line, plus a relation mode button. Every refresh first recreates any
 * missing figures through initialize, then picks a layout. With notation type 2 and a valid
 * stereotype icon, the box, detail line and stereotypes are hidden and the inherited updateFigures
 * draws the shape; otherwise the box, labels and line are laid out from the presentation's
 * location and size. The mode button is then rebuilt or moved to match the relation-direction
 * setting, and icons are repositioned last.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.IconResources;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.util.List;
import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.DropDownButton;
import unnamed.Figure;
import unnamed.LineShape;
import unnamed.Tool;

public class TestCaseView extends ERViewElement {

    /**
     * Horizontal line separating the detail block, positioned by updateDetailBlock.
     */
    private LineShape detailLine;

    /**
     * Outer rectangle of the shape; its visibility, selectability and editability follow
     * setDetailsVisible.
     */
    private BoxFigure boundsFigure;

    private Tool modeButton;

    /**
     * Static, so one array serves every instance; getToolItems returns null until
     * setSharedToolItems has been called.
     */
    private static Object[] sharedToolItems;

    public TestCaseView(ITestCasePresentation presentation) {
        super(presentation);
    }

    @Override
    public void setSelectedState(boolean flag) {
        if (boundsFigure != null) {
            boundsFigure.setSelected(flag);
        }
        // A full refresh follows even when boundsFigure is still null, and that refresh creates it
        // through initialize.
        refresh();
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Notifications for an invalid presentation are ignored.
        if (!presentation.isValid())
            return;
        refresh();
    }

    @Override
    public void refresh() {
        setDepth(presentation.getDepth());
        // initialize runs before any layout so every figure used below exists; its create steps
        // only build figures that are still null.
        initialize();
        if (presentation.getNotationType() == 2
                && hasValidStereotypeIcon()) {
            // Icon notation: the box, detail line and stereotype labels are hidden and
            // updateFigures draws the shape.
            setDetailsVisible(false);
            updateFigures();
        } else {
            setDetailsVisible(true);
            removeMiniIconsFromList();
        }
        updateMode();
        updateIconPositions();
        updateAllIcons();
    }

    /**
     * Lays out the full notation in order: box bounds, stereotype labels, name label, then the
     * detail line.
     */
    private void removeMiniIconsFromList() {
        updateBounds();
        updateStereotypeLabels();
        updateNameLabel();
        updateDetailBlock();
    }

    private double getDetailBlockY() {
        ITestCasePresentation pres = (ITestCasePresentation) getModelRef()
                .getPresentation();
        // The detail line sits 4 below the name label: with loc.y 100, stereotypes height 15 and
        // label height 15 it gives 100+4+15+15+4 = 138, while the name label spans 119 to 134.
        double y = pres.getLocation().y + 4.0
                + pres.getStereotypesHeight() + pres.getLabelHeight()
                + 4.0;
        return y;
    }

    @Override
    protected void updateStereotypes(UModelElement elem) {
        ModelRef ref = getModelRef();
        if (elem != null
                && ref.getPresentation() instanceof ILabelPresentation) {
            List stereotypes = ref.getPresentation()
                    .getVisibleStereotypes();
            // Loops over the existing labels and reads the visible stereotype at the same index,
            // so the visible list is expected to hold at least as many entries as
            // stereotypeLabels.
            for (int i = 0; i < stereotypeLabels.size(); i++) {
                UStereotype st = (UStereotype) (stereotypes.get(i));
                LabelFigure stLabel = (LabelFigure) stereotypeLabels.get(i);
                if (getLabelPresentation().getStereotypeVisibility()) {
                    stLabel.setVisible(true);
                    stLabel.setSelectable(false);
                    stLabel.setEditable(false);
                    stLabel.setSelected(false);
                    stLabel.setLabel("<<" + st.getNameString() + ">>");
                    stLabel.setText(st.getNameString());
                    stLabel.setFont(getLabelPresentation().getFont());
                    // Labels stack downward one label height apart: with label height 15 the third
                    // label (i = 2) starts 30 below getStereotypeTop(). The label shows the name
                    // wrapped in << >> while its text holds the bare name.
                    stLabel
                            .setBounds(
                                    getStereotypeX(st),
                                    getStereotypeTop()
                                            + i
                                            * (((ILabelPresentation) ref
                                                    .getPresentation())
                                                    .getLabelHeight()),
                                    getStereotypeWidth(st),
                                    ((ILabelPresentation) ref.getPresentation())
                                            .getLabelHeight());
                } else {
                    // Hidden labels are also made unselectable and uneditable.
                    stLabel.setVisible(false);
                    stLabel.setSelectable(false);
                    stLabel.setEditable(false);
                    stLabel.setSelected(false);
                }
            }
        }
    }

    private void updateDetailBlock() {
        Pnt2d loc = presentation.getLocation();
        double width = presentation.getWidth();
        double q = getDetailBlockY();
        // When the detail block is off, the line keeps its old points and is only hidden.
        if (((TestCasePresentation) presentation).isTestcaseDetailBlockVisible()) {
            Pnt2d[] pnts = detailLine.getPoints();
            pnts[0].set(loc.x, q);
            pnts[1].set(loc.x + width, q);
            detailLine.setPoints(pnts);
            detailLine.setVisible(true);
        } else {
            detailLine.setVisible(false);
        }
    }

    private void updateBounds() {
        Pnt2d loc = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        boundsFigure.setBounds(loc.x, loc.y, width, height);
    }

    private void updateNameLabel() {
        ITestCasePresentation pres = (ITestCasePresentation) getModelRef()
                .getPresentation();
        Pnt2d loc = pres.getLocation();
        double width = pres.getWidth();
        nameLabel.setVisible(true);
        nameLabel.setLabel(pres.getLabel());
        nameLabel.setText(pres.getName());
        Font font = pres.getNameFont();
        nameLabel.setFont(font);
        // The name label is inset 10 on each side and sits just under the stereotype block, 4
        // below the top edge plus the stereotypes height.
        double x = loc.x + 10.0;
        double y = loc.y + 4.0 + pres.getStereotypesHeight();
        double w = width - 20.0;
        double h = pres.getLabelHeight();
        nameLabel.setBounds(x, y, w, h);
    }

    private void setDetailsVisible(boolean flag) {
        // Showing details (flag true) removes the inherited stereotypeFigure and bodyFigure and
        // clears both fields; hiding details leaves them in place.
        if (flag && stereotypeFigure != null) {
            removeFigure(stereotypeFigure);
            stereotypeFigure = null;
        }
        if (flag && bodyFigure != null) {
            removeFigure(bodyFigure);
            bodyFigure = null;
        }
        boundsFigure.setVisible(flag);
        boundsFigure.setSelectable(flag);
        boundsFigure.setEditable(flag);
        detailLine.setVisible(flag);
        setStereotypesVisible(flag);
    }

    @Override
    protected void initialize() {
        // boundsFigure must come first, because createNameLabel links the new label to it.
        createBoundsFigure();
        createNameLabel();
        createStereotypeLabels();
        createDetailLine();
        updateHyperlinks();
        // reset and the steps after it dereference nameLabel and detailLine, so they run only
        // after all create steps.
        reset();
        onLayoutDone();
        isMiniIconVisible();
    }

    private void createBoundsFigure() {
        ModelRef ref = getModelRef();
        if (this.boundsFigure == null) {
            int mask = 0 | 4 | 1;
            this.boundsFigure = new BoxFigure();
            this.boundsFigure.setFlags(mask);
            this.boundsFigure.setFilled(true);
            this.boundsFigure.setModelRef(ref);
            this.boundsFigure.setMode(2);
            this.boundsFigure.addLinkedFigure((Figure) this.boundsFigure);
            this.boundsFigure.addLinkedFigure((Figure) this);
            addFigure(this.boundsFigure);
        }
    }

    @Override
    public void reset() {
        boundsFigure.setLineType((byte) 2);
        boundsFigure.setHandleMask((byte) 7);
        // The cast requires the presentation to also be a LinePresentation2.
        boundsFigure.setLineColor(ModelUpdater
                .getShapeColor((LinePresentation2) presentation));
        boundsFigure.setFillType((byte) 2);
        nameLabel.setLineType((byte) 2);
        ColorHandler colorHandler = ModelUpdater.getColorHandler(presentation);
        // The label keeps its existing colour handler when none is configured.
        if (colorHandler != null) {
            nameLabel.setColorHandler(colorHandler);
        }
        nameLabel.setFillType((byte) 2);
        detailLine.setLineType((byte) 2);
    }

    public void isMiniIconVisible() {
        int depth = getDepth();
        boundsFigure.setDepth(depth - 1);
        detailLine.setDepth(depth - 2);
        nameLabel.setDepth(depth - 4);
        setStereotypeDepth(depth - 4);
        setMiniIconDepth(depth);
        setHyperlinkIconDepth(depth);
    }

    private void createNameLabel() {
        // Name label
        if (nameLabel == null) {
            nameLabel = AppContext.ShapeFactory.createLabel();
            nameLabel.setTextAlignment((byte) 1);
            nameLabel.setModelRef(getModelRef());
            nameLabel.setLineWidth(0.0F);
            nameLabel.setFlags(0 | 0x40 | 0x80);
            boundsFigure.addLinkedFigure((Figure) nameLabel);
            addFigure(nameLabel);
        }
    }

    private void createDetailLine() {
        // Detail block line
        if (detailLine == null) {
            detailLine = new LineShape();
            Pnt2d[] pnts = new Pnt2d[2];
            pnts[0] = new Pnt2d();
            pnts[1] = new Pnt2d();
            detailLine.setPoints(pnts);
            addFigure(detailLine);
        }
    }

    @Override
    public void onLayoutDone() {
        boundsFigure.setSelectionStyle((byte) 3);
        setStereotypeSelectionStyle((byte) 1);
        nameLabel.setSelectionStyle((byte) 1);
    }

    @Override
    protected void arrangeFigures() {
        arrangeStereotypes();
        arrangeMiniIcons();
        arrangeLabel(nameLabel);
    }

    @Override
    protected void updateMode() {
        // updateModeButton runs first so that findAnchorPoint's cast to DropDownButton in the
        // non-reversed case matches the button just built.
        updateModeButton();
        updateDependencyLine();
        setButtonDepth(getDepth() - 4);
    }

    private void updateModeButton() {
        ensureModeButton();
    }

    // Rebuilds the mode button when its kind no longer matches the relation direction
    private void ensureModeButton() {
        boolean reversed = isDirectionReversed();

        // Reversed direction needs a plain Tool for containment mode; otherwise a DropDownButton
        // for verify-dependency mode. DropDownButton is stored in the Tool field, so only an
        // instanceof DropDownButton check tells the two kinds apart.
        if (modeButton == null) {
            createModeButton(reversed);
        } else if (reversed) // modeButton was not null
        {
            if (modeButton instanceof DropDownButton) { // recreate Button
                removeButton(modeButton);
                modeButton = null;
                createModeButton(reversed);
            }
        } else if (!(modeButton instanceof DropDownButton)) // recreate button
        {
            removeButton(modeButton);
            modeButton = null;
            createModeButton(reversed);
        }
    }

    private void createModeButton(boolean reversed) {
        buildModeButton(reversed);
        // The button is registered only after buildModeButton has replaced the field.
        addButton(modeButton);
    }

    private void buildModeButton(boolean reversed) {
        if (reversed) {
            ButtonIcon buttonIcon = new ButtonIcon(IconResources.getContainmentIcon());
            modeButton = new Tool(buttonIcon, "SetMode%CreateContainmentMode",
                    1);
        } else {
            ButtonIcon buttonIcon = new ButtonIcon(IconResources.getVerifyDependencyIcon());
            modeButton = new DropDownButton(buttonIcon,
                    "SetMode%CreateVerifyDependencyMode",
                    1,
                    "diagramview.button.test_case.drop_down_relation");
        }
        modeButton.setEnabled(true);
        modeButton.setAnchorMode(0);
    }

    private void updateDependencyLine() {
        if (modeButton != null) {
            Pnt2d anchor = findAnchorPoint();
            // Without an anchor the button is removed and the field cleared; the next refresh then
            // builds a fresh one through ensureModeButton.
            if (anchor == null) {
                removeButton(modeButton);
                modeButton = null;
            } else {
                showButton(modeButton);
                modeButton.setLocation(anchor);
            }
        }
    }

    private Pnt2d findAnchorPoint() {
        if (isDirectionReversed()) {
            return GeometryUtil.getButtonLocation(presentation,
                    modeButton);
        }
        return GeometryUtil.getButtonLocation(presentation,
                (DropDownButton) modeButton);
    }

    private boolean isDirectionReversed() {
        // Read on every call, so a changed setting takes effect at the next refresh.
        return AppContext.ViewList
                .getBoolean("basic.change_direction_of_relation");
    }

    @Override
    protected Object[] getToolItems() {
        return sharedToolItems;
    }

    public static void setSharedToolItems(Object[] tools) {
        sharedToolItems = tools;
    }
}
