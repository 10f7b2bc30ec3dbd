package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ParameterizedType;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;
import com.sun.javadoc.WildcardType;

/**
 * Represents a type variable of Java Programming Language.
 * Examples are a type variable in a class or method declaration.
 */
public class TypeVariableImpl implements TypeVariable {

	private String name;

	private ClassDoc ownerClass;

	private Type[] boundTypes;

	/**
	 * A null bound is allowed and gives an empty bounds array.
	 */
	TypeVariableImpl(String name, Type boundType, ClassDoc ownerClass) {
		this.name = name;
		this.ownerClass = ownerClass;
		this.setType(boundType);
	}

	/**
	 *
	 * @param boundType the bound, or null for no bound
	 */
	public void setType(Type boundType) {
		if (boundType != null) {
			// At most one bound is stored, so an intersection bound like T extends A & B cannot be
			// represented here.
			boundTypes = new Type[]{ boundType };
		} else {
			boundTypes = new Type[0];
		}
	}

	/**
	 * Return bounds of this type variable.  If this type variable
	 * has no bound, then return an empty array.
	 */
	  @Override
	  public Type[] bounds() {
		  // This returns the internal array itself, so changes made by a caller show up in later
		  // calls.
		  return boundTypes;
	  }

	@Override
	public ProgramElementDoc owner() {
		return ownerClass;
	}

	/**
	 * A type variable is never an annotation type declaration,
	 * so this always returns null.
	 */
	  @Override
	  public AnnotationTypeDoc      asAnnotationTypeDoc(){
		  return null;
	  }

	/**
	 * This returns the owning class rather than null, so code that tests asClassDoc() != null will
	 * treat a type variable as a class.
	 */
	@Override
	public ClassDoc asClassDoc() {
		return ownerClass;
	}

	/**
	 * A type variable is never an instantiation of a generic class
	 * or interface, so this always returns null.
	 */
	  @Override
	  public ParameterizedType      asParameterizedType(){
		  return null;
	  }

	/**
	 * Return this type as a <code>TypeVariable</code>.
	 */
	  @Override
	  public TypeVariable           asTypeVariable(){
		  return this;
	  }

	/**
	 * A type variable is never a wildcard type, so this always
	 * returns null.
	 */
	  @Override
	  public WildcardType      asWildcardType(){
		  return null;
	  }
	/**
	  * Return the array dimension information as a String.
	  * A type variable has no dimension, so this is the empty string.
	  *
	  * @return the array dimension information as a String.
	  */
   @Override
   public String                   dimension(){
	   return "";
	}

	/**
	  * Return true if this type represents a primitive type.
	  *
	  * @return true if this type represents a primitive type.
	  */
   @Override
   public boolean                  isPrimitive(){
	   return false;
   }


	/**
	 * Return the name of this type variable.
	 */
   @Override
   public String                   qualifiedTypeName(){
	   // All three name methods return the bare variable name, with no owner prefix and no bounds.
	   return name;
   }

	/**
	 * Return the name of this type variable.
	 */
   @Override
   public String                   simpleTypeName(){
	   return name;
   }

	@Override
	public String typeName() {
		return name;
	}

	/**
	 * Returns a string representation of this.
	 *
	 * @return a string representation of this.
	 */
	@Override
	public String toString() {
		// The owner may be null, in which case only the bare name is printed. Otherwise the result
		// looks like "Owner.T", based on the owner's toString().
		if (ownerClass != null) {
			return ownerClass.toString() + "." + name;
		} else {
			return name;
		}
	}

}
