/*
 * Holds one annotation element and its value for the javadoc ElementValuePair interface, returning
 * both as given; the no-argument constructor leaves both null, so element() and value() then
 * return null.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.AnnotationValue;

public class AnnotationDescImpl$ElementValuePairImpl implements AnnotationDesc.ElementValuePair {

	AnnotationTypeElementDoc elementDoc;
	AnnotationValue annotationValue;

	AnnotationDescImpl$ElementValuePairImpl(AnnotationTypeElementDoc elementDoc,
			AnnotationValue annotationValue) {
		super();
		this.elementDoc = elementDoc;
		this.annotationValue = annotationValue;
	}

	AnnotationDescImpl$ElementValuePairImpl() {
		super();
	}

	public AnnotationTypeElementDoc element() {

		return elementDoc;
	}

	public AnnotationValue value() {

		return annotationValue;
	}
}
