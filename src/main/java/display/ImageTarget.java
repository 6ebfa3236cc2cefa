package display;

/**
 * A view that an image is decoded for; a size of 0 or less means not yet known.
 */
public interface ImageTarget {
    int getWidth();

    int getHeight();
}
