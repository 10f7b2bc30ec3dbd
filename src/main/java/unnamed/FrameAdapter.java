package unnamed;

/**
 * A component of a view together with the frame it is shown in.
 */
public interface FrameAdapter {
}
