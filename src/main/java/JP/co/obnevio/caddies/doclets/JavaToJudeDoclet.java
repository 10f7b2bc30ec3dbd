/*
 * Imports the classes read by a javadoc run into the current project's UML model. Javadoc calls
 * start, which opens one transaction on the project store and passes every class of the run to
 * importClasses. Import runs in two passes: the first maps each ClassDoc to a classifier, reusing
 * one found by name or creating it under a package path built from the project's root package. The
 * second pass adds generalizations, realizations, attributes and operations, resolving each
 * referenced type through classifier(Type). The classifiers map is shared by both passes, so each
 * ClassDoc yields a single element for the whole run.
 */
package JP.co.obnevio.caddies.doclets;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Doclet;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.LanguageVersion;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Type;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Java ソースのインポート用 Doclet です。
 * 与えられた Java ファイルのクラス、インターフェース、属性、操作、継承と実現を、
 * 現在のプロジェクトのモデル要素にします。既にある同名のパッケージとクラスは再利用し、
 * クラスにない名前の属性と操作だけを加えます。
 */
public class JavaToJudeDoclet extends Doclet {

    /** 現在のプロジェクトに追加するオプション。 */
    public static final String APPEND_TO_CURRENT_DOC = "-appendToCurrentDoc";

    /**
     * Model store that every Simple* editor built here writes through; all changes land in the
     * transaction that start opened.
     */
    private final EntityStore store;

    /**
     * Project model package: packageOf(String) builds package paths below it, and a type whose
     * qualified name has no dot is placed directly in it.
     */
    private final UPackage rootPackage;

    /** クラスドキュメントから作ったクラスへのマップ。 */
    private final Map classifiers = new HashMap();

    /**
     * Each instance starts with an empty classifier map, so elements from earlier imports are
     * reused only through the by-name lookups in findOwned.
     */
    JavaToJudeDoclet(EntityStore store, UPackage rootPackage) {
        this.store = store;
        this.rootPackage = rootPackage;
    }

    /**
     * ドックレットの入口です。
     * @param root ルートドキュメント
     * @return 成功したら true
     */
    public static boolean start(RootDoc root) {
        // The import always targets the project currently open in the application; the root
        // package comes from the same store's project model.
        EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        // 1 つのトランザクションで作り、コミットでモデルの変更を構造ツリーなどに知らせます。
        store.beginTransaction();
        try {
            new JavaToJudeDoclet(store, ERModelManager.getProjectModel(store)).importClasses(root.classes());
            store.commitTransaction();
        } finally {
            store.abortTransaction();
        }
        return true;
    }

    /**
     * このドックレットのオプションの語数を返します。
     * @param option オプション
     * @return 語数、知らないオプションは 0
     */
    public static int optionLength(String option) {
        // Javadoc asks about each command-line option: 1 means the option is taken alone, with no
        // following argument, and 0 tells javadoc this doclet does not know it.
        return APPEND_TO_CURRENT_DOC.equals(option) ? 1 : 0;
    }

    /**
     * 総称型を扱います。
     * @return 言語バージョン
     */
    public static LanguageVersion languageVersion() {
        return LanguageVersion.JAVA_1_5;
    }

