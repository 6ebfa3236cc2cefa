package sizing;

/**
 * FIT_INSIDE keeps the whole image within the target; CROP fills the target and cuts the rest.
 */
public enum ScaleMode {
    FIT_INSIDE, CROP
}
