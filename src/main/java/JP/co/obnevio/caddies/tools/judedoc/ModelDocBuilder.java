/*
 * Turns a project's UML model into javadoc packages, classes, members and diagrams in two passes.
 * build first resets the static registries. It then walks the owned-element tree recursively,
 * creating a package for each named UML package and a class document for each classifier, with
 * nested classifiers becoming inner classes, and it records diagrams along the way. A second pass
 * over the insertion-ordered classifier map adds generalizations, realizations, fields and
 * operations, so a type reference can resolve to any documented class whatever its declaration
 * order. Last, a RootDocImpl is created and becomes the current root over everything built.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.NameCorrector;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.Type;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ModelElementChecker;

/**
 * プロジェクトの UML モデルからドキュメント (パッケージ、クラス、図) を作ります。
 * パッケージ名は名前を持つ外側の名前空間を「.」でつないだもので、図のページの
 * イメージマップ (DiagramWriter) が作るリンクと同じになります。
 */
public class ModelDocBuilder {

    /**
     * One shared empty exception list for every member, because operations are given no thrown
     * exceptions.
     */
    private static final ClassDoc[] NO_CLASSES = new ClassDoc[0];

    /**
     * モデルのクラスからクラスドキュメントへのマップ
     */
    private final Map classDocs = new LinkedHashMap();

    /**
     * ドキュメントにした図
     */
    private final Set diagrams = new HashSet();

    /**
     * Instances come only from build, so each build starts with empty maps.
     */
    private ModelDocBuilder() {
    }

    /**
     * モデルのドキュメントを作り直します。
     * @param model プロジェクトのモデル (その下のすべての要素が対象)
     * @param options ドックレットのオプション ({"-d", "出力先"} など)
     * @return ルートドキュメント
     */
    public static RootDocImpl build(UNamespace model, String[][] options) {
        // The static registries are reset before anything is created so documents from an earlier
        // build do not mix into this one.
        ClassDocImpl.init();
        DiagramDocImpl.init();
        PackageDocImpl.init();
        ModelDocBuilder builder = new ModelDocBuilder();
        // The model's own name becomes the root package name; an unnamed model maps to the default
        // package "".
        String rootName = name(model);
        builder.addOwnedElements(model,
                PackageDocImpl.getPackageDocImpl(rootName), null, rootName);
        builder.addRelationsAndMembers();
        // The root is created last because its constructor makes it the current root, which every
        // isIncluded check consults.
        return new RootDocImpl(options);
    }

    private static String name(UModelElement element) {
        // Null or empty names become "", and one trailing space becomes an underscore before
        // NameCorrector adjusts the name, e.g. "Foo " becomes "Foo_" and "A  " becomes "A _".
        String name = element.getNameString();
        if (name == null || name.length() == 0) {
            return "";
        }
        if (name.endsWith(" ")) {
            name = name.substring(0, name.length() - 1) + "_";
        }
        return NameCorrector.correctPsName(name);
    }

    private void addOwnedElements(UNamespace namespace, PackageDocImpl pkg, ClassDocImpl outer,
                                  String packageName) {
        // outer is null while walking packages and becomes the enclosing class document once
        // inside a classifier.
        for (Iterator i = namespace.getOwnedElements().iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            // An excluded element is skipped together with everything it owns.
            if (ModelElementChecker.isExcludedElement(element)) {
                continue;
            }
            // 状態機械、アクティビティ、コラボレーションの図は、その持ち主の図になります。
            UDiagram held = element instanceof UStateMachine ? ((UStateMachine) element).getDiagram()
                    : element instanceof UCollaboration ? ((UCollaboration) element).getDiagram() : null;
            // A held diagram is added before the element itself is handled; addDiagram's set check
            // keeps a second encounter from duplicating it.
            if (held != null) {
                addDiagram(held, pkg, outer);
            }
            if (element instanceof UDiagram) {
                addDiagram((UDiagram) element, pkg, outer);
            } else if (element instanceof UPackage && outer == null) {
                String name = name(element);
                // An unnamed package merges into its parent. Parent "a" with child "b" gives
                // "a.b", parent "" with child "b" gives "b", and an unnamed child of "a" stays
                // "a".
                String childName = name.length() == 0 ? packageName
                        : packageName.length() == 0 ? name : packageName + "." + name;
                addOwnedElements((UPackage) element, PackageDocImpl.getPackageDocImpl(childName), null, childName);
            } else if (element instanceof UClassifier && !ModelElementChecker.isIgnoredElement(element)) {
                addClass((UClassifier) element, pkg, outer, packageName);
            }
        }
    }

