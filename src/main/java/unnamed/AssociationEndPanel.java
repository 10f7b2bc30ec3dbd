/*
 * Edits one end of a binary association, or a connector end mapped to its association end, as a
 * form of type, type modifier, name, navigation, aggregation, initial value, visibility, static,
 * final, multiplicity, derived and definition rows. initView builds the widgets. loadModel
 * rebuilds them and fills them from a SimpleAssociationEnd view of the end. checkInputData
 * validates the multiplicity and resolves typed type text into a selection. getModelParameters
 * then turns the form into end parameters plus a type-modifier tagged-value parameter. The panel
 * observes the end's current type, re-registering in updatePanel and detaching in remove, and
 * newClassRequested carries a user decision from checkInputData into the next getEndParameters
 * call.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.Golf;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ItemSource;
import JP.co.obnevio.caddies.jomt.jview.JomtComboBox;
import JP.co.obnevio.caddies.jomt.jview.JomtTextArea;
import JP.co.obnevio.caddies.jomt.jview.JomtTextField;
import JP.co.obnevio.caddies.jomt.jview.LabeledFormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TypeComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also acts as an ItemSource, but both of its item getters return null.
 */
public class AssociationEndPanel extends AbstractModelTab implements ItemSource {

	private static final Logger LOG = LoggerFactory.getLogger(AssociationEndPanel.class);

	protected JomtTextField nameField = null;
	protected JomtComboBox navigableCombo = null;

	protected JomtComboBox aggregationCombo = null;
	protected JomtComboBox multiplicityCombo = null;
	protected JomtTextArea definitionField = null;

	protected JomtTextField initialValueField = null;
	protected JomtComboBox visibilityCombo = null;

	protected JomtComboBox staticCombo = null;

	protected JomtComboBox finalCombo = null;

	protected JomtComboBox derivedCombo = null;

	protected JomtComboBox extraCombo = null;

	protected JomtComboBox typeCombo = null;

	/**
	 * Its text is stored as the "jude.type_modifier" tagged value on the end, not as an end
	 * property; see getTypeModifierParameters.
	 */
	protected JomtTextField typeModifierField = null;


	/**
	 * エンドの型
	 */
	protected UClassifier currentType;

	/**
	 * Every addXxxField method adds its row to this panel through the current layout, so
	 * resetPanel must replace the layout before init() builds the rows again.
	 */
	JPanel panel = new JPanel();
	LabeledFormLayout layout = new LabeledFormLayout();

	/*
	 * エンドのロール（０、１）。タブの名前に反映される。
	 */
	private int role = -1;

	/** The typed type names a class that the user agreed to create (checkInputData). */
	private boolean newClassRequested = false;

	/**
	 * Events stay off until every widget is created, so filling combos here does not reach the
	 * event handlers.
	 */
	@Override
	protected void initView() {

		setEventsEnabled(false);

		if(element != null) {

			// For a connector end the type comes from the property it plays a role for; the cast
			// assumes getRole returns a UProperty.
			if (element instanceof UConnectorEnd) {
				currentType = ((UProperty)((UConnectorEnd) element).getRole()).getType();
			} else {
				currentType = ((UAssociationEnd) element).getType();
			}
			// The observer is attached to the end's type, so changes made to that classifier reach
			// this tab; updatePanel and remove detach it again.
			if (currentType != null) {
				currentType.addObserver(observer);
			}

			JPanel container = new JPanel(new BorderLayout());

			// The order of the add calls below is the top-to-bottom order of the form rows.
			panel.setLayout(layout);

			// 要素のタイプ
			addTypeField();
			// 要素のタイプ修飾子
			addTypeModifierField();
			// 要素の名前
			addNameField();
			// ナビゲーション
			addNavigationField();
			// 要素の集約タイプ
			addAggregationField();
			// 初期値
			addInitialValueField();
			// 可視性
			addVisibilityField();
			// 静的か否か
			addStaticField();
			// 不変か否か
			addFinalField();
			// 多重度
			addMultiplicityField();
			// 派生か否か
			addDerivedField();
			// Definition
			addLabeledField(panel, layout, "projectview.item.definition.label", null);

			container.add("North",panel);
			// The definition row above is only a label with no component; the text area itself is
			// created here inside the container, below the form panel.
			definitionField = createDefinitionField(container);


			add(container);

		} else {

			// With no element, only a "no type" label is shown, and the widget fields are nulled
			// so the null checks in the other methods skip them.
			JPanel container = new JPanel(new BorderLayout());

			JLabel defaultLabel = new JLabel();
			addLabeledField(panel, layout, "projectview.item.connector_no_type.label", defaultLabel);

			container.add("North",panel);
			add(container);

			nameField = null;
			navigableCombo = null;
			aggregationCombo = null;
			multiplicityCombo = null;
			definitionField = null;
			initialValueField = null;
			visibilityCombo = null;
			staticCombo = null;
			finalCombo = null;
			derivedCombo = null;
			extraCombo = null;
			typeCombo = null;

		}

		setEventsEnabled(true);

	}

