/*
 * Edits an object flow state. createComponents builds the form, loadFromModel fills it from the
 * target's classifier-in-state and tagged values, and getModelParameters turns the form back into
 * parameter sets. The base-class combo starts with an "<<Unspecified>>" placeholder followed by
 * the usable classifiers and artifacts, and its selection decides which of the property and new
 * buttons is enabled. The returned list holds a set for the classifier-in-state only when the
 * chosen base class differs from the current one, and that set comes before the state's own set.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jview.ControlLayout;
import JP.co.obnevio.caddies.jomt.jview.ModelComboBox;
import JP.co.obnevio.caddies.jomt.jview.ModelTextArea;
import JP.co.obnevio.caddies.jomt.jview.ModelTextField;
import JP.co.obnevio.caddies.jomt.jview.TypeComboBox;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ObjectFlowStateプロパティのうち、基本をまとめたタブです。
 *
 */
public class ObjectFlowStateTab extends AbstractModelTab {
	
    /** オブジェクト名テキストフィールド */
    protected ModelTextField objectNameField = null;

    /** 状態テキストフィールド */
    protected ModelTextField stateField = null;

    /** 基底クラスコンボボックス */
    protected ModelComboBox baseClassCombo = null;
    
    /**
     * Opens the properties of the current base class; it is enabled only while a base class is
     * set.
     */
    protected JButton propertyButton;
    
    /**
     * Creates a new base class; updateBaseClassSelection enables it only when none is set.
     */
    protected JButton newButton;
    
    /**
     * The placeholder comes first, then four ordering kinds; the placeholder is sent as an empty
     * string.
     */
    protected ModelComboBox orderingCombo = null;
    
    /**
     * Free text, sent exactly as typed.
     */
    protected ModelTextField upperBoundField = null;
    
    /**
     * Its state is sent as the string "true" or "false".
     */
    private ModelCheckBox controlCheckBox;
    
    /**
     * Same placeholder handling as the ordering combo, with four effect kinds.
     */
    private ModelComboBox effectCombo;
    
    private ModelCheckBox exceptionCheckBox;
    
    /**
     * Same placeholder handling, with stream and nonstream as the choices.
     */
    private ModelComboBox streamCombo;
    
    /**
     * Assigned by wrapPanel at the end of createComponents, not built directly.
     */
    protected ModelTextArea definitionField = null;
    
