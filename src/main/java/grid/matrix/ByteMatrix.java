package grid.matrix;

/**
 * A class which wraps a 2D array of bytes. The default usage is signed. If you want to use it as a
 * unsigned container, it's up to you to do byteValue & 0xff at each location.
 */
public final class ByteMatrix {

  public final byte[][] bytes;
  public final int width;
  public final int height;

  public ByteMatrix(int width, int height) {
    // Storage is row-major: the outer index is y and the inner is x, so get and set take (x, y)
    // but read bytes[y][x].
    bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public byte get(int x, int y) {
    return bytes[y][x];
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      byte[] bytesY = bytes[y];
      for (int x = 0; x < width; ++x) {
        // Only 0 and 1 print as digits; any other value prints as two spaces, so every cell is two
        // characters wide.
        switch (bytesY[x]) {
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

  public void set(int x, int y, int value) {
    // Only the low 8 bits are kept: set(x, y, 300) stores 44, and 200 reads back from get as -56.
    bytes[y][x] = (byte) value;
  }

  public void setFlag(int x, int y, boolean value) {
    bytes[y][x] = (byte) (value ? 1 : 0);
  }
}