	/**
	 * Derivedフィールドを追加する
	 */
	private void addDerivedField() {
		// Items are Boolean objects because loadModel selects Boolean.TRUE/FALSE and
		// getEndParameters casts the selection back to Boolean.
		derivedCombo = new JomtComboBox();
		derivedCombo.addItem(Boolean.TRUE);
		derivedCombo.addItem(Boolean.FALSE);
		derivedCombo.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.derived.label",derivedCombo);
	}

	/**
	 * 多重度フィールドを追加する
	 */
	private void addMultiplicityField() {
		multiplicityCombo = new JomtComboBox();
		// Editable so any range can be typed; the empty item allows clearing the multiplicity, and
		// checkInputData validates typed text.
		multiplicityCombo.setEditable(true);
		multiplicityCombo.addItem("1");
		multiplicityCombo.addItem("0..1");
		multiplicityCombo.addItem("0..*");
		multiplicityCombo.addItem("*");
		multiplicityCombo.addItem("1..*");
		multiplicityCombo.addItem("");
		multiplicityCombo.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.multiplicity.label",multiplicityCombo);
	}

	/**
	 * Finalフィールドを追加する
	 */
	private void addFinalField() {
		finalCombo = new JomtComboBox();
		finalCombo.addItem(Boolean.TRUE);
		finalCombo.addItem(Boolean.FALSE);
		finalCombo.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.final.label",finalCombo);
	}

	/**
	 * Staticフィールドを追加する
	 */
	private void addStaticField() {
		staticCombo = new JomtComboBox();
		staticCombo.addItem(Boolean.TRUE);
		staticCombo.addItem(Boolean.FALSE);
		staticCombo.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.static.label", staticCombo);
	}

	/**
	 * 可視性フィールドを追加する
	 */
	private void addVisibilityField() {
		visibilityCombo = new JomtComboBox();
		visibilityCombo.addItem(UVisibilityKind.PUBLIC);
		visibilityCombo.addItem(UVisibilityKind.PROTECTED);
		visibilityCombo.addItem(UVisibilityKind.PACKAGE);
		visibilityCombo.addItem(UVisibilityKind.PRIVATE);
		visibilityCombo.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.visibility.label", visibilityCombo);
	}

	/**
	 * 初期値フィールドを追加する
	 */
	private void addInitialValueField() {
		initialValueField = new JomtTextField(10);
		addLabeledField(panel, layout, "projectview.item.initial_value.label",initialValueField);
	}

	/**
	 * 集約タイプフィールドを追加する
	 */
	private void addAggregationField() {
		aggregationCombo = new JomtComboBox();
		aggregationCombo.addItem(UAggregationKind.NONE);
		aggregationCombo.addItem(UAggregationKind.AGGREGATE);
		aggregationCombo.addItem(UAggregationKind.COMPOSITE);
		aggregationCombo.setBackground(Color.white);
		addLabeledField(panel, layout,"projectview.item.aggregation.label", aggregationCombo);
	}

