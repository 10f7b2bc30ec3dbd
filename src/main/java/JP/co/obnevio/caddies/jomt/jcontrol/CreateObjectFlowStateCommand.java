/*
 * Creates an object flow state on a diagram together with its presentation, inside a store
 * transaction that is retried when a UMLSemanticsException occurs. Callers set the presentation
 * and diagram; when neither is set, execute places a new presentation at the clicked point of the
 * open diagram. Each attempt does the following in order: create the state under the composite
 * state found at the presentation's location, choose a label, type the state with a
 * classifier-in-state of that name, add the presentation, check well-formedness, size it and set
 * tag values, then commit. Label and composite state stay in fields, so a retry reuses them, and
 * the protected hooks read what execute resolved.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * オブジェクトフロー状態モデル、プレゼンテーション生成コマンド
 *
 *
 */
public class CreateObjectFlowStateCommand extends BaseCommand {
    /**
     * Presentation to add, either set by the caller or built by execute at the clicked point; its
     * location is what execute uses to look up the composite state.
     */
    protected IObjectFlowStatePresentation presentation;
    protected UDiagram diagram;
    private boolean showOnCreate = false;
    protected UCompositeState compositeState = null;
    /**
     * Result of the latest attempt; assigned from createObjectFlowState inside the loop and read
     * by attachClassifierState and getObjectFlowState.
     */
    protected UObjectFlowState objectFlowState;
    /**
     * Name given to both the new state and its classifier-in-state; ensureLabel fills it when
     * null, and it stays set across retries.
     */
    protected String label = null;


    /**
     * オブジェクトフロー状態モデルを取得します。
     *
     * @return 生成されたオブジェクトフロー状態モデルを返します。
     */
    public UObjectFlowState getObjectFlowState() {
        return objectFlowState;
    }


    /**
     * ラベルを設定します。
     *
     * @param label ラベル
     */
    public void setLabel(String label) {
        this.label = label;
    }


