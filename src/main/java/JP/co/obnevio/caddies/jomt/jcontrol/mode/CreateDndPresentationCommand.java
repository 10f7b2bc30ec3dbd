/*
 * Turns a set of model elements dropped on a diagram view into presentations inside one store
 * transaction. The caller sets the view, the dropped elements, the drop event and optionally a
 * target shape, then calls execute. execute runs createPresentations, updates the diagram frame,
 * and then commits, or aborts when a nested command reported end state 1. createPresentations
 * hands the main work to a CreateModelPresentationCommand, then adds partner views, composite
 * parts with connectors between their association ends, and ports with their connectors. The
 * helper methods report a nested end state 1 through the endStateReached field, which execute
 * reads when it ends the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartnerCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowConnectorsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.ChoiceDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BaseCommand;

public class CreateDndPresentationCommand extends BaseCommand {

    /**
     * Dropped model elements; execute does nothing when this is null or empty.
     */
    protected Set selectedElements;
    /**
     * Set only through setDiagramView, which also fills diagram from it; it converts the drop
     * point to model coordinates.
     */
    protected DiagramView diagramView;
    protected UDiagram diagram;
    /**
     * Source of the drop location; toDiagramPoint reads its location whenever creation goes ahead.
     */
    protected DropTargetDropEvent dropEvent;
    /**
     * Shape the elements were dropped on, or null for the diagram itself; it decides which
     * properties are refused and becomes the container of the new shapes.
     */
    protected IRectPresentation targetPresentation;
    /**
     * Presentations made by the main creation command in the last run that got past its end-state
     * check.
     */
    protected List createdPresentations;
    /**
     * When true, execute opens and ends its own store transaction, and the main creation command
     * is told not to open one.
     */
    protected boolean useTransaction;
    /**
     * Passed unchanged to the nested creation commands.
     */
    protected boolean skipDisplay;
    /**
     * Set when a nested command ends with state 1; execute then aborts instead of committing.
     */
    protected boolean endStateReached;

    /**
     * コンストラクタ。
     */
    public CreateDndPresentationCommand() {
        // Defaults: own transaction, shapes displayed, no end state yet.
        useTransaction = true;
        skipDisplay = false;
        endStateReached = false;
    }

    /**
     * 図形作成コマンドに渡すフラグを設定する。
     *
     * @param bln フラグ
     */
    public void setSkipDisplay(boolean bln) {
        skipDisplay = bln;
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        // Registers the current project's store with SimpleUmlUtil before the checks, so this
        // happens even when nothing is created.
        EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        SimpleUmlUtil.setEntityStore(store);
        try {
            // Missing input ends the command before any transaction or batch update begins.
            if (selectedElements == null || selectedElements.size() == 0
                    || store == null || diagramView == null || diagram == null) {
                return;
            }
            if (canExecute()) {
                try {
                    if (useTransaction) {
                        store.beginTransaction();
                    }
                    // Views are batched for the whole creation; the finally block below always
                    // ends the batch.
                    AppContext.viewManager.beginBatchUpdate();
                    // Cleared on each run so a previous run's end state cannot abort this one.
                    endStateReached = false;

                    // 図形の作成
                    createPresentations(dropEvent, selectedElements, targetPresentation);

                    // フレームの更新
                    PresentationUtil.updateFrame(diagram);

                    // The frame was updated just above; NEED_UPDATED is held false only while the
                    // transaction ends, and it is restored in finally even if commit or abort
                    // throws.
                    boolean saved = FramePresentation.NEED_UPDATED;
                    try {
                        FramePresentation.NEED_UPDATED = false;

                        // Transaction終了
                        if (useTransaction) {
                            // A true flag means some nested command ended with state 1, so
                            // everything created in this run is rolled back.
                            if (!endStateReached) {
                                store.commitTransaction();
                            } else {
                                store.abortTransaction();
                            }
                        }
                    } finally {
                        FramePresentation.NEED_UPDATED = saved;
                    }
                } catch (UMLSemanticsException e) {
                    MessageDialogs.showErrorMessage("uml", e.getMessage());
                    store.abortTransaction();
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    store.abortTransaction();
                } catch (Exception e) {
                    MessageDialogs.showException(e);
                    store.abortTransaction();
                } finally {
                    AppContext.viewManager.endBatchUpdate();
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * ドロップされたモデル要素の図形を作成する。
     */
    public void createPresentations(DropTargetDropEvent e, Set models,
            IRectPresentation target) {

        // Attribute は，ClassifierにDnDしなければならない。
        // AssociationEnd は，ComponentにはDnDできない。
        List properties = new ArrayList();
        // Refuses the whole drop when any property goes to a target that is neither a classifier
        // nor an ER entity shape, or any association end goes to a component shape. For example,
        // an attribute dropped on empty diagram space creates nothing, and execute still commits
        // the empty transaction.
        for (Object model : models) {
            if ((model instanceof UProperty)
                    && (!(target instanceof IClassifierPresentation))
                    && (!(target instanceof IEREntityPresentation))) {
                properties.add(model);
            } else if ((model instanceof UAssociationEnd) && (target instanceof IComponentPresentation)) {
                properties.add(model);
            }
        }
        if (properties.size() != 0) {
            return;
        }

        CreateModelPresentationCommand cmd = createModelCommand();

        // 複合構造図自体にドロップした場合は表示方法を選択させる
        if (diagram.getDiagramType().equals("CompositeStructure Diagram")
                && !(target instanceof IClassifierPresentation)
                && hasStandardClassifier(models)) {
            ChoiceDialog dialog = new ChoiceDialog();
            int choice = dialog.showDialog();
            if (choice == 0) {
                cmd.setClassType(1);
            } else if (choice == ChoiceDialog.CANCELLED) {
                return;
            }
        }
        cmd.setUpdatePoint(false);
        // it runs in this command's transaction
        cmd.setUseTransaction(false);
        cmd.setTargets(models);
        cmd.setTargetDiagram(diagram);
        // The drop point is converted from view to model coordinates.
        cmd.setLocation(toDiagramPoint(e));
        cmd.setContainer(target);
        cmd.setSkipDisplay(skipDisplay);
        executeCommand(cmd);
        // End state 1 stops all further work and flags the run for abort.
        if (cmd.getEndState() == 1) {
            endStateReached = true;
            return;
        }
        createdPresentations = cmd.getPresentations();

        // 作成された図形がパートナービューを必要とする場合，パートナービューを作成する。
        for (IUPresentation createdPresentation : (List<IUPresentation>) (cmd.getPresentations())) {
            if (!DependencyUtil.isClassifierModel(createdPresentation.getModel())) {
                // 使用依存の提供者の図形を探す
                IUPresentation up = findUsagePresentation(createdPresentation.getModel());
                if (up == null) {
                    continue;
                }
                createdPresentation = up;
            }
            IClassifierPresentation classifier = (IClassifierPresentation) createdPresentation;
            // A partner is created only when the classifier shape asks for one and has none yet;
            // relations for the interface are dispatched in either case.
            if (classifier.needCreatePartner()) {
                if (classifier != null
                        && (classifier.getPartner() == null
                        || classifier.getPartner().isEmpty())) {
                    createPartner(classifier);
                }
                // パートナービューの関連を設定する
                classifier.dispatchRelationsForInterface();
            }
        }

        // 分類子の複合部やパートのポートの図形を作成する。
        Iterator it = models.iterator();
        while (it.hasNext()) {
            List properties1 = new ArrayList();
            Set nodes = new HashSet();
            Object model = it.next();
            if (model instanceof USubsystem) {
                continue;
            }
            if (model instanceof UClassifier) {
                collectComposites(e, cmd, properties1, nodes, model);
            } else if (model instanceof UProperty) {
                createPortPresentations(target, cmd, model);
            }
        }
    }

    protected CreateModelPresentationCommand createModelCommand() {
        return new CreateModelPresentationCommand();
    }

    /**
     * Returns the diagram shape of the first usage dependency's first supplier that is shown on
     * this diagram, or null when there is none. Each usage met needs at least one supplier.
     */
    private IUPresentation findUsagePresentation(UModelElement client) {
        IUPresentation ret = null;
        client.getClientDependencys();
        for (UDependency dep : (List<UDependency>) (client.getClientDependencys())) {
            if (dep instanceof UUsage) {
                UUsage usage = (UUsage) dep;
                UModelElement supplier = (UModelElement) (usage.getSupplier().get(0));
                ret = findDiagramPresentation(supplier);
                if (ret != null) {
                    break;
                }

            }
        }
        return ret;
    }

    /**
     * Matches by identity against the presentations of the diagram; a null supplier gives null.
     */
    private IUPresentation findDiagramPresentation(UModelElement supplier) {
        if (supplier == null) {
            return null;
        }
        for (IUPresentation pre : (List<IUPresentation>) (diagram.getPresentations())) {
            if (supplier == pre.getModel()) {
                return pre;
            }
        }
        return null;
    }

    // 表示されていないポートがあれば表示する。
    protected void createPortPresentations(IRectPresentation target,
            CreateModelPresentationCommand cmd, Object model) {
        // Ports are taken from the property's type, so the type must be set.
        UProperty p = (UProperty) model;
        // 複合構造のポートは、Classifierにひも付いている
        List ports = p.getType().getOwnedPorts();
        IPartPresentation pp = (IPartPresentation) findJomtPresentation(cmd.getPresentations(), p);
        // Ports are only added for a part shape created by this drop, and only when the drop had a
        // target shape. They are placed 7 units above and to the left of the part, inside it, and
        // left unselected.
        if (target != null && pp != null) {
            CreateModelPresentationCommand tmpCmd = createPartCommand();
            tmpCmd.setTargets(new HashSet(ports));
            tmpCmd.setTargetDiagram(diagram);
            tmpCmd.setLocation(getPortOffsetLocation((IJomtPresentation) pp));
            tmpCmd.setContainer(pp);
            tmpCmd.setSelectCreated(false);
            tmpCmd.setSkipDisplay(skipDisplay);
            executeCommand(tmpCmd);
            if (tmpCmd.getEndState() == 1) {
                endStateReached = true;
                return;
            }
            // ポートからのコネクタを表示する
            showOwnedPortConnectors(pp);
        }
    }

    protected CreateModelPresentationCommand createPartCommand() {
        return new CreateModelPresentationCommand();
    }

    /**
     * Makes visible each presentation of each port of the part's type whose clients include this
     * part, and shows its connectors.
     */
    protected void showOwnedPortConnectors(IPartPresentation pp) {
        // 型が決まっていない場合は無処理とする。
        UProperty p = (UProperty) pp.getModel();
        if (((SimpleProperty) SimpleUmlUtil.getSimpleUml(p)).isTypeUndefined()) {
            return;
        }
        List ports = p.getType().getOwnedPorts();
        for (Iterator p_it = ports.iterator(); p_it.hasNext();) {
            List portPres = ((UPort) p_it.next()).getPresentations();
            for (Object portPre : portPres) {
                if (((IPortPresentation) portPre).getClients().contains(pp)) {
                    ((IPortPresentation) portPre).setVisibility(true);
                    // コネクタを表示
                    showConnectors((IPortPresentation) portPre);
                }
            }
        }
    }

    /**
     * Shows the connectors of one port shape without selecting them.
     */
    private void showConnectors(IPortPresentation pre) {
        ShowConnectorsCommand cmd = new ShowConnectorsCommand();
        cmd.setSelectConnectors(false);
        cmd.setPortPresentation(pre);
        executeCommand(cmd);
    }

    /**
     * 分類子の複合関連端から複合部の図形を作成する。名前と型が同じ関連端は一つにまとめる。
     */
    protected void collectComposites(DropTargetDropEvent e,
            CreateModelPresentationCommand cmd, List props,
            Set nodes, Object model) {
        // Collects the classifier's composite association ends not typed by a Java primitive into
        // props and keeps one per name and type. For a class-type-1 or component shape created by
        // this drop, it then connects the ends and creates part shapes for them.
        UClassifier classifier = (UClassifier) model;
        IClassifierPresentation cp = (IClassifierPresentation) findJomtPresentation(cmd.getPresentations(), classifier);
        for (Object attr : classifier.getOwnedAttributes()) {
            if (attr instanceof UAssociationEnd) {
                UProperty attrEnd = (UProperty) attr;
                if ((attrEnd.getType() instanceof JUPrimitive)) {
                } else if (attrEnd.isComposite()) {
                    props.add(attr);
                }
            }
        }
        Object[] attrs = props.toArray();
        // Pairwise merge: for each surviving end, any other end with an equal getNameAndType is
        // removed and nulled so it is not compared again. For example, ends a, b, a2 where a and
        // a2 match leave a and b.
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i] == null) {
                continue;
            }
            for (int j = 0; j < attrs.length; j++) {
                if (attrs[j] == null) {
                    continue;
                }
                if (((UProperty) (attrs[i])).getNameAndType().equals(
                        ((UProperty) (attrs[j])).getNameAndType()) && attrs[i] != attrs[j]) {
                    props.remove(attrs[j]);
                    attrs[j] = null;
                }
            }
        }
        nodes.addAll(props);
        // By operator precedence this returns when no created shape matches the classifier, or
        // when its class type is not 1 and it is not a component shape.
        if (cp == null || ((cp != null) && (cp.getClassType() != 1))
                && !(cp instanceof IComponentPresentation)) {
            return;
        }
        // Connectors between the collected ends are created before their part shapes.
        removeAttributeEnds(nodes);
        CreateModelPresentationCommand tmpCmd = new CreateModelPresentationCommand();
        tmpCmd.setSelectCreated(false);
        tmpCmd.setTargets(nodes);
        tmpCmd.setTargetDiagram(diagram);
        // Parts start just below the stereotype area of the classifier shape.
        tmpCmd.setLocation(getStereotypeLocation(e, cp));
        tmpCmd.setContainer(cp);
        tmpCmd.setSkipDisplay(skipDisplay);
        executeCommand(tmpCmd);
        if (tmpCmd.getEndState() == 1) {
            endStateReached = true;
            return;
        }
    }

    /**
     * Hook for subclasses; execute creates nothing when it returns false.
     */
    protected boolean canExecute() {
        return true;
    }

    public void setTargetPresentation(IRectPresentation target) {
        targetPresentation = target;
    }

    /**
     *
     * @param models Set of models.
     */
    public void setSelectedElements(Set models) {
        selectedElements = models;
    }

    public void setDropEvent(DropTargetDropEvent event) {
        dropEvent = event;
    }

    /**
     * Returns the first IJomtPresentation in the list whose model is the given element by
     * identity, or null; other entries are skipped.
     */
    private IJomtPresentation findJomtPresentation(List presentations,
            UModelElement model) {
        for (Object presentation : presentations) {
            if (!(presentation instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation) presentation;
            if (p.getModel() == model) {
                return p;
            }
        }
        return null;
    }

    protected Pnt2d getStereotypeLocation(DropTargetDropEvent e,
            IClassifierPresentation presentation) {
        Pnt2d pt = presentation.getLocation();
        // Example: location (100, 50) with stereotypes 12 high gives startY 50+4+12+15+4 = 85 and
        // the result (105, 90).
        double startY = pt.y + 4.0 + presentation.getStereotypesHeight() + 15.0 + 4.0;
        return new Pnt2d(pt.x + 5, startY + 5);
    }

    protected Pnt2d toDiagramPoint(DropTargetDropEvent e) {
        Point screenPoint = e.getLocation();
        // Converts the drop's view coordinates to model coordinates through the view's converter.
        double x = diagramView.getCoordinateConverter().toModelX(screenPoint.x);
        double y = diagramView.getCoordinateConverter().toModelY(screenPoint.y);
        return new Pnt2d(x, y);
    }

    public void setDiagramView(DiagramView diagramView) {
        this.diagramView = diagramView;
        // Must be called before execute, which returns early when the view or its diagram is null.
        diagram = diagramView.getDiagram();
    }

    protected Pnt2d getPortOffsetLocation(IJomtPresentation presentation) {
        double x = presentation.getLocation().x;
        double y = presentation.getLocation().y;
        // Example: a part at (40, 60) gives ports starting at (33, 53).
        return new Pnt2d(x - 7, y - 7);
    }

    /**
     * Leaves nodes unchanged and creates connectors. It walks a copy from the end and drops
     * attributes. It removes each association end from the copy and pairs it with every remaining
     * end of defined type, so each pair is tried once. For example, ends A, B, C give pairs C-B,
     * C-A and B-A, and an end of undefined type joins no pair.
     */
    private void removeAttributeEnds(Set nodes) {
        List shadow = new ArrayList(nodes);
        for (int i = shadow.size() - 1; i >= 0; i--) {
            if (shadow.get(i) instanceof UAttribute) {
                shadow.remove(i);
            } else {
                UAssociationEnd end1 = (UAssociationEnd) shadow.get(i);
                shadow.remove(end1);
                if (((SimpleProperty) SimpleUmlUtil.getSimpleUml(end1)).isTypeUndefined()) {
                    continue;
                }
                for (int j = shadow.size() - 1; j >= 0; j--) {
                    if (shadow.get(j) instanceof UAttribute) {
                        continue;
                    }
                    UAssociationEnd end2 = (UAssociationEnd) shadow.get(j);
                    if (((SimpleProperty) SimpleUmlUtil.getSimpleUml(end2)).isTypeUndefined()) {
                        continue;
                    }
                    createConnectorsBetween(end1, end2);
                }
            }
        }
    }

    /**
     * Both ends need an owner; the connector is created in end1's owner.
     */
    private void createConnectorsBetween(UAssociationEnd end1, UAssociationEnd end2) {
        if (end1.getOwner() == null || end2.getOwner() == null) {
            return;
        }
        UClassifier type1 = end1.getType();
        UClassifier type2 = end2.getType();
        // For each association end opposite type1 that is typed by type2, a connector based on
        // that association is created, unless one of end1's connector ends already belongs to a
        // connector with that base.
        List oppositeEnds = type1.getOppositeAssociationEnds();
        for (int i = oppositeEnds.size() - 1; i >= 0; i--) {
            UAssociationEnd nos_end = (UAssociationEnd) oppositeEnds.get(i);
            if (nos_end.getType().equals(type2)) {
                // base_end is the association's other connection: connection 0, or connection 1
                // when the found end is connection 0.
                UAssociationEnd base_end = nos_end.getAssociation().getConnection(0);
                if ((nos_end.equals(base_end))) {
                    base_end = nos_end.getAssociation().getConnection(1);
                }
                // 既にコネクタが存在するかチェック
                List cends = end1.getConnectorEnds();
                boolean found = false;
                for (int j = cends.size() - 1; j >= 0; j--) {
                    UConnectorEnd cend = (UConnectorEnd) cends.get(j);
                    UConnector conn = cend.getAssociation();
                    if (base_end.getAssociation().equals(conn.getBase())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
                    UConnectableElement[] ends = new UConnectableElement[2];
                    ends[0] = end1;
                    ends[1] = end2;
                    SimpleConnector conn = new SimpleConnector(store);
                    conn.createConnector(end1.getOwner(), ends, new ArrayList(2));
                    conn.setBase(base_end.getAssociation());
                }
            }
        }
    }

    /**
     * 指定されたモデル要素群に標準Classifier が含まれるか否か判定する。
     *
     * @param models モデル要素群
     * @return 判定結果
     */
    private boolean hasStandardClassifier(Set models) {
        // Returns true at the first classifier that is not a use case, artifact, association
        // class, component, node or subsystem and whose stereotype is none of entity, control,
        // boundary, actor or interface. Non-classifiers are ignored, so a set of only
        // interface-stereotyped classifiers or only non-classifiers gives false.
        for (UModelElement model : (Set<UModelElement>) (models)) {
            if (model instanceof UClassifier) {
                if ((model instanceof UUseCase) || (model instanceof UArtifact) || (model instanceof UAssociationClass) || (model instanceof UComponent) || (model instanceof UNode) || (model instanceof USubsystem)) {
                    continue;
                }
                String stereoType = model.getStereotypeString();
                if (stereoType != null) {
                    if (stereoType.equals("entity")
                            || stereoType.equals("control")
                            || stereoType.equals("boundary")
                            || stereoType.equals("actor")
                            || stereoType.equals("interface")) {
                        continue;
                    }
                }
                return true;
            }
        }
        return false;
    }

    // パートナーを作成する
    private IClassifierPresentation createPartner(IClassifierPresentation partner) {
        // The partner is linked through the classifier's first dependency shape, or its first
        // usage when it has none. The first presentation the command created is returned, so the
        // command must create at least one.
        CreatePartnerCommand cmd = new CreatePartnerCommand();
        cmd.setDiagram(diagram);
        cmd.setPresentation(partner);
        IDependencyPresentation dpp = partner.getFirstDependency();
        if (dpp == null) {
            dpp = partner.getFirstUsage();
        }
        cmd.setDependency(dpp);
        executeCommand(cmd);
        IUPresentation pp = (IUPresentation) cmd.getCreatedPresentations().get(0);
        return (IClassifierPresentation) pp;
    }

}
