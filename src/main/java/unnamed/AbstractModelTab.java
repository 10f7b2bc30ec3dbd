package unnamed;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyModelParametersCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.ControlLayout;
import JP.co.obnevio.caddies.jomt.jview.FormLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.JomtTextArea;
import JP.co.obnevio.caddies.jomt.jview.LabeledFormLayout;
import JP.co.obnevio.caddies.jomt.jview.ModelComboBox;
import JP.co.obnevio.caddies.jomt.jview.ModelTextArea;
import JP.co.obnevio.caddies.jomt.jview.ModelTextField;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A tab of the property view that shows and edits one model element. The tab builds its
 * controls once ({@link #init()}: {@link #createComponents()}, {@link #createContents()},
 * {@link #initView()}), fills them from the element when it is set ({@link #updateContents()})
 * and hands the user's edits on as model parameters ({@link #getModelParameters()}). While it
 * fills its controls, their change events are not taken as edits.
 */
public class AbstractModelTab extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The element shown. */
    protected UModelElement model;
    /** The element the edits go to; the element shown unless a tab says otherwise. */
    protected UModelElement target;
    /** The element shown, as the end panels name it. */
    protected UModelElement element;

    /** Shows the element anew when an observed model changes. */
    protected final java.util.Observer observer = new java.util.Observer() {
        public void update(java.util.Observable o, Object arg) {
            // Skipped while the tab fills its controls, so a change the tab causes itself does not
            // show the element again.
            if (model != null && !updating) {
                // Shows the same element again; init builds nothing a second time.
                setModel(model);
            }
        }
    };

    private final UModel project;
    private boolean created;
    private boolean initialized;
    private boolean eventsEnabled = true;
    private boolean updating;
    private boolean applying;

    /**
     * A tab made this way has no project, so getProject returns null.
     */
    public AbstractModelTab() {
        this(null);
    }

    /** A tab of the property view of a project's model. */
    public AbstractModelTab(UModel project) {
        super(new BorderLayout());
        this.project = project;
    }

    public UModel getProject() {
        return project;
    }

    /** Builds the controls once, and again after they were all removed. */
    public void init() {
        // The created flag keeps the controls from being built twice, and removeAll clears it.
        if (!created) {
            created = true;
            createComponents();
            createContents();
            initView();
            // Listens only after the controls exist, so controls added later are not heard.
            listenToControls(this);
        }
    }

    /**
     * The model controls of the tab apply its edits when they are committed: Enter in a field, a
     * choice in a combo box, a click on a check box, leaving a text area.
     */
    private void listenToControls(Container container) {
        // Walks nested panels, but does not walk into a model control's own children.
        for (Component c : container.getComponents()) {
            if (c instanceof ModelTextField) {
                ((ModelTextField) c).addActionListener(e -> applyModelParameters());
            } else if (c instanceof ModelComboBox) {
                ((ModelComboBox) c).addActionListener(e -> applyModelParameters());
            } else if (c instanceof ModelCheckBox) {
                ((ModelCheckBox) c).addActionListener(e -> applyModelParameters());
            } else if (c instanceof ModelTextArea) {
                c.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent e) {
                        // A temporary loss of focus, as to a menu or another window, does not
                        // apply the edit.
                        if (!e.isTemporary()) {
                            applyModelParameters();
                        }
                    }
                });
            } else if (c instanceof Container) {
                listenToControls((Container) c);
            }
        }
    }

    /** Applies the edits of the tab to the model, in one transaction, where they may be. */
    public void applyModelParameters() {
        // Nothing is applied without an element, while the controls are being filled, or while an
        // apply is already running.
        if (model == null || !isEventsEnabled() || applying) {
            return;
        }
        // the check and the refresh after the change may set the controls: no new edits
        applying = true;
        try {
            // An edit that fails the check is dropped, and no command runs.
            if (checkInputData()) {
                ModifyModelParametersCommand command = new ModifyModelParametersCommand();
                command.setModelParameters(getModelParameters());
                CommandManager.getInstance().execute(command);
            }
        } finally {
            // Cleared in finally, so a failing command does not block later edits.
            applying = false;
        }
    }

    protected void createComponents() {
    }

    protected void createContents() {
    }

    protected void initView() {
    }

    /** Shows an element. */
    public void setModel(UModelElement element) {
        // All three fields start as the element; a subclass that wants target elsewhere sets it
        // after this call.
        this.model = element;
        this.target = element;
        this.element = element;
        // The controls are built before they are filled.
        init();
        // Filling runs with updating set, so the controls' events count as no edits; the finally
        // clears the flag even when filling fails.
        setUpdating(true);
        try {
            updateContents();
            loadModel();
            updateView();
        } finally {
            setUpdating(false);
        }
    }

    public UModelElement getModel() {
        return model;
    }

    /** Fills the controls from the element. */
    protected void updateContents() {
    }

    protected void loadFromModel() {
    }

    /** Fills the controls with the values of the element. */
    public void loadModel() {
        loadFromModel();
    }

    /** Shows the element anew (it or a model it rests on has changed). */
    public void updatePanel() {
        // With no element shown, there is nothing to show again.
        if (model != null) {
            setModel(model);
        }
    }

    /** The controls are gone: init() builds them anew. */
    @Override
    public void removeAll() {
        super.removeAll();
        // So that the next init builds the controls again.
        created = false;
    }

    /** The tab is discarded: it lets go of its element and its controls. */
    public void remove() {
        if (model != null) {
            // Stops following the element before letting it go.
            model.deleteObserver(observer);
        }
        model = null;
        target = null;
        element = null;
        removeAll();
    }

    protected void updateView() {
        updateButtonEnabled();
    }

    /** Enables the buttons of the tab as the shown element allows. */
    protected void updateButtonEnabled() {
    }

    /** The edits of the controls, as model parameters for the command that applies them (applyModelParameters). */
    public List getModelParameters() {
        // No edits by default, returned as a new empty list on each call.
        return new ArrayList();
    }

    /** The title of the tab. */
    public String getTabName() {
        // Defaults to the class's simple name, for example "AbstractModelTab".
        return getClass().getSimpleName();
    }

    /** A text of the label resources; the key itself where there is none. */
    public String getResourceString(String key) {
        PropertyStore resources = AppContext2.getResources();
        String text = resources == null ? null : resources.getString(key);
        // Where the resource store or the text is missing, the key itself is shown;
        // "uml.risk_control_matrix.label" stays as it is.
        return text == null ? key : text;
    }

    public String translate(String key) {
        return getResourceString(key);
    }

    // ---- building the controls

    /** Adds a row of a form: the label of a resource key and the field (none for a label row). */
    private void addFormRow(JPanel panel, String key, JComponent field) {
        // Each row adds two cells, label then field; a missing field becomes an empty label, so
        // the cells stay in pairs.
        panel.add(new JLabel(getResourceString(key)));
        panel.add(field != null ? field : new JLabel());
    }

    public void addLabeledComponent(JPanel panel, FormLayoutHelper layout, String key, JComponent field) {
        addFormRow(panel, key, field);
    }

    public void addLabeledField(JPanel panel, LabeledFormLayout layout, String key, JComponent field) {
        addFormRow(panel, key, field);
    }

    public void addRow(JPanel panel, ControlLayout layout, String key, JComponent field) {
        addFormRow(panel, key, field);
    }

    /** Wraps at words, as the definition areas do. */
    public void configureTextArea(ModelTextArea area) {
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
    }

    /** Adds a scrolled definition area in the centre of a panel. */
    public JomtTextArea createDefinitionField(JPanel panel) {
        JomtTextArea area = new JomtTextArea();
        // The area is added inside a scroll pane, but the caller gets the area, not the scroll
        // pane.
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return area;
    }

    /** Adds a scrolled text area in the centre of a panel. */
    public ModelTextArea wrapPanel(JPanel panel) {
        ModelTextArea area = new ModelTextArea();
        configureTextArea(area);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return area;
    }

    /** Shows a text of the model in an area; its change while shown is no edit. */
    public void setAreaText(ModelTextArea area, Object text) {
        boolean was = updating;
        // Keeps the earlier flag, so a call made while the tab is filling does not end the filling
        // early.
        updating = true;
        try {
            area.setText(text);
            // Shows the start of a long text rather than its end.
            area.setCaretPosition(0);
        } finally {
            updating = was;
        }
    }

    public void setFieldText(ModelTextArea area, Object text) {
        setAreaText(area, text);
    }

    public void setDefinitionText(JomtTextArea area, String text) {
        setAreaText(area, text);
    }

    // ---- the model

    /** The store of the current project. */
    public JomtEntityStore getStore() {
        // Uses the current project, not the tab's own project.
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }

    /** Whether a classifier may not be the type of the element: the element itself may not. */
    public boolean isNotTypeClassifier(UClassifier classifier) {
        // Null and the element itself are excluded, so an element is never its own type.
        return classifier == null || classifier == target;
    }

    /** The classifiers that may be the element's type, sorted. */
    protected List getAssociatedElements() {
        return getStore().getSortedAvailableClassifiers(target);
    }

    public ModelHelper getModelHelper() {
        return new ModelHelper();
    }

    /** Finds the types among the classifiers of the project for the element. */
    public class ModelHelper {
        /** The components that may be the element's type. */
        public List getComponentTypes() {
            List result = new ArrayList();
            for (Object o : getStore().getSortedAvailableClassifiers(target)) {
                // Keeps only components, and never the element itself.
                if (o instanceof UComponent && !isNotTypeClassifier((UClassifier) o)) {
                    result.add(o);
                }
            }
            return result;
        }
    }

    /**
     * A typed type: "Name" or "Name[][3]" gives the primitive ("int") or the classifier of that
     * name that may be the element's type, with the dimensions; null where no such one exists.
     */
    public TypeExpression parseTypeExpression(String text) {
        // parsed[0] is the name and parsed[1] the dimensions, as the casts below take them.
        Object[] parsed = TypeExpression.parseType(text);
        String name = (String) parsed[0];
        // A primitive name wins over a classifier with the same name.
        if (JUPrimitive.getPrimitive(name) != null) {
            return new TypeExpression(JUPrimitive.getPrimitive(name), (UMultiplicity) parsed[1]);
        }
        // The first classifier with that name, in sorted order, is taken.
        for (Object o : getStore().getSortedAvailableClassifiers(target)) {
            if (o instanceof UClassifier && name.equals(((UClassifier) o).getNameString())) {
                return new TypeExpression((UClassifier) o, (UMultiplicity) parsed[1]);
            }
        }
        // Returns null when there is no such primitive or classifier, and the caller must handle
        // it.
        return null;
    }

    /** Puts the classifiers that may be the element's type in a combo box. */
    public void setAllTypes(JComboBox box) {
        // Adds to the items already in the box without clearing them first.
        for (Object o : getAssociatedElements()) {
            if (o instanceof UClassifier && !isNotTypeClassifier((UClassifier) o)) {
                box.addItem(o);
            }
        }
    }

    // ---- states of the controls

    public boolean isInitialized() {
        return initialized;
    }

    /** Whether the controls show the element; until then their changes are no edits. */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isEventsEnabled() {
        // Events count as edits only when they are enabled and the tab is not filling its
        // controls.
        return eventsEnabled && !updating;
    }

    public void setEventsEnabled(boolean enabled) {
        this.eventsEnabled = enabled;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /** Whether the edits in the controls may be applied; true where there is nothing to check. */
    public boolean checkInputData() {
        // A subclass returns false to keep an edit that fails its check from being applied.
        return true;
    }
}
