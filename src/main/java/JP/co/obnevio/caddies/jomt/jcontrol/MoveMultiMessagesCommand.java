/*
 * Moves a selection of sequence-diagram messages vertically, together with the activations,
 * lifelines, interaction uses and fragments that depend on them. execute gathers the selected
 * messages and orders them for the move direction. It clamps movement.y to the limits from
 * MessageMoveLimits. Then, inside an optional transaction, a first pass moves one activation per
 * message and a second pass resizes activations and refits interaction-use frames along each
 * message chain. Afterwards it re-links predecessors and successors on sequence diagrams, moves
 * the other selected presentations, and puts each moved message chain into the innermost
 * combined-fragment operand that contains it. The setters for useTransaction,
 * excludedPresentations and sortMessages must be called before execute, and execute replaces
 * movement with a clamped copy.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * メッセージの移動のコマンドクラス
 */
public class MoveMultiMessagesCommand extends MoveCommand {

  /**
   * ロガー。
   */
  private static final Logger logger = LoggerFactory.getLogger(MoveMultiMessagesCommand.class);

    
  /**
   * トランザクションを利用するかどうか
   */
  private boolean useTransaction = true;
    
  /**
   * 組み合わせフラグメントのオペランドを再設定する際に、考慮しないメッセージ
   */
  private List excludedPresentations = new ArrayList(0);
    
  /**
   * メッセージをソートするかどうか
   */
  private boolean sortMessages = true; 
  
