package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * The hyperlinks of a model element, as HyperlinkUtil reads them.
 */
public class HyperlinkCollector {

    public static List getHyperlinks(UModelElement element) {
        return HyperlinkUtil.getHyperlinks(element);
    }
}
