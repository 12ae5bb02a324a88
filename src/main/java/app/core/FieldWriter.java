package app.core;

final class FieldWriter extends FieldVisitor {

    /**
     * The class writer to which this field must be added.
     */
    private final ConstantPool symbolTable;

    /**
     * The access flags of this field.
     */
    private final int access;

    /**
     * The index of the constant pool item that contains the name of this
     * field.
     */
    private final int nameIndex;

    /**
     * The index of the constant pool item that contains the descriptor of this
     * field.
     */
    private final int descriptorIndex;

    /**
     * The index of the constant pool item that contains the signature of this
     * field.
     */
    private int signatureIndex;

    /**
     * The index of the constant pool item that contains the constant value of
     * this field.
     */
    private int constantValueIndex;

    /**
     * The runtime visible annotations of this field. May be <tt>null</tt>.
     */
    private AnnotationWriter visibleAnnotations;

    /**
     * The runtime invisible annotations of this field. May be <tt>null</tt>.
     */
    private AnnotationWriter invisibleAnnotations;

    /**
     * The non standard attributes of the field.
     */
    private ByteChunk attributes;

    /**
     * Constructs a new {@link FieldWriter}.
     * 
     * @param symbolTable
     *            the class writer to which this field must be added.
     * @param access
     *            the field's access flags.
     * @param name
     *            the field's name.
     * @param descriptor
     *            the field's descriptor.
     * @param signature
     *            the field's signature.
     * @param constantValue
     *            the field's constant value. May be <tt>null</tt>.
     */
    FieldWriter(final ConstantPool symbolTable, final int access,
            final String name, final String descriptor,
            final String signature, final Object constantValue) {
        super(262144);
        // Appends this field to the pool's linked list, so fields keep the order they were created
        // in.
        if (symbolTable.firstField == null) {
            symbolTable.firstField = this;
        } else {
            symbolTable.lastField.next = this;
        }
        symbolTable.lastField = this;
        this.symbolTable = symbolTable;
        this.access = access;
        this.nameIndex = symbolTable.newUtf8(name);
        this.descriptorIndex = symbolTable.newUtf8(descriptor);
        // Signature and constant value get pool entries only when non-null, so an index of 0 means
        // absent.
        if (signature != null) {
            this.signatureIndex = symbolTable.newUtf8(signature);
        }
        if (constantValue != null) {
            this.constantValueIndex = symbolTable.newConstItem(constantValue).index;
        }
    }

    // ------------------------------------------------------------------------
    // Implementation of the FieldVisitor methods
    // ------------------------------------------------------------------------

    @Override
    public AnnotationVisitor visitAnnotation(
            final String descriptor,
            final boolean visible) {
        ByteArrayWriter annotation = new ByteArrayWriter();
        // write type, and reserve space for values count
        annotation.putShort(symbolTable.newUtf8(descriptor)).putShort(0);
        AnnotationWriter aw = new AnnotationWriter(symbolTable, true, annotation, annotation, 2);
        if (visible) {
            // New annotations are prepended, so each list holds them in reverse visiting order.
            aw.next = visibleAnnotations;
            visibleAnnotations = aw;
        } else {
            aw.next = invisibleAnnotations;
            invisibleAnnotations = aw;
        }
        return aw;
    }

    @Override
    public void visitEnd() {
        // Nothing to do.
    }

    @Override
    public void visitAttribute(final ByteChunk attribute) {
        // Attributes are prepended too, giving reverse visiting order.
        attribute.next = attributes;
        attributes = attribute;
    }