  /**
   * コマンドを実行する。
   */
  @Override
  public void execute() {
    // The outer try catches every Exception, including those the inner block rethrows after
    // aborting, then logs it and shows it in a dialog, so execute never passes an Exception on to
    // its caller.
    try {
      EntityStore store = AppContext.projectAccess.getCurrentProject().doc;
      if (store == null) {
        return;
      }
      // The current project's store is registered with SimpleUmlUtil before any Simple* wrapper is
      // obtained, because reassignOperands later relies on it.
      SimpleUmlUtil.setEntityStore(store);
    
      // A null or empty selection, or a null movement, ends the command before any transaction is
      // begun and with nothing changed.
      if (targets == null || targets.length == 0) {
        return;
      }
    
      if (movement == null) {
        return;
      }

      // 移動対象のメッセージを回収し、ソートする。
      List messages = collectMovedMessages();
      // Sorting by direction reads the requested movement.y sign, because adjustMoveDistance only
      // clamps it on the next step.
      messages = sortMessagesForMove(messages);
        
      // 移動距離を調整
      adjustMoveDistance(messages);
    
      // 移動距離が 0 の場合は何もしない
      if (movement.y == 0.0) {
        // This is checked after clamping, so a request with only an x component does nothing at
        // all. When the list is empty, movement is left unclamped and the run continues so that
        // other selected presentations still move.
        return;
      }
    
      try {
        if (useTransaction) {
          // With useTransaction false, this command neither begins, commits nor aborts a
          // transaction; all edits below go straight into the store.
          store.beginTransaction();
        }

        // メッセージそれぞれで処理
        for (int k=0; k<messages.size(); k++) {
              
          // The first pass chooses exactly one case per message: branch owner, return message,
          // moving source activation, or moving target activation.
          if (!(messages.get(k) instanceof IMessagePresentation)) {
              continue;
          }
          IMessagePresentation message = 
              (IMessagePresentation) messages.get(k);
              
          IActivationPresentation targetAp = 
              (IActivationPresentation) message.getTargetPresentation();
          IActivationPresentation sourceAp =
              (IActivationPresentation) message.getSourcePresentation();
        
          // ブランチ持ちか
          if (message.hasBranchMessage()) {
            // moveBranchMessages writes the distance the source end actually moved back into its
            // dv argument, so a copy is passed here and later messages in this loop keep the
            // original movement.
            moveBranchMessages(message, messages, new Vec2d(movement));
          
          }          
          // 終了メッセージはActivationの高さを変える
          else if (message.isReturnMsgPresentation()) {
            if (isMoveWithinActivation(message, messages)) {
                // A return message is moved by stretching or shrinking its source activation by
                // movement.y, and only when isMoveWithinActivation allows it.
                sourceAp.resizeByMovingReturnMsg(movement.y);
            }
          }
          // ソースが動く場合
          else if (message.needMoveSourceAp(messages)) {
            // The y step is raised to at least 60 - minY so the activation's top never goes above
            // y = 60. For example, with minY 100 and movement.y -70, the step is max(-70, -40) =
            // -40, which leaves the top at 60.
            sourceAp.move(new Vec2d(movement.x, 
                Math.max(movement.y, 60 - sourceAp.getMinY())));
            // 生成メッセージの場合は生存線を移動
            if (message.isCreateMsgPresentation()) {
                ((IClassifierRolePresentation)targetAp.getFather()).moveCoveredBy();
            }
          }
          // ターゲットが動く場合
          else if (message.needMoveTargetAp(messages)) {
            // 生成メッセージの場合は生存線も移動
            if (message.isCreateMsgPresentation()) {
              // For a create message, the created lifeline's head moves by the same vector and its
              // covered fragments are updated before the target activation itself moves.
              IClassifierRolePresentation crp = 
                  (IClassifierRolePresentation) targetAp.getFather();
              crp.move(movement);
              crp.moveCoveredBy();
            }
            targetAp.move(movement);
          }
        }

        // The second pass runs only after every activation from the first pass has moved, so
        // resizing sees final positions. Branch owners and return messages are skipped here
        // because moveBranchMessages and resizeByMovingReturnMsg already adjusted their
        // activations.
        for (int k=0; k<messages.size(); k++) {
              
          if (!(messages.get(k) instanceof IMessagePresentation)) {
              continue;
          }
              
          IMessagePresentation message = 
              (IMessagePresentation) messages.get(k);
              
          IActivationPresentation targetAp = 
              (IActivationPresentation) message.getTargetPresentation();
          IActivationPresentation sourceAp =
              (IActivationPresentation) message.getSourcePresentation();
        
          // ブランチ持ちか
          if (!message.hasBranchMessage() && 
              !message.isReturnMsgPresentation()) {
            // ソースが動く場合
            if (message.needMoveSourceAp(messages)) {
              sourceAp.resize();
            }
            // ターゲットが動く場合
            else if (message.needMoveTargetAp(messages)) {
              targetAp.resize();
            }
          }
              
          // MessageとActivationがここですべて動いたので
          // カバーするべきMessageを取る
          resizeMessageChain(message);
              
        }
          
        // Predecessors and successors are re-linked only on sequence diagrams, because
        // updateSuccessors casts the diagram to USequenceDiagram for the layout update.
        if (getDiagram() instanceof USequenceDiagram) {
          // SuccessorとPredecessorを再設定
          updateSuccessors(store);
        }
        // 選択したメッセージ以外の「子供」達もついてくる
        moveDependentPresentations(messages);
        
        // 組み合わせフラグメントのオペランドを再設定する。
        reassignOperands();
      
        if (useTransaction) {
          store.commitTransaction();}
        // The flag returns to true only after a successful run, so setUseTransaction(false) lasts
        // for one successful execute; on the failure paths below it keeps the value that was set.
        useTransaction = true;
            
      } catch (BadTransactionException exception) {
          // A BadTransactionException is shown and rolled back here and is not rethrown, so the
          // outer handler does not show it a second time.
          MessageDialogs.showException(exception);
          if (useTransaction) {
              store.abortTransaction();
          }
      } catch (OutOfMemoryError error) {
          if (useTransaction) {
              store.abortTransaction();
          }
          // After an OutOfMemoryError the edits are aborted and the user is asked via a dialog;
          // the choice is only logged.
          int choice =
                  MessageDialogs.getMessageStatus("app", "out_of_memory.message");
          logger.error("OutOfMemoryError has occurred.", error);
          logger.info("choose value: {}", choice);
      } catch (Exception e) {
          if (useTransaction) {
              store.abortTransaction();
          }
          // Any other Exception is rolled back first, then rethrown to the outer catch, which logs
          // it and shows it.
          throw e;
      }
    } catch (Exception e) {
      logger.error("error has occurred.", e);
      MessageDialogs.showException(e);
    }
  }

  /**
   * This walks recursively from a message to the activation it targets, refits that activation's
   * interaction-use frame if it has one, and then descends into each of its outgoing messages that
   * is not a return message. This walk changes only interaction-use frames.
   */
  private void resizeMessageChain(IMessagePresentation mp) {
    IActivationPresentation targetAp = 
          (IActivationPresentation) mp.getTargetPresentation();
    // Interaction Useだった場合
    if (targetAp.getFather() instanceof IInteractionUsePresentation) {
      // リサイズを行う
      adjustInteractionUseBounds(
          (IInteractionUsePresentation)targetAp.getFather());
    }
    List outMessages = targetAp.getAllOutMessages();
    for (Object o : outMessages) {
        IMessagePresentation m = (IMessagePresentation) o;
        // 終了メッセージの場合は何もしない
        if (!m.isReturnMsgPresentation()) {
            resizeMessageChain(m);
        }
    }
  }
    
