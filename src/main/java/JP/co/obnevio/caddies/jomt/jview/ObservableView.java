package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * An editor item other than a diagram view that keeps hyperlinks on one holder: the element it
 * edits (OpenHyperlinkFromDgmCommand opens the links of the current item's holder).
 */
public interface ObservableView {

    /** The holder of the item's hyperlinks. */
    IExObservable getObservable();
}