    /**
     * プレゼンテーションを設定します。
     *
     * @param presentation プレゼンテーション
     */
    public void setPresentation(IObjectFlowStatePresentation presentation) {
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
     * 生成後の表示更新に渡す値を設定します。
     * 
     * @param showOnCreate
     *            生成時の表示更新に渡す値
     */
    public void setShowOnCreate(boolean showOnCreate) {
        this.showOnCreate = showOnCreate;
    }

    /**
     * 組み立て領域モデルを設定します。
     * <p>
     * 設定されていない場合は、プレゼンテーションの位置から求めます。
     * </p>
     * 
     * @param compositeState
     *            組み立て領域モデル
     */
    public void setCompositeState(UCompositeState compositeState) {
        this.compositeState = compositeState;
    }

    /**
     * コマンドを実行します。
     * <p>
     * 
     * このメソッドにより、オブジェクトフロー状態のプレゼンテーションが生成されます。
     * </p>
     */
    @Override
    public void execute() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        EntityStore doc = project.doc;

        // run from a diagram's popup: on the open diagram, where the popup was opened
        if (presentation == null && diagram == null && getClickedPoint() != null
                && AppContext.viewManager != null && AppContext.viewManager.getCurrentDiagramView() != null) {
            diagram = AppContext.viewManager.getCurrentDiagram();
            presentation = new ObjectFlowStatePresentation();
            presentation.setLocation(new Pnt2d(getClickedPoint().getX(), getClickedPoint().getY()));
        }
        try {
            // Nothing is created without a presentation, a store and a diagram, and this return
            // happens before any transaction is opened.
            if (presentation == null || doc == null || diagram == null) {
                return;
            }

            // Resolved once, outside the retry loop; the lookup needs the diagram to be a
            // UStateChartDiagram, since the cast otherwise throws and the outer catch shows the
            // exception.
            if (compositeState == null) {
                compositeState = CompositeStateUtil.getCompositeStateAt((UStateChartDiagram) diagram, presentation.getLocation());
            }


            // 再試行回数
            int tryCount = 100;
            // Post-decrement runs the body at most 100 times (tryCount 100 down to 1); if every
            // attempt ends in a UMLSemanticsException the loop ends with nothing committed and no
            // message.
            while (tryCount-- > 0) {
                try {
                    if (useTransaction) {
                        doc.beginTransaction();
                    }

                    SimpleActivityDiagram ds = new SimpleActivityDiagram(doc,
                            diagram);

                    SimpleObjectFlowState nobj = new SimpleObjectFlowState(doc);
                    objectFlowState = createObjectFlowState(nobj);
                    // Must come before attachClassifierState and setName, which both read label.
                    ensureLabel(project);

                    if (diagram instanceof UActivityDiagram) {
                        // Only activity diagrams get this extra registration; other diagram kinds
                        // go straight on to typing the state.
                        ActivityDiagramUtil.addObjectFlowState(doc, (UActivityDiagram)diagram, objectFlowState, presentation);
                    }
                    attachClassifierState(doc);
                    nobj.setName(label);

                    doc.addEntity(presentation);
                    // Only activity diagrams that PresentationUtil reports as data flow diagrams
                    // get this style entry.
                    if (diagram instanceof UActivityDiagram && PresentationUtil.isDataFlowDiagram(diagram)) {
                        presentation.addStyleMap("dfd.id.visibility", String.valueOf(true));
                    }
                    ds.addPresentation(presentation, objectFlowState);
                    presentation.setBodyColorWithDefault();

                    //タグ付き値表示／非表示設定
                    boolean isLabel = PresentationUtil.isShowTaggedValueOnDiagram();
                    presentation.setShowTaggedValues(isLabel);

                    // Well-formedness is checked for the state and then for its owning namespace;
                    // for a datastore or external-entity element, the namespace checked is that of
                    // the classifier typing the state instead.
                    objectFlowState.ensureWellFormed();
                    UNamespace namespace = objectFlowState.getNamespace();
                    if (TaggedValueUtil.isDatastoreElement((UModelElement) objectFlowState) || TaggedValueUtil.isExternalEntityElement((UModelElement) objectFlowState)) {
                        UClassifier type = objectFlowState.getType().getType();
                        type.ensureWellFormed();
                        namespace = type.getNamespace();
                    }
                    if (namespace != null) {
                        namespace.ensureWellFormed();
                    }

                    // デフォルト値設定追加。
                    sizePresentation(presentation);

                    // タグ値設定追加。
                    if (TaggedValueUtil.isDatastoreElement((UModelElement) objectFlowState) || TaggedValueUtil.isExternalEntityElement((UModelElement) objectFlowState)) {
                        UClassifier clf = objectFlowState.getType().getType();
                        JomtUtilities.compareStereotypeAndsetTagValue(clf);
                    } else {
                        JomtUtilities.compareStereotypeAndsetTagValue(objectFlowState);
                    }

                    if (useTransaction) {
                        doc.commitTransaction();
                    }

                    // The view is refreshed only after the commit, with showOnCreate passed
                    // through.
                    if (AppContext.viewUpdater != null) {
                        AppContext.viewUpdater.update(showOnCreate);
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
            } // end-of-while
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }

    }

    /**
     * プレゼンテーションのサイズ設定をします。 デフォルト値と自動設定で設定します。
     *
     * @param presentation オブジェクト状態プレゼンテーション
     */
    protected void sizePresentation(IObjectFlowStatePresentation presentation) {
        // With defaults in use the size is fixed from PresentationDefaultSize; otherwise
        // auto-resize is on and the start size is the default width by 5 + label height + 3, so a
        // label height of 12 gives a height of 20.
        PresentationDefaultSize defaultSize = new PresentationDefaultSize(presentation);

        if (defaultSize.isDefaultUse()) {
            presentation.setAutoResize(false);
            presentation.setWidth(defaultSize.getDefaultWidth());
            presentation.setHeight(defaultSize.getDefaultHeight());
        } else {
            // 自動リサイズを有効にし、既定のサイズを設定する。
            presentation.setAutoResize(true);

            double width = presentation.getDefaultWidth();
            double height = 5.0 + presentation.getDefaultLabelHeight() + 3.0;

            presentation.setWidth(width);
            presentation.setHeight(height);
        }
    }

    /**
     * ラベルの設定します。
     *
     * @param project プロジェクト
     */
    protected void ensureLabel(Project project) {
        // A name given by setName (the element name of a creation command) is the label. Otherwise
        // the counter is read and then incremented, so each generated label gets the next number.
        if ( label == null && name != null ) {
            label = name;
        }
        // Because label stays set after the first attempt, a retried execute reuses it and does
        // not advance objectFlowStateNum again.
        if ( label == null ) {
            label = AppContext2.getResources().getString( "uml.object.node.label" )
                    + (project.objectFlowStateNum++);
        }
    }

    /**
     * オブジェクトフロー状態モデルを設定します。
     *
     * @param nobj オブジェクトフロー状態生成オブジェクト
     * @return 生成されたオブジェクトフロー状態モデル
     */
    protected UObjectFlowState createObjectFlowState(SimpleObjectFlowState nobj) {
        // Overridable hook; the state is created under the compositeState that execute resolved
        // before the loop.
        return nobj.createObjectFlowState(compositeState);
    }

    /**
     * オブジェクトフロー状態のタイプを設定します。
     *
     * @param doc データベースアダプタ
     */
    protected void attachClassifierState(EntityStore doc) {
        // The classifier-in-state is named with label, and the link is made on both sides: the
        // state is registered through addTypeInv and the classifier-in-state is set as the state's
        // type.
        UClassifierInState cis = new SimpleClassifierInState(doc)
                .createClassifierInState(null, label);
        cis.addTypeInv(objectFlowState);
        objectFlowState.setType(cis);
    }

}
