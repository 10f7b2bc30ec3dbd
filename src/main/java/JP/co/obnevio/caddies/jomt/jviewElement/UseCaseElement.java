/*
 * Draws a use case as an ellipse holding a name label, an alias label, a divider line with an
 * extension points heading and one label per extension point, an optional component stroke, and a
 * relation drop-down tool. refreshLayout is the main path: it chooses business style, sets the
 * depth, creates any missing figures through createElements, lays out either the icon notation or
 * the normal elements, and then places the tools, stereotypes and constraints and sets depths.
 * Every init method creates its figure only when the field is null, so createElements can run on
 * each refresh. All positions come from the presentation. The two toolbar arrays are static and
 * shared by every instance.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.StyledPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.ViewIcons;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.DiagramElement;
import unnamed.DropDownButton;
import unnamed.LineShape;
import unnamed.RectFigure;

public class UseCaseElement extends ERViewElement {

    /**
     * A RectFigure drawn as an ellipse; layoutOuterRect gives it the full presentation bounds.
     */
    private RectFigure ovalShape;

    /**
     * Created only when componentNotation is set; drawn as a single diagonal stroke near the lower
     * right of the oval.
     */
    private LineShape componentShape; 

    private LabelFigure aliasLabel;

    /**
     * Two-point horizontal divider placed just under the name whenever there is at least one
     * extension point.
     */
    private LineShape extensionLine;

    private LabelFigure extensionPointsLabel;
    /**
     * Holds LabelFigures whose index i matches the model's i-th extension point;
     * syncExtensionPoints grows or shrinks it to the presentation's count before each layout.
     */
    private List extensionPointLabels;
    
    private DropDownButton relationTool;
    
    /**
     * Shared by all instances and null until the static setters are called; getToolbarItems
     * returns the dependency set for component classes.
     */
    private static Object[] normalToolbarItems;
    private static Object[] dependencyToolbarItems;

    public UseCaseElement(IUseCasePresentation presentation) {
        super(presentation, false);
    }

    public UseCaseElement(IUseCasePresentation presentation, boolean b) {
        super(presentation, b);
    }

    @Override
    protected void createElements() {
        // Figures must exist before applyStyles and updateDepths run, because both dereference
        // every figure without null checks, so all init calls come first.
        initBoundsView();
        initOvalShape();
        initComponentShape();
        initStereotypeLabels();
        initNameLabel();
        initAliasLabel();
        initTaggedValueLabels();
        initExtensionLine();
        initExtensionPointLabel();
        initConstraintLabels();
        applyStyles();
        applyDefaultStyles();
        updateDepths();
    }

    private String localize(String key) {
        // Falls back to the key itself when no localized string is found, so the heading text is
        // never null.
        String value = AppContext2.getInstance().getString(key);
        if (value == null) {
            value = key;
        }
        return value;
    }

    private void initExtensionPointLabel() {
        if (extensionPointsLabel == null) {
            // The heading is neither editable nor selectable; only the individual extension point
            // labels under it are.
            extensionPointsLabel = AppContext.ShapeFactory.createLabel();
            extensionPointsLabel.setText(
                    localize("diagramview.item_label.extension_points.label")); 
            addElement(extensionPointsLabel);
            extensionPointsLabel.setFont(presentation.getFont());
            extensionPointsLabel.setOpaque(false);
            extensionPointsLabel.setEditable(false);
            extensionPointsLabel.setSelectable(false);
        }
        if (extensionPointLabels == null) {
            // Starts empty; syncExtensionPoints adds the labels later.
            extensionPointLabels = new ArrayList(0);
        }
    }

    private void initExtensionLine() {
        if (extensionLine == null) {
            extensionLine = new LineShape();
            // Both points start at the default Pnt2d; layoutExtensionPoints sets the real end
            // points on each layout.
            Pnt2d[] lineShape = new Pnt2d[] { new Pnt2d(), new Pnt2d() };
            extensionLine.setPoints(lineShape);
            extensionLine.setLineWidth(1);
            addElement(extensionLine);
        }
    }

    private void initComponentShape() {
        // Created only in component notation; layoutComponentShape hides it if it exists while the
        // notation is off.
        if (componentNotation && componentShape == null) {
            componentShape = new LineShape();
            Pnt2d[] loc = new Pnt2d[] { new Pnt2d(), new Pnt2d(), };
            componentShape.setPoints(loc);
            componentShape.setLineWidth(2);
            addElement(componentShape);
        }
    }
    
    private void initAliasLabel() {
    	ModelRef modelRef = getModelRef();
        if (aliasLabel == null) {
            aliasLabel = AppContext.ShapeFactory.createLabel(modelRef);
            addElement(aliasLabel);
            aliasLabel.setAlignment((byte) 1);
            aliasLabel.setPadding(0f);
            aliasLabel.setAutoSize(false);
            // The alias label is created with the same edit flags as the name label except 0x80,
            // and it is also made non-editable.
            aliasLabel.setEditFlags(0 | 0x40 | 0x40000000);
            aliasLabel.setFont(presentation.getFont());
            aliasLabel.setOpaque(false);
            aliasLabel.setEditable(false);
        }
    }

    /**
     * Initializes the basic elements for name label.
     */
    private void initNameLabel() {
        ModelRef modelRef = getModelRef();
        if (nameLabel == null) {
            nameLabel = AppContext.ShapeFactory.createLabel(modelRef);
            addElement(nameLabel);
            nameLabel.setAlignment((byte) 1);
            nameLabel.setPadding(0f);
            nameLabel.setAutoSize(false);
            // The name label additionally carries the 0x80 flag, which the alias and extension
            // point labels lack.
            nameLabel.setEditFlags(0 | 0x40 | 0x80 | 0x40000000);
            nameLabel.setFont(presentation.getFont());
        }
    }


    private void initBoundsView() {
        if (boundsView == null) {
            boundsView = new BoxFigure();
            boundsView.setModelRef(getModelRef());
            // The bounds box is outlined only while highlighted; the oval is the use case's shape.
            boundsView.setDrawn(false);
            addElement(boundsView);
        }
    }

    private void initOvalShape() {
        ModelRef modelRef = getModelRef();
        Pnt2d loc = presentation.getLocation();
        if (ovalShape == null) {
            // The oval starts at the presentation's current bounds; layoutOuterRect syncs it again
            // on every layout.
            ovalShape = new RectFigure(loc.x, loc.y, presentation.getWidth(), presentation
                    .getHeight());
            ovalShape.setModelRef(modelRef);
            ovalShape.setShapeType(unnamed.BaseFigure.SHAPE_ELLIPSE);
            ovalShape.setOpaque(true);
            ovalShape.setLineWidth(2);
            addElement(ovalShape);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // An invalid presentation leaves the figures untouched instead of relaying them out.
        if (!presentation.isValid()) {
            return;
        }
        refreshLayout();
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        boundsView.setHighlighted(highlighted);
        // The bounds box is drawn only while highlighted, and a full relayout follows so that the
        // extension point labels can take on the highlight and selection state.
        boundsView.setDrawn(highlighted);
        refreshLayout();
    }

    @Override
    public void refreshLayout() {
        UModelElement umlElem = presentation.getModel();
        // A model carrying the "business" stereotype switches on business style; a null model or
        // any other stereotype switches it off.
        if (umlElem != null
                && "business".equals(umlElem.getStereotypeString())) {
            setBusinessStyle(true);
        } else {
            setBusinessStyle(false);
        }
        setDepth(presentation.getDepth());
        createElements();
        // Notation type 2 with a stereotype icon uses the icon layout; every other case falls back
        // to the normal element layout.
        if (presentation.getNotationType() == 2
                && hasStereotypeIcon()) {
            layoutIconNotation();
        } else {
            layoutElements();
        }
        updateTools();
        layoutStereotypeLabels();
        layoutConstraintLabels();
        updateDepths();
    }

    @Override
    protected boolean canResize() {
        return true;
    }

    @Override
    protected void resetEditState() {
        setEditMode(false);
    }

    /**
     * Sets the edit mode of the component.
     * 
     * @param canEdit
     *            true if edit.
     */
    private void setEditMode(boolean canEdit) {
        // editingElement is removed only when entering edit mode; the visibility, selectability
        // and editability of the child figures follow canEdit, so resetEditState (false) hides the
        // oval, lines and labels and layoutElements (true) shows them again.
        if (canEdit && editingElement != null) {
            removeElement(editingElement);
            editingElement = null;
        }
        setAliasMode(canEdit);
        ovalShape.setVisible(canEdit);
        ovalShape.setSelectable(canEdit);
        ovalShape.setEditable(canEdit);
        if (componentShape != null) {
            componentShape.setVisible(canEdit);
        }
        // Dereferenced without a null check, so createElements must have run before edit mode
        // changes.
        extensionLine.setVisible(canEdit);
        extensionPointsLabel.setVisible(canEdit);
        for (int i = 0; i < extensionPointLabels.size(); i++) {
            DiagramElement element = (DiagramElement) extensionPointLabels
                    .get(i);
            element.setVisible(canEdit);
            element.setSelectable(canEdit);
            element.setEditable(canEdit);
        }
        setStereotypeLabelsVisible(canEdit);
    }

    /**
     * Sets the edit mode for alias display.
     * 
     * @param canEdit
     *            true if displaying alias in edit mode.
     */
    private void setAliasMode(boolean canEdit) {
        if (aliasLabel != null) {
            aliasLabel.setVisible(canEdit);
            aliasLabel.setSelectable(canEdit);
            aliasLabel.setEditable(canEdit);
        }
    }

    public void updateDepths() {
        // Outlines sit one level under the base depth, and text and lines sit two levels under it;
        // for example, base 10 gives the oval depth 9 and the labels depth 8. Tagged values and
        // constraints stay at the base depth.
        boundsView.setDepth(getBaseDepth() - 1);
        ovalShape.setDepth(getBaseDepth() - 1);
        if (componentShape != null) {
            componentShape.setDepth(getBaseDepth() - 2);
        }        
        nameLabel.setDepth(getBaseDepth() - 2);
        aliasLabel.setDepth(getBaseDepth() - 2);
        setStereotypeDepth(getBaseDepth()-2);
        extensionLine.setDepth(getBaseDepth() - 2);
        extensionPointsLabel.setDepth(getBaseDepth() - 2);
        for (Iterator i = extensionPointLabels.iterator(); i.hasNext();) {
            LabelFigure labelFigure = (LabelFigure) i.next();
            labelFigure.setDepth(getBaseDepth() - 2);
        }
        setTaggedValueDepth(getBaseDepth());
        setConstraintDepth(getBaseDepth());
    }

    /**
     * Applies current style.
     */
    @Override
    public void applyStyles() {
        nameLabel.setTextStyle((byte) 2);
        // The text color is applied only when ModelUpdater returns one; otherwise the name label
        // keeps its current color.
        ColorHandler color = ModelUpdater.getTextColor(presentation);
        if (color != null) {
            nameLabel.setTextColor(color);
        }
        nameLabel.setColorStyle((byte) 2);
        aliasLabel.setTextStyle((byte) 2);
        aliasLabel.setColorStyle((byte) 2);
        
        setStereotypeStyles((byte) 2, (byte) 2); 
        ovalShape.setFillStyle((byte) 7);
        // The presentation must also be a StyledPresentation, or this cast throws
        // ClassCastException.
        ovalShape.setFillColor(ModelUpdater.getFillColor((StyledPresentation) presentation));
        if (componentShape != null) {
            componentShape.setTextStyle((byte) 2);
        }
        ovalShape.setTextStyle((byte) 2);
        boundsView.setColorStyle((byte) 2);
        extensionLine.setTextStyle((byte) 2);
        extensionPointsLabel.setTextStyle((byte) 2);
        for (Iterator i = extensionPointLabels.iterator(); i.hasNext();) {
            LabelFigure labelFigure = (LabelFigure) i.next();
            labelFigure.setTextStyle((byte) 2);
        }
    }

    /**
     * Applies default style to current instance.
     */
    @Override
    public void applyDefaultStyles() {
        nameLabel.setFrameStyle((byte) 1);
        aliasLabel.setFrameStyle((byte) 0);
  
        setStereotypeDefaultStyle((byte) 1); 
        ovalShape.setBorderStyle((byte) 2);
        boundsView.setBorderStyle((byte) 1);
        for (Iterator i = extensionPointLabels.iterator(); i.hasNext();) {
            LabelFigure labelFigure = (LabelFigure) i.next();
            labelFigure.setFrameStyle((byte) 1);
        }
    }

    private void layoutExtensionPoints() {
        extensionPointsLabel.setFont(presentation.getFont());
        syncExtensionPoints();
        // With zero extension points the divider and heading are hidden; syncExtensionPoints has
        // already removed every point label by then.
        if (((IUseCasePresentation) presentation).getExtensionPointNum() == 0) {
            extensionLine.setVisible(false);
            extensionPointsLabel.setVisible(false);
            return;
        }

        double y = 0d;
        // y is the bottom edge of the name block, the anchor for everything below it.
        y = computeNameTop() + ((IUseCasePresentation) presentation).getNameHeight();

        Pnt2d[] lineState = extensionLine.getPoints();
        // The divider sits 2 units under the name and spans the oval's inner width centered on the
        // shape; for example, width 200 and center x 150 give an inner width of about 141.42 and
        // end points at about 79.29 and 220.71.
        double lineY = y + 2.0;
        double ovalWidth = computeOvalWidth();
        lineState[0].set(presentation.getCenterX() - ovalWidth / 2, lineY);
        lineState[1].set(presentation.getCenterX() + ovalWidth / 2, lineY);
        extensionLine.setPoints(lineState);
        extensionLine.setVisible(true);

        double x = computeOvalLeft();
        // The heading sits 4 units under the name (2 under the divider), and the first point label
        // starts one label height below the heading.
        y = y + 4.0;
        extensionPointsLabel.setLocation(x, y);
        extensionPointsLabel.setVisible(true);
        y = y + presentation.getLabelHeight();

        layoutExtensionPointLabels(new double[] { x, y });
    }

    private void layoutComponentShape() {
        if(componentNotation) {
            // The stroke runs from (x + 0.995w, y + 0.48h) to (x + 0.64w, y + 0.975h); for
            // example, location (0,0) with size 100×60 gives (99.5, 28.8) to (64, 58.5).
            Pnt2d lowerLeft = presentation.getLocation();
            Pnt2d[] loc = new Pnt2d[2];
            double width = presentation.getWidth();
            double height = presentation.getHeight();
            double ratio = height / width;
            ratio = ratio - 0.5;
            loc[0] = new Pnt2d(lowerLeft.x + width * 0.995,
                            lowerLeft.y + height * 0.480);
            loc[1] = new Pnt2d(lowerLeft.x + width * 0.640,
                            lowerLeft.y + height * 0.975);
            componentShape.setPoints(loc);
            componentShape.setVisible(true);
        } else {
            if(componentShape != null) {
                componentShape.setVisible(false);
            }            
        }
    }
    
    /**
     * Places extension point labels.
     * 
     * @param ovalState
     *            double array [x, y] of the first extension point label.
     */
    private void layoutExtensionPointLabels(double[] ovalState) {

        // Labels are stacked downward from (x, y), one label height apart. Each label shows the
        // alias text, keeps the real name as its value, and is bound to the model's extension
        // point at the same index, so the presentation lists and the model list must hold at least
        // as many entries as there are labels.
        double x = ovalState[0];

        double y = ovalState[1];

        IUseCasePresentation uc = (IUseCasePresentation) presentation;

        for (int i = 0; i < extensionPointLabels.size(); i++) {
            LabelFigure exPointLabel = (LabelFigure) extensionPointLabels.get(i);
            exPointLabel.setText((String) uc.getExtensionPointsAlias().get(i));
            exPointLabel.setValue((String) uc.getExtensionPoints().get(i));
            exPointLabel.setFont(uc.getFont());
            exPointLabel.setBounds(x, y, uc.getExtensionPointsWidth(), presentation
                    .getLabelHeight());
            exPointLabel.setVisible(true);

            UExtensionPoint element = (UExtensionPoint) ((UUseCase) uc
                    .getModel()).getExtensionPoints().get(i);
            exPointLabel.getModelRef().setElement(element);
            // Labels are highlighted and selected only while the view is highlighted and the oval
            // is selected; they are never cleared here.
            if (isHighlighted() && ovalShape.isSelected()) {
                exPointLabel.setHighlighted(true);
                exPointLabel.setSelected(true);
            }
            y = y + presentation.getLabelHeight() + 0f;
        }
    }

    private void syncExtensionPoints() {
        // Brings the label count to the presentation's count. For example, 3 points and 1 label
        // creates 2 labels, while 1 point and 3 labels removes indices 2 and then 1, working from
        // the end so the remaining indices stay valid.
        int num = ((IUseCasePresentation) presentation).getExtensionPointNum();
        int labelNum = extensionPointLabels.size();
        if (num > labelNum) {
            int cs = 0 | 0x40 | 0x40000000;
            for (int i = 0; i < num - labelNum; i++) {                
                
                LabelFigure label = AppContext.ShapeFactory.createLabel(new ModelRef(null, presentation));
                
                label.setPadding(0f);
                label.setBorderStyle((byte) 1);
                label.setTextStyle((byte) 2);
                label.setColorStyle((byte) 2);
                label.setEditFlags(cs);
                extensionPointLabels.add(label);
                addElement(label);                
                // Falls back to a fresh ModelRef when the factory returned a label without one,
                // because layoutExtensionPointLabels later calls setElement on it.
                if(label.getModelRef() == null) {
                    label.setModelRef(new ModelRef(null, presentation));
                }
            }
        } else if (num < labelNum) {
            for (int i = 0; i < labelNum - num; i++) {
                removeElement((DiagramElement) extensionPointLabels
                        .get(labelNum - 1 - i));
                extensionPointLabels.remove(labelNum - 1 - i);
            }
        }
    }
    
    /**
     * Arranges the layout of use case elements including text and
     * rectangles.
     */
    public void layoutElements() {
        // Edit mode is switched on first so that every figure is visible; layoutExtensionPoints
        // and layoutComponentShape may then hide the parts that do not apply.
        setEditMode(true);
        prepareLayout();
        layoutNameLabel();
        layoutAliasLabel();
        layoutExtensionPoints();
        layoutInnerRect();
        layoutOuterRect();
        layoutComponentShape();
    }

    /**
     * Arranges the layout of the use case name label.
     * 
     */
    private void layoutNameLabel() {
        IUseCasePresentation uc = (IUseCasePresentation) presentation;

        if (!isNameVisible()) {
            nameLabel.setBounds(0.0f, 0.0f, 0.0f, 0.0f);
            nameLabel.setVisible(false);
        } else {
            double width = computeNameWidth();
            double height = computeNameHeight();
            double x = computeNameX();
            double y = computeNameTop();

            nameLabel.setVisible(true);
            nameLabel.setFont(getNameFont2());
            nameLabel.setText(uc.getLabel());
            nameLabel.setValue(uc.getName());
            
            // Inside the oval the name wraps with alignment 0 when it is wider than the inner
            // width; a name that fits stays on one line with alignment 1. Outside the oval the
            // name never wraps.
            if (uc.isWithinOvalName()) {
                nameLabel.setWrap(true);
                nameLabel.setAlignment((byte) 0);
                if (uc.getNameWidth() < width) {
                    nameLabel.setWrap(false);
                    nameLabel.setAlignment((byte) 1);
                }
            } else {
                nameLabel.setWrap(false);
                nameLabel.setAlignment((byte) 1);
            }
            
            nameLabel.setBounds(x, y, width, height);
        }
    }

    @Override
    protected Font getNameFont2() {
        return ((IUseCasePresentation) presentation).getNameFont();
    }

    /**
     * Arranges the layout of use case alias.
     * 
     */
    private void layoutAliasLabel() {
        if (!hasAlias()) {
            aliasLabel.setBounds(0.0f, 0.0f, 0.0f, 0.0f);
            aliasLabel.setVisible(false);
        } else {
            aliasLabel.setVisible(true);
            aliasLabel.setFont(presentation.getFont());
            aliasLabel.setText(presentation.getAliasName());
            
            // The alias is centered on its own width and placed one label height above the shape's
            // top when the name is shown, or at the name's top otherwise.
            double x = presentation.getCenterX() - presentation.getIDWidth() / 2.0;
            double y = 0.0f;
            if (isNameVisible()) {
                y = presentation.getMinY() - presentation.getLabelHeight();
            } else {
                y = computeNameTop();
            }
            double width = presentation.getIDWidth();
            double height = presentation.getIDHeight();
            aliasLabel.setBounds(x, y, width, height);            
        }
    }

    private void layoutInnerRect() {
        Pnt2d location = presentation.getLocation();
        // The bounds box and the oval both take the presentation's exact bounds.
        boundsView.setLocation(location.x, location.y);
        boundsView.setWidth(presentation.getWidth());
        boundsView.setHeight(presentation.getHeight());
    }

    private void layoutOuterRect() {
        Pnt2d location = presentation.getLocation();
        ovalShape.setLocation(location.x, location.y);
        ovalShape.setWidth(presentation.getWidth());
        ovalShape.setHeight(presentation.getHeight());
    }

    //
    // Utility methods for layout computation.
    //

    private double computeNameHeight() {
        double height = 0.0f;
        IUseCasePresentation uc = (IUseCasePresentation) presentation;
        // The single-line height of the name in the name font; when the name sits inside the oval
        // and does not fit the inner width, the presentation's wrapped name height replaces it.
        height = TextMeasure.getStringHeight(uc
                .getNameFont(), uc.getName());
        if (uc.isWithinOvalName()) {
            if (uc.getNameWidth() < computeNameWidth()) {
                height = height; 
            } else {
                height = uc.getNameHeight();
            }
        }
        return height;
    }

    private double computeNameWidth() {
        // Inside the oval the name gets the oval's inner width; otherwise it uses the name's own
        // measured width.
        return ((IUseCasePresentation) presentation).isWithinOvalName() ?
                computeOvalWidth() : ((IUseCasePresentation) presentation)
                .getNameWidth();
    }

    private double computeNameX() {
        // Inside the oval the name starts at the inner left edge; otherwise it is centered on the
        // shape by its own width.
        return ((IUseCasePresentation) presentation).isWithinOvalName() ?
                computeOvalLeft():
                presentation.getCenterX() -
                ((IUseCasePresentation) presentation).getNameWidth() / 2.0;
    }

    private double computeOvalLeft() {
        return presentation.getCenterX() - computeOvalWidth() / 2;
    }

    private double computeOvalWidth() {
        // Width of the widest centered rectangle of the same proportions that fits inside the
        // ellipse, w / √2; for example, 200 gives about 141.42.
        return presentation.getWidth() / Math.sqrt(2.0f);
    }

    private double computeNameTop() { 
        double y = 0.0f;
        IUseCasePresentation uc = ((IUseCasePresentation) presentation);
        // Inside the oval the name starts at the centered block top; outside it starts below the
        // shape with a quarter label height gap, for example maxY 100 and label height 16 give
        // 104. Either way, stereotypes drawn below rather than above push it down by their height.
        if (uc.isWithinOvalName()) {
            y = computeOvalTop();
            if (!uc.isStereotypeAboveOval()) {
                y = y + uc.getStereotypesHeight();
            }
        } else {
            y = uc.getMaxY() + (presentation.getLabelHeight() / 4.0);
            if (!uc.isStereotypeAboveOval()) {
                y = y + uc.getStereotypesHeight();
            }
        }
        return y;
    }

    @Override
    protected double getStereotypeTop() {
        double top = 0.0f;
        List stereotypes = presentation.getModel().getStereotypes();
        Pnt2d location = presentation.getLocation();
        if (((IUseCasePresentation) presentation).isStereotypeAboveOval()) {
            // Above the oval, the stereotype block ends at the location's y, one label height per
            // stereotype, for example y 50 with 2 stereotypes of height 16 gives 18. A shown alias
            // adds one more label height.
            top = location.y - stereotypes.size() * presentation.getLabelHeight();
            if(hasAlias() && isNameVisible() && !"".equals(presentation.getAliasName()))
                top -= presentation.getLabelHeight();
            
        } else {
            if (((IUseCasePresentation) presentation).isWithinOvalName()) {
                top = computeOvalTop();
            } else {
                top = presentation.getMaxY() + presentation.getLabelHeight() / 4.0;
            }
        }
        return top;
    }

    @Override
    protected double getStereotypeX(UStereotype stereo) {
        double x = 0.0f;
        IUseCasePresentation uc = (IUseCasePresentation) presentation;
        double halfStWidth =  getStereotypeTextWidth(stereo) / 2.0;
        if (uc.isWithinOvalName()) {
            // Inside the oval, stereotype text narrower than the inner width starts at the inner
            // left edge; wider text, or text outside the oval, is centered on its own width.
            if (halfStWidth < computeOvalWidth() / 2) {
                x = computeOvalLeft();
            } else {
                x = uc.getCenterX() - halfStWidth;
            }
        } else {
            x = uc.getCenterX() - halfStWidth;
        }
        return x;
    }
    
    @Override
    protected double getStereotypeWidth(UStereotype stereo) {
        IUseCasePresentation uc = (IUseCasePresentation) presentation;
        double w = 0.0f;
        // Stereotypes drawn inside the oval are given at least the inner oval width; all others
        // get their exact text width.
        if(uc.isWithinOvalName() && !uc.isStereotypeAboveOval()) {
            w = Math.max(computeOvalWidth(), getStereotypeTextWidth(stereo));
        } else {
            w = getStereotypeTextWidth(stereo);
        }
        return w;
    }
    

    private double computeOvalTop() {
        double y = 0; 
        IUseCasePresentation uc = ((IUseCasePresentation) presentation);
        double centerY = uc.getCenterY();
        Pnt2d location = uc.getLocation();
        double bodyHeight = uc.getExtendPointsBodyHeight();
        if (uc.isStereotypeAboveOval()) {
            // Vertically centers the name and extension body (plus the stereotypes when they are
            // drawn inside) on centerY. For example, centerY 100, name 20 and body 40 give 70.
            // When that start lies above the top or the block is taller than the shape, it falls
            // back to the top plus half a label height.
            y = centerY - (uc.getNameHeight() + bodyHeight) / 2.0;
            if (y < location.y 
                    || uc.getNameHeight() + 
                    bodyHeight  > uc.getHeight()) {
                y = location.y + presentation.getLabelHeight() / 2.0;
            }
        } else {
            y = centerY - (uc
                    .getStereotypesHeight() + uc.getNameHeight()
                    + bodyHeight) / 2.0;
            if (y < location.y 
                    || uc
                    .getStereotypesHeight() + uc.getNameHeight() 
                    + bodyHeight  > uc.getHeight()) {                
                y = location.y + presentation.getLabelHeight() / 2.0;
            }
        }
        return y;
    }

    private boolean isNameVisible() {
        return true;
    }

    private boolean hasAlias() {
        return false;
    }
    
    @Override
    protected void refreshChildren() {
        // Stereotype, tagged value and extension point labels are registered, while the name label
        // is explicitly unregistered.
        registerStereotypeLabels();
        registerTaggedValueLabels();
        registerElement(stereotypeLabel);
        unregisterElement(nameLabel);
        registerElements(extensionPointLabels);
    }

    @Override
    protected void updateTools() {
        // The relation tool is created if missing and added again, then positioned, and tools sit
        // two levels under the base depth.
        updateRelationTool();
        updateRelationToolPosition();
        setToolDepth(getBaseDepth() - 2);
    }
    
    private void updateRelationTool() {
        createRelationTool();
    }

    private void createRelationTool() {
        if (relationTool == null) {
            ButtonIcon buttonIcon = new ButtonIcon(ViewIcons.getAssociationIcon());
            String buttonType = "SetMode%CreateAssociationMode";
            String toolTips = "diagramview.button.usecase.drop_down_relation";
            // Component classes get the dependency icon, mode and tooltip key; all other use cases
            // get the association ones.
            if (GeometryUtil.isComponentClass(presentation)) {
                buttonIcon = new ButtonIcon(ViewIcons.getDependencyIcon());
                buttonType = "SetMode%CreateDependencyMode";
                toolTips = "diagramview.button.component_usecase.drop_down_relation";
            }
        	this.relationTool = 
                new DropDownButton(buttonIcon, buttonType, 
                		1, toolTips);
        	this.relationTool.setOpaque(true);
        	this.relationTool.setDirection(0);
        }        
        addTool(relationTool);
    }

    private void updateRelationToolPosition() {
        if (relationTool != null) {
            // The tool is unregistered and dropped when relation actions are hidden or no button
            // location exists; the next updateTools recreates it, because createRelationTool runs
            // before this check.
            if (!GeometryUtil.isRelationActionHidden(presentation)) {
                Pnt2d pnt = getRelationToolPoint();
                if (pnt == null) {
                    unregisterElement(relationTool);
                    relationTool = null;
                } else {
                    registerElement(relationTool);
                    relationTool.setPosition(pnt);
                }
            } else {
                unregisterElement(relationTool);
                relationTool = null;
            }
        }
    }

    private Pnt2d getRelationToolPoint() {
        return GeometryUtil.getButtonLocation(presentation, relationTool);
    }
    
    @Override
    protected Object[] getToolbarItems() {
        if (GeometryUtil.isComponentClass(presentation)) {
            return dependencyToolbarItems;
        }
        return normalToolbarItems;
    }

    /**
     * @param normalToolbarItems The normalToolbarItems to set.
     */
    public static void setNormalToolbarItems(Object[] normalToolbarItems) {
        UseCaseElement.normalToolbarItems = normalToolbarItems;
    }

    /**
     * @param dependencyToolbarItems The dependencyToolbarItems to set.
     */
    public static void setDependencyToolbarItems(Object[] dependencyToolbarItems) {
        UseCaseElement.dependencyToolbarItems = dependencyToolbarItems;
    }

}
