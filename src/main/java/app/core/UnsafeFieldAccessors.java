/*
 * Copies field values between objects, and to and from a serialization stream, by reading and
 * writing raw memory at field offsets through Unsafe instead of reflection. Each primitive type
 * and String has its own adapter that takes its offset once from objectFieldOffset and uses it in
 * writeTo, readFrom and copyValue. The region adapter moves a run of bytes in 8-byte longs plus
 * single trailing bytes. readFrom must consume exactly what writeTo produced, in the same order
 * and width. The object-field accessor instead deep-copies through kryo.copy and adds the field
 * name to failures as they pass up.
 */
package app.core;

import com.esotericsoftware.kryo.KryoException;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

class UnsafeFieldAccessors {
    //----------------------------------------------------------------------
    // Accessors
    //----------------------------------------------------------------------

    abstract static class FieldAdapterBase extends FieldAdapterProvider.FieldAdapter {
        /**
         * The offset is stored once and reused by every read, write and copy, so it must come from
         * the same class layout as the objects passed in.
         */
        FieldAdapterBase(long offset) {
            this.offset = offset;
        }
    }

    /**
     * Reads and writes object references at a stored offset; copyValue deep-copies the referenced
     * value through kryo instead of sharing it.
     */
    final static class UnsafeObjectField extends FieldAccessor {
        public UnsafeObjectField(FieldAdapterProvider cache) {
            super(cache);
        }

        @Override
        public Object getValue(Object value) throws IllegalArgumentException, IllegalAccessException {
            // A negative offset means no field offset was resolved, so access stops with a
            // KryoException before Unsafe touches memory.
            if (offset < 0)
                throw new KryoException("Unknown offset");
            return UnsafeAccess2.getUnsafe().getObject(value, offset);
        }

        @Override
        public void setValue(Object object, Object value) throws IllegalArgumentException, IllegalAccessException {
            if (offset == -1)
                throw new KryoException("Unknown offset");
            UnsafeAccess2.getUnsafe().putObject(object, offset, value);
        }

        @Override
        public void copyValue(Object from, Object to) {
            try {
                if (offset == -1)
                    throw new KryoException("Unknown offset");
                Object toValue = UnsafeAccess2.getUnsafe().getObject(from, offset);
                // The target gets a copy made by kryo.copy, so the two objects do not share a
                // mutable child, unless the copy logic returns the same instance.
                UnsafeAccess2.getUnsafe().putObject(to, offset, kryo.copy(toValue));
            } catch (KryoException ex) {
                ex.addTrace(this + " (" + field.getName() + ")");
                throw ex;
            } catch (RuntimeException runtimeEx) {
                KryoException ex = new KryoException(runtimeEx);
                ex.addTrace(this + " (" + field.getName() + ")");
                throw ex;
            }
        }

    }


    /**
     * Covers size bytes starting at offset as one block, so a run of fields is handled in a single
     * pass.
     */
    final static class UnsafeRegionField extends FieldAdapterBase {
        final long size;
        final static boolean copyFlag = false;

        public UnsafeRegionField(long offset, long size) {
            super(offset);
            this.size = size;
        }

        /**
         * Two stream types accept a raw memory write directly; any other output gets the block as
         * longs followed by trailing bytes.
         */
        @Override
        public final void writeTo(KryoOutput output, Object object) {
            if (output instanceof UnsafeByteOutput) {
                ((UnsafeByteOutput) output).writeMemory(object, offset, size);
            } else if (output instanceof UnsafeBufferOutput) {
                ((UnsafeBufferOutput) output).writeMemory(object, offset, size);
            } else {
                Unsafe unsafe = UnsafeAccess2.getUnsafe();
                long i;
                // Longs are written while at least 9 bytes remain, and the rest goes byte by byte.
                // For size 20 that is 2 longs and 4 bytes; for size 16 it is 1 long and 8 bytes.
                for (i = offset; i < offset + size - 8; i += 8) {
                    output.writeLong(unsafe.getLong(object, i));
                }
                if (i < offset + size) {
                    for (; i < offset + size; i++) {
                        output.write(unsafe.getByte(object, i));
                    }
                }
            }
        }

        @Override
        public final void readFrom(ByteReader byteReader, Object object) {
            readBlock(byteReader, object);
        }

