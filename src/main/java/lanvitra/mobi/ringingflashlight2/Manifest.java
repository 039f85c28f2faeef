/*
 * Holds one permission-name string constant in a nested class.
 */
package lanvitra.mobi.ringingflashlight2;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.ringingflashlight.sudo.permission.C2D_MESSAGE";
  }
}
