package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

/**
 * Converts an XMI text before it is read. It gets two readers over the same document, the first
 * for a pass over the header and the second for the body; this base copies the body unchanged.
 */
public class XmiConverter {

    public void convert(BufferedReader header, BufferedReader body, Writer writer) throws IOException {
        String line;
        // Every line is written ending in \n, whatever its ending was; the header reader is closed
        // although this base never reads it.
        while ((line = body.readLine()) != null) {
            writer.write(line);
            writer.write('\n');
        }
        body.close();
        header.close();
    }
}
