/*
 * Limits an upward "remove space" drag on a sequence diagram so that the elements being moved
 * cannot pass the fixed elements above them. For a vertical drag, alignPoints clamps the dragged Y
 * between the base Y and the base Y minus the maximum removable space. That maximum comes from
 * collecting the presentations that would move up from the base point and taking the smallest gap
 * any of them has. Each gap is the element's top, or a message's first point, minus the lowest Y
 * of an obstacle that does not move: a parent lifeline or interaction use, an enclosing operand, a
 * combined fragment that spans it, or, for return messages, the sender's activations. The limit
 * helpers return Double.NEGATIVE_INFINITY when nothing constrains, so combining them with Math.max
 * keeps the lowest obstacle, and an element with no obstacle yields an infinite gap that never
 * lowers the minimum.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AdjustSpaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.RemoveSpaceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 無駄なスペース削除/ Remove Space機能のモード。
 * </p>
 */
public class RemoveSpaceMode extends AdjustSpaceMode {

    /**
     * スペース削除の方法を返します。
     * 
     * @return スペース削除を表す種別
     */
    @Override
    protected byte getKind() {
        return 4;
    }

    /**
     * マウスで操作するアライメント線が横方向でない場合、Y座標を校正して返します。
     * 
     * @param pnts
     *            オリジナルの座標点の配列
     * @param curs
     *            変換されるカレントの座標点の配列
     * @return 変換後の座標点の配列
     */
    @Override
    protected Pnt2d[] alignPoints(Pnt2d[] pnts, Pnt2d[] curs) {
        // Horizontal drags are passed through unchanged; only non-horizontal drags get clamped.
        if (direction == AlignmentDirection.HORIZONTAL) {
            return curs;
        }
        // pnts[0] is the point the drag started from, and it is also the base for the collision
        // search.
        double baseY = pnts[0].getY();
        double maxRemovableSpace = computeMaxRemovableSpace(pnts[0]);
        // The upper bound is baseY minus the removable space and the lower bound is baseY, so the
        // line can only go up. Example: baseY 200 and max 50 with the cursor at 120 gives max(120,
        // 150) = 150; a cursor at 230 is cut back to 200. When nothing limits, max is
        // Double.MAX_VALUE and the upper bound is effectively gone.
        double y = Math.max(curs[0].getY(), baseY - maxRemovableSpace);
        y = Math.min(y, baseY);
        // Both returned points get the clamped Y, so the line stays level; each keeps the X of its
        // current point.
        return new Pnt2d[] { new Pnt2d(curs[0].getX(), y),
                new Pnt2d(curs[1].getX(), y) };
    }

    // /////////////////////////////////////////////////////////
    //
    // 汎用的な処理
    //
    // /////////////////////////////////////////////////////////

    /**
     * JP.co.obnevio.caddies.jomt.jcontrol.RemoveSpaceCommand を生成して返します。
     * 
     * @return 生成したコマンド
     * @see RemoveSpaceCommand
     */
    @Override
    protected AdjustSpaceCommand createCommand() {
        return new RemoveSpaceCommand();
    }

    /**
     * コマンドの名称を返します。
     * 
     * @return コマンドの名称
     */
    @Override
    protected String getCommandName() {
        return "RemoveSpace";
    }