    /**
     * クラスを作り、次にその関係とメンバを作ります。
     * @param classes クラス
     */
    void importClasses(ClassDoc[] classes) {
        // First pass: every given class is entered in the map before any relation or member is
        // added, so references between the imported classes resolve to these elements whatever
        // their order in the array.
        for (int i = 0; i < classes.length; i++) {
            classifier(classes[i]);
        }
        for (int i = 0; i < classes.length; i++) {
            // This lookup does not miss, because the first pass put every element of classes into
            // the map.
            UClassifier cls = (UClassifier) classifiers.get(classes[i]);
            // 型で辿るので、読めなかったライブラリのクラスも名前で作ります。
            Type sup = classes[i].superclassType();
            // Interfaces get no superclass generalization here, and the implicit supertypes
            // java.lang.Object and java.lang.Enum are skipped, so plain classes and enums get no
            // generalization to them.
            if (sup != null && !classes[i].isInterface() && !"java.lang.Object".equals(sup.qualifiedTypeName())
                    && !"java.lang.Enum".equals(sup.qualifiedTypeName())) {
                new SimpleGeneralization(store).createGeneralization(cls, classifier(sup));
            }
            Type[] interfaces = classes[i].interfaceTypes();
            for (int j = 0; j < interfaces.length; j++) {
                // The extends clause of an interface becomes a generalization between interfaces;
                // the implements clause of a class becomes a realization instead.
                if (classes[i].isInterface()) {
                    new SimpleGeneralization(store).createGeneralization(cls, classifier(interfaces[j]));
                } else {
                    new SimpleUsage(store).createRealization(cls, classifier(interfaces[j]));
                }
            }
            // The false argument turns off javadoc's access filter, so private and package-private
            // members are imported as well. Enum constants are not among fields(), which is why
            // they get their own loop below.
            FieldDoc[] fields = classes[i].fields(false);
            for (int j = 0; j < fields.length; j++) {
                addAttribute(cls, fields[j]);
            }
            FieldDoc[] constants = classes[i].enumConstants();
            for (int j = 0; j < constants.length; j++) {
                addAttribute(cls, constants[j]);
            }
            ConstructorDoc[] constructors = classes[i].constructors(false);
            for (int j = 0; j < constructors.length; j++) {
                // Constructors pass a null return type, so they get no return parameter and their
                // duplicate check counts declared parameters only.
                addOperation(cls, constructors[j], null);
            }
            MethodDoc[] methods = classes[i].methods(false);
            for (int j = 0; j < methods.length; j++) {
                addOperation(cls, methods[j], methods[j].returnType());
            }
        }
    }

    /**
     * クラスドキュメントのクラスを探すか作ります。入れ子のクラスは外側のクラスに置きます。
     */
    private UClassifier classifier(ClassDoc doc) {
        // Memoised per ClassDoc: a doc that was already found or created returns the same element
        // for the rest of the run.
        UClassifier cls = (UClassifier) classifiers.get(doc);
        if (cls != null) {
            return cls;
        }
        // The containing class is resolved first (recursively for deeper nesting), so a nested
        // class is searched among its outer classifier's owned elements instead of the package.
        UClassifier outer = doc.containingClass() == null ? null : classifier(doc.containingClass());
        String name = doc.simpleTypeName();
        // A class in the default package has no package name, so it is looked up in the root
        // package under its simple name.
        cls = (UClassifier) findOwned(outer != null ? (UNamespace) outer
                : packageOf(doc.containingPackage() == null ? "" : doc.containingPackage().name()), name, UClassifier.class);
        if (cls == null) {
            // 入れ子のクラスは外側のクラスのパッケージに作ってから、外側のクラスに移します。
            UPackage pkg = outer != null ? packageOf(outer.getNamespace())
                    : packageOf(doc.containingPackage() == null ? "" : doc.containingPackage().name());
            // packageOf(outer.getNamespace()) walks outward past enclosing classes. For example,
            // Outer.Inner in package p is first created in p and then moved under Outer.
            if (doc.isInterface()) {
                cls = new SimpleInterface(store).createInterface(pkg, name);
            } else {
                SimpleClassifier simple = new SimpleClassifier(store);
                cls = simple.createClassifier(pkg, name);
                // Abstract and final are set only on classes; an interface created by
                // SimpleInterface gets neither flag.
                if (doc.isAbstract()) {
                    simple.setAbstract(true);
                }
                if (doc.isFinal()) {
                    simple.setFinal(true);
                }
                // An enum becomes an ordinary classifier carrying a stereotype named enum.
                if (doc.isEnum()) {
                    JSimpleStereotype stereotype = new JSimpleStereotype(store);
                    stereotype.createStereotype(cls);
                    stereotype.setName("enum");
                }
            }
            if (outer != null) {
                outer.addOwnedElement(cls);
            }
            setDefinition(cls, doc);
        }
        // The mapping is stored whether the classifier was found or newly created, so later calls
        // for this doc return at the top.
        classifiers.put(doc, cls);
        return cls;
    }

