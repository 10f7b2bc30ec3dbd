/*
 * Models one activation bar on a sequence diagram as a rectangle presentation that keeps live
 * lists of incoming and outgoing message presentations and of the activations it nests into (left)
 * or that nest into it (right). Geometry work reads those links. resize() computes a new top and
 * height from the message targets, anchors message ends as fractions of the new box, applies the
 * box, and then resizes the senders of incoming messages and updates the owner. move() shifts the
 * box and drags self messages and message targets with it. Chain queries step from the activator
 * message back through sending activations to derive vertical limits. storeState, restoreState and
 * clone carry the link lists for snapshots, and validate checks each link against an entity store
 * and its inverse link.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ActivationPresentationクラス。
 */
public class ActivationPresentation extends RectPresentation implements IActivationPresentation {

    /**
     * Fixed stream version id, so instances written with this value can be read back through
     * readObject below.
     */
    static final long serialVersionUID = -4110403242710613488L;

    /**
     * Bar width for activations on a classifier role. getNewWidth returns it when execution
     * specifications are shown, and resetLocationX uses it to centre the bar.
     */
    public static final double DEFAULT_WIDTH = 10.0;

    /**
     * Minimum height of a normal bar. getDefaultHeight and getNewHeight never go below it, and
     * getResizeMinY and getResizeMaxY use it as the default span from the current edge.
     */
    public static final double DEFAULT_HEIGHT = 25.0;
    
    /**
     * Returned by getDefaultRadius. It serves as both width and height when the owner is not a
     * classifier role.
     */
    public static final double DEFAULT_RADIUS = 10.0;
    
    /**
     * Vertical gap kept below a synchronous call's target bar and below each right-nested bar when
     * the bottom edge is computed. A target ending at y=200 pushes this bottom to at least 220.
     */
    public static final double MIN_OFFSET = 20.0;

    /**
     * Read through getVisibility. setVisibility marks a change only when the value actually
     * differs.
     */
    protected boolean visibility = true;

    /**
     * Read through getAutoResize. setAutoResize calls resize() only when this flag goes from false
     * to true.
     */
    protected boolean doAutoResize = true;

    /**
     * Model message whose arrival starts this activation, or null. Chain walks go from it, through
     * its first presentation's source, to the calling activation.
     */
    protected UMessage activator = null;

    /**
     * Termination presentation tied to this bar. readObject fills it from termPs when a stream
     * lacks it, and validateRelatedTp expects its getRelatedAp() to return this.
     */
    protected ITerminationPresentation relatedTp = null;

    /**
     * 後方互換用変数
     */
    protected ITerminationPresentation termPs = null;

    /**
     * Messages arriving here, return messages included. move, resize and both
     * changeIncomingMessageEnd variants walk this list. getAllIncomeMessages hands out this same
     * list, so edits made through it skip setChanged.
     */
    protected List inMessages = new ArrayList(0);

    /**
     * Messages sent from here, including return and self messages. getPreferedMaxY, moveTarget,
     * moveAll and getChainTargetAps all derive their results from the targets in this list.
     */
    protected List outMessages = new ArrayList(0);

    /**
     * Activations this bar nests into. getMostLeftActivation and getNumberOfLeftSelfAp follow only
     * element 0, and validateLeftActivationPs reports a list with more than one entry.
     */
    protected List leftActivationPs = new ArrayList(0);

    /**
     * Activations nested on this bar's right side. Each one's bottom plus MIN_OFFSET pushes this
     * bar's bottom down, and resizeWidth places each at this bar's right edge.
     */
    protected List rightActivationPs = new ArrayList(0);

    /**
     * Used only by validateTermPs, at debug level.
     */
    private static final Logger logger = LoggerFactory.getLogger(ActivationPresentation.class);
 
    /**
     * 親プレゼンテーションを返す。
     * 親プレゼンテーションがない場合は null を返す。
     *
     * @return 親プレゼンテーション             
     */
    public ILabelPresentation getFather() {
        // Server 0 is taken as the owner. Elsewhere it is tested as a classifier role, frame or
        // interaction use.
        if (getServers().isEmpty()) {
            return null;
        } else {
            // The cast assumes server 0 is a label presentation. Any other type fails with
            // ClassCastException.
            return (ILabelPresentation) getServer(0);
        }
    }

    /**
     * 関連するTerminationPresentationを設定する。
     * @param relatedTp TerminationPresentation
     */
    public void setRelatedTp(ITerminationPresentation relatedTp) {
        // Marks the presentation changed before the link is replaced, as every mutator on the link
        // lists does.
        this.setChanged();
        this.relatedTp = relatedTp;
    }

    /**
     * 関連するTerminationPresentationを返す。
     * @return 関連するTerminationPresentation
     */
    public ITerminationPresentation getRelatedTp() {
        return this.relatedTp;
    }

    /**
     * 左のIActivationPresentationをすべて返す。
     * なければ、空List(size = 0)を返す。
     *
     * @return 左の全IActivationPresentation       
     */
    public List getAllLeftActivation() {
        // Returns the stored list itself, not a snapshot, so a caller's additions change this
        // bar's links directly.
        return this.leftActivationPs;
    }

    /**
     * このActivationPresentationに関連付けられている左のActivationPresentationを再帰的に含んだList。
     * @return 関連付けられているActivationPresentationすべてを含んだList。
     */
    public List getAllLeftActivationRecursively() {
	// Direct left activations come first, then each one's own ancestors depth first. For A nested
	// in B nested in C, A returns [B, C]. Shared ancestors are not deduplicated.
	List list = new ArrayList();
	list.addAll(this.leftActivationPs);
	for(Iterator iterator = this.leftActivationPs.iterator();iterator.hasNext();){
	    IActivationPresentation ap = (IActivationPresentation)iterator.next();
	    list.addAll(ap.getAllLeftActivationRecursively()); 
	}
	return list;
    }

    /**
     * 自分を呼び出したActivationsを追加する。
     *
     * @param iActivationPmodel
     */
    public void addLeftActivation(IActivationPresentation iActivationPmodel) {
        this.setChanged();
        // There is no duplicate check. The same activation added twice is stored twice, and
        // removeLeftActivation drops only the first occurrence.
        this.leftActivationPs.add(iActivationPmodel);
    }

    /**
     * 自分を呼び出したActivationsを削除する。
     *
     * @param iActivationPmodel
     */
    public void removeLeftActivation(IActivationPresentation iActivationPmodel) {
        this.setChanged();
        this.leftActivationPs.remove(iActivationPmodel);
    }

    /**
     * 全iActivations（自分を呼び出したActivations）を削除する。
     *
     */
    public void removeAllLeftActivations() {
        this.setChanged();
        this.leftActivationPs.clear();
    }

    /**
     * 全rightIActivationPsを返す。
     * @return 全rightIActivationPresentation       
     */
    public List getAllRightActivations() {
        // Returns the stored list itself, like getAllLeftActivation.
        return this.rightActivationPs;
    }
  
    /**
     * 自分にネストするActivationsを追加する。
     *
     * @param iActivationPmodel
     */
    public void addRightActivation(IActivationPresentation iActivationPmodel) {
        this.setChanged();
        // There is no duplicate check, so repeated adds give repeated entries and repeated
        // MIN_OFFSET checks in getPreferedMaxY.
        this.rightActivationPs.add(iActivationPmodel);
    }

    /**
     * 自分にネストするActivationを削除する。
     *
     * @param iActivationPmodel 削除対象Activation
     */
    public void removeRightActivation(IActivationPresentation iActivationPmodel) {
        this.setChanged();
        this.rightActivationPs.remove(iActivationPmodel);
    }

    /**
     * 自分にネストするActivationsを削除する。
     *
     */
    public void removeAllRightActivationPs() {
        this.setChanged();
        this.rightActivationPs.clear();
    }

    /**
     * 活動を起動したMessageModelを設定する。
     *
     * @param activator
     */
    public void setActivator(UMessage activator) {
        // Changing the activator changes the create and destroy tests and every chain walk, but it
        // triggers no resize by itself.
        this.setChanged();
        this.activator = activator;
    }

    /**
     * 活動を起動したMessageModelを返す。
     * 活動の起動したMessageがない場合は null を返す。
     *
     * @return activator
     */
    public UMessage getActivator() {
        return this.activator;
    }


    /**
     * 活動を起動したMessagePresentationを返す。
     * 活動の起動したMessageがない場合は null を返す。
     *
     * @return activator
     */
    public IMessagePresentation getActivatorMp() {
	// Only the first presentation of the activator model is used. An activator with an empty
	// presentation list makes get(0) throw.
	UMessage msg = getActivator();
	IMessagePresentation mp = null;
	if( msg != null){
	    mp = (IMessagePresentation)msg.getPresentations().get(0);
	}
        return mp;
    }

    /**
     * 他ActivationPresentationからの進入するMessageを追加する。
     *
     * @param iMessagePresentation
     */
    public void addIncomeMessage(IMessagePresentation iMessagePresentation) {
        this.setChanged();
        // Appended without a duplicate check. Order matters to getDestroyIncomeMessage, which
        // returns the first match.
        this.inMessages.add(iMessagePresentation);
    }

    /**
     * 全 incomeMessagePresentations を削除する。
     *
     */
    public void removeAllIncomeMessages() {
        this.setChanged();
        this.inMessages.clear();
    }