        /**
         * Mirrors the generic writeTo split exactly, so a block written in longs and bytes is read
         * back at the same positions and widths.
         */
        private void readBlock(ByteReader byteReader, Object object) {
            Unsafe unsafe = UnsafeAccess2.getUnsafe();
            long i;
            for (i = offset; i < offset + size - 8; i += 8) {
                unsafe.putLong(object, i, byteReader.readLong());
            }
            if (i < offset + size) {
                for (; i < offset + size; i++) {
                    unsafe.putByte(object, i, byteReader.readByte());
                }
            }
        }

        @Override
        public void copyValue(Object from, Object to) {
            // Copies the whole region in one call between matching offsets, so both objects must
            // share the same layout.
            UnsafeAccess2.getUnsafe().copyMemory(from, offset, to, offset, size);
        }
    }

    /**
     * Only the reference is copied in copyValue, and Java strings are immutable, so sharing is
     * enough there.
     */
    final static class UnsafeStringField extends FieldAdapterBase {
        public UnsafeStringField(Field field) {
            super(UnsafeAccess2.getUnsafe().objectFieldOffset(field));
        }

        @Override
        public void writeTo(KryoOutput output, Object object) {
            // The cast expects the slot to hold a String or null.
            output.writeString((String) UnsafeAccess2.getUnsafe().getObject(object, offset));
        }

        @Override
        public void readFrom(ByteReader input, Object object) {
            UnsafeAccess2.getUnsafe().putObject(object, offset, input.readString());
        }

        @Override
        public void copyValue(Object from, Object to) {
            UnsafeAccess2.getUnsafe().putObject(to, offset, UnsafeAccess2.getUnsafe().getObject(from, offset));
        }
    }

    final static class UnsafeDoubleField extends FieldAdapterBase {
        public UnsafeDoubleField(Field field) {
            super(UnsafeAccess2.getUnsafe().objectFieldOffset(field));
        }

        @Override
        public void writeTo(KryoOutput output, Object object) {
            output.writeDouble(UnsafeAccess2.getUnsafe().getDouble(object, offset));
        }

        @Override
        public void readFrom(ByteReader input, Object object) {
            UnsafeAccess2.getUnsafe().putDouble(object, offset, input.readDouble());
        }

        @Override
        public void copyValue(Object from, Object to) {
            UnsafeAccess2.getUnsafe().putDouble(to, offset, UnsafeAccess2.getUnsafe().getDouble(from, offset));
        }
    }

    /**
     * Long values are written either as a variable-length long or as a fixed one, depending on the
     * inherited varint flag.
     */
    final static class UnsafeLongField extends FieldAdapterBase {
        public UnsafeLongField(Field field) {
            super(UnsafeAccess2.getUnsafe().objectFieldOffset(field));
        }

        @Override
        public void writeTo(KryoOutput output, Object object) {
            if (varint) {
                output.writeVarLong(UnsafeAccess2.getUnsafe().getLong(object, offset), false);
            } else {
                output.writeLong(UnsafeAccess2.getUnsafe().getLong(object, offset));
            }
        }

        @Override
        public void readFrom(ByteReader input, Object object) {
            // Must follow the same varint setting and the same false argument as writeTo, or the
            // read width and value will differ from what was written.
            if (varint) {
                UnsafeAccess2.getUnsafe().putLong(object, offset, input.readVarLong(false));
            } else {
                UnsafeAccess2.getUnsafe().putLong(object, offset, input.readLong());
            }
        }

        @Override
        public void copyValue(Object from, Object to) {
            UnsafeAccess2.getUnsafe().putLong(to, offset, UnsafeAccess2.getUnsafe().getLong(from, offset));
        }
    }

    final static class UnsafeCharField extends FieldAdapterBase {
        public UnsafeCharField(Field field) {
            super(UnsafeAccess2.getUnsafe().objectFieldOffset(field));
        }

        @Override
        public void writeTo(KryoOutput output, Object object) {
            output.writeChar(UnsafeAccess2.getUnsafe().getChar(object, offset));
        }

        @Override
        public void readFrom(ByteReader input, Object object) {
            UnsafeAccess2.getUnsafe().putChar(object, offset, input.readChar());
        }

        @Override
        public void copyValue(Object from, Object to) {
            UnsafeAccess2.getUnsafe().putChar(to, offset, UnsafeAccess2.getUnsafe().getChar(from, offset));
        }
    }

