/*
 * Keeps every validation message and error in one Vector in arrival order, and counts the errors
 * so hasErrors can answer.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ValidationListener;

import java.util.Vector;

/**
 * バリデーションメッセージを保持するクラス。
 *
 */
class ValidationMessageCollector implements ValidationListener {

    private Vector messages = new Vector();
    private int count = 0;

    @Override
    public void addMessage(String message) {
        messages.add(message);
    }

    @Override
    public void addError(String message) {
        // Errors are counted and also stored alongside the plain messages, so getMessages mixes
        // both.
        count++;
        messages.add(message);
    }

    @Override
    public boolean hasErrors() {
        return count > 0;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public Vector getMessages() {
        return messages;
    }
}
