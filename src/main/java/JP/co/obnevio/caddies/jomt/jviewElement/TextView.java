/*
 * Shows a free text note: a frame box for the optional border, an inner box for the fill, a
 * wrapping text label and, when hyperlinks exist, a hyperlink icon with its box. Each refresh
 * recreates missing figures, reapplies the frame mode and rebuilds the hyperlink icon. It then
 * lays out all figures from the presentation's bounds and applies the border type and colours.
 * Only after that does it copy the presentation depth and set each figure's depth from it.
 * Selection arrives through state events and is forwarded to the inner box and icons, skipping
 * calls that would not change the current state.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.IconResources;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;
import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorStyleFactory;
import unnamed.Figure;
import unnamed.IconFigure;
import unnamed.StateEvent;

public class TextView extends ERViewElement {

    /**
     * Box over the full bounds; it carries the fill colour when fill is enabled and stays visible
     * under both handled border types.
     */
    protected BoxFigure innerFigure;

    /**
     * Border box over the same bounds; shown only for the border_rect border type.
     */
    protected BoxFigure frameFigure;

    public TextView(ITextPresentation pre) {
        super(pre, false, false);
    }

    @Override
    public void setSelectedState(boolean flag) {
        // No selection change is applied while isMiniIconVisible2() returns false.
        if (!isMiniIconVisible2()) {
            return;
        }
        // Repeated calls with the current state return here, so super and the figures are not
        // updated twice.
        if (isSelected() == flag) {
            return;
        }
        super.setSelectedState(flag);
        if (innerFigure != null) {
            innerFigure.setSelected(flag);
        }
        setIconsSelected(flag);
    }

    @Override
    public void refresh() {
        ITextPresentation presentation = (ITextPresentation) getModelRef()
                .getPresentation();
        // Figures are created before layout and reset, which dereference them.
        initialize();
        layoutFigures();
        updateIconPositions();
        updateAllIcons();
        updateBorder();
        reset();
        // Depth is copied after initialize, so newly created figures first take the previous view
        // depth; isMiniIconVisible then applies the new one.
        setDepth(presentation.getDepth());
        isMiniIconVisible();
    }

    private void updateBorder() {
        IUPresentation presentation = getModelRef().getPresentation();
        // border_none hides the frame but keeps the inner box usable; any value other than the two
        // handled leaves both figures as they are.
        if (ModelUpdater.getBorderType(presentation).equals("border_none")) {
            frameFigure.setVisible(false);
            frameFigure.setSelectable(false);
            frameFigure.setEditable(false);
            innerFigure.setVisible(true);
            innerFigure.setSelectable(true);
            innerFigure.setEditable(true);
        } else if (ModelUpdater.getBorderType(presentation).equals("border_rect")) {
            frameFigure.setLineType((byte) 2);
            frameFigure.setVisible(true);
            frameFigure.setSelectable(true);
            frameFigure.setEditable(true);
            frameFigure.setLineStyle(5);
            frameFigure.setBorderColor(ModelUpdater.getBorderColor(presentation));
            innerFigure.setVisible(true);
            innerFigure.setSelectable(true);
            innerFigure.setEditable(true);
        }

    }

    @Override
    public void update(Observable observable, Object obj) {
        if (!getModelRef().getPresentation().isValid())
            return;
        refresh();
    }

    public void isMiniIconVisible() {
        int depth = getDepth();
        // With depth 10 the text label gets 7 and both boxes 9; icons use the depth itself.
        nameLabel.setDepth(depth - 3);
        frameFigure.setDepth(depth - 1);
        innerFigure.setDepth(depth - 1);
        setMiniIconDepth(depth);
        setHyperlinkIconDepth(depth);
    }

    @Override
    protected void initialize() {
        ModelRef ref = getModelRef();
        ITextPresentation presentation = (ITextPresentation) ref.getPresentation();
        createFrameFigures(presentation);
        createIconFigure2(ref, presentation);
        createIconFigure((IUPresentation) presentation);
        onLayoutDone();
    }

    private void createIconFigure2(ModelRef ref, ITextPresentation presentation) {
        // Creates the wrapping text label once; its text, label and font are refreshed by
        // layoutFigures.
        if (nameLabel == null) {
            nameLabel = AppContext.ShapeFactory.createLabel(ref);
            nameLabel.setModelRef(ref);
            nameLabel.setFlags(0 | 0x40);
            nameLabel.setAlpha((byte) 100);
            nameLabel.setDepth(getDepth() - 3);
            nameLabel.setLineWidth(0.0F);
            nameLabel.setFont(presentation.getFont());
            nameLabel.setWrapText(true);
            nameLabel.addLinkedFigure((Figure) this);
            addFigure(nameLabel);
        }
    }

    private void createIconFigure(IUPresentation presentation) {
        // Any previous hyperlink icon and box are removed on every call. New ones are created only
        // when the presentation has at least one hyperlink and the view setting
        // hyperlink.diagram_icon_visibility is on.
        if (hyperlinkIcon != null) {
            removeFigure(hyperlinkIcon);
        }
        if (hyperlinkBox != null) {
            removeFigure(hyperlinkBox);
        }
        List linkList = HyperlinkUtil.getHyperlinks(presentation);
        boolean visible = AppContext.ViewList
                .getBoolean("hyperlink.diagram_icon_visibility");
        if (linkList.size() > 0 && visible) {
            // Hyperlink mark icon
            ButtonIcon buttonIcon = new ButtonIcon(IconResources
                    .getHyperlinkIcon());
            hyperlinkIcon = new IconFigure(buttonIcon);
            addFigure(hyperlinkIcon);
            // Box for hyperlink mark icon
            hyperlinkBox = new BoxFigure();
            addFigure(hyperlinkBox);
        }
    }

    private void createFrameFigures(ITextPresentation presentation) {
        ModelRef ref = getModelRef();
        ITextPresentation ntp = (ITextPresentation) ref.getPresentation();
        if (frameFigure == null) {
            frameFigure = new BoxFigure();
            int mask = 0 | 4 | 1;
            frameFigure.setLineType((byte) 2);
            frameFigure.setFlags(mask);
            frameFigure.setModelRef(ref);
            frameFigure.setFilled(false);
            frameFigure.setDepth(getDepth() - 1);
            frameFigure.addLinkedFigure((Figure) frameFigure);
            frameFigure.addLinkedFigure((Figure) this);
            addSelectionTarget((Figure) frameFigure);
            addFigure(frameFigure);
            frameFigure.setLineStyle(5);
            frameFigure.setBorderColor(ModelUpdater
                    .getBorderColor(ntp));
        }
        // The frame mode is reapplied on every call, unlike the settings made only when the frame
        // is first built.
        frameFigure.setMode(ModelUpdater.getFrameMode(presentation));
        if (innerFigure == null) {
            innerFigure = new BoxFigure();
            int mask = 0 | 4 | 1;
            innerFigure.setFlags(mask);
            innerFigure.setModelRef(ref);
            innerFigure.setFilled(false);
            innerFigure.setDepth(getDepth() - 1);
            innerFigure.setLineWidth(0.0F);
            innerFigure.addLinkedFigure((Figure) innerFigure);
            innerFigure.addLinkedFigure((Figure) this);
            // Both boxes are added as selection targets, each also linked to itself and this view.
            addSelectionTarget((Figure) innerFigure);
            addFigure(innerFigure);

        }

    }

    @Override
    public void reset() {
        TextPresentation pres = (TextPresentation) getModelRef()
                .getPresentation();
        // Border shape
        frameFigure.setFillType((byte) 2);
        frameFigure.setFillColor(ModelUpdater.getFrameColor(pres));
        // Inner Box
        innerFigure.setFillType((byte) 2);
        innerFigure.setHandleMask((byte) 7);
        // Fill on: inner box filled, line width 1, fill and line both in the shape colour. Fill
        // off: unfilled, zero line width, fill colour set to the background colour.
        if (ModelUpdater.isFillEnabled(pres)) {
            innerFigure.setFilled(true);
            innerFigure.setLineWidth(1.0F);
            innerFigure.setFillColor(ModelUpdater
                    .getShapeColor((LinePresentation2) pres));
            innerFigure.setLineColor(ModelUpdater
                    .getShapeColor((LinePresentation2) pres));
        } else {
            innerFigure.setFillColor(ColorStyleFactory.getInstance().getBackgroundColor());
            innerFigure.setFilled(false);
            innerFigure.setLineWidth(0.0F);
        }
        // Text label
        nameLabel.setLineType((byte) 2);
        nameLabel.setFillType((byte) 2);
        nameLabel.setColorHandler(ModelUpdater.getColorHandler(pres));
    }

    @Override
    public void onLayoutDone() {
        frameFigure.setSelectionStyle((byte) 1);
        innerFigure.setSelectionStyle((byte) 1);
    }

    public void layoutFigures() {
        ITextPresentation pres = (ITextPresentation) getModelRef()
                .getPresentation();
        Pnt2d loc = pres.getLocation();
        double width = pres.getWidth();
        double height = pres.getHeight();
        frameFigure.setBounds(loc.x, loc.y, width, height);
        innerFigure.setLocation(loc.x, loc.y);
        innerFigure.setWidth(width);
        innerFigure.setHeight(height);
        nameLabel.setLabel(pres.getLabel());
        nameLabel.setText(pres.getText());
        nameLabel.setFont(pres.getFont());
        // The label is inset 10 from the left and 4 from top and bottom, and is 2 wider than a
        // symmetric 10 inset: a box at (0,0) sized 100x50 gives a label at (10,4) sized 82x42.
        double x = loc.x + 10.0;
        double y = loc.y + 4.0;
        double w = width - 20.0 + 2.0;
        double h = height - 4.0 - 4.0;
        if (!pres.getAutoResize())
            nameLabel.setFixedSize(true);
        else
            nameLabel.setFixedSize(false);
        nameLabel.setBounds(x, y, w, h);
    }

    @Override
    public void onStateChanged(StateEvent e) {
        // Events matching the current selection are ignored; setSelectedState repeats this check.
        boolean selected = e.isSelected();
        if (isSelected() == selected) {
            return;
        }
        setSelectedState(selected);
    }

}
