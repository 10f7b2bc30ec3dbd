package unnamed;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.Map;

/**
 * Interface for the service that opens a connection for a given URL.
 *
 */
public interface ConnectionOpener
{

  /**
   * Opens a connection at the URL.
   *
   * @param urlString URL to open connection.
   * @param formEntities Form parameters.
   * @return Newly opened connection for the given URL.
   * @throws URISyntaxException
   * @throws IOException
   */
  URLConnection openConnection(String urlString, Map formEntities) throws
      URISyntaxException, IOException;

}
