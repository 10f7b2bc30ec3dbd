/*
 * Part of the stand-in for the old javadoc tool (com.sun.tools.javadoc, JDK <= 8 tools.jar, served
 * by no registry): the old-API documentation objects (com.sun.javadoc) over the elements that the
 * JDK's compiler API reads from the source files. Each object is a java.lang.reflect.Proxy that
 * answers from its element; members this stand-in has no source for answer empty.
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.AnnotationValue;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ParameterizedType;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.SeeTag;
import com.sun.javadoc.Tag;
import com.sun.javadoc.ThrowsTag;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;
import com.sun.javadoc.WildcardType;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.ImportTree;
import com.sun.source.tree.Tree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.TreePath;
import com.sun.source.util.Trees;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;

/** The documentation objects of one run. */
final class DocEnv {

    private final Elements elements;
    private final Types types;
    private final Trees trees;
    private final String access;
    private final String[][] options;
    private final List<TypeElement> specified = new ArrayList<>();
    private final Set<TypeElement> included = new LinkedHashSet<>();
    private final Map<Object, Object> docs = new HashMap<>();
    /** The single-type imports of the files by simple name, for types that did not resolve. */
    private final Map<String, String> imported = new HashMap<>();
    private final RootDoc root;

    DocEnv(JavacTask task, List<CompilationUnitTree> units, String access, String[][] options) {
        this.elements = task.getElements();
        this.types = task.getTypes();
        this.trees = Trees.instance(task);
        this.access = access;
        this.options = options;
        for (CompilationUnitTree u : units) {
            for (ImportTree it : u.getImports()) {
                String q = it.getQualifiedIdentifier().toString();
                if (!it.isStatic() && !q.endsWith(".*")) {
                    imported.put(q.substring(q.lastIndexOf('.') + 1), q);
                }
            }
            for (Tree t : u.getTypeDecls()) {
                Element e = trees.getElement(TreePath.getPath(u, t));
                if (e instanceof TypeElement && passes(e)) {
                    specified.add((TypeElement) e);
                    addIncluded((TypeElement) e);
                }
            }
        }
        root = (RootDoc) proxy(new Class<?>[] {RootDoc.class}, new RootH());
    }

    RootDoc root() {
        return root;
    }

    private void addIncluded(TypeElement te) {
        included.add(te);
        for (TypeElement inner : ElementFilter.typesIn(te.getEnclosedElements())) {
            if (passes(inner)) {
                addIncluded(inner);
            }
        }
    }

    /** Whether the access of an element is within the -private/-package/-protected/-public level. */
    private boolean passes(Element e) {
        Set<Modifier> m = e.getModifiers();
        switch (access) {
            case "public":
                return m.contains(Modifier.PUBLIC);
            case "protected":
                return m.contains(Modifier.PUBLIC) || m.contains(Modifier.PROTECTED);
            case "package":
                return !m.contains(Modifier.PRIVATE);
            default:
                return true;
        }
    }

    private boolean isIncluded(Element e) {
        if (e instanceof TypeElement) {
            return included.contains(e);
        }
        if (e instanceof PackageElement) {
            return specifiedPackages().contains(e);
        }
        Element owner = e.getEnclosingElement();
        return owner instanceof TypeElement && included.contains(owner) && passes(e);
    }

    private List<PackageElement> specifiedPackages() {
        Set<PackageElement> set = new LinkedHashSet<>();
        for (TypeElement te : specified) {
            set.add(elements.getPackageOf(te));
        }
        return new ArrayList<>(set);
    }

    private static Object proxy(Class<?>[] ifs, InvocationHandler h) {
        return Proxy.newProxyInstance(DocEnv.class.getClassLoader(), ifs, h);
    }

