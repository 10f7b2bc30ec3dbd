package unnamed;

/**
 * Interface exposing a command name.
 */
public interface CommandNamed {

    /**
     * get command name
     *
     * @return command name
     */
    String getCommandName();
}
