package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation whose colour style can be read and set (see ModelUpdater.getColorStyle).
 */
public interface StylePresentation extends StyleTarget {
}
