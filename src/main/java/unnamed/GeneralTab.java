/*
 * Builds a form of labelled fields for one model element, fills it from the element in
 * updateContents and turns it back into one parameter set in getModelParameters. Which of the two
 * sub-forms is visible is decided in updateContents. getModelParameters and checkInputData then
 * read that visibility, so they only deal with type, multiplicity or primary key for the kind of
 * element last shown. The ID and alias fields run their commands straight through CommandManager
 * instead of going into that parameter set.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.jomt.jcontrol.SetModelElementIDCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMultiAliasCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jview.FormLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelTextArea;
import JP.co.obnevio.caddies.jomt.jview.ModelTextField;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The base tab of an element: its name and its definition, an attribute's type and multiplicity,
 * an ER attribute's primary key. The edits go out as the parameters "n0" (name), "d0"
 * (definition), "t2" (type), "m1" (multiplicity) and "e24" (primary key). The ID (the "alias"
 * tag) and the aliases are kept by their own commands when Enter is pressed in their fields.
 */
public class GeneralTab extends AbstractModelTab {

    private static final long serialVersionUID = 1L;

    protected ModelTextField nameField;
    protected ModelTextArea definitionArea;
    protected JTextField idField;
    protected JTextField aliasField;
    protected JTextField secondAliasField;
    protected ModelTextField typeField;
    protected ModelTextField multiplicityField;
    protected ModelCheckBox primaryKeyBox;
    private JPanel attributeForm;
    private JPanel erAttributeForm;

    @Override
    protected void createContents() {
        // The stacked forms sit at the top of content; the definition area comes from wrapPanel,
        // which is handed content.
        JPanel content = new JPanel(new BorderLayout());
        JPanel forms = new JPanel();
        forms.setLayout(new BoxLayout(forms, BoxLayout.Y_AXIS));
        FormLayoutHelper layout = new FormLayoutHelper();
        JPanel form = new JPanel(layout);
        nameField = new ModelTextField();
        nameField.setBackground(Color.white);
        addLabeledComponent(form, layout, "projectview.item.name.label", nameField);
        idField = new JTextField();
        // Enter in the ID field runs setID at once; the ID is never part of getModelParameters.
        idField.addActionListener(e -> setID());
        addLabeledComponent(form, layout, "projectview.item.id.label", idField);
        aliasField = new JTextField();
        // Both alias fields call setAliases, which sends both aliases and the name together, so
        // Enter in either one keeps all three.
        aliasField.addActionListener(e -> setAliases());
        addLabeledComponent(form, layout, "projectview.item.alias.label", aliasField);
        secondAliasField = new JTextField();
        secondAliasField.addActionListener(e -> setAliases());
        addLabeledComponent(form, layout, "projectview.item.second_alias.label", secondAliasField);
        forms.add(form);
        // Type and multiplicity sit in their own panel so updateContents can show or hide them as
        // a unit; that visibility then decides whether t2 and m1 are sent.
        attributeForm = new JPanel(new FormLayoutHelper());
        typeField = new ModelTextField();
        addLabeledComponent(attributeForm, layout, "projectview.item.end_model.label", typeField);
        multiplicityField = new ModelTextField();
        addLabeledComponent(attributeForm, layout, "projectview.item.multiplicity.label", multiplicityField);
        forms.add(attributeForm);
        erAttributeForm = new JPanel(new FormLayoutHelper());
        primaryKeyBox = new ModelCheckBox();
        addLabeledComponent(erAttributeForm, layout, "projectview.item.primary_key.label", primaryKeyBox);
        forms.add(erAttributeForm);
        JPanel definitionLabel = new JPanel(new FormLayoutHelper());
        // A label row with no component, heading the definition area below it.
        addLabeledComponent(definitionLabel, layout, "projectview.item.definition.label", null);
        forms.add(definitionLabel);
        content.add(forms, BorderLayout.NORTH);
        definitionArea = wrapPanel(content);
        add(content, BorderLayout.CENTER);
    }

