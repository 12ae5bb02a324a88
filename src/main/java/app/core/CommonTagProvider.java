package app.core;

public final class CommonTagProvider extends LogDelegate {
  private static final String COMMON_TAG;
  static {
    char[] buffer = "".toCharArray();
    // Decode with a repeating XOR key
    for (int i = 0, l = buffer.length; i < l; i++) {
      int keyMask;
      switch(i % 5) {
        case 0:
          keyMask = 100;
          break;
        case 1:
          keyMask = 108;
          break;
        case 2:
          keyMask = 122;
          break;
        case 3:
          keyMask = 122;
          break;
        default:
          keyMask = 9;
          break;
      }
      buffer[i] ^= keyMask;
    }
    COMMON_TAG = new String(buffer).intern();
  }

  @Override
  public final String getCommonTag() {
    return COMMON_TAG;
  }
}