  private void adjustInteractionUseBounds(
                                  IInteractionUsePresentation iuPresentation) {
    
    // The sentinels make the first endpoint set both extremes. With no messages, neither bound
    // check below fires, because MAX_VALUE never lies above minY and -MAX_VALUE never lies below
    // maxY.
    double targetAPTopPoint = Double.MAX_VALUE;
    double targetAPBottomPoint = -Double.MAX_VALUE;
    
    // Interaction Useに入ってくるメッセージの中で最大最小を調べる。
    List messages = iuPresentation.getAllIncomingMessages();
    for (Object o : messages) {
        IMessagePresentation mp = (IMessagePresentation) o;
        // Incoming messages contribute the y of their target end.
        targetAPTopPoint = Math.min(targetAPTopPoint, mp.getTargetEndPnt().y);
        targetAPBottomPoint = Math.max(targetAPBottomPoint, mp.getTargetEndPnt().y);
    }
    // Interaction Useから出ていくメッセージの中で最小最大を調べる。
    messages = iuPresentation.getAllOutgoingMessages();
    for (Object o : messages) {
        IMessagePresentation mp = (IMessagePresentation) o;
        // Outgoing messages contribute the y of their first point, which is where they start.
        targetAPTopPoint = Math.min(targetAPTopPoint, mp.getAllPoints()[0].y);
        targetAPBottomPoint = Math.max(targetAPBottomPoint, mp.getAllPoints()[0].y);
    }
    
    // The frame grows upward to the highest endpoint. For example, with minY 200, height 100 and
    // top 170, the height becomes 130 and the location y becomes 170. The frame is never shrunk
    // here.
    if (targetAPTopPoint < iuPresentation.getMinY()) {
        Pnt2d oldPoint = iuPresentation.getLocation();
        iuPresentation.setHeight(
            iuPresentation.getHeight() + iuPresentation.getMinY() - targetAPTopPoint);
        iuPresentation.setLocation(new Pnt2d(oldPoint.x, targetAPTopPoint));
    }
    // The frame grows downward only by the overshoot. For example, with maxY 300 and bottom 320,
    // the height grows by 20.
    if (targetAPBottomPoint > iuPresentation.getMaxY()) {
        iuPresentation.setHeight(iuPresentation.getHeight() + targetAPBottomPoint
            - iuPresentation.getMaxY());
    }
  }
    
    /**
     * For each selected message not in excludedPresentations, its whole incoming and outgoing
     * chain is detached from any operand and then attached to the first combined fragment in the
     * view that holds it innermost. A chain message that no fragment holds is left without an
     * operand.
     */
    private void reassignOperands() {
        // 対象となるメッセージをすべて取得する。
          for (int i = 0; i < targets.length; i++) {
              IUPresentation iuPresentation = targets[i];
              if (!(iuPresentation instanceof IMessagePresentation)) {
                  continue;
              }
              IMessagePresentation message = (IMessagePresentation) iuPresentation;
              if (excludedPresentations.contains(message)) {
                  continue;
              }
              List targetMessages = collectChainMessages(message);
              // メッセージに記述された相互作用オペランドを再設定する。
              for (Object o : targetMessages) {
                  IMessagePresentation mp = (IMessagePresentation) o;
                  UMessage m = (UMessage) mp.getModel();
                  // The presentation is removed from its old fragment only when the model has an
                  // operand, but removeOperand below is called on the model in every case.
                  if (m.getOperand() != null) {
                      // 古いオペランドから削除する。
                      getCombinedFragmentPresentation(m.getOperand()).removeSubElement(mp);
                  }
                  // 古いオペランドから削除する。
                  ((SimpleMessage) SimpleUmlUtil.getSimpleUml(m)).removeOperand();
                  // どのオペランドに属するのかを再設定する。
                  List cp = getCombinedFragmentPresentations();
                  // Fragments are tried in the diagram's presentation order, and the break keeps
                  // only the first one that yields an operand.
                  for (Object obj : cp) {
                      ICombinedFragmentPresentation combinedFragmentPresentation 
                          = (ICombinedFragmentPresentation) obj;
                      if (!isMessageInInnermostFragment(
                              combinedFragmentPresentation, mp)) {
                          continue;
                      }
                      UInteractionOperand operand = 
                          getTargetOperand(combinedFragmentPresentation, mp);
                      if (operand != null) {
                          // 新しいオペランドに追加する。
                          ((SimpleInteractionOperand)SimpleUmlUtil.getSimpleUml(operand)).addMessage(m);
                          getCombinedFragmentPresentation(operand).addSubElement(mp);
                          break;
                      }
                  }
              }
          }
    }
    
    private ICombinedFragmentPresentation getCombinedFragmentPresentation(
                                                UInteractionOperand operand) {
        // The first presentation of the enclosing fragment is taken as its presentation, so that
        // fragment must have at least one presentation.
        UCombinedFragment fragment = operand.getEnclosingFragment();
        return (ICombinedFragmentPresentation) fragment.getPresentations().get(0);
    }
    
