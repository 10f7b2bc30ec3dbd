package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * An expression in some language; its text is the body. It never changes once made.
 */
public class UExpression implements Serializable {
	private static final long serialVersionUID = -7420683167431640186L;

	private final String language;

	private final UUninterpreted body;

	public UExpression(String body) {
		this(null, body);
	}

	public UExpression(String language, String body) {
		// A null language becomes empty so equals can call language.equals without a null check.
		this.language = language == null ? "" : language;
		this.body = new UUninterpreted(body);
	}

	public String getLanguage() {
		return language;
	}

	public UUninterpreted getBody() {
		return body;
	}

	/**
	 * The text of the body.
	 */
	public String getBodyString() {
		return body.getBody();
	}

	public boolean equals(Object o) {
		// The classes must match exactly, so a UBooleanExpression never equals a UActionExpression
		// with the same text.
		return o != null && o.getClass() == getClass()
			&& language.equals(((UExpression) o).language) && body.equals(((UExpression) o).body);
	}

	public int hashCode() {
		// Hashes the body only; equal expressions have equal bodies, so this agrees with equals.
		return body.hashCode();
	}

	public String toString() {
		return body.getBody();
	}
}