    /**
     * 他ActivationPresentationからの進入するMessageを削除する。
     *
     * @param iMessagePresentation
     */
    public void removeIncomeMessage(IMessagePresentation iMessagePresentation) {
        this.setChanged();
        this.inMessages.remove(iMessagePresentation);
    }

    /**
     * 進入する全Messageを返す。
     * @return incomeMessagePresentations             
     */
    public List getAllIncomeMessages() {
        // Returns the live list, like the other getters for link lists.
        return this.inMessages;
    }

    /**
     * 同じActivationPresentationの右に侧のIActivationPresentationへ発したMessageを追加する。
     *
     * @param iMessagePresentation
     */
    public void addOutMessage(IMessagePresentation iMessagePresentation) {
        this.setChanged();
        this.outMessages.add(iMessagePresentation);
    }

    /**
     * 全 outMessagePresentations を削除する。
     *
     */
    public void removeAllOutMessages() {
        this.setChanged();
        this.outMessages.clear();
    }

    /**
     * 発したMessageを削除する。
     *
     * @param iMessagePresentation
     */
    public void removeOutMessage(IMessagePresentation iMessagePresentation) {
        this.setChanged();
        this.outMessages.remove(iMessagePresentation);
    }

    /**
     * 同じActivationPresentationの右に侧のActivationPresentationへ発した全Messageを返す。
     * @return outMessagePresentations       
     */
    public List getAllOutMessages() {
        return this.outMessages;
    }

    /**
     * 全関連Messageを返す。
     * @return messagePresentations       
     */
    public List getAllMessages() {
        // Outgoing messages come first, then incoming ones. getOppositeAp relies on this order
        // when it takes element 0.
        List msgs = new ArrayList();

        msgs.addAll(this.getAllOutMessages());
        msgs.addAll(this.getAllIncomeMessages());

        return msgs;
    }
    
    public double getDefaultWidth() {
    	// A bar whose owner is not a classifier role, such as a gate on a frame, uses the radius
    	// for its width.
    	if(!isNormalActivationPresentation()) return getDefaultRadius();
        return DEFAULT_WIDTH;
    }
    
    public double getDefaultHeight() {
    	if(!isNormalActivationPresentation()) return getDefaultRadius();
        // A normal bar never reports less than its current height. A 60-high bar reports 60, and a
        // 12-high bar reports 25.
        return Math.max(DEFAULT_HEIGHT, getHeight());
    }

    /**
     * 自動リサイズを設定する。有効にした場合はリサイズする。
     *
     * @param doAutoResize
     */
    public void setAutoResize(boolean doAutoResize) {
        // Calls that repeat the current value do nothing. Turning resizing off neither resizes nor
        // marks a change.
        if (this.doAutoResize != doAutoResize) {
            this.doAutoResize = doAutoResize;
            if (this.doAutoResize) {
                this.resize();
            }
        }
    }

    /**
     * 進入するMessageのうちDestroyのMessagePresentationを返す.
     * @return
     */
    public IMessagePresentation getDestroyIncomeMessage() {
        IMessagePresentation msg = null;
        IMessagePresentation tmpMsg;
        
        // Scans in insertion order and returns the first destroy message, or null when there is
        // none.
        for (int i = 0; i < inMessages.size(); i++) {
            tmpMsg = (IMessagePresentation) inMessages.get(i);
            if (tmpMsg.isDestroyMsgPresentation()) {
                msg = tmpMsg;
                break;
            }
        }
        
        return msg;
    }

    /**
     * 活動が起動されたら自分自身をリサイズするかどうかの属性を返す。
     *
     * @return doAutoResize
     */
    public boolean getAutoResize() {
        return this.doAutoResize;
    }

    /**
     * プレゼンテーションの表示設定を入れ替える。
     *
     * @param visibility
     */
    public void setVisibility(boolean visibility) {
        // A call with the same value leaves the change flag untouched.
        if (this.visibility != visibility) {
            this.setChanged();
            this.visibility = visibility;
        }
    }

    /**
     * プレゼンテーションの表示、非表示を返す。
     *
     * @return visibility
     */
    public boolean getVisibility() {
        return this.visibility;
    }

    /**
     * 自分の最左Activationを返す。
     *
     * @return 最左Activation
     */
    public IActivationPresentation getMostLeftActivation() {
        // Follows only the first left link at each level. It returns this when there is no left
        // activation or when the first entry is null.
        IActivationPresentation top = this;
        if (this.getAllLeftActivation().size() > 0) {
            top = (IActivationPresentation) this.getAllLeftActivation().get(0);
            if (top != null) {
                top = top.getMostLeftActivation();
            }
        }
        return top;
    }

    /**
     * yより上にあるOutMessageの中でyに一番近いMessageを返す
     * @param y
     * @return yより上にあるOutMessageの中でyに一番近いMessage
     */
    public IMessagePresentation getTopOutMessage(double y) {
    	// Picks the outgoing message whose first point lies strictly above y with the smallest
    	// gap. With messages at 40, 90 and 130 and y=100, it returns the one at 90. A message
    	// exactly at y is never chosen. Ties keep the earlier message, and null means none lies
    	// above.
    	IMessagePresentation topOutMsg = null;
        double dis = Double.MAX_VALUE;
        for (Iterator iterator = this.outMessages.iterator(); iterator.hasNext();) {
            IMessagePresentation msg = (IMessagePresentation) iterator.next();
            // Branch messages that cannot act as a branch parent are ignored.
            if(msg.isBranchMessage() && !msg.canBeParentMessageOfBranch()) continue;
            double miny = msg.getAllPoints()[0].y;
            if (y - miny > 0 && (y - miny) < dis) {
                dis = y - miny;
                topOutMsg = msg;
            }
        }
        return topOutMsg;
    }

    /**
     * yより下にあるOutMessageの中でyに一番近いMessageを返す
     * @param y
     * @return yより下にあるOutMessageの中でyに一番近いMessage
     */
    public IMessagePresentation getBottomOutMessage(double y) {
    	IMessagePresentation topOutMsg = null;
        double dis = Double.MAX_VALUE;
        for (Iterator iterator = this.outMessages.iterator(); iterator.hasNext();) {
            IMessagePresentation msg = (IMessagePresentation) iterator.next();
            // Mirrors getTopOutMessage but looks strictly below y and also skips return messages.
            // With 40, 90 and 130 and y=100, it returns 130.
            if(msg.isReturnMsgPresentation() || (msg.isBranchMessage() && !msg.canBeParentMessageOfBranch())) continue;
            double miny = msg.getAllPoints()[0].y;
            if (miny - y > 0 && miny - y < dis ) {
                dis = miny - y;
                topOutMsg = msg;
            }
        }
        return topOutMsg;
    }

    /** resize()でsetLocationするときの、ポジション */
    private double getPreferedMinY() {
        // Starts from the current top. The branches below move it to the position resize() will
        // apply.
        double minY = this.getMinY();

        // A create target sits directly under its own owner's head box, so its top becomes the
        // owner's bottom edge.
        if (isTargetApOfCreateMsg()) {
        	minY = this.getFather().getMaxY();
        } else {
        	for(Iterator iterator = this.outMessages.iterator();iterator.hasNext();){
	            IMessagePresentation msg = (IMessagePresentation)iterator.next();
	            IActivationPresentation target = (IActivationPresentation)msg.getTargetPresentation();
	            if(msg.isReturnMsgPresentation() || target == null) continue;
	            // A normal bar takes the smallest target top. A bar owned by something else takes
	            // the top of the last non-return target in list order.
	            if(isNormalActivationPresentation()){
	            	minY = Math.min(target.getMinY(),minY);
	            }else{
	            	minY = target.getMinY();
	            }
	            if(msg != null && msg.isCreateMsgPresentation()){
	            	ILabelPresentation targetcr = target.getFather();
					// For a create message, the top may rise to the middle of the created object's
					// head. A head at y=100 and 40 high gives 120.
					double min = targetcr.getMinY() + targetcr.getHeight() / 2;
					minY = Math.min(min,minY);
	            }else if(msg != null && msg.isSelfMsgPresentation()){
	            	// A self message anchors the top at its own first point.
	            	minY = Math.min(msg.getAllPoints()[0].y,minY);
	            }
	        }
        	// Each enclosing self-call level needs room for one self message. With the head bottom
        	// at 80 and two levels, the top cannot be above 80 + 2 × the self-message height.
        	// Owners that are not classifier roles use 0 as the base.
        	int childActivationSize = getNumberOfLeftSelfAp();
			double ownminY = 0;
			if(getFather() != null && getFather() instanceof IClassifierRolePresentation){
				ownminY = getFather().getMaxY();
			}
			minY = Math.max(minY, ownminY + childActivationSize * MessagePresentation.getSelfMessageDefaultHeight());
		}
        return minY;
    }

