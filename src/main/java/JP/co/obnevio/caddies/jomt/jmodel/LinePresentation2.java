package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation drawn with a line and a fill whose colours its styles give (see ModelUpdater):
 * every presentation is one (JomtPresentation), the branches of a mind map included.
 */
public interface LinePresentation2 extends IJomtPresentation {
}