    private boolean isMessageInInnermostFragment(
                            ICombinedFragmentPresentation cp,IMessagePresentation message) {
        // A message that lies inside any combined fragment returned by getAllOwnedFragments is
        // rejected here. That way only the innermost fragment around the message passes.
        List fragments = cp.getAllOwnedFragments();
        // 自身のフラグメントで包括されていても、その中にフラグメントがある場合は除外する。
        for (int i = 0; i < fragments.size(); i++) {
            if (!(fragments.get(i) instanceof ICombinedFragmentPresentation)) {
                continue;
            }
            if (isWithinFragmentBounds(
                       (ICombinedFragmentPresentation) fragments.get(i), 
                       message)) {
                return false;
            }
        }
        return isWithinFragmentBounds(cp, message);
    }
    
    /**
     * フラグメントの中に位置しているか。
     */
    private boolean isWithinFragmentBounds(
            ICombinedFragmentPresentation cp,
            IUPresentation iup) {
        Pnt2d point = cp.getLocation();
        double width = cp.getWidth();
        double height = cp.getHeight();
        
        boolean conditionLeftToRight;
        boolean conditionRightToLeft;
        
        Pnt2d[] endAt = null;
        
        if (iup instanceof IMessagePresentation) {
            
            endAt = ((IMessagePresentation) iup).getPointsForJudge();
            
            // The first judge point must lie inside the rectangle on both axes, while the second
            // is checked only against the x span. For example, a fragment at (100,50) sized
            // 200x100 accepts a first point (150,120) with a second point (280,400); the second
            // point's y is ignored.
            conditionLeftToRight =endAt[0].getX() >= point.getX()
                    && endAt[0].getX() <= (point.getX() + width)
                    && endAt[0].getY() >= point.y
                    && endAt[0].getY() <= (point.y + height);
            conditionRightToLeft =endAt[1].getX() >= point.getX()
                    && endAt[1].getX() <= (point.getX() + width);
            return conditionLeftToRight && conditionRightToLeft;
        } else if (iup instanceof ICombinedFragmentPresentation) {
            // TODO 包括の場合を定義
            return false;
        }
        // Combined fragments and any other presentation types never count as inside.
        return false;
    }
    
    /**
     * チェインのメッセージを収集する。
     */
    private List collectChainMessages(IMessagePresentation message) {
        // Incoming chain messages come first, then outgoing ones. Both collectors skip entries
        // already in the list, so each message appears once.
        List result = new ArrayList(0);
        collectIncomingChainMessages(result, message);
        collectOutgoingChainMessages(result, message);
        return result;
    }
    
    /**
     * 入ってくるチェインのメッセージを収集する。
     */
    private void collectIncomingChainMessages(List result, IMessagePresentation message) {
        List sourceChainActivations = 
            ((IActivationPresentation) message.getSourcePresentation()).getChainSourceAps();
        // The message's own source activation is added to its chain source activations. Every
        // incoming message of all these activations is then collected.
        sourceChainActivations.add(message.getSourcePresentation());
        for (Object o : sourceChainActivations) {
            IActivationPresentation ap = (IActivationPresentation) o;
            List inputMessages = ap.getAllIncomeMessages();
            for (Object obj : inputMessages) {
                IMessagePresentation messagePresentation = (IMessagePresentation) obj;
                // 重複は除外する。
                if (result.contains(messagePresentation)) {
                    continue;
                }
                result.add(messagePresentation);
            }
        }
    }
    
    /**
     * 出ていくチェインのメッセージを収集する。
     */
    private void collectOutgoingChainMessages(List result, IMessagePresentation message) {
        List targetChainActivations = 
            ((IActivationPresentation) message.getTargetPresentation()).getChainTargetAps();
        // The message's own target activation is added to its chain target activations. Every
        // message from getAllMessages on each of them is collected, not only the outgoing ones.
        targetChainActivations.add(message.getTargetPresentation());
        for (Object o : targetChainActivations) {
            IActivationPresentation ap = (IActivationPresentation) o;
            List outputMessages = ap.getAllMessages();
            for (Object obj : outputMessages) {
                IMessagePresentation messagePresentation = (IMessagePresentation) obj;
                // 重複は除外する。
                if (result.contains(messagePresentation)) {
                    continue;
                }
                result.add(messagePresentation);
            }
        }
    }

