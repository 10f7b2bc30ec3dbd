/*
 * Adds a feature to a classifier, then updates views and selection. execute finds the target (the
 * explicit field, else the diagram selection, else the project-tree selection) and checks it.
 * Inside a ModelTransaction it creates the feature, moves it next to siblingFeature, runs the
 * well-formedness checks and resizes the classifier's figures. Only a successful run goes on to
 * refresh views and, if name editing is on, select the feature and open its label editor.
 * Subclasses change what is made through createFeature, the default target and the acceptance
 * hooks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.StatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import unnamed.BaseCommand;

/**
 * 分類子に特性（属性や操作）を加えるコマンドの基底クラスです。<br>
 * 対象の分類子（{@link #getTargetClassifier()}、既定では図か、プロジェクトツリーで選ばれた分類子）に、
 * トランザクションの中で {@link #createFeature(EntityStore, UClassifier)} で特性を作ります。
 * 基準の特性が指定されていれば、その前（または後）に並べます。失敗すればトランザクションを中止します。
 */
public class CreateFeatureCommand extends BaseCommand {

    /** 写し元の特性（あれば、その写しを作る） */
    protected UFeature template;

    /** 並べる基準の特性 */
    protected UFeature siblingFeature;

    /** 基準の特性の前に並べるかどうか */
    protected boolean insertBefore;

    /** 対象の分類子（指定されていなければ選択から求める） */
    protected UClassifier targetClassifier;

    /** プロジェクトツリーから実行されたかどうか */
    protected boolean fromProjectView;

    /** 作った後に名前の編集を始めるかどうか */
    protected boolean nameEditEnabled = true;

    /** 作った特性 */
    protected UFeature createdFeature;

    public void setTargetClassifier(UClassifier classifier) {
        this.targetClassifier = classifier;
    }

    /**
     * The attribute, operation and ER-attribute setters all write the same two fields, so the last
     * one called wins.
     */
    public void setReferenceAttribute(UAttribute attribute, boolean before) {
        siblingFeature = attribute;
        insertBefore = before;
    }

    public void setReferenceOperation(UOperation operation, boolean before) {
        siblingFeature = operation;
        insertBefore = before;
    }

    public void setReferenceERAttribute(ERAttribute attribute, boolean before) {
        siblingFeature = attribute;
        insertBefore = before;
    }

    /**
     * When true, selection lookup ignores the diagram view, no label editing starts, and the flag
     * is passed on to SelectionAccess.select.
     */
    public void setFromProjectView(boolean flag) {
        fromProjectView = flag;
    }

    public boolean isFromProjectView() {
        return fromProjectView;
    }

    public void setNameEditEnabled(boolean flag) {
        nameEditEnabled = flag;
    }

    public UFeature getCreatedFeature() {
        return createdFeature;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        UClassifier classifier = getTargetClassifier();
        // A missing, read-only or refused target ends with state 1 before any transaction is
        // opened.
        if (classifier == null || !isTargetAcceptable(classifier) || !canCreateFeatureIn(classifier)) {
            setEndState(1);
            return;
        }
        // The first callback clears createdFeature. The steps run in order: the feature must be in
        // its list before it is moved, and the checks run after the move. A false result returns
        // before any view is touched.
        if (!ModelTransaction.run(this, doc, interactive, () -> createdFeature = null, () -> {
            // The SimpleUML helpers are pointed at this store before any element is created.
            SimpleUmlUtil.setEntityStore(doc);
            createdFeature = createFeature(doc, classifier);
            placeNextToSibling(classifier, createdFeature);
            createdFeature.ensureWellFormed();
            classifier.ensureWellFormed();
            // Figures are resized last so they fit the final feature list.
            resizePresentations(classifier);
        })) {
            return;
        }
        registerElement(createdFeature);
        // With name editing off, the new feature is neither selected nor put into label editing.
        if (nameEditEnabled) {
            selectElement(createdFeature);
        }
    }

    /**
     * The auto-resize class boxes and ER entities that show the element take the size of its name
     * and shown features; a state's boxes grow to hold its actions.
     */
    public static void resizePresentations(UModelElement element) {
        // A null element gives an empty loop; presentations of other kinds are left unchanged.
        for (Object p : element == null ? java.util.Collections.emptyList() : element.getPresentations()) {
            if (p instanceof ClassifierPresentation) {
                ((ClassifierPresentation) p).fitToFeatures();
            } else if (p instanceof StatePresentation) {
                ((StatePresentation) p).fitToActions();
            }
        }
    }

    /**
     * 特性を作ります。基底では新しい属性を作ります。
     */
    protected UFeature createFeature(EntityStore doc, UClassifier classifier) {
        // The base delegates to createNewFeature, so overriding that method alone also changes
        // what is made.
        return createNewFeature(doc, classifier);
    }

    /** @return 分類子に作った新しい属性（名前は指定された名前か、既定の名前と番号） */
    public UFeature createNewFeature(EntityStore doc, UClassifier classifier) {
        // name is the inherited field. When it is null, the name is the label plus the number of
        // structural features; with label attribute and two existing features it is attribute2,
        // and an empty classifier gives attribute0.
        String featureName = name != null ? name : defaultName("uml.attribute.label", "attribute",
                classifier.getStructuralFeatures());
        // The cast picks the createAttribute overload with a classifier type, and null leaves the
        // attribute untyped.
        return new SimpleAttribute(doc).createAttribute(classifier, (UClassifier) null, featureName);
    }

