/*
 * Forms a singly linked chain of named byte blocks. Each block is written as a two-byte
 * constant-pool index of its name, a four-byte length and its content bytes. computeLength and
 * writeAll walk the same chain through encodeContent, so the size computed beforehand matches what
 * writeAll emits. computeLength also registers each name in the pool first. Subclasses may
 * override encodeContent and readChunk; the base class keeps the bytes exactly as they were read.
 */
package app.core;

public class ByteChunk {
  public final String name;
  ByteChunk next;
  byte[] content;

  protected ByteChunk(String name) {
    this.name = name;
  }

  public boolean isStandard() {
    return true;
  }

  /**
   * 统计链上的项数.
   */
  final int count() {
    int count = 0;
    ByteChunk c = this;
    while (c != null) {
      c = c.next;
      count++;
    }
    return count;
  }

  /**
   * 将链上所有项写入至输出.
   */
  final void writeAll(ConstantPool pool, byte[] bytecodes, int maxStack, int maxLocals, int insSize, ByteArrayWriter out) {
    ByteChunk c = this;
    while (c != null) {
      ByteArrayWriter encoded = c.encodeContent(pool, bytecodes, maxStack, maxLocals, insSize);
      // A two-byte name index plus a four-byte length is the 6-byte header that computeLength adds
      // for each block.
      out.putShort(pool.utf8Index(c.name)).putInt(encoded.length);
      out.putBytes(encoded.data, 0, encoded.length);
      c = c.next;
    }
  }

  protected ByteArrayWriter encodeContent(ConstantPool cp, byte[] bytecodes, int maxStack, int maxLocals, int insSize) {
    ByteArrayWriter writer = new ByteArrayWriter();
    // The writer shares the content array instead of copying it, so content must be non-null
    // before any encode.
    writer.data = this.content;
    writer.length = this.content.length;
    return writer;
  }

  public boolean isCustom() {
    return false;
  }

  /**
   * 计算链上所有项写出后的总长度, 每项另加 6 字节头部.
   */
  final int computeLength(ConstantPool cp, byte[] bytecodes, int maxStack, int maxLocals, int insSize) {
    ByteChunk c = this;
    int length = 0;
    while (c != null) {
      cp.utf8Index(c.name);
      ByteArrayWriter encoded = c.encodeContent(cp, bytecodes, maxStack, maxLocals, insSize);
      length += encoded.length + 6;
      c = c.next;
    }
    return length;
  }

  protected ChunkPrototype[] getPrototypes() {
    return null;
  }

  protected ByteChunk readChunk(ByteSource source, int offset, int len, char[] chars, int fileVersion, ChunkPrototype[] prototypes) {
    ByteChunk copy = new ByteChunk(this.name);
    copy.content = new byte[len];
    // Copies len bytes starting at offset from the source into a new block with the same name;
    // next is left null.
    System.arraycopy(source.data, offset, copy.content, 0, len);
    return copy;
  }
}
