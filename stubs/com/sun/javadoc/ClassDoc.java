/*
 * Stand-in for the old doclet API com.sun.javadoc (JDK 5-7 shape), removed from the JDK in 13 and
 * served by no registry. Only the members that the project implements or calls.
 */
package com.sun.javadoc;

/** A class or interface with its members. */
public interface ClassDoc extends ProgramElementDoc, Type {
    boolean isAbstract();
    boolean isSerializable();
    boolean isExternalizable();
    MethodDoc[] serializationMethods();
    FieldDoc[] serializableFields();
    boolean definesSerializableFields();
    ClassDoc superclass();
    Type superclassType();
    boolean subclassOf(ClassDoc cd);
    ClassDoc[] interfaces();
    Type[] interfaceTypes();
    TypeVariable[] typeParameters();
    ParamTag[] typeParamTags();
    FieldDoc[] fields();
    FieldDoc[] fields(boolean filter);
    FieldDoc[] enumConstants();
    MethodDoc[] methods();
    MethodDoc[] methods(boolean filter);
    ConstructorDoc[] constructors();
    ConstructorDoc[] constructors(boolean filter);
    ClassDoc[] innerClasses();
    ClassDoc[] innerClasses(boolean filter);
    ClassDoc findClass(String className);
    ClassDoc[] importedClasses();
    PackageDoc[] importedPackages();
}
