/*
 * Brings a diagram in a package in line with a list of PresentationPlacement entries, all in one
 * store transaction. execute finds the diagram of diagramType and diagramName among the owner's
 * elements or builds it through diagramCreator. It then deletes presentations chosen through
 * isStalePresentation, updates or creates a presentation for each placement, and adds related
 * presentations for each classifier or package label presentation on the diagram. Only
 * presentations returned by buildPresentations are resized at the end. Subclasses set diagramType
 * and diagramCreator in their constructors; callers set the package, name and elements before
 * execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.ColorHandler;

/**
 * パッケージ内に含まれる図の設定、追加などを行うコマンド
 *
 *
 */
public class CreateOrUpdateDiagramCommand extends BaseCommand {
    /**
     * Compared with getDiagramType() when searching the owner's elements.
     */
    protected String diagramType;
    /**
     * Builds the diagram when none matches; null in the base class, so subclasses supply it.
     */
    protected CreateDiagramFromPrjCommand diagramCreator;
    protected UPackage owner;
    protected String diagramName;
    /**
     * PresentationPlacement entries; must be set before execute, since isStalePresentation and
     * buildPresentations both iterate it.
     */
    protected List elements;
    protected UDiagram diagram;
    private static final Logger logger = LoggerFactory.getLogger(CreateOrUpdateDiagramCommand.class);
    /**
     * オブジェクトを構築します。
     */
    public CreateOrUpdateDiagramCommand() {
        this.diagramType = "Class Diagram";
        diagramCreator = null;
        this.owner = null;
        this.diagramName = null;
        this.elements = null;
        this.diagram = null;
    }


    /**
     * このコマンドの目的である図モデルを返します。
     *
     * @return 図モデルを返します。
     */
    public UDiagram getDiagram() {
        return diagram;
    }


    /**
     * パッケージを設定します。
     *
     * @param owner パッケージ
     */
    public void setPackage(UPackage owner) {
        this.owner = owner;
    }


    /**
     * 図の名前を設定します。
     *
     * @param diagramName 図の名前
     */
    public void setDiagramName(String diagramName) {
        this.diagramName = diagramName;
    }


    /**
     * 図中のPresentationPlacementを設定します。
     *
     * @param elements PresentationPlacementのリスト
     */
    public void setElements(List elements) {
        this.elements = elements;
    }

    /**
     * 図モデルを検索します。
     * <p>
     * 
     * 図モデルが見つからない場合は、自動的に図モデルを生成します。
     * </p>
     * 
     * @return 図モデルを返します。
     * @throws IllegalModelTypeException
     *             種別に適合しないモデルがある場合に投げられます。
     */
    public UDiagram findOrCreateDiagram() throws IllegalModelTypeException {
        // Returns the first owned diagram whose type and name both match; a new diagram is built
        // only when none does, so repeated runs reuse the same diagram.
        List l = (owner).getAllOwnedElements();
        for (Iterator it = l.iterator(); it.hasNext();) {
            Object obj = it.next();
            if ( !(obj instanceof UDiagram)) {
                continue;
            }
            UDiagram diag = (UDiagram) obj;
            if (diag.getDiagramType().equals(diagramType)
                    && diag.getNameString().equals(diagramName)) {
                return diag;
            }
        }
        UDiagram diag = createDiagram();
        return diag;
    }

    /**
     * 図モデルを生成します。
     *
     * @return 図モデルを返します。
     * @throws IllegalModelTypeException
     *             種別に適合しないモデルがある場合に投げられます。
     */
    private UDiagram createDiagram() throws IllegalModelTypeException {
        JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        UDiagram diag = null;
        // The creator builds into the current project's store under owner; the name is applied
        // only when one was given.
        diag = diagramCreator.buildDiagram(doc, owner);
        if (diagramName != null) {
            diag.setNameString(diagramName);
        }
        return diag;
    }

