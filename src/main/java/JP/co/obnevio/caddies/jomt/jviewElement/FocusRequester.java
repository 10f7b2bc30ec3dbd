/*
 * Runnable that SuggestTextEditor.setModel queues to run later; when run, it asks the stored text
 * component to take focus within its window.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import javax.swing.text.JTextComponent;

class FocusRequester implements Runnable {

    final JTextComponent component;

    final SuggestTextEditor owner;

    FocusRequester(SuggestTextEditor owner, JTextComponent component) {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public void run() {
        component.requestFocusInWindow();
    }
}
