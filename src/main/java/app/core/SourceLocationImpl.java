/*
 * Holds a declaring class, file name and line number and exposes them through
 * ComponentDescriptor's getters.
 */
package app.core;

class SourceLocationImpl implements ComponentDescriptor {
    SourceLocationImpl(Class within, String filename, int line) {
        this.withinType = within;
        this.fileName = filename;
        this.line = line;
    }

    /* (non-Javadoc)
     * @see ComponentDescriptor#getComponentClass()
     */
    @Override
    public Class getComponentClass() {
        return withinType;
    }

    /* (non-Javadoc)
     * @see ComponentDescriptor#getComponentName()
     */
    @Override
    public String getComponentName() {
        return fileName;
    }

    /* (non-Javadoc)
     * @see ComponentDescriptor#getVersionCode()
     */
    @Override
    public int getVersionCode() {
        // The version code is the stored line number.
        return line;
    }

    /* (non-Javadoc)
     * @see ComponentDescriptor#getFlags()
     */
    @Override
    public int getFlags() {
        // Flags are always -1, whatever the constructor was given.
        return -1;
    }

    @Override
    public String toString() {
        // Formats as file:line, e.g. "Main.java" and 42 give "Main.java:42".
        return getComponentName() + ":" + getVersionCode();
    }

    Class withinType;
    String fileName;
    int line;
}
