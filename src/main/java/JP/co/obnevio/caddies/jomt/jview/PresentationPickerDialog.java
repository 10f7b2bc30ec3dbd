package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Offers presentations of a diagram (all checked at first) to be converted to use-case model
 * elements, with the choices of the conversion: whether a nested item's element is made a
 * specialization of its container's (generalize), extends it (extend), and whether the elements
 * are put in a new package (packaging). An item is nested in the smallest other offered item whose
 * bounds hold it. The selected items are null when the dialog was not confirmed.
 */
public class PresentationPickerDialog extends AbstractSelectionDialog {

    private static final long serialVersionUID = 1L;

    private final List items;
    private final JCheckBox generalizeBox = new JCheckBox(translate("ui.picker_dialog.generalize.label"));
    private final JCheckBox extendBox = new JCheckBox(translate("ui.picker_dialog.extend.label"));
    private final JCheckBox packagingBox = new JCheckBox(translate("ui.picker_dialog.packaging.label"));

    /**
     * @param items the presentations offered
     * @param titleKey the resource key of the title
     */
    protected PresentationPickerDialog(JFrame parent, List items, String titleKey) {
        super(parent, true, true);
        // A copy, so later changes to the caller's list do not alter what is offered.
        this.items = new ArrayList(items);
        setTitle(translate(titleKey));
        CheckListPanel list = new CheckListPanel();
        for (int i = 0; i < this.items.size(); i++) {
            // Every item must be an IUPresentation; all start checked.
            list.addItem(new Item((IUPresentation) this.items.get(i)), true);
        }
        contentPanel = list;
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(generalizeBox);
        options.add(extendBox);
        options.add(packagingBox);
        JPanel south = new JPanel(new BorderLayout());
        south.add(options, BorderLayout.CENTER);
        south.add(createButtonBar(), BorderLayout.SOUTH);
        JPanel basePanel = new JPanel(new BorderLayout());
        basePanel.add(contentPanel, BorderLayout.CENTER);
        basePanel.add(south, BorderLayout.SOUTH);
        getContentPane().add(basePanel);
        setSize(400, 400);
    }

    /**
     * Left empty: the constructor lays the dialog out itself.
     */
    @Override
    protected void initComponents() {
    }

    /** The checked presentations; null when the dialog was not confirmed. */
    @Override
    public List getSelectedItems() {
        // null, not an empty list, tells a cancel from a confirm with nothing checked.
        if (!isConfirmed()) {
            return null;
        }
        List result = new ArrayList();
        List checked = getCheckedItems();
        for (int i = 0; i < checked.size(); i++) {
            result.add(((Item) checked.get(i)).presentation);
        }
        return result;
    }

    /** All the presentations offered. */
    public List getAllItems() {
        // A copy; changing it leaves the offered items alone.
        return new ArrayList(items);
    }

    /**
     * For each offered presentation, in the order of getAllItems, the name of the element of the
     * smallest other offered presentation that holds it; null where none does.
     */
    public List getNestedNames() {
        List result = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            IUPresentation p = (IUPresentation) items.get(i);
            IUPresentation container = null;
            for (int j = 0; j < items.size(); j++) {
                IUPresentation c = (IUPresentation) items.get(j);
                // The strict < keeps the first found among equally small holders.
                if (c != p && holds(c, p) && (container == null || area(c) < area(container))) {
                    container = c;
                }
            }
            // null where no other offered item holds this one.
            result.add(container == null ? null : nameOf(container));
        }
        return result;
    }

    public boolean isGeneralize() {
        return generalizeBox.isSelected();
    }

    public boolean isExtend() {
        return extendBox.isSelected();
    }

    public boolean isPackaging() {
        return packagingBox.isSelected();
    }

    /** The name of the element the presentation shows. */
    public static String nameOf(IUPresentation p) {
        // An item whose presentation has no model element shows "".
        return p.getModel() == null ? "" : p.getModel().getNameString();
    }

    private static boolean holds(IUPresentation outer, IUPresentation inner) {
        // Presentations without rectangle bounds neither hold nor are held.
        if (!(outer instanceof IRectPresentation) || !(inner instanceof IRectPresentation)) {
            return false;
        }
        IRectPresentation o = (IRectPresentation) outer;
        IRectPresentation i = (IRectPresentation) inner;
        // The area must be strictly larger, so two items with the same bounds never nest in each
        // other.
        return o.getMinX() <= i.getMinX() && i.getMaxX() <= o.getMaxX()
                && o.getMinY() <= i.getMinY() && i.getMaxY() <= o.getMaxY()
                && area(outer) > area(inner);
    }

    private static double area(IUPresentation p) {
        IRectPresentation r = (IRectPresentation) p;
        // E.g. x from 10 to 30 and y from 5 to 25 gives 20 × 20 = 400.
        return (r.getMaxX() - r.getMinX()) * (r.getMaxY() - r.getMinY());
    }

    /** An entry of the list: shown by the name of its element. */
    private static final class Item {
        final IUPresentation presentation;

        Item(IUPresentation presentation) {
            this.presentation = presentation;
        }

        @Override
        public String toString() {
            return nameOf(presentation);
        }
    }
}
