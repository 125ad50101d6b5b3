package ca.syberia.response.internals;

/**
 * The kinds of response file.
 */
public enum ResponseFileType {
  JSON,
  DATALESS_SEED
}