    /** The documentation object of an element, one per element. */
    Object doc(Element e) {
        if (e == null) {
            return null;
        }
        Object d = docs.get(e);
        if (d == null) {
            Class<?> i;
            switch (e.getKind()) {
                case PACKAGE:
                    i = PackageDoc.class;
                    break;
                case ANNOTATION_TYPE:
                    i = AnnotationTypeDoc.class;
                    break;
                case METHOD:
                    i = e.getEnclosingElement().getKind() == ElementKind.ANNOTATION_TYPE
                            ? AnnotationTypeElementDoc.class : MethodDoc.class;
                    break;
                case CONSTRUCTOR:
                    i = ConstructorDoc.class;
                    break;
                case FIELD:
                case ENUM_CONSTANT:
                    i = FieldDoc.class;
                    break;
                case PARAMETER:
                    i = Parameter.class;
                    break;
                default:
                    i = ClassDoc.class;
            }
            d = proxy(new Class<?>[] {i}, new ElemH(e));
            docs.put(e, d);
        }
        return d;
    }

    private ClassDoc classDoc(TypeElement te) {
        return (ClassDoc) doc(te);
    }

    /** The old-API type of a type mirror: the ClassDoc itself for a plain declared type. */
    Type type(TypeMirror t) {
        if (t == null || t.getKind() == TypeKind.NONE) {
            return null;
        }
        if (t.getKind() == TypeKind.DECLARED && ((DeclaredType) t).getTypeArguments().isEmpty()) {
            return classDoc((TypeElement) ((DeclaredType) t).asElement());
        }
        Object d = docs.get(t);
        if (d == null) {
            Class<?> i = t.getKind() == TypeKind.TYPEVAR ? TypeVariable.class
                    : t.getKind() == TypeKind.WILDCARD ? WildcardType.class
                    : t.getKind() == TypeKind.DECLARED ? ParameterizedType.class : Type.class;
            d = proxy(new Class<?>[] {i}, new TypeH(t));
            docs.put(t, d);
        }
        return (Type) d;
    }

    private <T> T[] array(List<? extends Element> es, Predicate<Element> keep, T[] a) {
        List<Object> list = new ArrayList<>();
        for (Element e : es) {
            if (keep.test(e)) {
                list.add(doc(e));
            }
        }
        return list.toArray(a);
    }

    private Type[] typeArray(List<? extends TypeMirror> ts) {
        Type[] a = new Type[ts.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = type(ts.get(i));
        }
        return a;
    }

    private ClassDoc[] classArray(List<? extends TypeMirror> ts) {
        List<ClassDoc> list = new ArrayList<>();
        for (TypeMirror t : ts) {
            if (t.getKind() == TypeKind.DECLARED) {
                list.add(classDoc((TypeElement) ((DeclaredType) t).asElement()));
            }
        }
        return list.toArray(new ClassDoc[0]);
    }

    private static Object defaultValue(Class<?> c) {
        if (c == boolean.class) {
            return false;
        }
        if (c == int.class) {
            return 0;
        }
        if (c.isArray()) {
            return java.lang.reflect.Array.newInstance(c.getComponentType(), 0);
        }
        return null;
    }

    private static int modifierBits(Set<Modifier> ms) {
        int bits = 0;
        for (Modifier m : ms) {
            switch (m) {
                case PUBLIC: bits |= java.lang.reflect.Modifier.PUBLIC; break;
                case PROTECTED: bits |= java.lang.reflect.Modifier.PROTECTED; break;
                case PRIVATE: bits |= java.lang.reflect.Modifier.PRIVATE; break;
                case ABSTRACT: bits |= java.lang.reflect.Modifier.ABSTRACT; break;
                case STATIC: bits |= java.lang.reflect.Modifier.STATIC; break;
                case FINAL: bits |= java.lang.reflect.Modifier.FINAL; break;
                case TRANSIENT: bits |= java.lang.reflect.Modifier.TRANSIENT; break;
                case VOLATILE: bits |= java.lang.reflect.Modifier.VOLATILE; break;
                case SYNCHRONIZED: bits |= java.lang.reflect.Modifier.SYNCHRONIZED; break;
                case NATIVE: bits |= java.lang.reflect.Modifier.NATIVE; break;
                case STRICTFP: bits |= java.lang.reflect.Modifier.STRICT; break;
                default: break;
            }
        }
        return bits;
    }

    /** Answers the calls on a proxy; NONE means "not known here", which gives the empty value. */
    private abstract static class H implements InvocationHandler {
        static final Object NONE = new Object();