  private void adjustMoveDistance(List messages) {
    // With no messages, the movement object passed in stays in place unclamped.
    if (messages.isEmpty()) {
      return;
    }
    // 元の移動量を変更しないようにコピーを取っておく
    this.movement = new Vec2d(movement);

    // 選択されたメッセージの中の最初のメッセージを取得
    IMessagePresentation message = (IMessagePresentation) messages.get(0);

    // The limits are computed for the first message in the sorted order, with the whole list
    // passed for context.
    MessageMoveLimits mml = new MessageMoveLimits(message, messages);

    // Y移動の下限と上限を算出
    double messageMinY = mml.getMinY() - mml.getBaseY();
    // The limits become relative offsets. For example, with baseY 200, minY 150 and maxY 400, the
    // allowed range is -50..200, so -80 becomes -50 and 250 becomes 200.
    double messageMaxY = mml.getMaxY() - mml.getBaseY();

    // 下限を下回った場合は下限に補正
    if (messageMinY > movement.y) {
      movement.y = messageMinY;
    }
    // 上限を超えた場合は上限に補正
    if (movement.y > messageMaxY) {
      // The upper bound is applied second, so if the two bounds cross, the result is messageMaxY.
      movement.y = messageMaxY;
    }

  }

  /**
   * Selected presentations that are not messages, activations or classifier roles move here if
   * they are IJomtPresentations. A fragment is skipped when its enclosing operand's fragment
   * presentation is also selected. Activation clients of moved interaction uses are gathered and
   * their first messages' source activations are moved at the end.
   */
  private void moveDependentPresentations(List messages) {
    List acts = new ArrayList(0);
    for (int i = 0; i < targets.length; i++) {
      IUPresentation iuPresentation = targets[i];
      // 移動対象にアクティベーションが含まれる場合は無視されるようにする。
      if (iuPresentation instanceof IActivationPresentation
          || iuPresentation instanceof IMessagePresentation
          || iuPresentation instanceof IClassifierRolePresentation) {
        continue;
      }
      // 大本がフラグメントの場合は無視されるようにする。
      if (iuPresentation instanceof IJomtPresentation) {
        if (iuPresentation.getModel() instanceof UInteractionFragment) {
          UInteractionFragment fragment = 
              (UInteractionFragment)iuPresentation.getModel();
          // フラグメントがオペランドに含まれている場合
          UInteractionOperand operand = fragment.getEnclosingOperand();
          if (operand != null) {
              // The enclosing fragment's first presentation is cast to ILabelPresentation and
              // looked up among the selected targets.
              ILabelPresentation labelPresentation = 
                  (ILabelPresentation)operand.getEnclosingFragment().getPresentations().get(0);
              if (Arrays.asList(targets).contains(labelPresentation)) {
                  continue;
              }
          }
        }

        IJomtPresentation jomtPresentation =
            (IJomtPresentation) iuPresentation;

        // This uses the clamped movement set by adjustMoveDistance, or the original one when no
        // messages were selected.
        jomtPresentation.move(movement);

        collectInteractionUseClients(messages, acts, iuPresentation);
        // show the whole lifeline with Coveredby in
        if (iuPresentation.getModel() instanceof UInteractionFragment) {
          // Each lifeline covered by a moved fragment redraws after the move.
          for (Object obj : ((UInteractionFragment) iuPresentation.getModel())
              .getCovereds()) {
            List presentations = ((UClassifierRole)obj).getPresentations();
            for (Object o : presentations) {
              IClassifierRolePresentation cp = (IClassifierRolePresentation)o;
              cp.updateLifeline();
            }
          }
        }
      }
    }
    if (!acts.isEmpty()) {
      // Interaction Useのようにオブジェクトを参照しているアクティベーションがあれば移動。
      for (int i = 0; i < acts.size(); i++) {
        // Each collected client message moves its source activation by movement. An
        // interaction-use frame at either end then redraws its body.
        IMessagePresentation messagePresentation = (IMessagePresentation) acts.get(i);
        IActivationPresentation sourceAp = 
                    (IActivationPresentation) messagePresentation.getSourcePresentation();
        IActivationPresentation targetAp = 
                    (IActivationPresentation) messagePresentation.getTargetPresentation();
        sourceAp.move(movement);
        if (sourceAp.getFather() instanceof IInteractionUsePresentation) {
          ((IInteractionUsePresentation) sourceAp.getFather()).updateBody();
        } 
        if (targetAp.getFather() instanceof IInteractionUsePresentation) {
          ((IInteractionUsePresentation) targetAp.getFather()).updateBody();
        } 
      
      }
    }
  }
  