    /**
     * コマンドを実行します。
     * <p>
     * 
     * このメソッドにより、ダイアグラムが生成されます。
     * </p>
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // Find, removal, building and resizing share one transaction when useTransaction is set,
        // so a failure in any step aborts all of them.
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            // Removal runs before building, so the existence check in buildPresentations sees only
            // the presentations that survived.
            this.diagram = findOrCreateDiagram();
            removeUnlistedPresentations(diagram);
            List pres = buildPresentations(diagram);
            resizeLabels(pres);
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (Exception ex) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            // Failures are only logged, not shown to the user.
            logger.error("error has occurred.", ex);
        }
    }

    /**
     * 指定した図モデルから、不要なプレゼンテーションを取り除きます。
     * 
     * @param diagram
     *            図モデル
     */
    private void removeUnlistedPresentations(UDiagram diagram) {
        // Presentations for which isStalePresentation is false are collected, and this array is
        // what goes to deletePresentations: a classifier or binary-relation presentation whose
        // model is not in elements is removed, while ones with no model, with other model types,
        // or with a listed model remain.
        List keepPres = new ArrayList();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            UPresentation pr = (UPresentation) it.next();
            if ( !isStalePresentation(pr)) {
                keepPres.add(pr);
            }
        }
        UPresentation[] array = (UPresentation[]) keepPres.toArray(new UPresentation[0]);

        JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // 削除コマンド実行。
        DeleteFromDgmCommand cmd = new DeleteFromDgmCommand();
        cmd.deletePresentations(doc, diagram, array);
    }

    /**
     * 指定した図モデルから、プレゼンテーションを構築します。
     * 
     * @param diagram
     *            図モデル
     * @return プレゼンテーション
     * @throws IllegalModelTypeException
     *             種別に適合しないモデルがある場合に投げられる例外
     */
    private List buildPresentations(UDiagram diagram)
            throws IllegalModelTypeException {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        SimpleDiagram sd = new SimpleDiagram(doc, diagram);
        List list = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            PresentationPlacement placement = (PresentationPlacement) it.next();
            UModelElement me = placement.getElement();
            if (me == null) {
                continue;
            }
            // An element that already has a label presentation on the diagram is updated in place
            // and skipped; it is not added to the returned list, so resizeLabels leaves it alone.
            IUPresentation pr = findPresentation(diagram, me);
            if (pr != null && pr instanceof ILabelPresentation) {
                ILabelPresentation lpr = (ILabelPresentation) pr;
                if (placement.getHandle() != null) {
                	((LabelPresentation)lpr).setBodyColor(placement.getHandle());
                }

                // For classifiers, isEnabled drives attribute visibility and isVisible drives
                // operation visibility.
                if (lpr instanceof IClassifierPresentation) {
                    ((IClassifierPresentation)lpr).setAllAttributeVisibility(placement.isEnabled());
                    ((IClassifierPresentation)lpr).setAllOperationVisibility(placement.isVisible());
                }

                continue;
            }
            JomtPresentation newPres = CreateModelPresentationCommand.createPresentationFor(
                            diagram, me, false);
            if (newPres == null) {
                continue;
            }
            doc.addEntity(newPres);
            sd.addPresentation(newPres, me);
            // the default size is that of the diagram's type: styled once it is on the diagram
            applyClassifierStyle(newPres);
            // When the first point is set the second must be too; its x and y are read as
            // fractions of the default width and height.
            Pnt2d pt = placement.getFirstPoint();
            //位置の無いものは配置しない
            if (pt != null && newPres instanceof LabelPresentation) {
                double w2 = ((LabelPresentation) newPres).getDefaultWidth();
                double h2 = ((LabelPresentation) newPres).getDefaultHeight();
                //ハンドルの位置の割合から位置を算出して設定
                Pnt2d ph = placement.getSecondPoint();
                // Example: first point (100, 50), default size 80 by 40 and second point (0.5,
                // 0.5) give a location of (60, 30), which centres the presentation on the first
                // point.
                double x = pt.getX() - w2 * ph.x;
                double y = pt.getY() - h2 * ph.y;
                newPres.setLocation(new Pnt2d(x, y));
            }
            // With no color handle the default body color is used, which needs the new
            // presentation to be an IRectPresentation.
            ColorHandler handle = placement.getHandle();
            if (handle != null) {
                if (newPres instanceof LabelPresentation) {
                	((LabelPresentation)newPres).setBodyColor(handle);
                }
            } else {
            	((IRectPresentation)newPres).setBodyColorWithDefault();
            }

            if (newPres instanceof IClassifierPresentation) {
                ((IClassifierPresentation)newPres).setAllAttributeVisibility(placement.isEnabled());
                ((IClassifierPresentation)newPres).setAllOperationVisibility(placement.isVisible());
            }
            
            list.add(newPres);
        }

        // Add presentations related to the classifiers and packages on the
        // diagram.
        List pres2 = new ArrayList();
        pres2.addAll(diagram.getPresentations());
        for (Iterator it = pres2.iterator(); it.hasNext();) {
            Object pre = it.next();
            if (pre instanceof ILabelPresentation) {
                ILabelPresentation lpr = (ILabelPresentation) pre;
                UModelElement me = lpr.getModel();

                // Each classifier or package label presentation gets a RelatedPresentationBuilder
                // fed the same placements, and everything it builds is returned for resizing.
                if (me instanceof UClassifier || me instanceof UPackage) {
                    RelatedPresentationBuilder builder = new RelatedPresentationBuilder(
                            diagram, me, (UPresentation) pre);
                    builder.setPlacements(elements);
                    List l = builder.build();
                    list.addAll(l);
                }
            }
        }
        return list;
    }

    /**
     * Returns the presentation of the element on the diagram.
     * 
     * 
     * @param diagram
     *            the diagram
     * @param element
     *            the element
     * @return found presentation
     */
    private IUPresentation findPresentation(UDiagram diagram, UModelElement element) {
        // Matching is by identity of the model element, and the first match wins.
        List presentations = diagram.getPresentations();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            UPresentation pr = (UPresentation) it.next();
            if (element == pr.getModel()) {
                return (IUPresentation) pr;
            }
        }
        return null;
    }

    /**
     * Returns <code>true</code> if the presentation is left on the diagram.
     * 
     * @param pre
     *            the presentation
     * @return <code>true</code> if the presentation is left on the diagram
     */
    private boolean isStalePresentation(UPresentation pre) {
        // Checks in order: no model, then a non-classifier model on a presentation that is not a
        // BinaryRelationPresentation, then a model referenced by any placement (by identity); each
        // gives true, and only a classifier or binary-relation presentation with an unlisted model
        // gives false.
        if (pre.getModel() == null) {
            return true;
        }

        if ( !(pre.getModel() instanceof UClassifier)
                && !(pre instanceof BinaryRelationPresentation)) {
            return true;
        }
        for (Iterator it = elements.iterator(); it.hasNext();) {
            PresentationPlacement placement = (PresentationPlacement) it.next();
            if (placement.getElement() == pre.getModel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Apply style to the prsentation.
     * 
     * @param pre
     *            the prsentation
     */
    protected void applyClassifierStyle(IUPresentation pre) {
    	// Only classifier presentations get ClassifierStyleUtil styling; subclasses may override.
    	if (!(pre instanceof IClassifierPresentation)) {
            return;
        }
        ClassifierStyleUtil.applyStyle((IClassifierPresentation)pre);
    }

    /**
     * ラベルのサイズを変更します。
     * 
     * @param pres
     *            プレゼンテーション
     */
    private void resizeLabels(List pres) {
        // Only label presentations in the list are resized; others are passed over.
        for (Iterator it = pres.iterator(); it.hasNext();) {
            IUPresentation pr = (IUPresentation) it.next();
            if (pr instanceof ILabelPresentation) {
                ILabelPresentation label = (ILabelPresentation) pr;
                label.resize();
            }
        }
    }
}