    private void addDiagram(UDiagram element, PackageDocImpl pkg, ClassDocImpl outer) {
        // Set.add returns false for a diagram already documented, which ends the call.
        if (!diagrams.add(element)) {
            return;
        }
        DiagramDocImpl diagram = new DiagramDocImpl(element.getNameString(), pkg, element);
        diagram.setRawCommentText(element.getDefinitionString());
        // A diagram owned by a classifier is also listed on that class's document.
        if (outer != null) {
            outer.getDiagrams().add(diagram);
        }
    }

    private void addClass(UClassifier cls, PackageDocImpl pkg, ClassDocImpl outer, String packageName) {
        // outer.name() already carries its own prefix, so nesting gives Outer.Inner, and a further
        // level gives A.B.C.
        String name = outer == null ? name(cls) : outer.name() + "." + name(cls);
        // Visibility comes from the namespace ownership link; a classifier without one gets no
        // access bits.
        int mod = visibility(cls.getNamespaceOwnership());
        if (cls.isAbstract()) {
            mod |= Modifier.ABSTRACT;
        }
        boolean isInterface = ClassifierUtil.isInterface(cls);
        boolean isEnum = ClassifierUtil.hasStereotype(cls, "enum");
        ClassDocImpl doc = new ClassDocImpl(name, mod, isInterface, isEnum, pkg, new ArrayList());
        doc.setRawCommentText(cls.getDefinitionString());
        if (outer != null) {
            doc.setOuterClass(outer);
            outer.addInnerClass(doc);
        }
        // Registered before recursing, so the map keeps each outer class ahead of its inner
        // classes.
        classDocs.put(cls, doc);
        // Recurses with this document as outer so nested classifiers and diagrams attach to it
        // while staying in the same package.
        addOwnedElements(cls, pkg, doc, packageName);
    }

    private void addRelationsAndMembers() {
        for (Iterator i = classDocs.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            UClassifier cls = (UClassifier) entry.getKey();
            ClassDocImpl doc = (ClassDocImpl) entry.getValue();
            // A generalization whose supertype is not documented is skipped. An interface adds
            // every documented supertype as an interface, while for a class each one replaces the
            // superclass, so with several generalizations the last one wins.
            for (Iterator g = cls.getGeneralizations().iterator(); g.hasNext();) {
                ClassDocImpl sup = (ClassDocImpl) classDocs.get(((UGeneralization) g.next()).getSupertype());
                if (sup == null) {
                    continue;
                }
                if (doc.isInterface()) {
                    doc.addInterface(sup);
                } else {
                    doc.setSuperClass(sup);
                }
            }
            for (Iterator d = cls.getClientDependencys().iterator(); d.hasNext();) {
                Object dependency = d.next();
                // Only usages that DependencyUtil treats as realizations and that have a supplier
                // count, and only their first supplier is used.
                if (dependency instanceof UUsage && DependencyUtil.isRealization((UUsage) dependency)
                        && !((UUsage) dependency).getSupplier().isEmpty()) {
                    ClassDocImpl sup = (ClassDocImpl) classDocs.get(((UUsage) dependency).getSupplier().get(0));
                    if (sup != null) {
                        doc.addInterface(sup);
                    }
                }
            }
            // Only attributes become fields; other structural features are ignored.
            for (Iterator f = cls.getStructuralFeatures().iterator(); f.hasNext();) {
                Object feature = f.next();
                if (feature instanceof UAttribute) {
                    addField(doc, cls, (UAttribute) feature);
                }
            }
            // Only operations become members; other behavioral features are ignored.
            for (Iterator f = cls.getBehavioralFeatures().iterator(); f.hasNext();) {
                Object feature = f.next();
                if (feature instanceof UOperation) {
                    addOperation(doc, (UOperation) feature);
                }
            }
        }
    }

    private void addField(ClassDocImpl doc, UClassifier cls, UAttribute attribute) {
        int mod = featureModifiers(attribute);
        // FROZEN maps to final, which together with classifier scope lets constantValueExpression
        // expose the initial value.
        if (attribute.getChangeable() == UChangeableKind.FROZEN) {
            mod |= Modifier.FINAL;
        }
        // 列挙型の型のない属性と自分の型の属性は列挙定数です。
        boolean enumConstant = doc.isEnum() && (attribute.getType() == null || attribute.getType() == cls);
        // A missing initial value passes null; FieldDocImpl also turns an empty body into null.
        String initial = attribute.getInitialValue() == null ? null : attribute.getInitialValue().getBodyString();
        FieldDocImpl field = new FieldDocImpl(name(attribute), mod,
                type(attribute.getType(), attribute.getMultiplicity()), initial, enumConstant, doc);
        field.setRawCommentText(attribute.getDefinitionString());
        doc.addMember(field);
    }

