/*
 * Describes one element of an annotation type, reusing MethodDocImpl but answering that it is an
 * annotation type element, not a method, and not abstract.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.AnnotationValue;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.Type;

public class AnnotationTypeElementDocImpl extends MethodDocImpl implements
		AnnotationTypeElementDoc {
	private Object defaultValueObj;

	AnnotationTypeElementDocImpl(String name, int modifierS, Parameter[] params,
			Type type, ClassDoc[] thrownExceptions, ClassDoc containingClass) {
		super(name, modifierS, params, type, thrownExceptions, containingClass);
	}

	public AnnotationValue defaultValue() {
		// A null default means the element has none; otherwise a new AnnotationValueImpl wrapper
		// is built on each call.
		if (defaultValueObj == null)
			return null;
		return new AnnotationValueImpl(defaultValueObj);
	}

	public boolean isAnnotationTypeElement() {
		return true;
	}

	public boolean isMethod() {
		return false;
	}

	public boolean isAbstract() {
		return false;
	}

}
