/*
 * Builds a matrix diagram but keeps the rest of CreateClassDiagramFromPrjCommand's flow.
 * createDiagram makes the matrix entity, and createEditorCommand sends the result to the matrix
 * editor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.BaseCommand;

/**
 * プロジェクトツリーで選んだ要素の下に CRUD マトリックス(行と列の見出しはドロップで足す)を作るコマンドです。
 */
public class CreateCrudMatrixFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    public UDiagram createDiagram(EntityStore store, UModelElement element) {
        UMatrixDiagramImp matrix = new UMatrixDiagramImp();
        // The matrix is added to the store before SimpleMatrixDiagram edits it, so the namespace
        // and type changes apply to a stored entity.
        store.addEntity(matrix);
        SimpleMatrixDiagram simple = new SimpleMatrixDiagram(store, matrix);
        // element is cast to UNamespace; a selection that is not a namespace throws
        // ClassCastException.
        simple.setNamespace((UNamespace) element, matrix);
        // The type comes from getDiagramType, which is "Matrix" here.
        simple.setDiagramType(getDiagramType());
        return matrix;
    }

    /** マトリックスは図のエディタではなくマトリックスエディタで開きます。 */
    @Override
    protected BaseCommand createEditorCommand(UDiagram diagram) {
        OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
        // The cast holds for diagrams returned by this class's createDiagram, which are always
        // UMatrixDiagramImp.
        command.setMatrixDiagram((UMatrixDiagram) diagram);
        return command;
    }

    @Override
    protected String getDiagramType() {
        return "Matrix";
    }

    @Override
    protected String getLabelKey() {
        return "uml.crud_diagram.label";
    }
}
