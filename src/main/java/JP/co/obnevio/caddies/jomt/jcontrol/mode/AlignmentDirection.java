package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * TOP, DOWN, LEFT and RIGHT name sides; VERTICAL and HORIZONTAL name axes.
 */
public enum AlignmentDirection {
    /** 上方向 */
    TOP,
    /** 下方向 */
    DOWN,
    /** 左方向 */
    LEFT,
    /** 右方向 */
    RIGHT,
    /** 垂直 */
    VERTICAL,
    /** 水平 */
    HORIZONTAL
};
