package JP.co.obnevio.caddies.jomt.jview;

/**
 * The form layout of the property tabs: labels left, fields right.
 */
public class LabeledFormLayout extends FormLayoutHelper {
}
