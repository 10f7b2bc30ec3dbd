/*
 * Builds a fixed tab sequence for associations: general (0), stereotype (1), constraint (2), then
 * end A (3), end A constraints (4), end B (5) and end B constraints (6). A tagged-value tab is
 * appended only when that display is enabled. A selected association end is shown as its
 * association. refreshModels pushes the association to the shared tabs and each connection to its
 * end tabs, and showPreferredTab picks tabs by these hard-coded indices.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;

/**
 * アソシエーションを持つタブの, タブ全体の構成を管理します。
 */
public class AssociationTabs extends ModelTabbedPane {

	/**
	 * 一般タブ
	 */
	protected GeneralTab associationTab = null;

	/**
	 * ステレオタイプタブ
	 */
	protected StereotypeTab2 stereotypeTab = null;

	/**
	 * タグ付き値タブ
	 */
	protected TaggedValueTab taggedValueTab = null;

	/**
	 * 制約タブ
	 */
	protected ConstraintTab constraintTab = null;

	/**
	 * アソシエーションエンドタブ
	 */
	protected AssociationEndPanel[] endPanels = new AssociationEndPanel[2];

	/**
	 * アソシエーションエンド　制約タブ
	 */
	protected ConnectionConstraintTab[] constraintEndTabs = new ConnectionConstraintTab[2];


	/**
	 * オブジェクトを生成します。
	 */
	public AssociationTabs() {

		super();

		// 一般タブ
		associationTab = new GeneralTab();
		addModelTab(associationTab);

		// ステレオタイプタブ
		stereotypeTab = new StereotypeTab2();
		addModelTab(stereotypeTab);

		// 制約タブ
		constraintTab = new ConstraintTab();
		addModelTab(constraintTab);

		// The loop order places the end tab before its constraint tab, giving indices 3–6 that
		// showPreferredTab depends on.
		for (int i = 0; i < 2; i++) {

			// エンドタブ
			endPanels[i] = createEndPanel();
			endPanels[i].setRole(i);
			addModelTab(endPanels[i]);

			// エンド制約タブ
			constraintEndTabs[i] = new ConnectionConstraintTab();
			constraintEndTabs[i].setRole(i);
			addModelTab(constraintEndTabs[i]);

		}

		// タグ付き値タブ
		taggedValueTab = new TaggedValueTab();
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(taggedValueTab);
		}

	}

	/**
	 * An overridable factory, so a subclass can supply its own end panel.
	 */
	protected AssociationEndPanel createEndPanel() {
		return new AssociationEndPanel();
	}

	/**
	 * 表示すべきモデルを返します。<br>
	 */
	@Override
	protected UModelElement getDisplayElement(UModelElement model) {

		UModelElement mmodel = super.getDisplayElement(model);

		// An end is shown through its owning association, so both ends share one tab set.
		if (mmodel instanceof UAssociationEnd) {
			UAssociationEnd ae = (UAssociationEnd) mmodel;
			return ae.getAssociation();
		} else {
			return mmodel;
		}

	}

	/**
	 * モデルを描画します。<br>
	 */
	@Override
	protected void refreshModels() {

		associationTab.setModel(currentModel);
		stereotypeTab.setModel(currentModel);
		taggedValueTab.setModel(currentModel);
		constraintTab.setModel(currentModel);

		List connections = ((UAssociation) currentModel).getConnections();

		// Assumes at most two connections, since both end arrays hold two slots.
		for (int i = 0; i < connections.size(); i++) {
			endPanels[i].setModel((UAssociationEnd) connections.get(i));
			constraintEndTabs[i].setModel(
				(UAssociationEnd) connections.get(i));
		}

	}

	/**
	 * モデルに合わせて優先的に表示すべきタブを切り替えます。<br>
	 *
	 * @param		model モデル
	 */
	@Override
	public void showPreferredTab(UModelElement model) {

		if (model instanceof UStereotype) {
			setSelectedIndex(1);
		} else if (model instanceof UAssociation) {
			setSelectedIndex(0);
		} else if (model instanceof UConstraint) {
			UAssociation as = (UAssociation) currentModel;
			List constraintedElement =
				((UConstraint) model).getConstrainedElements();
			if (constraintedElement != null
				&& constraintedElement.size() > 0) {
				// A constraint on the first end selects tab 4, one on the second end tab 6, and
				// any other constraint tab 2; an empty list leaves the selection unchanged.
				if (constraintedElement.get(0)
					== as.getConnection(0)) {
					setSelectedIndex(4);
				} else if (
					constraintedElement.get(0) == as.getConnection(1)) {
					setSelectedIndex(6);
				} else {
					setSelectedIndex(2);
				}
			}
		} else if (model instanceof UAssociationEnd) {
			UAssociation as = ((UAssociationEnd) model).getAssociation();
			if (as.getConnection(0) == model) {
				setSelectedIndex(3);
			} else if (as.getConnection(1) == model) {
				setSelectedIndex(5);
			}
		}

	}

}
