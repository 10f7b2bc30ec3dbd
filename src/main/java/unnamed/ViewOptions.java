package unnamed;

import java.util.HashMap;

/**
 * The options of a view context, by name, that a view reads when it is created (for printing,
 * for example).
 */
public class ViewOptions extends HashMap<String, Object> {
}