	/**
	 * ナビゲーションフィールドを追加する
	 */
	private void addNavigationField() {
		navigableCombo = new JomtComboBox();
		// These strings must match String.valueOf(sa.getNavigableType()) in loadModel, or no item
		// gets selected; the chosen string is sent unchanged as "n2".
		navigableCombo.addItem("navigable");
		navigableCombo.addItem("non navigable");
		navigableCombo.addItem("unspecified navigable");
		navigableCombo.setBackground(Color.white);
		addLabeledField(panel, layout,"projectview.item.navigation.label",navigableCombo);
	}

	/**
	 * タイプ修飾子フィールドを追加する
	 */
	private void addTypeModifierField() {
		typeModifierField = new JomtTextField();
		addLabeledField(panel, layout,"projectview.item.type_modifier.label", typeModifierField);
	}

	/**
	 * 名前フィールドを追加する
	 */
	private void addNameField() {
		nameField = new JomtTextField(10);
		addLabeledField(panel, layout, "projectview.item.name.label",nameField);
	}

	/**
	 * タイプフィールドを追加する
	 */
	private void addTypeField() {
		// The list starts with the unknown-type placeholder, then every type from setAllTypes;
		// TypeComboEditor handles the typed text.
		typeCombo = new TypeComboBox();
		typeCombo.setEditable(true);
		typeCombo.setMaximumRowCount(20);
		addDefaultTypes();
		setAllTypes(typeCombo);
		typeCombo.setBackground(Color.white);
		typeCombo.setEditor(new TypeComboEditor());
		addLabeledField(panel, layout, "projectview.item.end_model.label",typeCombo);
	}

	/**
	 * デフォルトの型を追加する
	 */
	private void addDefaultTypes() {
		// The placeholder is always the first item after a rebuild.
		typeCombo.addItem(getUnknownTypeName());
	}

	/**
	 * 対向エンドの型のテンプレートパラメータ（T）を型として追加する
	 */
	private void addTemplateParameterTypes() {
		// A connector end is mapped to its base association end; the opposite end is assumed to
		// have a type.
		UAssociationEnd thisEnd = element instanceof UConnectorEnd ? findAssociationEnd((UConnectorEnd) element) : (UAssociationEnd) element;
		// If the classifier at the opposite end is a template, each of its template parameters
		// becomes a selectable type, so this end can be typed by that class's parameter.
		UClassifier anotherType = SimpleAssociationEnd.getOppositeAssociationEnd(thisEnd).getType();
		if (anotherType.getOwnedTemplateSignature() != null) {
			for(UClassifierTemplateParameter templateParameterElement:(List<UClassifierTemplateParameter>) anotherType.getOwnedTemplateSignature().getOwnedParameters()){
				typeCombo.addItem(templateParameterElement.getOwnedParameteredElement());
			}
		}
	}

	/**
	 * checkInputData also compares against this literal directly, so the two must stay equal.
	 */
	private String getUnknownTypeName() {
		return "<<UnknownType>>";
	}

	/**
	 * パネルを更新します。
	 */
	@Override
	public void updatePanel() {

		if (element == null) {
			return;
		}

		// The observer is moved from the old type to whatever type the end has now, so a changed
		// type is never left observed.
		if(currentType != null) {
			currentType.deleteObserver(observer);
		}

		if (element instanceof UConnectorEnd) {
			currentType = ((UProperty)((UConnectorEnd) element).getRole()).getType();
		} else {
			currentType = ((UAssociationEnd) element).getType();
		}
		if (currentType != null) {
			currentType.addObserver(observer);
		}

		super.updatePanel();

	}

