/*
 * Adds a parent–child containment between two label presentations on a diagram, moving the child's
 * model element into the parent's namespace and drawing the containment line. Callers set the
 * containment, both labels, the diagram and optionally a group partner, the keep-open flag and the
 * layout direction, then call execute. execute rejects loops and duplicates, asks an externally
 * configured command for approval, re-parents the model and adds the line to the diagram. With a
 * group partner it either joins the partner's shared group or builds a new group whose direction
 * and bundle point come from sideOfGroup and computeGroupPoint. Finally it removes containments
 * whose parent no longer matches the child's namespace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCommand;

/**
 * 親子関係の生成コントロールクラスです。
 * 
 */
public class CreateContainmentCommand extends BaseCommand {

    /**
     * 親子関係プレゼンテーションです。
     */
    protected IContainmentPresentation containment;

    /**
     * 親側のプレゼンテーションです。
     */
    protected ILabelPresentation parentLabel;

    /**
     * 子側のプレゼンテーションです。
     */
    protected ILabelPresentation childLabel;

    /**
     * 生成対象ダイアグラムです。
     */
    protected UDiagram diagram;

    /**
     * 線をまとめる相手の親子関係プレゼンテーションです。
     */
    protected IContainmentPresentation groupContainment;

    /**
     * 作成後にツールアイコンの状態をそのままにします。
     */
    protected boolean keepOpen = false;

    /**
     * 現在のプロジェクトの EntityStore です。
     */
    private EntityStore entityStore;

    /**
     * bundlePoint を生成する方向、横:返値１、縦:返値０です。
     */
    protected int layoutDirection = 0;

    /**
     * 親子関係プレゼンテーションをセットします。<br>
     * 
     * @param containment
     *            親子関係プレゼンテーション
     */
    public void setContainment(IContainmentPresentation containment) {
        this.containment = containment;
    }

    /**
     * 親側のプレゼンテーションをセットします。<br>
     * 
     * @param parentLabel
     *            親側のプレゼンテーション
     */
    public void setParentLabel(ILabelPresentation parentLabel) {
        this.parentLabel = parentLabel;
    }

    /**
     * 子側のプレゼンテーションをセットします。<br>
     * 
     * @param childLabel
     *            子側プレゼンテーション
     */
    public void setChildLabel(ILabelPresentation childLabel) {
        this.childLabel = childLabel;
    }

    /**
     * 線をまとめる相手の親子関係プレゼンテーションをセットします。<br>
     * 
     * @param associationEnd
     *            線をまとめる相手の親子関係プレゼンテーション
     */
    public void setGroupContainment(IContainmentPresentation associationEnd) {
        this.groupContainment = associationEnd;
    }

    /**
     * 生成対象ダイアグラムをセットします。<br>
     * 
     * @param diagram
     *            生成対象ダイアグラム
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * 作成後にツールアイコンの状態をそのままにするか否かをセットします。<br>
     * 
     * @param keep
     *            true=そのまま, false=デフォルトに戻す
     */
    public void setKeepOpen(boolean keep) {
        this.keepOpen = keep;
    }

    public void setLayoutDirection(String dir) {
        if (dir == null) { return; }
        // Only the exact string "horizontal" gives 1; any other non-null value gives 0, and null
        // keeps the current value.
        this.layoutDirection = dir.equals("horizontal") ? 1 : 0;
    }