    /**
     * Booleans, bytes, chars, shorts, floats and doubles are always fixed width, with no varint
     * choice.
     */
    final static class UnsafeBooleanField extends FieldAdapterBase {
        public UnsafeBooleanField(Field field) {
            super(UnsafeAccess2.getUnsafe().objectFieldOffset(field));
        }

        @Override
        public void writeTo(KryoOutput output, Object object) {
            output.writeBoolean(UnsafeAccess2.getUnsafe().getBoolean(object, offset));
        }

        @Override
        public void readFrom(ByteReader input, Object object) {
            UnsafeAccess2.getUnsafe().putBoolean(object, offset, input.readBoolean());
        }

        @Override
        public void copyValue(Object from, Object to) {
            UnsafeAccess2.getUnsafe().putBoolean(to, offset, UnsafeAccess2.getUnsafe().getBoolean(from, offset));
        }
    }

    final static class UnsafeByteField extends FieldAdapterBase {
        public UnsafeByteField(Field field) {
            super(UnsafeAccess2.getUnsafe().objectFieldOffset(field));
        }

        @Override
        public void writeTo(KryoOutput output, Object object) {
            output.writeByte(UnsafeAccess2.getUnsafe().getByte(object, offset));
        }

        @Override
        public void readFrom(ByteReader input, Object object) {
            UnsafeAccess2.getUnsafe().putByte(object, offset, input.readByte());
        }

        @Override
        public void copyValue(Object from, Object to) {
            UnsafeAccess2.getUnsafe().putByte(to, offset, UnsafeAccess2.getUnsafe().getByte(from, offset));
        }
    }

    final static class UnsafeShortField extends FieldAdapterBase {
        public UnsafeShortField(Field field) {
            super(UnsafeAccess2.getUnsafe().objectFieldOffset(field));
        }

        @Override
        public void writeTo(KryoOutput output, Object object) {
            output.writeShort(UnsafeAccess2.getUnsafe().getShort(object, offset));
        }

        @Override
        public void readFrom(ByteReader input, Object object) {
            UnsafeAccess2.getUnsafe().putShort(object, offset, input.readShort());
        }

        @Override
        public void copyValue(Object from, Object to) {
            UnsafeAccess2.getUnsafe().putShort(to, offset, UnsafeAccess2.getUnsafe().getShort(from, offset));
        }
    }

    final static class UnsafeFloatField extends FieldAdapterBase {
        public UnsafeFloatField(Field field) {
            super(UnsafeAccess2.getUnsafe().objectFieldOffset(field));
        }

        @Override
        public void writeTo(KryoOutput output, Object object) {
            output.writeFloat(UnsafeAccess2.getUnsafe().getFloat(object, offset));
        }

        @Override
        public void readFrom(ByteReader input, Object object) {
            UnsafeAccess2.getUnsafe().putFloat(object, offset, input.readFloat());
        }

        @Override
        public void copyValue(Object from, Object to) {
            UnsafeAccess2.getUnsafe().putFloat(to, offset, UnsafeAccess2.getUnsafe().getFloat(from, offset));
        }
    }

    /**
     * Like the long adapter, the varint flag switches between variable-length and fixed ints, and
     * writeTo and readFrom must see the same flag.
     */
    final static class UnsafeIntField extends FieldAdapterBase {
        public UnsafeIntField(Field field) {
            super(UnsafeAccess2.getUnsafe().objectFieldOffset(field));
        }

        @Override
        public void writeTo(KryoOutput output, Object object) {
            if (varint) {
                output.writeVarInt(UnsafeAccess2.getUnsafe().getInt(object, offset), false);
            } else {
                output.writeInt(UnsafeAccess2.getUnsafe().getInt(object, offset));
            }
        }

        @Override
        public void readFrom(ByteReader input, Object object) {
            if (varint) {
                UnsafeAccess2.getUnsafe().putInt(object, offset, input.readVarInt(false));
            } else {
                UnsafeAccess2.getUnsafe().putInt(object, offset, input.readInt());
            }
        }

        @Override
        public void copyValue(Object from, Object to) {
            // Copies the raw int directly, with no encoding step, so varint has no effect on
            // copying.
            UnsafeAccess2.getUnsafe().putInt(to, offset, UnsafeAccess2.getUnsafe().getInt(from, offset));
        }
    }
}
