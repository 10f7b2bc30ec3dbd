package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * プロジェクトツリーで選んだパッケージの下に ER 図を作るコマンドです。
 * 選んだものが図を持てなければ ER モデルの下に作ります。
 */
public class CreateERDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    protected UModelElement createModelElement() {
        UModelElement target = getModelElement();
        // A new project has no ER model yet: it is made first, in this transaction.
        executeCommand(new CreateERModelCommand());
        // A selected namespace that passes isCreatable is used as is. Anything else, including no
        // selection, falls back to the project model's ER model.
        return target instanceof UNamespace && isCreatable(target)
                ? target : ERModelManager.getERModel(ERModelManager.getProjectModel());
    }

    /** The root model holds no ER diagram: with it (or nothing) selected, the diagram goes into the ER model. */
    @Override
    protected boolean isCreatable(Object target) {
        // This compares by identity. Selecting the ER model itself fails the test, yet
        // createModelElement then falls back to that same ER model.
        return target != ERModelManager.getERModel() && super.isCreatable(target);
    }

    /**
     * 要素の下に ER 図を作ります。
     *
     * @return ER 図
     */
    @Override
    public UDiagram createDiagram(EntityStore store, UModelElement element) {
        SimpleERDiagram simple = new SimpleERDiagram(store);
        UDiagram diagram = simple.createDiagram((UNamespace) element);
        simple.setDiagramType(getDiagramType());
        return diagram;
    }

    @Override
    protected String getDiagramType() {
        return "ER Diagram";
    }

    @Override
    protected String getLabelKey() {
        return "uml.er_diagram.label";
    }
}
