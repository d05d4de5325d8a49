package unnamed;

/**
 * ALLOW is the default for a new ThreadDecodeState.
 */
enum CancelState {
  /**
   * Decoding is cancelled.
   */
  CANCEL,
  /**
   * Decoding is allowed.
   */
  ALLOW
};
