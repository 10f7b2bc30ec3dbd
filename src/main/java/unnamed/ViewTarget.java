package unnamed;

/** A view that a Swing peer builds its component for (a SwingViewTarget gives that component). */
public interface ViewTarget {
}
