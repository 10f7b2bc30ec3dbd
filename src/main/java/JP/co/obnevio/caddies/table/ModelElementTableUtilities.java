/*
 * Collects the requirement classifiers under a namespace and wraps each one in a new table row
 * presentation registered in the EntityStore, and answers questions about where namespaces sit in
 * the tree that ends at ERModelManager.getProjectModel(). getTableModelElements walks owned
 * elements depth first, keeping classifiers that TaggedValueUtil marks as requirements and
 * descending into them, and into packages when packageFlg is set; createRowPresentations then
 * turns that list into rows. Depth is counted in getNamespace() steps up to the project model, so
 * each namespace passed to the depth and hierarchy methods must be the project model or lie below
 * it. The remaining methods climb getNamespace() chains to find enclosing packages, the outermost
 * requirement, ancestors just below a shared parent, counts of enclosing packages and
 * requirements, and containment. updateRelatedRequirementTables detaches requirement presentations
 * from UModelElementTable diagrams and notifies observers.
 */
package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static and the class keeps no state of its own.
 */
public class ModelElementTableUtilities {

  /**
   * Passes a viewDepth of -1, which removes the depth limit so the whole subtree below namespace
   * is searched.
   */
  public static List createAllChildrenRowPresentations(EntityStore store,
      UModelElement namespace, boolean containRoot, boolean packageFlg) {
    return createRowPresentations(store, namespace, containRoot, packageFlg,
        true, -1);
  }

  /**
   * Same search, but limited by viewDepth: only namespaces shallower than viewDepth have their
   * owned elements scanned.
   */
  public static List createRowPresentations(EntityStore store,
      UModelElement parentUmlElement, boolean containRoot, boolean packageFlg,
      int viewDepth) {
    return createRowPresentations(store, parentUmlElement, containRoot,
        packageFlg, false, viewDepth);
  }

  public static List getTableModelElements(EntityStore store, UNamespace ns,
      boolean containParent, boolean packageFlg, boolean isAllMembers,
      int viewDepth) {
    List modelElements = new ArrayList();
    // With containParent, ns itself heads the list, but only when it is a requirement classifier.
    if (containParent) {
      if (isTargetObject(ns)) {
        modelElements.add(ns);
      }
    }
    // The project model has depth 0 and a package directly inside it has depth 1.
    int nsHierachy = getCurrentHierachy(ns);
    return getTableModelElements(store, ns, containParent, packageFlg,
        nsHierachy, isAllMembers, viewDepth, modelElements);
  }

  /**
   * Appends into the given modelElements list and returns that same list, in pre-order: each kept
   * element comes before its descendants; nsHierachy is the depth of ns.
   */
  public static List getTableModelElements(EntityStore store, UNamespace ns,
      boolean containParent, boolean packageFlg, int nsHierachy,
      boolean isAllMembers, int viewDepth, List modelElements) {
    // Example: with viewDepth 3, a namespace at depth 2 is scanned and a requirement child at
    // depth 3 is added, but that child's own children are not scanned because 3 < 3 fails.
    if (viewDepth == -1 || (nsHierachy < viewDepth)) {
      List allOwnedElements = ns.getAllOwnedElements();
      for (Iterator it = allOwnedElements.iterator(); it.hasNext();) {
        UModelElement element = (UModelElement) it.next();
        // Owned elements that are not namespaces are skipped.
        if (element instanceof UNamespace) {
          if (isTargetObject(element)) {
            modelElements.add(element);
            modelElements = getTableModelElements(store,
                (UNamespace) element, containParent, packageFlg,
                getCurrentHierachy((UNamespace) element), isAllMembers,
                viewDepth, modelElements);
          } else {
            // A package is never added itself; with packageFlg it is only searched through, while
            // classifiers that are not requirements are not searched at all.
            if (element instanceof UPackage && packageFlg) {
              modelElements = getTableModelElements(store,
                  (UNamespace) element, containParent, packageFlg,
                  getCurrentHierachy((UNamespace) element), isAllMembers,
                  viewDepth, modelElements);
            }
          }
        }
      }
    }
    return modelElements;
  }