    /** resize()でsetHeightするときの、下端位置 */
    private double getPreferedMaxY() {
        // Starts from the current bottom. The result is never above it, so this path only grows
        // the bottom. Height shrinks only when the preferred top moves down.
        double maxY = this.getMaxY();
        for(Iterator iterator = this.outMessages.iterator();iterator.hasNext();){
            IMessagePresentation msg = (IMessagePresentation)iterator.next();
            IActivationPresentation target = (IActivationPresentation)msg.getTargetPresentation();
            if(msg.isReturnMsgPresentation() || target == null) continue;// 戻りMessageは考慮対象外
            double min = 0;
            
            // For an asynchronous call, the bottom reaches the target's top. For a synchronous
            // one, it reaches the target's bottom plus 20. A target spanning 150 to 200 gives 150
            // or 220.
            if(msg.getMessage().getAction().isAsynchronous()){
            	min = target.getMinY();
            }else{
            	min = target.getMaxY() + MIN_OFFSET;
            }
            maxY = Math.max(min,maxY);
        }
        // Each right-nested bar must end at least MIN_OFFSET above this bottom. The cast requires
        // that concrete class.
        for(Iterator iterator = this.rightActivationPs.iterator();iterator.hasNext();) {
            ActivationPresentation rightActivation = (ActivationPresentation)iterator.next();
        	maxY = Math.max(rightActivation.getMaxY() + MIN_OFFSET, maxY);
        }
        return maxY;
    }

    /** 自動リサイズでの活動の上端位置 */
    public double getResizeMinY() {
        // Default top is 25 above the current bottom. Each non-return message can lower it. With
        // the bottom at 200 the default is 175, and a target top at 150 makes it 150.
        double result_minY = this.getMaxY() - DEFAULT_HEIGHT;

        for (Iterator iterator = this.outMessages.iterator();
            iterator.hasNext();
            ) {
            IMessagePresentation msg = (IMessagePresentation) iterator.next();
            if (msg.isReturnMsgPresentation()){ //戻りメッセージをリサイズの計算要因から除外
            	continue;
            }
            
            double min;
            // Create and self messages anchor at their own first point, and other messages at the
            // target's top.
            if (msg.isCreateMsgPresentation() || msg.isSelfMsgPresentation()){//Createメッセージ、Selfメッセージ
            	min = msg.getAllPoints()[0].y;
            }else{
                IActivationPresentation target =
                    (IActivationPresentation) msg.getTargetPresentation();
                min = target.getMinY();
            }

            result_minY = Math.min(result_minY, min);
        }
        return result_minY;
    }

    /** 自動リサイズでの活動の下端位置 */
    public double getResizeMaxY() {
        // Unlike getPreferedMaxY, it starts from top + 25 rather than the current bottom, so the
        // bottom can shrink. With the top at 100 and a synchronous target ending at 200, it gives
        // 220.
        double maxY = this.getMinY() + DEFAULT_HEIGHT;
		for (Iterator iterator = this.outMessages.iterator();
		    iterator.hasNext();
		    ) {
            IMessagePresentation msg = (IMessagePresentation) iterator.next();
            if (msg.isReturnMsgPresentation()) {//戻りMessage参照外
                continue;
            }

                IActivationPresentation target =
                    (IActivationPresentation) msg.getTargetPresentation();
            // Messages without a target activation are ignored.
            if(target == null)continue;
            double min = 0;
            //次の重要なメッセージのyを考慮するようにする
            if (msg.getMessage().getAction().isAsynchronous()) {
                min = target.getMinY();
            } else {
                min = target.getMaxY() + MIN_OFFSET;
            }
            maxY = Math.max(min, maxY);
        }
        // rightActivationPsのActivationにも対応
        for (Iterator iterator = this.rightActivationPs.iterator();
            iterator.hasNext();
            ) {
            ActivationPresentation rightActivation =
                (ActivationPresentation) iterator.next();
            maxY = Math.max(rightActivation.getMaxY() + MIN_OFFSET, maxY);
        }

        return maxY;
    }

    /**
     * 右ネストActivation移動.
     */
    public void moveRightActivationPs(Vec2d v) {
        // Moves this bar as well as the nested bars.
        moveRightActivationPs(v, true);
    }

    /**
     * With isMove false, only the nested and asynchronous self targets shift, and this bar stays
     * in place.
     */
    public void moveRightActivationPs(Vec2d v, boolean isMove) {
        if (isMove) {
            // 移動する
            this.move(v);
        }
        
        // 右にActivationがある場合変更量を同じにする
        for (Iterator iterator = this.getAllRightActivations().iterator(); iterator.hasNext();) {
            IActivationPresentation rightAp = (IActivationPresentation) iterator.next();
            //自動で書かれる同じAPを無視する。
            if(rightAp.getMinX() == this.getMaxX()){
            	continue;
            }
            // Recursion carries the same vector down the whole right-nesting chain.
            rightAp.moveRightActivationPs(v);
        }

        // 自身のセルフAsyncAPの移動
        for (IMessagePresentation msg : (List<IMessagePresentation>)this.getAllOutMessages()) {
            // Targets of asynchronous self messages move by one plain move(), without their own
            // nested bars being moved by this loop.
            if (msg.isSelfMsgPresentation()
                    && msg.getMessage().getAction().isAsynchronous()) {
                IActivationPresentation ap =
                    (IActivationPresentation) msg.getTargetPresentation();
                ap.move(v);
            }
        }
    }

    /**
     * ActivationPresentationに立ち合わるCreateMessageを操作するときのメソッド.
     */
    public void moveTargetPsOfCreateMsg(IActivationPresentation target) {
        // If the created target's top lies above this bar's bottom, the target is pushed down by
        // the overlap and resized. With this bottom at 180 and the target top at 150, the target
        // moves 30.
        double oldMin = this.getLocation().y + this.getHeight();
        double newMIn = target.getLocation().y;
        if (oldMin > newMIn) {
            target.move(new Vec2d(0, oldMin - newMIn));
            target.resize();
        }
    }

    /**
     * ActivationPresentationに立ち合わるDestroyMessageを操作するときのメソッド.
     */
    public void moveTargetPsOfDestroyMsg(IActivationPresentation target) {
        // Here this bar is the one that moves. With the target's bottom at 220 and this top at
        // 200, this bar moves 20 down and resizes.
        double oldMin = this.getLocation().y;
        double newMIn = target.getLocation().y + target.getHeight();
        if (oldMin < newMIn) {
            this.move(new Vec2d(0, newMIn - oldMin));
            this.resize();
        }
    }

    /**
     * 自分に立ち合わるMessageを処理して、対応ActivationPresentationを移動する。
     * @param v
     * @param moveTos 移動済みActivationPresentation
     */
    public void moveAll(Vec2d v, List moveTos) {
        // First collects the distinct targets of non-return outgoing messages. Each target moves
        // its own subtree before this bar moves, so the whole downstream call tree shifts by v.
        Iterator iterator = this.getAllOutMessages().iterator();
        List targets = new ArrayList();
        while (iterator.hasNext()) {
            IMessagePresentation message = (IMessagePresentation) iterator.next();
            IActivationPresentation target =
                (IActivationPresentation) message.getTargetPresentation();
            if (!targets.contains(target)) {
        	if(!message.isReturnMsgPresentation()){//戻りMessageのTargetは検索しない
          	    targets.add(target);
              }
            }
        }
        for (Iterator iterator2 = targets.iterator(); iterator2.hasNext();) {
            IActivationPresentation target = (IActivationPresentation) iterator2.next();
            target.moveAll(v, moveTos);
        }
  
        // Bars already listed in moveTos are not moved again. This method never adds to moveTos,
        // so the caller decides which bars are excluded.
        if (!moveTos.contains(this)) {
            this.move(v);
            this.resize();
        }
    }

    /**
     * ActivationPresentationの移動
     * @param v 移動量
     */
    public void move(Vec2d v) {
        this.setChanged();
        // The location object is changed in place.
        this.location.add(v);

        for (Iterator iterator = this.getAllIncomeMessages().iterator(); iterator.hasNext();){
        	IMessagePresentation msg =
        	    (IMessagePresentation) iterator.next();
            // Non-return incoming self messages are drawn from this bar and move with it. Every
            // incoming message then has its target end recomputed.
            if(!msg.isReturnMsgPresentation() && msg.isSelfMsgPresentation()){
        	    msg.move(v);
        	}
        	msg.resetTargetEnd();
        }

        for (Iterator iterator = this.getAllOutMessages().iterator(); iterator.hasNext();){
        	IMessagePresentation msg =
		    (IMessagePresentation) iterator.next();
            // Return self messages leaving this bar move with it. All outgoing ends are
            // recomputed.
            if(msg.isReturnMsgPresentation() && msg.isSelfMsgPresentation()){
        	    msg.move(v);
        	}
        	msg.resetTargetEnd();
        }

        // Only the vertical component goes on to message targets and the lifeline. A purely
        // horizontal move leaves targets where they are.
        if(v.y != 0){
                this.moveTarget(new Vec2d(0,v.y));
            if(this.getFather() != null && this.getFather() instanceof IClassifierRolePresentation)  ((IClassifierRolePresentation)this.getFather()).updateLifeline();
        }
    }

    /**
     * 発したMessageのTargetを移動する。
     */
    private void moveTarget(Vec2d v) {
        for(Iterator iterator = this.outMessages.iterator();iterator.hasNext();){
            IMessagePresentation msg = (IMessagePresentation)iterator.next();
            if(!msg.isReturnMsgPresentation()){//戻りMessageのTargetは検索しない
        	    IActivationPresentation target = (IActivationPresentation)msg.getTargetPresentation();
                if(target == null){
                    continue;
                }else if(msg.isCreateMsgPresentation()){
                    // For a create message, the created object's head moves too, so its activation
                    // stays beneath it.
                    target.getFather().move(v);
                }
                target.move(v);
        	}
        }
    }