    /**
     * <tt>presentation</tt> が基準点と移動の向きに対して対象となる位置にあるか否かを返します。 <br>
     * ClassifierRole は中心座標で、その他の presentation は外接矩形で判定します。
     * 
     * @param presentation
     *            判定される presentation
     * @param pnt
     *            基準点
     * @param vector
     *            移動の向き
     * @return 対象となる場合のみ true
     */
    @Override
    protected boolean isAffected(IJomtPresentation presentation, Pnt2d pnt,
            Vec2d vector) {
        // Classifier roles are judged by their centre point rather than their bounds, because a
        // lifeline's bounds stretch along the whole diagram.
        if (presentation instanceof IClassifierRolePresentation) {
            IClassifierRolePresentation role = (IClassifierRolePresentation) presentation;
            // On a horizontal move, a role is affected when its centre lies before the base point
            // in the direction of travel, for example left of the point when the vector points
            // right.
            if (vector.getX() != 0.0) {
                return (vector.getX() > 0.0 && role.getCenterX() < pnt.getX())
                        || (vector.getX() < 0.0 && role.getCenterX() > pnt
                                .getX());
            }

            // On an upward move, a role only moves if it has a create activation and its centre is
            // below the base point; a role without one returns false here and never reaches the
            // bounds test.
            if (vector.getY() < 0.0) {
                return role.getCreateActivation() != null
                        && role.getCenterY() > pnt.getY();
            }
        }

        // Any other presentation, and a role on a downward or zero vector, is affected only when
        // its whole rectangle lies on the moving side. For an upward vector this means rect minY
        // >= pnt Y. A zero vector matches no clause and returns false.
        Rectangle2d rect = getPresentationBounds(presentation);
        return (vector.getX() > 0.0 && rect.getMaxX() <= pnt.getX())
                || (vector.getX() < 0.0 && rect.getMinX() >= pnt.getX())
                || (vector.getY() > 0.0 && rect.getMaxY() <= pnt.getY())
                || (vector.getY() < 0.0 && rect.getMinY() >= pnt.getY());
    }

    // //////////////////////////////////////////////////////
    //
    // 縦方向に関係する処理
    //
    // //////////////////////////////////////////////////////

    /**
     * 基準点 <tt>pnt</tt> から上方向に、最大どれぐらい詰められるかを計算し、距離を返します。
     * 
     * @param pnt
     *            基準点
     * @return ぶつかるまでの距離
     * @see #getMessageLimit(IMessagePresentation,Collection)
     */
    private double computeMaxRemovableSpace(Pnt2d pnt) {

        // Stays Double.MAX_VALUE when no presentation moves or none is limited, and alignPoints
        // then allows any upward distance.
        double min = Double.MAX_VALUE;
        // The vector only sets the upward direction used by isAffected and the superclass
        // collection.
        Collection movingPresentations = collectAlignedPresentations(pnt,
                new Vec2d(0, -10.0));
        Iterator iter = movingPresentations.iterator();
        while (iter.hasNext()) {
            IJomtPresentation pst = (IJomtPresentation) iter.next();
            // The order of the checks matters. Messages and terminations are tested first.
            // Anything whose model is a UInteractionFragment is then treated as an
            // IRectPresentation, and only after that are activations tested; any other kind adds
            // no limit.
            if (pst instanceof IMessagePresentation) {
                min = Math.min(min, getMessageLimit(
                        (IMessagePresentation) pst, movingPresentations));
            } else if (pst instanceof ITerminationPresentation) {
                min = Math.min(min, getTerminationLimit(
                        (ITerminationPresentation) pst, movingPresentations));
            } else if ((pst.getModel() instanceof UInteractionFragment)) {
                min = Math.min(min, getRectPresentationLimit(
                        (IRectPresentation) pst, movingPresentations));
            } else if (pst instanceof IActivationPresentation) {
                min = Math.min(min, getActivationLimit(
                        (IActivationPresentation) pst,
                        movingPresentations));
            }
        }
        return min;
    }

    /**
     * <tt>activationPs</tt> についての limit を返します。
     * <p>
     * 出力メッセージがすべて移動対象に含まれる場合のみ制限します。
     * </p>
     * 
     * @param activationPs
     *            Activation Bar
     * @param followingPs
     *            移動対象の presentation
     * @return 最大に移動できる距離
     * @see #getActivationFatherLimit
     */
    private double getActivationLimit(IActivationPresentation activationPs,
            Collection followingPs) {
        // An activation is limited by its parent only when all of its outgoing messages move with
        // it. Otherwise it gets no limit of its own, because those messages already carry limits.
        if (followingPs.containsAll(activationPs.getAllOutMessages())) {
            // If the parent is missing or moving, the father limit is negative infinity, the gap
            // is positive infinity, and the minimum is unaffected.
            return activationPs.getMinY()
                    - getActivationFatherLimit(activationPs, followingPs);
        }
        return Double.MAX_VALUE;
    }

