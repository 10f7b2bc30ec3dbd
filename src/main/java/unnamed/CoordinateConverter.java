package unnamed;

/**
 * Converts between model (world) coordinates of a diagram and device (view) pixels: a device
 * point is the model point less the origin, times the scale.
 */
public class CoordinateConverter implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private double scale = 1.0;
    private double originX;
    private double originY;

    public CoordinateConverter() {
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        // Zero or a negative scale is rejected because toWorldX and toWorldY divide by it.
        if (scale <= 0) {
            throw new IllegalArgumentException("scale must be positive: " + scale);
        }
        this.scale = scale;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    /** The model point that the device origin (0, 0) shows. */
    public void setOrigin(double x, double y) {
        this.originX = x;
        this.originY = y;
    }

    /** Moves the shown content by (dx, dy) model units. */
    public void translate(double dx, double dy) {
        // The origin moves against the content: at scale 1 and origin 0, translate(10, 0) shows
        // model x 0 at device x 10.
        originX -= dx;
        originY -= dy;
    }

    public double toViewX(double x) {
        return (x - originX) * scale;
    }

    public double toViewY(double y) {
        return (y - originY) * scale;
    }

    public int toDeviceX(double x) {
        // floor rounds negative values down, so -0.5 gives -1 where a plain cast would give 0.
        return (int) Math.floor(toViewX(x));
    }

    public int toDeviceY(double y) {
        return (int) Math.floor(toViewY(y));
    }

    public double toWorldX(int x) {
        // This is the inverse of toViewX: with scale 2 and origin 10, device 40 gives model 30.
        return x / scale + originX;
    }

    public double toWorldY(int y) {
        return y / scale + originY;
    }

    public double toModelX(int x) {
        return toWorldX(x);
    }

    public double toModelY(int y) {
        return toWorldY(y);
    }

    public double convertX(int x) {
        return toWorldX(x);
    }

    public double convertY(int y) {
        return toWorldY(y);
    }
}
