/*
 * Represents one annotation use for the javadoc AnnotationDesc interface; the annotation type and
 * the pair array passed in are kept and returned as they are, without null checks.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeDoc;

public class AnnotationDescImpl implements AnnotationDesc {

	private AnnotationTypeDoc annotationTypeDoc;
	private ElementValuePair[] elementValuePairs;

	public AnnotationDescImpl(AnnotationTypeDoc annotationTypeDoc,
			ElementValuePair[] elementValuePairs) {
		super();
		this.annotationTypeDoc = annotationTypeDoc;
		this.elementValuePairs = elementValuePairs;
	}

	public AnnotationTypeDoc annotationType() {
		return annotationTypeDoc;
	}

	public ElementValuePair[] elementValues() {

		return elementValuePairs;
	}

}
