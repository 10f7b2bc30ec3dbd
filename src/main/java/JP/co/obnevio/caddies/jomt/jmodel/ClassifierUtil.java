/*
 * Answers structural questions about UML classifiers. It gathers every type a classifier inherits
 * from, through template bindings, generalizations and realization usages, and every type that
 * specializes or realizes it. It also tests stereotypes and name forms, and checks whether a model
 * type is, or extends, one of the named java.util types. The recursive collectors pass one
 * caller-supplied list through every call. That list is both the result and the visited set, so
 * duplicates are skipped and cycles end. isInPackages relies on collectInheritedTypes for its last
 * fallback.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassifierUtil {

    /**
     * Walks upward depth first, adding each newly found type and recursing only into types not yet
     * in list, then returns the same list. A null element returns list unchanged. In a cycle A→B→A
     * started at A, B is added, then A itself is added from B, and the walk stops because both are
     * listed.
     */
    public static List collectInheritedTypes(UGeneralizableElement element,
            List list) {
        if (element == null) {
            return list;
        }
        if (element instanceof UClassifier) {
            UClassifier classifier = (UClassifier) element;
            for (Object o1 : classifier.getTemplateBinding()) {
                UTemplateBinding binding = (UTemplateBinding) o1;
                UClassifier template = (UClassifier) binding.getSignature().getTemplate();
                if (!list.contains(template)) {
                    list.add(template);
                    list = collectInheritedTypes(template, list);
                }
            }
        }
        for (Object o2 : element.getGeneralizations()) {
            UGeneralization supertype = (UGeneralization) o2;
            UGeneralizableElement type1 = supertype.getSupertype();
            // A generalization whose supertype is the element itself is skipped.
            if (type1 != element && !list.contains(type1)) {
                list.add(type1);
                list = collectInheritedTypes(type1, list);
            }
        }
        for (Object o3 : element.getClientDependencys()) {
            UModelElement dependency = (UModelElement) o3;
            // Only usages that DependencyUtil reports as realizations count, and only the first
            // supplier of each is followed.
            if (dependency instanceof UUsage && DependencyUtil.isRealization(dependency)) {
                UUsage usage = (UUsage) dependency;
                Object supplier = usage.getSupplier().get(0);
                if (supplier instanceof UGeneralizableElement
                        && supplier != element) {
                    UGeneralizableElement type2 = (UGeneralizableElement) supplier;
                    if (!list.contains(supplier)) {
                        list.add(type2);
                        list = collectInheritedTypes(type2, list);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Gives direct supertypes only, one entry per generalization in order, with no recursion and
     * no removal of duplicates.
     */
    public static List getSupertypes(UClassifier type) {
        List list = new ArrayList();
        for (Object o : type.getGeneralizations()) {
            UGeneralization generalization = (UGeneralization) o;
            list.add(generalization.getSupertype());
        }
        return list;
    }

    /**
     * Matches the stereotype name by exact, case-sensitive string equality against each
     * stereotype.
     */
    public static boolean hasStereotype(UClassifier classifier, String stereotype) {
        List stereotypes = classifier.getStereotypes();
        if (stereotypes.size() == 0) {
            return false;
        }
        // Every stereotype is compared, not only the first.
        for (Object o : stereotypes) {
            if (((UStereotype) o).getNameString().equals(stereotype)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInterface(UClassifier classifier) {
        return hasStereotype(classifier, "interface");
    }

    public static boolean isActor(UClassifier classifier) {
        return hasStereotype(classifier, "actor");
    }

    /**
     * True for a classifier with an empty name that carries at least one template binding, that
     * is, a type produced by binding a template rather than declared by name.
     */
    public static boolean isAnonymousTemplate(UClassifier type) {
        return type != null && type.getNameString().equals("")
                && type.getTemplateBinding() != null
                && !type.getTemplateBinding().isEmpty();
    }

    public static boolean isJavaString(UClassifier classifier) {
        // Every JUPrimitive also counts as true here, alongside the classifier whose dot-joined
        // full name without the root is java.lang.String.
        if (classifier instanceof JUPrimitive
                || classifier.getFullNameWithoutRoot(".").equals("java.lang.String")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects subtypes downward, and for an interface also the first client of each realization
     * dependency where it is the supplier. With includeInterfaces false, interfaces are left out
     * of the result, but their own subtypes are still searched.
     */
    public static List collectSpecializedTypes(UGeneralizableElement element,
            List list, boolean includeInterfaces) {
        Object[] generalizations = element.getSpecializations().toArray();
        for (int i = 0; i < generalizations.length; i++) {
            UGeneralizableElement type1 = ((UGeneralization) generalizations[i]).getSubtype();
            if (type1 != null) {
                list = collectSubtype(element, type1, list, includeInterfaces);
            }
        }
        if (element instanceof UClassifier
                && isInterface((UClassifier) element)) {
            for (Object o : ((UClassifier) element).getSupplierDependencys()) {
                UDependency dependency = (UDependency) o;
                if (DependencyUtil.isRealization(dependency)) {
                    list = collectSubtype(element,
                            (UClassifier) dependency.getClient().get(0), list, includeInterfaces);
                }
            }
        }
        return list;
    }

    public static List collectSubtype(UGeneralizableElement element,
            UGeneralizableElement type, List list, boolean includeInterfaces) {
        // Stops at the starting element or at a type already listed. Otherwise it recurses into
        // the type's subtypes whether or not the type itself was added.
        if (!(type.equals(element) || list.contains(type))) {
            if (type instanceof UClassifier) {
                if (!isInterface((UClassifier) type) || includeInterfaces) {
                    list.add(type);
                }
            }
            list = collectSpecializedTypes(type, list, includeInterfaces);
        }
        return list;
    }

    /**
     * With collections {"List"}, this is true for the model's java::util::List, or for a model
     * class whose inheritance reaches it, for example one extending java.util.ArrayList.
     */
    public static boolean isJavaUtilType(UClassifier jType, String[] collections) {
        String[] javaUtil = new String[] { "java", "util" };
        if (isInPackages(jType, javaUtil, collections)) {
            return true;
        }
        return false;
    }

    /**
     * Tries three tests in turn. First an identity lookup under the model path, then reflection
     * for a type declared directly in the model's java::util package, then the same check repeated
     * on every inherited type.
     */
    private static boolean isInPackages(UClassifier jType, String[] path,
            String[] simpleNames) {
        if (jType != null && path != null && simpleNames != null) {
            UModel model = ERModelManager.getProjectModel();
            for (String name : simpleNames) {
                // Builds a path such as "<model name>::java::util" and compares the element found
                // for each simple name by identity with jType.
                StringBuilder modelPath = new StringBuilder(model.getNameString());
                for (String string : path) {
                    modelPath.append("::").append(string);
                }
                if (ERModelManager.findElement(modelPath.toString(), name) == jType) {
                    return true;
                }
            }
            if (jType.getNamespace() instanceof UPackage
                    && jType.getNamespace().getNameString().equals("util")
                    && jType.getNamespace().getNamespace() instanceof UPackage
                    && jType.getNamespace().getNamespace().getNameString().equals("java")
                    && jType.getNamespace().getNamespace().getNamespace() == model) {
                try {
                    // If no runtime class exists for the name, the whole check returns false at
                    // once, before the inherited-type search below.
                    Class type = Class.forName("java.util."
                            + jType.getNameString());
                    if (isSubtypeOfJavaUtil(type, simpleNames)) {
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                    return false;
                }
            }
            for (Iterator i = collectInheritedTypes(jType, new ArrayList()).iterator(); i.hasNext();) {
                Object supertype = i.next();
                if (supertype instanceof UClassifier
                        && isInPackages((UClassifier) supertype, path,
                                simpleNames)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Climbs the runtime superclass chain and all interfaces recursively, ending where
     * getSuperclass returns null. For example, ArrayList with {"Collection"} is true because
     * ArrayList implements List, which extends Collection.
     */
    private static boolean isSubtypeOfJavaUtil(Class type, String[] simpleNames) {
        if (type == null) {
            return false;
        }
        String fullPath = type.getName();
        for (String name : simpleNames) {
            if (fullPath.equals("java.util." + name)) {
                return true;
            }
        }
        if (isSubtypeOfJavaUtil(type.getSuperclass(), simpleNames)) {
            return true;
        }
        Class[] interfaces = type.getInterfaces();
        for (Class interface1 : interfaces) {
            if (isSubtypeOfJavaUtil(interface1, simpleNames)) {
                return true;
            }
        }
        return false;
    }
}
