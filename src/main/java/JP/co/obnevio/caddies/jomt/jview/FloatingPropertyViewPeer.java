package JP.co.obnevio.caddies.jomt.jview;

/** The Swing side of the property view's own window. */
public interface FloatingPropertyViewPeer {
}
