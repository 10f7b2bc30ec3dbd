/*
 * Template for commands that generate diagrams. execute wraps prepare, canExecute and the
 * subclass's createDiagrams in a batch of selection updates, running creation inside a store
 * transaction when useTransaction is set. When exactly one diagram is created, it gets its frame
 * updated, is opened if wanted and is kept for getCreatedDiagram. Subclasses supply createDiagrams
 * and may override prepare and canExecute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;
import unnamed.CoordinateConverter;

/**
 * 図自動生成コントローラ
 */
public abstract class AutoCreateDiagramCommand extends BaseCommand {

    /**
     * When false, a created diagram is still recorded but no editor is opened.
     */
    private boolean openAfterCreate = true;

    /**
     * Set only when createDiagrams returns exactly one diagram; it is otherwise left as it was,
     * null unless an earlier run set it.
     */
    private UDiagram createdDiagram;

    /**
     * 実行します
     */
    @Override
    public void execute() {
        // Selection updates are batched from here. The early return and both catch blocks end the
        // batch with endUpdate.
        AppContext.SelectionAccess.beginUpdate();

        try {
            EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;

            // prepare runs before canExecute, so a subclass can settle its target before the
            // check.
            this.prepare();

            if (!canExecute()) {
                AppContext.SelectionAccess.endUpdate();
                return;
            }

            try {
                // トランザクション開始
                if (useTransaction) {
                    store.beginTransaction();
                }

                // 図自動生成します
                List createdDiagram = createDiagrams();
                // The frame is updated only when exactly one diagram was made and it has a diagram
                // type.
                if (createdDiagram.size() == 1) {
                    final UDiagram uDiagram = (UDiagram) createdDiagram.get(0);
                    if (uDiagram.getDiagramType() != null) {
                        PresentationUtil.updateFrame(uDiagram);
                    }
                }

                // トランザクション終了時は Frame を更新しません
                boolean bOld = FramePresentation.NEED_UPDATED;
                // NEED_UPDATED is a static flag switched off only for the commit, so frames are
                // not updated again there. finally restores it even when the commit throws.
                try {
                    FramePresentation.NEED_UPDATED = false;
                    // トランザクション終了
                    if (useTransaction) {
                        store.commitTransaction();
                    }
                } finally {
                    FramePresentation.NEED_UPDATED = bOld;
                }

                // 作成した図を開きます
                if (openAfterCreate && createdDiagram.size() == 1) {
                    // Opening happens after the commit, and only for a single diagram that has a
                    // diagram type.
                    for (Iterator ite = createdDiagram.iterator(); ite.hasNext();) {
                        UDiagram diagram = (UDiagram) ite.next();
                        if (diagram.getDiagramType() != null) {
                            openDiagram(diagram);
                        }
                    }
                }
                if (createdDiagram.size() == 1) {
                    this.createdDiagram = (UDiagram) createdDiagram.get(0);
                }

            } catch (Exception e) {
                // A failure in creation or commit aborts the transaction. The dialog is shown only
                // in interactive mode; otherwise the exception goes unreported.
                if (useTransaction) {
                    store.abortTransaction();
                }
                if (interactive) {
                    MessageDialogs.showException(e);
                }
            }
        } catch (Exception e) {
            // This outer catch covers failures in reaching the store, prepare and canExecute,
            // before any transaction is started.
            if (interactive) {
                MessageDialogs.showException(e);
            }
        }

        AppContext.SelectionAccess.endUpdate();
    }

    /**
     * 図を開きます. 描画後、ウィンドウをフィットさせます
     * 
     * @param diagram ダイアグラム
     */
    protected void openDiagram(final UDiagram diagram) {
        // The editor is opened with a new coordinate converter, and FitWindowCommand runs after it
        // to fit the window to the drawn diagram.
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        CoordinateConverter cc = new CoordinateConverter();
        command.setDiagramViewInfo(new DiagramViewInfo(diagram, cc));
        this.executeCommand(command);
        this.executeCommand(new FitWindowCommand());
    }

    /**
     * 生成後に図を開くか設定します
     * 
     * @param openAfterCreate 開く場合には true
     */
    public void setOpenAfterCreate(boolean openAfterCreate) {
        this.openAfterCreate = openAfterCreate;
    }

    /**
     * 生成した図を取得します
     * 
     * @return 生成した図
     */
    public UDiagram getCreatedDiagram() {
        return this.createdDiagram;
    }

    /**
     * 図作成の準備
     */
    protected void prepare() {
    }

    /**
     * 自動生成を許可するか。すべて許可する
     * 
     * @return 許可 = true; 禁止 = false;
     */
    protected boolean canExecute() {
        return true;
    }

    /**
     * 図を自動生成します
     * 
     * @return 自動生成された図
     * @exception JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException モデルタイプが対象でない場合
     */
    protected abstract List createDiagrams() throws IllegalModelTypeException;

}
