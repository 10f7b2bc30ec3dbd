package JP.co.obnevio.caddies.jomt.server;

/**
 * The connection of the desktop program to a team server, as the administration and import
 * commands hand it to AppContext.ServerAccess.
 */
public class ServerConnection {
}