    /**
     * Returns the size of this field.
     * 
     * @return the size of this field.
     */
    int getSize() {
        // Fixed part: access, name index, descriptor index and attribute count, two bytes each.
        // Each attribute adds a 6-byte header, so ConstantValue and Signature, with a 2-byte index
        // body, add 8.
        int size = 8;
        if (constantValueIndex != 0) {
            // Attribute names enter the constant pool during sizing, not only when put writes
            // them.
            symbolTable.newUtf8("ConstantValue");
            size += 8;
        }
        // synthetic flag (0x1000) becomes an attribute for class versions below 49 or when 0x40000 is set
        if ((access & 0x1000) != 0
                && ((symbolTable.version & 0xFFFF) < 49 || (access & 0x40000) != 0)) {
            symbolTable.newUtf8("Synthetic");
            size += 6;
        }
        // Bit 0x20000 is written as an empty Deprecated attribute, 6 bytes of header only.
        if ((access & 0x20000) != 0) {
            symbolTable.newUtf8("Deprecated");
            size += 6;
        }
        if (signatureIndex != 0) {
            symbolTable.newUtf8("Signature");
            size += 8;
        }
        if (visibleAnnotations != null) {
            symbolTable.newUtf8("RuntimeVisibleAnnotations");
            size += 8 + visibleAnnotations.getSize();
        }
        if (invisibleAnnotations != null) {
            symbolTable.newUtf8("RuntimeInvisibleAnnotations");
            size += 8 + invisibleAnnotations.getSize();
        }
        if (attributes != null) {
            size += attributes.computeLength(symbolTable, null, 0, -1, -1);
        }
        return size;
    }

    /**
     * Puts the content of this field into the given byte vector.
     * 
     * @param output
     *            where the content of this field must be put.
     */
    void put(final ByteArrayWriter output) {
        // Clears 0x20000 and 0x40000 from the written flags, and 0x1000 too when 0x40000 is set:
        // 0x40000 / 64 = 0x1000.
        final int mask = 0x20000 | 0x40000
                | ((access & 0x40000) / 64);
        output.putShort(access & ~mask).putShort(nameIndex).putShort(descriptorIndex);
        int attributeCount = 0;
        // This count must equal the attributes written below; its conditions mirror getSize, so
        // change all three places together.
        if (constantValueIndex != 0) {
            ++attributeCount;
        }
        if ((access & 0x1000) != 0
                && ((symbolTable.version & 0xFFFF) < 49 || (access & 0x40000) != 0)) {
            ++attributeCount;
        }
        if ((access & 0x20000) != 0) {
            ++attributeCount;
        }
        if (signatureIndex != 0) {
            ++attributeCount;
        }
        if (visibleAnnotations != null) {
            ++attributeCount;
        }
        if (invisibleAnnotations != null) {
            ++attributeCount;
        }
        if (attributes != null) {
            attributeCount += attributes.count();
        }
        output.putShort(attributeCount);
        if (constantValueIndex != 0) {
            output.putShort(symbolTable.newUtf8("ConstantValue"));
            // Length 2: the body is one constant pool index.
            output.putInt(2).putShort(constantValueIndex);
        }
        if ((access & 0x1000) != 0
                && ((symbolTable.version & 0xFFFF) < 49 || (access & 0x40000) != 0)) {
            // Synthetic and Deprecated carry no body, so their length is 0.
            output.putShort(symbolTable.newUtf8("Synthetic")).putInt(0);
        }
        if ((access & 0x20000) != 0) {
            output.putShort(symbolTable.newUtf8("Deprecated")).putInt(0);
        }
        if (signatureIndex != 0) {
            output.putShort(symbolTable.newUtf8("Signature"))
                    .putInt(2).putShort(signatureIndex);
        }
        if (visibleAnnotations != null) {
            output.putShort(symbolTable.newUtf8("RuntimeVisibleAnnotations"));
            visibleAnnotations.writeTo(output);
        }
        if (invisibleAnnotations != null) {
            output.putShort(symbolTable.newUtf8("RuntimeInvisibleAnnotations"));
            invisibleAnnotations.writeTo(output);
        }
        if (attributes != null) {
            attributes.writeAll(symbolTable, null, 0, -1, -1, output);
        }
    }
}
