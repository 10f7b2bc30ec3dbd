/*
 * Exports the attributes of classes as CSV by supplying what the base export command asks for: a
 * header row, a flag marking this as the attribute list, and the elements to list. collectElements
 * walks every package it is given. Into one shared list it gathers the structural features of each
 * classifier that is not one of the excluded kinds, and it descends into classifiers nested inside
 * the kept ones.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 属性一覧をcsvファイルへ出力するコマンド。
 */
public class ExportAttributeListInCSVCommand extends ExportElementListInCSVCommand {

    /* (非 Javadoc)
     * @see ExportElementListInCSVCommand#buildHeader()
     */
    @Override
    protected StringBuilder buildHeader() {
        // Builds a three-column header (attribute, class, definition) from resource labels,
        // separated by commas and ended by a newline.
        StringBuilder buf = new StringBuilder();
        //「属性」「クラス」「定義」の見出し行を生成
        buf.append(AppContext2.getInstance().getString(
                "projectview.item.attribute.label")
                + ",");
        buf.append(AppContext2.getInstance().getString(
                "projectview.item.class.label")
                + ",");
        buf.append(AppContext2.getInstance().getString(
                "projectview.item.definition.label") + "\n");
        return buf;
    }

    /* (非 Javadoc)
     * @see ExportElementListInCSVCommand#isAttributeList()
     */
    @Override
    protected boolean isAttributeList() {
        // Always true here; the class-list export does not override this hook.
        return true;
    }

    /* (非 Javadoc)
     * @see ExportElementListInCSVCommand#collectElements(java.util.List)
     */
    @Override
    protected List collectElements(List pkgList) {
        // One list is passed through every package, so all attributes end up in a single result,
        // in package order.
        List attrs = new ArrayList();
        for (Iterator i = pkgList.iterator(); i.hasNext(); ) {
            UPackage pkg = (UPackage) i.next();
            attrs = collectAttributesFrom(pkg.getAllOwnedElements(), attrs);
        }
        return attrs;
    }

    /**
     * Appends to attrs and returns that same list, so ignoring the recursive call's return value
     * loses nothing. Non-namespaces, packages, namespaces that are not classifiers, and the nine
     * excluded classifier kinds are all skipped, so classes nested inside an excluded element are
     * never visited.
     */
    private List collectAttributesFrom(List modelElements, List attrs) {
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
                // Features are added before recursing, so a class's attributes come before those
                // of its nested classes. A null owned-element list simply ends this branch.
                attrs.addAll(((UClassifier) element).getStructuralFeatures());
                final List ownedElements =
                        ((UClassifier) element).getAllOwnedElements();
                if (ownedElements == null) {
                    continue;
                }
                collectAttributesFrom(ownedElements, attrs);
            }
        }
        return attrs;
    }
}
