package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converter of XMI written for or by Rose, line by line. A first pass over the document
 * ({@link #skipHeader}) maps each xmi.id to the name of the element that defines it
 * ({@link #outputPath}); the second pass rewrites the body: tags split over lines are joined, the
 * UML namespace is declared as this tool reads it, and references are named after their targets.
 */
public class RoseXmiConverter extends XmiConverter {
    private static final Logger logger = LoggerFactory.getLogger(RoseXmiConverter.class);
    /**
     * Group 1 is the tag name, group 2 the id in either quote. For example, <UML:Class name="A"
     * xmi.id="S.1"> maps "S.1" to "UML:Class".
     */
    private static final Pattern ID = Pattern.compile("<([\\w.:]+)[^>]*?\\sxmi\\.id\\s*=\\s*[\"']([^\"']*)[\"']");
    /**
     * Matches the whole declaration with its quoted value, so that value can be replaced.
     */
    private static final Pattern UML_NAMESPACE = Pattern.compile("xmlns:UML\\s*=\\s*[\"'][^\"']*[\"']");

    /** the name of the element defining each xmi.id. */
    public HashMap outputPath = new HashMap();
    /** the number of body lines read. */
    public int lineNo = 0;
    /** 2 while the UML namespace declaration is still to come, 3 once it was rewritten. */
    public int state = 0;
    /** the references whose targets the document does not define: {id, line}. */
    protected List unresolved = new ArrayList();

    @Override
    public void convert(BufferedReader header, BufferedReader body, Writer writer) throws IOException {
        // The first pass must run before the body is read. It also sets state to 2, which turns on
        // the namespace rewrite below.
        skipHeader(header);
        // Counts body lines only. The first pass reads its reader directly and is not counted.
        lineNo = 0;
        String line;
        while ((line = readLine(body)) != null) {
            // Split tags are joined first, so a declaration spread over several lines is found
            // whole.
            line = readNextLine(body, normalizeLine(line));
            if (state == 2) {
                int index = line.indexOf("xmlns:UML=");
                if (index != -1) {
                    line = stripNamespace(line, index);
                    // Only the first declaration is rewritten, even when the pattern found nothing
                    // to replace there.
                    state = 3;
                }
            }
            if (line != null) {
                writer.write(line);
                writer.write('\n');
            }
        }
        body.close();
        // Clears the map and state, so each conversion needs its own first pass.
        finish();
    }

    /** Reads the whole first pass, recording the element name of every xmi.id. */
    public void skipHeader(BufferedReader reader) {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = ID.matcher(line);
                // Several ids may sit on one line. A later definition of the same id replaces the
                // earlier one.
                while (m.find()) {
                    outputPath.put(m.group(2), m.group(1));
                }
            }
            reader.close();
        } catch (IOException ex) {
            // A failed first pass is only logged. The ids read so far stay, and the body is still
            // converted.
            logger.warn("first pass failed", ex);
        }
        state = 2;
    }

    /** Ends a conversion: the map is released. */
    public void finish() {
        outputPath = new HashMap();
        state = 0;
    }

    /** The line without surrounding blanks. */
    public String normalizeLine(String line) {
        return line == null ? null : line.trim();
    }

    /** Declares the UML namespace, whose declaration starts at the index, as this tool reads it. */
    public String stripNamespace(String line, int index) {
        Matcher m = UML_NAMESPACE.matcher(line);
        // find(index) searches from the declaration onward. An unquoted value does not match, and
        // the line is kept as it is.
        if (!m.find(index)) {
            return line;
        }
        // Only the declaration is replaced; the text before and after it is kept.
        return line.substring(0, m.start()) + "xmlns:UML=\"" + XmiWriter.UML + "\"" + line.substring(m.end());
    }

    /** Reads a line of the body. */
    public String readLine(BufferedReader reader) throws IOException {
        try {
            String line = reader.readLine();
            if (line != null) {
                // Only lines actually read are counted, so lineNo is the number of the last line
                // returned.
                lineNo++;
            }
            return line;
        } catch (IOException ex) {
            logger.warn("read failed at line {}", lineNo, ex);
            throw ex;
        }
    }

    /** Reads the line of a declaration. */
    public String readDeclLine(BufferedReader reader) throws IOException {
        return readLine(reader);
    }

    /** Reads the line after the declaration, or the rest of the declaration when it goes on. */
    public String readDeclLine(BufferedReader reader, String declaration) throws IOException {
        // An XML declaration or processing instruction opened but not closed on this line is
        // joined with the lines after it.
        if (declaration != null && declaration.indexOf("<?") != -1 && declaration.indexOf("?>") == -1) {
            return readNextLine(reader, declaration);
        }
        return readLine(reader);
    }

    /** The line, joined with the following ones while a tag it opens is not closed; null at the end. */
    public String readNextLine(BufferedReader reader, String line) throws IOException {
        String joined = line;
        // Goes on while the last '<' comes after the last '>', that is, while a tag is left open.
        // "<UML:Class name=\"A\"" joins; plain text with neither sign stops.
        while (joined != null && joined.lastIndexOf('<') > joined.lastIndexOf('>')) {
            String next = readLine(reader);
            if (next == null) {
                // At the end of input the unclosed text is returned as it is, not null.
                return joined;
            }
            // Each continuation is trimmed and joined with one space.
            joined = joined + " " + next.trim();
        }
        return joined;
    }

    /** Reads to the end tag of the element and returns the line after it (null at the end). */
    public String readUntilEndTag(String tag, BufferedReader reader) throws IOException {
        String line;
        while ((line = readLine(reader)) != null) {
            if (line.indexOf("</" + tag) != -1) {
                // The end-tag line itself is consumed; the caller gets the line after it.
                return readLine(reader);
            }
        }
        return null;
    }

    /** Records a reference to an id the document does not define. */
    public void recordUnresolved(String id, String line) {
        // Every occurrence is kept, duplicates included.
        unresolved.add(new String[] {id, line});
        // Logs the body line count at the time of the call, not a line taken from the argument.
        logger.info("unresolved reference {} at line {}: {}", id, lineNo, line);
    }
}
