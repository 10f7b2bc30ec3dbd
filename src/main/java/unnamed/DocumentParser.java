package unnamed;

import java.io.IOException;
import java.net.URLConnection;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Interface for XML parser, reading from a connection.
 *
 */
public interface DocumentParser
{
  /**
   * Parses the XML content of a connection into a document.
   * @param conn Connection to read from.
   * @return Resulting document.
   * @throws IOException
   * @throws ParserConfigurationException
   * @throws SAXException
   */
  Document parseDocument(URLConnection conn) throws IOException, ParserConfigurationException, SAXException;
}
