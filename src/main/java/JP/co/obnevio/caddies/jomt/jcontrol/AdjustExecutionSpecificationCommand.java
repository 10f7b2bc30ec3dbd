/*
 * Fits the vertical extent of sequence diagram activations to their messages, either for the
 * selected elements or, with the argument "all", for every element in the current diagram. Normal
 * activations are picked out of the selection. The list is then reordered so that chained
 * activations sit next to each other. Each activation is adjusted inside one transaction: its top
 * moves up to its topmost incoming message where allowed, then its height is set from its resize
 * bounds. A transaction failure is shown and rolled back, and any other exception is rolled back
 * and then shown by the outer catch.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.BaseCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for Activation height change command
 * <br>
 */
public class AdjustExecutionSpecificationCommand extends BaseCommand {

    /**
     * 「すべて」モードかどうか
     */
    private boolean allMode = false;

    /**
     * コンストラクタ
     */
    public AdjustExecutionSpecificationCommand() {
        super();
    }

    /**
     * 引数をセットします。
     * @param str 引数文字列
     */
    @Override
    public void setArgumentString(String str) {
        if ("all".equals(str)) { //$NON-NLS-1$
            allMode = true;
        } else {
            allMode = false;
        }
    }

    /**
     * Excute
     */
    @Override
    public void execute() {
        try {
            Project project = AppContext.ProjectAccess.getCurrentProject();
            EntityStore doc = project.doc;
            DiagramView dView = AppContext.viewManager.getCurrentDiagramView();
            Object[] selections = null;
            if (allMode) {
                selections = dView.getAllModels();
            } else {
                selections = dView.getSelectedModels();
            }

            if (selections == null || selections.length == 0) {
                return;
            }

            // Every selection must be a ModelRef, because collectActivations casts each one
            // without a check.
            List<IActivationPresentation> executionSpecificationList = collectActivations(selections);
            if (executionSpecificationList.isEmpty()) {
                return;
            }
            //チェーンの展開
            executionSpecificationList = expandChains(executionSpecificationList);

            try {
                doc.beginTransaction();
                for (IActivationPresentation linkActivation : executionSpecificationList) {
                    // The list is walked in the order that expandChains produced, so activations
                    // earlier in a chain are adjusted first.
                    adjustActivation(linkActivation);
                }
                doc.commitTransaction();
            } catch (BadTransactionException bex) {
                MessageDialogs.showException(bex);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 対象となるアクティベーションを取得する。
     * @param selections 選択されたオブジェクト群
     * @return 対象となるアクティベーションリスト.
     */
    private List<IActivationPresentation> collectActivations(Object[] selections) {
        List<IActivationPresentation> executionSpecificationList = new ArrayList<IActivationPresentation>();
        //選択モデルからアクティベーションを抽出する。
        for (int i = 0; i < selections.length; i++) {
            // The cast assumes the array holds only ModelRef objects; other presentations are
            // skipped by the instanceof test that follows.
            IUPresentation presentation = ((ModelRef) selections[i]).getPresentation();
            if (presentation instanceof IActivationPresentation) {
                IActivationPresentation activation = (IActivationPresentation) presentation;
                if (activation.isNormalActivationPresentation()) {
                    executionSpecificationList.add(activation);
                }
            }
        }
        return executionSpecificationList;
    }

    /**
     * チェーン展開する。
     * @param list チェーン展開されるアクティベーションのリスト
     * @return チェーン展開されたアクティベーションのリスト
     */
    private List<IActivationPresentation> expandChains(List<IActivationPresentation> list) {
        // Builds the result in chain order: for each activation not already placed, first its
        // chain targets, then the activation itself, then its chain sources. Example: input [A, B]
        // where B is a chain target of A gives [B, A], and B is skipped later because it is
        // already present.
        List<IActivationPresentation> result = new ArrayList<IActivationPresentation>();
        // チェーンを展開する。
        for (int i = 0; i < list.size(); i++) {
            IActivationPresentation linkActivation = list.get(i);
            if (!result.contains(linkActivation)) {
                List<IActivationPresentation> chainTargetAps = linkActivation.getChainTargetAps();
                List<IActivationPresentation> chainSourceAps = linkActivation.getChainSourceAps();
                // 引数の範囲内で処理するため
                chainTargetAps.retainAll(list);
                chainSourceAps.retainAll(list);
                result.addAll(chainTargetAps);
                result.add(linkActivation);
                result.addAll(chainSourceAps);
            }
        }
        return result;
    }

    /**
     * 対象となるアクティベーションの高さを調節する。
     * @param linkActivation 対象となるアクティベーション
     */
    private void adjustActivation(IActivationPresentation linkActivation) {
        // Starts from the activation's lowest allowed top and lowers the value, so the top can
        // only move up. Example: a resize minimum of 120 and an incoming message at y 100 give a
        // top of 100.
        double maxY = linkActivation.getResizeMinY();
        IMessagePresentation topestMsg = linkActivation.getTopestInMessage();
        if (topestMsg != null && !topestMsg.isSelfMsgPresentation()) {
            double inMsgLocY;
            if (topestMsg.isBranchMessage()) {
                // For a branch message the second outer point gives the y where it enters; for
                // other messages the first point of the path is used.
                inMsgLocY = topestMsg.getOuterPoints()[1].y;
            } else {
                inMsgLocY = topestMsg.getAllPoints()[0].y;
            }
            maxY = maxY < inMsgLocY ? maxY : inMsgLocY;
        }

        // The top is left alone when a create message targets this activation or when its topmost
        // incoming message is a self message.
        if (!linkActivation.isTargetApOfCreateMsg()
                && ((topestMsg == null) || !topestMsg.isSelfMsgPresentation())) {
            //開始位置の調整
            linkActivation.setLocation(new Pnt2d(linkActivation.getLocation().x, maxY));
        }

        //最高位置＋高さでactivationの底の位置が決まる。
        linkActivation.setHeight(linkActivation
                                 .getResizeMaxY()
                                 - linkActivation.getMinY());

        linkActivation.resize();
    }
}
