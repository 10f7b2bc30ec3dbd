package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The diagram drawing switches under the name some callers use; see DiagramSettings.
 */
public class StyleSettings extends DiagramSettings {
}