     /**
     * ActivationPresentationをリサイズする
     */
    public void resize() {

    	// suppressResizeが設定されている場合はリサイズしない
    	if(this.suppressResize) return;

        // Invalid presentations are left untouched. The suppressResize check above lets callers
        // batch changes.
        if(!this.isValid()) return;
        
        //Heightを変更する
        double Height = getNewHeight();
        
        // The height is computed before the top, and both come from the current geometry. Message
        // ends are then anchored to the new box before setHeight and setLocation apply it.
        double miny = this.getPreferedMinY();
   
        //Message EndPointの処理
        this.changeMessageEnd(miny,Height);

        // The fractions computed just above are relative to this height. With a top of 100, a
        // height of 80 and an outgoing message at 140, the source end is 0.5.
        this.setHeight(Height);
                
        //Locationを変更する
        this.setLocation(new Pnt2d(this.getLocation().x, miny));
        
        // Return self messages are kept at the new bottom. With miny 100, height 80 and a first
        // point at 170, the message moves 10.
        for (IMessagePresentation msg : (List<IMessagePresentation>)this.getAllOutMessages()) {
          if(msg.isReturnMsgPresentation() && msg.isSelfMsgPresentation()) {
          	msg.move(new Vec2d(0, miny + Height - msg.getPoints()[0].y));
          }
        }
        
        //EndPointにあっているActivationを動かす
        this.moveIncomingMessage(miny);

        // After the vertical change the owner is refreshed. A lifeline redraws, and an interaction
        // use grows to cover this bar but never shrinks.
        ILabelPresentation lp = this.getFather();        

        if(lp instanceof IClassifierRolePresentation){
            ((IClassifierRolePresentation)lp).updateLifeline();
        } else if (lp instanceof IInteractionUsePresentation) {
            // For example, an interaction use at y=300 and 50 high, with this bottom at 380, is
            // set to height 80.
            if (this.getMaxY() - lp.getMinY() > lp.getHeight()) {
                IInteractionUsePresentation iu = (IInteractionUsePresentation) lp;
                iu.setHeight(this.getMaxY() - lp.getMinY());
                iu.notifyObservers();
            }
		}

        // Width is handled last. The old width is kept so resizeWidth can shift the bar by half
        // the difference.
        double width = this.getWidth();
        double newWidth = this.getNewWidth();
        this.setWidth(newWidth);
        this.resizeWidth(width, newWidth);
    }
    
    /**
     * 横のリサイズ
     */
    protected void resizeWidth(double width, double newWidth) {
    	// When the width is unchanged, no location changes.
    	if(width == newWidth) return;

    	if(getAllLeftActivation().isEmpty()) {
    		// A top-level bar keeps its centre. Shrinking from 10 to 0 moves x right by 5.
    		setLocation(new Pnt2d(getLocation().x + (width - newWidth) / 2, getLocation().y));
    	}
    	
    	for (IMessagePresentation msg : (List<IMessagePresentation>) getAllIncomeMessages() ) {
    		// Only asynchronous, non-reserve self messages sent from an activation realign this
    		// bar, putting it at the sender's x. The last matching message wins.
    		if (!msg.getMessage().getAction().isAsynchronous()) continue;
    		
    		if (!msg.isSelfMsgPresentation()) continue;
    		
            if(msg.isReserveMessage()) continue;
    		
    		IUPresentation up = msg.getSourcePresentation();
    		
    		if(!(up instanceof IActivationPresentation)) continue;
    		
    		IActivationPresentation sourceAp = IActivationPresentation.class.cast(up);
    		
    		setLocation(new Pnt2d(sourceAp.getLocation().x, getLocation().y));
    	}
    	
    	// Right-nested bars are placed at this bar's new right edge. Their own widths are not
    	// changed.
    	for(IActivationPresentation ap : (List<IActivationPresentation>)getAllRightActivations()) {
    		ap.setLocation(new Pnt2d(getLocation().x + newWidth, ap.getLocation().y));
    	}
    }
    
	protected boolean hasAsynchronous() {
        // Return messages are counted too. Any asynchronous incoming message makes this true.
        for (IMessagePresentation msg : (List<IMessagePresentation>) this.getAllIncomeMessages()) {
            if (msg.getMessage().getAction().isAsynchronous()) return true;
        }
        return false;
	}
    private double getNewHeight() {
	    // A normal bar spans from the preferred top to the preferred bottom, but not less than 25.
	    // Any other owner gives the radius.
	    double newHeight = isNormalActivationPresentation() ? Math.max(this.getPreferedMaxY() - this.getPreferedMinY(), DEFAULT_HEIGHT) : getDefaultRadius();
    	
	    // A gate model overrides this. With fewer than two clients it collapses to height 0, and
	    // otherwise it spans like a normal bar.
	    if(getModel() instanceof UGate) {
	    	if(getClients().size() < 2) {
	    		newHeight = 0;
	    	}else{
	    		newHeight = Math.max(this.getPreferedMaxY() - this.getPreferedMinY(), DEFAULT_HEIGHT);
	    	}
	    }
	    
	    return(newHeight);
	}

    private double getNewWidth() {
		// The diagram is cast to a sequence diagram before any other check. A gate model then has
		// width 0, and a non-normal bar gets the default width.
		USequenceDiagram diagram =
				USequenceDiagram.class.cast(getDiagram());
		boolean executionSpecificationVisible = diagram.isExecutionSpecificationVisible();
    	if(getModel() instanceof UGate) {
    		return 0;
    	}
    	
    	if(!isNormalActivationPresentation()) return getDefaultWidth();
    	
    	// A normal bar is 10 wide when execution specifications are shown, and otherwise 0, so it
    	// collapses to a line.
    	if(executionSpecificationVisible) {
    		return getDefaultWidth();
    	}else{
    		return 0;
    	}
    }
    /**
     * 進入するMessageを移動し、送信元のActivationをリサイズする。
     * @param y 自分の上端位置
     */
    private void moveIncomingMessage(double y) {
        // Return messages are skipped. Bent non-branch self messages are shifted so their second
        // point sits at the new top y.
        for (Iterator iterator = this.inMessages.iterator(); iterator.hasNext();) {
            IMessagePresentation msg = (IMessagePresentation) iterator.next();
            
			if(msg.isReturnMsgPresentation())	continue;
			// メッセージにオフセットがあるならば変更する
			if(!msg.isBranchMessage() && msg.isSelfMsgPresentation() && msg.getPoints().length > 1){
				msg.move(new Vec2d(0,y - msg.getPoints()[1].y));
		    }
			// 送信元のActivationもリサイズする
			IActivationPresentation target = (IActivationPresentation)msg.getSourcePresentation();
			// Resizing the sender runs its own moveIncomingMessage, so one resize can cascade up
			// the whole call chain.
			if(target!= null) target.resize();
        }

    }

    /**
     * リターンメッセージ移動に伴い ActivationPresentationをリサイズする
     */
    public void resizeByMovingReturnMsg(double delta) {
        // The top stays fixed and only the height changes by delta. A negative delta shrinks the
        // bar, and there is no 25-unit floor here.
        if(!this.isValid()) return;
        this.setHeight(this.getHeight() + delta);
        // Return-message ends are recomputed: the source sits at fraction 1.0, the sender's
        // bottom, and the target at a fraction matching that y.
        this.changeMessageEnd();
        
        for (IMessagePresentation msg : (List<IMessagePresentation>)this.getAllOutMessages()) {
          if(msg.isReturnMsgPresentation() && msg.isSelfMsgPresentation()) {
          	// Return self messages leaving this bar shift with its bottom.
          	msg.move(new Vec2d(0,delta));
          }
        }
        
        for(Iterator iterator = this.outMessages.iterator();iterator.hasNext();){
            IMessagePresentation msg = (IMessagePresentation)iterator.next();
        	IActivationPresentation target = (IActivationPresentation)msg.getTargetPresentation();
        	// Bars that receive a return message from here, the callers, are re-laid out.
        	if(msg.isReturnMsgPresentation() && target != null) target.resize();
        }
        
        if(this.getFather() != null && this.getFather() instanceof IClassifierRolePresentation)  ((IClassifierRolePresentation)this.getFather()).updateLifeline();
    }
    
   /**
    * リターンメッセージの両端を変更する。
    * 出発位置は送信元Activationの下端、到着位置は送信元Activationの下端に合わせた割合とする。
     */
    private void changeMessageEnd() {
        // Incoming returns are handled before outgoing ones. Both use the geometry already applied
        // by setHeight.
        changeIncomingMessageEnd();
        changeOutgoingMessageEnd();
    }

    private void changeOutgoingMessageEnd() {
        for(Iterator iterator = this.outMessages.iterator();iterator.hasNext();){
            IMessagePresentation msg = (IMessagePresentation)iterator.next();
            if(msg.isReturnMsgPresentation()){
            	IActivationPresentation target = (IActivationPresentation) msg.getTargetPresentation();
            	// Gives this bar's bottom as a fraction of the target bar. With this bottom at 200
            	// and the target top at 100 and 200 high, the fraction is 0.5.
            	double rate = (this.getMaxY()-target.getMinY()) / target.getHeight();
            	msg.setSourceEnd(msg.getSourceEndX(),1.0);
            	msg.setTargetEnd(msg.getTargetEndX(),rate);
            }
        }
    }

