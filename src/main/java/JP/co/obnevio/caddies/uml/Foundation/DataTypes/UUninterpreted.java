package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.Serializable;

/**
 * A text that the model keeps without reading it: the body of an expression, the definition of
 * a model element, the value of a tagged value. The elements that hold one save its body for
 * undo, not the instance.
 */
public class UUninterpreted implements Serializable {
	private static final long serialVersionUID = 8361650218871126630L;

	private String body;

	/**
	 * The model element whose definition this is, or null.
	 */
	private UModelElement definitionInv;

	public UUninterpreted(String body) {
		// Null becomes empty, so body is never null and equals needs no check.
		this.body = body == null ? "" : body;
	}

	/**
	 * definitionInv is set only here; no setter changes it later.
	 */
	public UUninterpreted(String body, UModelElement definitionInv) {
		this(body);
		this.definitionInv = definitionInv;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body == null ? "" : body;
	}

	public UModelElement getDefinitionInv() {
		return definitionInv;
	}

	/**
	 * Only the body counts; two texts with different definitionInv are equal.
	 */
	public boolean equals(Object o) {
		return o instanceof UUninterpreted && body.equals(((UUninterpreted) o).body);
	}

	public int hashCode() {
		return body.hashCode();
	}

	public String toString() {
		return body;
	}
}
