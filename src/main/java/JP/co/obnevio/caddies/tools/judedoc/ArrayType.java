/*
 * Presents a UML array typed value as a javadoc Type, built from an element type, a base dimension
 * string and a multiplicity. Most queries delegate to the element type, while dimension() appends
 * one bracket pair per multiplicity range to the base dimension, and toString() joins the element
 * type's text with that.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ParameterizedType;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;
import com.sun.javadoc.WildcardType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ArrayType implements Type {
	Type elementType;
	/**
	 * This initial list is replaced by the constructor's argument.
	 */
	List multiplicityRanges = new ArrayList();
	String baseDimension;
	
	static List instances = new ArrayList();
	
	/**
	 * Private, so instances come only from getArrayType.
	 */
	private ArrayType(Type elementType_, String baseDimension_, List multiplicityRanges_) {
		elementType = elementType_;
		baseDimension = baseDimension_;
		multiplicityRanges = multiplicityRanges_;
	}
	
	@Override
	public ClassDoc asClassDoc() {
		return elementType.asClassDoc();
	}
	
	@Override
	public AnnotationTypeDoc asAnnotationTypeDoc() {
		return null;
	}
	
	@Override
	public ParameterizedType asParameterizedType() {
		return elementType.asParameterizedType();
	}
	
	@Override
	public TypeVariable asTypeVariable() {
		return elementType.asTypeVariable();
	}
	
	@Override
	public WildcardType asWildcardType() {
		return null;
	}
	
	@Override
	public String dimension() {
		// Example: base "[]" with ranges of upper 3 and upper -1 gives "[][3][]"; an upper of -1
		// or below leaves the brackets empty, and a null base is appended as the text null.
		StringBuilder sb = new StringBuilder("");
		sb.append(baseDimension);
		
		for (Iterator i = multiplicityRanges.iterator(); i.hasNext();) {
			UMultiplicityRange element = (UMultiplicityRange) i.next();
			sb.append("[");
			if (element.getUpper() > -1) {
				sb.append(element.getUpper());
			}
			sb.append("]");
		}
		
		return sb.toString();
	}
	
	@Override
	public boolean isPrimitive() {
		return elementType.isPrimitive();
	}
	
	@Override
	public String qualifiedTypeName() {
		return elementType.qualifiedTypeName();
	}
	
	@Override
	public String simpleTypeName() {
		return null;
	}
	
	@Override
	public String toString() {
		return elementType.toString() + this.dimension();
	}
	
	@Override
	public String typeName() {
		return elementType.typeName();
	}

	/**
	 * The multiplicity's range list is kept as returned, one bracket pair per range.
	 */
	public static Type getArrayType(Type elementType_, String baseDimension_,
			UMultiplicity mult) {
		List multRanges = mult.getMultiplicityRanges();
		return new ArrayType(elementType_, baseDimension_, multRanges);
	}
}
