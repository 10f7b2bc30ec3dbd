/*
 * Declares the write steps a presentation writer exposes (start, end, content and tail) and a flag
 * that marks it as skipped.
 */
package unnamed;

import org.xml.sax.SAXException;

public interface PresentationEventWriter {
	
	public void writeStart() throws SAXException;
	public void writeEnd() throws SAXException;
	public void writeContent() throws SAXException;
	public void writeTail() throws SAXException;
	public void setSkipped(boolean skip);

}
