/*
 * Interface for objects that supply a display label string.
 */
package unnamed;

public interface Labeled {
    String label();
}
