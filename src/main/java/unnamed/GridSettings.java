package unnamed;

/**
 * The grid of a diagram editor: the distance between grid lines across and down (in diagram
 * units, at least 1) and their colour (null: the default colour of the view).
 */
public class GridSettings {

    /** The interval a new editor starts with. */
    public static final double DEFAULT_INTERVAL = 10.0;

    private double intervalX = DEFAULT_INTERVAL;

    private double intervalY = DEFAULT_INTERVAL;

    private ColorHandler color;

    public double getIntervalX() {
        return intervalX;
    }

    public double getIntervalY() {
        return intervalY;
    }

    /** Sets both intervals; values below 1 count as 1. */
    public void setInterval(double interval) {
        setIntervalX(interval);
        setIntervalY(interval);
    }

    public void setIntervalX(double interval) {
        // For example 0.5 or -3 become 1.0, so the snaps never divide by zero.
        intervalX = Math.max(1.0, interval);
    }

    public void setIntervalY(double interval) {
        intervalY = Math.max(1.0, interval);
    }

    public ColorHandler getColor() {
        return color;
    }

    public void setColor(ColorHandler color) {
        this.color = color;
    }

    /** The grid point nearest to the value across. */
    public double snapX(double x) {
        // Math.round rounds halves up: with interval 10, 14 gives 10, 15 gives 20 and -15 gives
        // -10.
        return Math.round(x / intervalX) * intervalX;
    }

    /** The grid point nearest to the value down. */
    public double snapY(double y) {
        // The same rounding as snapX, on the interval down.
        return Math.round(y / intervalY) * intervalY;
    }
}
