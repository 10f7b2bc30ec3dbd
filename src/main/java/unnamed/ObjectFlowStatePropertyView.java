/*
 * Builds the property view for an object flow state from a basic tab plus optional tagged-value
 * and hyperlink tabs. Before the tabs use an element, a classifier-in-state is redirected to the
 * first entry of its type list.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * オブジェクトフロー状態のPropertyView。
 *
 * @see ModelTabbedPane
 */
public class ObjectFlowStatePropertyView extends ModelTabbedPane {
	
	public ObjectFlowStatePropertyView() {
		// 基本情報のタブ
		addModelTab(new ObjectFlowStateTab());
		// タグ付き値タブ
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
        // ハイパーリンク・タブ
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
	}

	/**
	 * 要素が UClassifierInState の場合は、その型を持つ最初の要素を返します。
	 */
	@Override
	protected UModelElement resolveElement(UModelElement modelElement) {
        UModelElement resolved = super.resolveElement(modelElement);
        if (resolved instanceof UClassifierInState) {
            UClassifierInState uClassifierInState = (UClassifierInState)resolved;
            // Needs a non-empty type list, because get(0) throws on an empty one.
            return (UModelElement)uClassifierInState.getTypeInv().get(0);
        }
        return resolved;
	}

}