    /**
     * JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation についての limit を返します。
     * 
     * @param termPs
     *            ライフラインの消滅
     * @param followingPs
     *            移動対象の presentation
     * @return 最大に移動できる距離
     */
    private double getTerminationLimit(ITerminationPresentation termPs,
            Collection followingPs) {
        // A termination is bounded by the parent of the activation it ends, measured from the
        // termination's top.
        IActivationPresentation activationPs = termPs.getFather();
        return termPs.getMinY()
                - getActivationFatherLimit(activationPs, followingPs);
    }
    
    /**
     * <tt>crPs</tt> の最底部の要素の Y座標を返します。
     * @param crPs IClassifierRolePresentation
     * @param followingPs 移動対象の presentation
     * @return 最底部の要素の Y座標
     */
    private double getClassifierRoleLimit(IClassifierRolePresentation crPs,
            Collection followingPs) {
        // Returns the lowest bottom Y among the non-moving parts of the lifeline: the role itself,
        // its activation clients, and the fragments that cover its role; it returns negative
        // infinity if all of them move.
        double limit = Double.NEGATIVE_INFINITY;
        if (!followingPs.contains(crPs)) {
            limit = Math.max(limit, crPs.getMaxY());
        }

        Iterator it = crPs.getClients().iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (followingPs.contains(element)) {
                continue;
            }

            if (element instanceof IActivationPresentation) {
                IActivationPresentation aps = (IActivationPresentation) element;
                limit = Math.max(limit, aps.getMaxY());
            }
        }
        Iterator fpsIte = getPresentationsCoveringRole(crPs).iterator();
        while (fpsIte.hasNext()) {
            IRectPresentation fps = (IRectPresentation) fpsIte.next();
            if (!followingPs.contains(fps)) {
                limit = Math.max(limit, fps.getMaxY());
            }
        }