    @Override
    protected void createComponents() {
        
        // panel2 holds the labelled rows and sits in the north of panel1, so the rows keep their
        // preferred height.
        JPanel panel1 = new JPanel(new BorderLayout());
        JPanel panel2 = new JPanel();
        ControlLayout controlLayout = new ControlLayout();
        panel2.setLayout(controlLayout);
        
        objectNameField = new ModelTextField();
        objectNameField.setBackground(Color.white);
        addRow(panel2, controlLayout, "projectview.item.object_name.label", objectNameField);
        
        stateField = new ModelTextField();
        stateField.setBackground(Color.white);
        addRow(panel2, controlLayout, "projectview.item.state.label", stateField);
        
        // The placeholder is added before setAllTypes so it stays the first item.
        baseClassCombo = new TypeComboBox();
        baseClassCombo.setMaximumRowCount(20);
        baseClassCombo.addItem("<<Unspecified>>");
        setAllTypes(baseClassCombo);
        baseClassCombo.setBackground(Color.white);
        addRow(panel2, controlLayout, "projectview.item.base_class.label", baseClassCombo);
        
        propertyButton = new JButton(translate("projectview.button.property.label"));
        propertyButton.setToolTipText(translate("projectview.button.property_base_class.tooltip"));
        // A click becomes a CommandEvent that goes to the executors NamedAction shares.
        propertyButton.addActionListener(new NamedAction("OpenClassifierPropertyView"));
        
        newButton = new JButton(translate("projectview.button.new.label"));
        newButton.setToolTipText(translate("projectview.button.new_base_class.tooltip"));
        newButton.addActionListener(new NamedAction("OpenNewClassifierPropertyView"));
        
        JPanel buttonPanel = new JPanel(new GridLayout(1,0));
        buttonPanel.add(propertyButton);
        buttonPanel.add(newButton);
        
        // The empty label takes constraint 1 and the button panel takes constraint 2, so the
        // buttons are laid out like a row with a blank label.
        JLabel dmyJLabel = new JLabel("");
        controlLayout.setConstraints(dmyJLabel, 1, false);
        panel2.add(dmyJLabel);
        controlLayout.setConstraints(buttonPanel, 2, true);
        panel2.add(buttonPanel);
     
    	orderingCombo = new ModelComboBox();
    	orderingCombo.addItem("<<Unspecified>>");            
    	orderingCombo.addItem("unordered");
    	orderingCombo.addItem("ordered");
    	orderingCombo.addItem("LIFO");
    	orderingCombo.addItem("FIFO");
    	orderingCombo.setBackground(Color.white);
    	addRow(panel2, controlLayout, "projectview.item.ordering.label", orderingCombo);
        
    	upperBoundField = new ModelTextField();
    	upperBoundField.setBackground(Color.white);
        addRow(panel2, controlLayout, "projectview.item.upperBound.label", upperBoundField);

        controlCheckBox = new ModelCheckBox();
        controlCheckBox.setBackground(Color.white);
        addRow(panel2, controlLayout, "projectview.item.control.label", controlCheckBox);
                
    	effectCombo = new ModelComboBox();
    	effectCombo.addItem("<<Unspecified>>");            
    	effectCombo.addItem("create");
    	effectCombo.addItem("read");
    	effectCombo.addItem("update");
    	effectCombo.addItem("delete");
    	effectCombo.setBackground(Color.white);
    	addRow(panel2, controlLayout, "projectview.item.effect.label", effectCombo);
    	
        exceptionCheckBox = new ModelCheckBox();
        exceptionCheckBox.setBackground(Color.white);
        addRow(panel2, controlLayout, "projectview.item.exception.label", exceptionCheckBox);
        
    	streamCombo = new ModelComboBox();
    	streamCombo.addItem("<<Unspecified>>");            
    	streamCombo.addItem("stream");
    	streamCombo.addItem("nonstream");
    	streamCombo.setBackground(Color.white);
    	addRow(panel2, controlLayout, "projectview.item.stream.label", streamCombo);
    	
        // A row with a label only; the definition text area itself comes from wrapPanel below.
        addRow(panel2, controlLayout, "projectview.item.definition.label", null);
        panel1.add("North", panel2);

        definitionField = wrapPanel(panel1);
        
        add(panel1);
    }
    