    /**
     * 型のクラスを返します。プリミティブ型はその型、ソースにあるクラスはそのクラス、
     * それ以外は完全修飾名のパッケージに探すか作ります。
     */
    private UClassifier classifier(Type type) {
        // Primitive types map to the shared primitive elements from JUPrimitive, looked up by type
        // name, and never create a classifier.
        if (type.isPrimitive()) {
            return (UClassifier) JUPrimitive.getPrimitive(type.typeName());
        }
        // A type variable is never treated as a class doc, so it always goes to the name-based
        // lookup below.
        ClassDoc doc = type.asTypeVariable() == null ? type.asClassDoc() : null;
        // Only classes read in this run, or already mapped, go through classifier(ClassDoc). Any
        // other type, such as a library class, is found or created by its qualified name:
        // java.util.List gives packages java and then util under the root, with a classifier List
        // in util.
        if (doc != null && (doc.isIncluded() || classifiers.containsKey(doc))) {
            return classifier(doc);
        }
        String qName = type.qualifiedTypeName();
        int dot = qName.lastIndexOf('.');
        UPackage owner = dot < 0 ? rootPackage : packageOf(qName.substring(0, dot));
        String name = qName.substring(dot + 1);
        UClassifier cls = (UClassifier) findOwned(owner, name, UClassifier.class);
        // A type created here is always a plain classifier, even when the named type is an
        // interface, and it gets no definition or flags.
        return cls != null ? cls : new SimpleClassifier(store).createClassifier(owner, name);
    }

    /**
     * 名前空間を外に辿った最初のパッケージを返します。
     */
    private UPackage packageOf(UNamespace namespace) {
        // Walks outward through owning namespaces (for example, enclosing classes) until it
        // reaches a package; if none is found, it falls back to the root package.
        UNamespace ns = namespace;
        while (ns != null && !(ns instanceof UPackage)) {
            ns = ns.getNamespace();
        }
        return ns == null ? rootPackage : (UPackage) ns;
    }

    /**
     * パッケージ名のパッケージを、ルートから順に探すか作ります。
     */
    private UPackage packageOf(String packageName) {
        UPackage pkg = rootPackage;
        // An empty name means the default package, which maps to the root itself.
        if (packageName.length() == 0) {
            return pkg;
        }
        // Each dot-separated part is found or created under the previous one. For example, a.b.c
        // gives root/a, then a/b, then b/c, reusing any level that already exists.
        String[] names = packageName.split("\\.");
        for (int i = 0; i < names.length; i++) {
            UPackage child = (UPackage) findOwned(pkg, names[i], UPackage.class);
            pkg = child != null ? child : new SimplePackage(store).createPackage(pkg, names[i]);
        }
        return pkg;
    }

    /**
     * Returns the first owned element of the given kind with exactly this name. Because of the
     * kind test, a package and a class with the same name never match each other.
     */
    private static UModelElement findOwned(UNamespace owner, String name, Class kind) {
        for (Iterator i = owner.getOwnedElements().iterator(); i.hasNext();) {
            UModelElement e = (UModelElement) i.next();
            if (kind.isInstance(e) && name.equals(e.getNameString())) {
                return e;
            }
        }
        return null;
    }