    @Override
    protected void updateContents() {
        // The fields are filled while the tab is marked not initialized, and it is marked
        // initialized again only after the last field is set.
        setInitialized(false);
        nameField.setText(model == null ? "" : model.getNameString());
        UTaggedValue id = model == null ? null : model.getTaggedValue("alias");
        // The ID is the body of the "alias" tagged value; a missing tag or a tag without a value
        // shows an empty field.
        idField.setText(id == null || id.getValue() == null ? "" : id.getValue().getBody());
        aliasField.setText(NameUtil.getAlias1(model));
        secondAliasField.setText(NameUtil.getAlias2(model));
        // ERAttribute is excluded, so an ER attribute shows only the primary key row and never
        // type and multiplicity; a plain attribute shows the opposite, and any other element shows
        // neither.
        boolean attribute = model instanceof UAttribute && !(model instanceof ERAttribute);
        attributeForm.setVisible(attribute);
        erAttributeForm.setVisible(model instanceof ERAttribute);
        // For other elements the type and multiplicity fields keep their old text but stay hidden,
        // so nothing is read from them.
        if (attribute) {
            UAttribute a = (UAttribute) model;
            // Only the type's name is shown; it is parsed back into a type in getModelParameters.
            typeField.setText(a.getType() == null ? "" : a.getType().getNameString());
            multiplicityField.setText(a.getMultiplicity());
        }
        if (model instanceof ERAttribute) {
            primaryKeyBox.setSelected(((ERAttribute) model).isPrimaryKey());
        }
        setAreaText(definitionArea, model == null ? "" : model.getDefinitionString());
        setInitialized(true);
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        // With no model the list is empty; otherwise it holds exactly one parameter set.
        if (model != null) {
            ModelParameters p = new ModelParameters(model, 1, UModelElement.class);
            p.put("n0", nameField.getText());
            p.put("d0", definitionArea.getText());
            if (attributeForm.isVisible()) {
                // A type text that parseTypeExpression does not turn into an expression leaves t2
                // out of the parameters entirely.
                TypeExpression type = parseTypeExpression(typeField.getText().trim());
                if (type != null) {
                    p.put("t2", type.getClassifier());
                }
                // The multiplicity goes out trimmed and may be empty; checkInputData is where a
                // malformed one is refused.
                p.put("m1", multiplicityField.getText().trim());
            }
            if (erAttributeForm.isVisible()) {
                p.put("e24", Boolean.valueOf(primaryKeyBox.isSelected()));
            }
            list.add(p);
        }
        return list;
    }

    /** A typed multiplicity must be one ("1", "0..*", "1..3"). */
    @Override
    public boolean checkInputData() {
        String multiplicity = multiplicityField.getText().trim();
        // The check applies only while the attribute form is visible. An empty text passes, and a
        // non-empty one must pass both the form check and the range check.
        if (attributeForm.isVisible() && multiplicity.length() > 0
                && !(UMultiplicityRange.isLegalIntMultiplicity(multiplicity) && UMultiplicityRange.checkMultiplicityRange(multiplicity))) {
            MessageDialogs.showErrorDialog("uml", "invalid_multiplicity.message");
            return false;
        }
        return true;
    }

    /** Keeps the typed ID. */
    private void setID() {
        // Unlike setAliases, this runs even with no model and names no target; the command
        // receives only the typed text.
        SetModelElementIDCommand command = new SetModelElementIDCommand();
        command.setArgumentString(idField.getText());
        CommandManager.getInstance().execute(command);
    }

    /** Keeps the name and the typed aliases. */
    private void setAliases() {
        // Without a model there is nothing to target, so Enter in an alias field does nothing.
        if (model == null) {
            return;
        }
        SetMultiAliasCommand command = new SetMultiAliasCommand();
        command.setTarget(new ModelRef(model));
        // The current name field text, edited or not, goes along with the aliases.
        command.setText2(nameField.getText());
        command.setAlias(aliasField.getText());
        command.setSecondAlias(secondAliasField.getText());
        CommandManager.getInstance().execute(command);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }
}
