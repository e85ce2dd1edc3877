package com.dorlato;

/**
 * Custom permissions declared in the app manifest.
 */
public final class Manifest {
  /**
   * Custom permission names.
   */
  public static final class permission {
    /**
     * Android app manifest custom permission key.
     */
    public static final String JPUSH_MESSAGE = "com.dorlato.permission.JPUSH_MESSAGE";
  }
}
