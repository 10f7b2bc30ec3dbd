/*
 * Draws a part as a filled box with a vertically centred name label and an optional user icon at
 * its top-right corner. Layout comes from the ILabelPresentation given to the constructor and from
 * the properties map. refresh runs the whole pipeline in a fixed order: initialize creates the
 * icon, box and name text, then depths, bounds, text, icons, visibility and icon position are
 * applied. prepareFigures can remove the box, and the next refresh rebuilds it; update carries the
 * box's selection across a refresh.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Color;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.ColorStyleFactory;
import unnamed.FigureListener;
import unnamed.IconFigure;

public class PartFigure extends NodeElement {

    /**
     * May be null after prepareFigures removes it; createBodyFigure rebuilds it on the next
     * initialize.
     */
    protected BoxFigure mainFigure;
    private IconFigure iconFigure;
    /**
     * Half the icon's size, as last measured by positionIconsInside; both start at 0 and are only
     * updated while an icon figure exists.
     */
    private double iconHalfWidth = 0;
    private double iconHalfHeight = 0;

    public PartFigure(ILabelPresentation presentation) {
        super(presentation);
    }

    @Override
    public void setSelected(boolean selected) {
        // The null check covers the moment after prepareFigures has removed the box.
        if (mainFigure != null) {
            mainFigure.setSelected(selected);
        }
        refresh();
    }

    @Override
    public void refresh() {
        // initialize must come first because the depth, bounds and text steps that follow all
        // dereference mainFigure and nameText.
        setDepth(presentation.getDepth());
        initialize();
        onLayoutDone();
        isMiniIconVisible();
        updateBodyBounds();
        updateNameText();
        updateIconPositions();
        updateAllIcons();
        updateVisibility();
        updateIconBounds();
    }

    @Override
    public void update(Observable observable, Object obj) {
        if (!presentation.isValid()) {
            return;
        }
        // The box's selection is read before refresh so it can be reapplied once the figures are
        // rebuilt.
        boolean isBodyActive = isBodyActive();
        refresh();
        if (isBodyActive) {
            highlightBody();
        }
    }

    private boolean isBodyActive() {
        boolean isActive = false;
        if (mainFigure != null && mainFigure.isSelected()) {
            isActive = true;
        }
        return isActive;
    }

    // Restores the body selection unless the name text holds it.
    private void highlightBody() {
        if (!nameText.isSelected()) {
            if (mainFigure != null) {
                mainFigure.setSelected(true);
            }
        }
    }

    protected void isMiniIconVisible() {
        // For a depth of 10: the box gets 9, the name text 8, icons and hyperlinks 10, and the
        // user icon 7.
        int baseDepth = getDepth();
        mainFigure.setDepth(baseDepth - 1);
        nameText.setDepth(baseDepth - 2);
        setIconDepth(baseDepth);
        setHyperlinkDepth(baseDepth);
        if (iconFigure != null) {
            iconFigure.setDepth(baseDepth - 3);
        }
    }

    @Override
    protected void initialize() {
        // createBodyFigure must run before removeMiniIconsFromList, because the name text it
        // creates listens to mainFigure.
        createIconFigure();
        createBodyFigure();
        removeMiniIconsFromList();
        updateHyperlinks();
        applyDefaultStyle();
    }

    protected void createIconFigure() {
        // The icon is dropped and rebuilt on every initialize, so a changed or removed "user_icon"
        // property takes effect on the next refresh.
        if (iconFigure != null) {
            removeFigure(iconFigure);
            iconFigure = null;
        }
        ImageIcon icon = (ImageIcon) properties.get("user_icon");
        if (icon == null) {
            return;
        }
        ButtonIcon buttonIcon = new ButtonIcon(icon);
        iconFigure = new IconFigure(buttonIcon);
        addFigure(iconFigure);
    }

    @Override
    protected void prepareFigures() {
        // Removes the box; it stays absent until the next refresh recreates it.
        setBodyActive(false);
    }

    protected void removeMiniIconsFromList() {
        // Creates the name label only once, with the same flags for resizing and moving.
        if (nameText != null) {
            return;
        }
        nameText = AppContext.ShapeFactory.createLabel();
        nameText.setFont(presentation.getFont());
        nameText.setAlignment((byte) 1);
        nameText.setModel(getModelRef());
        nameText.setLineWidth(0.0F);
        nameText.setFixedSize(false);
        int dir = 0 | 0x40 | 0x80;
        nameText.setFlags(dir);
        nameText.setMoveFlags(dir);
        mainFigure.addListener((FigureListener) nameText);
        addFigure(nameText);
    }

    protected void createBodyFigure() {
        ModelRef ref = getModelRef();
        if (mainFigure == null) {
            mainFigure = new BoxFigure();
            // The box's model is a new ModelRef built from the part's ref and tagged with the
            // object "property".
            ModelRef propertyRef = new ModelRef(ref);
            propertyRef.setObject("property");
            mainFigure.setModel(propertyRef);
            int handle = 0 | 4 | 1;
            mainFigure.setFlags(handle);
            mainFigure.setFilled(true);
            mainFigure.setHandleType(2);
            mainFigure.addListener((FigureListener) mainFigure);
            mainFigure.addListener((FigureListener) this);
            addFigure(mainFigure);
        }
        // Runs on every call, so a reused box is shown, movable and resizable again.
        mainFigure.setVisible(true);
        mainFigure.setMovable(true);
        mainFigure.setResizable(true);
    }

    @Override
    public void reset() {
        nameText.setForegroundMode((byte) 2);
        ColorHandler ch = ModelUpdater.getFontColor(presentation);
        if (ch != null) {
            nameText.setTextColor(ch);
        }
        nameText.setLineColorMode((byte) 2);
        // A "background_color" property overrides the presentation's fill colour for the box.
        Color bg = (Color) properties.get("background_color");
        if (bg == null) {
            mainFigure.setFillColor(ModelUpdater
                    .getFillColor((LinePresentation2) presentation));
        } else {
            mainFigure.setFillColor(ColorStyleFactory.getInstance().createFillColor(bg));
        }
    }

    /**
     * Sets the fixed colour modes, then lets reset apply the current text and fill colours.
     */
    public void applyDefaultStyle() {
        mainFigure.setForegroundMode((byte) 2);
        mainFigure.setLineColorMode((byte) 2);
        mainFigure.setFillMode((byte) 7);
        nameText.setForegroundMode((byte) 2);
        nameText.setLineColorMode((byte) 2);
        reset();
    }

    @Override
    public void onLayoutDone() {
        mainFigure.setShadowMode((byte) 3);
        nameText.setShadowMode((byte) 1);
    }

    protected void updateNameText() {
        nameText.setText(presentation.getLabel());
        nameText.setPlainText(((IPartPresentation) presentation).getSelectedString());
        Pnt2d p = presentation.getLocation();
        nameText.setFont(presentation.getFont());
        // A single line gets a 15-high band, inset 10 on each side.
        double height = 15;
        double width = presentation.getWidth() - 20;
        double x = 0;
        double y = 0;
        IPartPresentation model = (IPartPresentation) presentation;

        // Multi-line labels take their own height and are not aligned.
        int count = model.getLineCount(presentation.getLabel());
        // Labels with more than one line switch to alignment 0 and take the height of the whole
        // text block.
        if (count > 1) {
            nameText.setAlignment((byte) 0);
            height = model.getMultiLineStringHeight(model.getLabel());
        } else {
            nameText.setAlignment((byte) 1);
        }

        boolean autoResize = model.getAutoResize();
        if (autoResize) {
            nameText.setFixedSize(false);
        } else {
            nameText.setFixedSize(true);
        }

        x = p.x + 10;
        // Centres the label vertically in the box. With location y 100, box height 60 and a single
        // line, y = 100 + 30 - 7.5 = 122.5.
        y = p.y + presentation.getHeight() / 2 - height / 2;
        nameText.setBounds(x, y, width, height);
    }

    private void setBodyActive(boolean isActive) {
        // Activating re-initialises icons and hyperlinks before making the box visible, movable
        // and resizable. Deactivating removes the box entirely.
        if (isActive) {
            initIcons();
            initHyperlinks();
            if (mainFigure != null) {
                mainFigure.setVisible(isActive);
                mainFigure.setMovable(isActive);
                mainFigure.setResizable(isActive);
            }
        } else {
            removeBody();
        }
    }

    private void removeBody() {
        if (mainFigure != null) {
            removeFigure(mainFigure);
            mainFigure = null;
        }
    }

    // External parts are drawn with a dashed border.
    protected void updateBodyBounds() {
        setBodyActive(true);
        // Parts that are not internal get dash type 5 and line style 2; internal parts get dash
        // type 1 and line style 0.
        if (!((IPartPresentation) presentation).isInternalPart()) {
            mainFigure.setDashType(5);
            mainFigure.setLineStyle((byte) 2);
        } else {
            mainFigure.setDashType(1);
            mainFigure.setLineStyle((byte) 0);
        }
        Pnt2d p = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        mainFigure.setBounds(p.x, p.y, width, height);
    }

    public void updateVisibility() {
        int i = 1;
        // The box and the label are shown or hidden together, following the presentation's
        // visibility.
        boolean hidden = !presentation.getVisibility();
        mainFigure.setVisible(!hidden);
        nameText.setVisible(!hidden);
    }

    public void updateIconBounds() {
        if (iconFigure != null) {
            // Centres the icon on the box's top-right corner. With location (100,50), width 80 and
            // a 16×16 icon, it lands at (172, 42).
            iconFigure.setLocation(presentation.getLocation().x
                    + presentation.getWidth() - iconFigure.getWidth() / 2.0,
                    presentation.getLocation().y - iconFigure.getHeight() / 2.0);
            iconFigure.setFlags(512);
        }
    }

    @Override
    protected boolean isIconsHidden() {
        // Returns true exactly when a user icon figure exists.
        boolean isHide = (iconFigure == null) ? false : true;
        return isHide;
    }

    @Override
    protected void positionIconsInside() {
        // The hyperlink icon and box share the top-right location, pushed out by half the icon's
        // size. With location (100,50), width 80 and half sizes of 0, both go to (176, 38).
        if (iconFigure != null) {
            iconHalfWidth = iconFigure.getWidth() / 2.0;
            iconHalfHeight = iconFigure.getHeight() / 2.0;
        }
        hyperlinkIcon.setLocation(presentation.getLocation().x
                + presentation.getWidth() + iconHalfWidth - 4.0,
                presentation.getLocation().y - 16.0 - iconHalfHeight + 4.0);

        hyperlinkBox.setLocation(presentation.getLocation().x
                + presentation.getWidth() + iconHalfWidth - 4.0,
                presentation.getLocation().y - 16.0 - iconHalfHeight + 4.0);
    }
}