    private void changeIncomingMessageEnd() {
        for(Iterator iterator = this.inMessages.iterator();iterator.hasNext();){
            IMessagePresentation msg = (IMessagePresentation)iterator.next();
            if(msg.isReturnMsgPresentation()){
            	IActivationPresentation target = (IActivationPresentation) msg.getSourcePresentation();
            	// Here the sender is the callee, and its bottom is placed on this bar. With the
            	// callee bottom at 180 and this bar at top 100 and 160 high, the fraction is 0.5.
            	double rate = (target.getMaxY() - this.getMinY()) / this.getHeight();
            	msg.setSourceEnd(msg.getSourceEndX(),1.0);
            	msg.setTargetEnd(msg.getTargetEndX(),rate);
           	}
        }
    }
    
    /**
     * Messageの両端を変更する
     * <p/>
     * 自分を出るメッセージ（非リターン）の出発位置と、自分に進入するメッセージ（リターン）の到着位置を
     * 新しい上端位置と高さに対する割合で設定する。
     */
    public void changeMessageEnd(double miny, double Height) {
        // Called by resize() with a box not yet applied, so the fractions match the geometry about
        // to be set.
        changeOutgoingMessageEnd(miny,Height);
        changeIncomingMessageEnd(miny,Height);
    }

    private void changeOutgoingMessageEnd(double miny, double Height) {
        for(Iterator iterator = this.outMessages.iterator();iterator.hasNext();){
            IMessagePresentation msg = (IMessagePresentation)iterator.next();
         
            //Resize時Branch対応
            if(msg == null || msg.isBranchMessage() || msg.getTargetEndPnt() == null) continue;
            if(! msg.isReturnMsgPresentation() ){
	            double targetEndy = msg.getTargetEndPnt().y;
	            // A bent self message departs from its first point rather than its target end.
	            if(msg.isSelfMsgPresentation()){
	                Pnt2d[] pnts = msg.getPoints();
	                if(pnts.length > 1) {
	                    targetEndy = pnts[0].y;
	                }
	            }else if(msg.isBranchMessage()){
	            	targetEndy = msg.getAllPoints()[0].y;
	            }
	            // The departure becomes a fraction of the new box. A message at 150 with miny 100
	            // and height 200 gets 0.25.
	            msg.setSourceEnd(msg.getSourceEndX(),(targetEndy - miny) / Height);
	        }
            
            // Branch children are re-anchored after their parent, including parents that are
            // return messages.
            if(msg.hasBranchMessage()){
                msg.changeAllBranchSourceEnd();
            }
        }
    }

    private void changeIncomingMessageEnd(double miny, double Height) {
        for(Iterator iterator = this.inMessages.iterator();iterator.hasNext();){
            IMessagePresentation msg = (IMessagePresentation)iterator.next();

            // Only incoming return messages are re-anchored here. For self messages, the arrival y
            // is read from the second point.
            if(msg == null || msg.getSourceEndPnt() == null) continue;
            if(msg.isReturnMsgPresentation()){
	            double targetEndy = msg.getSourceEndPnt().y;
	            if(msg.isSelfMsgPresentation()){
	                Pnt2d[] pnts = msg.getPoints();
	                targetEndy = pnts[1].y;
	            }else if(msg.isBranchMessage()){
	                targetEndy = msg.getTargetEndPnt().y;
	            }
	            // Same fraction rule as the outgoing case, applied to the target end.
	            msg.setTargetEnd(msg.getTargetEndX(), (targetEndy - miny) / Height);
	        }
        }
    }

    /**
     * Activation自身を起動するMessageからClassifierRolePresentationを再帰的に取り出す
     * @param result
     * @return MessageModelから取り出したclassifierRolePresentations
     */
    public List getChainCRpsOfRelatedActivator(List result) {
        // Walks upward through activators, adding each sender's owner once, nearest first. It
        // fills and returns the list passed in.
        if (activator != null) {
            IMessagePresentation mp = getActivatorMp();
                IActivationPresentation sourceAp =
            		(IActivationPresentation)mp.getSourcePresentation();
                ILabelPresentation lp = sourceAp.getFather();
                if (lp != null && !result.contains(lp)) {
                    result.add(lp);
                }
                sourceAp.getChainCRpsOfRelatedActivator(result);
        }
        return result;
    }

    /**
     * 指定したActivationまでの起動チェーンの途中にAsynchronousのMessageがあるかを判断する
     * @param ap 尋ねたいターゲットActivation
     * @return true:指定したActivationまでにAsynchronousがある、false：ない
     */
    public boolean hasChainRelatedAsynActivator(IActivationPresentation ap) {
        // Checks each activator from this bar upward, including the one sent by ap. If ap is never
        // reached, the walk runs to the top and any asynchronous step counts.
        UMessage am = getActivator();
        while(am != null){
            if(am.getAction().isAsynchronous()) return true;
            IActivationPresentation sourceAp = (IActivationPresentation)((IMessagePresentation)am.getPresentations().get(0)).getSourcePresentation();
            if (sourceAp.equals(ap))break;
            am = sourceAp.getActivator();
        }
        return false;
    }
    
    /**
     * 自分を起動するActivationPresentationを捜す.
     * @return 自分を起動しているActivationPresentations
     */
    public List getChainSourceAps() {
        return this.getChainSourceAps(true);
    }
    /**
     * Activation自分を呼び出したチェーンActivationsを取り出す
     * @param containAsnc 非同期メッセージで起動されたチェーンも含めるか
     * @return 自分を呼び出したActivations
     */
    public List getChainSourceAps(boolean containAsnc) {
        // Returns the direct caller first, then that caller's own chain. Bars with no server are
        // left out, but the walk still passes through them.
        List result = new ArrayList();

        if (activator != null) {
        	IMessagePresentation mp = getActivatorMp();
        	// With containAsnc false, the walk stops at the first asynchronous activator, so only
        	// the synchronous part of the chain is returned.
        	if(!containAsnc && ((UMessage)mp.getModel()).getAction().isAsynchronous()) {
            	return result;
            }
            IActivationPresentation sourceActivation;
                sourceActivation = (IActivationPresentation)mp.getSourcePresentation();
	            if (!result.contains(sourceActivation) && !sourceActivation.getServers().isEmpty()) {
	                result.add(sourceActivation);
	            }
            
            List sourceAps = sourceActivation.getChainSourceAps(containAsnc);
            for (Iterator iter = sourceAps.iterator(); iter.hasNext();){
            	IActivationPresentation ap = (IActivationPresentation)iter.next();
	            if (!result.contains(ap) && !ap.getServers().isEmpty()) {
	                result.add(ap);
	            }
            }
        }

        return result;
    }

    /**
     * 自分が起動するActivationPresentationを捜す.
     * <br>OutMessageのターゲットのActivationとそのターゲットを再帰的に返す
     * @return 自分が起動しているActivationPresentations
     */
    public List getChainTargetAps() {
        // For each non-return outgoing message, the target's descendants are added first, then the
        // target, then the targets of its branch messages. Branch targets are not searched
        // further.
        List result = new ArrayList();

        for (Iterator ite=this.outMessages.iterator(); ite.hasNext();) {
        	IMessagePresentation outmsg = (IMessagePresentation)ite.next();
            if (outmsg.isReturnMsgPresentation()) {//戻りメッセージ参照外
                continue;
            }

            IActivationPresentation targetActivation = (IActivationPresentation) outmsg.getTargetPresentation();

            //再帰して、ターゲットのActivation
            List targetAps = targetActivation.getChainTargetAps();
            for (Iterator iter = targetAps.iterator(); iter.hasNext();) {
            	IActivationPresentation ap = (IActivationPresentation) iter.next();
                if (!result.contains(ap)) {
                    result.add(ap);
                }
            }
            
            //活動を起動するActivationPresentationを追加する
            if(!result.contains(targetActivation)){
                result.add(targetActivation);
            }
            
            //Branch
            List branches = outmsg.getAllBrachMessage();
            for (Iterator iterator = branches.iterator(); iterator.hasNext();) {
                IMessagePresentation branch = (IMessagePresentation) iterator.next();
                IActivationPresentation branchTarget = (IActivationPresentation)branch.getTargetPresentation();
                if(!result.contains(branchTarget)){
                    result.add(branchTarget);
                }
            }
            
        }
        return result;
    }

    /**
     * 自分が最左Activationかを返す
     * @return
     */
    public boolean isOnClassifierRole() {
        // True when there is no left activation, or when the first left entry is null.
        if(this.getMostLeftActivation().equals(this)){
            return true;
        }
        return false;
    }

    /**
     * 自分にあるこのActivationの最上のOutMessageを返す.
     * @return
     */
    public IMessagePresentation getTopestOutMessage(){
        // Takes the smallest first-point y among outgoing messages, return messages included. Ties
        // keep the earlier one, and the result is null when there are none.
        IMessagePresentation dest = null;
        double nowy = Double.MAX_VALUE;
        for(Iterator iterator = this.outMessages.iterator();iterator.hasNext();){
            IMessagePresentation msg = (IMessagePresentation)iterator.next();
        	Pnt2d[] msgpoints = msg.getAllPoints();
			double msgy = msgpoints[0].y;
            if(msg.isBranchMessage() && !msg.canBeParentMessageOfBranch()) continue;//branchは参照しない
            if(nowy > msgy){
                nowy = msgy;
                dest = msg;
            }
        }
        return dest;
    }
    
