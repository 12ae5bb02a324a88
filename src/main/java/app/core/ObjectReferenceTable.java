/*
 * Registry that keeps objects in an ArrayList and uses each list index as the object's reference
 * number. indexOfInstance and indexOfClass both append to the list and return the new index.
 * indexOfClass only reserves a null slot, which put fills in later. Lookups go by index or by
 * identity, and clear empties the table.
 */
package app.core;

import java.util.ArrayList;

public class ObjectReferenceTable implements Registry {

    protected final ArrayList items;
    protected BufferConfig listener;

    public ObjectReferenceTable() {
        items = new ArrayList();
    }

    @Override
    public void setCallback(BufferConfig callback) {
        this.listener = callback;
    }

    @Override
    public int indexOfInstance(Object instance) {
        // The new index is the size before appending: with three entries, 3 is returned and the
        // list grows to four.
        int result = items.size();
        items.add(instance);
        return result;
    }

    @Override
    public int indexOf(Object instance) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            // Lookup compares with ==, so an object that is equal but distinct is not found and -1
            // is returned.
            if (items.get(i) == instance) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean hasClass(Class klass) {
        // The result is the exact negation of ByteSwap.accepts for the class.
        return !ByteSwap.accepts(klass);
    }

    @Override
    public int indexOfClass(Class klass) {
        int result = items.size();
        // The null slot keeps the index taken; put must fill it later.
        items.add((Object) null);
        return result;
    }

    @Override
    public void put(int index, Object clazz) {
        // put only replaces an existing slot; an index at or past the list size makes
        // ArrayList.set throw.
        items.set(index, clazz);
    }

    @Override
    public Object get(Class klass, int index) {
        // The class argument is ignored; only the index selects the entry.
        return items.get(index);
    }

    @Override
    public void clear() {
        items.clear();
    }

}
