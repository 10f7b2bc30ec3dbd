package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * The hyperlinks of an element or a presentation, as HyperlinkUtil reads them.
 */
public class HyperlinkHelper {

    public static List getHyperlinks(Object owner) {
        return HyperlinkUtil.getHyperlinks(owner);
    }
}
