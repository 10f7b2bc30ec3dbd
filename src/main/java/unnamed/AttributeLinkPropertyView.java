/*
 * Builds the property view for an attribute link. A basic tab is always added, and tagged-value
 * and hyperlink tabs are added when the global display settings allow them. Element resolution
 * first defers to the base view, then replaces an attribute link with its instance, so the tabs
 * work on that instance.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * 属性値リンクのPropertyView。
 *
 * @see ModelTabbedPane
 */
public class AttributeLinkPropertyView extends ModelTabbedPane {
    
	public AttributeLinkPropertyView() {
		// 基本情報ペインを追加
		addModelTab(new AttributeLinkTab());
		
        // タグ付き値ペインを追加
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
        
        // ハイパーリンクペインを追加
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
	}

	/**
	 * タグ付き値を抱える要素を返します。
	 * 要素がUAttributeLinkの場合は
	 * link.getInstanceを返します。
	 *
	 * @param modelElement 対象の要素
	 * @return UModelElement タグ付き値を抱える要素
	 */
	@Override
	protected UModelElement resolveElement(UModelElement modelElement) {
        // The base view resolves first, so only its result is tested for being an attribute link.
        UModelElement resolved = super.resolveElement(modelElement);
        if (resolved instanceof UAttributeLink) {
            UAttributeLink link = (UAttributeLink)resolved;
            return link.getInstance();
        }
        return resolved;
	}

}
