package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

/** The EMF that the -image -t emf export writes: header, one bitmap record, end of file. */
class EmfGraphicsTest {

    @Test
    void writesAReadableMetafileOfTheDrawing() {
        // A 5 by 3 pixel drawing placed at (100, 50); the bitmap takes the rectangle's size, not
        // its position.
        EmfGraphics g = new EmfGraphics(new Rectangle(100, 50, 5, 3), "Dialog");
        g.setColor(Color.RED);
        g.fillRect(0, 0, 1, 1);
        // EMF is little-endian, so the buffer has to be read that way.
        ByteBuffer b = ByteBuffer.wrap(g.getOutputStream().toByteArray()).order(ByteOrder.LITTLE_ENDIAN);

        assertEquals(1, b.getInt(0));                  // EMR_HEADER
        assertEquals(0x464D4520, b.getInt(40));        // " EMF"
        assertEquals(b.capacity(), b.getInt(48));      // total size
        assertEquals(3, b.getInt(52));                 // records
        // Offset 4 of the header record holds its size, so the next record, the bitmap, starts
        // there.
        int dib = b.getInt(4);
        assertEquals(0x51, b.getInt(dib));             // EMR_STRETCHDIBITS
        assertEquals(5, b.getInt(dib + 80 + 4));       // bitmap width
        assertEquals(3, b.getInt(dib + 80 + 8));       // bitmap height
        // Offset 56 of the bitmap record holds the offset of the pixel bits from the record's
        // start.
        int bits = dib + b.getInt(dib + 56);
        int rowSize = 16;                              // 5 pixels * 3 bytes, padded to 4
        int topLeft = bits + 2 * rowSize;              // rows are stored bottom-up
        assertEquals(0, b.get(topLeft) & 0xff);        // blue
        assertEquals(255, b.get(topLeft + 2) & 0xff);  // red
        assertEquals(255, b.get(bits) & 0xff);         // the rest stays white
        // The end record is the last 20 bytes of the file.
        assertEquals(14, b.getInt(b.capacity() - 20)); // EMR_EOF
    }
}