  /**
   * Counts getNamespace() steps until the project model is reached; a package inside a package
   * inside the project model gives 2.
   */
  private static int getCurrentHierachy(UNamespace ns) {
    int nsHierachy = 0;
    if (ns.equals(ERModelManager.getProjectModel())) {
      return nsHierachy;
    }
    nsHierachy++;
    return getCurrentHierachy(ns.getNamespace(), nsHierachy);
  }

  /**
   * Carries the running count through the recursion.
   */
  private static int getCurrentHierachy(UNamespace ns, int nsHierachy) {
    if (ns.equals(ERModelManager.getProjectModel())) {
      return nsHierachy;
    }
    nsHierachy++;
    return getCurrentHierachy(ns.getNamespace(), nsHierachy);
  }

  /**
   * parentUmlElement is cast to UNamespace, so any other element throws ClassCastException;
   * elements whose row could not be built are left out of the result.
   */
  private static List createRowPresentations(EntityStore store,
      UModelElement parentUmlElement, boolean containRoot, boolean packageFlg,
      boolean isAllMembers, int viewDepth) {
    List rowPresentations = new ArrayList();
    List umlModelElements = getTableModelElements(store,
        (UNamespace) parentUmlElement, containRoot, packageFlg, isAllMembers,
        viewDepth);
    for (Iterator it = umlModelElements.iterator(); it.hasNext();) {
      UModelElement umlElement = (UModelElement) it.next();
      ITableRowPresentation rowPs = createTableRowPs(store, umlElement);
      if (rowPs != null) {
        rowPresentations.add(rowPs);
      }
    }
    return rowPresentations;
  }

  /**
   * The row is linked to the element in both directions; if the model rejects it with
   * IllegalModelTypeException, null is returned so the caller drops it.
   */
  private static ITableRowPresentation createTableRowPs(EntityStore store,
      UModelElement umlElement) {
    ITableRowPresentation row = new UTableRowPresentation();
    try {
      // For a null element a bare row is returned that was never added to the store.
      if (umlElement != null) {
        // The element is recorded as changed before its presentation list is modified.
        EntityStore.recordChange(umlElement);
        store.addEntity(row);

        umlElement.addPresentation(row);
        row.setModel(umlElement);
      }
    } catch (IllegalModelTypeException e) {
      return null;
    }
    return row;
  }

  /**
   * True only for a UClassifier that TaggedValueUtil marks as a requirement; packages and other
   * elements give false.
   */
  protected static boolean isTargetObject(Object object) {
    if (object instanceof UClassifier
        && TaggedValueUtil.isRequirement((UClassifier) object)) {
      return true;
    }
    return false;
  }

  /**
   * The method is to get deepest package. Requirement classifiers are walked
   * up to their owner; any other namespace gives null.
   * 
   * @param parent
   *            Input Parameter
   * @return deepest package instance,if it's not a "Package",will return a
   *         null "Package".
   */
  public static UPackage getDeepestPackage(UNamespace parent) {
    if (parent instanceof UPackage) {
      return (UPackage) parent;
    } else if (parent instanceof UClassifier
        && TaggedValueUtil.isRequirement((UClassifier) parent)) {
      // Example: a requirement nested in another requirement inside package P yields P.
      return getDeepestPackage(parent.getNamespace());
    } else {
      return null;
    }
  }

  /**
   * Climbs until it reaches the namespace owned directly by the project model, returning that
   * top-level namespace if it is a package, else null; for C in P2 in P1 the result is P1.
   */
  public static UPackage getLowestPackage(UNamespace parent) {
    UNamespace currentPkg = parent.getNamespace();
    if (ERModelManager.getProjectModel().equals(
        currentPkg)) {
      if (parent instanceof UPackage) {
        return (UPackage) parent;
      }
      return null;
    } else {
      return getLowestPackage(currentPkg);
    }

  }

