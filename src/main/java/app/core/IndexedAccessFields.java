/*
 * Groups field entries that move one field of an object by its numeric index through a shared
 * accessor. Each primitive entry pairs a typed getter on the accessor with the matching typed
 * write on the output when serializing, does the reverse when reading, and passes the value
 * straight from getter to setter when copying. The object entry instead sends copies through a
 * copier and adds the field name to the trace of any failure. The fields index, accessor, copier,
 * field and optimized come from the superclasses. The index must be resolved before an entry is
 * used, and read must consume exactly what write produced, in the same order.
 */
package app.core;

import com.esotericsoftware.kryo.KryoException;

class IndexedAccessFields {
    /**
     * Handles a non-primitive field: get and set go straight through the accessor, while copy
     * builds a new value with the copier before storing it in the target.
     */
    static final class IndexedFieldAccessor extends ObjectFieldEntry {
        public IndexedFieldAccessor(FieldsSerializer paramFieldAdapterProvider) {
            super(paramFieldAdapterProvider);
        }

        @Override
        public Object get(Object paramObject)
                throws IllegalArgumentException, IllegalAccessException {
            // An index of -1 marks an entry whose accessor slot was never resolved; this fails
            // with a KryoException instead of asking the accessor for slot -1.
            if (index == -1)
                throw new KryoException("Unknown acess index");
            return accessor.getValue(paramObject, index);
        }

        @Override
        public void set(Object paramObject1, Object paramObject2)
                throws IllegalArgumentException, IllegalAccessException {
            if (index == -1)
                throw new KryoException("Unknown acess index");
            accessor.setValue(paramObject1, index, paramObject2);
        }

        @Override
        public void copy(Object paramObject1, Object paramObject2) {
            try {
                // This check throws inside the try, so the catch below also adds the field name to
                // this error.
                if (index == -1)
                    throw new KryoException("Unknown acess index");
                // The first argument is the source and the second the destination; only the
                // copier's result is stored, never the source value itself.
                accessor.setValue(paramObject2, index, copier.copy(accessor.getValue(paramObject1, index)));
                return;
            } catch (KryoException localKryoException) {
                // Kryo errors are rethrown after this entry and its field name are added to their
                // trace, so a nested failure shows the chain of fields that led to it.
                localKryoException.addTrace(this + " (" + field.getName() + ")");
                throw localKryoException;
            } catch (RuntimeException localRuntimeException) {
                // Other runtime failures are wrapped in a KryoException, so callers see one
                // exception type that carries the same trace.
                KryoException localKryoException = new KryoException(localRuntimeException);
                localKryoException.addTrace(this + " (" + field.getName() + ")");
                throw localKryoException;
            }
        }
    }

    /**
     * Primitive entries have no copier: copy assigns the value itself, which for an int is already
     * a full copy. read must consume exactly what write emits, or the fields that follow would be
     * read out of step.
     */
    static final class IntFieldSerializer extends AbstractFieldSerializer {
        @Override
        public void write(ByteOutputBase paramByteOutputBase, Object paramObject) {
            paramByteOutputBase.writeInt(accessor.getInt(paramObject, index));
        }

        @Override
        public void read(ByteReader paramByteReader, Object paramObject) {
            accessor.setInt(paramObject, index, paramByteReader.readInt());
        }

        @Override
        public void copy(Object paramObject1, Object paramObject2) {
            accessor.setInt(paramObject2, index, accessor.getInt(paramObject1, index));
        }
    }

    /**
     * Mirrors the int entry for long fields; each primitive entry below follows the same
     * three-method pattern with its own typed accessor and stream calls.
     */
    static final class LongFieldSerializer extends AbstractFieldSerializer {
        @Override
        public void write(ByteOutputBase paramByteOutputBase, Object paramObject) {
            paramByteOutputBase.writeLong(accessor.getLong(paramObject, index));
        }

        @Override
        public void read(ByteReader paramByteReader, Object paramObject) {
            accessor.setLong(paramObject, index, paramByteReader.readLong());
        }

        @Override
        public void copy(Object paramObject1, Object paramObject2) {
            accessor.setLong(paramObject2, index, accessor.getLong(paramObject1, index));
        }
    }

    static final class BooleanFieldSerializer extends AbstractFieldSerializer {
        @Override
        public void write(ByteOutputBase paramByteOutputBase, Object paramObject) {
            // The optimized flag picks the overload that takes false. The reading side must use
            // the same flag, or read calls a different readBoolean form from the one that wrote
            // the value.
            if (optimized)
                paramByteOutputBase.writeBoolean(accessor.getBoolean(paramObject, index), false);
            else
                paramByteOutputBase.writeBoolean(accessor.getBoolean(paramObject, index));
        }