	/**
	 * When the element's type is null the method returns before resetting, so the panel keeps its
	 * previous contents; with no element it still rebuilds, showing the no-type label.
	 */
	@Override
	public void loadModel() {

		if(element != null) {

			if (element instanceof UConnectorEnd) {
				currentType = ((UProperty)((UConnectorEnd) element).getRole()).getType();
			} else {
				currentType = ((UAssociationEnd) element).getType();
			}

			if (currentType == null) {
				return;
			}

		}

		// The panel is cleared and marked uninitialized before init() is called.
		resetPanel();
		init();

		if(element != null) {

			setEventsEnabled(false);

			UAssociationEnd end = null;
			if (element instanceof UConnectorEnd) {
				end = findAssociationEnd((UConnectorEnd) element);
			} else if (element instanceof UAssociationEnd) {
				end = (UAssociationEnd) element;
			}
			// A connector end is swapped for its base association end here, so all values below
			// are read from the association end.
			SimpleAssociationEnd sa = new SimpleAssociationEnd(null, end);

			/*
			 * 型
			 */
			UClassifier type = sa.getType();
			// The item list is rebuilt first, including template parameters, so the stored type
			// can be found when it is selected.
			refreshTypeItems();
			if(type != null) {
				// unknown型のisTypeUndefined()はtrueが返されるため、ここでtypeCombo
				// に適切な型が追加
				if(!sa.isTypeUndefined()) {
					typeCombo.setSelectedItem(type);
				} else {
					typeCombo.setSelectedItem(getUnknownTypeName());
				}
			}

			// 型修飾子をTaggedValueから取得
			UTaggedValue tag = new SimpleAssociationEnd(null, (UAssociationEnd) element).getTaggedValue("jude.type_modifier");
			// A missing tag or a tag without a value shows an empty modifier.
			if (tag != null && tag.getValue() != null) {
				typeModifierField.setText(tag.getValue().getBody());
			} else {
				typeModifierField.setText("");
			}

			// エンド名をAssociationEndから取得
			String tmpName = sa.getName();
			if (tmpName != null) {
				nameField.setText(tmpName);
			}

			navigableCombo.setSelectedItem(String.valueOf(sa.getNavigableType()));

			UAggregationKind aggregation = sa.getAggregation();
			if (aggregation != null && aggregationCombo != null) {
				aggregationCombo.setSelectedItem(aggregation);
			}

			// 初期値
			String initialValue = sa.getInitialValue();
			if (initialValue != null)
				initialValueField.setText(initialValue);

			// 可視性
			UVisibilityKind visibilityKind = sa.getVisibility();
			if (visibilityKind != null) {
				visibilityCombo.setSelectedItem(visibilityKind);
			}

			// 不変か否か
			UChangeableKind changeable = sa.getChangeable();
			// Only FROZEN shows final = true; any other changeable kind shows false.
			if (changeable != null) {
				if (changeable.equals(UChangeableKind.FROZEN))
					finalCombo.setSelectedItem(Boolean.TRUE);
				else
					finalCombo.setSelectedItem(Boolean.FALSE);
			}

			// 静的フィールドか否か
			UScopeKind scopeKind = sa.getTargetScope();
			// Only CLASSIFIER target scope shows static = true; null or any other scope shows
			// false.
			if (scopeKind != null && scopeKind.equals(UScopeKind.CLASSIFIER)) {
				staticCombo.setSelectedItem(Boolean.TRUE);
			} else {
				staticCombo.setSelectedItem(Boolean.FALSE);
			}

			// 多重度
			String multiplicity = sa.getMultiplicityRangeString();
			if (multiplicity != null && multiplicityCombo != null) {
				multiplicityCombo.setSelectedItem(multiplicity);
			}

			// 派生成分か否か
			if (sa.isDerivedElement()) {
				derivedCombo.setSelectedItem(Boolean.TRUE);
			} else {
				derivedCombo.setSelectedItem(Boolean.FALSE);
			}

			// 定義
			String definition = sa.getDefinition();
			if (definition != null && definitionField != null)
				setDefinitionText(definitionField, definition);

			if (multiplicityCombo != null) {
				multiplicityCombo.setEditable(false);
				multiplicityCombo.setEditable(true);
			}

			setEventsEnabled(true);

		}

	}

