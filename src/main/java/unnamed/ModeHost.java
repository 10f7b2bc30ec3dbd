package unnamed;

/**
 * A view component that modes attach to (ProjectDnDMode.attach) to take its mouse, keys and
 * drag and drop.
 */
public interface ModeHost {
}
