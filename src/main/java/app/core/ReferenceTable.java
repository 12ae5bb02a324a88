package app.core;

import java.util.ArrayList;

public class ReferenceTable implements Registry {

  protected BufferConfig owner;
  protected final IdentityMap indexMap = new IdentityMap();
  protected final ArrayList items = new ArrayList();

  @Override
  public void setCallback(BufferConfig cb) {
    owner = cb;
  }

  @Override
  public int indexOfInstance(Object obj) {
    int index = indexMap.size;
    indexMap.put(obj, index);
    return index;
  }

  @Override
  public int indexOf(Object obj) {
    return indexMap.getOrDefault(obj, -1);
  }

  @Override
  public int indexOfClass(Class cls) {
    int index = items.size();
    items.add(null);
    return index;
  }

  @Override
  public void put(int index, Object o) {
    items.set(index, o);
  }

  @Override
  public Object get(Class cls, int index) {
    return items.get(index);
  }

  @Override
  public void clear() {
    items.clear();
    indexMap.clear();
  }

  @Override
  public boolean hasClass(Class cls) {
    return !ByteSwap.isSwappable(cls);
  }
}
