package JP.co.obnevio.caddies.jomt.jview;

import unnamed.CoordinateConverter;

/**
 * Makes the converter that shows a model area at a scale, its top left corner at device (0, 0).
 */
public class CoordinateConverterFactory {

    private CoordinateConverterFactory() {
    }

    /**
     * @param x left of the model area
     * @param y top of the model area
     * @param width width of the model area (the device width is width times scale)
     * @param height height of the model area
     * @param scale device pixels per model unit
     */
    public static CoordinateConverter create(double x, double y, double width, double height, double scale) {
        // Scale and origin place the model point (x, y) at device (0, 0). For example, at scale 2,
        // model (x + 10, y) lands at device (20, 0).
        CoordinateConverter converter = new CoordinateConverter();
        converter.setScale(scale);
        converter.setOrigin(x, y);
        return converter;
    }
}
