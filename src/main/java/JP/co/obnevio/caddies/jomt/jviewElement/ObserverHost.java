package JP.co.obnevio.caddies.jomt.jviewElement;

import java.util.List;

/**
 * An observer of a presentation that holds further elements drawing it, such as the canvas
 * element of a line (PresentationBounds looks among them for the line's shape bounds).
 */
public interface ObserverHost {

    /** The elements it holds, in the order they were registered. */
    List<Object> getObserverList();
}
