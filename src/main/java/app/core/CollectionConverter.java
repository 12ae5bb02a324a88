/*
 * Serializes, deserializes and deep-copies Collections by handing each element to a BufferConfig.
 * writeCollection and readCollection pick one element strategy from the same state: a fixed
 * element converter, else a one-shot type hint from setTypeHints, else class-and-object per
 * element. Both sides must be set up the same way, because the chosen branch decides the byte
 * layout after the count. readCollection and copyCollection register the new collection with
 * buffer.reference before any element is read or copied. A type hint is cleared by the next write
 * or read, so it applies to one collection only.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Collection;

// 实现Collection的转换
public class CollectionConverter extends ViewPresenter {

    /**
     * When non-null this converter handles every element, and any type hint is then ignored for
     * choosing the converter.
     */
    private ViewPresenter elementConverter; // 元素的转换器
    private Class elementClass; // 元素的类型
    private boolean strictTypes; // 为true时用writeObject/readObject读写元素
    /**
     * Set only by setTypeHints and reset to null by the next writeCollection or readCollection.
     */
    private Class typeHint; // 类型的提示

    @Override
    public void write(BufferConfig buffer, final KryoOutput output, Object object) {
        writeCollection(buffer, output, (Collection) object);
    }

    @Override
    public Object read(BufferConfig buffer, final ByteReader input, Class type) {
        return readCollection(buffer, input, (Class<Collection>) type);
    }

    @Override
    public Object deepCopy(BufferConfig buffer, Object object) {
        return copyCollection(buffer, (Collection) object);
    }

    public CollectionConverter() {
        // No element converter here, so unless a hint arrives each element is written with its
        // class.
        this.strictTypes = true;
    }

    public CollectionConverter(final Class elementClass, final ViewPresenter elementConverter) {
        this.strictTypes = true;
        setElementType(elementClass, elementConverter);
    }

    public CollectionConverter(final Class elementClass, final ViewPresenter elementConverter, final boolean strictTypes) {
        setElementType(elementClass, elementConverter);
        // Unlike the other constructors, strictTypes comes from the caller rather than defaulting
        // to true.
        this.strictTypes = strictTypes;
    }

    // 设置元素的读写方式
    public void setStrictTypes(final boolean strictTypes) {
        this.strictTypes = strictTypes;
    }

    // 设置Type
    public void setElementType(final Class elementClass, final ViewPresenter elementConverter) {
        this.elementClass = elementClass;
        this.elementConverter = elementConverter;
    }

    @Override
    public void setTypeHints(BufferConfig buffer, Class[] typeHints) {
        typeHint = null;
        // Only the first hint is kept, and only if the buffer accepts that class; an empty or null
        // array leaves the hint null.
        if ((typeHints != null) && (typeHints.length > 0) && buffer.isAccepted(typeHints[0])) {
            typeHint = typeHints[0];
        }
    }

    // 将list写入到输出
    public void writeCollection(final BufferConfig buffer, final KryoOutput output, final Collection collection) {
        final int length = collection.size();

        // The count goes first as a var int with the positive flag; readCollection reads it with
        // readVarInt(true), and the two must match.
        output.writeVarInt(length, true);

        ViewPresenter converter = elementConverter;
        // 类型提示
        if (typeHint != null) {
            // A hint only supplies a converter when none was fixed; it is cleared either way.
            if (converter == null)
                converter = buffer.getSerializer(typeHint);

            typeHint = null;
        }

        if (converter != null) {
            if (strictTypes) {
                // 写入每一个值
                for (final Object element : collection) {
                    buffer.writeObject(output, element, converter);
                }
            } else {
                // 写入每一个可空的值
                for (final Object element : collection) {
                    buffer.writeObjectOrNull(output, element, converter);
                }
            }
        } else {
            // 写入每一个对象
            for (final Object element : collection) {
                // Without a converter each element carries its own class, so mixed element types
                // still read back.
                buffer.writeClassAndObject(output, element);
            }
        }
    }

    // 创建列表
    protected Collection newCollection(final BufferConfig buffer, final ByteReader input, final Class<Collection> type) {
        return buffer.createCollection(type);
    }

    // 从输入读取列表
    public Collection readCollection(final BufferConfig buffer, final ByteReader input, final Class<Collection> type) {
        // Overridable hook; the default ignores the input and builds the collection from the
        // requested type.
        final Collection collection = newCollection(buffer, input, type);
        // 设置引用
        buffer.reference(collection);

        final int length = input.readVarInt(true);
        // 当是ArrayList的时候
        if (collection instanceof ArrayList) {
            ((ArrayList) collection).ensureCapacity(length);
        }

        // elementType changes to the hint only when no converter was fixed; with a fixed
        // converter, elementClass is used.
        Class elementType = elementClass;
        ViewPresenter converter = elementConverter;

        if (typeHint != null) {
            if (converter == null) {
                elementType = typeHint;
                converter = buffer.getSerializer(typeHint);
            }

            typeHint = null;
        }

        // This branch must mirror the one writeCollection took, or the element bytes are misread.
        if (converter != null) {
            if (strictTypes) {
                for (int i = 0; i < length; i++) {
                    // 读取指定类型的对象
                    collection.add(buffer.readObject(input, elementType, converter));
                }
            } else {
                for (int i = 0; i < length; i++) {
                    // 读取可空的对象
                    collection.add(buffer.readObjectOrNull(input, elementType, converter));
                }
            }
        } else {
            for (int i = 0; i < length; i++) {
                // 读取所有对象
                collection.add(buffer.readClassAndObject(input));
            }
        }

        return collection;
    }

    // 创建列表
    protected Collection newCollection(final BufferConfig buffer, final Collection original) {
        // 通过列表类型生成
        return buffer.createCollection(original.getClass());
    }

    // 复制列表
    public Collection copyCollection(final BufferConfig buffer, final Collection original) {
        // The copy has the same runtime class as the original.
        final Collection copy = newCollection(buffer, original);
        // 放入引用
        buffer.reference(copy);

        // 复制每一个对象
        for (final Object element : original) {
            // Elements go through buffer.copy; elementConverter and strictTypes play no part in
            // copying.
            copy.add(buffer.copy(element));
        }

        return copy;
    }
    //集合每个元素的序列化策略
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface CollectionElement {
        //元素的读写方式
        boolean strict() default true;
        //元素类型
        Class<?> elementType() default Object.class;
        //对应的转换器
        Class<? extends ViewPresenter> converter() default ViewPresenter.class;
    }
}
