package com.torberel.utilities.analyzer.plugin.helpers;

/**
 * Class to detect the underlying OS.
 * <br>
 * <br>
 */
public class OSHelper {

  /**
   * The fields are static and rewritten by every constructor call; an OS not matched below stays
   * -1.
   */
  private static int _THE_OS = -1;
  private static String _THE_OS_STRING = "";

  public static final int SOLARIS = 1;
  public static final int AIX = 2;
  public static final int HP = 3;
  public static final int LINUX = 4;
  public static final int WINDOWS = 5;

  /**
   * Constructor
   */
  public OSHelper() {
    setOSType();
  }

  /**
   * Set the OS
   */
  private void setOSType() {

    // Plain equals is exact and case-sensitive; the Windows and Linux checks instead match a
    // substring in any case, such as "Windows 2000".
    _THE_OS_STRING = System.getProperty("os.name");

    // The checks are independent, so if more than one matched, the last one would win.
    if (_THE_OS_STRING.equals("AIX")) {
      _THE_OS = AIX;
    }

    if (_THE_OS_STRING.equals("SunOS")) {
      _THE_OS = SOLARIS;
    }

    if (_THE_OS_STRING.toUpperCase().indexOf("WINDOWS") != -1) {
      _THE_OS = WINDOWS;
    }

    if (_THE_OS_STRING.equals("HP-UX")) {
      _THE_OS = HP;
    }

    if (_THE_OS_STRING.toUpperCase().indexOf("LINUX") != -1) {
      _THE_OS = LINUX;
    }

  }

  /**
   * Get the underlying OS as an int value
   * <br><br>
   * @return int
   */
  public int getOSType() {
    return (_THE_OS);
  }

  /**
   * Get the underlying OS as a string value
   * <br><br>
   * @return String
   */
  public String getOSTypeString() {
    return (_THE_OS_STRING);
  }
}
