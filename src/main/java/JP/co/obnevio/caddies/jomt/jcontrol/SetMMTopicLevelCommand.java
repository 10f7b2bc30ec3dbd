/*
 * Sets the level of a selected mind map topic to a number given as an argument. execute checks in
 * turn for a level, a project document, a mind map view and a selected top, non-root topic, and
 * stops at the first that is missing. It then calls changeLevel and re-runs the layout. The work
 * runs inside a transaction only when the inherited useTransaction flag is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.BaseCommand;

/**
 * <PRE>
 * MMトピックのレベル設定コマンド
 **/
public class SetMMTopicLevelCommand extends BaseCommand {

    /**
     * -1 means no level was given, and execute then changes nothing.
     */
    private int level = -1;

    @Override
    public void setArgumentString(String argument) {
        // Only non-negative integers are kept. "3" sets 3, while null, "-2" or "abc" leave the
        // previous level.
        if (argument != null) {
            try {
                int tmpLv = Integer.parseInt(argument);
                if (tmpLv >= 0) {
                    this.level = tmpLv;
                }
            } catch (NumberFormatException e) {
                // none
            }
        }
    }

    /*
     * MMTopicのレベルを設定するアクション
     */
    @Override
    public void execute() {

        //?レベルがわからない
        if (level == -1) {
            return;
        }

        // プロジェクト、ドキュメントの取得
        Project prj = AppContext.ProjectAccess.getCurrentProject();
        // A missing project or document ends the command quietly.
        if (prj == null || prj.doc == null) {
            return;
        }
        EntityStore doc = prj.doc;

        // ビューの取得
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Views of anything but a mind map are ignored.
        if (view == null || !(view.getDiagram() instanceof UMindMapDiagram)) {
            return;
        }

        // 変更対象のトピックを取得
        // 上位トピック
        IMMTopicPresentation root = findTopicForLevel(view.getSelectedPresentations());
        //? rootがトピックじゃない
        if (root == null) {
            // Reached when no selected topic is top and not the root.
            return;
        }

        try {

            // When useTransaction is false, begin, commit and abort are all skipped here.
            if (this.useTransaction) {
                doc.beginTransaction();
            }

            UMindMapDiagram diagram = (UMindMapDiagram) view
                    .getDiagram();

            diagram.changeLevel(root, level);
            // The layout runs after the level change, within the same transaction.
            diagram.startLayout();

            if (this.useTransaction) {
                doc.commitTransaction();
            }

        } catch (BadTransactionException x) {
            // The abort is done before the dialog, and again only when this command opened the
            // transaction.
            if (this.useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(x);
        } catch (Exception e) {
            if (this.useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /**
     * レベル設定対象の上位トピックを取得する。
     * @param p 選択されているプレゼンテーション
     * @return レベル設定対象の上位トピック 見つからない場合はnull
     */
    private IMMTopicPresentation findTopicForLevel(IUPresentation[] p) {
        // Returns the first selected topic that is top but not the root.
        for (IUPresentation presentation : p) {
            if (presentation instanceof IMMTopicPresentation
                    && !((IMMTopicPresentation) presentation).isRoot()
                    && (((IMMTopicPresentation) presentation)).isTop()) {
                // ルートが選択されていることもあるのでルートのチェックが必要
                return (IMMTopicPresentation) presentation;
            }
        }
        // スルーした場合nullが返る
        return null;
    }

}
