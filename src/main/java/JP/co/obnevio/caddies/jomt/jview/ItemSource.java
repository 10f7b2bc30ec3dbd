package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;
import java.util.Map;

/** A tab that offers items to choose from, as a list and keyed by their names. */
public interface ItemSource {
    List getItems();

    Map getItemMap();
}
