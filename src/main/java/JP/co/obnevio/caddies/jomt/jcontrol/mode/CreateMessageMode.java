package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseEvent;
import java.util.List;

import unnamed.CommandEvent;

/**
 * シーケンス図でライフライン（や活性区間）の間にメッセージを引くモードです。<br>
 * 両端がそろうと組を検査し（{@link #checkConnection}、正しければ "VALID"）、正しければ
 * {@link #createOnMouse(MouseEvent)} でメッセージのプレゼンテーションとコマンドを用意して送ります。
 * 終点は始点と同じ高さ（横向きの線）になります。
 */
public class CreateMessageMode extends CreateRelationMode {

    /** 正しい組を表す検査結果 */
    protected static final String VALID = "VALID";

    /** 始点 */
    protected Pnt2d startPoint;

    /** 最後のマウスの位置 */
    protected Pnt2d lastPoint;

    /** 作るメッセージのプレゼンテーション */
    protected IMessagePresentation messagePresentation;

    public void setMessagePresentation(IMessagePresentation presentation) {
        this.messagePresentation = presentation;
        initRelation(presentation);
    }

    /**
     * @return 始点の種類（0: ライフライン、1: 活性区間、2: そのほか）
     */
    public Integer getSourceKind() {
        if (presentations[0] instanceof IClassifierRolePresentation) {
            return Integer.valueOf(0);
        }
        return Integer.valueOf(presentations[0] instanceof IActivationPresentation ? 1 : 2);
    }

    /** @return 始点のライフラインのプレゼンテーション（活性区間ならその持ち主） */
    public IUPresentation getLabelPresentation() {
        IUPresentation source = presentations[0];
        return source instanceof IActivationPresentation ? ((IActivationPresentation) source).getFather() : source;
    }

    @Override
    protected void detectStart(MouseEvent e) {
        super.detectStart(e);
        if (presentations[0] != null) {
            startPoint = computeSnapPoint(presentations[0], e);
            pathPoints.clear();
            pathPoints.add(startPoint);
        }
    }

    /** The message runs level at the height of the drag's start, from the start to the end point. */
    @Override
    public void initRelation(IJomtPresentation relation) {
        if (relation instanceof IMessagePresentation && startPoint != null && pathPoints.size() >= 2) {
            Pnt2d last = (Pnt2d) pathPoints.get(pathPoints.size() - 1);
            ((IMessagePresentation) relation).setPoints(new Pnt2d[] {new Pnt2d(startPoint.x, startPoint.y), new Pnt2d(last.x, startPoint.y)});
        }
    }

    @Override
    protected Pnt2d[] getLinePoints(MouseEvent e) {
        return computeEndPoints(e);
    }

    /** @return 始点から、マウスの下の要素（無ければマウス）の、始点と同じ高さまでの点 */
    protected Pnt2d[] computeEndPoints(MouseEvent e) {
        Pnt2d end = toModelPoint(e);
        lastPoint = new Pnt2d(end);
        if (isAdjustable() && startPoint != null) {
            end.y = startPoint.y;
        }
        return new Pnt2d[] {new Pnt2d(startPoint.x, startPoint.y), end};
    }

    /** @return 終点の高さを始点に合わせるなら true */
    protected boolean isAdjustable() {
        return true;
    }

    /** @return マウスの高さで、要素の縦の中心線に載る点 */
    public Pnt2d computeSnapPoint(IJomtPresentation presentation, MouseEvent e) {
        Pnt2d point = toModelPoint(e);
        if (presentation != null) {
            point.x = presentation.getCenterX();
        }
        return point;
    }

    @Override
    public boolean isTargetable(IJomtPresentation presentation) {
        return isValidSource(presentation);
    }

    /** @return メッセージの始点になれるなら true */
    public boolean isValidSource(IJomtPresentation presentation) {
        return presentation instanceof IClassifierRolePresentation || presentation instanceof IActivationPresentation;
    }

    @Override
    protected boolean isValidEnds() {
        return presentations[0] != null && checkEndpoints();
    }

    /** @return 終点がそろっていれば true */
    protected boolean checkEndpoints() {
        return presentations[1] != null;
    }

    /**
     * 始点と終点の組を検査します。
     *
     * @return 正しければ {@link #VALID}、正しくなければエラーメッセージのキー
     */
    protected String checkConnection(IUPresentation from, IUPresentation to) {
        if (from == null || to == null) {
            return "invalid_message.message";
        }
        return getModelElement(from) == null && getModelElement(to) == null ? "invalid_message.message" : VALID;
    }

    /** @return 両端の組の検査結果 */
    public String checkMessageEnds(IJomtPresentation from, IJomtPresentation to) {
        return checkConnection(from, to);
    }

    /** @return ライフラインか活性区間の分類子ロール（それ以外なら null） */
    public UClassifierRole getModelElement(IUPresentation presentation) {
        if (presentation instanceof IActivationPresentation) {
            presentation = ((IActivationPresentation) presentation).getFather();
        }
        UModelElement model = presentation == null ? null : presentation.getModel();
        return model instanceof UClassifierRole ? (UClassifierRole) model : null;
    }

    /** @return メッセージの通る点（モデル座標） */
    public List getMessagePoints() {
        return pathPoints;
    }

    /** @return メッセージの種類（0 は普通の呼び出し） */
    public int getKind() {
        return 0;
    }

    /** 状態を初めに戻します。 */
    public void reset() {
        startPoint = null;
        lastPoint = null;
        cancelCreation();
    }

    @Override
    public void executeCommand(MouseEvent e) {
        createOnMouse(e);
    }

    /**
     * 呼び出しメッセージを作るコマンドを送ります。サブクラスが別の種類のメッセージを作ります。
     */
    public void createOnMouse(MouseEvent e) {
        String check = checkConnection(presentations[0], presentations[1]);
        if (!VALID.equals(check)) {
            MessageDialogs.showErrorMessage("uml", check);
            reset();
            return;
        }
        IMessagePresentation message = new MessagePresentation();
        initRelation(message);
        message.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        CreateMessageCommand command = new CreateMessageCommand();
        command.setMessagePresentation(message);
        command.setFromPresentation(presentations[0]);
        command.setToPresentation(presentations[1]);
        command.setDiagram(getDiagram());
        command.setPoints(getMessagePoints());
        command.setShiftDown(e.isShiftDown());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateMessage", command, e.getModifiers()));
    }
}
