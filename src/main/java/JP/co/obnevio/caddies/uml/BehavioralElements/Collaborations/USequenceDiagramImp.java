package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A sequence diagram. What its new messages show is read from its style map under the keys of
 * the message presentations ("message.parameter.visibility", ...); a key not set means shown.
 */
public class USequenceDiagramImp extends UInteractionDiagramImp implements USequenceDiagram {
	private static final long serialVersionUID = 8390672407934017297L;

	/**
	 * Only the exact string "false" hides an item; a missing key (null), "FALSE" or "0" all count
	 * as shown. The constant comes first, so a null value needs no check.
	 */
	private boolean flag(String key) {
		return !"false".equals(getStyleMapFromKey(key));
	}

	public boolean isExecutionSpecificationVisible() {
		return flag("execution_specification.visibility");
	}

	public boolean isMessageParamVisible() {
		return flag("message.parameter.visibility");
	}

	public boolean isMessageParamTypeVisible() {
		return flag("message.parameter_type.visibility");
	}

	public boolean isMessageParamDirectionKindVisible() {
		return flag("message.parameter_direction_kind.visibility");
	}

	public boolean isMessageReturnValueVisible() {
		return flag("message.return_value.visibility");
	}

	public boolean isMessageReturnValueVariableVisible() {
		return flag("message.return_value_variable.visibility");
	}
}