    /**
     * 自分に進入する最上のMessagePresentationを返す.
     * @return
     */
    public IMessagePresentation getTopestInMessage() {
        // Same rule for incoming messages, but return messages are skipped.
        IMessagePresentation dest = null;
        double nowy = Double.MAX_VALUE;
        for(Iterator iterator = this.inMessages.iterator();iterator.hasNext();){
            IMessagePresentation msg = (IMessagePresentation)iterator.next();
        	Pnt2d[] msgpoints = msg.getAllPoints();
			double msgy = msgpoints[0].y;
			if(msg.isReturnMsgPresentation()) continue;
            if(nowy > msgy){
                nowy = msgy;
                dest = msg;
            }
        }
        return dest;
    }

    /**
     * @return 自分のactivatorはCreateMessage
     */
    public boolean isTargetApOfCreateMsg() {
        // A missing activator counts as false.
        if ((activator!=null) && activator.isCreateMsg()) {
            return true;
        }
        return false;
    }
    
    /**
     * 最上のOutMessageがCreateMessageかを返す
     */
    public boolean isSourceApOfCreateMsg() {
    	// Only the topmost outgoing message is examined. A later create message does not count.
    	IMessagePresentation msg = getTopestOutMessage();
    	if (msg == null) {
			return false;
		}
    	UMessage um = (UMessage)msg.getModel();
        if ((um!=null) && um.isCreateMsg()) {
            return true;
        }
        return false;
    }

    /**
     * @return 自分のactivatorはDestroyMessage
     */
    public boolean  isTargetApOfDestroyMsg(){
        if ((activator!=null) && activator.isDestroyMsg()) {
            return true;
        }
        return false;
    }

    /**
     * 左ネストのActivationの自己呼び出しの個数.
     * @return 左ネストのActivationの自己呼び出しの個数.
     */
    public int getNumberOfLeftSelfAp(){
        // Walks left along the first link and counts bars whose activator is a self message. The
        // outermost bar is never tested. C in B in A, with C and B self-called, gives 2.
        int cnt = 0;
        ActivationPresentation ap = this;
        while (ap.getAllLeftActivation().size() != 0) {
            if (ap.activator != null && ap.activator.isSelfMsg()) {
                cnt++;
            }
            ap = (ActivationPresentation)ap.getAllLeftActivation().get(0);
        }
        return cnt;
    }

    /**
     * つまり、このActivationと引数のActivationの間に何重のCallか.
     * @param ap Activation
     * @return このActivationと引数のActivationの間の呼び出しの回数. 引数のActivationに到達しない場合は0.
     */
    public int getNumberOfCallNode(IActivationPresentation ap){
        // Counts only the synchronous hops on the way up until the sender equals ap. This bar
        // itself is never compared. Reaching ap through asynchronous hops only also returns 0.
        IMessagePresentation mp = this.getActivatorMp();
        IActivationPresentation activationPresentation;
        int cnt = 0;
        while (true) {
            if (mp == null) break;
            activationPresentation = (IActivationPresentation)mp.getSourcePresentation();
            if(!mp.getMessage().getAction().isAsynchronous()){
                cnt++;
            }
            if (activationPresentation.equals(ap)) {
                return cnt;
            }
            mp = activationPresentation.getActivatorMp();
        }

        return 0;
    }

    /**
     * つまり、このActivationと引数のActivationの間に何重のSelfCallか.
     * @param ap Activation
     * @return このActivationと引数のActivationの間に何重のSelfCallか. 引数のActivationに到達しない場合は0.
     */
    public int getNumberOfSelfCall(IActivationPresentation ap){
       // Counts self-message hops up to ap, whether synchronous or not. It returns 0 when ap is
       // not reached.
       IMessagePresentation mp = this.getActivatorMp();
       IActivationPresentation activationPresentation;
       int cnt = 0;
       while(true){
           if(mp == null) break;
           if(mp.isSelfMsgPresentation()) cnt++;
           activationPresentation = (IActivationPresentation)mp.getSourcePresentation();
           if (activationPresentation.equals(ap)) {
               return cnt;
           }
           mp = activationPresentation.getActivatorMp();
       }
       return 0;
   }

    /**
     * 状態を保存する。
	 * @param state 保存先
	 */
	public void storeState(Hashtable state) {
        // The IS_..._EXISTS flags let restoreState tell an explicit null apart from a missing key.
        // Superclass state is stored last.
        state.put("visibility",this.visibility);
        state.put("doAutoResize",this.doAutoResize);
        if(activator != null) {
        	state.put("ACTIVATIOR", activator);
        	state.put("IS_ACTIVATIOR_EXISTS",Boolean.TRUE);
        } else {
        	state.put("IS_ACTIVATIOR_EXISTS",Boolean.FALSE);
        }

        if(inMessages != null){
            state.put("IncomeMessages", GolfUtilities.copy(inMessages));
        }

        if(outMessages != null){
            state.put("OutMessages", GolfUtilities.copy(outMessages));
        }

        if(leftActivationPs != null){
            state.put("LeftActivationPs", GolfUtilities.copy(leftActivationPs));
        }

        if(rightActivationPs != null){
            state.put("RightActivationPs", GolfUtilities.copy(rightActivationPs));
        }
        if(termPs != null){
            state.put("TerminationPs", termPs);
        }
        if(relatedTp != null){
            state.put("relatedTp", relatedTp);
            state.put("IS_relatedTp_EXISTS", Boolean.TRUE);
        }else{
        	state.put("IS_relatedTp_EXISTS", Boolean.FALSE);
        }
		super.storeState(state);
    }

    /**
     * 状態を復帰する。
     * @param state 保存された状態
	 */
	public void restoreState(Hashtable state) {
        // Each field is restored only when its key is present, so a partial map leaves the other
        // fields as they were.
        setChanged();
	    Object visible = state.get("visibility");
	    if(visible != null){
            this.visibility = ((Boolean)visible).booleanValue();
        }
        UMessage m = (UMessage)state.get("ACTIVATIOR");
	    if(m != null){
            this.activator = m;
	    }

        // Checked after ACTIVATIOR, so an explicit FALSE flag wins and clears the activator.
        if(state.get("IS_ACTIVATIOR_EXISTS") != null && !((Boolean)state.get("IS_ACTIVATIOR_EXISTS")).booleanValue()){
            this.activator = null;
        }

	    Object income = state.get("IncomeMessages");
	    if(income != null){
            this.inMessages = GolfUtilities.copy((List)income);
        }
		Object out = state.get("OutMessages");
	    if(out != null){
            this.outMessages = GolfUtilities.copy((List)out);
        }

		Object lefts = state.get("LeftActivationPs");
	    if(lefts != null){
            this.leftActivationPs = GolfUtilities.copy((List)lefts);
        }

		Object rights = state.get("RightActivationPs");
	    if(rights != null){
            this.rightActivationPs = GolfUtilities.copy((List)rights);
        }

        Object relType = state.get("relatedTp");
        if(relType != null){
             this.relatedTp = (ITerminationPresentation)relType;
        }
        
        Object terminations = state.get("TerminationTp");
	    if(terminations != null){
            this.termPs = (ITerminationPresentation)terminations;
        }

        // As with the activator, an explicit FALSE clears relatedTp after any stored value was
        // applied.
        if(state.get("IS_relatedTp_EXISTS") != null && !((Boolean)state.get("IS_relatedTp_EXISTS")).booleanValue()){
            this.relatedTp = null;
        }
        
		// Superclass state is restored last, after this bar's links are in place.
		super.restoreState(state);
    }

   public Object clone(){
        // Message lists go through GolfUtilities.copy. Nesting links start empty, so the clone is
        // not nested until it is linked again.
        ActivationPresentation cloned = (ActivationPresentation) super.clone();
        cloned.inMessages = GolfUtilities.copy(inMessages);
        cloned.outMessages = GolfUtilities.copy(outMessages);
        cloned.leftActivationPs = new ArrayList();
        cloned.rightActivationPs = new ArrayList();

        return cloned;
    }

