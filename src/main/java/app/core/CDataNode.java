/*
 * Text node whose content prints wrapped in CDATA markers, each marker enclosed in a block
 * comment, while getText and getContent return the bare content.
 */
package app.core;

/**
 * Character data (CDATA) section of XML document.
 *
 */
public class CDataNode extends XmlText implements XmlContentNode {

    public static final String CDATA_START = "<![CDATA[";
    public static final String CDATA_END = "]]>";
    public static final String JS_LINE_CDATA_START = "//" + CDATA_START;
    public static final String JS_LINE_CDATA_END = "//" + CDATA_END;
    public static final String JS_BLOCK_CDATA_START = "/*" + CDATA_START + "*/";
    public static final String JS_BLOCK_CDATA_END = "/*" + CDATA_END + "*/";

    public CDataNode(String content) {
        super(content);
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getText() {
        return getContent();
    }


    @Override
    public String toString() {
        return toCommentedCdata();
    }

    public String toCommentedCdata() {
        StringBuilder result = new StringBuilder();
        result.append(JS_BLOCK_CDATA_START).append(content).append(JS_BLOCK_CDATA_END);
        return result.toString();
    }

}
