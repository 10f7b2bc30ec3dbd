/*
 * Three callbacks: one for batches of changed elements, one for batches of changed presentations,
 * and one for a single element with a text describing its change.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * ViewChangeDispatcher から、要素や図要素が変わったことを受け取るリスナーです。
 */
public interface ViewChangeListener {

    void elementsChanged(UElement[] elements);

    void presentationsChanged(IUPresentation[] presentations);

    void elementChanged(UElement element, String description);
}