        @Override
        public Object invoke(Object self, Method m, Object[] args) {
            String n = m.getName();
            if (n.equals("equals")) {
                return self == args[0];
            }
            if (n.equals("hashCode")) {
                return System.identityHashCode(self);
            }
            Object r = call(self, n, args);
            // Any method that no case answers gets false, 0, an empty array or null, chosen by its
            // return type. So in this stub getRawCommentText(), position(), seeTags(),
            // annotations(), specifiedClasses(), FieldDoc.constantValue(),
            // MethodDoc.overriddenMethod() and ParameterizedType.typeArguments() give null or an
            // empty array, and isVarArgs() gives false, while the javadoc tool answers them from
            // the source.
            return r == NONE ? defaultValue(m.getReturnType()) : r;
        }

        abstract Object call(Object self, String n, Object[] args);
    }

    /** A tag: its name, kind, text and, by kind, its parts. */
    private final class TagH extends H {
        final Object holder;
        final String name;
        final String kind;
        final String text;

        TagH(Object holder, String name, String kind, String text) {
            this.holder = holder;
            this.name = name;
            this.kind = kind;
            this.text = text;
        }

        @Override
        Object call(Object self, String n, Object[] args) {
            String[] w = text.trim().split("\\s+", 2);
            String rest = w.length > 1 ? w[1] : "";
            switch (n) {
                case "name": return name;
                case "kind": return kind;
                case "text": return text;
                case "holder": return holder;
                case "toString": return name + ":" + text;
                case "inlineTags": return inline(holder, text);
                case "firstSentenceTags": return inline(holder, firstSentence(text));
                case "parameterName": return w[0];
                case "parameterComment": return rest;
                case "exceptionName": return w[0];
                case "exceptionComment": return rest;
                case "label": return rest;
                // referencedClass(), referencedMember() and referencedPackage() of a see tag, and
                // isTypeParameter() of a param tag, end up here and give null or false; the
                // javadoc tool resolves the reference and marks a <T> parameter.
                default: return NONE;
            }
        }
    }

    private static final Pattern INLINE = Pattern.compile("\\{@(\\w+)\\s*([^}]*)\\}");

    private Tag tag(Object holder, String name, String text) {
        String kind = name.equals("@exception") ? "@throws" : name.equals("@link") || name.equals("@linkplain") ? "@see" : name;
        Class<?> i = kind.equals("@param") ? ParamTag.class : kind.equals("@throws") ? ThrowsTag.class
                : kind.equals("@see") ? SeeTag.class : Tag.class;
        return (Tag) proxy(new Class<?>[] {i}, new TagH(holder, name, kind, text));
    }

    /** Plain text as "Text" tags and {@link} as see tags. */
    private Tag[] inline(Object holder, String text) {
        List<Tag> list = new ArrayList<>();
        Matcher m = INLINE.matcher(text);
        int at = 0;
        while (m.find()) {
            if (m.start() > at) {
                list.add(tag(holder, "Text", text.substring(at, m.start())));
            }
            list.add(tag(holder, "@" + m.group(1), m.group(2)));
            at = m.end();
        }
        if (at < text.length()) {
            list.add(tag(holder, "Text", text.substring(at)));
        }
        return list.toArray(new Tag[0]);
    }

