package app.core;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.WeakHashMap;

class IsolatedClassLoader extends ClassLoader {

  private static final WeakHashMap<ClassLoader, WeakReference<IsolatedClassLoader>> loaderCache =
      new WeakHashMap<>();
  private static final ClassLoader defaultLoader =
      getLoaderOf(IsolatedClassLoader.class);
  private static volatile IsolatedClassLoader sharedInstance =
      new IsolatedClassLoader(defaultLoader);

  static IsolatedClassLoader forClass(Class owner) {
    ClassLoader currentLoader = getLoaderOf(owner);
    if (defaultLoader.equals(currentLoader)) {
      if (sharedInstance == null) {
        synchronized (loaderCache) {
          if (sharedInstance == null) {
            sharedInstance = new IsolatedClassLoader(defaultLoader);
          }
        }
      }
      return sharedInstance;
    }

    synchronized (loaderCache) {
      WeakReference<IsolatedClassLoader> ref =
          loaderCache.get(currentLoader);

      if (ref != null) {
        IsolatedClassLoader localLoader =
            ref.get();
        if (localLoader != null) {
          return localLoader;
        } else {
          loaderCache.remove(currentLoader);
        }
      }

      IsolatedClassLoader newLoader =
          new IsolatedClassLoader(currentLoader);
      loaderCache.put(currentLoader,
          new WeakReference<IsolatedClassLoader>(newLoader));
      return newLoader;
    }
  }

  public static void release(ClassLoader loader) {
    if (defaultLoader.equals(loader)) {
      sharedInstance = null;
    } else {
      synchronized (loaderCache) {
        loaderCache.remove(loader);
      }
    }
  }

  public static int count() {
    int count =
        loaderCache.size();
    return (sharedInstance != null ? count + 1 : count);
  }

  private IsolatedClassLoader(ClassLoader parent) {
    super(parent);
  }

  @Override
  protected synchronized Class<?> loadClass(String className,
      boolean isResolveRequired) throws ClassNotFoundException {
    // These base classes always resolve to the already loaded versions.
    if (className.equals(ProxyOne.class.getName())) {
      return ProxyOne.class;
    }
    if (className.equals(ProxyTwo.class.getName())) {
      return ProxyTwo.class;
    }
    if (className.equals(ConstructorAccessor.class.getName())) {
      return ConstructorAccessor.class;
    }
    return super.loadClass(className, isResolveRequired);
  }

  Class<?> defineClassFromBytes(String name, byte[] bytecode)
      throws ClassFormatError {
    try {
      Method method = ClassLoader.class.getDeclaredMethod(
          "defineClass", String.class, byte[].class, int.class,
          int.class, ProtectionDomain.class);
      if (!method.isAccessible()) {
        method.setAccessible(true);
      }
      return (Class<?>) method.invoke(getParent(), name, bytecode, 0,
          bytecode.length, getClass().getProtectionDomain());
    } catch (Exception reflectionFailed) {
      // Fall back to defining the class in this loader.
      return defineClass(name, bytecode, 0, bytecode.length,
          getClass().getProtectionDomain());
    }
  }

  private static ClassLoader getLoaderOf(Class owner) {
    ClassLoader current = owner.getClassLoader();
    return (current != null ? current : ClassLoader.getSystemClassLoader());
  }
}
