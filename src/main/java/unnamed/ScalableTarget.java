package unnamed;

/** A view whose drawing scale can be set (1 is full size). */
public interface ScalableTarget {

    void setScale(float scale);
}
