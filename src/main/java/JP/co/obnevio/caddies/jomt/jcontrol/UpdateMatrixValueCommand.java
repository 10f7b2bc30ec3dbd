/*
 * Writes text labels into a matrix diagram's value cells, pairing each {row, column} entry of
 * cells with the value at the same index. The setMatrixDiagram, setCellPositions and setNames
 * setters only forward to setDiagram, setCells and setValues. execute wraps the writing in one
 * transaction of its own unless useTransaction is off. A position with no cell gets a new one,
 * which is added to the store and the diagram before it is labelled.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.BaseCommand;

/**
 * マトリクスの値セルに値を書き込むコマンド。
 * cells[i] = {行, 列}（表示中の位置）に values[i] を書きます。セルの無い位置にはセルを作ります。
 */
public class UpdateMatrixValueCommand extends BaseCommand {

    private UMatrixDiagram diagram;
    /**
     * Empty arrays by default, so running without setCells or setValues writes nothing instead of
     * failing.
     */
    private int[][] cells = new int[0][];
    private String[] values = new String[0];

    public void setDiagram(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }

    public void setMatrixDiagram(UMatrixDiagram diagram) {
        setDiagram(diagram);
    }

    public void setCells(int[][] cells) {
        this.cells = cells;
    }

    public void setCellPositions(int[][] cells) {
        setCells(cells);
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setNames(String[] names) {
        setValues(names);
    }

    /**
     * Without a transaction of its own (setUseTransaction(false)) the caller's transaction is used
     * and a BadTransactionException reaches the caller.
     */
    @Override
    public void execute() {
        // With no diagram set there is nothing to write, so the project is never touched.
        if (diagram == null) {
            return;
        }
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
        if (!useTransaction) {
            writeValues(doc);
            return;
        }
        try {
            doc.beginTransaction();
            writeValues(doc);
            doc.commitTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    private void writeValues(EntityStore doc) {
        // The helper is pointed at this document before the simple wrapper for the diagram is
        // fetched from it.
        SimpleUmlUtil.setEntityStore(doc);
        SimpleMatrixDiagram simple = (SimpleMatrixDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        // The loop stops at the shorter array: with three cells and two values, only the first two
        // cells are written.
        for (int i = 0; i < cells.length && i < values.length; i++) {
            // Each cells[i] needs at least two entries, the row and then the column. A shorter
            // entry throws ArrayIndexOutOfBoundsException.
            int row = cells[i][0];
            int column = cells[i][1];
            IUPresentation cell = diagram.getShowValueCell(row, column);
            if (cell == null) {
                // A new cell is added to the store, then to the diagram's wrapper, then placed at
                // its position, so later lookups of that position find it.
                ValueCellPresentation created = new ValueCellPresentation();
                doc.addEntity(created);
                simple.addPresentation(created, null);
                diagram.addShowValueCell(row, column, created);
                cell = created;
            }
            // The cell is marked as changed in the store before its label is altered. A null value
            // is written as an empty string, and the cell must be an ILabelPresentation or the
            // cast fails.
            EntityStore.recordChange(cell);
            ((ILabelPresentation) cell).setLabel(values[i] == null ? "" : values[i]);
        }
    }
}
