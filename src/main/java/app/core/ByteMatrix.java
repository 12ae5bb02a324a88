package app.core;

/**
 * <p>A class which wraps a 2D array of bytes. The default usage is signed. If you want to use it as a
 * unsigned container, it's up to you to do byteValue &amp; 0xff at each location.</p>
 *
 */
public final class ByteMatrix {

  private final byte[][] data;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height) {
    data = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public byte get(int x, int y) {
    return data[y][x];
  }

  public byte[][] getData() {
    return data;
  }

  public void set(int x, int y, byte value) {
    data[y][x] = value;
  }

  public void setInt(int x, int y, int value) {
    data[y][x] = (byte) value;
  }

  public void setBoolean(int x, int y, boolean value) {
    data[y][x] = (byte) (value ? 1 : 0);
  }

  public void fill(byte value) {
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        data[y][x] = value;
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        switch (data[y][x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}
