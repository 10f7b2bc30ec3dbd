package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A sequence diagram; what its messages show is read from its style map.
 */
public interface USequenceDiagram extends UInteractionDiagram {
	/**
	 * Each flag is true unless the style map holds "false" for its key.
	 */
	boolean isExecutionSpecificationVisible();

	boolean isMessageParamVisible();

	boolean isMessageParamTypeVisible();

	boolean isMessageParamDirectionKindVisible();

	boolean isMessageReturnValueVisible();

	boolean isMessageReturnValueVariableVisible();
}
