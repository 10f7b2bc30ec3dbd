package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * A table of presentations, one row each: a check (whether the row is taken), the icon, the
 * name, the type and the owner. Subclasses build the rows ({@link #buildRows(int)}); the type
 * names of the rows are in {@link #keys}, and the owner texts as shown in
 * {@link #truncatedEntities}, index for index.
 */
public abstract class AbstractPresentationTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private static final String[] COLUMN_KEYS = {"", "", "presentation_table.name.label",
        "presentation_table.type.label", "presentation_table.owner.label"};

    private static final String[] COLUMN_NAMES = {"", "", "Name", "Type", "Owner"};

    /** The presentations (IUPresentation), one a row. */
    public List rows;

    /** The type names of the rows' presentations, each once, in row order. */
    public List keys = new ArrayList();

    /** The owner text of each row. */
    public String[] truncatedEntities;

    private final Object[][] data;

    public AbstractPresentationTableModel(List rows) {
        this.rows = rows;
        // Sized to the rows; null rows give an empty table.
        truncatedEntities = new String[rows == null ? 0 : rows.size()];
        if (rows != null) {
            for (Iterator it = rows.iterator(); it.hasNext();) {
                String type = getTypeName((IUPresentation) it.next());
                if (!keys.contains(type)) {
                    keys.add(type);
                }
            }
        }
        // Called from the constructor, so a subclass's buildRows runs before that subclass's own
        // fields are initialised and may rely only on rows, keys and truncatedEntities.
        data = buildRows(COLUMN_NAMES.length);
    }

    /** The rows of the table, each with the given number of columns. */
    protected abstract Object[][] buildRows(int columnSize);

    /** "Class", "UseCase", "EREntity", ...: the kind of the presentation's element (of the presentation without one). */
    public static String getTypeName(IUPresentation presentation) {
        Object o = presentation.getModel() != null ? presentation.getModel() : presentation;
        String name = o.getClass().getSimpleName();
        // Strips an "Imp" suffix and a "U" before a capital: "UClassifierImp" gives "Classifier",
        // while "UseCaseImp" gives "UseCase".
        if (name.endsWith("Imp")) {
            name = name.substring(0, name.length() - 3);
        }
        if (name.length() > 1 && name.charAt(0) == 'U' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        return name;
    }

    public Icon getIcon(IUPresentation presentation) {
        return presentation.getModel() != null ? IconProvider.getIcon(presentation.getModel())
                : IconProvider.getDefaultNodeIcon();
    }

    /** The full name of the current diagram's namespace; "" where there is none. */
    protected String getOwnerPackageName() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        UDiagram diagram = view == null ? null : view.getDiagram();
        return diagram == null || diagram.getNamespace() == null ? "" : diagram.getNamespace().getFullName();
    }

    /** Whether the owner stays empty for the rows of the type: none of their elements lies in a namespace. */
    public boolean hidesOwner(String type) {
        if (rows == null) {
            // Without rows, the owner is hidden.
            return true;
        }
        for (Iterator it = rows.iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            UModelElement model = p.getModel();
            if (type.equals(getTypeName(p)) && model != null && model.getNamespace() != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getRowCount() {
        return data.length;
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        // The check and icon columns have no header; a label the resources lack falls back to the
        // English name.
        String label = COLUMN_KEYS[column].length() == 0 ? null
                : AppContext2.getResources().getString(COLUMN_KEYS[column]);
        return label != null ? label : COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : column == 1 ? Icon.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return data[row][column];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // The table lets only column 0 be edited (isCellEditable), so edits change only the check.
        data[row][column] = value;
        fireTableCellUpdated(row, column);
    }
}
