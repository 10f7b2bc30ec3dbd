package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;

public class HexEntityInputStream extends FileInputStream {

	public HexEntityInputStream(File f) throws FileNotFoundException {
		super(f);
		
		// Room for up to 4 hex digits per reference.
		entityDigits = (byte[]) Array.newInstance(byte.class, 4);

	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		// Decoded output can only shrink, but for a prefix held from the last read ("&" or "&#"),
		// so that many bytes less are read.
		byte[] buf2 = (byte[]) Array.newInstance(byte.class, len);
		int readed = super.read(buf2, 0, len - entityState);
		
		if(readed == -1) return readed;
		
		byte c;
		int o = 0;
		for(int i=0;i<readed;i++) {
			int held = entityState;
			c = decodeByte(buf2[i]);
			// A held prefix that begins no hex reference, as in "&amp;" or "&#38;", is passed on.
			if(held > 0 && entityState == 0 && !inEntity) {
				buf[off+o++] = '&';
				if(held == 2) buf[off+o++] = '#';
			}
			// Bytes that decode to 0 are dropped, so a literal NUL is lost as well.
			if(c != 0) {
				buf[off+o] = c;
				o++;
			}
		}
		
		// May return 0 when every byte read lies inside a reference.
		return o;
	}
	
	/**
	 * States: 0 idle, 1 after '&', 2 after "&#", 3 after "&#x". State survives across reads, so a
	 * reference may span buffers.
	 */
	protected int entityState = 0;
	
	protected boolean inEntity = false;

	protected byte[] entityDigits = null;
	
	protected int entityLength = 0;

	/**
	 * &amp;#x..; 形式の16進文字参照を1バイトに復号する。
	 * 参照の途中のバイトには0を返す。
	 */
	protected byte decodeByte(int b) {
		
		if(!inEntity) {
			// The bytes of a prefix such as "&a" are held here; read passes them on when the state resets.
			if(b == '&') {
				if(entityState == 0) {
					entityState = 1;
				}
			}
			else if(entityState == 1) {
				if(b == '#') {
					entityState = 2;
				}
				else {
					entityState = 0;
				}
			}
			else if(entityState == 2) {
				if(b == 'x') {
					entityState = 3;
				}
				else {
					entityState = 0;
				}
			}
			else if(entityState == 3) {
				// The first digit is stored in the code below, in the same call.
				inEntity = true;
				entityState = 0;
			}
			if(entityState != 0) return 0;
		}
		
		if(inEntity) {
			if(b == ';') {
				inEntity = false;
				entityState = 0;
				int digitCount = entityLength;
				entityLength = 0;
				// Parses only the digits stored for this reference.
				return (byte)Integer.parseInt(new String(entityDigits, 0, digitCount), 16);
			}else {
				entityDigits[entityLength] = (byte) b;
				entityLength++;
			}
			return 0;
		}
		return (byte) b;
	}
	
}
