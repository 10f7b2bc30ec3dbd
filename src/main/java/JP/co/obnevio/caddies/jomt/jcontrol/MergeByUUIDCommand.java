/*
 * Turns the inherited UUID import into plain setters and steps, so a caller can merge without
 * dialogs. Set the store, the ids and the dialog flag first, then call prepare, checkConflicts and
 * merge in that order.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ProgressReporter;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 参照プロジェクトのモデルを UUID で対応づけ、指定されたストアへダイアログなしでマージするコマンドです。<br>
 * 手順（準備、コンフリクトの検出、マージ）は {@link ImportModelByUUIDCommand} のものを順に呼びます。
 */
public class MergeByUUIDCommand extends ImportModelByUUIDCommand {

    /** マージ先のストアを設定します。 */
    public void setTargetStore(JomtEntityStore target) {
        store = target;
    }

    /** マージ対象となるモデル要素の UUID を設定します。 */
    public void setMergeIds(Collection ids) {
        // The ids are copied into a new list, so later changes to the caller's collection do not
        // reach it; null stays null.
        packages = ids == null ? null : new ArrayList(ids);
    }

    /** false のとき、確認ダイアログを出さずにマージします。 */
    public void setShowDialog(boolean show) {
        setSkipDialog(!show);
        setAutoApprove(!show);
    }

    public void prepare() {
        prepareMergeData();
    }

    public void checkConflicts() {
        prepareConflicts();
    }

    public void merge(ProgressReporter progress, int progressMax) throws CancelException {
        mergeWithProgress(progress, progressMax);
    }
}
