/*
 * Renders a state-machine transition as a line figure with a name label, a weight label and, for
 * the railway line style, an extra path line drawn along the same points. The constructor binds
 * the view to the presentation and its model, then runs initFigures and updateView. updateView
 * runs initFigures again on each refresh, and the label and path-line builders do nothing once
 * their figure exists. Observer updates redraw only while the presentation is valid. Dataflow
 * transitions take their arrow ends from the tagged value jude.dfd.arrow.type, other transitions
 * from ModelUpdater, and the last toolbar drop-down choice is held in one static array shared by
 * all instances.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.TransitionLineStyle;

import java.awt.Color;
import java.util.Observable;

import unnamed.ColorHandler;
import unnamed.ColorStyleFactory;
import unnamed.CurveLineShape;
import unnamed.LineShape;

public class TransitionView extends PresentationView {

    /**
     * Extra line used only by the railway style; null for other styles, and rebuilt when the curve
     * setting changes.
     */
    private LineShape pathLine;
    /**
     * Shows the weight as {weight=...}; it is created once and hidden with zero bounds whenever
     * there is no weight to show.
     */
    private TextLabel weightLabel;

    public TransitionView(ITransitionPresentation tpre) {
        setModelRef(new ModelRef(tpre.getModel(), tpre));
        initFigures();
        updateView();
    }

    /**
     * Labels must be created before initColors and initEditModes, because both use nameLabel and
     * weightLabel without null checks.
     */
    public void initFigures() {
        initLineStyle();
        createNameView();
        createWeightView();
        createLabels();
        initColors();
        initEditModes();
    }

    private void createNameView() {
        // The guard keeps one name label per view even though initFigures runs on every
        // updateView.
        if (nameLabel == null) {
            ITransitionPresentation tpre =
                    (ITransitionPresentation) getModelRef().getPresentation();
            nameLabel = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ShapeFactory.createLabel();
            nameLabel.setEditable(false);
            // The label's ModelRef pairs the transition model with its name sub-presentation, not
            // with the transition presentation itself.
            ModelRef ref = new ModelRef(tpre.getModel(), tpre.getNamePresentation());
            nameLabel.setModel(ref);
            nameLabel.setLayoutFlags(1073742020);
            nameLabel.setDepth(-2);
            nameLabel.setAngle(0.0F);
            nameLabel.setMovable(false);
            addFigure(nameLabel);
        }
    }

    @Override
    protected void initLineStyle() {
        super.initLineStyle();
        setPadding(5);
    }

    private void createWeightView() {
        if (weightLabel == null) {
            weightLabel = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ShapeFactory.createLabel();
            weightLabel.setTextAlignment((byte) 1);
            weightLabel.setLayoutFlags(1073741892);
            weightLabel.setDepth(-2);
            weightLabel.setAngle(0.0F);
            weightLabel.setEditable(false);
            weightLabel.setMultiLine(true);
            weightLabel.setMovable(false);
            addFigure(weightLabel);
        }
    }

    @Override
    public void initColors() {
        ITransitionPresentation tpre = (ITransitionPresentation) getModelRef().getPresentation();
        super.initColors();
        nameLabel.setFillMode((byte) 2);
        nameLabel.setBorderMode((byte) 2);
        // A presentation-specific color handler, when present, is applied to the name label; with
        // null the label keeps only the modes set above.
        ColorHandler ch = ModelUpdater.getColorHandler(tpre);
        if (ch != null) {
            nameLabel.setColorHandler(ch);
        }
        weightLabel.setFillMode((byte) 2);
        weightLabel.setBorderMode((byte) 2);
        // pathLine exists only in railway style, hence the null check.
        if (pathLine != null) {
            pathLine.setFillMode((byte) 1);
        }
        setLabelModes(
            (byte) 2,
            (byte) 2);
    }

    @Override
    protected ColorHandler getLineColor() {
        // A Color stored under line_color in the view properties overrides the inherited line
        // color; it is wrapped in a handler from the shared ColorStyleFactory.
        Color color = (Color)properties.get("line_color");
        if (color == null) {
            return super.getLineColor();
        } else {
            return ColorStyleFactory.getInstance().getColorHandler(color);
        }
    }

    @Override
    public void initEditModes() {
        super.initEditModes();
        nameLabel.setEditMode((byte) 1);
        weightLabel.setEditMode((byte) 1);
        setLineEditMode((byte) 1);
    }

    public void layoutViews() {
        int ebasedepth = getBaseDepth();
        setLineDepth(ebasedepth - 2);
        if (pathLine != null) {
            pathLine.setDepth(ebasedepth - 4);
        }
        nameLabel.setDepth(ebasedepth - 3);
        weightLabel.setDepth(ebasedepth - 3);
        setLabelsDepth(ebasedepth - 3);
        setExtraLabelsDepth(ebasedepth - 3);
    }

    @Override
    public void updateView() {
        ITransitionPresentation tpre =
           (ITransitionPresentation) getModelRef().getPresentation();
        // Base depth is stored first because layoutViews reads it further down.
        setBaseDepth(tpre.getDepth());
        // Re-running initFigures resets line style, colors and edit modes on each refresh, while
        // label creation is skipped after the first time.
        initFigures();
        updateLineFigure();
        // The name label takes the transition's present name, its size and its place on the line.
        tpre.updateNamePresentation();
        updateLabel(nameLabel, tpre.getNamePresentation());
        updateWeightLabel();
        // Runs after the updates above, so it sets depths on whichever path line exists at this
        // point.
        layoutViews();
        updateLabels();
    }

    @Override
    public void update(Observable o, Object arg) {
        ModelRef ref = getModelRef();
        // Notifications that arrive while the presentation is invalid cause no redraw.
        if (!ref.getPresentation().isValid()) {
            return;
        }
        updateView();
    }

    @Override
    protected void updateLineStyle() {
        ITransitionPresentation tpre = (ITransitionPresentation) getModelRef().getPresentation();
        UTransition trans = (UTransition) tpre.getModel();
        // Index 0 is the start end and index 1 the end end; value 1 comes from an "arrow" setting
        // or an arrow tagged value, and 0 means no arrow.
        if (TaggedValueUtil.isDataflow(trans)) {
            setArrowType(0, getStartArrowStyle(trans));
        } else {
            setArrowType(0, "arrow".equals(ModelUpdater.getStartArrowType(tpre)) ? 1 : 0);
        }
        // With no target, the end always gets arrow type 1, whatever the tagged value or the end
        // arrow setting says.
        if (ModelUpdater.getTarget(tpre) == null) {
            setArrowType(1, 1);
        } else {
            if (TaggedValueUtil.isDataflow(trans)) {
                setArrowType(1, getEndArrowStyle(trans));
            } else {
                setArrowType(1, "arrow".equals(ModelUpdater.getEndArrowType(tpre)) ? 1 : 0);
            }
        }
        // Railway draws a solid width-5 line plus the path line. dash1 and dash2 select dash types
        // 1 and 2 at width 1. Any other style is solid at width 1, except that an object flow in
        // non-UML2 notation becomes dash type 1 when the basic.show_with_uml14_notation view
        // setting is on. All non-railway styles drop the path line.
        String lineStyle = TransitionLineStyle.getLineStyle(tpre);
        if ("railway".equals(lineStyle)) {
            setDashType((byte) 0);
            setLineWidth(5);
            createPathLine();
        } else if ("dash1".equals(lineStyle)) {
            setDashType((byte) 1);
            setLineWidth(1);
            removePathLine();
        } else if ("dash2".equals(lineStyle)) {
            setDashType((byte) 2);
            setLineWidth(1);
            removePathLine();
        } else {
            setDashType((byte) 0);
            if (tpre.isObjectFlow()
                    && !PresentationUtil.isUml2Notation(tpre)
                    && JP.co.obnevio.caddies.jomt.jsystem.AppContext.ViewList.getBoolean("basic.show_with_uml14_notation")) {
                setDashType((byte) 1);
            }
            setLineWidth(1);
            removePathLine();
        }
    }

    @Override
    protected void updatePoints() {
        super.updatePoints();
        ITransitionPresentation tpre =
(ITransitionPresentation) getModelRef().getPresentation();
        // Outer points are preferred and all points are the fallback; when both are null, the path
        // line keeps its old geometry.
        Pnt2d[] pnt2d = tpre.getOuterPoints();
        if (pnt2d == null) {
            pnt2d = tpre.getAllPoints();
        }
        if (pnt2d != null && pathLine != null) {
            // With exactly two points, indices 0, 1 and length-2, length-1 coincide, so both point
            // pairs of the curve are the same two points.
            if (pathLine instanceof CurveLineShape) {
                // a curve is given by the first two and the last two points
                ((CurveLineShape) pathLine).setCurve(
                    pnt2d[0].x,
                    pnt2d[0].y,
                    pnt2d[1].x,
                    pnt2d[1].y,
                    pnt2d[pnt2d.length - 2].x,
                    pnt2d[pnt2d.length - 2].y,
                    pnt2d[pnt2d.length - 1].x,
                    pnt2d[pnt2d.length - 1].y);
            } else {
                pathLine.setPoints(pnt2d);
            }
        }
    }

    private void updateWeightLabel() {
        IUPresentation pre = getModelRef().getPresentation();
        ITransitionPresentation transpre = (ITransitionPresentation) pre;
        // The weight is shown only while the transition's constraints are visible; otherwise the
        // label is cleared and hidden.
        if (transpre.getConstraintVisibility()) {
            ILabelPresentation weightPre = transpre.getWeightPresentation();
            SimpleTransition simpleTrans = (SimpleTransition) SimpleUmlUtil.getSimpleUml(pre.getModel());
            // The model is set first and cleared again below when the weight presentation is
            // missing, not visible, or has empty text.
            weightLabel.setModel(
                new ModelRef(
                    simpleTrans.getWeight(),
                    weightPre));
            if (weightPre == null || !weightPre.getVisibility()) {
                weightLabel.setModel((Object) null);
                weightLabel.setVisible(false);
                weightLabel.setSelectable(false);
                // A hidden label also gets zero bounds and loses selectability; the same four
                // steps repeat in each hidden case.
                weightLabel.setBounds(0.0, 0.0, 0.0, 0.0);
                return;
            }
            String name = weightPre.getLabel();
            if (name == null || name.length() <= 0) {
                weightLabel.setModel((Object) null);
                weightLabel.setVisible(false);
                weightLabel.setSelectable(false);
                weightLabel.setBounds(0.0, 0.0, 0.0, 0.0);
                return;
            }
            weightLabel.setEditable(false);
            weightLabel.setVisible(true);
            weightLabel.setSelectable(true);
            // The displayed text wraps the value while the edit text stays bare: a label of 3
            // shows {weight=3} and edits as 3.
            weightLabel.setText("{weight=" + name + "}");
            weightLabel.setEditText(name);
            weightLabel.setFont(weightPre.getFont());
            weightLabel.setRect(weightPre.getRect());
        } else {
            weightLabel.setModel((Object) null);
            weightLabel.setVisible(false);
            weightLabel.setSelectable(false);
            weightLabel.setBounds(0.0, 0.0, 0.0, 0.0);
        }
    }

    private void createPathLine() {
        // createdNew limits setup and addFigure to a freshly built shape, so an existing shape of
        // the right kind is left as it is.
        boolean createdNew = false;
        if (pathLine == null) {
            if (isCurve()) {
                pathLine = new CurveLineShape();
            } else {
                pathLine = new LineShape();
            }
            createdNew = true;
        } else if (isCurve() && !(pathLine instanceof CurveLineShape)) {
            removeFigure(pathLine);
            pathLine = new CurveLineShape();
            createdNew = true;
        } else if (!isCurve() && (pathLine instanceof CurveLineShape)) {
            removeFigure(pathLine);
            pathLine = new LineShape();
            createdNew = true;
        }
        if (createdNew) {
            pathLine.setVisible(true);
            pathLine.setLineWidth(5);
            addFigure(pathLine);
            pathLine.setArrowStyle((byte) 2);
            pathLine.setDashType(2);
        }
    }

    private void removePathLine() {
        if (pathLine != null) {
            removeFigure(pathLine);
            // Nulled so that the next railway style builds and adds a new shape.
            pathLine = null;
        }
    }

    @Override
    public void setSelectable(boolean b) {
        super.setSelectable(b);
        nameLabel.setSelectable(b);
        weightLabel.setSelectable(b);
    }

    @Override
    protected String getElementName(UElement element) {
        // Dataflow transition names go through removeMiddleBracket; any other element is cast to
        // UModelElement without a check.
        if (element instanceof UTransition) {
            UTransition transition = (UTransition) element;
            if (TaggedValueUtil.isDataflow(transition)) {
                return JomtUtilities.removeMiddleBracket(transition.getNameString());
            }
        }
        return ((UModelElement)element).getNameString();
    }

    /**
     * Only startarrow and botharrow give 1; null, noarrow, endarrow and any other value give 0.
     */
    private int getStartArrowStyle(UTransition transition) {
        String value = getArrowType(transition);
        if (value == null) {
            return 0;
        } else if (value.equals("noarrow")) {
            return 0;
        } else if (value.equals("endarrow")) {
            return 0;
        } else if (value.equals("startarrow")) {
            return 1;
        } else if (value.equals("botharrow")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Only endarrow and botharrow give 1; null, noarrow, startarrow and any other value give 0.
     */
    private int getEndArrowStyle(UTransition transition) {
        String value = getArrowType(transition);
        if (value == null) {
            return 0;
        } else if (value.equals("noarrow")) {
            return 0;
        } else if (value.equals("botharrow")) {
            return 1;
        } else if (value.equals("endarrow")) {
            return 1;
        } else if (value.equals("startarrow")) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Reads the body of the jude.dfd.arrow.type tagged value from the transition's simple-UML
     * wrapper, or returns null when that tagged value is absent.
     */
    private String getArrowType(UTransition transition) {
        SimpleTransition tmpSimpleUml = (SimpleTransition) SimpleUmlUtil.getSimpleUml(transition);
        UTaggedValue taggedValue = tmpSimpleUml.getTaggedValue("jude.dfd.arrow.type");
        if (taggedValue == null) {
            return null;
        } else {
            return taggedValue.getValue().getBody();
        }
    }

    /** The drop-down item last chosen on a view of this kind, { command, icon }; null until one is chosen. */
    private static Object[] toolbarItems;

    /** Shared by every view of this kind (DropDownItemListener sets it). */
    public static void applyToolbarArgs(Object[] items) {
        // Stores the array reference itself, replacing the previous choice for all instances at
        // once.
        toolbarItems = items;
    }

    @Override
    protected Object[] getToolbarItems() {
        return toolbarItems;
    }
}
