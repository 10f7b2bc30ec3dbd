/*
 * Lists an element's hyperlinks in a tab, turning each one HyperlinkUtil returns for the inherited
 * model into its String.valueOf text; the tab title comes from a resource key.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The hyperlinks of an element.
 */
public class HyperlinkTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List<String> listItems() {
        List<String> list = new ArrayList<String>();
        for (Object link : HyperlinkUtil.getHyperlinks(model)) {
            list.add(String.valueOf(link));
        }
        return list;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.hyperlink.label");
    }
}