  /**
   * The method is to get deepest classifier(with a label requirement),if
   * current classifier is null this classifier will return a null classifier.
   * 
   * @param classifier
   *            Input Parameter
   * @return deepest classifier,if it's not a "UClassifier",will return a null
   *         "UClassifier".
   */
  public static UClassifier getDeepestRequirement(UClassifier classifier) {
    // The instanceof test fails only for null, which yields null; otherwise it climbs while the
    // owner is a requirement and returns the outermost of that unbroken chain of nested
    // requirements.
    if (classifier instanceof UClassifier) {
      UNamespace namespace = classifier.getNamespace();
      if (namespace instanceof UClassifier
          && TaggedValueUtil.isRequirement((UClassifier) namespace)) {
        return getDeepestRequirement((UClassifier) namespace);
      } else {
        return classifier;
      }
    }
    return null;
  }

  /**
   * Walks both namespaces up to the level where their parents are the same.
   * 
   * @return the two namespaces directly below the common parent
   */
  public static UNamespace[] getCommonParentChildren(UNamespace nsChild1,
      int nsSize1, UNamespace nsChild2, int nsSize2) {
    // nsSize1 and nsSize2 must be the depths of the two namespaces: the deeper one climbs first
    // until both match, then both climb together until their parents are equal. Example: R at
    // depth 3 under P/Q and S at depth 2 under P gives sizes 3 and 2, R climbs to Q, then Q and S
    // share P, so [Q, S] is returned.
    UNamespace[] returnSystems = new UNamespace[2];
    UNamespace nsParent1 = nsChild1.getNamespace();
    UNamespace nsParent2 = nsChild2.getNamespace();
    if (nsSize1 == nsSize2) {
      if (nsParent1.equals(nsParent2)) {
        returnSystems[0] = nsChild1;
        returnSystems[1] = nsChild2;
        return returnSystems;
      } else {
        return getCommonParentChildren(nsParent1, nsSize1 - 1, nsParent2,
            nsSize2 - 1);
      }
    }
    if (nsSize1 < nsSize2) {
      return getCommonParentChildren(nsChild1, nsSize1, nsParent2,
          nsSize2 - 1);
    }
    if (nsSize1 > nsSize2) {
      return getCommonParentChildren(nsParent1, nsSize1 - 1, nsChild2,
          nsSize2);
    }
    return returnSystems;
  }

  /**
   * Like getCommonParentChildren, but only walks up through requirement
   * classifiers.
   * 
   * @return the two requirement classifiers below the common parent, or the
   *         last ones reached before a non-requirement parent
   */
  public static UNamespace[] getCommonParentChildrenRequirement(
      UNamespace nsChild1, int nsSize1, UNamespace nsChild2, int nsSize2) {
    // A side climbs only while its parent is a requirement classifier; once a needed parent is not
    // one, the current pair is returned as it stands.
    UNamespace[] returnSystems = new UNamespace[2];
    UNamespace nsParent1 = nsChild1.getNamespace();
    UNamespace nsParent2 = nsChild2.getNamespace();
    // At equal depth both parents must be requirements for the climb to continue.
    if (nsSize1 == nsSize2) {
      if (nsParent1.equals(nsParent2)) {
        returnSystems[0] = nsChild1;
        returnSystems[1] = nsChild2;
        return returnSystems;
      }
      if (nsParent1 instanceof UClassifier
          && TaggedValueUtil.isRequirement((UClassifier) nsParent1)) {
        if (nsParent2 instanceof UClassifier
            && TaggedValueUtil.isRequirement((UClassifier) nsParent2)) {
          return getCommonParentChildrenRequirement(nsParent1,
              nsSize1 - 1, nsParent2, nsSize2 - 1);
        }
      }
      returnSystems[0] = nsChild1;
      returnSystems[1] = nsChild2;
      return returnSystems;
    }
    if (nsSize1 < nsSize2) {
      if (nsParent2 instanceof UClassifier
          && TaggedValueUtil.isRequirement((UClassifier) nsParent2)) {
        return getCommonParentChildrenRequirement(nsChild1, nsSize1,
            nsParent2, nsSize2 - 1);
      } else {
        returnSystems[0] = nsChild1;
        returnSystems[1] = nsChild2;
        return returnSystems;
      }
    }
    if (nsSize1 > nsSize2) {
      if (nsParent1 instanceof UClassifier
          && TaggedValueUtil.isRequirement((UClassifier) nsParent1)) {
        return getCommonParentChildrenRequirement(nsParent1,
            nsSize1 - 1, nsChild2, nsSize2);
      } else {
        returnSystems[0] = nsChild1;
        returnSystems[1] = nsChild2;
        return returnSystems;
      }
    }
    return returnSystems;
  }

