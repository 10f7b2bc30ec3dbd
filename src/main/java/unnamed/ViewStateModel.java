package unnamed;

/**
 * The state of a split of the main window (where its divider is).
 */
public interface ViewStateModel {
}