    @Override
    public List getModelParameters() {
    	
    	List parameterList = new ArrayList();
    	
        // The state's own parameter set, added to the list last.
        ModelParameters ownParams =
            new ModelParameters(target, 1, UState.class);
        ownParams.put("t9", objectNameField.getText());
        ownParams.put("i15", stateField.getText());
        ownParams.put("u4", upperBoundField.getText());
        // Checkbox states go out as "true" or "false".
        ownParams.put("c28", String.valueOf(controlCheckBox.isSelected()));
        ownParams.put("E24", String.valueOf(exceptionCheckBox.isSelected()));

        // This is either the placeholder string or a classifier.
        Object classOrDataType = baseClassCombo.getSelectedItem();
        // The target's type may be null, as in loadFromModel; then no parent parameter set is
        // queued.
        UClassifierInState uClassifierInState =
            ((UObjectFlowState)target).getType();
        // The comparison is by identity, so a parent set is queued only when the selection is a
        // different object from the current base class. For example, with A as the current base
        // class and A selected, nothing is queued. With the placeholder selected while A is set, a
        // set is queued with the flag FALSE and no classifier.
        if (uClassifierInState != null && uClassifierInState.getType() != classOrDataType) {
            ModelParameters parent = new ModelParameters(
                uClassifierInState, 1, UClassifierInState.class);
            if (classOrDataType instanceof UClassifier) {
                parent.put("t9", classOrDataType);
                parent.put("i23", Boolean.TRUE);
            } else {
                parent.put("i23", Boolean.FALSE);
            }
            // The parent set goes ahead of the state's own set in the list.
            parameterList.add(parent);
        }
        
    	Object ordering = orderingCombo.getSelectedItem();
    	// For example, "FIFO" is sent as "FIFO", and the placeholder is sent as an empty string.
    	if ("<<Unspecified>>".equals(ordering)) {
    		ordering = "";
    	}
        ownParams.put("o27", ordering.toString());

    	Object effect = effectCombo.getSelectedItem();
    	if ("<<Unspecified>>".equals(effect)) {
    		effect = "";
    	}
        ownParams.put("e11", effect.toString());

    	Object stream = streamCombo.getSelectedItem();
    	if ("<<Unspecified>>".equals(stream)) {
    		stream = "";
    	}
        ownParams.put("s29", stream.toString());

        String definitionText = definitionField.getText();
        // A null text leaves the key out of the set instead of sending null.
        if (definitionText != null) {
            ownParams.put("d0", definitionText);
        }
        parameterList.add(ownParams);
        
        return parameterList;
    }

    /**
     * 基底クラスを取得します。
     *
     * @return UClassifierの基底クラス
     */
    public UClassifier getBaseClassifier() {
        Object obj = baseClassCombo.getSelectedItem();
        // The placeholder is a String, so it yields null here.
        return (obj instanceof UClassifier) ? (UClassifier) obj : null;
    }

    /**
     * 基底クラスをセットします。
     *
     * @param modelElement UClassifierの基底クラス
     */
    public void setBaseClassifier(UClassifier modelElement) {
        baseClassCombo.setSelectedItem(modelElement);
    }
    /**
     * 型として選択できる分類子を一覧に入れる
     */
    @Override
    public void setAllTypes(JComboBox comboBox) {
        JomtEntityStore store = getStore();
        // The sorted classifiers come first, and the artifacts are appended after them, outside
        // that order.
        List collection = store.getSortedAvailableClassifiers(target);
        collection.addAll(store.getArtifacts());
        // The combined list is iterated as classifiers, and any entry that isNotTypeClassifier
        // rejects is skipped.
        for (UClassifier uClassifier : (List<UClassifier>) collection) {
            if (isNotTypeClassifier(uClassifier)) {
                continue;
            }
            comboBox.addItem(uClassifier);
        }
        // A fresh renderer is installed on every call, including each refresh.
        comboBox.setRenderer(new ClassifierCellRenderer(comboBox));
    }    

    /**
     * 基底クラスコンボボックスを改めて設定しなおす。
     */
    public void refreshBaseClassCombo() {
        // Clearing first stops items from piling up across refreshes, and the placeholder is
        // re-added before the types so it stays first.
        baseClassCombo.removeAllItems();
        baseClassCombo.addItem("<<Unspecified>>");
        setAllTypes(baseClassCombo);
        // The selection is applied only after the list is rebuilt, because setSelectedItem on a
        // non-editable combo ignores items that are not in the list.
        updateBaseClassSelection();
        baseClassCombo.doLayout();
    }
    
    /**
     * 基底クラスの値を設定します。
     */
    private void updateBaseClassSelection() {
        // A missing classifier-in-state is treated the same as one that has no type.
        UClassifierInState cis = ((UObjectFlowState)target).getType();
        UClassifier baseClass = null;
        if (cis != null) {
            baseClass = cis.getType();
        }
        // Exactly one of the two buttons ends up enabled.
        if (baseClass != null) {
            baseClassCombo.setSelectedItem(baseClass);
            newButton.setEnabled(false);
            propertyButton.setEnabled(true);
        } else {
            baseClassCombo.setSelectedItem("<<Unspecified>>");
            newButton.setEnabled(true);
            propertyButton.setEnabled(false);
        }
    }