    /**
     * 下限
     * @return 下限(min y)
     */
    public double getMinLimitY(){
        // Highest allowed top, the smallest y, for this bar. It is the maximum of per-lifeline
        // bounds over this bar and its full caller chain, asynchronous callers included. Only bars
        // owned by classifier roles count, and 0 means no bound.
        double limit = 0;
        List sourceAps = getChainSourceAps();
        // getChainSourceAps builds a new list, so appending this bar here changes nothing else.
        sourceAps.add(this);
        for (Iterator iterator = sourceAps.iterator(); iterator.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) iterator.next();
            if(!(ap.getFather() instanceof IClassifierRolePresentation)) continue;
            // The rule for each bar is chosen from its outermost bar: create target, destroy
            // target, or normal.
            if(ap.getMostLeftActivation().isTargetApOfCreateMsg()){
                limit = getMinLimitYByCreateMsg(limit, ap);
            } else if(ap.getMostLeftActivation().isTargetApOfDestroyMsg()){
                limit = getMinLimitYByDestroyMsg(limit, ap);
            }else{
            	limit = getMinLimitYByNormal(limit, ap);
            }
        }
        return limit;
    }
    
    private double getMinLimitYByNormal(double limit, IActivationPresentation ap) {
    	IClassifierRolePresentation cr = (IClassifierRolePresentation)ap.getFather();
        if(cr == null) return limit;
        // Below the lifeline's head, or below its topmost bar when that bar was created. Add one
        // self-message height per self call from ap to this bar, plus half the head height when
        // this bar is a create target.
        IActivationPresentation contact = cr.getTopestActivation();
        double num = getNumberOfSelfCall(ap) * MessagePresentation.getSelfMessageDefaultHeight();
        if(contact.isTargetApOfCreateMsg()){
            double add = isTargetApOfCreateMsg()?getFather().getHeight() / 2:0;
            limit = Math.max(limit, contact.getMaxY() + (num + add));
        }else{
            double add = isTargetApOfCreateMsg()?getFather().getHeight() / 2:0;
            limit = Math.max(limit, cr.getMaxY() + (num + add));
        }
        return limit;
	}
	private double getMinLimitYByDestroyMsg(double limit,
			IActivationPresentation ap) {
		IClassifierRolePresentation cr = (IClassifierRolePresentation)ap.getFather();
        // Below the lowest bottom among that lifeline's non-destroy bars, plus the self-call
        // heights. If there is none, the limit is unchanged.
        IActivationPresentation contact = cr.getLowestMaxYNonDestroyActivation();
        if(contact != null){
            double num = getNumberOfSelfCall(ap) * MessagePresentation.getSelfMessageDefaultHeight();
            limit = Math.max(limit, contact.getMaxY() + num);
        }
        return limit;
	}
	private double getMinLimitYByCreateMsg(double limit,
			IActivationPresentation ap) {
		IClassifierRolePresentation cr = (IClassifierRolePresentation)ap.getFather();
        // Self calls are counted up to the outermost bar of ap rather than ap itself.
        double num = getNumberOfSelfCall(ap.getMostLeftActivation()) * MessagePresentation.getSelfMessageDefaultHeight();
        double add = isTargetApOfCreateMsg()?getFather().getHeight() / 2:0;
        limit = Math.max(limit, cr.getMaxY() + (num + add));
		return limit;
	}

    /**
     * 上限
     * @return 上限(max y)
     */
    public double getMinLimitMaxY(){
        // Lowest allowed y for this bar, taken as the minimum over this bar and its synchronous
        // caller chain. MAX_VALUE means no limit.
        double limit = Double.MAX_VALUE;

        List sourceAps = getChainSourceAps(false);
        sourceAps.add(this);
        for (Iterator iterator = sourceAps.iterator(); iterator.hasNext();) {
            IActivationPresentation ap = (IActivationPresentation) iterator.next();
            if(!(ap.getFather() instanceof IClassifierRolePresentation)) continue;
            IClassifierRolePresentation cr = (IClassifierRolePresentation)ap.getFather();
            // A bar under a destroy stays at or above the lowest non-destroy bottom plus the
            // self-call heights.
            if(ap.isTargetApOfDestroyMsg() || ap.getMostLeftActivation().isTargetApOfDestroyMsg()){
                IActivationPresentation contact = cr.getLowestMaxYNonDestroyActivation();
                if(contact != null) {
                    double num = getNumberOfSelfCall(ap) * MessagePresentation.getSelfMessageDefaultHeight();
                    limit = Math.min(limit, contact.getMaxY() + num);
                }
            }else if(ap.isTargetApOfCreateMsg()){
                // A create target must stay above the top of the first non-create bar on its
                // lifeline.
                IActivationPresentation contact = cr.getTopestNonCreateActivation();
                if(contact != null){
                    limit = Math.min(limit, contact.getMinY());
                }
            }else{
	            if(cr == null) continue;
	            IActivationPresentation contact = cr.getLowestMaxYActivation();
	            // Otherwise a limit exists only when the lowest bar is a destroy target, at 20 per
	            // synchronous call level above its top. A destroy top at 300 with two levels gives
	            // 260.
	            double num = getNumberOfCallNode(ap) * 20d;//自身を起動するオブジェクトへの階層数
	            if(contact.isTargetApOfDestroyMsg()){
                    limit = Math.min(limit, contact.getMinY() - num);
                }

            }
        }
        return limit;
    }

 private void readObject(ObjectInputStream ios) throws IOException, ClassNotFoundException {
    	// Streams that lack relatedTp take it from termPs.
    	ios.defaultReadObject();
    	// relatedTpが無いデータの場合はtermPsを使う
    	if(this.termPs != null && this.relatedTp == null) this.relatedTp = this.termPs; 
    }

    /**
     * Runs only when a view manager exists and this bar has an owner in an interaction diagram.
     * Every message presentation there gets depth minDepth − 1 and notifies its observers.
     */
    public void setDepth(int depth) {
        super.setDepth(depth);

        if (AppContext.viewManager != null) {
            if(getFather() != null){
                if(getDiagram() == null || !(getDiagram() instanceof UInteractionDiagram)) return;
                int minDepth = PresentationUtil.getMinDepth(getDiagram());
                List tmp = getDiagram().getPresentations();
                for (int i = 0 ; i< tmp.size(); i++) {
                	Object obj = tmp.get(i);
                    if (obj instanceof IMessagePresentation) {
                    	IMessagePresentation msgPres = (IMessagePresentation)obj;
                        msgPres.setDepth(minDepth - 1);
                        msgPres.notifyObservers(null);
                    }
                }
            }
        }
    }
	
	/***
	 * ブラックボックス制約を考慮した、上限
	 * @param msgs ブラックボックス制約対象Message
	 * @return 上限(max y)
	 */
	public double getMinLimitMaxY(IMessagePresentation[] msgs){
	    // Like the no-argument version, but the full chain is used, asynchronous callers included.
	    // The messages are passed to the lifeline lookups, and a null contact is tolerated in the
	    // normal case.
	    double limit = Double.MAX_VALUE;
	    List sourceAps = getChainSourceAps();
	    sourceAps.add(this);
	    for (Iterator iterator = sourceAps.iterator(); iterator.hasNext();) {
	        IActivationPresentation ap = (IActivationPresentation) iterator.next();
	        if(!(ap.getFather() instanceof IClassifierRolePresentation)) continue;
	        IClassifierRolePresentation cr = (IClassifierRolePresentation)ap.getFather();
	        if(ap.isTargetApOfDestroyMsg() || ap.getMostLeftActivation().isTargetApOfDestroyMsg()){
	            IActivationPresentation contact = cr.getLowestMaxYNonDestroyActivation(msgs);
	            if(contact != null) {
	                double num = getNumberOfSelfCall(ap) * MessagePresentation.getSelfMessageDefaultHeight();
	                limit = Math.min(limit, contact.getMaxY() + num);
	            }
	        }else if(ap.isTargetApOfCreateMsg()){
	            IActivationPresentation contact = cr.getTopestNonCreateActivation(msgs);
	            if(contact != null){
	                limit = Math.min(limit, contact.getMinY());
	            }
	        }else{
	            if(cr == null) continue;
	            IActivationPresentation contact = cr.getLowestMaxYActivation(msgs);
	            double num = getNumberOfCallNode(ap) * 20d;//自身を起動するオブジェクトへの階層数
	            if(contact != null && contact.isTargetApOfDestroyMsg()){
	                limit = Math.min(limit, contact.getMinY() - num);
	            }
	        }
	    }
	    return limit;
	}
	
	public boolean exclude(IMessagePresentation[] msgs){
	    for (int i = 0; i < msgs.length; i++) {
	    	IMessagePresentation msg = msgs[i];
	        // && binds tighter than ||. True when this bar is the target of a non-return message
	        // in msgs, or the source of one that needMoveSourceAp says must move.
	        if(this == msg.getTargetPresentation() && !msg.isReturnMsgPresentation() || this == msg.getSourcePresentation() && msg.needMoveSourceAp(Arrays.asList(msgs))){
	            return true;
	        }
	    }
	    return false;
	}
	/**
	 * Like getResizeMaxY, but targets excluded by msgs are ignored and right-nested bars are not
	 * considered.
	 */
	public double getResizeMaxY(IMessagePresentation[] msgs) {
	    double maxY = this.getMinY() + DEFAULT_HEIGHT;
	    for (Iterator iterator = this.outMessages.iterator();
	        iterator.hasNext();
	        ) {
	    	IMessagePresentation msg = (IMessagePresentation) iterator.next();
	        if (msg.isReturnMsgPresentation()) {//戻りMessage参照外
	            continue;
	        }
	        IActivationPresentation target =
	            (IActivationPresentation) msg.getTargetPresentation();
	        if(target == null)continue;
	        
	        if(target.exclude(msgs)) continue;
	        double min = 0;
	        //次の重要なメッセージのyを考慮するようにする
	        if (msg.getMessage().getAction().isAsynchronous()) {
	            min = target.getMinY();
	        } else {
	            min = target.getMaxY() + MIN_OFFSET;
	        }
	        maxY = Math.max(min, maxY);
	    }
	    return maxY;
	}


    public ITerminationPresentation getTermPs() {
        return termPs;
    }

    /**
     * Unlike the other setters, this does not call setChanged.
     */
    public void setTermPs(ITerminationPresentation termPs) {
        this.termPs = termPs;
    }

    /**
     * Each check reports through the error-message helpers. The superclass checks run last.
     */
    public void validate(JomtEntityStore jes) {
        
        validateDiagram(jes);
        validateActivator(jes);
        validateRelatedTp(jes);
        validateTermPs();
        validateInMessage(jes);
        validateOutMessage(jes);
        validateLeftActivationPs(jes);
        validateRightActivationPs(jes);
        
        super.validate(jes);
    }

    private void validateDiagram(JomtEntityStore jes) {
        UDiagram dia = getDiagram();
        if(dia != null){
            
            //Diagramチェック
            if(!jes.contains(dia)){
                // The diagram must be registered in the store and must list this bar among its
                // presentations.
                this.entityErrorMsg(this,"diagram");
            }
            
            //InverseReference
            if(!dia.getPresentations().contains(this)){
                this.inverseErrorMsg(this,"diagram");
            }
        }
    }

    private void validateActivator(JomtEntityStore jes) {
        UMessage activator = getActivator();
        if(activator != null){
            //Activator
            if(!jes.contains(activator)){
                this.entityErrorMsg(this,"activator");
            }
            
            List activatorPres = activator.getPresentations();
            if(activatorPres.size() != 0) {
                for (Iterator it = activatorPres.iterator(); it.hasNext();) {
                	UPresentation ps = (UPresentation)it.next();
                    // terminationはチェックしない
                    if(ps instanceof TerminationPresentation) return;
                    // Every other presentation of the activator must have this bar among its
                    // servers.
                    if(!ps.getServers().contains(this)){
                        this.inverseErrorMsg(this,"activator");
                    }
                } 
            }else{
                if(activatorPres.size() == 0){
                    // An activator without presentations is reported, since getActivatorMp would
                    // have nothing to return.
                    this.sizeErrorMsg(activatorPres, "activator");
                }
            }
        }
    }

    private void validateRelatedTp(JomtEntityStore jes) {
        ITerminationPresentation rps = getRelatedTp();
        if(rps != null){
            
            //TP
            if(!jes.contains(rps)){
                this.entityErrorMsg(this,"relatedTp");
            }
            
            // The termination presentation must point back to this bar.
            if(this != rps.getRelatedAp()){
                this.inverseErrorMsg(this,"relatedTp");
            }
        }
    }

    private void validateTermPs() {
    	// termPs is only logged, not checked.
    	logger.debug("termPs = {}", getTermPs());
    }

    private void validateInMessage(JomtEntityStore jes) {
        List inms = getAllIncomeMessages();
        for (Iterator it = inms.iterator(); it.hasNext();) {
            MessagePresentation inm = (MessagePresentation) it.next();
            
            //登録チェック
            if(!jes.contains(inm)){
                this.entityErrorMsg(this,"inMessage");
            }
            
            // Every incoming message must list this bar among its servers.
            if(!inm.getServers().contains(this)){//ServerはこのActivation
                this.inverseErrorMsg(this,"inMessage");

            }
        }
    }

    private void validateOutMessage(JomtEntityStore jes) {
        List outms = getAllOutMessages();
        for (Iterator it = outms.iterator(); it.hasNext();) {
            MessagePresentation outm = (MessagePresentation) it.next();
            
            //登録チェック
            if(!jes.contains(outm)){
                this.entityErrorMsg(this,"outMessage");
            }
            
            if(!outm.getServers().contains(this)){//ServerはこのActivation
                this.inverseErrorMsg(this,"outMessage");
            }
        }
    }

    private void validateLeftActivationPs(JomtEntityStore jes) {
        List leftActivations = getAllLeftActivation();
        if(leftActivations.size() > 1){
            // More than one left bar is reported, and each bar is still checked.
            sizeErrorMsg(leftActivations, "at most have one left activation");
        }
        for (Iterator it = leftActivations.iterator(); it.hasNext();) {
            ActivationPresentation left = (ActivationPresentation) it.next();
            
            //登録チェック
            if(!jes.contains(left)){
                this.entityErrorMsg(this,"leftActivationPs");
            }
            
            // Left and right links must be mutual.
            if(!left.getAllRightActivations().contains(this)){
                this.inverseErrorMsg(this,"leftActivationPs");
            }
            
        }
    }

    private void validateRightActivationPs(JomtEntityStore jes) {
        List rightActivations = getAllRightActivations();
        for (Iterator it = rightActivations.iterator(); it.hasNext();) {
            ActivationPresentation right = (ActivationPresentation) it.next();
           
            //登録チェック
            if(!jes.contains(right)){
                this.entityErrorMsg(this,"rightActivationPs");
            }
            
            // Each right-nested bar must list this bar among its left activations.
            if(!right.getAllLeftActivation().contains(this)){
                this.inverseErrorMsg(this,"rightActivationPs");
            }
 
        }
    }


    /**
     * 古いインスタンスを新しいものに置き換えるメソッドの実装。
     * 
     * @param oldPresentation 置き換え前のPresentation
     * @param newPresentation 置き換え後のPresentation
     */
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
    	// Replaces references by identity in both message lists. Nesting lists and the activator
    	// are not touched here.
    	super.resetPReference(oldPresentation, newPresentation);
        for (int i = 0; i < inMessages.size(); i++) {
          if (inMessages.get(i) == oldPresentation) {
            inMessages.set(i,newPresentation);
          }
        }

        for (int i = 0; i < outMessages.size(); i++) {
          if (outMessages.get(i) == oldPresentation) {
            outMessages.set(i,newPresentation);
          }
        }
    }
    
    public boolean isNormalActivationPresentation() {
    	// True only when the owner is a classifier role.
    	return getFather() != null && getFather() instanceof IClassifierRolePresentation;
    }
    
    public boolean isGatePresentation() {
    	// A bar owned by a frame or an interaction use counts as a gate.
    	return getFather() != null && (getFather() instanceof IFramePresentation || getFather() instanceof IInteractionUsePresentation);
    }

	public boolean isAllIncomeMsgsReturnMsg() {
		// True for an empty list as well.
		List list = this.getAllIncomeMessages();
		for (Object lst: list) {
			IMessagePresentation ap = (IMessagePresentation) lst;
			if(!ap.isReturnMsgPresentation())
				return false;
		}
		return true;
	}
	
    /**
     * ゲートとしての活動のRadius
     * @return
     */
	public double getDefaultRadius() {
		// Constant 10, the value used for a gate's width and height.
		return DEFAULT_RADIUS;
	}
	
	/**
	 * 最初の関連Messageの反対側のActivationを返す
	 */
	public IActivationPresentation getOppositeAp() {
		// The first outgoing message, or the first incoming one when nothing goes out. A bar with
		// no messages makes get(0) throw.
		IMessagePresentation msg = (IMessagePresentation)this.getAllMessages().get(0);
		if(msg.getSourcePresentation() == this) {
			return(IActivationPresentation)msg.getTargetPresentation();
		}else{
			return(IActivationPresentation)msg.getSourcePresentation();
		}
	}
	
	/**
	 * 反対側がGateの場合、そのInteractionUseのGateを横方向に更新する。
	 */
	public void updateOppsiteGate() {
		IActivationPresentation opAp = getOppositeAp();
		// Acts only when the opposite bar models a gate owned by an interaction use. That
		// interaction use then updates its gates horizontally.
		if(!(opAp.getModel() instanceof UGate)) return;
		if(opAp.getServer(0) instanceof IInteractionUsePresentation) {
			((IInteractionUsePresentation)opAp.getServer(0)).updateGatesHorizontally(0);
		}
	}


	public List getTargetAsynchronousAps() {
		// Targets of asynchronous non-return outgoing messages, in list order, with duplicates
		// kept.
		List result = new ArrayList();
		for(Iterator outs = getAllOutMessages().iterator();outs.hasNext();) {
			IMessagePresentation mp = (IMessagePresentation)outs.next();
			
			if(mp.getMessage().isReturnMsg()) continue;
			
			if(!mp.getMessage().getAction().isAsynchronous()) continue;
			
			result.add(IActivationPresentation.class.cast(mp.getTargetPresentation()));
		}
		
		return(result);
	}

	public List getSelfMessageAps() {
		// Collects right-nested bars reached by non-return messages from a bar with the same
		// owner. At the first message from another owner, it returns what it has so far. A bar
		// with two such messages is added twice.
		List result = new ArrayList();
		
		for(IActivationPresentation ap : (List<IActivationPresentation>)getAllRightActivations()) {
			for(IMessagePresentation msgP : (List<IMessagePresentation>)ap.getAllIncomeMessages()) {
				if(msgP.isReturnMsgPresentation()) continue;
				
				IUPresentation sourcePresentation = msgP.getSourcePresentation();
				if(IActivationPresentation.class.cast(sourcePresentation)
					.getFather().equals(getFather())) {
					result.add(ap);
				}else{
					return(result);
				}
			}
		}
		
		return(result);
	}
	
	public void resetLocationX() {

		USequenceDiagram diagram =
				USequenceDiagram.class.cast(this.diagram);
		
		// Reads the diagram field directly and casts it to a sequence diagram.
		boolean executionSpecificationVisible = diagram.isExecutionSpecificationVisible();

		// When shown, a top-level bar goes to the owner's centre x and resizeWidth(0, 10) shifts
		// it left by 5. A centre of 200 gives x=195.
		if(executionSpecificationVisible) {
			if(getAllLeftActivation().isEmpty()) {
				setLocation(new Pnt2d(getFather().getCenterX(), getLocation().y));
			}
   		resizeWidth(0, DEFAULT_WIDTH);
		}else{
			// When hidden, x starts at centre − 5 and resizeWidth(10, 0) shifts it right by 5 onto
			// the centre line. Neither branch sets the width itself.
			if(getAllLeftActivation().isEmpty()) {
				setLocation(new Pnt2d(getFather().getCenterX() - DEFAULT_WIDTH / 2, getLocation().y));
			}
    		resizeWidth(DEFAULT_WIDTH, 0);
		}
	}
	
	
	
}
