package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.commontable.BundleLoader;
import JP.co.obnevio.caddies.golf.commontable.ColumnSpec;
import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.golf.commontable.ValueRecord;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.CommonTableEditorView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import com.fenralia.judebiz.control.SetRiskControlMatrixCellValueCommand;
import com.fenralia.judebiz.model.Risk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * Opens a model element in the common table editor: one row per value record the element owns,
 * with the columns of the resource bundle the argument names (a cell of a risk is set through
 * SetRiskControlMatrixCellValueCommand). An open editor of the element is brought to the front
 * instead. Without a window it does nothing.
 */
public class OpenModelCommonTableEditorCommand extends BaseCommand {

    private static final Logger logger = LoggerFactory.getLogger(OpenModelCommonTableEditorCommand.class);

    private UElement element;

    public void setElement(UElement element) {
        this.element = element;
    }

    @Override
    public void execute() {
        if (element == null || AppContext.viewManager == null || AppContext.isHeadless()) {
            return;
        }
        for (Iterator i = AppContext.viewManager.getViews().iterator(); i.hasNext();) {
            ViewItem item = (ViewItem) i.next();
            // Views are matched by edit target, so an element already open in a table editor is
            // brought to the front, whatever layout it was opened with.
            if (item instanceof CommonTableEditorView && item.getEditTarget() == element) {
                AppContext.viewManager.selectView(item);
                return;
            }
        }
        // argumentString names the bundle of the table layout. When it is missing or the bundle
        // does not load, the name is logged and the command ends with state 1.
        ResourceBundle bundle = argumentString == null ? null : BundleLoader.loadBundle(argumentString);
        if (bundle == null) {
            logger.error("no table layout {}", argumentString);
            setEndState(1);
            return;
        }
        List rows = new ArrayList();
        // Only owned elements that are value records become rows, in the namespace's order. An
        // element that is not a namespace gets an empty table.
        if (element instanceof UNamespace) {
            for (Object o : ((UNamespace) element).getOwnedElements()) {
                if (o instanceof ValueRecord) {
                    rows.add(o);
                }
            }
        }
        CommonTableModel model = new CommonTableModel(bundle, rows) {
            /** A cell of a risk is set by the matrix's command, in a transaction of the project. */
            @Override
            public void setValueAt(Object value, int row, int column) {
                // With line numbers shown, the first view column holds the numbers, so the layout
                // column is one less. For example, view column 3 is layout column 2.
                ColumnSpec spec = getLayout().getColumn(getLayout().hasLineNumbers() ? column - 1 : column);
                // Other rows, and columns the layout lacks, go through the table model's own
                // setter.
                if (getRows().get(row) instanceof Risk && spec != null) {
                    SetRiskControlMatrixCellValueCommand command = new SetRiskControlMatrixCellValueCommand();
                    command.setTarget((ValueRecord) getRows().get(row));
                    command.setCell(spec);
                    command.setValue(value);
                    executeCommand(command);
                    // The cell is announced as updated only after the command has run.
                    fireTableCellUpdated(row, column);
                } else {
                    super.setValueAt(value, row, column);
                }
            }
        };
        AppContext.viewManager.addView(new CommonTableEditorView(element, model));
    }
}
