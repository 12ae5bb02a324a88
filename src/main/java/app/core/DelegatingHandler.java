/*
 * Base class for a chain of handlers. Each callback passes its arguments unchanged to the
 * delegate, and does nothing or returns null when there is none. A subclass overrides the
 * callbacks it cares about and calls super to pass events further along. The level value is stored
 * at construction and is never read in this class.
 */
package app.core;

// 所有调用都转发给下一个处理器，没有下一个时忽略
public abstract class DelegatingHandler {
    /**
     * Protected and not final, so a subclass can relink the chain after construction; null marks
     * the end of the chain.
     */
    protected DelegatingHandler delegate;
    /**
     * Fixed per handler from the api argument and never forwarded, so each handler in a chain
     * keeps its own value.
     */
    protected final int level;

    /**
     * Builds a handler with nothing after it.
     */
    public DelegatingHandler(int api) {
        this(api, null);
    }

    public DelegatingHandler(int api, DelegatingHandler delegate) {
        this.level = api;
        this.delegate = delegate;
    }

    /**
     * Returns whatever the end of the chain returns. If no handler in the chain overrides this,
     * the result is null, so callers must handle null.
     */
    public SubHandler getTop() {
        if (this.delegate != null) {
            return this.delegate.getTop();
        }
        return null;
    }

    public SubHandler getNamed(String name, boolean flag) {
        if (this.delegate != null) {
            return this.delegate.getNamed(name, flag);
        }
        return null;
    }

    public void onPair(int first, int second) {
        if (this.delegate != null) {
            this.delegate.onPair(first, second);
        }
    }

    public void onState(int type, int localCount, Object[] locals, int stackCount, Object[] stack) {
        if (this.delegate != null) {
            this.delegate.onState(type, localCount, locals, stackCount, stack);
        }
    }

    public void onReference(int code, String owner, String name, String descriptor) {
        if (this.delegate != null) {
            this.delegate.onReference(code, owner, name, descriptor);
        }
    }

    public void onRange(String name, String descriptor, String signature, ChunkPrototype start,
                        ChunkPrototype end, int index) {
        if (this.delegate != null) {
            this.delegate.onRange(name, descriptor, signature, start, end, index);
        }
    }

    public void onGuardedRange(ChunkPrototype start, ChunkPrototype end, ChunkPrototype handler, String type) {
        if (this.delegate != null) {
            this.delegate.onGuardedRange(start, end, handler, type);
        }
    }

    public void onAttachment(Attachment attachment) {
        if (this.delegate != null) {
            this.delegate.onAttachment(attachment);
        }
    }

    /**
     * The access, name and candidate arguments are forwarded unchanged; the result is null when no
     * handler supplies one.
     */
    public SubHandler getScoped(int access, String name, boolean candidate) {
        if (this.delegate != null) {
            return this.delegate.getScoped(access, name, candidate);
        }
        return null;
    }

    public void onStart() {
        if (this.delegate != null) {
            this.delegate.onStart();
        }
    }

    public void onCode(int code) {
        if (this.delegate != null) {
            this.delegate.onCode(code);
        }
    }

    public void onOperand(int code, int operand) {
        if (this.delegate != null) {
            this.delegate.onOperand(code, operand);
        }
    }

    public void onMarker(ChunkPrototype marker) {
        if (this.delegate != null) {
            this.delegate.onMarker(marker);
        }
    }

    public void onEnd() {
        if (this.delegate != null) {
            this.delegate.onEnd();
        }
    }

    public void onLimits(int first, int second) {
        if (this.delegate != null) {
            this.delegate.onLimits(first, second);
        }
    }

    /**
     * The varargs array is passed on as it is, not rebuilt, so the delegate receives the same
     * targets array.
     */
    public void onTable(int min, int max, ChunkPrototype fallback, ChunkPrototype... targets) {
        if (this.delegate != null) {
            this.delegate.onTable(min, max, fallback, targets);
        }
    }

    public void onType(int code, String type) {
        if (this.delegate != null) {
            this.delegate.onType(code, type);
        }
    }

    public void onMember(int code, String owner, String name, String descriptor) {
        if (this.delegate != null) {
            this.delegate.onMember(code, owner, name, descriptor);
        }
    }

    public void onConstant(Object value) {
        if (this.delegate != null) {
            this.delegate.onConstant(value);
        }
    }

    public void onParameter(String name, int flags) {
        if (this.delegate != null) {
            this.delegate.onParameter(name, flags);
        }
    }

    /**
     * As with onTable, args reaches the delegate as the same array.
     */
    public void onDynamic(String name, String descriptor, MemberKey key, Object... args) {
        if (this.delegate != null) {
            this.delegate.onDynamic(name, descriptor, key, args);
        }
    }

    public void onJump(int code, ChunkPrototype target) {
        if (this.delegate != null) {
            this.delegate.onJump(code, target);
        }
    }

    public void onIncrement(int first, int second) {
        if (this.delegate != null) {
            this.delegate.onIncrement(first, second);
        }
    }

    public void onLine(int line, ChunkPrototype start) {
        if (this.delegate != null) {
            this.delegate.onLine(line, start);
        }
    }

    public void onLookup(ChunkPrototype fallback, int[] keys, ChunkPrototype[] targets) {
        if (this.delegate != null) {
            this.delegate.onLookup(fallback, keys, targets);
        }
    }
}
