/*
 * Describes an annotation type for javadoc, reusing ClassDocImpl for name, modifiers, package and
 * interfaces while reporting itself as an annotation type.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.MethodDoc;

import java.util.List;

public class AnnotationTypeDocImpl extends ClassDocImpl implements
		AnnotationTypeDoc {

	AnnotationTypeDocImpl(String name, int modifierS, boolean isInterface,
			boolean isOrdinarlyClass, PackageDocImpl containgPackage,
			List interfaces) {
		super(name, modifierS, isInterface, isOrdinarlyClass,
				containgPackage, interfaces);
	}


	public boolean isAnnotationType() {
		return true;
	}

	@Override
	public AnnotationTypeElementDoc[] elements() {
		// Each entry of methods() is cast to AnnotationTypeElementDoc, so every method of this
		// type must implement it or a ClassCastException is thrown; order and length follow
		// methods().
		MethodDoc[] methods = methods();
		AnnotationTypeElementDoc[] elemnetDocs = new AnnotationTypeElementDoc[methods.length];

		for (int i = 0; i < methods.length; i++) {
			elemnetDocs[i] = (AnnotationTypeElementDoc) methods[i];
		}
		return elemnetDocs;
	}

}
