package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A rectangle drawn with a border line and a fill: the base of the shapes whose line and fill
 * colours the settings and the style map give (see ModelUpdater).
 */
public class LinePresentation2 extends RectPresentation {

    static final long serialVersionUID = -4402315930672853187L;
}