	/**
	 * Picks the base association's end whose type matches the connector role's type. Only the
	 * first end is compared: for ends typed A and B with role type B, end 0 (A) fails, so end 1 is
	 * returned without checking it. If both ends have the same type, the first wins. Returns null
	 * when there is no base association or it has no ends, and it assumes a binary association.
	 */
	private UAssociationEnd findAssociationEnd(UConnectorEnd ce) {
		UAssociationEnd endHiddenDerived = null;
		UAssociation association = ce.getAssociation().getBase();
		if (association != null) {
			@SuppressWarnings("unchecked")
			List<UAssociationEnd> ends = association.getConnections();
			if (!ends.isEmpty()) {
				endHiddenDerived = ends.get(0);
				if (endHiddenDerived.getType() == ((UProperty)ce.getRole()).getType()) {
					endHiddenDerived = ends.get(0);
				} else {
					endHiddenDerived = ends.get(1);
				}
			}
		}
		return endHiddenDerived;
	}

	/**
	 * removeAllItems drops the selection, so after the list is rebuilt the stored type is selected
	 * again via syncTypeSelection.
	 */
	protected void refreshTypeItems() {
		typeCombo.removeAllItems();
		addDefaultTypes();
		addTemplateParameterTypes();
		setAllTypes(typeCombo);
		syncTypeSelection();
		typeCombo.doLayout();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List getAssociatedElements() {
		// Ends owned by a component are offered the component types instead of the default element
		// list.
		if (element instanceof UAssociationEnd && ((UAssociationEnd) element).getOwner() instanceof UComponent) {
			return getModelHelper().getComponentTypes();
		}
		return super.getAssociatedElements();
	}

	/**
	 * パネルをリセットします。
	 */
	private void resetPanel() {
		removeAll();
		panel.removeAll();
		// A fresh layout instance is created; initView installs it on the panel with setLayout.
		layout = new LabeledFormLayout();
		setInitialized(false);
	}

	/**
	 * 解放処理を実行します。
	 */
	@Override
	public void remove() {
		// Detaching and clearing the type prevents a removed tab from still being notified.
		super.remove();
		if(currentType != null) {
			currentType.deleteObserver(observer);
			currentType = null;
		}
	}


	/**
	 * タブの名前を返します。
	 * @return 名前
	 */
	@Override
	public String getTabName() {
		// role is set by setRole: 0 gives the role-A label, 1 the role-B label, and the initial -1
		// the generic label.
		if (role == 0) {
			return getResourceString("projectview.tab.role_a.label");
		} else if (role == 1) {
			return getResourceString("projectview.tab.role_b.label");
		}
		return getResourceString("projectview.tab.role.label");
	}

	@Override
	public List getModelParameters() {
		// The end parameters come first, then the type-modifier parameters; getEndParameters
		// yields null only when there is no element.
		List list = new ArrayList();

		ModelParameters param;
		param = getEndParameters();
		if (param != null) {
			list.add(param);
		}

		// 型修飾子
		param = getTypeModifierParameters();
		if (param != null) {
			list.add(param);
		}
		return list;
	}

	/**
	 * エンドプロパティのパラメータを取得する
	 */
	public ModelParameters getEndParameters() {
		if (element == null) {
			return null;
		}
		// The cast assumes the element is an association end.
		UAssociationEnd aEnd = (UAssociationEnd) element;
		// 名前, 多重度, 派生, 可視性, 不変性, スコープ, TDef, 型
		ModelParameters param = new ModelParameters(element, 1, UAssociationEnd.class);
		// 名前
		String name = nameField.getText();
		if (name != null) {
			// A new name is rejected when another end of the same type, facing the same opposite
			// type, already uses it. The field then reverts to the stored name, an error is shown
			// and n0 is left out, so the name is unchanged. The check is skipped while the end's
			// type is unknown.
			if (!name.equals(this.element.getNameString()) && !isTypeUndefined2(aEnd) && hasSameNamedEnd(aEnd.getType(), name)) {
				nameField.setText(this.element.getNameString());
				MessageDialogs.showErrorDialog("uml","samename_property_existed.message");
			} else {
				param.put("n0", name);
			}
		}

		// 型
		Object type = typeCombo.getSelectedItem();
		// A String selection has not been resolved to a classifier. It is either a class name the
		// user agreed to create in checkInputData (sent once as t2, then the flag is cleared), the
		// placeholder, or other text.
		if (type instanceof String) {
			if (newClassRequested) {
				param.put("t2", type);
				newClassRequested = false;
			} else {
				if(!getUnknownTypeName().equals(type)) {
					// Other text is discarded: the selection is reset to the stored type, and i52
					// reports whether the end's type is currently unknown.
					type = syncTypeSelection();
					// unknown型かどうかを「i52」にセットする。
					param.put("i52", Boolean.valueOf(isTypeUndefined2(aEnd)));
				} else {
					// unknown型を明示的に選択した：unknown型の型情報を関連線に関連付ける
					param.put("t2", ((SimpleProperty)SimpleUmlUtil.getSimpleUml(element)).getOwner());
				}
			}

		} else if (type instanceof UClassifier) {
			// Java primitive types are refused for association ends: an error is shown, the combo
			// reverts, and t2 re-sends the existing type.
			if (type instanceof JUPrimitive) {
				MessageDialogs.showErrorDialog("uml","associationend_forbid_pimitive_type.message");
				typeCombo.setSelectedItem(aEnd.getType());
				param.put("t2", aEnd.getType());
			} else if (!type.equals(aEnd.getType()) || isTypeUndefined2(aEnd)) {
				if (hasSameNamedEnd((UClassifier) type, name)) {
					type = syncTypeSelection();
					MessageDialogs.showErrorDialog("uml","samename_property_existed.message");
				} else {
					param.put("t2", type);
				}
			}
		} else {
			Golf.assertNotReached();
		}



		// When i52 was not set above, it is derived from the final selection: for example, the
		// placeholder selected gives TRUE and any classifier gives FALSE.
		if (param.get("i52") == null) {
			if (!getUnknownTypeName().equals(type)) {
				// unknown型が選択されていないので, false刺す
				param.put("i52", Boolean.FALSE);
			} else {
				// unknown型が選択されているので, true刺す
				param.put("i52", Boolean.TRUE);
			}
		}

		// 集約
		if (aggregationCombo != null) {
			param.put("a3",aggregationCombo.getSelectedItem());
		}
		// ナビゲーション
		if (navigableCombo != null) {
			param.put("n2",navigableCombo.getSelectedItem());
		}
		// 初期値
		String initialValue = initialValueField.getText();
		if (initialValue != null) {
			param.put("i4",initialValue);
		}
		// 可視性
		UVisibilityKind visibility = (UVisibilityKind) visibilityCombo.getSelectedItem();
		if (visibility != null) {
			param.put("v1",visibility);
		}
		// スコープ
		UScopeKind scope = null;
		// The casts rely on the static and final combos holding only Boolean items.
		if (((Boolean) staticCombo.getSelectedItem()).booleanValue()) {
			scope = UScopeKind.CLASSIFIER;
		} else {
			scope = UScopeKind.INSTANCE;
		}
		param.put("t1",scope);
		// 変更可能性
		if (((Boolean) finalCombo.getSelectedItem()).equals(Boolean.TRUE)) {
			param.put("c0",UChangeableKind.FROZEN);
		} else {
			param.put("c0",UChangeableKind.NONE);
		}
		// 多重度
		if (multiplicityCombo != null) {
			// The editor's item is read rather than the selection, so typed text that has not been
			// committed is still sent.
			param.put("m1",multiplicityCombo.getEditor().getItem());
		}
		// 派生
		param.put("i44",derivedCombo.getSelectedItem());
		// Definition
		if (definitionField != null) {
			String definition = definitionField.getText();
			if (definition != null) {
				param.put("d0", definition);
			}
		}
		return param;
	}

	/**
	 * unknown型かどうかを返します。<br>
	 *
	 */
	private boolean isTypeUndefined2(UAssociationEnd assoEnd) {
		// A new wrapper is made on each call, so the result always reflects the end's current
		// state.
		SimpleAssociationEnd me = new SimpleAssociationEnd(null, assoEnd);
		return me.isTypeUndefined();
	}

	/* 選択型と名前を元に，（対向エンドでない）任意のエンドの型と名前との衝突をチェックする */
	private boolean hasSameNamedEnd(UClassifier ineerType, String ineerName) {
		UClassifier anotherType = SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd) element).getType();