  private void collectInteractionUseClients(List messages,
                                            List acts,
                                            IUPresentation iuPresentation) {
      // Only interaction uses have clients. For each activation client, its first message from
      // getAllMessages is taken, so that list must not be empty. The message is added only if it
      // is neither among the moved messages nor already collected, so each one moves once.
      if (!(iuPresentation instanceof IInteractionUsePresentation)) {
          return;
      }
      @SuppressWarnings("unchecked")
      List clients = ((IInteractionUsePresentation) iuPresentation).getClients();
      for (Object o : clients) {
        if (o instanceof IActivationPresentation) {
          IActivationPresentation ap =
              (IActivationPresentation)o;
          IMessagePresentation message = (IMessagePresentation) ap.getAllMessages().get(0);
            if (!messages.contains(message)
                && !acts.contains(message)) {
              acts.add(message);
            }
        }
      }
  }
  
  private boolean isMoveWithinActivation(IMessagePresentation message, List messagesToMove) {
    IActivationPresentation ap = (IActivationPresentation) message.getSourcePresentation();
      
    IActivationPresentation lowestAp = findLowestActivation(ap.getChainTargetAps(), messagesToMove);
    if (lowestAp != null) {
      // The return message may move only while the moved source bottom stays at least 20 below
      // the bottom of the lowest moved chained activation.
      return ap.getMaxY() + movement.y >= lowestAp.getMaxY() + 20;
    }
    return true;
  }
  
  private IActivationPresentation findLowestActivation(List aps, List messagesToMove) {
    IActivationPresentation lowestAP = null;
      
    for (Object o : aps) {
      IActivationPresentation ap = (IActivationPresentation)o;
      // Only chained activations whose activator message is itself being moved are compared.
      if (!messagesToMove.contains(ap.getActivatorMp())) {
        continue;
      }
      if (lowestAP == null) {
        lowestAP = ap;
        continue;
      }
      // The comparison is strict, so on equal maxY the activation found first is kept.
      if (lowestAP.getMaxY() < ap.getMaxY()) {
        lowestAP = ap;
      }
    }
    return lowestAP;
  }

  private List collectMovedMessages() {
    // Selected messages are taken in selection order and optionally reordered by MessageOrdering.
    List result = new ArrayList();
    for (int i = 0; i < targets.length; i++) {
      IUPresentation presentation = targets[i];
      if (presentation instanceof IMessagePresentation) {
        result.add(presentation);
      }
    }
    // sortMessagesがtrueの場合はソートする。
    if (sortMessages) {
        result = MessageOrdering.sortMessages(result);
    }
    // Nested messages and messages tied to a selected interaction use are removed from the list,
    // so the loops in execute do not move them directly.
    List sorted = MessageOrdering.collectNestedMessages(result);
    sorted.addAll(collectInteractionUseMessages(result));
    for (Object o : sorted) {
        IMessagePresentation mp = (IMessagePresentation) o;
        if (result.contains(mp)) {
            result.remove(mp);
        }
    }
    return result;
  }
  
  /**
   * Create messages are pulled forward only when moving up, and destroy messages only when moving
   * down. The final step is a stable split that puts return messages last in every case.
   */
  private List sortMessagesForMove(List messages) {
    List result = messages;
    // 生成メッセージを先頭にする
    result = moveCreateMessagesFirst(result);
    // 破壊メッセージを先頭に
    result = moveDestroyMessagesFirst(result);
    // 終了メッセージを末尾に
    result = moveReturnMessagesLast(result);
    return result;
  }
  
  /**
   * The split keeps the relative order within each group. For example, [r1, a, r2, b] becomes [a,
   * b, r1, r2].
   */
  private List moveReturnMessagesLast(List messages) {
    List returnMessages = new ArrayList();
    List others = new ArrayList();
    // 終了メッセージと終了メッセージ以外を分ける。
    for (int i = 0; i < messages.size(); i++) {
      if (((IMessagePresentation) messages.get(i)).isReturnMsgPresentation()) {
        returnMessages.add(messages.get(i));
      } else {
        others.add(messages.get(i));
      }
    }
    // 終了メッセージ以外を先頭に終了メッセージを末尾に並べる。
    List newMessages = new ArrayList();
    newMessages.addAll(others);
    newMessages.addAll(returnMessages);
    return newMessages;
  }

  /**
   * Inserting each destroy message at index 0 reverses their order among themselves. For example,
   * [d1, a, d2] becomes [d2, d1, a]. When not moving down, the same list object is returned.
   */
  private List moveDestroyMessagesFirst(List messages) {
    List newMessages = new ArrayList();
    // 移動方向が下に向かう場合のみ、破壊メッセージを先頭にする
    if (movement.y > 0) {
      // 破壊メッセージを先頭に並べる
      for (int i = 0; i < messages.size(); i++) {
        if (((IMessagePresentation) messages.get(i)).isDestroyMsgPresentation()) {
          newMessages.add(0, messages.get(i));
        } else {
          newMessages.add(messages.get(i));
        }
      }
    } else {
      // 上向きの場合は何もしない
      newMessages = messages;
    }
    return newMessages;
  }