  /**
   * 
   * 
   * @param nmsl
   * @return number of enclosing packages and number of enclosing requirement
   *         classifiers
   */
  public static int[] getHierarchyFromNameSpace(UNamespace nmsl) {
    // Index 0 counts packages and index 1 requirement classifiers, including nmsl itself;
    // requirement R in package P inside the project model gives [1, 1].
    int[] pkgAndClfSize = new int[2];
    pkgAndClfSize[0] = 0;
    pkgAndClfSize[1] = 0;
    return getHierarchyFromNameSpace(nmsl, pkgAndClfSize);
  }

  private static int[] getHierarchyFromNameSpace(UNamespace nmsl,
      int[] pkgAndClfSize) {
    // The same array is passed down and incremented at each level, so the counts accumulate across
    // the recursion.
    if (nmsl instanceof UPackage) {
      pkgAndClfSize[0]++;
    } else {
      if (nmsl instanceof UClassifier
          && TaggedValueUtil.isRequirement((UClassifier) nmsl)) {
        pkgAndClfSize[1]++;
      }
    }
    UNamespace currentPkg = nmsl.getNamespace();
    // Recursion stops at the project model, which is never counted.
    if (!ERModelManager.getProjectModel().equals(
        currentPkg)) {
      pkgAndClfSize = getHierarchyFromNameSpace(currentPkg,
          pkgAndClfSize);
    }
    return pkgAndClfSize;
  }

  /**
   * @return whether parent is one of the enclosing namespaces of child
   */
  public static boolean isParentNameSpace(UNamespace parent, UNamespace child) {
    // Climbs from child's owner until parent is found or the chain runs out with null; child
    // itself does not count as its own parent.
    UNamespace nmspSpace = child.getNamespace();
    if (nmspSpace == null) {
      return false;
    }
    if (nmspSpace.equals(parent)) {
      return true;
    } else {
      return isParentNameSpace(parent, nmspSpace);
    }

  }

  public static void updateRelatedRequirementTables(EntityStore store,
      UModelElement element) {
    // Only namespaces can hold requirements, so anything else is ignored.
    if (!(element instanceof UNamespace)) {
      return;
    }
    SimpleNamespace simpleUml = new SimpleNamespace(store,
        (UNamespace) element);
    List allRequirments = simpleUml.getAllRequirments();
    for (Iterator iterator = allRequirments.iterator(); iterator.hasNext();) {
      UClassifier classifier = (UClassifier) iterator.next();
      // Presentations are taken as an array before the loop, and only those on a
      // UModelElementTable diagram are removed, through the diagram's SimpleDiagram wrapper.
      Object[] presentations = classifier.getPresentations().toArray();
      for (int i = 0; i < presentations.length; i++) {
        IUPresentation presentation = (IUPresentation) presentations[i];
        UDiagram diagram = presentation.getDiagram();
        if (diagram != null && diagram instanceof UModelElementTable) {
          SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil
              .getSimpleUml(diagram);
          simpleDiagram.removePresentation(presentation);
        }
      }
      // After its table rows are removed, the classifier's observers are notified.
      SimpleClassifier simpleClassifier = new SimpleClassifier(store,
          classifier);
      simpleClassifier.notifyObserverModels();
    }
  }

}
