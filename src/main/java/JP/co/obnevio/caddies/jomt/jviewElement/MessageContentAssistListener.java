/*
 * Turns a content-assist choice on a message name into a named action whose command string carries
 * the message id, the chosen model element's id and the suggestion text.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.ActionEvent;

import unnamed.ContentAssistListener;
import unnamed.NamedAction;
import unnamed.Suggestion;

/**
 * メッセージ名の内容アシストで選択された内容をメッセージへ反映します。
 */
class MessageContentAssistListener implements ContentAssistListener {
	
	final MessageView owner;
	
	final UMessage message;

	MessageContentAssistListener(MessageView owner, UMessage message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void onContentAssistSelected(Suggestion suggestion) {
		// The suggestion's value is used as a model element, and only its id goes into the
		// command.
		UModelElement operation = suggestion.getValue();
		// The doubled percent gives a literal '%'; for example, ids m1 and op7 with text "run()"
		// yield "ModifyMessageWithContentAssist%m1,op7,run()".
		new NamedAction(
				String.format(
						"ModifyMessageWithContentAssist%%%s,%s,%s",
						this.message.getId(), operation.getId(),
						suggestion.getText())).actionPerformed(
				new ActionEvent(this, 0, null));
	}
	
}
