/*
 * Creates gates on an interaction or fragment boundary. The gate is passed to addNew with a null
 * namespace. The owner is only notified here and is not linked to the gate, and it must be a
 * UElement for the cast to succeed.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * UGate(図の枠や参照、結合フラグメントの境界にあるメッセージの端)をラップするクラス。
 */
public class SimpleGate extends SimpleModelElement {

    public SimpleGate(final EntityStore store) {
        super(store);
    }

    public SimpleGate(final EntityStore store, final UGate gate) {
        super(store, gate);
    }

    /**
     * 相互作用またはフラグメントownerの境界にゲートを作ります。ゲートはメッセージの送信側、
     * 受信側としてつながります。
     */
    public UGate createGate(final Object owner) {
        final UGate g = new UGateImp();
        addNew(g, null);
        notify((UElement) owner);
        return g;
    }
}
