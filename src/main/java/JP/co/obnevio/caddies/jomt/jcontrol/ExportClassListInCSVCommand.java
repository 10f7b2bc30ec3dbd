/*
 * Exports a class list as CSV by giving the base export command a header row and the classifiers
 * to list. collectElements walks every package passed in and gathers them into one list. It keeps
 * each classifier that is neither one of nine excluded UML kinds nor marked by tagged values as an
 * external entity, datastore, requirement or test case. It then descends into the classifiers
 * nested inside each kept one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * クラス一覧をcsvファイルへ出力するコマンド。
 */
public class ExportClassListInCSVCommand extends ExportElementListInCSVCommand {

    /* (非 Javadoc)
     * @see ExportElementListInCSVCommand#buildHeader()
     */
    @Override
    protected StringBuilder buildHeader() {
        // The header columns are class, namespace and definition, read from resource labels,
        // separated by commas and ended by a newline.
        StringBuilder buf = new StringBuilder();
        //「クラス」「ネームスペース」「定義」の見出し行を生成
        buf.append(
                AppContext2.getInstance().getString(
                "projectview.item.class.label")
                + ",");
        buf.append(
                AppContext2.getInstance().getString(
                "projectview.item.namespace.label")
                + ",");
        buf.append(AppContext2.getInstance().getString(
                "projectview.item.definition.label") + "\n");
        return buf;
    }

    /* (非 Javadoc)
     * @see ExportElementListInCSVCommand#collectElements(java.util.List)
     */
    @Override
    protected List collectElements(List pkgList) {
        // The same list is passed through each package, so the result keeps package order and
        // holds classes from all of them.
        List classes = new ArrayList();
        for (Iterator i = pkgList.iterator(); i.hasNext(); ) {
            UPackage pkg = (UPackage) i.next();
            classes = collectClassesFrom(pkg.getAllOwnedElements(), classes);
        }
        return classes;
    }

    /**
     * Returns the list it was given after appending to it. Only classifiers that are namespaces
     * but not packages are considered; anything else is skipped.
     */
    private List collectClassesFrom(List modelElements, List classes) {
        UModelElement element;
        for (Iterator i = modelElements.iterator(); i.hasNext(); ) {
            element = (UModelElement) i.next();
            if (!(element instanceof UNamespace)) {
                continue;
            }
            if (element instanceof UPackage) {
                continue;
            }
            if (element instanceof UClassifier) {
                if (element instanceof UUseCase) {
                    continue;
                }
                if (element instanceof UArtifact) {
                    continue;
                }
                if (element instanceof UClassifierInState) {
                    continue;
                }
                if (element instanceof UClassifierRole) {
                    continue;
                }
                if (element instanceof UDataType) {
                    continue;
                }
                if (element instanceof UComponent) {
                    continue;
                }
                if (element instanceof UNode) {
                    continue;
                }
                if (element instanceof USignal) {
                    continue;
                }
                if (element instanceof UCollaboration) {
                    continue;
                }
                // These tagged-value checks run after the type checks. An element rejected here is
                // not descended into, so classes nested inside an external entity, datastore,
                // requirement or test case are left out of the list.
                if (TaggedValueUtil.isExternalEntity(
                        (UClassifier) element)) {
                    continue;
                }
                if (TaggedValueUtil.isDatastore(
                        (UClassifier) element)) {
                    continue;
                }
                if (TaggedValueUtil.isRequirement(
                        (UClassifier) element)) {
                    continue;
                }
                if (TaggedValueUtil.isTestCase(
                        (UClassifier) element)) {
                    continue;
                }
                // A class is added before its nested classes, so a class with one inner class
                // yields [Outer, Inner]. A null owned-element list ends this branch without error.
                classes.add(element);
                final List ownedElements =
                        ((UClassifier) element).getAllOwnedElements();
                if (ownedElements == null) {
                    continue;
                }
                classes = collectClassesFrom(ownedElements, classes);
            }
        }
        return classes;
    }
}
