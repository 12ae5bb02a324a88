/*
 * Writes the opening and closing tags of a TagNode as text, leaving the children to the caller. In
 * XML mode, names keep their prefixes and the node's namespace declarations are written as xmlns
 * attributes after the regular attributes. Outside XML mode, prefixed names have the colon
 * replaced and declarations are left out. A start tag self-closes only when the registry knows the
 * tag, marks it self-closable and the node has no children.
 */
package app.core;

import org.htmlcleaner.TagNode;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public abstract class XmlElementWriter extends XmlWriterBase {
    protected XmlElementWriter(XmlConfig config) {
        super(config);
    }

    protected boolean isSelfClosing(TagNode node) {
        TagInfo tagInfo = this.config.getTagInfoRegistry().getTagInfo(node.getName());
        return (tagInfo != null) && (!node.hasChildren()) && (tagInfo.isSelfClosable());
    }

    protected boolean acceptsNode(TagNode node) {
        return isAcceptedNode(node);
    }

    protected String escapeValue(String value) {
        return XmlUtil.escape(value, this.config);
    }

    protected void writeStartTag(TagNode node, Writer writer, boolean newLine) throws IOException {
        String name = node.getName();
        // A nameless node writes nothing, in both writeStartTag and writeEndTag.
        if (XmlUtil.isEmpty(name)) {
            return;
        }
        boolean closable = this.config.isXmlMode();
        String prefix;
        if ((!closable) && (XmlUtil.getPrefix(name) != null)) {
            prefix = XmlUtil.replaceColon(name);
        }
        else {
            prefix = name;
        }
        writer.write("<" + prefix);
        Iterator attributeIterator = node.getAttributes().entrySet().iterator();
        // Writes the attributes; once they run out, in XML mode it appends the namespace
        // declarations once, then leaves the loop.
        while (true) {
            if (!attributeIterator.hasNext()) {
                if (!closable) {
                    break;
                }
                Map namespaces = node.getNamespaceDeclarations();
                if (namespaces == null) {
                    break;
                }
                Iterator namespaceIterator = ((Map) namespaces).entrySet().iterator();
                while (namespaceIterator.hasNext()) {
                    Entry namespaceEntry = (Entry) namespaceIterator.next();
                    String namespacePrefix = (String) namespaceEntry.getKey();
                    String xmlnsName = "xmlns";
                    // An empty prefix gives a default declaration; prefix "svg" gives
                    // xmlns:svg="...".
                    if (namespacePrefix.length() > 0) {
                        xmlnsName = "xmlns:" + namespacePrefix;
                    }
                    writer.write(" " + xmlnsName + "=\"" + escapeValue((String) namespaceEntry.getValue()) + "\"");
                }
                break;

            }
            Entry attributeEntry = (Entry) attributeIterator.next();
            String attributeName = (String) attributeEntry.getKey();
            if ((!closable) && (XmlUtil.getPrefix(attributeName) != null)) {
                attributeName = XmlUtil.replaceColon(attributeName);
            }
            // In XML mode, an xmlns attribute in any letter case is skipped, because declarations
            // are written from the namespace map instead.
            if ((closable) && (attributeName.equalsIgnoreCase("xmlns"))) {
                continue;
            }
            writer.write(" " + attributeName + "=\"" + escapeValue((String) attributeEntry.getValue()) + "\"");
        }
        // newLine only adds a line break after a self-closed tag; a normal start tag ends at ">".
        if (isSelfClosing(node)) {
            writer.write(" />");
            if (newLine) {
                writer.write("\n");
            }
        }
        else {
            writer.write(">");
        }
    }

    protected void writeEndTag(TagNode node, Writer writer, boolean newLine) throws IOException {
        String name = node.getName();
        if (XmlUtil.isEmpty(name)) {
            return;
        }

        String prefix;
        // The end tag follows the same naming rule as the start tag, so the two names match.
        if ((XmlUtil.getPrefix(name) == null) || (this.config.isXmlMode())) {
            prefix = name;
        }
        else {
            prefix = XmlUtil.replaceColon(name);

        }
        writer.write("</" + prefix + ">");
        if (newLine) {
            writer.write("\n");
        }
    }
}