        return limit;
    }

    /**
     * <tt>rectPs</tt> についての limit を返します。
     * <p>
     * InteractionUse/InteractionFragment の移動の限界を、covered の ClassifierRole、
     * 囲む Operand、combinedfragment から求めます。
     * </p>
     * 
     * @param rectPs
     *            InteractionUse/InteractionFragment
     * @param followingPs
     *            移動対象の presentation
     * @return 最大に移動できる距離
     */
    private double getRectPresentationLimit(IRectPresentation rectPs,
            Collection followingPs) {
        UInteractionFragment uif = (UInteractionFragment) rectPs.getModel();

        // Four obstacles are combined: the bottoms of the covered roles, the enclosing operand's
        // top, the bottoms of fragments spanning this one, and for combined fragments the bottoms
        // of the non-moving elements they span. The last three get 8.0 added, and negative
        // infinity stays negative infinity after the addition. Example: minY 300, role bottom 120
        // and operand top 200 give a limit of 208 and a gap of 92.
        double limit = Math.max(Math.max(Math.max(getCoveredRolesLimit(uif
                .getCovereds(), followingPs), getOperandLimit(followingPs, uif
                .getEnclosingOperand())
                + 8.0),
                getFragmentsBelowLimit(rectPs, followingPs)
                        + 8.0),
                getCombinedFragmentLimit(rectPs, followingPs)
                        + 8.0);
        return rectPs.getMinY() - limit;
    }

    /**
     * <tt>coveredRoles</tt> についての limit を返します。
     * 
     * @param coveredRoles
     *            UClassifierRole のリスト
     * @param followingPs
     *            移動対象の presentation
     * @return 最底部の要素の Y座標
     */
    private double getCoveredRolesLimit(List coveredRoles, Collection followingPs) {
        double limit = Double.NEGATIVE_INFINITY;
        Iterator iter = coveredRoles.iterator();
        while (iter.hasNext()) {
            UClassifierRole role = (UClassifierRole) iter.next();
            // Only the first presentation of each covered role is used, so each role needs at
            // least one presentation.
            IClassifierRolePresentation cr = (IClassifierRolePresentation) role
                    .getPresentations().get(0);
            if (followingPs.contains(cr)) {
                // followingPs に含まれる時は limit にしない。
                continue;
            }
            limit = Math.max(limit, cr.getMaxY());
        }
        return limit;
    }
    
    /**
     * <tt>rectPs</tt> の範囲にあり <tt>followingPs</tt> に含まれていない
     * presentation の MaxY を返します。
     * 
     * @param rectPs
     *            combinedfragment
     * @param followingPs
     *            移動対象の presentation
     * @return 最底部の presentation の MaxY
     * @see #isSpanningFragment
     */
    private double getCombinedFragmentLimit(IRectPresentation rectPs,
            Collection followingPs) {
        double limit = Double.NEGATIVE_INFINITY;
        // Only combined fragments get this limit. Every non-moving presentation on the diagram
        // that fits horizontally inside rectPs, as tested by isSpanningFragment, bounds it from
        // above.
        if (rectPs instanceof ICombinedFragmentPresentation) {
            Iterator psIter = getDiagram()
                    .getPresentations().iterator();
            while (psIter.hasNext()) {
                IJomtPresentation ps = (IJomtPresentation) psIter.next();
                if (followingPs.contains(ps)) {
                    continue;
                }
                if (isSpanningFragment(ps,
                        (ICombinedFragmentPresentation) rectPs)) {
                    Rectangle2d rect = getPresentationBounds(ps);
                    limit = Math.max(limit, rect.getMaxY());
                }
            }
        }
        return limit;
    }
    
    /**
     * <tt>ps</tt> にかかる <tt>followingPs</tt> に含まれていない
     * combinedfragmentの MaxY を返します。
     * 
     * @param ps
     *            IJomtPresentation メッセージ／combinedfragment／interactionuse など
     * @param followingPs
     *            移動対象の presentation
     * @return combinedfragmentのLimit。
     *         combinedfragmentが無い場合、負の無限大
     * @see #isInsideFragment
     */
    private double getFragmentsBelowLimit(IJomtPresentation ps,
            Collection followingPs) {
        double limit = Double.NEGATIVE_INFINITY;
        // clearGuides returns every combined fragment presentation on the diagram.
        Iterator iterator = clearGuides().iterator();
        while (iterator.hasNext()) {
            ICombinedFragmentPresentation ps1 = (ICombinedFragmentPresentation) iterator
                    .next();
            if (followingPs.contains(ps1)) {
                // followingPs に含まれる時は limit にしない。
                continue;
            }
            // 中に含まれる Fragment に対しては、Limit にしない。
            if (!isInsideFragment(ps, ps1) && isSpanningFragment(ps, ps1)) {
                limit = Math.max(limit, ps1.getMaxY());
            }
        }
        return limit;
    }
    
    /**
     * <tt>message</tt> についての limit を返します。
     * 
     * @param message
     *            IMessagePresentation
     * @param followingPs
     *            移動対象の presentation
     * @return 最大に移動できる距離
     */
    private double getMessageLimit(IMessagePresentation message,
            Collection followingPs) {
        // The source and target are both cast to activations, so both ends of the message must be
        // activations.
        IActivationPresentation source = (IActivationPresentation) message
                .getSourcePresentation();
        IActivationPresentation target = (IActivationPresentation) message
                .getTargetPresentation();
        ILabelPresentation crp = target.getFather();
        // Combines the parent limits of both end activations, the return-message limit, the
        // enclosing operand's top plus 8.0, and the bottoms of spanning fragments plus 8.0.
        double limit = Math.max(Math.max(Math.max(Math.max(
                getActivationFatherLimit(source, followingPs),
                getActivationFatherLimit(target, followingPs)),
                getReturnMessageLimit(message, followingPs)),
                getOperandLimit(followingPs, message.getMessage()
                        .getOperand())
                        + 8.0),
                getFragmentsBelowLimit(message, followingPs)
                        + 8.0);
        // A destroy message also may not rise above the lowest non-moving part of the lifeline it
        // destroys, unless that lifeline moves as well.
        if (message.isDestroyMsgPresentation()
                && (crp instanceof IClassifierRolePresentation)
                && !followingPs.contains(crp)) {
            limit = Math.max(limit, getClassifierRoleLimit(
                    (IClassifierRolePresentation) crp, followingPs));
        }
        // The gap is measured from the message's first point rather than from its bounds.
        return message.getAllPoints()[0].y - limit;
    }
    
    /**
     * <tt>ap</tt> の親 (ClassifierRole/InteractionUse) による制限の Y座標を返します。
     * 
     * @param ap
     *            判定対象の ActivationPresentation
     * @param followingPs
     *            移動対象の presentation
     * @return 制限の Y座標。制限が無い場合は負の無限大
     */
    double getActivationFatherLimit(IActivationPresentation ap,
            Collection followingPs) {
        // This method has package access, unlike the other limit helpers.
        ILabelPresentation father = ap.getFather();
        if (father == null || followingPs == null
                || followingPs.contains(father)) {
            // 親が移動対象に含まれる場合は制限しない。
            return Double.NEGATIVE_INFINITY;
        }
        
        // An interaction-use parent bounds the activation by its top edge. Other non-role parents
        // impose no limit.
        if (father instanceof IInteractionUsePresentation) {
            return father.getMinY();
        } else if (!(father instanceof IClassifierRolePresentation)) {
            return Double.NEGATIVE_INFINITY;
        }
        
        // When the role was created by a message, activations other than the create activation
        // itself, and other than those with it among their left activations, stop at the bottom of
        // the create activation. Every other activation stops at the role's bottom.
        IActivationPresentation createAps = ((IClassifierRolePresentation) father).getCreateActivation();
        if (createAps != null && createAps != ap
                && !ap.getAllLeftActivationRecursively().contains(createAps)) {
            return createAps.getMaxY();
        } else {
            return father.getMaxY();
        }
    }

    /**
     * <tt>message</tt> が return メッセージの場合の制限の Y座標を返します。
     * <p>
     * 送信元の Activation、その子供のメッセージと Activation を制限にする。
     * </p>
     * 
     * @param message
     *            IMessagePresentation
     * @param followingPs
     *            移動対象の presentation
     * @return 制限の Y座標
     */
    private double getReturnMessageLimit(IMessagePresentation message,
            Collection followingPs) {
        double limit = Double.NEGATIVE_INFINITY;
        // The limit applies only to a return message whose activator message stays in place.
        IMessagePresentation activatorPs = message.getActivatorPs();
        // A fixed gap of 25.0 is kept below the source activation's top and below the synchronous
        // obstacles handled here.
        double reply_d_y = 25.0;
        if (message.isReturnMsgPresentation()
                && !followingPs.contains(activatorPs)) {

            IActivationPresentation source = (IActivationPresentation) message
                    .getSourcePresentation();

            // Example: a source activation top of 140 keeps the return at least at 165.
            limit = Math.max(limit, source.getMinY() + reply_d_y);

            List targets = source.getChainTargetAps();

            // If any activation in the source's target chain has a moving activator, or has an
            // outgoing return that moves, the method returns early with only the source-top
            // constraint.
            Iterator tagersIte = targets.iterator();
            while (tagersIte.hasNext()) {
                IActivationPresentation aps = (IActivationPresentation) tagersIte
                        .next();
                if (followingPs.contains(aps.getActivatorMp())) {
                    return limit;
                } else {
                    List msgs = aps.getAllOutMessages();
                    Iterator msgsIte = msgs.iterator();
                    while (msgsIte.hasNext()) {
                        IMessagePresentation msgPst = (IMessagePresentation) msgsIte
                                .next();
                        if (msgPst.isReturnMsgPresentation()
                                && followingPs.contains(msgPst)) {
                            return limit;
                        }
                    }
                }
            }

            // Non-return outgoing messages that stay put add a limit: an asynchronous one limits
            // at its target activation's top, and a synchronous one limits at that activation's
            // bottom plus 25.0.
            Iterator it = source.getAllOutMessages().iterator();
            while (it.hasNext()) {
                IMessagePresentation target = (IMessagePresentation) it.next();
                if (followingPs.contains(target)
                        || target.isReturnMsgPresentation()) {
                    continue;
                }

                // 送り先のActivationへの制限はある
                IActivationPresentation targetActivationPs = (IActivationPresentation) target
                        .getTargetPresentation();
                if (targetActivationPs != null) {

                    limit = Math.max(limit, target.getMessage().getAction()
                            .isAsynchronous() ? targetActivationPs.getMinY()
                            : targetActivationPs.getMaxY() + reply_d_y);
                }
            }

            // 既存のActivationPresentationに子供がある場合、その下を制限する。
            List children = source.getAllRightActivations();
            // Each right-hand child activation of the source keeps the return 25.0 below its
            // bottom. The children are cast to the concrete ActivationPresentation.
            Iterator chdIt = children.iterator();
            while (chdIt.hasNext()) {
                ActivationPresentation child = (ActivationPresentation) chdIt
                        .next();
                limit = Math.max(limit, child.getMaxY() + reply_d_y);
            }

        }
        return limit;
    }

    /**
     * <tt>followingPs</tt> に含まれていない <tt>operand</tt>
     * の上端の Y座標を返します。
     * 
     * @param followingPs
     *            移動対象の presentation
     * @param operand
     *            対象の InteractionOperand
     * @return <tt>operand</tt> の上端の Y座標。
     *         operandが無い場合、または囲む combinedfragment が移動対象の場合は、negativeInfinity
     */
    private double getOperandLimit(Collection followingPs,
            UInteractionOperand operand) {
        if (operand != null) {
            // The operand's position within its fragment decides whether an offset is added.
            int idx = operand.getEnclosingFragment().getOperands()
                    .indexOf(operand);
            // The fragment's first presentation stands for the operand.
            ICombinedFragmentPresentation fps = getFragmentPresentation(operand);
            // A moving fragment carries its operands with it, so it does not constrain.
            if (!followingPs.contains(fps)) {
                double minY = fps.getMinY();
                // The first operand starts at the fragment's top, and later ones add their offset.
                // Example: a top of 100 with an offset of 60 at index 2 gives 160.
                if (idx > 0) {
                    minY += fps.getOperandOffset(idx);
                }
                return minY;
            }
        }
        return Double.NEGATIVE_INFINITY;
    }
    
    /**
     * <tt>ps</tt> が <tt>fps</tt> の中に含まれている場合に true を返します。
     * 
     * @param ps
     *            判定対象の IJomtPresentation
     * @param fps
     *            ICombinedFragmentPresentation
     * @return 含まれていることが true
     */
    private boolean isInsideFragment(IJomtPresentation ps,
            ICombinedFragmentPresentation fps) {
        Rectangle2d rect = getPresentationBounds(fps);
        // A message counts as inside only if every one of its judge points lies in the fragment's
        // bounds. Fragments and interaction uses need full rectangle containment, and every other
        // kind counts as inside.
        if (ps instanceof IMessagePresentation) {
            Pnt2d[] pnts = ((IMessagePresentation) ps).getPointsForJudge();
            for (int i = 0; i < pnts.length; i++) {
                if (!rect.contains(pnts[i])) {
                    return false;
                }
            }
        } else if (ps instanceof ICombinedFragmentPresentation
                || ps instanceof IInteractionUsePresentation) {
            // 包含関係
            return rect.contains(getPresentationBounds(ps));
        }
        return true;
    }

    /**
     * <tt>ps</tt> が横方向で <tt>fps</tt> の範囲に収まる場合に true を返します。
     * 
     * @param ps
     *            判定対象の IJomtPresentation
     * @param fps
     *            ICombinedFragmentPresentation
     * @return 収まる場合のみ true
     */
    private boolean isSpanningFragment(IJomtPresentation ps,
            ICombinedFragmentPresentation fps) {
        Rectangle2d rect = getPresentationBounds(fps);
        if (ps instanceof IMessagePresentation) {
            Pnt2d[] pnts = ((IMessagePresentation) ps).getPointsForJudge();
            for (int i = 0; i < pnts.length; i++) {
                // Using the rectangle's own centre Y makes this a test on X alone: each judge
                // point only needs to fall within the fragment's horizontal range.
                if (!rect.contains(pnts[i].x, rect.getCenterY())) {
                    return false;
                }
            }
            return true;
        } else if (ps instanceof ICombinedFragmentPresentation
                || ps instanceof IInteractionUsePresentation) {
            // A fragment or interaction use spans when its X range fits within fps and fps is
            // strictly taller. Equal heights fail, so a fragment never spans itself. Any other
            // kind returns false.
            Rectangle2d rectPs = getPresentationBounds(ps);
            // 包含関係
            return (rect.getX() <= rectPs.getX()
                    && rect.getMaxX() >= rectPs.getMaxX() && rect.getHeight() > rectPs
                    .getHeight());
        }
        return false;
    }

    /**
     * <tt>crp</tt> を covered に持つ InteractionFragment の presentation を返します。
     * 
     * @param crp
     *            IClassifierRolePresentation
     * @return IClassifierRolePresentation を覆っている
     *         presentation の collection。
     */
    private Collection getPresentationsCoveringRole(
            IClassifierRolePresentation crp) {
        Collection collection = new ArrayList();
        Iterator it = getDiagram().getPresentations().iterator();
        while (it.hasNext()) {
            IUPresentation pst = (IUPresentation) it.next();
            // Only presentations whose model is an interaction fragment are considered, and they
            // are matched on the role's covered list.
            if (!(pst.getModel() instanceof UInteractionFragment)) {
                continue;
            }
            UInteractionFragment intFrag = (UInteractionFragment) pst.getModel();
            if (intFrag.getCovereds().contains(crp.getClassifierRole())) {
                collection.add((IRectPresentation) pst);
            }
        }
        return collection;
    }

    /**
     * operandを囲むintereactionfragmentのpresentationを返します。
     * 
     * @param operand
     *            interactionoperand
     * @return intereactionfragmentのpresentation
     */
    private ICombinedFragmentPresentation getFragmentPresentation(
            UInteractionOperand operand) {
        UInteractionFragment frg = operand.getEnclosingFragment();
        // Returns the enclosing fragment's first presentation and assumes it is a combined
        // fragment presentation.
        return (ICombinedFragmentPresentation) frg.getPresentations().get(0);
    }

    /**
     * intereactionfragmentのpresentationのcollectionを返します。
     * 
     * @return collection of ICombinedFragmentPresentation
     */
    private Collection clearGuides() {
        Collection frgCurd = new ArrayList();
        Iterator psIter = getDiagram().getPresentations().iterator();
        while (psIter.hasNext()) {
            Object item = psIter.next();
            // Collects every combined fragment presentation on the current diagram, in diagram
            // order.
            if (item instanceof ICombinedFragmentPresentation) {
                frgCurd.add(item);
            }
        }
        return frgCurd;
    }

    /**
     * <tt>base</tt> と <tt>vector</tt> の条件で移動対象を返します。<br>
     * 親クラスで集めた移動対象に加え、入出力メッセージがすべて移動対象に含まれる
     * メッセージの送信元 Activation も追加します。
     * 
     * @param base
     *            基準点
     * @param vector
     *            移動の向き
     * @return 移動対象
     */
    @Override
    protected Collection collectAlignedPresentations(Pnt2d base, Vec2d vector) {
        Collection movingPresentations = super.collectAlignedPresentations(base, vector);
        // Looping over an array snapshot lets the loop add sources to movingPresentations without
        // disturbing its own iteration. Sources added this way are not examined again.
        IJomtPresentation[] psArray = (IJomtPresentation[]) movingPresentations
                .toArray(new IJomtPresentation[0]);
        for (int i = 0; i < psArray.length; i++) {
            IJomtPresentation itm = psArray[i];
            if (!(itm instanceof IMessagePresentation)) {
                continue;
            }
            // Message
            IMessagePresentation mp = (IMessagePresentation) itm;
            IActivationPresentation source = (IActivationPresentation) mp
                    .getSourcePresentation();
            // An activation moves along only when all of its incoming and all of its outgoing
            // messages are already moving.
            if (movingPresentations.containsAll(source
                    .getAllIncomeMessages())
                    && movingPresentations.containsAll(source
                            .getAllOutMessages())) {
                movingPresentations.add(source);
            }
        }
        return movingPresentations;
    }
}
