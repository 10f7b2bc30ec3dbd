/*
 * Wraps a raw annotation value, returning it unchanged; toString() delegates to it and throws
 * NullPointerException for a null value.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationValue;

public class AnnotationValueImpl implements AnnotationValue {
	Object rawValue;

	AnnotationValueImpl(Object value) {
		super();
		rawValue = value;
	}

	public Object value() {
		return rawValue;
	}

	public String toString() {
		return rawValue.toString();
	}
}
