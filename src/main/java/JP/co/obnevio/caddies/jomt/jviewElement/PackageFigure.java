/*
 * Draws a UML package node as layered box figures and labels, all driven by the
 * IPackagePresentation behind the figure's ModelRef. Each notification that finds the presentation
 * valid runs refresh. refresh reapplies the depth, runs initialize to create any missing figure
 * and set colours and shadows, then runs updateFigures to recompute every bound from the
 * presentation's location and size. isWithinBodyName picks one of two layouts: a fixed 15-high tab
 * at the top-left with the name drawn inside the body below a 20-unit header, or a name box sized
 * to the name and stereotypes. A containment drop-down button and a class-wide sharedValues array
 * are kept alongside the figures.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramIcons;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Font;
import java.util.List;
import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.DropDownButton;
import unnamed.FigureListener;

public class PackageFigure extends NodeElement implements NotationAware {

    /**
     * bodyFigure is the outer frame. The name, attribute and name text figures register as its
     * listeners, so it has to exist before any of them is created.
     */
    protected BoxFigure bodyFigure;
    protected BoxFigure nameFigure;
    protected BoxFigure attributeFigure;
    /**
     * Stays null for packages without sub elements, so each use of it checks for null first.
     */
    protected BoxFigure containerFigure;
    private DropDownButton containmentButton;
    /**
     * Static, so one array is shared by every PackageFigure; getSharedValues hands it to the base
     * class.
     */
    private static Object[] sharedValues;

    public PackageFigure(IPackagePresentation presentation) {
        super(presentation);
    }

    @Override
    public void setSelected(boolean state) {
        // Selection state is held by bodyFigure alone. The refresh that follows rebuilds and
        // repositions every figure with that state in place.
        bodyFigure.setSelected(state);
        refresh();
    }

    @Override
    public void refresh() {
        setDepth(((IPackagePresentation) getModelRef().getPresentation()).getDepth());
        initialize();
        updateFigures();
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Notifications that arrive while the presentation is not valid are ignored, so no layout
        // is computed from it.
        if (!((IPackagePresentation) getModelRef()
                .getPresentation()).isValid()) {
            return;
        }
        refresh();
    }

    /**
     * Spreads the figure's depth over its parts. For a depth of 10, the name text and stereotype
     * labels get 8, the body, attribute and container figures get 9, and the name box, icons and
     * hyperlinks get 10. It relies on initialize having created every figure it touches.
     */
    public void isMiniIconVisible() {
        int depth = getDepth();
        nameText.setDepth(depth - 2);
        setStereotypeDepth(depth - 2);
        bodyFigure.setDepth(depth - 1);
        attributeFigure.setDepth(depth - 1);
        nameFigure.setDepth(depth);
        setContainerDepth(depth - 1);
        setIconDepth(depth);
        setHyperlinkDepth(depth);
    }

    private void setContainerDepth(int depth) {
        if (containerFigure != null) {
            containerFigure.setDepth(depth);
        }
    }

    @Override
    public void initialize() {
        // Creation order matters: the body comes first because later figures add themselves as its
        // listeners. The container comes after body, name and attribute because it registers those
        // three. reset and onLayoutDone style figures that must already exist.
        createBodyFigure();
        createNameFigure();
        createAttributeFigure();
        createNameText();
        createContainerFigure();
        createStereotypeLabels();
        updateHyperlinks();
        reset();
        onLayoutDone();
        isMiniIconVisible();
    }

    // Only packages that own sub elements get a container figure.
    protected void createContainerFigure() {
        ModelRef ref = getModelRef();
        if (((IPackagePresentation) ref.getPresentation()).getAllSubElements()
                .isEmpty()) {
            return;
        }
        if (containerFigure != null) {
            return;
        }
        // Uses the same flag combination as bodyFigure.
        int direction = 0 | 4 | 1;
        containerFigure = new BoxFigure();
        containerFigure.setFlags(direction);
        containerFigure.setFilled(false);
        containerFigure.setLineWidth(0.0F);
        containerFigure.setModel(ref);
        containerFigure.setDepth(-1);
        // Registers the body, name and attribute figures as listeners of the container, so this
        // must run after those three are created.
        containerFigure.addListener((FigureListener) bodyFigure);
        containerFigure.addListener((FigureListener) nameFigure);
        containerFigure.addListener((FigureListener) attributeFigure);
        addFigure(containerFigure);
    }

    protected void createNameText() {
        ModelRef ref = getModelRef();
        // Created once; later refreshes reuse the existing label and only update its text and
        // bounds.
        if (nameText != null) {
            return;
        }
        nameText = AppContext.ShapeFactory.createLabel();
        nameText.setAlignment((byte) 1);
        nameText.setModel(ref);
        nameText.setDepth(-3);
        nameText.setLineWidth(0.0F);
        nameText.setFlags(0 | 0x40 | 0x80);
        // Listening to bodyFigure lets the label react to changes of the outer frame.
        bodyFigure.addListener((FigureListener) nameText);
        addFigure(nameText);
    }

    protected void createAttributeFigure() {
        ModelRef ref = getModelRef();
        if (attributeFigure != null) {
            return;
        }
        attributeFigure = new BoxFigure();
        attributeFigure.setModel(ref);
        attributeFigure.setFilled(true);
        attributeFigure.setHandleType(2);
        attributeFigure.setDepth(-2);
        bodyFigure.addListener((FigureListener) attributeFigure);
        addFigure(attributeFigure);
    }

    protected void createNameFigure() {
        ModelRef ref = getModelRef();
        if (nameFigure != null) {
            return;
        }
        nameFigure = new BoxFigure();
        nameFigure.setModel(ref);
        nameFigure.setFilled(true);
        nameFigure.setDepth(-1);
        nameFigure.setHandleType(2);
        bodyFigure.addListener((FigureListener) nameFigure);
        addFigure(nameFigure);
    }

    protected void createBodyFigure() {
        ModelRef ref = getModelRef();
        if (bodyFigure != null) {
            return;
        }
        int direction = 0 | 4 | 1;
        bodyFigure = new BoxFigure();
        bodyFigure.setFlags(direction);
        bodyFigure.setFilled(false);
        bodyFigure.setLineWidth(0.0F);
        bodyFigure.setModel(ref);
        bodyFigure.setDepth(-1);
        bodyFigure.setHandleType(0);
        // The body listens to itself, and this figure also receives its events.
        bodyFigure.addListener((FigureListener) bodyFigure);
        bodyFigure.addListener((FigureListener) this);
        addFigure(bodyFigure);
    }

    @Override
    public void reset() {
        IPackagePresentation pres = (IPackagePresentation) getModelRef()
                .getPresentation();

        ColorHandler handler = ModelUpdater.getFontColor(pres);
        // A presentation-specific font colour wins; without one, the label falls back to
        // foreground mode 2.
        if (handler != null) {
            nameText.setTextColor(handler);
        } else {
            nameText.setForegroundMode((byte) 2);
        }
        nameText.setLineColorMode((byte) 2);
        attributeFigure.setFillMode((byte) 7);
        // The name box and the attribute area share the presentation's fill colour, so the tab and
        // the body read as one shape.
        attributeFigure.setFillColor(ModelUpdater.getFillColor((LinePresentation2) pres));
        attributeFigure.setForegroundMode((byte) 2);
        nameFigure.setFillMode((byte) 7);
        nameFigure.setFillColor(ModelUpdater.getFillColor((LinePresentation2) pres));
        nameFigure.setForegroundMode((byte) 2);
        bodyFigure.setLineColorMode((byte) 2);
        setIconColorModes((byte) 2, (byte) 2);
    }

    @Override
    public void onLayoutDone() {
        nameText.setLabelMode((byte) 1);
        nameFigure.setShadowMode((byte) 2);
        attributeFigure.setShadowMode((byte) 2);
        bodyFigure.setShadowMode((byte) 1);
        setIconShadowMode((byte) 1);
    }

    public void updateFigures() {
        // removeMiniIconsFromList sizes nameFigure. It must run before the attribute, stereotype
        // and name label updates, which read nameFigure's width or height when the name is not
        // drawn inside the body.
        updateBodyBounds();
        removeMiniIconsFromList();
        updateAttributeBounds();
        updateStereotypeLabels();
        updateNameLabel();
        updateContainerBounds();
        updateButtons();
        // reset runs again after layout, so colours follow the current presentation on every
        // refresh and not only when figures were first made.
        reset();
        updateIconPositions();
        updateAllIcons();
    }

    private void updateContainerBounds() {
        if (containerFigure != null) {
            IPackagePresentation nodePresentation = (IPackagePresentation) getModelRef()
                    .getPresentation();
            Pnt2d position = nodePresentation.getLocation();
            double width = nodePresentation.getWidth();
            // The container covers the header only. For example, stereotypes 15 high plus a label
            // 15 high, with the name inside the body, give 15 + 15 + 20 = 50.
            double height = nodePresentation.getStereotypesHeight()
                    + nodePresentation.getLabelHeight();
            if (nodePresentation.isWithinBodyName()) {
                height += 20d;
            }
            containerFigure.setVisible(true);
            containerFigure.setMovable(true);
            containerFigure.setBounds(position.x, position.y, width, height);
            containerFigure.setResizable(true);
        }
    }

    private void updateNameLabel() {
        IPackagePresentation nodePres = (IPackagePresentation) getModelRef()
                .getPresentation();
        Pnt2d point = nodePres.getLocation();
        nameText.setText(nodePres.getLabel());
        nameText.setPlainText(nodePres.getName());
        Font boldFont = JomtUtilities.getFontForLabel(nodePres,
                AppContext.ViewList.getBoolean("basic.class.set_font_bold"));
        nameText.setFont(boldFont);
        double x;
        double y;
        double width;
        // Inside the body the label is inset 10 on each side and sits below the 20 header and the
        // stereotypes. For example, location (100,50), width 120 and stereotypes 30 high give x
        // 110, y 100, width 100. Otherwise it is inset 2 within the name box.
        if (nodePres.isWithinBodyName()) {
            x = point.x + 10d;
            y = point.y + 20d + nodePres.getStereotypesHeight();
            width = nodePres.getWidth() - 20d;
        } else {
            x = point.x + 2d;
            y = point.y + nodePres.getStereotypesHeight();
            width = nameFigure.getWidth() - 4d;
        }
        double height = nodePres.getLabelHeight();
        nameText.setBounds(new Rectangle2d(x, y, width, height));
    }

    @Override
    protected void updateStereotypeLabels() {
        ModelRef ref = getModelRef();
        if (!(ref.getElement() instanceof UPackage)
                && ref.getPresentation() instanceof IPackagePresentation) {
            return;
        }
        IPackagePresentation nodePres = (IPackagePresentation) ref
                .getPresentation();
        List ustereotypes = ((UPackage) getModelRef().getElement())
                .getStereotypes();
        Pnt2d point = nodePres.getLocation();
        // Label i shows stereotype i of the package, so the stereotype list is read by the same
        // positions as stereotypeLabels.
        for (int i = 0; i < stereotypeLabels.size(); ++i) {
            UStereotype ustereo = (UStereotype) ustereotypes.get(i);
            LabelFigure label = (LabelFigure) stereotypeLabels.get(i);
            if (nodePres.getStereotypeVisibility()) {
                label.setVisible(true);
                label.setText("<<" + ustereo.getNameString() + ">>");
                label.setPlainText(ustereo.getNameString());
                label.setFont(nodePres.getFont());
                double x;
                double y;
                double width;
                if (nodePres.isWithinBodyName()) {
                    x = point.x + 10d;
                    // Stacks labels one label-height apart under the name area. With location y 50
                    // and label height 15, label 1 sits at 50 + 20 + 15 = 85.
                    y = getNameAreaY() + i * nodePres.getLabelHeight();
                    width = nodePres.getWidth() - 20d;
                } else {
                    x = point.x + 2d;
                    y = point.y + i * nodePres.getLabelHeight();
                    width = nameFigure.getWidth() - 4d;
                }
                label.setBounds(x, y, width, nodePres.getLabelHeight());
            } else {
                // Hidden stereotypes collapse to an empty box.
                label.setVisible(false);
                label.setBounds(0d, 0d, 0d, 0d);
            }
        }
    }

    protected void updateAttributeBounds() {
        IPackagePresentation nodePres = (IPackagePresentation) getModelRef()
                .getPresentation();
        Pnt2d point = nodePres.getLocation();
        // In tab mode the attribute area starts below the fixed 15-high tab. Otherwise it starts
        // below the name box. In both cases it spans the full width and the remaining height.
        if (nodePres.isWithinBodyName()) {
            attributeFigure.setLocation(point.x, point.y + 15d);
            attributeFigure.setWidth(nodePres.getWidth());
            attributeFigure.setHeight(nodePres.getHeight() - 15d);
        } else {
            attributeFigure.setLocation(point.x, point.y + nameFigure.getHeight());
            attributeFigure.setWidth(nodePres.getWidth());
            attributeFigure.setHeight(nodePres.getHeight() - nameFigure.getHeight());
        }
    }

    protected void removeMiniIconsFromList() {
        IPackagePresentation nodePres = (IPackagePresentation) getModelRef()
                .getPresentation();
        Pnt2d point = nodePres.getLocation();
        nameFigure.setLocation(point.x, point.y);
        // Positions and sizes the name box. In tab mode it is 40% of the width and 15 high, so a
        // width of 200 gives an 80×15 tab. Otherwise it fits the name plus stereotypes.
        if (nodePres.isWithinBodyName()) {
            nameFigure.setWidth(nodePres.getWidth() * 0.40);
            nameFigure.setHeight(15.0);
        } else {
            nameFigure.setWidth(nodePres.getNameAndStereotypeWidth());
            nameFigure.setHeight(nodePres.getNameAndStereotypeHeight());
        }
    }

    protected void updateBodyBounds() {
        IPackagePresentation nodePres = (IPackagePresentation) getModelRef()
                .getPresentation();
        Pnt2d point = nodePres.getLocation();
        double width = nodePres.getWidth();
        double height = nodePres.getHeight();
        // The body is highlighted when the package has sub elements. Because isSelectable reports
        // this highlight, each refresh recomputes whether the figure can be selected.
        if (!nodePres.getAllSubElements().isEmpty()) {
            bodyFigure.setHighlighted(true);
        } else {
            bodyFigure.setHighlighted(false);
        }
        bodyFigure.setVisible(true);
        bodyFigure.setMovable(true);
        bodyFigure.setBounds(point.x, point.y, width, height);
        bodyFigure.setResizable(true);
    }

    @Override
    protected double getNameAreaY() {
        IPackagePresentation nodePresentation = (IPackagePresentation) getModelRef()
                .getPresentation();
        Pnt2d position = nodePresentation.getLocation();
        // 20 below the top matches the header offset used for the name label and the container in
        // tab mode.
        return position.y + 20d;
    }

    @Override
    public Rectangle2d getInnerBounds() {
        IPackagePresentation nodePresentation = (IPackagePresentation) getModelRef()
                .getPresentation();
        Pnt2d p = nodePresentation.getLocation();
        // Returns the area under the header. For example, location (0,0), size 100×200,
        // stereotypes 15, label 15 and the name inside the body give a header of 50 and inner
        // bounds (0, 50, 100, 150).
        double height = nodePresentation.getStereotypesHeight()
                + nodePresentation.getLabelHeight();
        if (nodePresentation.isWithinBodyName()) {
            height += 20;
        }
        double x = p.x;
        double y = p.y + height;
        double width = nodePresentation.getWidth();
        double height2 = nodePresentation.getHeight() - height;
        return new Rectangle2d(x, y, width, height2);
    }

    @Override
    protected void updateButtons() {
        // The button is added first so updateContainmentHandle has something to position or drop.
        // Buttons sit two levels below the figure's depth.
        showContainmentButton();
        updateContainmentHandle();
        setButtonDepth(getDepth() - 2);
    }

    private void showContainmentButton() {
        addContainmentButton();
    }

    private void addContainmentButton() {
        // Created lazily with the drop-down icon and the containment-mode command; later calls
        // reuse it.
        if (containmentButton == null) {
            ButtonIcon icon = new ButtonIcon(DiagramIcons.getDropDownIcon());
            containmentButton = new DropDownButton(icon,
                    "SetMode%CreateContainmentMode", 1,
                    "diagramview.button.package.drop_down_relation");
            containmentButton.setEnabled(true);
            containmentButton.setPosition(0);
        }
        // addButton runs on every refresh, including after the button was just created.
        addButton(containmentButton);
    }

    // The button is dropped when no location is left for it.
    private void updateContainmentHandle() {
        if (containmentButton != null) {
            Pnt2d p = getContainmentPoint();
            // With no location for the button, it is removed and the field is cleared. The next
            // updateButtons then creates a fresh one through addContainmentButton.
            if (p == null) {
                removeButton(containmentButton);
                containmentButton = null;
            } else {
                showButton(containmentButton);
                containmentButton.setLocation(p);
            }
        }
    }

    private Pnt2d getContainmentPoint() {
        IPackagePresentation nodeModel = (IPackagePresentation) getModelRef()
                .getPresentation();
        return GeometryUtil.getButtonLocation(nodeModel, containmentButton);
    }

    @Override
    protected Object[] getSharedValues() {
        return sharedValues;
    }

    /**
     * Being static, this changes the values seen by every PackageFigure, not just one instance.
     */
    public static void setSharedValues(Object[] o) {
        PackageFigure.sharedValues = o;
    }

    @Override
    public void setHighlighted(boolean state) {
        bodyFigure.setHighlighted(state);
    }

    @Override
    public boolean isSelectable() {
        // Selectability follows the body highlight, set either here through setHighlighted or by
        // updateBodyBounds from the sub elements.
        return bodyFigure.isHighlighted();
    }
}
