/*
 * Generates an ER diagram for the project's ER model. createDiagrams runs CreateERModelCommand
 * first, fetches the ER package and builds a diagram for it. It then collects the entities owned
 * by the package plus what they depend on, removes duplicates, creates presentations and their
 * relations, and lays them out. It returns a list holding that one diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ER 図自動生成コントローラ ER モデルに ER 図を自動生成します
 */
public class AutoCreateERDiagramCommand extends AutoCreateDiagramCommand {

    /**
     * 作成した ER 図を返します
     * 
     * @return ER図
     */
    @Override
    protected List createDiagrams() throws IllegalModelTypeException {

        List createdDiagrams = new ArrayList();
        JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;

        // ER モデルを取得します
        CreateERDiagramFromPrjCommand command = new CreateERDiagramFromPrjCommand();
        // A project without an ER model gets one first, in this transaction.
        executeCommand(new CreateERModelCommand());
        // Looked up after CreateERModelCommand has run within the same transaction, so the package
        // lookup sees the ER model.
        UPackage pkg = ERModelManager.getERModel(ERModelManager
                .getProjectModel());
        UDiagram diagram = command.buildDiagram(store, pkg);
        createdDiagrams.add(diagram);
        // ER モデルの要素からターゲットオブジェクトを作成します
        List entityList = collectEntities(pkg);
        // entityList is extended in place with depended elements. uniqueEntities then keeps each
        // EREntity once and drops any other object before presentations are created.
        AddDependedPresentationsCommand.addDependedElements(entityList);

        // Presentation を生成します
        List ips = AddDependedPresentationsCommand.createPresentations(store, diagram,
                uniqueEntities(entityList));

        // アサシエーションを追加します
        AddDependedPresentationsCommand.prepareRelations(ips);
        ips.addAll(AddDependedPresentationsCommand.addRelationPresentations(ips, diagram));

        // Presentation を部分的にレイアウトします
        PartialLayoutCommand.layoutPresentations(ips);

        // adjustLayout runs on the same presentations after the partial layout has placed them.
        PartialLayoutCommand.adjustLayout(ips);

        return createdDiagrams;
    }

    // --------------------
    // private methods ↓
    // --------------------

    /**
     * 対象パッケージ直下の ER エンティティを取得します
     * 
     * @param element
     *            対象パッケージ
     * @return エンティティのリスト
     */
    private List collectEntities(UPackage element) {

        // Keeps only owned elements that are EREntity instances, in iteration order.
        List entities = new ArrayList();
        for (Iterator itr = element.getAllOwnedElements().iterator(); itr
                .hasNext();) {
            Object obj = itr.next();
            if (obj instanceof EREntity) {
                entities.add(obj);
            }
        }
        return entities;
    }

    /**
     * コレクションの要素の重複を削除します
     * 
     * @param col
     *            コレクション
     * @return 重複削除後のコレクション
     */
    private List uniqueEntities(List col) {
        // Keeps the first occurrence of each EREntity by equals, so the original order is
        // preserved; the contains check makes this quadratic in the list size.
        List unique = new ArrayList();
        for (Iterator itr = col.iterator(); itr.hasNext();) {
            Object obj = itr.next();
            if (obj instanceof EREntity && !unique.contains(obj)) {
                unique.add(obj);
            }
        }
        return unique;
    }
}
