package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenModelCommonTableEditorCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.judebiz.model.RiskControlMatrixImp;
import com.fenralia.judebiz.model.RiskImp;

import unnamed.BaseCommand;

/**
 * Makes a risk control matrix under the selected package (organization, business; else the
 * project model), with a first risk as its first row, and opens it in the common table editor
 * with the matrix's layout, as BizOpenDiagramsFromPrjCommand opens it.
 */
public class CreateRiskControlMatrixCommand extends CreateClassDiagramFromPrjCommand {

    @Override
    public UDiagram createDiagram(EntityStore store, UModelElement element) {
        RiskControlMatrixImp matrix = new RiskControlMatrixImp();
        // The matrix enters the store before the SimpleDiagram works on it.
        store.addEntity(matrix);
        SimpleDiagram simple = new SimpleDiagram(store, matrix);
        // The element is cast to a namespace: it is the selected package, or else the project
        // model.
        simple.setNamespace((UNamespace) element, matrix);
        simple.setDiagramType(getDiagramType());
        RiskImp risk = new RiskImp();
        store.addEntity(risk);
        // The risk is owned by the matrix, so it becomes the matrix's first row.
        new SimpleModelElement(store, risk).setNamespace(matrix, risk);
        return matrix;
    }

    @Override
    protected String getDiagramType() {
        // The same string is also set as the diagram type of the new matrix in createDiagram.
        return "RiskControlMatrix";
    }

    @Override
    protected String getLabelKey() {
        return "uml.risk_control_matrix.label";
    }

    @Override
    protected BaseCommand createEditorCommand(UDiagram diagram) {
        OpenModelCommonTableEditorCommand command = new OpenModelCommonTableEditorCommand();
        command.setElement(diagram);
        // Names the table layout of the matrix for the editor.
        command.setArgumentString("com.fenralia.judebiz.resource.RiskControlMatrixTable");
        return command;
    }
}