    /** The text up to the first period (or ideographic full stop) followed by white space or the end. */
    private static String firstSentence(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Stops only at U+3002 or at a period followed by white space or the end of the text;
            // the javadoc tool also ends the first sentence at HTML block tags such as <p> or
            // <pre>.
            if (c == '\u3002' || (c == '.' && (i + 1 == text.length() || Character.isWhitespace(text.charAt(i + 1))))) {
                return text.substring(0, i + 1);
            }
        }
        return text;
    }

    /** A package, class, member or parameter, answering from its element. */
    private final class ElemH extends H {
        final Element e;
        private String raw;

        ElemH(Element e) {
            this.e = e;
        }

        String raw() {
            if (raw == null) {
                String c = elements.getDocComment(e);
                raw = c == null ? "" : c;
            }
            return raw;
        }

        /** The comment text before the first block tag. */
        String body() {
            Matcher m = Pattern.compile("(?m)^\\s*@\\w").matcher(raw());
            return (m.find() ? raw().substring(0, m.start()) : raw()).trim();
        }

        Tag[] blockTags(Object self, String only) {
            List<Tag> list = new ArrayList<>();
            Matcher m = Pattern.compile("(?m)^\\s*(@\\w+)").matcher(raw());
            List<int[]> starts = new ArrayList<>();
            while (m.find()) {
                starts.add(new int[] {m.start(1), m.end(1)});
            }
            for (int i = 0; i < starts.size(); i++) {
                String name = raw().substring(starts.get(i)[0], starts.get(i)[1]);
                int end = i + 1 < starts.size() ? starts.get(i + 1)[0] : raw().length();
                String text = raw().substring(starts.get(i)[1], end).trim();
                Tag t = tag(self, name, text);
                if (only == null || t.kind().equals(only) || name.equals(only)) {
                    list.add(t);
                }
            }
            return list.toArray(new Tag[0]);
        }

        TypeElement owner() {
            Element o = e.getEnclosingElement();
            return o instanceof TypeElement ? (TypeElement) o : null;
        }

        boolean isType() {
            return e instanceof TypeElement;
        }

        boolean subtypeOf(String qname) {
            TypeElement t = elements.getTypeElement(qname);
            return isType() && t != null && types.isSubtype(types.erasure(e.asType()), types.erasure(t.asType()));
        }

        String name() {
            if (e instanceof PackageElement) {
                return ((PackageElement) e).getQualifiedName().toString();
            }
            if (e.getKind() == ElementKind.CONSTRUCTOR) {
                return owner().getSimpleName().toString();
            }
            if (isType() && owner() != null) {
                return ((ClassDoc) doc(owner())).name() + "." + e.getSimpleName();
            }
            return e.getSimpleName().toString();
        }

        String qualifiedName() {
            if (isType() || e instanceof PackageElement) {
                return e instanceof TypeElement ? ((TypeElement) e).getQualifiedName().toString() : name();
            }
            return owner() == null ? name() : owner().getQualifiedName() + "." + name();
        }

        String signature(boolean flat) {
            StringBuilder sb = new StringBuilder("(");
            List<? extends VariableElement> ps = ((ExecutableElement) e).getParameters();
            for (int i = 0; i < ps.size(); i++) {
                Type t = type(ps.get(i).asType());
                sb.append(i > 0 ? ", " : "").append(flat ? t.typeName() + t.dimension() : t.toString());
            }
            return sb.append(')').toString();
        }

        String modifiers() {
            int bits = modifierBits(e.getModifiers());
            if (e.getKind() == ElementKind.INTERFACE || e.getKind() == ElementKind.ANNOTATION_TYPE) {
                bits &= ~java.lang.reflect.Modifier.ABSTRACT;
            }
            return java.lang.reflect.Modifier.toString(bits);
        }

        ClassDoc[] filtered(List<? extends Element> es, boolean filter) {
            return array(es, x -> !filter || isIncluded(x), new ClassDoc[0]);
        }

        @Override
        Object call(Object self, String n, Object[] args) {
            Set<Modifier> mods = e.getModifiers();
            ElementKind k = e.getKind();
            boolean filter = args != null && args.length == 1 && args[0] instanceof Boolean ? (Boolean) args[0] : true;
            switch (n) {
                // Doc
                case "name": return name();
                case "toString":
                    return e instanceof ExecutableElement ? qualifiedName() + signature(false) : qualifiedName();
                case "compareTo": {
                    Object o = args[0];
                    int c = name().compareTo(((com.sun.javadoc.Doc) o).name());
                    return c;
                }
                case "commentText": return body();
                case "inlineTags": return inline(self, body());
                case "firstSentenceTags": return inline(self, firstSentence(body()));
                case "tags": return blockTags(self, args == null ? null : ((String) args[0]).startsWith("@") ? (String) args[0] : "@" + args[0]);
                case "paramTags": return toArray(blockTags(self, "@param"), new ParamTag[0]);
                case "throwsTags": return toArray(blockTags(self, "@throws"), new ThrowsTag[0]);
                case "isIncluded": return isIncluded(e);
                // Every type element answers true here, interfaces and annotation types included;
                // in the javadoc tool isClass() is false for those.
                case "isClass": return isType();
                case "isInterface": return k == ElementKind.INTERFACE;
                case "isAnnotationType": return k == ElementKind.ANNOTATION_TYPE;
                case "isEnum": return k == ElementKind.ENUM;
                case "isError": return subtypeOf("java.lang.Error");
                case "isException": return subtypeOf("java.lang.Exception");
                case "isOrdinaryClass":
                    return k == ElementKind.CLASS && !subtypeOf("java.lang.Error") && !subtypeOf("java.lang.Exception");
                case "isField": return k == ElementKind.FIELD;
                case "isEnumConstant": return k == ElementKind.ENUM_CONSTANT;
                case "isConstructor": return k == ElementKind.CONSTRUCTOR;
                case "isMethod": return self instanceof MethodDoc && !(self instanceof AnnotationTypeElementDoc);
                case "isAnnotationTypeElement": return self instanceof AnnotationTypeElementDoc;
                // ProgramElementDoc
                case "containingClass": return owner() == null ? null : doc(owner());
                case "containingPackage": return doc(elements.getPackageOf(e));
                case "qualifiedName": return qualifiedName();
                case "modifiers": return modifiers();
                case "isPublic": return mods.contains(Modifier.PUBLIC);
                case "isProtected": return mods.contains(Modifier.PROTECTED);
                case "isPrivate": return mods.contains(Modifier.PRIVATE);
                case "isStatic": return mods.contains(Modifier.STATIC);
                case "isFinal": return mods.contains(Modifier.FINAL);
                case "isAbstract": return mods.contains(Modifier.ABSTRACT);
                default:
                    break;
            }
            if (e instanceof PackageElement) {
                return packageCall(n, filter);
            }
            if (isType()) {
                return classCall(self, n, args, filter);
            }
            if (e instanceof ExecutableElement) {
                ExecutableElement x = (ExecutableElement) e;
                switch (n) {
                    case "parameters": return array(x.getParameters(), p -> true, new Parameter[0]);
                    case "thrownExceptions": return classArray(x.getThrownTypes());
                    case "returnType": return type(x.getReturnType());
                    case "signature": return signature(false);
                    case "flatSignature": return signature(true);
                    case "defaultValue": {
                        javax.lang.model.element.AnnotationValue v = x.getDefaultValue();
                        return v == null ? null : proxy(new Class<?>[] {AnnotationValue.class}, new H() {
                            @Override
                            Object call(Object s, String m, Object[] a) {
                                return m.equals("value") ? v.getValue() : m.equals("toString") ? v.toString() : NONE;
                            }
                        });
                    }
                    default: return NONE;
                }
            }
            switch (n) {
                case "type": return type(e.asType());
                case "constantValueExpression": {
                    Object v = ((VariableElement) e).getConstantValue();
                    return v == null ? null : elements.getConstantExpression(v);
                }
                default: return NONE;
            }
        }

        private Object packageCall(String n, boolean filter) {
            if (!n.equals("allClasses")) {
                return NONE;
            }
            List<TypeElement> list = new ArrayList<>();
            for (TypeElement te : included) {
                if (elements.getPackageOf(te).equals(e)) {
                    list.add(te);
                }
            }
            return filtered(list, filter);
        }

        private Object classCall(Object self, String n, Object[] args, boolean filter) {
            TypeElement te = (TypeElement) e;
            List<? extends Element> members = te.getEnclosedElements();
            switch (n) {
                case "typeName": return name();
                case "qualifiedTypeName": return qualifiedName();
                case "simpleTypeName": return te.getSimpleName().toString();
                case "dimension": return "";
                case "isPrimitive": return false;
                case "asClassDoc": return self;
                case "asAnnotationTypeDoc": return self instanceof AnnotationTypeDoc ? self : null;
                case "superclass": {
                    TypeMirror s = te.getSuperclass();
                    return s.getKind() == TypeKind.DECLARED ? doc(((DeclaredType) s).asElement()) : null;
                }
                case "superclassType": return type(te.getSuperclass());
                case "interfaces": return classArray(te.getInterfaces());
                case "interfaceTypes": return typeArray(te.getInterfaces());
                case "typeParameters": {
                    List<TypeMirror> ts = new ArrayList<>();
                    for (TypeParameterElement p : te.getTypeParameters()) {
                        ts.add(p.asType());
                    }
                    return toArray(typeArray(ts), new TypeVariable[0]);
                }
                case "fields":
                    return array(members, x -> x.getKind() == ElementKind.FIELD && (!filter || isIncluded(x)), new FieldDoc[0]);
                case "enumConstants":
                    return array(members, x -> x.getKind() == ElementKind.ENUM_CONSTANT, new FieldDoc[0]);
                case "methods":
                    return array(members, x -> x.getKind() == ElementKind.METHOD && (!filter || isIncluded(x)), new MethodDoc[0]);
                case "elements":
                    return array(members, x -> x.getKind() == ElementKind.METHOD, new AnnotationTypeElementDoc[0]);
                case "constructors":
                    return array(members, x -> x.getKind() == ElementKind.CONSTRUCTOR && (!filter || isIncluded(x)),
                            new ConstructorDoc[0]);
                case "innerClasses": return filtered(ElementFilter.typesIn(members), filter);
                case "subclassOf": {
                    Object o = args[0];
                    if (o == null || !Proxy.isProxyClass(o.getClass())
                            || !(Proxy.getInvocationHandler(o) instanceof ElemH)) {
                        return false;
                    }
                    Element other = ((ElemH) Proxy.getInvocationHandler(o)).e;
                    return types.isSubtype(types.erasure(te.asType()), types.erasure(other.asType()));
                }
                case "isSerializable": return subtypeOf("java.io.Serializable");
                case "isExternalizable": return subtypeOf("java.io.Externalizable");
                case "findClass": return findClass(te, (String) args[0]);
                case "importedClasses": return imports(te, false);
                case "importedPackages": return imports(te, true);
                default: return NONE;
            }
        }

        private Object findClass(TypeElement te, String name) {
            TypeElement t = elements.getTypeElement(name);
            if (t == null) {
                t = elements.getTypeElement(elements.getPackageOf(te).getQualifiedName() + "." + name);
            }
            for (TypeElement c = te; t == null && c != null; c = c.getEnclosingElement() instanceof TypeElement
                    ? (TypeElement) c.getEnclosingElement() : null) {
                for (TypeElement inner : ElementFilter.typesIn(c.getEnclosedElements())) {
                    if (inner.getSimpleName().contentEquals(name)) {
                        t = inner;
                    }
                }
            }
            if (t == null) {
                for (Object imp : (Object[]) imports(te, false)) {
                    if (((ClassDoc) imp).simpleTypeName().equals(name)) {
                        return imp;
                    }
                }
                if (elements.getTypeElement("java.lang." + name) != null) {
                    t = elements.getTypeElement("java.lang." + name);
                }
            }
            return t == null ? null : doc(t);
        }

        private Object imports(TypeElement te, boolean packages) {
            TypeElement top = te;
            while (top.getEnclosingElement() instanceof TypeElement) {
                top = (TypeElement) top.getEnclosingElement();
            }
            TreePath path = trees.getPath(top);
            List<Object> list = new ArrayList<>();
            if (path != null) {
                for (ImportTree it : path.getCompilationUnit().getImports()) {
                    String q = it.getQualifiedIdentifier().toString();
                    if (it.isStatic()) {
                        continue;
                    }
                    if (q.endsWith(".*") == packages) {
                        Element x = packages ? elements.getPackageElement(q.substring(0, q.length() - 2))
                                : elements.getTypeElement(q);
                        if (x != null) {
                            list.add(doc(x));
                        }
                    }
                }
            }
            return packages ? list.toArray(new PackageDoc[0]) : list.toArray(new ClassDoc[0]);
        }
    }

    private static <T> T[] toArray(Object[] from, T[] a) {
        List<Object> list = new ArrayList<>(List.of(from));
        return list.toArray(a);
    }

    /** A type other than a plain declared one: primitive, array, generic, type variable, wildcard, unresolved. */
    private final class TypeH extends H {
        final TypeMirror t;

        TypeH(TypeMirror t) {
            this.t = t;
        }

        TypeMirror base() {
            TypeMirror b = t;
            while (b.getKind() == TypeKind.ARRAY) {
                b = ((ArrayType) b).getComponentType();
            }
            return b;
        }

        @Override
        Object call(Object self, String n, Object[] args) {
            TypeMirror b = base();
            Type bt = b == t ? null : type(b);
            String erased = types.erasure(b).toString();
            if (b.getKind() == TypeKind.ERROR && imported.containsKey(erased)) {
                erased = imported.get(erased);
            }
            switch (n) {
                case "typeName":
                case "simpleTypeName": {
                    if (bt != null) {
                        return bt.typeName();
                    }
                    if (b.getKind() == TypeKind.DECLARED) {
                        return ((ClassDoc) doc(((DeclaredType) b).asElement())).name();
                    }
                    if (b.getKind() == TypeKind.TYPEVAR || b.getKind().isPrimitive() || b.getKind() == TypeKind.VOID) {
                        return b.toString();
                    }
                    return erased.substring(erased.lastIndexOf('.') + 1);
                }
                case "qualifiedTypeName":
                    return bt != null ? bt.qualifiedTypeName() : b.getKind() == TypeKind.TYPEVAR ? b.toString() : erased;
                case "dimension": return "[]".repeat(dims());
                case "toString": return (bt != null ? bt.toString() : t.toString().replace("[]", "")) + "[]".repeat(dims());
                case "isPrimitive": return b.getKind().isPrimitive() || b.getKind() == TypeKind.VOID;
                case "asClassDoc":
                    return b.getKind() == TypeKind.DECLARED ? doc(((DeclaredType) b).asElement()) : null;
                case "asParameterizedType": return self instanceof ParameterizedType ? self : null;
                case "asTypeVariable": return self instanceof TypeVariable ? self : null;
                case "asWildcardType": return self instanceof WildcardType ? self : null;
                // Gives the single upper bound of the variable: java.lang.Object when there is no
                // extends clause, and one intersection type for T extends A & B. The javadoc tool
                // gives the types of the extends clause, which is an empty array and two types in
                // those cases.
                case "bounds": return typeArray(List.of(((javax.lang.model.type.TypeVariable) t).getUpperBound()));
                case "owner": return doc(((javax.lang.model.type.TypeVariable) t).asElement().getEnclosingElement());
                default: return NONE;
            }
        }

        int dims() {
            int d = 0;
            for (TypeMirror x = t; x.getKind() == TypeKind.ARRAY; x = ((ArrayType) x).getComponentType()) {
                d++;
            }
            return d;
        }
    }

    /** The root: the options, the given classes and their packages; reports go to the console. */
    private final class RootH extends H {
        @Override
        Object call(Object self, String n, Object[] args) {
            switch (n) {
                case "name": return "";
                case "toString": return "root";
                case "options": return options;
                // Gives the packages of the types handed to the run. The javadoc tool gives only
                // the packages named on the command line, so a run over single source files gets
                // packages here where it would get none there.
                case "specifiedPackages": return array(specifiedPackages(), x -> true, new PackageDoc[0]);
                case "classes": return array(new ArrayList<>(included), x -> true, new ClassDoc[0]);
                case "packageNamed": {
                    PackageElement p = elements.getPackageElement((String) args[0]);
                    return p == null ? null : doc(p);
                }
                case "classNamed": {
                    TypeElement te = elements.getTypeElement((String) args[0]);
                    return te == null ? null : doc(te);
                }
                case "printError":
                case "printWarning":
                case "printNotice": {
                    String msg = (String) args[args.length - 1];
                    String where = args.length == 2 && args[0] != null ? args[0] + ": " : "";
                    String level = n.equals("printError") ? "error - " : n.equals("printWarning") ? "warning - " : "";
                    (n.equals("printNotice") ? System.out : System.err).println(where + level + msg);
                    return null;
                }
                default: return NONE;
            }
        }
    }
}