    /**
     * 親子関係を生成します。
     */
    @Override
    public void execute() {

        // The store is read again on each execute and kept in a field because invokeCreateCommand
        // and setNamespaceOf read it from there.
        this.entityStore = AppContext.projectAccess.getCurrentProject().doc;

        try {
            // These early returns happen before the inner try, so neither a transaction nor the
            // tool-palette update in the finally block is reached.
            if (this.containment == null || entityStore == null) return;
            if (this.parentLabel == null || this.childLabel == null) return;

            // The parent label's model must be a UNamespace; otherwise the cast throws and the
            // outer catch shows the error.
            final UNamespace parentNS = (UNamespace) this.parentLabel.getModel();
            final UModelElement childNS = this.childLabel.getModel();

            try {
                // Start transaction if required.
                if (this.useTransaction) entityStore.beginTransaction();

                // cannot form tree structure
                if (isAncestor(parentNS, childNS)) reportLoop();
                // containment duplicated
                else if (!findContainments(this.parentLabel, this.childLabel).isEmpty()) reportDuplicate();
                else {
                    // Ask the configured command whether the containment is allowed; if not, rollback and report.
                    if (!invokeCreateCommand(parentNS, childNS)) {
                        // The transaction is aborted before the message, so a refusal from the
                        // configured command leaves the model unchanged.
                        if (this.useTransaction) entityStore.abortTransaction();
                        MessageDialogs.showErrorMessage("uml", "invalid_containment.message");
                        return;
                    }
                    // 新しいネームスペースをセットする。
                    setNamespaceOf(parentNS, childNS);
                    // コンテインメントを登録し、親子を設定
                    this.entityStore.addEntity(this.containment);
                    // The containment is added to the store before its parent and child are set,
                    // and to the diagram only after that.
                    this.containment.setParentPresentation(this.parentLabel);
                    this.containment.setChildPresentation(this.childLabel);
                    // ダイアグラムにコンテインメントを追加
                    SimpleDiagram simpleDiagram = new SimpleDiagram(this.entityStore, this.diagram);
                    simpleDiagram.addPresentation(this.containment, null);
                    // Reuses the relation setup from CreateRelationCommand once the line is on the
                    // diagram.
                    CreateRelationCommand.initRelationPresentation(this.containment);
                    if (this.groupContainment != null) {
                        IContainmentGroupPresentation group = null;
                        // マージする
                        if (this.groupContainment.isShared()) {
                            // A partner already in a shared group only receives the new
                            // containment; that group's direction and bundle point are not
                            // recomputed.
                            this.groupContainment.getSharedGroup().add(this.containment);
                        } else {
                            // 線をまとめるオブジェクトの生成
                            group = new ContainmentGroupPresentation();
                            // The new group holds exactly the new containment and the partner, and
                            // is added to both the diagram and the store.
                            simpleDiagram.addPresentation(group, null);
                            this.entityStore.addEntity(group);
                            // clientList repeats the group's members for computeGroupPoint, which
                            // takes the parent box from its first entry, the new containment.
                            List clientList = new ArrayList();
                            clientList.add(this.containment);
                            clientList.add(this.groupContainment);
                            group.add(this.containment);
                            group.add(this.groupContainment);
                            // Direction must be set before the bundle point, because
                            // computeGroupPoint reads it back through getBundledDirection.
                            group.setBundledDirection(sideOfGroup(parentLabel, childLabel, this.groupContainment
                                    .getChildPresentation()));
                            group.setBundledPoint(computeGroupPoint(clientList, group.getBundledDirection()));
                        }
                    }
                    // 親が現在のネームスペースと異なるコンテインメントを削除する。
                    detachStaleContainments(childNS);
                }
                
                // Also reached after a loop or duplicate report, in which case the transaction
                // commits with nothing changed.
                if (this.useTransaction) entityStore.commitTransaction();
                
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (this.useTransaction) entityStore.abortTransaction();
            } catch (UMLSemanticsException e) {
                // The exception message is used as the message key under "uml", in the same way as
                // the literal keys used elsewhere.
                MessageDialogs.showErrorMessage("uml", e.getMessage());
                if (this.useTransaction) entityStore.abortTransaction();
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (this.useTransaction) entityStore.abortTransaction();
            } catch (Exception e) {
                if (this.useTransaction) entityStore.abortTransaction();
                // Aborted and rethrown so that the outer catch shows it; the finally block updates
                // the palette first.
                throw e;
            } finally {
                // Runs after every outcome of the inner try, so the tool returns to its default
                // state unless keepOpen is true.
                if (AppContext.toolPalette != null) {
                    AppContext.toolPalette.updateToolState(this.keepOpen);
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /*
     * @param parent Parent namespace.
     * @param child Child element.
     * @return false if the configured command rejects the containment, otherwise true.
     */
    private boolean invokeCreateCommand(UNamespace parent, UModelElement child) {

        try {

            // Class and method names come from application properties. The class needs a public
            // no-argument constructor and a method taking EntityStore, UNamespace and
            // UModelElement that returns a Boolean.
            String clazz = AppContext2.getProperties().getString("jude.create_model_presentation_command");
            String method = AppContext2.getProperties().getString("jude.create_model_presentation_command_method");
            Class cls = Class.forName(clazz);
            Method meth = cls.getMethod(method, new Class[] { EntityStore.class, UNamespace.class,
                    UModelElement.class });
            return ((Boolean) meth.invoke(cls.newInstance(), new Object[] { this.entityStore, parent,
                    child })).booleanValue();

        } catch (Exception ignore) {
            // Any failure, such as a missing property, class or method, an exception from the
            // method, or a null result, counts as approval.
            return true;
        }
    }

    /**
     * 子のプレゼンテーションに付いた親子関係のうち、親のモデルが現在のネームスペースと異なるものを削除します。<br>
     * 
     * @param created
     *            UModelElement
     */
    private void detachStaleContainments(UModelElement created) {

        // Every presentation of the element is examined, not only the one on the current diagram.
        for (IUPresentation child : (List<IUPresentation>) created.getPresentations()) {
            // Walks a snapshot array, so removals made inside the loop do not act on the
            // collection being iterated.
            for (Object parentPresentation : child.getClients().toArray()) {
                
                if (parentPresentation instanceof IContainmentPresentation) {
                    
                    IContainmentPresentation containment = (IContainmentPresentation) parentPresentation;
                    
                    // Only containments in which this presentation is the child are considered;
                    // those in which it is the parent are left alone.
                    if (containment.getChildPresentation() == child) {
                        
                        // An identity comparison against the child's current namespace. Because
                        // the namespace was already changed, the containment just added matches
                        // and stays, while lines from the former parent are removed.
                        if (containment.getParentPresentation().getModel() != child.getModel().getNamespace()) {
                            containment.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * from を親、to を子とする親子関係プレゼンテーションを返します。<br>
     * 
     * @return 該当する親子関係プレゼンテーション
     */
    private List findContainments(ILabelPresentation from, ILabelPresentation to) {
        List list = new ArrayList();
        // Only the parent's clients are searched, and a containment matches only when its parent
        // and child presentations are these exact objects.
        for (Object client : from.getClients()) {
            if (client instanceof IContainmentPresentation) {
                IContainmentPresentation containment = (IContainmentPresentation) client;
                if (containment.getParentPresentation() == from
                        && containment.getChildPresentation() == to) list.add(containment);
            }
        }
        return list;
    }

    /*
     * Parent and child shall be different and not included in each other.
     */
    private boolean isAncestor(UNamespace parent, UModelElement child) {

        // Climbs from the parent through its enclosing namespaces and returns true if the child is
        // the parent itself or any of its ancestors, which would create a cycle. A null parent
        // gives false.
        for (UNamespace ns = parent; ns != null; ns = ns.getNamespace()) {
            if (ns == child) { return true; }
        }
        return false;
    }

    /**
     * ModelElement の NameSpaceを変更します。<br>
     * 
     * @param newNS
     *            新ネームスペース
     * @param me
     *            モデル要素
     */
    public void setNamespaceOf(UNamespace newNS, UModelElement me) {
        ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(me)).setNamespace(newNS, me);
        // After the move, tables linked to the element are refreshed, then both the new namespace
        // and the element are checked for well-formedness.
        ModelElementTableUtilities.updateRelatedRequirementTables(this.entityStore, me);
        newNS.ensureWellFormed();
        me.ensureWellFormed();
    }

    protected void reportDuplicate() {
        MessageDialogs.showErrorMessage("uml", "duplicated_containment.message");
    }

    protected void reportLoop() {
        MessageDialogs.showErrorMessage("uml", "containment_loop_detected.message");
    }

    /**
     * 共有集約／集約 の場合、線をまとめる点を作成します。 <br>
     * 
     * @param clients
     *            コンテインメントの配列
     * @param dir
     *            まとめる方向（１：横、０：縦）
     * @return bundledPoint
     */
    protected Pnt2d computeGroupPoint(List clients, int dir) {

        Pnt2d point = null;
        // The first containment's parent label supplies the box whose edges anchor the point in
        // both directions.
        ILabelPresentation label = ((IContainmentPresentation) clients.get(0))
                .getParentPresentation();
        Pnt2d loc = label.getLocation();
        double w = label.getWidth();
        double h = label.getHeight();
        double right = loc.x + w;
        double bottom = loc.y + h;
        double offset = 0;
        // Direction 1 puts the point beside the parent at half its height; direction 0 puts it
        // below the parent at half its width. Example: a parent at (100,50) of size 80x40 in
        // direction 0 gives bottom 90 and point (140, 90 + Y offset).
        if (dir == 1) {
            offset = computeOffsetX(clients, right, w);
            point = new Pnt2d(right + offset, loc.y + h / 2);
        } else {
            offset = computeOffsetY(clients, bottom, h);
            point = new Pnt2d(loc.x + w / 2, bottom + offset);
        }
        return point;
    }

    /**
     * <code>lst</code>に含まれるCnotainmentが<code>right</code>に接しないようにするための オフセット値を返します。<br>
     * 
     * @param lst
     *            コンテインメント配列
     * @param right
     *            接しないようにするための基準の右座標値
     * @param w
     *            親プレゼンテーションの幅
     * @return オフセット値
     */
    protected double computeOffsetX(List lst, double right, double w) {

        double offset = 0;
        // If a child starts at or right of the parent's left edge, the offset is half the gap to
        // the nearest child x at or beyond right, at least 15. Example: right 180, nearest child x
        // 240 gives 30. If no child qualifies, minChildX returns 0, the result is negative, and it
        // is clamped to 15.
        if (hasOverlapX(lst, right, w)) {
            offset = (minChildX(lst, right) - right) / 2;
            if (offset < +15) offset = +15;
        } else {
            // Otherwise the point goes halfway between the parent's left edge and the nearest
            // child right edge, at most 15 to the left. Example: left 100, w 80, right 180, child
            // right 60: (60-180+80)/2 is -20, minus 80 gives -100, so x is 180-100, that is 80.
            offset = (maxChildRight(lst, right) - right + w) / 2;
            if (offset > -15) offset = -15;
            // w を引いて Group の左上をベースとする。
            offset -= w;
        }
        return offset;
    }

    /**
     * <code>lst</code>に含まれるCnotainmentが<code>bottom</code>に接しないようにするための オフセット値を返します。<br>
     * 
     * @param lst
     *            コンテインメント配列
     * @param bottom
     *            接しないようにするための基準の下座標値
     * @param h
     *            親プレゼンテーションの高さ
     * @return オフセット値
     */
    protected double computeOffsetY(List lst, double bottom, double h) {
        double offset = 0;
        // This mirrors computeOffsetX on the vertical axis. Example: bottom 90 and nearest child y
        // 150 give (150-90)/2, that is 30; a gap under 30 is raised to 15.
        if (hasOverlapY(lst, bottom, h)) {
            offset = (minChildY(lst, bottom) - bottom) / 2;
            if (offset < +15) offset = +15;
        } else {
            // Example: top 50, h 40, bottom 90, child bottom 20: (20-90+40)/2 is -15, minus 40
            // gives -55, so y is 90-55, that is 35, halfway between 20 and 50.
            offset = (maxChildBottom(lst, bottom) - bottom + h) / 2;
            if (offset > -15) offset = -15;
            // h を引いて Group の左上をベースとする。
            offset -= h;
        }
        return offset;
    }

    /**
     * <code>lst</code>に含まれるCnotainmentが<code>right</code>に接しているかをtestします。 <br>
     * 
     * @param lst
     *            コンテインメント配列
     * @param right
     *            接しないようにするための基準の右座標値
     * @param w
     *            親プレゼンテーションの幅
     * @return 接しているか否か
     */
    protected boolean hasOverlapX(List lst, double right, double w) {
        // right is moved back to the parent's left edge, so any child starting at or beyond that x
        // makes the result true.
        right -= w;
        for (int i = 0; i < lst.size(); i++) {
            Object obj = lst.get(i);
            if (obj instanceof IContainmentPresentation
                    && (((IContainmentPresentation) obj).getChildPresentation()).getLocation().x >= right) return true;
        }
        return false;
    }

    protected double minChildX(List lst, double right) {
        double minX = Double.MAX_VALUE;
        for (int i = 0; i < lst.size(); i++) {
            Object obj = lst.get(i);
            if (obj instanceof IContainmentPresentation) {
                double childX = (((IContainmentPresentation) obj).getChildPresentation()).getLocation().x;
                // Only children starting at or after the given coordinate count; with none, 0 is
                // returned.
                if (childX < minX && childX >= right) minX = childX;
            }
        }
        if (minX == Double.MAX_VALUE) minX = 0;
        return minX;
    }

    protected double maxChildRight(List lst, double right) {
        double maxRight = Double.MIN_VALUE;
        for (int i = 0; i < lst.size(); i++) {
            Object obj = lst.get(i);
            if (obj instanceof IContainmentPresentation) {
                ILabelPresentation label = ((IContainmentPresentation) obj).getChildPresentation();
                double childRight = label.getLocation().x + label.getWidth();
                // Keeps the largest child right edge that does not exceed the given coordinate.
                if (childRight <= right && childRight > maxRight) maxRight = childRight;
            }
        }
        return maxRight;
    }

    /**
     * <code>lst</code>に含まれるCnotainmentが<code>bottom</code>に接しているかをtestします。 <br>
     * 
     * @param lst
     *            コンテインメント配列
     * @param bottom
     *            接しないようにするための基準の下座標値
     * @param h
     *            親プレゼンテーションの高さ
     * @return 接しているか否か
     */
    protected boolean hasOverlapY(List lst, double bottom, double h) {
        // bottom is moved back to the parent's top edge, so any child starting at or below that y
        // makes the result true.
        bottom -= h;
        for (int i = 0; i < lst.size(); i++) {
            Object obj = lst.get(i);
            if (obj instanceof IContainmentPresentation
                    && (((IContainmentPresentation) obj).getChildPresentation()).getLocation().y >= bottom) return true;
        }
        return false;
    }

    protected double minChildY(List lst, double bottom) {
        double minY = Double.MAX_VALUE;
        for (int i = 0; i < lst.size(); i++) {
            Object obj = lst.get(i);
            if (obj instanceof IContainmentPresentation) {
                double childY = (((IContainmentPresentation) obj).getChildPresentation()).getLocation().y;
                // Only children starting at or below the given coordinate count; with none, 0 is
                // returned.
                if (childY < minY && childY >= bottom) minY = childY;
            }
        }
        if (minY == Double.MAX_VALUE) minY = 0;
        return minY;
    }

    protected double maxChildBottom(List lst, double bottom) {
        double maxBottom = Double.MIN_VALUE;
        for (int i = 0; i < lst.size(); i++) {
            Object obj = lst.get(i);
            if (obj instanceof IContainmentPresentation) {
                ILabelPresentation label = ((IContainmentPresentation) obj).getChildPresentation();
                double childBottom = label.getLocation().y + label.getHeight();
                // Keeps the largest child bottom edge that does not exceed the given coordinate.
                if (childBottom <= bottom && childBottom > maxBottom) maxBottom = childBottom;
            }
        }
        return maxBottom;
    }

    /**
     * 線をまとめる向きを判定します。
     * @param from 親側プレゼンテーション
     * @param to1 子側プレゼンテーション
     * @param to2 子側プレゼンテーション
     * @return ContainmentGroupPresentationの向き(0:縦向き 1:横向き）
     */
    private int sideOfGroup(ILabelPresentation from, ILabelPresentation to1, ILabelPresentation to2) {
        // The midpoint of the two child centres is tested against the parent's two diagonals. When
        // both relativeCCW tests agree the result is 1, and when they differ it is 0, so each pair
        // of opposite wedges between the diagonals maps to one direction. A point on a diagonal
        // counts as below 1.
        Pnt2d point = new Pnt2d((to1.getCenterX() + to2.getCenterX()) / 2, (to1.getCenterY() + to2.getCenterY()) / 2);
        Line2d line1 = new Line2d(from.getLocation().x, from.getLocation().y, from.getLocation().x + from.getWidth(), from.getLocation().y
                + from.getHeight());
        Line2d line2 = new Line2d(from.getLocation().x + from.getWidth(), from.getLocation().y, from.getLocation().x, from.getLocation().y
                + from.getHeight());
        if (line1.relativeCCW(point) >= 1) {
            if (line2.relativeCCW(point) >= 1) {
                return 1;
            } else {
                return 0;
            }
        }
        if (line2.relativeCCW(point) >= 1) {
            return 0;
        } else {
            return 1;
        }
    }
}
