/*
 * Models one class, interface or enum as a javadoc ClassDoc that is built up from outside and then
 * frozen. Each constructor registers the instance in the static classMap under its
 * package-qualified name and hands it to its package. Builders then fill it through setSuperClass,
 * setOuterClass and the add methods. The first call to any array accessor runs ready(), which sets
 * the kind bits in modifierFlags, turns the collected lists into typed arrays and drops those
 * lists, so every addition must come before that first call. Name lookups then read these arrays,
 * the superclass link and the shared map.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MemberDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ParameterizedType;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;
import com.sun.javadoc.WildcardType;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * クラス情報です。
 */
public class ClassDocImpl extends ProgramElementDocImpl
        implements ClassDoc {

	/**
	 * メソッド・フィールド・コンストラクタ
	 */
	List members = new ArrayList();

	/**
	 * インナークラスリスト
	 */
	List innerClassList = new ArrayList();

	/**
	 * インターフェースリスト
	 */
	List interfaceList = new ArrayList();

	/**
	 * 型変数リスト
	 */
	List typeVariableList = new ArrayList();

	/**
	 * クラス情報に関連する図のリスト
	 */
	List diagrams = new ArrayList();

	/**
	 * 完全修飾されたクラス名
	 */
	String fullName;

	/**
	 * コンストラクタ配列
	 */
	ConstructorDoc[] constructorArray;

	/**
	 * フィールド配列
	 */
	FieldDoc[] fieldArray;

	/**
	 * 列挙なフィールド配列
	 */
	FieldDoc[] enumConstantArray;

	/**
	 * メソッド配列
	 */
	MethodDoc[] methodArray;

	/**
	 * インナークラス配列
	 */
	ClassDoc[] innerClassArray;

	/**
	 * インターフェース配列
	 */
	ClassDoc[] interfaceArray;

	/**
	 * スーパークラス
	 */
	ClassDoc superClass;

	/**
	 * 型変数配列
	 */
	TypeVariable[] typeParameterArray;

	/**
	 * 修飾子フラグ
	 * (1: 例外, 2: エラー, 4: インターフェース, 8: 列挙型, 0x10: 通常クラス)
	 */
	int modifierFlags;

	private static final Logger LOG = LoggerFactory.getLogger(ClassDocImpl.class);

	// Class variables

	/**
	 * クラスマップ
	 */
	static Map classMap;

	/**
	 * import されたクラスの配列
	 */
	static ClassDoc[] importedClassArray;

	static {
		// Runs once at class load so the static map and array exist before any constructor
		// registers into them; init() can be called later to start over.
		init();
	}

	/**
	 * 初期化を行います。
	 */
	public static void init() {
		// Replacing the map drops every earlier registration, so instances created before a reset
		// are no longer found by findClass, classes() or getClassDocImpl.
		classMap = new HashMap();
		importedClassArray = new ClassDoc[0];
	}

	/**
	 * クラスドキュメントを取得します。
	 * @param className クラス名
	 * @return クラスドキュメントインポータ
	 */
	static ClassDocImpl getClassDocImpl(String className) {
		// Keyed by the package-qualified name, and by the bare name for default-package classes;
		// returns null for names never registered.
		return (ClassDocImpl)classMap.get(className);
	}

	/**
	 * クラス配列を取得します。
	 * @return クラス配列
	 */
	static ClassDocImpl[] classes() {
		Collection c = classMap.values();
		// Returns a snapshot in HashMap iteration order, so callers get no stable ordering and
		// later registrations do not appear in it.
		return (ClassDocImpl[])c.toArray(new ClassDocImpl[classMap.size()]);
	}

	/**
	 * クラスドキュメントインポータを生成します。
	 * @param clsName クラス名
	 * @param mod 修飾子
	 * @param klass インターフェースならtrue
	 * @param enumFlag 列挙型なフラグ
	 * @param pack パッケージ
	 * @param diagrams クラス情報に関連する図のリスト
	 */
	ClassDocImpl(String clsName, int mod, boolean klass, boolean enumFlag, PackageDocImpl pack, List diagrams) {
		// Starts with an empty annotation array. Here modifierFlags gets only the interface bit
		// (4) or the enum bit (8), with klass taking precedence; the other kind bits are added in
		// ready().
		super(clsName, mod, new AnnotationDesc[0], pack);
		// クラス情報に関連する図を設定する。
		this.diagrams = diagrams;

		// 修飾子フラグの設定
		if (klass) {
			modifierFlags = 4;
		} else if (enumFlag) {
			modifierFlags = 8;
		}

		// 完全修飾されたクラス名になる。
		if (pack == PackageDocImpl.defaultPackage) {
			// The identity comparison means only the shared defaultPackage instance yields an
			// unqualified name; for example class Foo in package a.b becomes a.b.Foo.
			this.fullName = name();
		} else {
			this.fullName = pack.name() + "." + name();
		}

		// A second class with the same full name replaces the earlier map entry, though both are
		// still passed to pack.addClass.
		classMap.put(fullName, this);
		LOG.debug("fullName = {}", fullName);
		LOG.debug("name = {}", name());

		// パッケージにクラス情報を追加する。
		pack.addClass(this);
	}

	/**
	 * クラス情報に関連する図のリストを取得する。
	 * @return クラス情報に関連する図のリスト
	 */
	public List getDiagrams() {
		return diagrams;
	}

	void setOuterClass(ClassDoc outer) {
		this.outerClass = outer;
	}

	void setSuperClass(ClassDoc superClass) {
		this.superClass = superClass;
	}

	void addInnerClass(ClassDoc inner) {
		innerClassList.add(inner);
	}

	void addInterface(ClassDoc i) {
		interfaceList.add(i);
	}

	void addMember(MemberDoc m) {
		members.add(m);
	}

	/**
	 * 型変数を追加します。
	 * @param var 型変数
	 */
	void addTypeVariable(TypeVariable var) {
		typeVariableList.add(var);
	}

	/**
	 * 型変数リストを取得します。
	 * @return 型変数リスト
	 */
	List getTypeVariables() {
		return typeVariableList;
	}

	/**
	 * 配列を設定します。
	 */
	void ready() {

		// Non-interfaces get Error (2) or Exception (1) if their superclass chain reaches those
		// names, and ordinary (0x10) otherwise. Interfaces also receive 0x10, so an interface ends
		// with 4|0x10 = 0x14 and isOrdinaryClass() is true for it. The test relies on
		// setSuperClass having been called beforehand.
		if (!isInterface()) {
			if (subclassOf("java.lang.Error")) {
				modifierFlags |= 2;
			} else if (subclassOf("java.lang.Exception")) {
				modifierFlags |= 1;
			} else {
				modifierFlags |= 0x10;
			}
		} else {
			modifierFlags |= 0x10;
		}

		// Already done
		if (innerClassList == null) {
			// The lists are nulled at the end of the first run, so a later call stops here and
			// keeps the arrays already built.
			return;
		}

		innerClassArray = (ClassDoc[])innerClassList.toArray(new ClassDoc[innerClassList.size()]);
		interfaceArray = (ClassDoc[])interfaceList.toArray(new ClassDoc[interfaceList.size()]);
		typeParameterArray = (TypeVariable[])typeVariableList.toArray(new TypeVariable[typeVariableList.size()]);

		// Set up arrays of different kinds of members and find their size
		int fieldCount = 0;
		int enumConstantCount = 0;
		int constrCount = 0;
		int methCount = 0;
		// Uses two passes: the first counts each kind so the arrays are sized exactly, and the
		// second fills them in list order. For example, 2 constructors, 3 methods, one plain field
		// and one enum constant give arrays of length 2, 3, 1 and 1. A FieldDoc that is neither
		// kind, or any other member type, goes into no array.
		for (Iterator i = members.iterator(); i.hasNext();) {
			Object obj = i.next();
			// ConstructorDoc is tested before MethodDoc, so an object implementing both counts
			// only as a constructor; the fill loop uses the same order, which keeps counts and
			// indexes in step.
			if (obj instanceof ConstructorDoc) {
				constrCount++;
			} else if (obj instanceof MethodDoc) {
				methCount++;
			} else if (obj instanceof FieldDoc) {
				FieldDoc field = (FieldDoc)obj;
				if (field.isField()) {
					fieldCount++;
				} else if (field.isEnumConstant()) {
					enumConstantCount++;
				}
			}
		}

		fieldArray = new FieldDoc[fieldCount];
		enumConstantArray = new FieldDoc[enumConstantCount];
		methodArray = new MethodDoc[methCount];
		constructorArray = new ConstructorDoc[constrCount];

		// Fill in arrays
		int enumConstant = 0;
		int field = 0;
		int meth = 0;
		int constr = 0;
		for (Iterator i = members.iterator(); i.hasNext();) {
			Object obj = i.next();
			if (obj instanceof ConstructorDoc) {
				constructorArray[constr++] = (ConstructorDoc)obj;
			} else if (obj instanceof MethodDoc) {
				methodArray[meth++] = (MethodDoc)obj;
			} else if (obj instanceof FieldDoc) {
				FieldDoc f = (FieldDoc)obj;
				if (f.isField()) {
					fieldArray[field++] = f;
				} else if (f.isEnumConstant()) {
					enumConstantArray[enumConstant++] = f;
				}
			}
		}
		// Allow garbage collection
		innerClassList = null;
		// From here on addInnerClass, addInterface and addMember would hit a null list.
		// typeVariableList is kept, since getTypeVariables still returns it.
		interfaceList = null;
		members = null;
	}

	public boolean isIncluded() {
		return RootDocImpl.isIncluded(this);
	}

	public boolean isClass() {
		return true;
	}

	public boolean isInterface() {
		return (modifierFlags & 4) > 0;
	}

	public boolean isOrdinaryClass() {
		return (modifierFlags & 0x10) > 0;
	}

	public boolean isError() {
		return (modifierFlags & 2) > 0;
	}

	public boolean isException() {
		return (modifierFlags & 1) > 0;
	}

	/**
	 * クラスを取得します。
	 * @see com.sun.javadoc.ClassDoc#findClass(java.lang.String)
	 * @param cls クラス名 
	 * @return クラス
	 */
	public ClassDoc findClass(String cls) {
		// Exact-key lookup in the shared map, so a bare name finds only a default-package class;
		// names are not resolved against imports or this class's package.
		return (ClassDoc)classMap.get(cls);
	}

	public ConstructorDoc[] constructors() {
		// Lazy build: the first call to any of these accessors runs ready(), which fills all the
		// arrays at once.
		if (constructorArray == null) {
			ready();
		}
		return constructorArray;
	}

	public FieldDoc[] fields() {
		if (fieldArray == null) {
			ready();
		}
		return fieldArray;
	}

	public ClassDoc[] innerClasses() {
		if (innerClassArray == null) {
			ready();
		}
		return innerClassArray;
	}

	public ClassDoc[] interfaces() {
		if (interfaceArray == null) {
			ready();
		}
		return interfaceArray;
	}

	public MethodDoc[] methods() {
		if (methodArray == null) {
			ready();
		}
		return methodArray;
	}

	public ClassDoc superclass() {
		return superClass;
	}

	public boolean subclassOf(String cls) {
		if (cls == null) {
			return false;
		}
		// A class counts as a subclass of its own full name. The walk then follows superclass()
		// upward while each link is a ClassDocImpl; with C extends B extends A,
		// C.subclassOf("p.A") compares C, then B, then A, and returns true.
		if (cls.equals(fullName)) {
			return true;
		}

		ClassDoc superClass = superclass();
		if (superClass == null) {
			return false;
		}
		if (superClass instanceof ClassDocImpl) {
			return ((ClassDocImpl)superClass).subclassOf(cls);
		}
		// 継承関係が外部にあるので判定失敗する。
		return false;
	}

	public boolean subclassOf(ClassDoc cls) {
		if (cls == null) {
			return false;
		}
		// Compares by identity only, unlike the name-based overload, then hands the question to
		// the superclass's own subclassOf, which may belong to another ClassDoc implementation.
		if (cls == this) {
			return true;
		}
		ClassDoc superClass = superclass();
		if (superClass == null) {
			return false;
		}
		return superClass.subclassOf(cls);
	}

	public boolean isExternalizable() {
		// Triggers ready() through interfaces() and checks only the directly declared interfaces,
		// not those of superclasses.
		ClassDoc[] itrfclist = interfaces();
		for (int i = 0; i < itrfclist.length; i++) {
			if (itrfclist[i].name().equals("java.io.Externalizable")) {
				return true;
			}
		}
		return false;
	}

	public boolean isSerializable() {
		ClassDoc[] itrfclist = interfaces();
		for (int i = 0; i < itrfclist.length; i++) {
			if (itrfclist[i].name().equals("java.io.Serializable")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return 抽象型なクラスならtrue
	 * @see com.sun.javadoc.ClassDoc#isAbstract()
	 */
	public boolean isAbstract() {
		// Reads the modifier bits passed to the base constructor, using the java.lang.reflect
		// layout.
		return Modifier.isAbstract(this.modifiers);
	}

	/**
	 * @return あるクラスにおける簡略なフィールドのリスト
	 * @see com.sun.javadoc.ClassDoc#serializableFields()
	 */
	public FieldDoc[] serializableFields() {
		return FieldDocImpl.emptyFields;
	}

	/**
	 * @return あるクラスにおける簡略なメソッドのリスト
	 * @see com.sun.javadoc.ClassDoc#serializationMethods()
	 */
	public MethodDoc[] serializationMethods() {
		return MethodDocImpl.emptyMethods;
	}

	/**
	 * @return 常に false
	 * @see com.sun.javadoc.ClassDoc#definesSerializableFields()
	 */
	public boolean definesSerializableFields() {
		return false;
	}

	/**
	 * @return import されたクラス配列
	 * @see com.sun.javadoc.ClassDoc#importedClasses()
	 */
	public ClassDoc[] importedClasses() {
		// A static array shared by every class; init() resets it to empty.
		return importedClassArray;
	}

	/**
	 * @return import されたパッケージ配列
	 * @see com.sun.javadoc.ClassDoc#importedPackages()
	 */
	public PackageDoc[] importedPackages() {
		return PackageDocImpl.emptyPackages;
	}

	/**
	 * @return 自分自身のクラス情報
	 * @see com.sun.javadoc.ClassDoc#asClassDoc()
	 */
	public ClassDoc asClassDoc() {
		return this;
	}

	public String dimension() {
		return "";
	}

	public String qualifiedTypeName() {
		return qualifiedName();
	}

	public String toString() {
		return qualifiedName();
	}

	public String typeName() {
		return name();
	}

	public String qualifiedName() {
		return fullName;
	}

	/**
	 * IF:上位クラスに指定した分をカバーします。
	 */
	public ClassDoc[] innerClasses(boolean filter) {
		// The filtered forms delegate to the unfiltered accessors; the filter argument is ignored.
		return innerClasses();
	}

	/**
	 * IF:上位クラスに指定した分をカバーします。
	 */
	public ConstructorDoc[] constructors(boolean filter) {
		return constructors();
	}

	/**
	 * IF:上位クラスに指定した分をカバーします。
	 */
	public FieldDoc[] fields(boolean filter) {
		return fields();
	}

	/**
	 * IF:上位クラスに指定した分をカバーします。
	 */
	public MethodDoc[] methods(boolean filter) {
		return methods();
	}

	public FieldDoc[] enumConstants() {
		if (enumConstantArray == null) {
			ready();
		}
		return enumConstantArray;

	}

	public Type[] interfaceTypes() {
		if (interfaceArray == null) {
			ready();
		}
		// Returns the same array as interfaces(), typed as Type.
		return interfaceArray;
	}

	public Type superclassType() {
		return null;
	}

	public ParamTag[] typeParamTags() {
		return new ParamTagImpl[0];
	}

	public TypeVariable[] typeParameters() {
		if (typeParameterArray == null) {
			ready();
		}
		return typeParameterArray;

	}

	public boolean isAnnotationType() {
		return false;
	}

	public boolean isAnnotationTypeElement() {
		return false;
	}

	public boolean isEnum() {
		return (modifierFlags & 8) > 0;
	}

	public boolean isEnumConstant() {
		return false;
	}

	public AnnotationTypeDoc asAnnotationTypeDoc() {
		return null;
	}

	public ParameterizedType asParameterizedType() {
		return null;
	}

	public TypeVariable asTypeVariable() {
		return null;
	}

	public WildcardType asWildcardType() {
		return null;
	}

	public boolean isPrimitive() {
		return false;
	}

	public String simpleTypeName() {
		return null;
	}

	/**
	 * フィールドを取得します。<br>
	 * @param name フィールド名
	 * @return フィールド
	 */
	public FieldDoc findField(String name) {
		// Each top-level search starts with a fresh seen set.
		return findFieldInternal(name, new HashSet());
	}

	/**
	 * Searches this class's own plain fields, then the enclosing class, then the superclass, then
	 * each interface in declared order, and the first name match wins; a field of an outer class
	 * therefore hides a same-named inherited one. Enum constants are not searched, and each link
	 * must be a ClassDocImpl or the cast throws ClassCastException.
	 */
	private FieldDocImpl findFieldInternal(String name, Set seen) {
		// The seen set stops cycles between enclosing, super and interface links and keeps any
		// class from being searched twice in one lookup.
		if (seen.contains(this)) {
			return null;
		}
		seen.add(this);

		// Search current class:
		FieldDoc[] fields = fields();
		for (int i = 0; i < fields.length; i++) {
			FieldDoc field = fields[i];
			if (name.equals(field.name())) {
				return (FieldDocImpl)field;
			}
		}
		ClassDocImpl searchClass;

		// Search enclosing instances:
		searchClass = (ClassDocImpl)containingClass();
		if (searchClass != null) {
			FieldDocImpl fld = searchClass.findFieldInternal(name, seen);
			if (fld != null) {
				return fld;
			}
		}

		// Search superclass:
		searchClass = (ClassDocImpl)superclass();
		if (searchClass != null) {
			FieldDocImpl fld = searchClass.findFieldInternal(name, seen);
			if (fld != null) {
				return fld;
			}
		}

		// Search interfaces:
		ClassDoc[] intfcs = interfaces();
		for (int i = 0; i < intfcs.length; i++) {
			searchClass = (ClassDocImpl)intfcs[i];
			FieldDocImpl fld = searchClass.findFieldInternal(name, seen);
			if (fld != null) {
				return fld;
			}
		}
		return null;
	}

	/**
	 * A linear scan over this class's constructors that returns the first one whose name() equals
	 * name and whose parameters pass matchesParameters, or null if none does.
	 */
	public ConstructorDoc findConstructor(String name, String[] paramTypes) {
		ConstructorDoc[] constructors = constructors();
		for (int i = 0; i < constructors.length; i++) {
			ConstructorDoc cons = constructors[i];
			Parameter[] parms = cons.parameters();
			if (name.equals(cons.name()) && matchesParameters(parms, paramTypes)) {
				return cons;
			}
		}
		return null;
	}

	/**
	 * Searches only the methods declared on this class, not those of superclasses or interfaces,
	 * and returns the first match.
	 */
	public MemberDoc findMethod(String name, String[] paramTypes) {
		MethodDoc[] methods = methods();
		for (int i = 0; i < methods.length; i++) {
			MethodDoc meth = methods[i];
			Parameter[] parms = meth.parameters();
			if (name.equals(meth.name()) && matchesParameters(parms, paramTypes)) {
				return meth;
			}
		}
		return null;
	}

	private boolean matchesParameters(Parameter[] parms, String[] paramTypes) {
		// The counts must agree first, so a two-parameter member never matches a three-element
		// paramTypes.
		if (parms.length != paramTypes.length) {
			return false;
		}

		List typeList = Arrays.asList(paramTypes);
		// Each parameter only has to appear somewhere in paramTypes, not at the same position:
		// parameters (int, String) match {"String", "int"}.
		for (int i = 0; i < parms.length; i++) {
			Parameter parm = parms[i];
			if (!parameterMatches(typeList, parm)) {
				return false;
			}
		}
		return true;
	}

	private boolean parameterMatches(List typeList, Parameter param) {
		// Try matching against the type name, fully qualified type name
		Type type = param.type();
		// Accepts either the simple or the qualified spelling of the type, such as "String" or
		// "java.lang.String".
		return typeList.contains(type.typeName()) || typeList.contains(type.qualifiedTypeName());
	}
}
