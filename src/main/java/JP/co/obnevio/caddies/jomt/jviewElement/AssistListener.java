/*
 * Completion popup that reports its own hiding back to the text edit handle that created it.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.CadEditMode;
import unnamed.SuggestPopup;

class AssistListener extends SuggestPopup {
    
    AssistListener(
        TextEditHandle owner,
        CadEditMode kind) {
        super(kind);
        this.owner = owner;
    }

    @Override
	protected void onHide() {
        this.owner.onAssistHidden();
    }

    final TextEditHandle owner;
}
