/*
 * Reorders the include relationships of one selected use case so they follow the top-to-bottom
 * order of their base use cases on the current diagram. execute lists the includes and maps each
 * one to its base use case. For each base use case it picks the topmost presentation on the
 * current diagram and sorts those presentations by minimum Y. It then rebuilds the use case's
 * include list in that order inside one store transaction. The parallel lists share positions,
 * which is how a sorted presentation is traced back to its include.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCommand;

/**
 * ユースケース図にて包含関係の表示順を上から順番に変更する
 */
public class ArrangeIncludedUseCaseOrderCommand extends BaseCommand {
    /**
     * 実行されます。
     */
    @Override
    public void execute() {
        // 選択されている Presentation を取得
        UPresentation[] targets = AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations();
        // Only a selection of exactly one presentation is handled; a null, empty or multiple
        // selection returns before any transaction is opened.
        if (targets == null || targets.length != 1) {
            return;
        }

        // ユースケースでなければ無視します
        if (!(targets[0] instanceof IUseCasePresentation)) {
            return;
        }

        // The presentation's model must itself be a use case; anything else ends the command with
        // the model untouched.
        Object model = ((IUseCasePresentation) targets[0]).getModel();
        if (!(model instanceof UUseCase)) {
            return;
        }
        UUseCase uc = (UUseCase) model;

        // 包含関係を取得
        List iIncludes = uc.getAdditionInvs();
        // The copy keeps the original includes reachable by position after removeAllAdditionInvs
        // empties the use case's list. getIncludeBaseUseCases fills iBaseUses in the same order,
        // so position i in both lists refers to the same include.
        List clonedInclude = new ArrayList(iIncludes);

        // 包含関係先のユースケースリスト
        List iBaseUses = getIncludeBaseUseCases(iIncludes);
        // 現在の図に配置されているUseCasePresentationのリスト
        List iUseCasePresntations = collectDiagramPresentations(iBaseUses);
        // UseCasePresentationの順にソートする
        sortPresentationsByMinY(iUseCasePresntations);

        // Every change below happens between beginTransaction and a commit or abort, so a failure
        // part way leaves the model as it was.
        EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            // すべてを対象とするトランザクション開始
            store.beginTransaction();

            // 既存関係を削除
            EntityStore.recordChange(uc);
            // After this clear, includes are appended back in the sorted presentation order. For
            // example, includes A, B, C whose base use cases sit at Y 300, 100, 200 are re-added
            // as B, C, A. Because indexOf returns the first position, two includes sharing one
            // base use case both map to the first of them.
            uc.removeAllAdditionInvs();

            // 包含関係を追加しなおします
            for (int count = 0; count < iUseCasePresntations.size(); count++) {
                // ユースケースプレゼンテーション
                IUseCasePresentation presentation = (IUseCasePresentation) iUseCasePresntations.get(count);
                // ユースケースプレゼンテーション(ユースケース)の包含元
                UUseCase useCase = (UUseCase) presentation.getModel();

                // インデックス
                int index = iBaseUses.indexOf(useCase);
                // 包含関係の取得
                UInclude include = (UInclude) clonedInclude.get(index);

                // 関係の追加
                uc.addAdditionInv(include);
            }

            // 図に配置されていない包含関係があれば、対称ユースケースを変更しません
            for (int count = 0; count < clonedInclude.size(); count++) {
                // Each include from the copy that iIncludes does not contain is appended after the
                // diagram-ordered ones.
                UInclude include = (UInclude) clonedInclude.get(count);
                if (iIncludes.indexOf(include) < 0) {
                    uc.addAdditionInv(include);
                }
            }

            // 2重呼び出し対策
            removeDuplicateIncludes(iIncludes);

            // The use case is flagged as changed only after all appends and the duplicate pass,
            // just before the commit.
            uc.setChanged();

            store.commitTransaction();

        } catch (BadTransactionException e) {
            // Either kind of failure aborts the transaction, undoing the clear and the re-adding,
            // and shows the exception in a dialog.
            MessageDialogs.showException(e);
            store.abortTransaction();
        } catch (Exception e) {
            store.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * Walks the base use cases in list order and, for each, keeps its presentation on the current
     * diagram with the smallest minimum Y. A use case with no presentation list, or none on this
     * diagram, adds nothing, so the result can be shorter than the input. Every presentation in a
     * use case's list is cast to IUseCasePresentation.
     */
    public List collectDiagramPresentations(final List iBaseUses) {

        // UseCasePresentationのリスト
        List<IUseCasePresentation> iUseCasePresntations = new ArrayList<IUseCasePresentation>();

        // これは現在の図 
        DiagramView currentView = AppContext.viewManager.getCurrentDiagramView();
        
        // ユースケースの数だけループします
        for (int count = 0; count < iBaseUses.size(); count++) {
            // 包含関係の相手先ユースケース
            UUseCase uc = (UUseCase) iBaseUses.get(count);

            // countPre counts matches on the current diagram. The first match is taken as is, and
            // a later match replaces it only when its minimum Y is strictly smaller, so ties keep
            // the earlier one.
            int countPre = 0;
            IUseCasePresentation useCasePresentation = null;
            // プレゼンテーションをループします
            List presentations = uc.getPresentations();

            // プレゼンテーションがないのはやはり図に配置されていない場合ですから、
            // なにもしません
            if (presentations != null) {
                for (int countPres = 0; countPres < presentations.size(); countPres++) {
                    IUseCasePresentation presentation = (IUseCasePresentation) presentations.get(countPres);
                    // Diagrams are compared by identity, and presentations on any other diagram
                    // are skipped.
                    if (presentation.getDiagram() != currentView.getDiagram()) {
                        continue;
                    } else {
                        // 現在の図に配置されているユースケースプレゼンテーション
                        countPre++;

                        // まだ存在しない場合には、プレゼンテーションとして取得します
                        if (countPre == 1) {
                            useCasePresentation = presentation;

                        } else {
                            // すでに存在していれば、上側にあるユースケースプレゼンテーションを取得します
                            if (useCasePresentation != null) {
                                if (presentation.getMinY() < useCasePresentation.getMinY()) {
                                    useCasePresentation = presentation;
                                }
                            }
                        }
                    }

                }
                // Null here means no presentation of this use case lies on the current diagram.
                if (useCasePresentation == null) {
                    continue;
                }
                iUseCasePresntations.add(useCasePresentation);
            }
        }

        return iUseCasePresntations;
    }

    /**
     * Returns the base of each include in the same order as the includes, keeping duplicates, so
     * an index into the result is also an index into the include list.
     */
    public List getIncludeBaseUseCases(final List iIncludes) {


        // 包含関係の相手先ユースケースリスト
        List<UUseCase> iBaseUses = new ArrayList<UUseCase>();
        // 包含関係の数だけループします
        for (int count = 0; count < iIncludes.size(); count++) {
            // 包含関係
            UInclude include = (UInclude) iIncludes.get(count);
            // 包含元
            iBaseUses.add(include.getBase());
        }

        return iBaseUses;
    }
    

    /**
     * プレゼンテーションをソートします
     *
     * @param theUcPresentations プレゼンテーション一覧
     */
    public void sortPresentationsByMinY(final List theUcPresentations) {
        // Bubble sort in place by ascending minimum Y. Each pass i moves the largest remaining
        // value to position size - 1 - i, and equal values are never swapped, so presentations
        // with the same Y keep their order. Example: 300, 100, 200 becomes 100, 300, 200 and then
        // 100, 200, 300 in the first pass. Lists of zero or one element are left unchanged.
        for (int i = 0; i < theUcPresentations.size() - 1; i++) {
            for (int j = 1; j < theUcPresentations.size() - i; j++) {
                if (((IUseCasePresentation) theUcPresentations.get(j - 1)).getMinY() > ((IUseCasePresentation) theUcPresentations.get(j)).getMinY()) {
                    IUseCasePresentation temp = (IUseCasePresentation) theUcPresentations.get(j - 1);
                    theUcPresentations.set(j - 1, theUcPresentations.get(j));
                    theUcPresentations.set(j, temp);

                }
            }
        }
    }

    /**
     * Compares entries pairwise in list order and removes a later entry when it is the same object
     * as an earlier one, by reference rather than equals, changing the given list in place.
     */
    public void removeDuplicateIncludes(final List iIncludes) {
        for (int count = 0; count < iIncludes.size(); count++) {
            UInclude first = (UInclude) iIncludes.get(count);
            for (int count2 = count + 1; count2 < iIncludes.size(); count2++) {
                UInclude second = (UInclude) iIncludes.get(count2);
                if (second == first) {
                    iIncludes.remove(count2);
                }
            }
        }
    }
}
