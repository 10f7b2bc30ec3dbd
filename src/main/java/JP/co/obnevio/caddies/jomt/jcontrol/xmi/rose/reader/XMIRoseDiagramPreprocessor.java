package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.RoseXmiConverter;
import unnamed.XmiUmlFilter;

/**
 * Pre-pass that rewrites a Rose XMI body line by line before it is parsed. It skips the header,
 * copies the first body line and the XML declaration lines, and drops comment lines. It strips the
 * UML namespace declaration while the inherited state is 2. Lines with a mapped idref become short
 * reference elements, and all others pass through XmiUmlFilter. When the filter returns
 * "NEED_TO_SKIP_TO_THE_END", whole elements are skipped. The inherited state, lineNo and
 * outputPath are shared with RoseXmiConverter. XmiUmlFilter is initialized at the start and reset
 * at the end.
 */
public class XMIRoseDiagramPreprocessor extends RoseXmiConverter {
	private static final Logger logger = LoggerFactory.getLogger(XMIRoseDiagramPreprocessor.class);

	/**
	 * 変換前処理
	 */
	@Override
	public void convert(BufferedReader header, BufferedReader body, Writer writer)
								throws IOException {
		// The filter gets the path map before any line is read, so idref lookups and filtering
		// below can use it.
		XmiUmlFilter.init(outputPath);

		String line = null;
		skipHeader(header);
		// Reset after the header is skipped, so the count covers body lines only.
		lineNo = 0;

		line = readLine(body);
		// An empty body ends the run after finish, writing nothing and leaving the body reader
		// open.
		if(line == null) {
			finish();
			return;
		}
		lineNo++;
		writer.write(line + "\n");

		//XML宣言をそのまま変換
		String xDecl = readDeclLine(body);
		writer.write(xDecl + "\n");

		line = readDeclLine(body, xDecl);
		writer.write(line + "\n");

		while((line = readLine(body)) != null) {
			// Any line containing "<!--" is dropped whole, with whatever else it holds.
			if(line.indexOf("<!--") != -1)
				continue;
			
			line = normalizeLine(line);
			line = readNextLine(body, line);
			if(line == null) continue;

			// xmlns:UML 宣言を含む行から名前空間を取り除く
			if(state == 2) {
				int endNSIndex = line.indexOf("xmlns:UML=");
				if(endNSIndex != -1) {
					line = stripNamespace(line, endNSIndex);
					state = 3;
				}
			}

			// A line with a quoted idref value and a ':' is replaced by one empty element named
			// from outputPath; for id "X1" mapped to "N", it writes <N xmi.idref="X1"/>. An
			// unmapped id is logged and recorded, and IOException ends the conversion.
			int idrefIndex = XmiUmlFilter.indexOfIdRef(line);
			if(idrefIndex != -1) {
				String id = XmiUmlFilter.readQuotedValue(line, idrefIndex);
				if(id != null && line.indexOf(":")!=-1) {
					String name = (String)outputPath.get(id);
					if(name == null) {
						logger.info("preReadConvert() id = {}", id);
						recordUnresolved(id, line);
						XmiUmlFilter.readTagName(line);
						throw new IOException();
					}
					writer.write("<"+name+" xmi.idref=\""+id+"\"/>\n");
					continue;
				}
			}
			
			// A null result drops the line. The sentinel makes the loop skip the current element
			// and convert the line after it, repeating while the filter asks; end of input or a
			// null result drops the line.
			String out = convertLine(writer, line);
			if(out == null) continue;
			while(out.equals("NEED_TO_SKIP_TO_THE_END")) {
				line = skipElement(body, line);
				if(line == null) {
					break;
				}
				
				out = convertLine(writer, line);
				if(out == null) {
					break;
				}
			}

			if(line==null || out==null) continue;
			// Output that contains a comment opener is not written.
			if(out.indexOf("<!--") != -1) {
				continue;
			}
			writer.write(out + "\n");
		}

		// Filter state and the path map are cleared.
		XmiUmlFilter.reset();
		finish();
		
		// Only the body reader is closed here; the header reader is left to the caller.
		body.close();
	}

	protected String skipElement(BufferedReader in, String str) throws IOException {
		String out = null;
		String tag = XmiUmlFilter.readTagName(str);
		// A line without a start tag is returned unchanged.
		if(tag == null) {
			return str;
		}
		boolean isEmpty = XmiUmlFilter.isEmptyElementTag(str);
		boolean isEndTag = XmiUmlFilter.isClosedBy(str);
		// An element that is empty or closed on this same line ends there, so the next line is
		// where reading resumes; otherwise it reads on to the matching end tag.
		if(isEmpty == true || isEndTag == true) {
			//<Tag />
			out = readLine(in);
		}
		else {
			out = readUntilEndTag(tag, in);
		}
		return out;
	}

	/**
	 * 引数のタグが閉じられるまで読む
	 * @param tag
	 * @param in
	 * @return 閉じタグの次の行
	 * @throws IOException
	 */
	@Override
	public String readUntilEndTag(String tag, BufferedReader in)
							throws IOException {
		String line;
		// Counts nested starts of the same tag name, so only the end tag that closes the outer
		// element stops the loop. After an opening <A>, the lines <A>, </A>, </A>, X give 1, then
		// 0, then stop and return X. At end of input it returns null.
		int tagcount = 0;
		while((line = readLine(in)) != null) {
			String startTag = XmiUmlFilter.readTagName(line);
			if(startTag != null && startTag.equals(tag)) {
				tagcount++;
			}
			String endTag = XmiUmlFilter.readEndTagName(line);
			if(endTag != null && endTag.equals(tag)) {
				//最後の閉じからいっこ後ろが取れる
				if(tagcount > 0) {
					tagcount--;
				}
				else {
					line = readLine(in);
					break;
				}
			}
		}
		return line;
	}
	
	/**
	 * 行を変換
	 * @param line 変換する行
	 * @return 変換後の行。出力しない場合はnull。
	 */
	protected String convertLine(Writer writer, String line)
								throws IOException {
		
		String out = line;
		
		// A line with a start tag goes through filterElement. The sentinel is returned before
		// end-tag handling, and a line that still holds an end tag then goes through endElement,
		// so one line can pass through both.
		String tag = XmiUmlFilter.readTagName(line);
		if(tag != null) {
			out = XmiUmlFilter.filterElement(line, tag, writer);
		}

		if(out == null) return null;
		if(out.equals("NEED_TO_SKIP_TO_THE_END")) {
			return out;
		}
		
		String endTag = XmiUmlFilter.readEndTagName(out);
		if(endTag != null) {
			out = XmiUmlFilter.endElement(out, endTag);
		}

		return out;
	}
}
