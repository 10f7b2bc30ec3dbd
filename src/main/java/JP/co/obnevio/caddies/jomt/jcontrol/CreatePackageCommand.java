/*
 * Creates a package, or places an existing one, on a diagram with a presentation, in a transaction
 * retried when a UMLSemanticsException occurs. The parent package comes from the container
 * presentation when one is set, otherwise from the nearest package up the diagram's namespace
 * chain. With no pkg set, a new package is created under that parent and named from a resource
 * label and the project's packageNum counter. With pkg set, it is moved under the container's
 * package only when a container is given. The presentation is then added, sized and tagged before
 * the commit and view update.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * パッケージ生成コマンド
 *
 *
 */
public class CreatePackageCommand extends BaseCommand {
    /**
     * Required, like diagram: execute returns before any transaction when either is null.
     */
    protected IPackagePresentation presentation = null;
    protected UDiagram diagram;
    /**
     * When set, its model must be a UPackage and the container itself an IPackagePresentation,
     * since both are cast unchecked.
     */
    protected IRectPresentation container = null;
    protected boolean refreshView = false;
    /**
     * An existing package to place; null makes execute create a new one.
     */
    protected UPackage pkg = null;

    /**
     * プレゼンテーションを設定します。
     *
     * @param presentation プレゼンテーション
     */
    public void setPresentation(IPackagePresentation presentation) {
        this.presentation = presentation;
    }


    /**
     * 図を設定します。
     *
     * @param diagram 図
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }


    /**
     * 領域を設定します。
     *
     * @param container 領域
     */
    public void setContainer(IRectPresentation container) {
        this.container = container;
    }


    /**
     * refreshViewを設定します。
     *
     * @param refreshView 生成後の表示更新に渡す値
     */
    public void setRefreshView(boolean refreshView) {
        this.refreshView = refreshView;
    }

    /**
     * コマンドを実行します。
     * <p>
     *
     * このメソッドを呼び出すことにより、パッケージが生成されます。
     * </p>
     */
    @Override
    public void execute() {

        // 再試行回数
        int tryCount = 100;
        // Up to 100 tries. The outer catch sits inside the loop; a rethrown exception is shown
        // once and ends the command.
        while (tryCount-- > 0) {
            try {
                EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
                if (presentation == null || doc == null || diagram == null) {
                    return;
                }
                try {
                    if (useTransaction) {
                        doc.beginTransaction();
                    }

                    SimpleDiagram dgm = new SimpleDiagram(doc, diagram);
                    UNamespace parent;
                    // Without a container the namespace chain is climbed from the diagram's
                    // namespace to the first package; it can end at null, which later aborts the
                    // attempt.
                    if (container == null) {
                        parent = dgm.getNamespace();
                        while (parent != null && !(parent instanceof UPackage)) {
                            parent = parent.getNamespace();
                        }
                    } else {
                        parent = (UPackage) container.getModel();
                        presentation.setContainer(container);
                        ((IPackagePresentation)container).addSubElement(presentation);
                        // Subsystem containers also take the presentation through
                        // addElementsDueToLocation.
                        if (container instanceof ISubsystemPresentation) {
                            ((ISubsystemPresentation)container).addElementsDueToLocation(presentation);
                        }
                    }

                    UPackage npkg = pkg;
                    // A new package's name uses packageNum++, and since nothing keeps the name
                    // between attempts, each retry that gets here advances the counter again.
                    if (npkg == null) {
                        SimplePackage pk = new SimplePackage(doc);
                        npkg = pk.createPackage((UPackage) parent);
                        String name = AppContext2.getResources().getString("uml.package.label")
                            + (AppContext.ProjectAccess.getCurrentProject().packageNum++);
                        pk.setName(name);
                    } else {
                        // An existing package is re-parented only into a container's package;
                        // without a container it keeps its namespace.
                        if (container != null) {
                            SimplePackage pk = new SimplePackage(doc, npkg);
                            pk.setNamespace((UPackage) parent, npkg);
                        }
                    }
                    doc.addEntity(presentation);
                    dgm.addPresentation(presentation, npkg);
                    presentation.setBodyColorWithDefault();

                    // With no parent the attempt is aborted and the loop ends without any message
                    // or retry.
                    if (parent != null) {
                        parent.ensureWellFormed();
                    } else {
                        if (useTransaction) {
                            doc.abortTransaction();
                        }
                        break;
                    }
                    npkg.ensureWellFormed();

                    // デフォルト値設定追加。
                    sizeLabel((ILabelPresentation)presentation);

                    //タグ値設定追加。
                    JomtUtilities.compareStereotypeAndsetTagValue(npkg);

                    if (useTransaction) {
                        doc.commitTransaction();
                    }

                    // The view update happens only after a commit, with refreshView passed
                    // through.
                    if (AppContext.viewUpdater != null) {
                        AppContext.viewUpdater.update(refreshView);
                    }

                    break;
                } catch (UMLSemanticsException e) {
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    break;
                } catch (IllegalModelTypeException e) {
                    MessageDialogs.showException(e);
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    break;
                } catch (Exception e) {
                    if (useTransaction) {
                        doc.abortTransaction();
                    }
                    throw e;
                }
            } catch (Exception e) {
                MessageDialogs.showException(e);
                break;
            }
        } // end-of-while

    }


    /** sizeLabel.
    *
    * @param pres   presentation
    */
    private void sizeLabel(ILabelPresentation pres) {
        // Non-default sizing turns auto-resize on only long enough for resize() to fit the label,
        // then off, so the size stays fixed afterwards.
        PresentationDefaultSize defaultSize = new PresentationDefaultSize(pres);

        if (defaultSize.isDefaultUse()) {
            pres.setAutoResize(false);
            pres.setWidth(defaultSize.getDefaultWidth());
            pres.setHeight(defaultSize.getDefaultHeight());
        } else {
            // 自動リサイズでサイズを合わせた後、自動リサイズを解除する。
            pres.setAutoResize(true);
            pres.resize();
            pres.setAutoResize(false);
        }
    }

    /** パッケージを設定します。
    *
    * @param pkg  パッケージ
    */
    public void setPkg(UPackage pkg) {
        this.pkg = pkg;
    }
}
