package co.melnoria.plantview.local.components.io.utils;

public class WindowsPathValidator {
  /**
   * These characters are only searched from index 2 on, so the drive colon is allowed but a second
   * ':' is rejected. '/' is not listed, so "c:\pippo/" passes.
   */
  protected static char[] special = {':', '*', '?', '"', '<', '>', '|', '\r', '\n', '\t'};
  protected static String SPECIAL_S = new String(special);

  private WindowsPathValidator() {
    super();
  }

  /**
   * Return true if folderPath looks like a correct windows path: either a drive letter followed by ':'
   * or a network share like "\\...", with no special characters after the prefix.
   *
   * @param folderPath the path to check
   * @return true if the path looks valid
   */
  public static boolean validate(String folderPath) {
    if (folderPath == null || folderPath.length() < 2) {
      return false;
    }
    // A path that does not start with "\\" must start with a letter followed by ':'. "c:" alone
    // passes.
    if (folderPath.charAt(0) != '\\' || folderPath.charAt(1) != '\\') {
      // 1 char is a letter
      if (!folderPath.substring(0, 1).matches("[a-zA-Z]"))
        return false;
      // second char is ':'
      if (!folderPath.substring(1, 2).equals(":"))
        return false;
    }
    // a simple \\ is not a correct path
    if ("\\\\".equals(folderPath))
      return false;
    // a space after prefix
    if (folderPath.length() >= 3 && folderPath.charAt(2) == ' ') {
      return false;
    }
    // no special char
    for (int i = 0; i < special.length; i++) {
      if (folderPath.substring(2).contains(String.valueOf(special[i]))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Prints the result of validate for sample inputs.
   */
  public static void main(String[] args) {
    test("c");
    test("c\\");
    test("css");
    test("c:");
    test("c: ");
    test("c::");
    test("c:\\");
    test("c:\\pippo?");
    test("c:\\pippo/");
    test("c:\\pippo*");
    test("c:\\pippo<");
    test("c:\\pippo>");
    test("c:\\pippo|");
    test("c:\\pippo\r");
    test("c:\\pippo\n");
    test("c:\\pippo\\n");
    test("\\");
    test("\\ ");
    test("\\\\ ");
    test("\\\\");
    test("\\\\a");
    test("\\\\a\\a");
    test("\\\\a\\a?");

  }

  protected static void test(String path) {
    System.out.println("Validate '" + path + "' = " + validate(path));
  }
}