		for(UAssociationEnd end : (List<UAssociationEnd>) ineerType.getAssociationEnds()){

			if (end == element) {
				continue;
			} else if (isTypeUndefined2(end)) {
				continue;
			}

			if (SimpleAssociationEnd.getOppositeAssociationEnd(end).getType() == anotherType) {
				String sameName = end.getNameString();
				// Nameを持っていなかったら次のエンドへ飛ばす
				if(sameName == null){
					continue;
				}
				if (sameName.equals(ineerName)) {
					return true;
				}
			}
		}
		return false;
	}

	// 型修飾子
	/**
	 * 型修飾子のパラメータを取得する
	 */
	protected ModelParameters getTypeModifierParameters() {
		// Four cases: text with no tag creates a tag owned by the element (i2) with kind 0 and no
		// target; text with a tag updates it with kind 1; no text and no tag returns an end
		// parameter with no keys; no text with a tag sends kind 2 with an empty value.
		ModelParameters tagParam = null;

		// 型修飾子のUTaggedValueを取得
		UTaggedValue tagValue = new SimpleAssociationEnd(null, (UAssociationEnd)element).getTaggedValue("jude.type_modifier");
		String typeModifier = "";
		// A missing field counts as an empty modifier.
		if (typeModifierField != null) {
			typeModifier = typeModifierField.getText();
		}

		if (typeModifier != null && !typeModifier.equals("")) { // 型修飾子が存在する場合
			if (tagValue == null) {	// 型修飾子が存在するがTaggedValueが無い　→　型修飾子のタグをAssociationEndに付ける
				tagParam = new ModelParameters(null, 0, UTaggedValue.class);

				/*
				 * i2 --> owner(ModelElement)
				 */
				tagParam.put("i2", element);
				tagParam.put("t3", "jude.type_modifier");			// UTaggedValueのType
				tagParam.put("v0", typeModifier);									// 型修飾子

			} else {	// TaggedValueが存在する　→　型修飾子を変更
				tagParam = new ModelParameters(tagValue, 1, UTaggedValue.class);
				tagParam.put("t3", "jude.type_modifier");			// UTaggedValueのType
				tagParam.put("v0", typeModifier);									// 型修飾子
			}

		} else {	// 型修飾子が存在ない場合
			if (tagValue == null) { // 型修飾子が存在なくTaggedValueもない　→　何もしない
				tagParam = new ModelParameters(element, 1, UAssociationEnd.class);

			} else { // 型修飾子が存在ないが、TaggedValueがある　→　型修飾子を削除
				tagParam = new ModelParameters(tagValue, 2, UTaggedValue.class);
				tagParam.put("t3", "jude.type_modifier");			// UTaggedValueのType
				tagParam.put("v0", "");
			}
		}

		return tagParam;
	}

	/**
	 * Selects the end's stored type. A JUPrimitive is swapped for the UPrimitive of the same name
	 * when one is found; an end flagged as unknown selects the placeholder. A null type leaves the
	 * selection unchanged. Returns whatever ends up selected.
	 */
	protected Object syncTypeSelection() {
		UAssociationEnd ae = (UAssociationEnd) element;
		SimpleAssociationEnd me = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(ae);
		UClassifier umlType = ae.getType();
		boolean isTypRem = me.isTypeUndefined();

		if (umlType != null) {
			UPrimitive pt = null;
			if (umlType instanceof JUPrimitive) {
				pt = JUPrimitive.getPrimitive(umlType.getNameString());
			}

			if (pt == null) {
				if(!isTypRem) {
					typeCombo.setSelectedItem(umlType);
				} else {
					typeCombo.setSelectedItem(getUnknownTypeName());
				}
			} else {
				typeCombo.setSelectedItem(pt);
			}
		}
		return typeCombo.getSelectedItem();
	}

	@Override
	public boolean checkInputData(){

		// モデルが無い場合はチェックしない
		if (element == null) {
			return true;
		}

		// 多重線のエンドの入力条件のチェック。
		if (multiplicityCombo == null) {
			// With an element present but no multiplicity widget, the input is rejected.
			return false;
		}
		// The editor text is read directly, because typed text may not be committed to the
		// selection yet.
		String multiplicity = ((JTextField) multiplicityCombo.getEditor().getEditorComponent()). getText() ;
		// The error is raised only for text that passes the integer-multiplicity form check but
		// fails the range check; other text passes here.
		if (UMultiplicityRange.isLegalIntMultiplicity(multiplicity) && !UMultiplicityRange.checkMultiplicityRange(multiplicity)) {
			MessageDialogs.showErrorDialog("uml","invalid_multiplicity.message");
			return false;
		}

		Object type = typeCombo.getSelectedItem();
		String text = ((JTextField) typeCombo.getEditor().getEditorComponent()).getText();

		// 選択中の要素の表示文字列
		String selectedString = type.toString();
		if(type instanceof UClassifier && JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isAnonymousTemplate((UClassifier)type)) {
			selectedString = JomtUtilities.getAnonymousBoundClassInfo(((UClassifier)type));
		}

		// 入力された文字列が選択中の要素と異なる場合は入力文字列を選択する
		if (!text.equals(selectedString)) {
			// Text that differs from the selection's display string replaces the selection, so the
			// typed value wins.
			typeCombo.setSelectedItem(text);
			type = typeCombo.getSelectedItem();
		}


		// 型が直接入力された場合は入力文字列から型を解決する
		if (!(type instanceof UClassifier) && !"<<UnknownType>>".equals(type)) {

			if (getUnknownTypeName().equals(text)) {
				text = "UnknownType";
			}

			// 型指定が入っていなかったらエラーメッセージを表示する
			if (text == null || text.equals("")) {
				MessageDialogs.showErrorDialog("uml","association_end_requires_type.message");
				return false;
			}

			TypeExpression expression = parseTypeExpression(text);
			if (expression != null) {
				// For an end typed by a component, a parsed type that is not a component asks the
				// user to create a new class. On yes, the name string is selected and
				// newClassRequested carries it to getEndParameters; on no, the selection is left
				// as it is.
				if (isComponentType() && !(expression.getClassifier() instanceof UComponent)) {
					newClassRequested = JomtUtilities.doCreateNewClass(expression.getClassifier().getNameString());
					if(newClassRequested)
						typeCombo.setSelectedItem(expression.getClassifier().getNameString());
				} else {
					typeCombo.setSelectedItem(expression.getClassifier());
				}
			}
		}

		// Also true when the text could not be parsed into an expression.
		return true;

	}

	/**
	 * Called by AssociationTabs with 0 or 1; used only for the tab name.
	 */
	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * Reads the type through getModel(), which is assumed to be an association end.
	 */
	private boolean isComponentType(){
		if(((UAssociationEnd)getModel()).getType() instanceof UComponent){
			return true;
		}
		return false;
	}

	@Override
	public List getItems() {
		return null;
	}

	@Override
	public Map getItemMap() {
		return null;
	}

}
