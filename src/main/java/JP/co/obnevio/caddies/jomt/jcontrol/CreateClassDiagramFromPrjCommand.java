/*
 * Creates a class diagram under the namespace selected in the project tree, falling back to the
 * project's root model. The owner comes from createModelElement and the diagram from
 * createDiagramFor. getDefaultName numbers names per diagram kind, starting from the count of
 * existing diagrams of that kind. Subclasses override the type, the counted kind and the label
 * key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import com.fenralia.judebiz.model.BizDiagramChecker;

/**
 * プロジェクトツリーで選んだパッケージ（や分類子）の下にクラス図を作るコマンドです。
 * 選んだものが図を持てなければルートモデルの下に作ります。
 */
public class CreateClassDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    /** 既定の名前に付ける番号（名前が重なるたびに進める） */
    private int nameSeed = -1;

    @Override
    protected UModelElement createModelElement() {
        UModelElement target = getModelElement();
        // The selection is used only if it is a creatable namespace. Anything else, null included,
        // falls back to the project model.
        return target instanceof UNamespace && isCreatable(target) ? target : (UModelElement) ERModelManager.getProjectModel();
    }

    /** Only a namespace owns the diagram; another selection (a diagram) takes the replacement owner. */
    @Override
    protected boolean isCreatable(Object target) {
        return target instanceof UNamespace && super.isCreatable(target);
    }

    @Override
    protected UDiagram createDiagramFor(EntityStore store, UModelElement element) {
        return createDiagram(store, element);
    }

    /**
     * 要素の下にクラス図を作ります。
     *
     * @return クラス図
     */
    public UDiagram createDiagram(EntityStore store, UModelElement element) {
        SimpleDiagram simple = new SimpleDiagram(store);
        UDiagram diagram = simple.createDiagram((UNamespace) element);
        simple.setDiagramType(getDiagramType());
        return diagram;
    }

    /** @return 作る図の種類 */
    protected String getDiagramType() {
        return "Class Diagram";
    }

    /** @return 番号を数える図の種類（既定では図の種類） */
    protected String getDiagramKind() {
        return getDiagramType();
    }

    /** @return 図の種類。フローチャートとデータフロー図はアクティビティ図と別に数えます */
    static String kindOf(UDiagram diagram) {
        // The flowchart test comes before the data-flow test. A diagram that matches neither is
        // counted under its own diagram type.
        return BizDiagramChecker.isFlowChartDiagram(diagram) ? "Flowchart"
                : PresentationUtil.isDataFlowDiagram(diagram) ? "Data Flow Diagram" : diagram.getDiagramType();
    }

    /** @return 既定の名前のラベルのキー */
    protected String getLabelKey() {
        return "uml.class_diagram.label";
    }

    @Override
    protected String getDefaultName() {
        // A name given with setDiagramName (the API's createActivityDiagram) is used as it is.
        if (getDiagramName() != null) {
            return getDiagramName();
        }
        // The count is taken once, on the first call, and each later call only increments it. For
        // example, with 2 existing diagrams of this kind and label L, successive calls give L2 and
        // then L3.
        if (nameSeed < 0) {
            nameSeed = countDiagrams(getDiagramKind());
        }
        String label = AppContext2.getResources().getString(getLabelKey());
        // If the resource is missing or returns its own key, the diagram type text is used
        // instead.
        if (label == null || label.equals(getLabelKey())) {
            label = getDiagramType();
        }
        return label + nameSeed++;
    }

    /** @return プロジェクトにある、その種類の図の数 */
    static int countDiagrams(String type) {
        int count = 0;
        for (Object diagram : ERModelManager.getDiagrams()) {
            if (diagram instanceof UDiagram && type.equals(kindOf((UDiagram) diagram))) {
                count++;
            }
        }
        return count;
    }
}
