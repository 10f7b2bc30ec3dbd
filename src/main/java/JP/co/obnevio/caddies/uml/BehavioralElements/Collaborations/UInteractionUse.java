package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A use of another interaction in a sequence (a ref fragment).
 */
public interface UInteractionUse extends UInteractionFragment {
	/**
	 * Every interaction use reports the ref operator; interface fields are static and final.
	 */
	UInteractionOperatorKind OPERATOR = UInteractionOperatorKind.REF;

	UInteraction getRefersTo();

	void setRefersTo(UInteraction interaction);
}
