package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

import unnamed.ParentView;

/**
 * The panel of a use case description editor (NoteView): one text area per item of the applied
 * use case description template, each holding the tagged value of the element whose tag is the
 * item's key. save() writes the changed items back; the panel prints page by page.
 */
public class NodeView implements Printable {

    private final JPanel panel = new JPanel(new GridBagLayout());
    private final Map<String, JTextArea> fields = new LinkedHashMap<String, JTextArea>();
    private final Map<String, String> parameters = new HashMap<String, String>();
    private ResourceBundle bundle;
    private UModelElement element;
    private ParentView parent;
    /** The part that the next getPartPrintable() prints; countPages starts it at 0. */
    private int nextPart;

    public void setResourceBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /** Shows the element's description in the parent view. */
    public void setModelElement(UModelElement element, ParentView parent) {
        this.element = element;
        this.parent = parent;
        // Clearing first drops the areas of a previously shown element or template.
        panel.removeAll();
        fields.clear();
        UCDescriptionTemplate template = UCDescriptionTemplate.getAppliedTemplate();
        // Only a built-in template yields items; otherwise the panel stays empty and save writes
        // nothing.
        if (template instanceof UCDescriptionTemplate.BuiltIn) {
            int row = 0;
            for (UCDescriptionTemplateItem item : ((UCDescriptionTemplate.BuiltIn) template).getItems()) {
                // Items flagged by getInitialLineHeight start five rows high, others one; all are
                // 40 columns wide.
                JTextArea area = new JTextArea(item.getInitialLineHeight() ? 5 : 1, 40);
                area.setLineWrap(true);
                area.setBorder(new EtchedBorder());
                GridBagConstraints c = new GridBagConstraints();
                // One grid row per item, the label first and its area after it.
                c.gridy = row++;
                c.insets = new Insets(2, 4, 2, 4);
                c.anchor = GridBagConstraints.NORTHWEST;
                panel.add(new JLabel(label(item)), c);
                // GridBagLayout copies the constraints on add, so the fill and weight set here
                // stretch only the area, not the label.
                c.fill = GridBagConstraints.HORIZONTAL;
                c.weightx = 1;
                panel.add(area, c);
                // The item key is both the tag name and the map key; a repeated key keeps only the
                // last area here.
                fields.put(item.getKey(), area);
            }
        }
        // The areas are filled before the panel is put in the container.
        refresh();
        if (parent != null && parent.getContainer() != null) {
            parent.getContainer().add(panel);
            parent.getContainer().validate();
        }
    }

    private String label(UCDescriptionTemplateItem item) {
        // A label from the bundle under the item's key wins; a missing key falls back to the
        // template's label.
        if (bundle != null) {
            try {
                return bundle.getString(item.getKey());
            } catch (MissingResourceException e) {
                // the template's own label
            }
        }
        return item.getLabel();
    }

    private String storedValue(String key) {
        UTaggedValue tv = element == null ? null : element.getTaggedValue(key);
        // A missing tag or value reads as "", so an empty area matches an absent tag and is not
        // saved.
        return tv == null || tv.getValue() == null ? "" : tv.getValue().getBody();
    }

    /** Shows the stored description anew. */
    public void refresh() {
        for (Map.Entry<String, JTextArea> e : fields.entrySet()) {
            e.getValue().setText(storedValue(e.getKey()));
        }
        panel.repaint();
    }

    /** Writes the items that were changed to the element, in one transaction. */
    public void save() {
        if (element == null) {
            return;
        }
        Map<String, String> changed = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JTextArea> e : fields.entrySet()) {
            // Only areas differing from the stored value are written; clearing a stored text
            // writes "".
            if (!e.getValue().getText().equals(storedValue(e.getKey()))) {
                changed.put(e.getKey(), e.getValue().getText());
            }
        }
        // No transaction is opened when nothing changed.
        if (changed.isEmpty()) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            SimpleModelElement simple = new SimpleModelElement(doc, element);
            for (Map.Entry<String, String> e : changed.entrySet()) {
                simple.setTaggedValue(e.getKey(), e.getValue());
            }
            doc.commitTransaction();
        } catch (BadTransactionException e) {
            // Aborting drops the tags already set in this transaction before the error is shown.
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    /** Takes the panel out of its parent view. */
    public void disposeView() {
        if (parent != null && parent.getContainer() != null) {
            parent.getContainer().remove(panel);
        }
        // With fields emptied, a later save finds nothing changed and writes nothing.
        parent = null;
        fields.clear();
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public Printable getPrintable() {
        return this;
    }

    /** The number of pages the panel takes at the page's width; the parts start again at the first. */
    public int countPages(PageFormat format) {
        // Restarting at part 0 ties the following getPartPrintable calls to pages 0, 1, 2 and so
        // on.
        nextPart = 0;
        double height = layout(format);
        // At least one page, even for an empty panel; e.g. a 1500-point panel on 700-point pages
        // takes ceil(2.14) = 3.
        return Math.max(1, (int) Math.ceil(height / format.getImageableHeight()));
    }

    /** The printable of the next page, in page order after countPages. */
    public Printable getPartPrintable() {
        final int part = nextPart++;
        // Each printable is a one-page job that prints its own part of the panel as its page 0.
        return (graphics, format, pageIndex) -> pageIndex == 0 ? print(graphics, format, part) : NO_SUCH_PAGE;
    }

    /** Lays the panel out at the page width; its height. */
    private double layout(PageFormat format) {
        int width = (int) format.getImageableWidth();
        // The width is the page's printable width; the height is the panel's preferred height.
        panel.setSize(new Dimension(width, panel.getPreferredSize().height));
        panel.validate();
        return panel.getHeight();
    }

    @Override
    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        double height = layout(format);
        double pageHeight = format.getImageableHeight();
        // The max with 1 lets an empty panel still print page 0.
        if (pageIndex * pageHeight >= Math.max(height, 1)) {
            return NO_SUCH_PAGE;
        }
        // A copy, so the translate and clip do not stay on the caller's graphics.
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            // Shifts the panel up by whole pages: page 2 of 700-point pages draws from panel y =
            // 1400.
            g.translate(format.getImageableX(), format.getImageableY() - pageIndex * pageHeight);
            // The clip is in panel coordinates after the translate, so only this page's slice is
            // drawn.
            g.clipRect(0, (int) (pageIndex * pageHeight), (int) format.getImageableWidth(), (int) pageHeight);
            panel.printAll(g);
        } finally {
            g.dispose();
        }
        return PAGE_EXISTS;
    }
}
