package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An output stream that keeps what is written in memory (toByteArray) and, when it was given a
 * file, writes it to that file when it is flushed or closed.
 */
public class RoseFileOutputStream extends ByteArrayOutputStream {

    private final File file;

    private int written;

    public RoseFileOutputStream(File file) {
        this.file = file;
    }

    @Override
    public synchronized void flush() throws IOException {
        // Without a file, or with nothing new since the last flush, the bytes stay only in memory.
        if (file == null || written == count) {
            return;
        }
        // The first flush replaces the file; later ones append only the bytes written since, so
        // nothing is written twice.
        try (FileOutputStream out = new FileOutputStream(file, written > 0)) {
            out.write(buf, written, count - written);
        }
        written = count;
    }

    @Override
    public void close() throws IOException {
        flush();
    }
}
