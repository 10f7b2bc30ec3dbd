package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of a type combo box: a model element is shown by its name, and what is typed is
 * taken as the name of a type.
 */
public class TypeComboEditor extends BasicComboBoxEditor {

    /**
     * The last item set, kept so the element comes back while its name is unchanged.
     */
    private Object item;

    @Override
    public void setItem(Object value) {
        this.item = value;
        // An element shows its name, null shows empty, anything else its toString.
        editor.setText(value instanceof UModelElement ? ((UModelElement) value).getNameString()
                : value == null ? "" : value.toString());
    }

    /** The element shown where its name was kept; else the text typed. */
    @Override
    public Object getItem() {
        String text = editor.getText();
        // Once the name is edited the result is the typed String, never a renamed element.
        if (item instanceof UModelElement && text.equals(((UModelElement) item).getNameString())) {
            return item;
        }
        return text;
    }
}
