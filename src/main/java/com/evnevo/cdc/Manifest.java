/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant for code.
 */
package com.evnevo.cdc;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.evnevo.cdc.permission.C2D_MESSAGE";
  }
}