    private void addOperation(ClassDocImpl doc, UOperation operation) {
        int mod = featureModifiers(operation);
        if (operation.isAbstract()) {
            mod |= Modifier.ABSTRACT;
        }
        List params = new ArrayList();
        // Stays null unless a RETURN parameter exists, and if there are several the last one wins.
        Type returnType = null;
        for (Iterator i = operation.getParameters().iterator(); i.hasNext();) {
            UParameter p = (UParameter) i.next();
            if (p.getKind() == UParameterDirectionKind.RETURN) {
                returnType = type(p.getType(), null);
            } else {
                // Parameters get no multiplicity, so type() never makes them arrays.
                params.add(new ParameterImpl(name(p), type(p.getType(), null)));
            }
        }
        Parameter[] parameters = (Parameter[]) params.toArray(new Parameter[params.size()]);
        String name = name(operation);
        // Takes the last segment of a nested name, e.g. Outer.Inner gives Inner, so constructors
        // of inner classes are recognised.
        String className = doc.name().substring(doc.name().lastIndexOf('.') + 1);
        ExecutableMemberDocImpl member;
        // クラスと同じ名前で戻り値のない操作はコンストラクタ、「~クラス名」はデストラクタです。
        if (returnType == null && (name.equals(className) || name.equals("~" + className))) {
            // The last argument is true only for the "~" form.
            member = new ConstructorDocImpl(mod, parameters, NO_CLASSES, doc, name.startsWith("~"));
        } else {
            member = new MethodDocImpl(name, mod, parameters,
                    returnType == null ? new SimpleType("void") : returnType, NO_CLASSES, doc);
        }
        member.setRawCommentText(operation.getDefinitionString());
        doc.addMember(member);
    }

    private static int featureModifiers(UFeature feature) {
        int mod = visibility(feature.getVisibility());
        // Classifier owner scope becomes the static bit; any other scope leaves it clear.
        if (UScopeKind.CLASSIFIER.equals(feature.getOwnerScope())) {
            mod |= Modifier.STATIC;
        }
        return mod;
    }

    private static int visibility(UElementOwnership ownership) {
        // A null ownership gives no access bits.
        return ownership == null ? 0 : visibility(ownership.getVisibility());
    }

    /**
     * Any kind other than public, protected or private, including null, yields 0.
     */
    private static int visibility(UVisibilityKind kind) {
        if (UVisibilityKind.PUBLIC.equals(kind)) {
            return Modifier.PUBLIC;
        }
        if (UVisibilityKind.PROTECTED.equals(kind)) {
            return Modifier.PROTECTED;
        }
        if (UVisibilityKind.PRIVATE.equals(kind)) {
            return Modifier.PRIVATE;
        }
        return 0;
    }

    /**
     * 型を返します。ドキュメントにあるクラスならそのクラス、なければ名前だけの型です。
     * 多重度の上限が 1 でなければ配列にします。
     */
    private Type type(UClassifier cls, UMultiplicity multiplicity) {
        Type type;
        // A feature without a type gets a SimpleType with an empty name.
        if (cls == null) {
            type = new SimpleType("");
        } else if (classDocs.containsKey(cls)) {
            type = (Type) classDocs.get(cls);
        } else {
            type = new SimpleType(qualifiedName(cls));
        }
        if (multiplicity != null) {
            List ranges = multiplicity.getMultiplicityRanges();
            // An array is made for more than one range, or for a single range whose upper bound is
            // not 1: 1..1 and 0..1 stay scalar, while 0..5 becomes an array.
            if (ranges.size() > 1 || (ranges.size() == 1
                    && ((UMultiplicityRange) ranges.get(0)).getUpper() != 1)) {
                return ArrayType.getArrayType(type, "", multiplicity);
            }
        }
        return type;
    }

    private static String qualifiedName(UModelElement element) {
        // Prefixes every named enclosing namespace, up to and including the model, and skips
        // unnamed ones. Class C in package p of model M gives M.p.C, matching the package names
        // build assigns.
        String qName = name(element);
        for (UNamespace ns = element.getNamespace(); ns != null; ns = ns.getNamespace()) {
            String n = name(ns);
            if (n.length() > 0) {
                qName = qName.length() > 0 ? n + "." + qName : n;
            }
        }
        return qName;
    }
}
