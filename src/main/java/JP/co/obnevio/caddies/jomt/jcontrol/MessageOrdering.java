/*
 * Static helpers that reorder sequence-diagram message presentations into a new list and leave the
 * input alone. One orders them by vertical position. The other places each message after its
 * activator when that activator is among the given messages.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * シーケンス図のメッセージの並びについての計算です。
 */
public class MessageOrdering {

    private MessageOrdering() {
    }

    /** @return メッセージを上から順に並べた新しいリスト */
    public static List sortMessages(List messages) {
        List sorted = new ArrayList(messages);
        Collections.sort(sorted, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                // Messages are ordered by their smallest y; Collections.sort is stable, so
                // messages at the same height keep their input order.
                return Double.compare(((IMessagePresentation) first).getMinY(), ((IMessagePresentation) second).getMinY());
            }
        });
        return sorted;
    }

    /**
     * @return 同じメッセージを、起動元（呼び出し元）のメッセージがリストにあればその後に来るように並べた
     *         新しいリスト。起動元がリストに無いものは元の順です。
     */
    public static List collectNestedMessages(List messages) {
        List result = new ArrayList();
        for (Object message : messages) {
            addAfterActivator((IMessagePresentation) message, messages, result, new java.util.HashSet());
        }
        return result;
    }

    private static void addAfterActivator(IMessagePresentation message, List messages, List result,
            java.util.Set visiting) {
        // The visiting set stops a loop of activators from recursing forever, and a message
        // already placed is skipped.
        if (result.contains(message) || !visiting.add(message)) {
            return;
        }
        IMessagePresentation activator = message.getActivatorPs();
        if (activator != null && activator != message && messages.contains(activator)) {
            // Example: for [B, A] where A activates B, B first pulls A in, so the result is [A,
            // B].
            addAfterActivator(activator, messages, result, visiting);
        }
        if (!result.contains(message)) {
            result.add(message);
        }
    }
}
