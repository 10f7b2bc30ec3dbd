package unnamed;

/**
 * What a component figure shows while it is edited on a diagram (a label being edited).
 */
public interface Presentable {
}
