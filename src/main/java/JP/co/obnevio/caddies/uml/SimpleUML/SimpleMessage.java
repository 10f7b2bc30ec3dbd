/*
 * Builds and edits messages of an interaction. It creates them with an optional action, wires
 * sender, receiver and activator, reorders them within the interaction's message list, and removes
 * them along with their arrows. Every edit records the touched elements in the EntityStore before
 * changing them. The asynchronous flag is stored on the message's action, so it can be read or set
 * only when an action exists.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UMessage(シーケンス図、コミュニケーション図のメッセージ)をラップするクラス。
 * メッセージは相互作用のメッセージの一つで、送信側、受信側、アクションと両端でつながります。
 * 相互作用のメッセージの並びが、メッセージの前後の順です。
 * パラメータのキーは"r0"が戻り値、"r1"が戻り値の変数、"a0"が非同期です。
 */
public class SimpleMessage extends SimpleModelElement {

    public SimpleMessage(final EntityStore store) {
        super(store);
    }

    public SimpleMessage(final EntityStore store, final UMessage message) {
        super(store, message);
    }

    private UMessage message() {
        return (UMessage) this.modelElement;
    }

    /**
     * interactionに、actionを送るメッセージを作ります。
     */
    public UMessage createMessage(final UInteraction interaction, final UAction action) {
        final UMessage m = new UMessageImp();
        // The message is added with a null namespace and belongs to the interaction only through
        // its message list. Both interaction and action may be null.
        addNew(m, null);
        if (interaction != null) {
            EntityStore.recordChange(interaction);
            interaction.addMessage(m);
        }
        if (action != null) {
            EntityStore.recordChange(action);
            m.setAction(action);
        }
        return m;
    }

    public void setSender(final Object sender) {
        final UMessage m = message();
        EntityStore.recordChange(m);
        // The old sender, when set, and the new sender are both recorded. sender must be a
        // UMessageEnd or null.
        if (m.getSender() != null) {
            EntityStore.recordChange(m.getSender());
        }
        if (sender != null) {
            EntityStore.recordChange(sender);
        }
        m.setSender((UMessageEnd) sender);
    }

    /**
     * 受信側(ライフラインまたはゲート)を設定します。
     */
    public void setReceiver(final Object receiver) {
        final UMessage m = message();
        EntityStore.recordChange(m);
        if (m.getReceiver() != null) {
            EntityStore.recordChange(m.getReceiver());
        }
        if (receiver != null) {
            EntityStore.recordChange(receiver);
        }
        // A classifier role, or null, becomes the receiver directly. Any other end, such as a
        // gate, clears the receiver field and instead registers the message on that end via
        // addReceiverInv, so it must be a UMessageEnd.
        if (receiver == null || receiver instanceof UClassifierRole) {
            m.setReceiver((UClassifierRole) receiver);
        } else {
            m.setReceiver(null);
            ((UMessageEnd) receiver).addReceiverInv(m);
        }
    }

    public void setActivator(final UMessage activator) {
        EntityStore.recordChange(message());
        message().setActivator(activator);
    }

    public void setAsynchronous(final boolean flag) {
        // Without an action there is nothing to flag, so the call does nothing. Otherwise the flag
        // is set on the action and the message is notified.
        final UAction a = message().getAction();
        if (a != null) {
            EntityStore.recordChange(a);
            a.setAsynchronous(flag);
            notify(message());
        }
    }

    /**
     * 相互作用のメッセージの並びで、このメッセージをpredecessorの後(predecessorがなければ
     * successorの前)に置きます。
     */
    public void setPredecessorAndSuccessor(final UMessage predecessor, final UMessage successor) {
        final UInteraction interaction = message().getInteraction();
        // A message outside any interaction has no order to change.
        if (interaction == null) {
            return;
        }
        // The list is edited in place. For example, with messages [A, M, B, C], moving M after
        // predecessor C removes M to give [A, B, C], sets index 3 and results in [A, B, C, M].
        // With only successor B, index is 1, giving [A, M, B, C]. A predecessor or successor not
        // in the list, or both null, puts M at the end.
        final List list = interaction.getMessages();
        EntityStore.recordChange(interaction);
        list.remove(message());
        int index = list.size();
        if (predecessor != null && list.contains(predecessor)) {
            index = list.indexOf(predecessor) + 1;
        } else if (successor != null && list.contains(successor)) {
            index = list.indexOf(successor);
        }
        list.add(index, message());
        // The list was changed in place, so the interaction is marked changed afterwards.
        interaction.setChanged();
    }

    /**
     * 結合フラグメントのオペランドから外します。
     */
    public void removeOperand() {
        if (message().getOperand() != null) {
            EntityStore.recordChange(message().getOperand());
            EntityStore.recordChange(message());
            message().setOperand(null);
        }
    }

    /**
     * アクションもEntityStoreから消します。
     */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        // The action and the guard are passed to SimpleState.addRemoved with the gone list; either
        // may be null here.
        SimpleState.addRemoved(gone, message().getAction());
        SimpleState.addRemoved(gone, message().getGuard());
    }

    /**
     * プレゼンテーション(矢印)も図から外して消します。
     */
    public void remove() {
        // Walks a copy of the presentation list. Each arrow on a diagram is removed through a
        // temporary SimpleDiagram wrapper, which unlinks and unregisters it, and arrows without a
        // diagram are skipped.
        for (Iterator it = new ArrayList(message().getPresentations()).iterator(); it.hasNext();) {
            final IUPresentation p = (IUPresentation) it.next();
            if (p.getDiagram() != null) {
                new SimpleDiagram(this.entityStore, p.getDiagram()).removePresentation(p);
            }
        }
        super.remove();
    }

    public Map getParameters() {
        final Map map = super.getParameters();
        // r0 and r1 are always put, even when null, while a0 appears only when there is an action.
        map.put("r0", message().getReturnValue());
        map.put("r1", message().getReturnValueVariable());
        if (message().getAction() != null) {
            map.put("a0", Boolean.valueOf(message().getAction().isAsynchronous()));
        }
        return map;
    }

    public void setParameters(final Map map) {
        // The message is recorded up front even if no key is present. A null r0 or r1 leaves that
        // value unchanged, so neither can be cleared here. a0 must be a Boolean and goes through
        // setAsynchronous.
        EntityStore.recordChange(message());
        if (map.get("r0") != null) {
            message().setReturnValue(map.get("r0").toString());
        }
        if (map.get("r1") != null) {
            message().setReturnValueVariable(map.get("r1").toString());
        }
        if (map.get("a0") instanceof Boolean) {
            setAsynchronous(((Boolean) map.get("a0")).booleanValue());
        }
        super.setParameters(map);
    }
}
