/*
 * Renders a usage dependency as a line with an attached name label, plus labels and extra labels,
 * and hides them all when the usage presentation is marked not visible. The constructor binds the
 * view to the presentation and runs initFigures, then updateView. updateView runs initFigures
 * again before it sets depths, redraws the line and refreshes the labels. initLineStyle starts
 * with a dashed line with start arrow type 2. updateLineStyle then picks the arrows and the dash
 * from the supplier's notation type and from whether the usage is strong. Observer updates redraw
 * only while the presentation is valid.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import unnamed.AttachableFigure;
import unnamed.ColorHandler;

public class UsageView extends PresentationView {

    public UsageView(IUsagePresentation upre) {
        setModelRef(new ModelRef(upre.getModel(), upre));
        initFigures();
        updateView();
    }

    public void initFigures() {
        initLineStyle();
        createNameView();
        createLabels();
        createExtraLabels();
        initColors();
        initEditModes();
    }

    private void createNameView() {
        // The guard keeps a single name label even though initFigures runs on every update.
        if (nameLabel == null) {
            IUsagePresentation tpre =
                    (IUsagePresentation) getModelRef().getPresentation();
            // The bits OR to 0x40000044 (1073741892), the same layout value TransitionView gives
            // its weight label.
            int flag = 0 | 0x40 | 4 | 0x40000000;
            nameLabel = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ShapeFactory.createLabel();
            ModelRef ref = new ModelRef(tpre.getModel(), tpre.getNamePresentation());
            nameLabel.setModel(ref);
            nameLabel.setLayoutFlags(flag);
            nameLabel.setDepth(-2);
            nameLabel.setAngle(0.0F);
            // Attaching links the label to boundaryFigure, which updateLineFigure shows or hides
            // on straight lines.
            boundaryFigure.attach((AttachableFigure) nameLabel);
            addFigure(nameLabel);
        }
    }

    @Override
    protected void initLineStyle() {
        super.initLineStyle();
        // These are starting values; updateLineStyle sets the arrows and the dash type again from
        // the supplier's notation and from whether the usage is strong.
        setArrowType(0, 2);
        setArrowType(1, 0);
        setDashType((byte) 1);
        setPadding(5);
    }

    @Override
    public void initColors() {
        super.initColors();
        ColorHandler ch = ModelUpdater.getColorHandler((IUsagePresentation) getModelRef().getPresentation());
        // Without a color handler the label falls back to fill mode 2; border mode 2 applies
        // either way.
        if (ch != null) {
            nameLabel.setColorHandler(ch);
        } else {
            nameLabel.setFillMode((byte) 2);
        }
        nameLabel.setBorderMode((byte) 2);
        setLabelModes(
            (byte) 2,
            (byte) 2);
    }

    @Override
    protected byte getLabelAnchor() {
        return 1;
    }

    @Override
    public void initEditModes() {
        super.initEditModes();
        nameLabel.setEditMode((byte) 1);
        setLineEditMode((byte) 1);
        setEndEditMode((byte) 1);
    }

    @Override
    public void updateView() {
        IUsagePresentation tpre = (IUsagePresentation) getModelRef().getPresentation();
        setBaseDepth(tpre.getDepth());
        initFigures();
        // Unlike TransitionView, depths are set here before the line and labels are refreshed.
        layoutViews();
        updateLineFigure();
        updateLabel(nameLabel, tpre.getNamePresentation());
        updateLabels();
        updateExtraLabels();
    }

    public void layoutViews() {
        int ebasedepth = getBaseDepth();
        setLineDepth(ebasedepth - 2);
        nameLabel.setDepth(ebasedepth - 3);
        setLabelsDepth(ebasedepth - 3);
        setExtraLabelsDepth(ebasedepth - 3);
    }

    @Override
    protected void updateLabel(TextLabel label, ILabelPresentation pre) {
        // prepareLabel runs even for labels that end up hidden; a label whose composite parent is
        // a non-visible usage is hidden, and the superclass update is skipped.
        prepareLabel(label, pre);
        IUPresentation parent = pre.getCompositeParent();
        if (parent instanceof IUsagePresentation) {
            if (!((IUsagePresentation) parent).isVisibility()) {
                label.setVisible(false);
                label.setSelectable(false);
                return;
            }
        }
        super.updateLabel(label, pre);
    }

    @Override
    protected void updateLabels() {
        IPathPresentation tpre = (IPathPresentation) getModelRef().getPresentation();
        // When the usage is not visible, each label in labelList is hidden and made unselectable
        // instead of refreshed.
        if (tpre instanceof IUsagePresentation
                && ((IUsagePresentation) tpre).isVisibility()) {
            super.updateLabels();
        } else {
            for (int i = 0; i < labelList.size(); i++) {
                TextLabel label = (TextLabel) labelList.get(i);
                label.setVisible(false);
                label.setSelectable(false);
            }
        }
    }

    @Override
    protected void updateExtraLabels() {
        // extraLabelList may be null, in which case there is nothing to refresh.
        if (extraLabelList == null) {
            return;
        }
        IPathPresentation tpre = (IPathPresentation) getModelRef().getPresentation();
        if (tpre instanceof IUsagePresentation
                && ((IUsagePresentation) tpre).isVisibility()) {
            super.updateExtraLabels();
        } else {
            for (int i = 0; i < extraLabelList.size(); i++) {
                TextLabel label = (TextLabel) extraLabelList.get(i);
                label.setVisible(false);
                label.setSelectable(false);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        ModelRef ref = getModelRef();
        if (!ref.getPresentation().isValid()) {
            return;
        }
        updateView();
    }

    @Override
    public void updateLineFigure() {
        super.updateLineFigure();
        IUsagePresentation tpre = (IUsagePresentation) getModelRef().getPresentation();
        // A curved line shows or hides lineLabel and a straight one boundaryFigure, both following
        // the presentation's visibility.
        if (isCurve()) {
            lineLabel.setVisible(tpre.isVisibility());
            lineLabel.setSelectable(tpre.isVisibility());
        } else {
            boundaryFigure.setVisible(tpre.isVisibility());
            boundaryFigure.setSelectable(tpre.isVisibility());
        }
    }

    @Override
    protected void updateLineStyle() {
        IUsagePresentation tpre = (IUsagePresentation) getModelRef().getPresentation();
        setLineVisible(tpre.isVisibility());
        IClassifierPresentation clsPre = tpre.getSupplierPresentation();
        // The supplier presentation is used without a null check, so one must be present.
        if (clsPre.getNotationType() != 1
                && clsPre.getNotationType() != 3) {
            // A strong usage gets start arrow type 2 and any other usage type 1; in both cases the
            // end has no arrow and the line is dashed.
            if (DependencyUtil.isStrongUsage(tpre.getModel())) {
                setArrowType(0, 2);
            } else {
                setArrowType(0, 1);
            }
            setArrowType(1, 0);
            setDashType((byte) 1);
        } else {
            // notation types 1 and 3 are drawn as a plain line without arrows
            setArrowType(0, 0);
            setArrowType(1, 0);
            setDashType((byte) 0);
        }
    }
}