	@Override
	public String getTabName() {
		return translate("projectview.tab.base.label");
	}

	@Override
	protected void loadFromModel() {
		
		// init runs first, and the fields are then filled between setUpdating(false) and
		// setUpdating(true).
		init();
		setUpdating(false);
		
		// Rebuilds the combo and sets the base-class selection and button states before the text
		// fields are filled.
		refreshBaseClassCombo();
		UObjectFlowState target = (UObjectFlowState)this.target;
		
		if (target.getType() != null) {
			// The object name is the name of the classifier-in-state, or empty when there is none.
			objectNameField.setText(target.getType().getNameString());
		} else {
			objectNameField.setText("");
		}
		
		UClassifierInState uClassifierInState = target.getType();
		
		if (uClassifierInState != null && !uClassifierInState.getInStates().isEmpty()) {
			// Only the first in-state is shown; any further ones are not displayed.
			stateField.setText(uClassifierInState.getInStates().get(0).toString());
		} else {
			stateField.setText("");
		}
		
		UTaggedValue taggedValue;
		
		// Each tagged value is read from the target and turned into a combo label, a text or a
		// checkbox state by SimpleObjectFlowState.
		taggedValue = TaggedValueUtil.getOrdering(target);
		orderingCombo.setSelectedItem(SimpleObjectFlowState.getOrderingLabel(taggedValue));
		
		taggedValue = TaggedValueUtil.getUpperBound(target);
		upperBoundField.setText(SimpleObjectFlowState.getUpperBoundLabel(taggedValue));

		taggedValue = TaggedValueUtil.getControl(target);
		controlCheckBox.setSelected(SimpleObjectFlowState.getControlValue(taggedValue));
		
		taggedValue = TaggedValueUtil.getEffect(target);
		effectCombo.setSelectedItem(SimpleObjectFlowState.getEffectLabel(taggedValue));

		taggedValue = TaggedValueUtil.getException(target);
		exceptionCheckBox.setSelected(SimpleObjectFlowState.getExceptionValue(taggedValue));
		
		taggedValue = TaggedValueUtil.getStream(target);
		streamCombo.setSelectedItem(SimpleObjectFlowState.getStreamLabel(taggedValue));
		
        // setFieldText fills the definition area from the state's definition string.
        this.setFieldText(definitionField, target.getDefinitionString());
        
        setUpdating(true);
	}

	/**
	 * 基底クラスコンボボックス、オブジェクト名と状態の表示を更新します。
	 */
	protected void refreshLabels() {
		// Repeats the base-class, name and state refresh of loadFromModel. It skips init, the
		// tagged values, the definition and the setUpdating calls.
		refreshBaseClassCombo();
		UObjectFlowState target = (UObjectFlowState)this.target;
		if (target.getType() != null) {
			objectNameField.setText(target.getType().getNameString());
		} else {
			objectNameField.setText("");
		}
		UClassifierInState uClassifierInState = target.getType();
		if (uClassifierInState != null && !uClassifierInState.getInStates().isEmpty()) {
			stateField.setText(uClassifierInState.getInStates().get(0).toString());
		} else {
			stateField.setText("");
		}
	}

    @Override
    protected void updateButtonEnabled() {
        super.updateButtonEnabled();
        
        // propertyButton stays null until createComponents has run, so nothing is touched before
        // then.
        if (propertyButton != null) {
        	// target が UStateである。
            UClassifierInState cis = ((UObjectFlowState)target).getType();
            UClassifier baseClass = null;
            if (cis != null) {
                baseClass = cis.getType();
            }

            // With no base class, only propertyButton is disabled, and newButton keeps its current
            // state.
            boolean isExist = (baseClass != null);
            if (isExist) {
            	newButton.setEnabled(false);
                propertyButton.setEnabled(true);
            } else {
            	propertyButton.setEnabled(false);
            }
        }
    }

}
