/*
 * Exposes one custom permission name, tied to this package, as a constant.
 */
package com.mimetec.consumer;

public final class Manifest {
  public static final class permission {
    public static final String consumer="getui.permission.GetuiService.com.mimetec.consumer";
  }
}