  /**
   * Inserting each create message at index 0 reverses their order among themselves. For example,
   * [c1, a, c2] becomes [c2, c1, a]. When not moving up, the same list object is returned.
   */
  private List moveCreateMessagesFirst(List messages) {
    List newMessages = new ArrayList();
    // 移動方向が上に向かう場合のみ、生成メッセージを先頭にする
    if (movement.y < 0) {
      // 生成メッセージを先頭に並べる
      for (int i = 0; i < messages.size(); i++) {
        if (((IMessagePresentation) messages.get(i)).isCreateMsgPresentation()) {
          newMessages.add(0, messages.get(i));
        } else {
          newMessages.add(messages.get(i));
        }
      }
    } else {
      // 下向きの場合は何もしない
      newMessages = messages;
    }
    return newMessages;
    
  }

  public void moveBranchMessages(
      IMessagePresentation message,
      List messagesToMove,
      Vec2d dv) {
    if (!message.hasBranchMessage()) {
      return;
    }
    // When the source end stays, each branch message whose target must move has its target moved
    // by dv and resized, and this happens before dv is overwritten below.
    if (!message.needMoveSourceAp(messagesToMove)) {
      List branchMessages = 
          message.getAllBrachMessage();
      for (Object o : branchMessages) {
        IMessagePresentation bm = (IMessagePresentation) o;
        IActivationPresentation bTarget = 
            (IActivationPresentation) bm.getTargetPresentation();
        if (bm.needMoveTargetAp(messagesToMove)) {
            bTarget.move(dv);
            bTarget.resize();
        }
      }
    }
    // The source end y is recorded before moving, so the actual displacement can be measured
    // afterwards.
    double oldSource = message.getSourceEndPnt().y;
    IActivationPresentation sourceAp = 
        (IActivationPresentation) message.getSourcePresentation();
    IActivationPresentation targetAp = 
        (IActivationPresentation) message.getTargetPresentation();

    if (message.needMoveSourceAp(messagesToMove)) {
      // The message's own activation moves by the field movement, not by dv.
      sourceAp.move(movement);
      sourceAp.resize();
    } else if (message.needMoveTargetAp(messagesToMove)) {
      targetAp.move(movement);
      targetAp.resize();
    }
    // Only y is replaced with the real source-end shift. For example, if the source end goes from
    // 200 to 230, dv.y becomes 30 and dv.x is unchanged.
    dv.y = message.getSourceEndPnt().y - oldSource;
    message.changeAllBranchSourceEnd();
  }

  protected void updateSuccessors(EntityStore store) {

    // Return and branch messages are skipped. Each remaining message gets, as predecessor and
    // successor, the nearest outgoing messages of its source activation above and below its start
    // y, or null where none exists.
    List messages = collectMessagesWithActivations();
    for (int i = 0; i < messages.size(); i++) {
      if (messages.get(i) instanceof IMessagePresentation) {
        IMessagePresentation message = (IMessagePresentation) messages.get(i);
        // 応答メッセージは除外
        if (message.isReturnMsgPresentation() 
          || message.isBranchMessage()) {
          continue;
        }
        IActivationPresentation ap = (IActivationPresentation) message.getSourcePresentation();
          double y = message.getAllPoints()[0].y;
          IMessagePresentation topMessage = ap.getTopOutMessage(y);
          IMessagePresentation bottomMessage = ap.getBottomOutMessage(y);
          UMessage topUMessage = (topMessage == null) ? null : 
                                     topMessage.getMessage();
          UMessage bottomUMessage = (bottomMessage == null) ? null :
                                     bottomMessage.getMessage();
        // A SimpleMessage wrapper is built directly on the store to write the new links into the
        // model.
        new SimpleMessage(store, message.getMessage())
            .setPredecessorAndSuccessor(topUMessage, bottomUMessage);
      }
    }
    // The diagram cast holds because execute calls this only for a USequenceDiagram.
    SequenceDiagramLayout.update(
        (USequenceDiagram) getDiagram());
  }
  
  private List collectMessagesWithActivations() {
    // The result is deduplicated and kept in selection order. Each selected message is followed by
    // the activator messages of its target's chain source activations, and null activators are
    // skipped.
    List result = new ArrayList();
    for (int i = 0; i < targets.length; i++) {
      if (targets[i] instanceof IMessagePresentation) {
        IMessagePresentation mp = (IMessagePresentation) targets[i];
        if (!result.contains(mp)) {
          result.add(mp);
        }
        IActivationPresentation ap = (IActivationPresentation) mp.getTargetPresentation();
        List aps = ap.getChainSourceAps();
        for (Object o : aps) {
          ap = (IActivationPresentation)o;
          IMessagePresentation m = ap.getActivatorMp();
          if (m != null) {
            if (!result.contains(m)) {
              result.add(m);
            }
          }
        }
      }
    }
    return result;
  }