        @Override
        public void read(ByteReader paramByteReader, Object paramObject) {
            if (optimized) {
                accessor.setBoolean(paramObject, index, paramByteReader.readBoolean(false));
                return;
            }
            accessor.setBoolean(paramObject, index, paramByteReader.readBoolean());
        }

        @Override
        public void copy(Object paramObject1, Object paramObject2) {
            accessor.setBoolean(paramObject2, index, accessor.getBoolean(paramObject1, index));
        }
    }

    static final class ByteFieldSerializer extends AbstractFieldSerializer {
        @Override
        public void write(ByteOutputBase paramByteOutputBase, Object paramObject) {
            paramByteOutputBase.writeByte(accessor.getByte(paramObject, index));
        }

        @Override
        public void read(ByteReader paramByteReader, Object paramObject) {
            accessor.setByte(paramObject, index, paramByteReader.readByte());
        }

        /**
         * As with the other primitives, copy reads from the first argument and writes to the
         * second without touching any stream.
         */
        @Override
        public void copy(Object paramObject1, Object paramObject2) {
            accessor.setByte(paramObject2, index, accessor.getByte(paramObject1, index));
        }
    }

    static final class FloatFieldSerializer extends AbstractFieldSerializer {
        @Override
        public void write(ByteOutputBase paramByteOutputBase, Object paramObject) {
            paramByteOutputBase.writeFloat(accessor.getFloat(paramObject, index));
        }

        @Override
        public void read(ByteReader paramByteReader, Object paramObject) {
            accessor.setFloat(paramObject, index, paramByteReader.readFloat());
        }

        @Override
        public void copy(Object paramObject1, Object paramObject2) {
            accessor.setFloat(paramObject2, index, accessor.getFloat(paramObject1, index));
        }
    }

    static final class CharFieldSerializer extends AbstractFieldSerializer {
        @Override
        public void write(ByteOutputBase paramByteOutputBase, Object paramObject) {
            paramByteOutputBase.writeChar(accessor.getChar(paramObject, index));
        }

        @Override
        public void read(ByteReader paramByteReader, Object paramObject) {
            accessor.setChar(paramObject, index, paramByteReader.readChar());
        }

        @Override
        public void copy(Object paramObject1, Object paramObject2) {
            accessor.setChar(paramObject2, index, accessor.getChar(paramObject1, index));
        }
    }

    static final class DoubleFieldSerializer extends AbstractFieldSerializer {
        @Override
        public void write(ByteOutputBase paramByteOutputBase, Object paramObject) {
            paramByteOutputBase.writeDouble(accessor.getDouble(paramObject, index));
        }

        @Override
        public void read(ByteReader paramByteReader, Object paramObject) {
            accessor.setDouble(paramObject, index, paramByteReader.readDouble());
        }

        @Override
        public void copy(Object paramObject1, Object paramObject2) {
            accessor.setDouble(paramObject2, index, accessor.getDouble(paramObject1, index));
        }
    }

    /**
     * Short fields use the same write, read and copy pattern as the int entry.
     */
    static final class ShortFieldSerializer extends AbstractFieldSerializer {
        @Override
        public void write(ByteOutputBase paramByteOutputBase, Object paramObject) {
            paramByteOutputBase.writeShort(accessor.getShort(paramObject, index));
        }

        @Override
        public void read(ByteReader paramByteReader, Object paramObject) {
            accessor.setShort(paramObject, index, paramByteReader.readShort());
        }

        @Override
        public void copy(Object paramObject1, Object paramObject2) {
            accessor.setShort(paramObject2, index, accessor.getShort(paramObject1, index));
        }
    }

    /**
     * Handles String fields through the object accessor; the optimized flag again picks the
     * overload with false and must match between write and read.
     */
    static final class StringFieldSerializer extends AbstractFieldSerializer {
        @Override
        public void write(ByteOutputBase paramByteOutputBase, Object paramObject) {
            if (optimized)
                paramByteOutputBase.writeString(accessor.getObject(paramObject, index), false);
            else
                paramByteOutputBase.writeString(accessor.getObject(paramObject, index));
        }

        @Override
        public void read(ByteReader paramByteReader, Object paramObject) {
            if (optimized) {
                accessor.setObject(paramObject, index, paramByteReader.readString(false));
                return;
            }
            accessor.setObject(paramObject, index, paramByteReader.readString());
        }

        @Override
        public void copy(Object paramObject1, Object paramObject2) {
            // Copy shares the same String reference instead of cloning it, which is enough because
            // Strings are immutable.
            accessor.setObject(paramObject2, index, accessor.getObject(paramObject1, index));
        }
    }

    /**
     * Empty base that separates the primitive and String entries from IndexedFieldAccessor; they
     * get index, accessor and optimized through FieldEntry.
     */
    static abstract class AbstractFieldSerializer extends FieldsSerializer.FieldEntry {
    }
}