    private void addAttribute(UClassifier cls, FieldDoc field) {
        // An attribute is skipped when the classifier already has any structural feature of the
        // same name, whatever its type, so importing the same source again adds nothing.
        for (Iterator i = cls.getStructuralFeatures().iterator(); i.hasNext();) {
            if (field.name().equals(((UModelElement) i.next()).getNameString())) {
                return;
            }
        }
        SimpleAttribute simple = new SimpleAttribute(store);
        UAttribute attr = simple.createAttribute(cls, classifier(field.type()), field.name());
        simple.setVisibility(visibility(field));
        simple.setOwnerScope(field.isStatic() ? UScopeKind.CLASSIFIER : UScopeKind.INSTANCE);
        // A static field becomes classifier-scoped; a final field becomes FROZEN, otherwise
        // changeability is NONE.
        simple.setChangeable(field.isFinal() ? UChangeableKind.FROZEN : UChangeableKind.NONE);
        // 配列の次元は多重度の範囲 (上限なし) にします。
        int dimensions = field.type().dimension().length() / 2;
        if (dimensions > 0) {
            UMultiplicity multiplicity = new UMultiplicity();
            for (int i = 0; i < dimensions; i++) {
                multiplicity.addMultiplicityRange(new UMultiplicityRange(0, UMultiplicityRange.UNLIMITED));
            }
            simple.setMultiplicity(multiplicity);
        }
        // Javadoc gives a constant value expression only for compile-time constant fields, so
        // other fields get no initial value.
        if (field.constantValueExpression() != null) {
            simple.setInitialValue(field.constantValueExpression());
        }
        setDefinition(attr, field);
    }

    private void addOperation(UClassifier cls, ExecutableMemberDoc member, Type returnType) {
        Parameter[] params = member.parameters();
        for (Iterator i = cls.getBehavioralFeatures().iterator(); i.hasNext();) {
            Object feature = i.next();
            // An operation counts as already present when the name matches and the parameter count
            // matches, with the return parameter included. For example, int size(int a) matches an
            // existing size with 2 parameters, so another overload with the same name and count is
            // not added.
            if (feature instanceof UOperation && member.name().equals(((UOperation) feature).getNameString())
                    && ((UOperation) feature).getParameters().size() == params.length + (returnType == null ? 0 : 1)) {
                return;
            }
        }
        SimpleOperation simple = new SimpleOperation(store);
        UOperation op = simple.createOperation(cls, member.name());
        simple.setVisibility(visibility(member));
        simple.setOwnerScope(member.isStatic() ? UScopeKind.CLASSIFIER : UScopeKind.INSTANCE);
        // Only a MethodDoc can be abstract, so constructors never get the abstract flag.
        if (member instanceof MethodDoc && ((MethodDoc) member).isAbstract()) {
            simple.setAbstract(true);
        }
        if (member.isFinal()) {
            // A final method or constructor is marked as a leaf.
            simple.setLeaf(true);
        }
        if (returnType != null) {
            // The return value is modeled as a parameter with RETURN direction, which is why the
            // duplicate check above adds one for methods.
            JSimpleParameter ret = new JSimpleParameter(store);
            ret.createParameter(op, classifier(returnType));
            ret.setDirection(UParameterDirectionKind.RETURN);
        }
        for (int i = 0; i < params.length; i++) {
            new JSimpleParameter(store).createParameter(op, classifier(params[i].type()), params[i].name(),
                    UParameterDirectionKind.IN);
        }
        setDefinition(op, member);
    }

    private void setDefinition(UModelElement element, ProgramElementDoc doc) {
        // A definition is written only for a non-empty comment, so elements without javadoc text
        // keep whatever definition they had.
        String comment = doc.commentText();
        if (comment != null && comment.length() > 0) {
            new SimpleModelElement(store, element).setDefinition(comment);
        }
    }

    private static UVisibilityKind visibility(ProgramElementDoc doc) {
        // Checks public, then protected, then private; a member with none of these modifiers gets
        // package visibility.
        if (doc.isPublic()) {
            return UVisibilityKind.PUBLIC;
        }
        if (doc.isProtected()) {
            return UVisibilityKind.PROTECTED;
        }
        if (doc.isPrivate()) {
            return UVisibilityKind.PRIVATE;
        }
        return UVisibilityKind.PACKAGE;
    }
}
