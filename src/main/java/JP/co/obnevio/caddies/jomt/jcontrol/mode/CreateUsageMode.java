/*
 * Creates usage relations between classifiers, components, component instances, ports and
 * properties. createRelation validates the two ends and shows an error and cancels when they do
 * not form a usage. Otherwise it connects and orients the new presentation, moves it in front of
 * the others and fires a CreateUsage command. Validity combines model types with stereotypes: an
 * unstereotyped source must pair with a compatible kind, while a source with a stereotype named
 * interface, matched ignoring case, is accepted against any allowed target type. The
 * change-direction setting both turns off reversal in isChangeDirection and narrows isTargetable
 * to classifier presentations that are plain or carry that stereotype.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateUsageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import unnamed.CommandEvent;

/**
 * <p>
 * 使用モードクラスです。
 * </p>
 */
public class CreateUsageMode extends CreateRelationMode {

    /**
     * <p>
     * 使用を作成します。
     * </p>
     * @param e マウスイベント
     */
    @Override
    public void createRelation(MouseEvent e) {
        UsagePresentation rp = new UsagePresentation();
        // Validation runs before any geometry or command is set up, so nothing below runs for a
        // rejected pair.
        if (!isValidConnection()) {
            MessageDialogs.showErrorDialog("uml", getInvalidUsageMessageKey());
            cancelCreation();
            return;
        }
        ClassifierPresentation pres0 =
                (ClassifierPresentation) presentations[0];
        RectPresentation pres1 = (RectPresentation) presentations[1];

        initRelation(rp);

        // ソースとターゲットの設定
        connectEnds(rp, pres0, pres1);
        orientEnds(rp, pres1, pres0);

        canvas.clearSelection();

        // 最前面に移動
        rp.setDepth(PresentationUtil.getMinDepth(
                diagramView.getPresentationList()) - 1);

        // コマンド作成
        CreateUsageCommand cmd = createUsageCommand();
        cmd.setPresentation(rp);
        cmd.setTargetPresentation(pres1);
        cmd.setSourcePresentation(pres0);
        cmd.setPresentations(diagramView.getPresentationList());
        cmd.setShiftDown(e.isShiftDown());
        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                                         "CreateUsage", cmd, e.getModifiers()));
    }

    /**
     * <p>
     * 使用クラスコマンドを作成します。
     * </p>
     * @return 使用クラスコマンド
     */
    protected CreateUsageCommand createUsageCommand() {
        return new CreateUsageCommand();
    }

    /**
     * <p>
     * 接続が妥当かどうかを検査します。
     * </p>
     * @return 接続が妥当ならtrue
     */
    @Override
    protected boolean isValidConnection() {
        UModelElement pres0 = presentations[0].getModel();
        UModelElement pres1 = presentations[1].getModel();

        // The source model must be a classifier, a component or a component instance. A use case
        // is rejected even though it passes the classifier test.
        if (!((pres0 instanceof UClassifier) ||
              (pres0 instanceof UComponent) ||
              (pres0 instanceof UComponentInstance)) ||
            (pres0 instanceof UUseCase)) {
            return false;
        }
        // The target model may also be a port or a property, which the source check does not
        // allow.
        if (!((pres1 instanceof UClassifier) ||
              (pres1 instanceof UComponentInstance) ||
              (pres1 instanceof UPort) ||
              (pres1 instanceof UProperty))) {
            return false;
        }
        // The type checks only narrow the candidates. The final answer comes from the kind
        // pairings and the stereotype test in isValidUsage.
        return isValidUsage(pres0, pres1, "interface");
    }

    /**
     * <p>
     * このモードで作成するリレーションの種類を返します。
     * </p>
     * @return 使用
     */
    @Override
    public int getRelationType() {
        return 4;
    }

    /**
     * @see CreateRelationMode#configureEndpoints()
     */
    @Override
    protected void configureEndpoints() {
        // Arrow type and size are set here for the endpoints. configureLayout repeats the same two
        // values so that either hook leaves the arrow in this style.
        arrowShape.setArrowType((byte) 1);
        arrowShape.setSize(5);
    }

    /**
     * @see CreateRelationMode#configureLayout(boolean, boolean)
     */
    @Override
    protected void configureLayout(boolean reverse, boolean over) {
        arrowShape.setLineType((byte) 4);
        arrowShape.setSegmentMode((byte) 0);
        arrowShape.setArrowType((byte) 1);
        arrowShape.setSize(5);

        // Endpoints change in only two cases: not reversed gives (1, 1), and reversed with over
        // gives (0, 1). Reversed without over leaves the endpoints as they already were.
        if (reverse) {
            if (over) {
                arrowShape.setEndpoints(0, 1);
            }
        } else {
            arrowShape.setEndpoints(1, 1);
        }
    }

    /** 始点（source）は使われる側なので、設定で向きを変えていなければ、引いた向きを逆にします。 */
    @Override
    protected boolean isChangeDirection() {
        return !AppContext.ViewList.getBoolean("basic.change_direction_of_relation");
    }

    /**
     * <p>
     * リレーションの方向を逆にします。
     * </p>
     */
    @Override
    protected void reverseDirection() {
        // Copies the path points into a new list in reverse order, so [a, b, c] becomes [c, b, a].
        // It then swaps the two ends so that source and target follow the reversed path.
        java.util.List rpbs = new java.util.ArrayList();
        for (int i = pathPoints.size() - 1; i >= 0; --i) {
            rpbs.add(pathPoints.get(i));
        }
        pathPoints = rpbs;
        IJomtPresentation p = presentations[1];
        presentations[1] = presentations[0];
        presentations[0] = p;
    }

    /**
     * <p>
     * 指定されたプレゼンテーションがターゲットになれるか返します。
     * </p>
     * @param p プレゼンテーション
     * @return ターゲットになれるプレゼンテーションの場合、true
     */
    @Override
    public boolean isTargetable(IJomtPresentation p) {
        // With the setting on, only classifier presentations pass, and only when hasStereotype
        // accepts them. With it off, any of the five listed presentation kinds passes without a
        // stereotype test.
        if (AppContext.ViewList.getBoolean(
                "basic.change_direction_of_relation")) {
            if (p instanceof IClassifierPresentation &&
                hasStereotype(p.getModel(), "interface")) {
                return true;
            }
        } else if (p instanceof IClassifierPresentation ||
                   p instanceof ISubsystemPresentation ||
                   p instanceof IComponentInstancePresentation ||
                   p instanceof IPortPresentation ||
                   p instanceof IPartPresentation) {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * 不正作成エラーダイアログの表示用メッセージのキーを返します。
     * </p>
     * @return 不正作成エラーダイアログの表示用メッセージのキー
     */
    protected String getInvalidUsageMessageKey() {
        return "invalid_usage.message";
    }

    /**
     * A model with no stereotypes counts as having the requested one when it is a plain
     * classifier. Otherwise the name must match one of its stereotypes.
     */
    private boolean hasStereotype(UModelElement uClassifier, String stereotype) {
        List stereotypeList = uClassifier.getStereotypes();
        if (stereotypeList.isEmpty() && isPlainClassifier(uClassifier)) {
            return true;
        }
        return hasStereotypeName(stereotypeList, stereotype);
    }

    /**
     * An unstereotyped source is accepted in four pairings: plain classifier to plain classifier
     * or an isInterface classifier, component to component or an isInterface classifier, plain
     * classifier to component, and component to plain classifier. For example, a component using a
     * plain class passes via the last branch.
     */
    private boolean isValidUsage(UModelElement pres0, UModelElement pres1,
                                 String stereotype) {
        List stereotypeList = pres0.getStereotypes();
        boolean result = false;
        if (stereotypeList.isEmpty()) {
            if (isPlainClassifier(pres0) && isClassifierLike(pres1)) {
                result = true;
            } else if (isComponent(pres0) && isComponentLike(pres1)) {
                result = true;
            } else if (isPlainClassifier(pres0) && isComponent(pres1)) {
                result = true;
            } else if (isComponent(pres0) && isPlainClassifier(pres1)) {
                result = true;
            }
        }
        // A source with any stereotypes skips the pairings and passes only when one of its
        // stereotypes is named by the stereotype argument.
        return result || hasStereotypeName(stereotypeList, stereotype);
    }

    private boolean isComponentLike(UModelElement uClassifier) {
        return isComponent(uClassifier) || isBusinessClassifier(uClassifier);
    }

    private boolean isComponent(UModelElement uClassifier) {
        return uClassifier instanceof UComponent;
    }

    /**
     * A null or empty list yields false. Otherwise the loop stops at the first stereotype whose
     * name equals the string ignoring case, so both Interface and interface match.
     */
    private boolean hasStereotypeName(List stereotypeList, String string) {
        if (stereotypeList == null || stereotypeList.isEmpty()) {
            return false;
        }
        boolean result = false;
        Iterator iterator = stereotypeList.iterator();

        while (iterator.hasNext()) {
            UStereotype stereotype = (UStereotype) iterator.next();
            if (string.equalsIgnoreCase(stereotype.getNameString())) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean isClassifierLike(UModelElement uClassifier) {
        return isPlainClassifier(uClassifier) ||
               isBusinessClassifier(uClassifier);
    }

    /**
     * Returns true exactly when the model is a UClassifier and ClassifierUtil.isInterface holds
     * for it. Any model that is not a classifier gives false.
     */
    private boolean isBusinessClassifier(UModelElement uClassifier) {
        if (uClassifier instanceof UClassifier) {
            return ClassifierUtil.isInterface((UClassifier) uClassifier);
        } else {
            return false;
        }
    }

    /**
     * A plain classifier is a UClassifier that is none of the nine excluded kinds listed here. For
     * example, a UComponent or a UDataType is not plain.
     */
    private boolean isPlainClassifier(UModelElement uClassifier) {
        if (uClassifier instanceof UClassifier &&
            !(uClassifier instanceof UUseCase) &&
            !(uClassifier instanceof UArtifact) &&
            !(uClassifier instanceof UClassifierInState) &&
            !(uClassifier instanceof UClassifierRole) &&
            !(uClassifier instanceof UComponent) &&
            !(uClassifier instanceof UDataType) &&
            !(uClassifier instanceof UNode) &&
            !(uClassifier instanceof USignal) &&
            !(uClassifier instanceof USubsystem)) {
            return true;
        } else {
            return false;
        }
    }
}
