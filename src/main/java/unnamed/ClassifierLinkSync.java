/*
 * Brings a classifier's generalizations and realize-stereotyped usages into line with the
 * generalization and realization rows in the shared RowGroups. applyToStore does generalizations
 * first, then realizations, and skips a group whose rows are null. Each pass resolves the rows to
 * classifiers and creates a link for any resolved classifier not already linked. It then removes
 * existing links whose target no row resolved to, so the rows become the complete set of links of
 * that kind.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassifierLinkSync extends ClassifierSyncBase {

    private UClassifier classifier;

    public ClassifierLinkSync(UClassifier classifier, RowGroups rowGroups) {
        super(classifier, rowGroups);
        this.classifier = classifier;
    }

    @Override
    public void applyToStore(JomtEntityStore store, List list) {
        String[][] generalizationRows = rowGroups.getGeneralizationRows();
        if (generalizationRows != null) {
            addGeneralizations(store, list, generalizationRows);
        }
        String[][] realizationRows = rowGroups.getRealizationRows();
        if (realizationRows != null) {
            addRealizations(store, list, realizationRows);
        }
    }

    /**
     * The current generalizations are taken as an array before any are created, so the removal
     * loop below only looks at links that existed on entry.
     */
    void addGeneralizations(JomtEntityStore store, List list, String[][] rows) {
        Object[] generalizations = classifier.getGeneralizations().toArray();
        List supertypeList = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            UClassifier classifier = lookupClassifier(store, list, rows[i]);
            if (classifier != null) {
                supertypeList.add(classifier);
                // A row whose classifier is already a supertype creates nothing. A row whose
                // lookup returns null is skipped and never enters supertypeList, so an old link to
                // that target is removed below.
                if (!collectSupertypes(this.classifier).contains(classifier)) {
                    SimpleGeneralization simpleGen = new SimpleGeneralization(store);
                    simpleGen.createGeneralization(classifier, this.classifier);
                    // a supertype of an interface becomes an interface as well
                    if (DependencyUtil.isInterface(this.classifier)
                        && !DependencyUtil.isInterface(classifier)) {
                        SimpleClassifier simpleClf = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
                        simpleClf.addStereotype("interface");
                    }
                }
            }
        }
        // Removes each pre-existing generalization whose supertype no row resolved to; for
        // example, with existing supertypes A and B and rows naming only A, the link to B is
        // removed.
        for (int i = 0; i < generalizations.length; i++) {
            UGeneralization generalization = (UGeneralization) generalizations[i];
            if (!supertypeList.contains(generalization.getSupertype())) {
                SimpleUmlUtil.getSimpleUml(generalization).remove();
            }
        }
    }

    /**
     * Returns the supertype of each of the classifier's generalizations in iteration order,
     * keeping any duplicates.
     */
    private List collectSupertypes(UClassifier classifier) {
        List list = new ArrayList();
        for (Iterator iter = classifier.getGeneralizations().iterator(); iter.hasNext();) {
            UGeneralization gen = (UGeneralization) iter.next();
            list.add(gen.getSupertype());
        }
        return list;
    }

    /**
     * Follows the same pattern as addGeneralizations, except that existing realize usages and
     * their suppliers are gathered once before the loop and the removal pass only looks at that
     * snapshot.
     */
    void addRealizations(JomtEntityStore store, List list, String[][] rows) {
        UUsage[] usages = findRealizeUsages(classifier);
        List supplierList = collectSuppliers(usages);
        List realizedList = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            // Rows are resolved through resolveClassifier with true as the last argument, unlike
            // the lookupClassifier call used for generalizations; a null result is skipped.
            UClassifier classifier = resolveClassifier(store, list, rows[i], true);
            if (classifier != null) {
                realizedList.add(classifier);
                if (!supplierList.contains(classifier)) {
                    SimpleUsage usage = new SimpleUsage(store);
                    usage.createRealization(this.classifier, classifier);
                }
            }
        }
        for (int index = 0; index < usages.length; index++) {
            UDependency dep = usages[index];
            // Only the first supplier of each usage is compared, matching what collectSuppliers
            // records.
            if (!realizedList.contains(dep.getSupplier().get(0))) {
                SimpleUmlUtil.getSimpleUml(dep).remove();
            }
        }
    }

    private List collectSuppliers(UUsage[] usages) {
        List list = new ArrayList();
        for (int i = 0; i < usages.length; i++) {
            UDependency dep = usages[i];
            list.add(dep.getSupplier().get(0));
        }
        return list;
    }

    /**
     * Scans the client dependencies of this.classifier and keeps only UUsage instances whose
     * stereotype string equals realize, returning them as a typed array that is empty when none
     * match.
     */
    private UUsage[] findRealizeUsages(UClassifier classifier) {
        List list = new ArrayList();
        for (Iterator iter = this.classifier.getClientDependencys().iterator(); iter.hasNext();) {
            UDependency dep = (UDependency) iter.next();
            if (dep instanceof UUsage && "realize".equals(dep.getStereotypeString())) {
                list.add(dep);
            }
        }
        UUsage[] retArray = new UUsage[list.size()];
        retArray = (UUsage[]) list.toArray(retArray);
        return retArray;
    }
}
