package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * An interaction: its messages and fragments, and the interaction uses that refer to it.
 */
public interface UInteraction extends UModelElement {
	UCollaboration getContext();

	/**
	 * Setting the context moves this interaction between the collaborations' interaction lists.
	 */
	void setContext(UCollaboration context);

	List getMessages();

	void addMessage(UMessage message);

	void removeMessage(UMessage message);

	List getFragments();

	void addFragment(UInteractionFragment fragment);

	void removeFragment(UInteractionFragment fragment);

	List getRefersToInv();

	/**
	 * Adding a use also points that use's refersTo at this interaction.
	 */
	void addRefersToInv(UInteractionUse use);

	void removeRefersToInv(UInteractionUse use);
}