    /**
     * トランザクションを利用するかどうかを設定する。
     *
     * @param useTransaction トランザクションを利用するかどうか
     */
    public void setUseTransaction(boolean useTransaction) {
        // False stops the next successful execute from beginning, committing or aborting a
        // transaction. execute sets the flag back to true after committing.
        this.useTransaction = useTransaction;
    }

    /**
     * ポイントが包含されるオペランドを決定する。
     */
    private UInteractionOperand getTargetOperand(
                                ICombinedFragmentPresentation cfp, IMessagePresentation message) {
        // A null fragment yields no operand.
        if (cfp == null) {
            return null;
        }
        // サイズをもとに位置を判断する。
        int operandCount = findOperandIndex(cfp, message);
        // -1 means the message lies outside the fragment, so no operand is returned. Any other
        // index selects that operand from the model.
        if (operandCount >= 0) {
            return (UInteractionOperand) ((UCombinedFragment) 
                      cfp.getModel()).getOperands().get(operandCount);
        } else {
            return null;
        }
    }

    /**
     * The same bounds test as isWithinFragmentBounds is applied first.
     */
    private int findOperandIndex(
                            ICombinedFragmentPresentation cfp,
                            IMessagePresentation message) {
        Pnt2d point = cfp.getLocation();
        double width = cfp.getWidth();
        double height = cfp.getHeight(); 
        
        boolean conditionLeftToRight;
        boolean conditionRightToLeft;
        Pnt2d[] endAt = null;
        endAt = message.getPointsForJudge();
        conditionLeftToRight = endAt[0].getX() >= point.getX()
            && endAt[0].getX() <= (point.getX() + width)
            && endAt[0].getY() >= point.y
            && endAt[0].getY() <= (point.y + height);
        conditionRightToLeft = endAt[1].getX() >= point.getX()
            && endAt[1].getX() <= (point.getX() + width);
        if ((conditionLeftToRight && conditionRightToLeft)) {
            double offset = 0;
            double demand = 0;
            // Operand i+1 spans strictly between location.y + offset(i+1) and the next offset, or
            // the bottom for the last one. Example: y 100, height 300, offsets [0,100,200] gives 1
            // for y 250 and 2 for y 350. y 150, or y exactly 200, falls through to 0. With one or
            // no offsets the loop never runs and 0 is returned.
            for (int i = 0; i < cfp.getOperandOffsets().size() - 1; i++) {
                offset = point.y + cfp.getOperandOffset(i + 1);
                if (i == cfp.getOperandOffsets().size() - 2) {
                    demand = point.y + height;
                } else {
                    demand = point.y + cfp.getOperandOffset(i + 2);
                }
                if (endAt[0].getY() > offset 
                        && endAt[0].getY() < demand) {
                    return i + 1;
                }
            }
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * 組み合わせフラグメントのプレゼンテーションをすべて抽出する。
     */
    private List getCombinedFragmentPresentations() {
        // Fragments are taken from the current diagram view's diagram rather than from
        // getDiagram(), in that diagram's presentation order.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        List result = new ArrayList(0);
        List presentations = view.getDiagram().getPresentations();
        for (Object o : presentations) {
            if (o instanceof ICombinedFragmentPresentation) {
                result.add((ICombinedFragmentPresentation) o);
            }
        }
        return result;
    }

    public void setExcludedPresentations(List presentations) {
        // The list is stored by reference. Selected messages found in it by contains skip only the
        // operand reassignment and are still moved.
        this.excludedPresentations = presentations;
    }
    
    /**
     * メッセージをソートするかを
     * 指定する。
     *
     * <p>
     * true:ソートを行う（デフォルト）<br>
     * false:ソートを行わない<br>
     * </p>
     *
     * @param sortMessages ソートを行うかどうか
     */
    public void setSortMessages(boolean sortMessages) {
        // This flag controls only the MessageOrdering sort. The direction-based reordering in
        // sortMessagesForMove still runs.
        this.sortMessages = sortMessages;
    }

    private List collectInteractionUseMessages(List messages) {
        List result = new ArrayList();
        for (Object o : messages) {
            if (!(o instanceof IMessagePresentation)) {
                continue;
            }
            IMessagePresentation mp = (IMessagePresentation) o;
            List useList = mp.getRelatedInteractionUse();
            for (Object obj : useList) {
                // A message is added at most once, as soon as any of its related interaction uses
                // is among the selected targets.
                if (Arrays.asList(targets).contains(obj)) {
                    result.add(mp);
                    break;
                }
                
            }
        }
        return result;
    }

}
