package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks what a conversion between the ER model and the UML model converts: from ER to UML the
 * entities and ER diagrams, the package the UML copies go to, and whether the logical names are
 * taken, diagrams are made and subtypes are followed; from UML to ER the classifiers outside the
 * ER model, and the ER model or one of its packages as the target. All are checked at first.
 */
public class ERModelDialog extends AbstractConversionDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private final CheckListPanel elementList = new CheckListPanel();
    private final JComboBox namespaceCombo = new JComboBox();
    private final JCheckBox logicalNameBox = new JCheckBox(translate("ui.er_model_dialog.logical_name.label"));
    private final JCheckBox diagramBox = new JCheckBox(translate("ui.er_model_dialog.create_diagram.label"), true);
    private final JCheckBox subtypeBox = new JCheckBox(translate("ui.er_model_dialog.include_subtypes.label"), true);

    /** @param erToUml true from ER to UML, false from UML to ER */
    public ERModelDialog(Frame frame, boolean erToUml) {
        super(frame);
        setTitle(translate(erToUml ? "ui.er_model_dialog.er_to_uml.title" : "ui.er_model_dialog.uml_to_er.title"));
        // Stays null with no open project. isIn then returns false for every element.
        UPackage er = null;
        if (AppContext.ProjectAccess.getCurrentProject() != null) {
            er = ERModelManager.getERModel(AppContext.ProjectAccess.getCurrentProject().doc);
            // A single pass over all entities fills both the element list and the list of target
            // packages.
            for (Iterator it = AppContext.ProjectAccess.getCurrentProject().doc.getEntityRoot().entityIterator(); it.hasNext();) {
                Object o = it.next();
                // True when the element is the ER model package or lies inside it.
                boolean inEr = isIn(o, er);
                // From ER to UML, only ER entities and ER diagrams are listed. From UML to ER,
                // only classifiers outside the ER model whose owner is a package are listed, so
                // classifiers nested in other classifiers are left out.
                if (erToUml ? (o instanceof EREntity || o instanceof UERDiagram)
                        : (o instanceof UClassifier && !inEr && ((UModelElement) o).getNamespace() instanceof UPackage)) {
                    elementList.addItem(o, true);
                }
                // Targets lie on the other side. From ER to UML they are packages outside the ER
                // model. From UML to ER they are the ER model and packages inside it.
                if (o instanceof UPackage && inEr != erToUml) {
                    namespaceCombo.addItem(o);
                }
            }
        }
        // One option per row. The logical-name and diagram boxes are added only from ER to UML, so
        // the other direction reads their default values.
        JPanel options = new JPanel(new GridLayout(0, 1));
        JPanel namespacePanel = new JPanel(new BorderLayout(6, 0));
        namespacePanel.add(new JLabel(translate("ui.conversion_dialog.namespace.label")), BorderLayout.WEST);
        namespacePanel.add(namespaceCombo, BorderLayout.CENTER);
        options.add(namespacePanel);
        if (erToUml) {
            options.add(logicalNameBox);
            options.add(diagramBox);
        }
        options.add(subtypeBox);
        layOut(elementList, options, AppContext2.isReverseButtonOrder(), 420, 420);
    }

    /** The elements left checked. */
    public List getSelectedElements() {
        return elementList.getCheckedItems();
    }

    /** The package the copies go to; null when there is none to choose. */
    public UNamespace getTargetNamespace() {
        // The combo selects its first package once one is added, so this is null only when no
        // package was found.
        return (UNamespace) namespaceCombo.getSelectedItem();
    }

    public boolean isUseLogicalName() {
        return logicalNameBox.isSelected();
    }

    public boolean isCreateDiagram() {
        return diagramBox.isSelected();
    }

    public boolean isIncludeSubtypes() {
        return subtypeBox.isSelected();
    }

    /** True when the element is the package or stands in it at any depth. */
    private static boolean isIn(Object element, UPackage pkg) {
        // Walks up the owning namespaces. It stops on a null pkg, at the top, or at anything that
        // is not a model element.
        for (Object e = element; pkg != null && e instanceof UModelElement; e = ((UModelElement) e).getNamespace()) {
            if (e == pkg) {
                return true;
            }
        }
        return false;
    }
}
