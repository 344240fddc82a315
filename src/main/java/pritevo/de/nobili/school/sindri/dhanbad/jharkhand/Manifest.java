/*
 * Holds the custom messaging permission name as a string constant for lookup from code.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="pritevo.de.nobili.school.sindri.dhanbad.jharkhand.permission.C2D_MESSAGE";
  }
}
