/*
 * Declares one permission name string constant in this package.
 */
package com.android.billingclient;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "net.selmetec.android.casinok.permission.C2D_MESSAGE";
  }
}