    /** @return 写し元と同じ名前と型の属性 */
    public UFeature createFeatureFromTemplate(EntityStore doc, UClassifier classifier, UFeature source) {
        // Only an attribute passes on its type; any other feature gives an untyped attribute with
        // the same name.
        UClassifier type = source instanceof UAttribute ? ((UAttribute) source).getType() : null;
        return new SimpleAttribute(doc).createAttribute(classifier, type, source.getNameString());
    }

    /** @return 対象の分類子 */
    protected UClassifier getTargetClassifier() {
        return targetClassifier != null ? targetClassifier : getDefaultClassifier();
    }

    /** @return 指定が無いときの対象（選ばれた分類子） */
    protected UClassifier getDefaultClassifier() {
        return getSelectedClassifier();
    }

    /** @return 図で選ばれた要素、無ければプロジェクトツリーで選ばれた要素のうち、分類子のもの */
    public UClassifier getSelectedClassifier() {
        // A null view manager goes straight to the project-tree lookup.
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (view != null && !fromProjectView) {
            Object[] selected = view.getSelectedModels();
            // Only the first selected item counts. If it is not a ModelRef showing a classifier,
            // the project-tree selection is used instead.
            if (selected != null && selected.length > 0 && selected[0] instanceof ModelRef) {
                IUPresentation presentation = ((ModelRef) selected[0]).getPresentation();
                if (presentation != null && presentation.getModel() instanceof UClassifier) {
                    return (UClassifier) presentation.getModel();
                }
            }
        }
        return getProjectClassifier();
    }

    /** @return 図で選ばれた分類子 */
    public UClassifier getActiveClassifier() {
        // Same result as getSelectedClassifier, including its project-tree fallback.
        return getSelectedClassifier();
    }

    /** @return プロジェクトツリーで選ばれた分類子 */
    public UClassifier getProjectClassifier() {
        UModelElement selected = AppContext.SelectionAccess.getSelectedModel();
        return selected instanceof UClassifier ? (UClassifier) selected : null;
    }

    /** @return プロパティビューに示された（選ばれた）分類子 */
    public UClassifier getPropViewClassifier() {
        // Same result as getProjectClassifier.
        return getProjectClassifier();
    }

    public void setFromProject(boolean flag) {
        setFromProjectView(flag);
    }

    /** @return 対象にしてよいなら true（読み取り専用の要素には作らない） */
    protected boolean isTargetAcceptable(UClassifier classifier) {
        return !classifier.isReadOnly();
    }

    /** @return この分類子に特性を作れるなら true */
    protected boolean canCreateFeatureIn(UClassifier classifier) {
        // Always true in the base; subclasses can restrict which classifiers accept features.
        return true;
    }

    /** 作った要素をビューに知らせます。 */
    protected void registerElement(UElement element) {
        // Does nothing when there is no view manager.
        if (AppContext.viewManager != null) {
            AppContext.viewManager.refreshViews();
        }
    }

    /** 作った要素を選びます。図から作ったなら、図に描かれたその名前の編集を始めます。 */
    protected void selectElement(UElement element) {
        if (element instanceof UModelElement) {
            // An element that is not a model element is not selected, but its label is still
            // searched for.
            AppContext.SelectionAccess.select(java.util.Collections.singletonList(element), fromProjectView);
        }
        // From the project tree, or with no view manager, view is null and no label is searched
        // for.
        DiagramView view = AppContext.viewManager == null || fromProjectView ? null : AppContext.viewManager.getCurrentDiagramView();
        JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure label = null;
        // Every top-level figure is visited, but once a label is found the ternary skips the
        // search for the rest, so the first match in canvas order wins.
        for (Object o : view == null ? java.util.Collections.emptyList() : view.getCanvas().getElements()) {
            label = label != null ? label : findLabel((unnamed.DiagramElement) o, element);
        }
        // The label editor opens only in interactive runs.
        if (label != null && interactive) {
            view.setEditingLabel(label);
        }
    }

    /** The visible label among an element's figures that shows a model element. */
    private static JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure findLabel(unnamed.DiagramElement figure, UElement element) {
        // Depth-first: each child is checked, then its own children, before the next sibling. A
        // match is a visible LabelFigure whose ModelRef holds this same element instance.
        for (Object o : figure.figures) {
            unnamed.DiagramElement f = (unnamed.DiagramElement) o;
            if (f instanceof JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure && f.isVisible()
                    && f.getModelObject() instanceof ModelRef && f.getModelObject().getElement() == element) {
                return (JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure) f;
            }
            JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure found = findLabel(f, element);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void placeNextToSibling(UClassifier classifier, UFeature feature) {
        if (siblingFeature == null) {
            return;
        }
        // The list is chosen by the new feature's kind. A sibling of the other kind is not found
        // (at < 0), and the feature stays where it was created.
        List features = feature instanceof UOperation ? classifier.getBehavioralFeatures()
                : classifier.getStructuralFeatures();
        int at = features.indexOf(siblingFeature);
        // If remove returns false, the feature is not in this list and nothing moves.
        if (at < 0 || !features.remove(feature)) {
            return;
        }
        // With [a, b, c, n] and sibling b at 1, removing n gives [a, b, c]; before inserts at 1 to
        // give [a, n, b, c], and after inserts at min(2, 3) to give [a, b, n, c].
        features.add(insertBefore ? at : Math.min(at + 1, features.size()), feature);
    }

    /** @return ラベル（無ければ既定の語）に、既にある特性の数の次の番号を付けた名前 */
    protected static String defaultName(String labelKey, String fallback, List existing) {
        String label = AppContext2.getResources().getString(labelKey);
        // A missing resource may come back as null or as the key itself; both fall back to the
        // given word.
        if (label == null || label.equals(labelKey)) {
            label = fallback;
        }
        // The number is the list's current size, counting from 0.
        return label + existing.size();
    }
}
