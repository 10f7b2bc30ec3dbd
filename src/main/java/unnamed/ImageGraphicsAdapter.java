/*
 * Only wraps a Graphics2D fixed at construction and hands it back; it adds no drawing of its own.
 */
package unnamed;

import java.awt.Graphics2D;

/**
 * 図を画像に描くときの描画先です。ViewCanvas.draw はこのグラフィックスに描きます。
 */
public class ImageGraphicsAdapter {

    private final Graphics2D graphics;

    public ImageGraphicsAdapter(Graphics2D graphics) {
        this.graphics = graphics;
    }

    /** @return 描画先のグラフィックス */
    public Graphics2D getGraphics() {
        return graphics;
    }
}
