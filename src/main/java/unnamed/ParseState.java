/*
 * Mutable holder for a name, values and count, which reset returns to null, null and zero.
 */
package unnamed;

class ParseState {

    String name = null;
    String[] values = null;
    int count = 0;

    public void reset() {
        name = null;
        values = null;
        count = 0;
    }
}
