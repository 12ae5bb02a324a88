package app.core;

public abstract class AroundClosure {
    protected Object[] state;
    protected int bitflags = 0x100000;
    protected Object[] preInitializationState;

    public AroundClosure() {
        super();
    }

    public AroundClosure(Object[] state) {
        super();
        this.state = state;
    }

    public abstract Object run(Object[] state) throws Throwable;
    
    /**
     * @return the bitflags of this closure
     */
    public int getFlags() {
    	return bitflags;
    }
    public Object[] getState() {
    	return state;
    }
	public Object[] getPreInitializationState() {
		return preInitializationState;
	}

    /**
     * Binds this closure to the object stored in the last element of the state array.
     * @return the last element of the state array
     */
    public Closure linkClosureAndJoinPoint() {
        Closure c = (Closure) state[state.length - 1];
        c.setAroundClosure(this);
        return c;
    }
    public Closure linkClosureAndJoinPoint(int bitflags) {
        Closure c = (Closure) state[state.length - 1];
        c.setAroundClosure(this);
        this.bitflags = bitflags;
        return c;
    }
}
